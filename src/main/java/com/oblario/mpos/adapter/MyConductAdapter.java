/*
 * Lists the user's orders in the hot_product_lv_item layout used for products, giving its fields
 * new meanings. The day field shows the effective start and end dates joined by a dash, and the
 * buy field shows the order status. The balance field shows the order amount under a fixed 投资额(元)
 * caption. Rows are recycled through a ViewHolder kept as the tag, and setData appends records to
 * the list given at construction.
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
import com.oblario.mpos.bean.MyConductResponseRECData;

import java.util.List;

public class MyConductAdapter extends BaseAdapter {
    private List<MyConductResponseRECData> rec;
    private LayoutInflater layoutInflater;
    private Context context;

    public MyConductAdapter(Context context, List<MyConductResponseRECData> rec) {
        this.rec = rec;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves rec and layoutInflater unset, so every other method needs an adapter built with the
     * two-argument constructor.
     */
    public MyConductAdapter() {

    }

    @Override
    public int getCount() {
        return rec.size();
    }

    @Override
    public Object getItem(int position) {
        return rec.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // The layout must contain conduct_tv as well as the product views, since every bind
            // writes to it.
            convertView = layoutInflater.inflate(R.layout.hot_product_lv_item, null);
            vh.hot_product_soldout = (ImageView) convertView.findViewById(R.id.hot_product_soldout);
            vh.hot_product_title = (TextView) convertView.findViewById(R.id.hot_product_title);
            vh.hot_product_day = (TextView) convertView.findViewById(R.id.hot_product_day);
            vh.hot_product_buy = (TextView) convertView.findViewById(R.id.hot_product_buy);
            vh.hot_product_rate = (TextView) convertView.findViewById(R.id.hot_product_rate);
            vh.hot_product_balance = (TextView) convertView.findViewById(R.id.hot_product_balance);
            vh.conduct_tv = (TextView) convertView.findViewById(R.id.conduct_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MyConductResponseRECData item = rec.get(position);
        // The caption never changes but is written on each bind, whether the row is new or
        // recycled.
        vh.conduct_tv.setText("投资额(元)");
        vh.hot_product_title.setText(item.getPdtnm());
        vh.hot_product_day.setText(item.getEffbgdt()+"-"+item.getEffenddt());
        vh.hot_product_buy.setText(item.getOrdsts());
        vh.hot_product_rate.setText(item.getYearrt() + "%");
        vh.hot_product_balance.setText(item.getOrdamt());


        return convertView;
    }

    /**
     * Appends rather than replaces, so passing the same page twice lists those orders twice; the
     * caller's own list grows too, since rec is that list.
     */
    public void setData(List<MyConductResponseRECData> responseData) {
        rec.addAll(responseData);
        notifyDataSetChanged();

    }
    private class ViewHolder {
        private ImageView hot_product_soldout;
        private TextView hot_product_title;
        private TextView hot_product_day;
        private TextView hot_product_buy;
        private TextView hot_product_rate;
        private TextView hot_product_balance;
        private TextView conduct_tv;
    }
}
