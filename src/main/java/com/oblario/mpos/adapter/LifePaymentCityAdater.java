/*
 * Feeds the province or city selection list through SimpleItemAdapter: the requestId given at
 * construction picks whether each row shows the province name with an arrow (1) or the city name
 * without one (any other value).
 */
package com.oblario.mpos.adapter;

import android.content.Context;

import com.oblario.mpos.bean.CityInfoData;

import java.util.List;

/**
 * 生活缴费省/市列表：requestId 1 显示省名（可进入市列表），2 显示市名
 */
public class LifePaymentCityAdater extends SimpleItemAdapter<CityInfoData> {
    private int requestId;

    public LifePaymentCityAdater(Context context, List<CityInfoData> mList, int requestId) {
        super(context, mList);
        this.requestId = requestId;
    }

    @Override
    protected String getText(CityInfoData data) {
        return requestId == 1 ? data.getProvnm() : data.getCitynm();
    }

    @Override
    protected boolean hasIcon() {
        return requestId == 1;
    }
}
