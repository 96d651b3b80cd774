/*
 * Lists payment units through SimpleItemAdapter, each row showing the unit's payunitnm field as
 * its only text, with the arrow icon hidden.
 */
package com.oblario.mpos.adapter;

import android.content.Context;

import com.oblario.mpos.bean.PaymentUnitInfo;

import java.util.List;

/**
 * 生活缴费单位列表
 */
public class PayUnitAdapter extends SimpleItemAdapter<PaymentUnitInfo> {

    public PayUnitAdapter(Context context, List<PaymentUnitInfo> mList) {
        super(context, mList);
    }

    @Override
    protected String getText(PaymentUnitInfo data) {
        return data.payunitnm;
    }
}
