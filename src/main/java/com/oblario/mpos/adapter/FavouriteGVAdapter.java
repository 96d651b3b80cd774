/*
 * Fills grid cells inflated from favourite_gridview_item with an icon and a name for each
 * FavouriteItemData. Cells are recycled through a ViewHolder kept as the view's tag. An item whose
 * isShow is false still takes a slot, but its icon and name are removed from the layout.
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

public class FavouriteGVAdapter extends BaseAdapter {
    private Context context;
    private List<FavouriteItemData> mList;
    private LayoutInflater lif;

    public FavouriteGVAdapter(Context context, List<FavouriteItemData> mList) {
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
            convertView = lif.inflate(R.layout.favourite_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.favourite_gv_item_funcicon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.favourite_gv_item_funcname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FavouriteItemData favouriteItemData = mList.get(position);

        // The type is stored on the holder so that code reading a cell's tag can get the item's
        // type without looking it up by position.
        viewHolder.type = favouriteItemData.getType();

        if (favouriteItemData.isShow()) {
            // Both views are made visible again before they are filled, because a recycled cell
            // may have been hidden for an earlier item.
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.iv_icon.setBackgroundResource(favouriteItemData.getFuncIcon());
            viewHolder.tv_name.setText(favouriteItemData.getFuncName());
        } else {
            // Hiding with GONE affects only the two child views; the item still counts in
            // getCount, so the grid keeps a slot for it.
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_name.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public int type;

        ImageView iv_icon;

        TextView tv_name;
    }
}
