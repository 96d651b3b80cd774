package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.BtItemData;

import java.util.List;

/**
 * Bluetooth devices to pick from: name, address and pairing status per row.
 */
public class BtListAdapter extends BaseAdapter {
    private List<BtItemData> mList;
    private LayoutInflater lif;

    public BtListAdapter(Context context, List<BtItemData> mList) {
        this.mList = mList;
        lif = LayoutInflater.from(context);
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
        BtItemData data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_bt_device, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.bt_item_name);
            holder.tv_address = (TextView) convertView.findViewById(R.id.bt_item_address);
            holder.tv_status = (TextView) convertView.findViewById(R.id.bt_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.getDeviceName());
        holder.tv_address.setText(data.getAddress());
        holder.tv_status.setText(data.getStatus());
        return convertView;
    }

    /**
     * Appends to the list given to the constructor, which the caller reads by position.
     */
    public void addItem(BtItemData data) {
        mList.add(data);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_status;
    }
}
