/*
 * Shows a bottom-animated list popup that spans the full width and ends with a cancel footer.
 * Callers set the adapter and the item-click listener, then call create(). create() inflates the
 * layout, wires the list, footer and touch handling, and returns this window ready to show.
 * Tapping the footer dismisses it, as does releasing a touch above the popup_layout panel.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.oblario.mpos.R;

public class PopupWindow extends android.widget.PopupWindow {

    private ListView lv;
    private View mMenuView;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClick;
    private View view;

    private Context context;

    public PopupWindow (Context context) {
        this.context = context;
    }

    public android.widget.PopupWindow create () {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_popup, null);

        view = inflater.inflate(R.layout.cancel_layout, null, false);

        lv = (ListView) mMenuView.findViewById(R.id.popup_list);

        // The adapter and itemClick are read here, so their setters must run before create().
        lv.setAdapter(adapter);
        // The footer is added as not selectable, so taps on it do not reach itemClick. Its own
        // click listener below dismisses the window instead.
        lv.addFooterView(view, null, false);

        lv.setOnItemClickListener(itemClick);

        this.setContentView(mMenuView);
        //设置PopupWindow的View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体的高
        this.setFocusable(true);
        //设置PopupWindow弹出窗体可点击
        this.setAnimationStyle(R.style.AnimBottom);
        //设置PopupWindow弹出窗体动画效果
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //实例化一个ColorDrawable颜色为透明
        this.setBackgroundDrawable(dw);
        //设置PopupWindow弹出窗体的背景

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow.this.dismiss();
            }
        });

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top within the root marks the boundary: an ACTION_UP with y above it
                // dismisses the popup. Returning true consumes every touch on the root, wherever
                // it lands.
                int height = mMenuView.findViewById(R.id.popup_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        PopupWindow.this.dismiss();
                    }
                }
                return true;
            }
        });

        return this;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setItemClick(AdapterView.OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }
}
