package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.PaymentUnitInfo;

import java.util.List;

/**
 * 生活缴费单位列表
 */
public class PayUnitAdapter extends BaseAdapter {
    private List<PaymentUnitInfo> mList;
    private LayoutInflater lif;

    public PayUnitAdapter(Context context, List<PaymentUnitInfo> mList) {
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
        PaymentUnitInfo data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.simple_item, parent, false);
            holder.tv_text = (TextView) convertView.findViewById(R.id.text);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_text.setText(data.payunitnm);
        holder.iv_icon.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_text;
        public ImageView iv_icon;
    }

}
