package com.oblario.mpos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.CityInfoData;

import java.util.List;

/**
 * 生活缴费省/市列表：requestId 1 显示省名（可进入市列表），2 显示市名
 */
public class LifePaymentCityAdater extends BaseAdapter {
    private List<CityInfoData> mList;
    private LayoutInflater lif;
    private int requestId;

    public LifePaymentCityAdater(Context context, List<CityInfoData> mList, int requestId) {
        this.mList = mList;
        this.requestId = requestId;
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
        CityInfoData data = mList.get(position);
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
        if (requestId == 1) {
            holder.tv_text.setText(data.getProvnm());
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else {
            holder.tv_text.setText(data.getCitynm());
            holder.iv_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_text;
        public ImageView iv_icon;
    }

}
