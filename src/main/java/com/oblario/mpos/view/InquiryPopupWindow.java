/*
 * Shows the result of a card inquiry, a balance and a card number, in a bottom-animated popup with
 * a back control. Callers set the balance, card number and click listener first, then call
 * create(). create() inflates the layout, copies those stored values into its text views and
 * returns this same window ready to show. Values set after create() never reach the views, because
 * nothing reads them again.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblario.mpos.R;

public class InquiryPopupWindow extends android.widget.PopupWindow {
    private View mMenuView;
    private LinearLayout iv_back;
    private TextView tv_balance;
    private TextView tv_cardnum;
    private String balance;
    private String cardnum;

    private View.OnClickListener click;
    private Context context;

    public InquiryPopupWindow (Context context) {
        this.context = context;
    }

    public android.widget.PopupWindow create () {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_popup_inquiry, null);

        iv_back = (LinearLayout) mMenuView.findViewById(R.id.inquiry_back);
        tv_balance = (TextView) mMenuView.findViewById(R.id.inquiry_balance);
        tv_cardnum = (TextView) mMenuView.findViewById(R.id.inquiry_cardnum);

        tv_balance.setText(balance);
        tv_cardnum.setText(cardnum);

        this.setContentView(mMenuView);
        //设置PopupWindow的View
        mMenuView.setFocusable(true);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);
        //设置PopupWindow的动画

        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true marks every key event that reaches this listener as handled.
                return true;
            }
        });
        // click is read at this moment, so setClick must be called before create(); if it is null,
        // the back control gets no handler.
        iv_back.setOnClickListener(click);
        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float y = event.getY();
                // Touches at or above the popup's top edge (y of 0 or less in popup coordinates)
                // return true and are consumed by the interceptor. All other touches return false
                // and go through normal dispatch.
                if (y <= 0) {
                    return true;
                }
                return false;
            }
        });

        return this;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public void setClick(View.OnClickListener click) {
        this.click = click;
    }

    /**
     * These pass straight through to the base class. create() sets no size, so the caller's calls
     * here decide the popup's dimensions.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }
}
