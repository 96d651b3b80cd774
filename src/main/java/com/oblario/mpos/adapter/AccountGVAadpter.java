/*
 * Binds a list of FavouriteItemData to grid cells inflated from account_gridview_item, each with
 * an icon, a name and an optional state line. getView reuses recycled cells through a ViewHolder
 * kept as the view's tag, so the view lookups run once per inflated cell. Because cells are
 * reused, every bind must set each view it may have changed. The list is held by reference, so
 * changes to it appear once the caller notifies the adapter.
 */
package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.FavouriteItemData;

import java.util.List;

public class AccountGVAadpter extends BaseAdapter {
    private Context context;
    private List<FavouriteItemData> mList;
    private LayoutInflater lif;

    public AccountGVAadpter(Context context, List<FavouriteItemData> mList) {
        this.context = context;
        this.mList = mList;
        this.lif = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = lif.inflate(R.layout.account_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.account_gv_item_funcicon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.account_gv_item_funcname);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.account_gv_item_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FavouriteItemData favouriteItemData = mList.get(position);

        // The item's type is copied onto the holder so that code fetching the cell's tag, for
        // example on a click, can read it without going back to the list.
        viewHolder.type = favouriteItemData.getType();
        viewHolder.iv_icon.setBackgroundResource(favouriteItemData.getFuncIcon());
        viewHolder.tv_name.setText(favouriteItemData.getFuncName());

        // 判断是否显示下方状态信息
        if (favouriteItemData.isShow()) {
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            // Only the cell at position 3 puts a V before its state text; content 2.1 shows as
            // V2.1 there and as 2.1 anywhere else.
            if (position == 3) {
                viewHolder.tv_state.setText("V" + favouriteItemData.getShowContent());
            } else {
                viewHolder.tv_state.setText(favouriteItemData.getShowContent());
            }
        } else {
            // INVISIBLE rather than GONE keeps the state line's space, so all cells keep the same
            // height. Visibility is set in both branches because a recycled cell may carry the
            // other state.
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        public int type;

        ImageView iv_icon;

        TextView tv_name;

        TextView tv_state;
    }
}
