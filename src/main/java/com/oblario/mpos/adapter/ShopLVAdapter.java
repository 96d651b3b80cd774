/*
 * Lists the user's shops in item_my_shop rows with a name, a business-scope line and an icon. Rows
 * are recycled through a ViewHolder kept as the view's tag. setData replaces the list reference
 * and then redraws.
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
import com.oblario.mpos.bean.ShopResponseRECData;

import java.util.List;

public class ShopLVAdapter extends BaseAdapter {
    private List<ShopResponseRECData> mList;
    private LayoutInflater lif;
    private Context context;

    public ShopLVAdapter(Context context, List<ShopResponseRECData> mList) {
        this.mList = mList;
        this.context = context;
        lif = LayoutInflater.from(this.context);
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
        // 加载数据，解析结构
        ShopResponseRECData shopData = mList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_my_shop, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.shop_item_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.shop_item_name);
            holder.tv_range = (TextView) convertView.findViewById(R.id.shop_item_range);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置icon
        if ("4111".equals(shopData.getBUSTYP())) {
            holder.tv_range.setText("经营范围 : 上门收款");
            holder.iv_icon.setBackgroundResource(R.mipmap.coll);
        } else {
            // Clearing the text and passing 0 to setBackgroundResource removes the icon. This
            // matters because a recycled row may still carry the 4111 styling, and the debug log
            // is the only other sign of such a row.
            holder.tv_range.setText("");
            holder.iv_icon.setBackgroundResource(0);
            Log.d("TAG","服务器返回数据失败!");
        }
        // 设置名称
        holder.tv_name.setText(shopData.getSTORENM());

        return convertView;
    }

    /**
     * The given list becomes the backing data by reference, and the previous list is dropped, not
     * merged.
     */
    public void setData(List<ShopResponseRECData> responseData) {
        this.mList = responseData;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView iv_icon;

        public TextView tv_name;

        public TextView tv_range;
    }

}
