/*
 * Base for one-line selection lists: getView inflates R.layout.simple_item only when no recycled
 * row is given, keeps its text and icon views in a ViewHolder tag, then fills the text from the
 * subclass's getText and shows or hides the icon from hasIcon.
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

import java.util.List;

/**
 * 一行文字的选择列表（R.layout.simple_item）：子类给出每行的文字，以及是否显示箭头。
 */
public abstract class SimpleItemAdapter<T> extends BaseAdapter {
    private List<T> mList;
    private LayoutInflater lif;

    protected SimpleItemAdapter(Context context, List<T> mList) {
        this.mList = mList;
        lif = LayoutInflater.from(context);
    }

    protected abstract String getText(T data);

    protected boolean hasIcon() {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        holder.tv_text.setText(getText(mList.get(position)));
        // Visibility is set on every bind, not only on inflate, because a recycled row keeps
        // whatever state it had before.
        holder.iv_icon.setVisibility(hasIcon() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_text;
        public ImageView iv_icon;
    }
}
