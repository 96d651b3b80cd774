package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.ArrearsInfo;

import java.util.List;

/**
 * 欠费记录列表：户名、欠费金额、缴费号、欠费月份
 */
public class AmountArrearsAdapter extends BaseAdapter {
    private List<ArrearsInfo> mList;
    private LayoutInflater lif;

    public AmountArrearsAdapter(Context context, List<ArrearsInfo> mList) {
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
        ArrearsInfo data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_amount_arrears, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.arrears_name);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.arrears_balance);
            holder.tv_contract = (TextView) convertView.findViewById(R.id.arrears_contract);
            holder.tv_month = (TextView) convertView.findViewById(R.id.arrears_month);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(data.accountnm);
        holder.tv_balance.setText(data.balance + "元");
        holder.tv_contract.setText("缴费号 : " + data.contractno);
        holder.tv_month.setText(data.paymentday);
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_balance;
        public TextView tv_contract;
        public TextView tv_month;
    }

}
