package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.ChargeFeeData;

import java.util.List;

/**
 * 充值面额列表：面额和售价
 */
public class ChoicephoneFeeAdapter extends BaseAdapter {
    private List<ChargeFeeData> mList;
    private LayoutInflater lif;

    public ChoicephoneFeeAdapter(Context context, List<ChargeFeeData> mList) {
        this.mList = mList;
        lif = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ChargeFeeData data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_choice_phone_fee, parent, false);
            holder.tv_bills = (TextView) convertView.findViewById(R.id.fee_bills);
            holder.tv_price = (TextView) convertView.findViewById(R.id.fee_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bills.setText(data.getGOODSBILLS() + "元");
        holder.tv_price.setText("售价 : " + data.getGOODSPRICE() + "元");
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_bills;
        public TextView tv_price;
    }

}
