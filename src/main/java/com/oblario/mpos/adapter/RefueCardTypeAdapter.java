/*
 * Lists plain strings through SimpleItemAdapter, each row showing the string itself with the arrow
 * icon hidden.
 */
package com.oblario.mpos.adapter;

import android.content.Context;

import java.util.List;

/**
 * 加油卡类型列表（中国石化、中国石油）
 */
public class RefueCardTypeAdapter extends SimpleItemAdapter<String> {

    public RefueCardTypeAdapter(Context context, List<String> mList) {
        super(context, mList);
    }

    @Override
    protected String getText(String data) {
        return data;
    }
}
