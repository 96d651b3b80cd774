/*
 * Lists products in hot_product_lv_item rows showing the name, term in days, a trait label on the
 * buy view, the yearly rate and the remaining amount. Rows are recycled through a static
 * ViewHolder kept as the view's tag. The status code sets the styling: 00 shows the figures in red
 * with the active buy colour. 01 and 02 grey the figures and overlay a sold-out or expired badge.
 * setData appends to the list given at construction instead of replacing it.
 */
package com.oblario.mpos.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.HotProductResponseRECData;

import java.util.List;

/**
 * 热门产品视图
 */
public class HotProductAdapter extends BaseAdapter {

    private List<HotProductResponseRECData> rec;
    private LayoutInflater layoutInflater;
    private Context context;
    public HotProductAdapter(Context context,List<HotProductResponseRECData> rec) {
        this.rec=rec;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }

    /**
     * Leaves rec and layoutInflater unset, so getCount, getView and setData need an adapter built
     * with the two-argument constructor.
     */
    public HotProductAdapter() {

    }

    @Override
    public int getCount() {
        return  rec.size();
    }

    @Override
    public Object getItem(int position) {
        return  rec.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView =  layoutInflater.inflate(R.layout.hot_product_lv_item,null);
            vh.hot_product_soldout= (ImageView) convertView.findViewById(R.id.hot_product_soldout);
            vh.hot_product_title= (TextView) convertView.findViewById(R.id.hot_product_title);
            vh.hot_product_day= (TextView) convertView.findViewById(R.id.hot_product_day);
            vh.hot_product_buy= (TextView) convertView.findViewById(R.id.hot_product_buy);
            vh.hot_product_rate= (TextView) convertView.findViewById(R.id.hot_product_rate);
            vh.hot_product_balance= (TextView) convertView.findViewById(R.id.hot_product_balance);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }
        HotProductResponseRECData item=rec.get(position);
        vh.hot_product_title.setText(item.getPdtnm());
        // The values are joined as strings, so incdays 90 shows as 90天 and yearrt 4.5 shows as
        // 4.5%.
        vh.hot_product_day.setText(item.getIncdays()+"天");
        vh.hot_product_buy.setText(item.getPdttrait());
        vh.hot_product_rate.setText(item.getYearrt()+"%");
        vh.hot_product_balance.setText(item.getRminvamt());
        Log.d("main","产品状态"+item.getPdtsts());
        // Statuses 01 and 02 style the row the same way except for the badge drawable. Both set
        // the grey 0xff666666 on rate and balance and the subtitle colour behind the buy view.
        if(item.getPdtsts().equals("01")){
            vh.hot_product_soldout.setVisibility(View.VISIBLE);
            vh.hot_product_soldout.setBackgroundResource(R.mipmap.soldout);
            vh.hot_product_rate.setTextColor(0xff666666);
            vh.hot_product_balance.setTextColor(0xff666666);
            vh.hot_product_buy.setBackgroundResource(R.color.activity_subtitle_color);//按钮底色
        }
        if(item.getPdtsts().equals("02")){
            vh.hot_product_soldout.setVisibility(View.VISIBLE);
            vh.hot_product_soldout.setBackgroundResource(R.mipmap.expired);
            vh.hot_product_rate.setTextColor(0xff666666);
            vh.hot_product_balance.setTextColor(0xff666666);
            vh.hot_product_buy.setBackgroundResource(R.color.activity_subtitle_color);
        }
        // Status 00 hides the badge and sets the red 0xfff64349, undoing any grey a recycled row
        // carries. A code other than 00, 01 or 02 changes none of these views, so the row keeps
        // whatever styling it was last given.
        if(item.getPdtsts().equals("00")){
            vh.hot_product_soldout.setVisibility(View.GONE);
            vh.hot_product_rate.setTextColor(0xfff64349);
            vh.hot_product_balance.setTextColor(0xfff64349);
            vh.hot_product_buy.setBackgroundResource(R.color.activity_decorative_color);
        }


    return convertView;
    }
    /**
     * Adds the new items to the end of rec, the same list object the caller passed in, so each
     * call grows it; two pages of 10 give a getCount of 20.
     */
    public  void setData(List<HotProductResponseRECData> responseData){
        rec.addAll(responseData);
        notifyDataSetChanged();

    }
    private  static class ViewHolder{
        private ImageView hot_product_soldout;
        private TextView hot_product_title;
        private TextView hot_product_day;
        private TextView hot_product_buy;
        private TextView hot_product_rate;
        private TextView hot_product_balance;
    }
}
