/*
 * Shows one withdrawal record, read from the "bundle" extra under key "data", and adds the account
 * holder name from the cached login. initView fills every field; initData only wires the back
 * button; request sends nothing.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.DrawingDetail;
import com.oblario.mpos.bean.LoginResponseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class QueryDrawDetailActivity extends BaseActivity{

    private ImageView state_icon;
    private TextView order_name;
    private TextView amount, tk_time, shouxufei, cardno, fangshi, huming, title;
    private ImageView back;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_querydraw_detail;
    }

    @Override
    protected void initView() {
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("bundle");
        // A missing bundle or "data" entry would throw here, before any view is set up.
        DrawingDetail data= (DrawingDetail) bundle.get("data");
        back = (ImageView) findViewById(R.id.title_iv_back);
        title= (TextView) findViewById(R.id.title_title);
        title.setText("提款详情");
        amount = (TextView) findViewById(R.id.tikuanjine);
        shouxufei= (TextView) findViewById(R.id.tikuanshouxufei_tv);
        cardno= (TextView) findViewById(R.id.tikuancardno);
        fangshi = (TextView) findViewById(R.id.tikuanfangshi);
        huming = (TextView) findViewById(R.id.tikuanhuming);
        tk_time = (TextView) findViewById(R.id.tk_date_tv);
        amount.setText("¥"+data.getTRANAMT());
        shouxufei.setText("¥"+data.getFEEAMT());
        // The date and time fields are joined and parsed as yyyyMMddHHmmss, an 8-digit date
        // followed by a 6-digit time.
        long date = 0;
        try {
            date = new SimpleDateFormat("yyyyMMddHHmmss").parse(data.getTRANDT() + data.getTRANTM()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date stays 0 and the time shows as empty; otherwise it is reformatted
        // with separators.
        tk_time.setText(date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        cardno.setText(data.getCRDNO());
        // T1 is shown as a normal withdrawal and T0 as a fast one; other codes leave the layout's
        // default text.
        if(data.getBUSTYP().equals("T1")){
            fangshi.setText("普通提款");
        }else if(data.getBUSTYP().equals("T0")){
            fangshi.setText("快速提款");
        }
        // The holder name comes from the login cached in the "app" preferences, not from the
        // withdrawal record.
        LoginResponseData responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        huming.setText(responseData.getUSERNAME());
    }

    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {

    }
}
