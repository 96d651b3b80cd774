/*
 * Lists messages in item_my_msg rows with a read-state icon and badge, a title, an expandable body
 * and a relative time label. Rows are recycled through a ViewHolder kept as the view's tag. The
 * body view is tagged with the current message on every bind. The time label comes from comparing
 * the message date, held as yyyyMMdd digits in MESSDATE, with today's local date to the day.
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
import com.oblario.mpos.bean.MsgResponseRECData;
import com.oblario.mpos.view.ExpandableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsgLVAdapter extends BaseAdapter {
    private List<MsgResponseRECData> mList;
    private LayoutInflater lif;
    private Context context;

    public MsgLVAdapter(Context context, List<MsgResponseRECData> mList) {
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
        MsgResponseRECData message = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lif.inflate(R.layout.item_my_msg, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.msg_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.msg_title);
            holder.contentView = (ExpandableTextView) convertView.findViewById(R.id.msg_content);
            holder.tv_status = (TextView) convertView.findViewById(R.id.msg_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.msg_time);
            holder.tv_isShow = (TextView) convertView.findViewById(R.id.msg_isShow);
            convertView.setTag(holder);
            // The body's tag is set in both branches so that, after a row is recycled, anything
            // reading it gets the message now shown, not the one the row was first built for.
            holder.contentView.setTag(message);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.contentView.setTag(message);
        }

        // 设置是否已读
        if (message.isSelect()) {
            // isSelect drives both this icon and the read badge further down, so the two always
            // match.
            holder.iv_icon.setBackgroundResource(R.mipmap.news_h);
        } else {
            holder.iv_icon.setBackgroundResource(R.mipmap.news_a);
        }
        // 设置标题
        holder.titleView.setText(message.getMESSTITLE());
        // 设置描述
        holder.contentView.setText(message.getMESS());
        // 设置时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 消息时间
        String newsData = message.getMESSDATE();
        // 本地时间
        Date nowDate = new Date();
        String nowStr = sdf.format(nowDate);
        Date d1 = null;
        Date d2 = null;

        try {
            // Only the first eight characters of MESSDATE are used. They are cut at 0-4, 4-6 and
            // 6-8 and rejoined with dashes to fit the yyyy-MM-dd pattern.
            d1 = (Date) sdf.parse(newsData.substring(0, 4) + "-" + newsData.substring(4, 6) + "-"
                    + newsData.substring(6, 8));
            // Today is formatted and then parsed back so that both dates sit at local midnight,
            // and their difference is rounded to the nearest whole number of days.
            d2 = (Date) sdf.parse(nowStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 比较相差的天数
        long diff = Math.round((d2.getTime() - d1.getTime()) / (24.0 * 60 * 60 * 1000));

        String strTime = "";
        // Only gaps of 0, 1 and 2 days get a word. A message three or more days old, or one dated
        // after today with a negative diff, shows its date as yyyy-MM-dd.
        if (diff == 1) {
            strTime = "昨天";
        } else if (diff == 2) {
            strTime = "前天";
        } else if (diff == 0) {
            strTime = "最新";
        } else {
            strTime = newsData.substring(0, 4) + "-" + newsData.substring(4, 6)
                    + "-" + newsData.substring(6, 8);
        }

        holder.tv_time.setText(strTime);

        // 设置已读状态
        if (message.isSelect()) {
            holder.tv_status.setBackgroundResource(R.mipmap.read);
            holder.tv_status.setText("已读");
            holder.tv_status.setTextColor(context.getResources().getColorStateList(R.color.tab_white));
        } else {
            holder.tv_status.setBackgroundResource(R.mipmap.unread);
            holder.tv_status.setText("未读");
            holder.tv_status.setTextColor(context.getResources().getColorStateList(R.color.tab_white));
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_icon;

        public TextView titleView;

        public ExpandableTextView contentView;

        public TextView tv_status;

        public TextView tv_time;

        public TextView tv_isShow;
    }
}
