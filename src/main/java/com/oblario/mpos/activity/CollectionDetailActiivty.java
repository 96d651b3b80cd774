/*
 * Shows one collection record passed in as the Serializable "data" inside the "bundle" extra. It
 * shows amounts with a "¥" prefix, the card number, a reformatted transaction time, the masked
 * phone of the logged-in user, the store name, and a label only for business type "4111". The
 * button forwards the same record in the same bundle shape to Voucher_query_Activity. request() is
 * empty, so nothing is fetched from the network.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CollectionDetail;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CollectionDetailActiivty extends BaseActivity {

    private TextView time;
    private TextView amount;
    private TextView shouxufei;
    private ImageView back;
    private TextView title;
    private TextView cardno;
    private TextView shoukuanfangshi;
    private TextView feilv;
    private TextView zhanghu;
    private Button btn_next;
    private TextView withdraw_shop_tv;
    /**
     * Record read in initView's companion initData and reused when opening the voucher screen.
     */
    private CollectionDetail data;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_detail;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        amount = (TextView) findViewById(R.id.jine);
        shouxufei = (TextView) findViewById(R.id.shouxufei);
        cardno = (TextView) findViewById(R.id.cardno);
        time = (TextView) findViewById(R.id.shoukuantime);
        shoukuanfangshi = (TextView) findViewById(R.id.shoukuanfangshi);
        feilv = (TextView) findViewById(R.id.feilv);
        zhanghu = (TextView) findViewById(R.id.shoukuanzhanghu);
        withdraw_shop_tv = (TextView) findViewById(R.id.withdraw_shop_tv);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    protected void initData() {

        title.setText("收款详情");
        // The caller must put the record under "data" inside a Bundle stored as the "bundle"
        // extra; the voucher screen is sent the same layout.
        data = (CollectionDetail) getIntent().getBundleExtra("bundle").get("data");
        amount.setText("¥" + data.getTRANAMT());
        shouxufei.setText("¥" + data.getFEEAMT());
        cardno.setText(data.getCRDNO());
        // TRANDT and TRANTM are joined and parsed as one 14-digit stamp: an 8-digit date followed
        // by a 6-digit time.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // 0 marks a failed parse: the exception is only logged, number stays 0, and the time field
        // is left blank.
        long number = 0;
        try {
            number = format1.parse(data.getTRANDT() + data.getTRANTM()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LoginResponseData responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setText(number == 0 ? "" : format2.format(number));
        // The account shown is the logged-in user's phone from cached login data, masked by
        // FormatUtil, not a field of the record.
        zhanghu.setText(FormatUtil.maskPhoneNumber(responseData.getPHONENUM()));
        shoukuanfangshi.setText(data.getSTORENM());
        // Only type "4111" sets this label; any other type leaves the layout's default text.
        if (data.getBUSTYP().equals("4111")) {
            withdraw_shop_tv.setText("上门收款");
        }
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CollectionDetailActiivty.this, Voucher_query_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void request() {

    }
}
