/*
 * Shows the details of one financial-product order passed in the intent extra "myproductdetail" as
 * a serialized MyConductResponseRECData. initView looks up the title, the back arrow and the
 * eleven detail text views, and initData fills them from that record. initData also adds a day
 * suffix to the term, a percent sign to the yield, and rewrites the purchase time as a readable
 * timestamp. The back arrow just finishes the screen, and no network request or message handling
 * is done.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.MyConductResponseRECData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MyConductDetailActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    /**
     * Order record read from the launching intent in initData; every detail line on the screen is
     * taken from it.
     */
    private MyConductResponseRECData myConductResponseRECData;
    private TextView product_name_text,days_text,product_descrtion_text,expexted_annual_yield_text,
    investment_amount_text,expexted_return_text,time_limit_text,product_state_text,purchase_time_text,
    product_type_text,order_number_text;
    
    @Override
    protected int getLayoutId() {
        return R.layout.my_conduct_detail;
    }

    @Override
    protected void initView() {
        MposApplication.getInstance().addActivity(this);
        title = (TextView) findViewById(R.id.title_title);
        product_name_text = (TextView) findViewById(R.id.product_name_tv);
        days_text = (TextView) findViewById(R.id.days_tv);
        product_descrtion_text = (TextView) findViewById(R.id.product_description_tv);
        expexted_annual_yield_text = (TextView) findViewById(R.id.expected_annual_yield_tv);
        investment_amount_text = (TextView) findViewById(R.id.investment_amount_tv);
        expexted_return_text = (TextView) findViewById(R.id.expextend_return_tv);
        time_limit_text = (TextView) findViewById(R.id.time_limit_tv);
        product_state_text = (TextView) findViewById(R.id.product_state_tv);
        purchase_time_text = (TextView) findViewById(R.id.purchase_time_tv);
        product_type_text = (TextView) findViewById(R.id.product_type_tv);
        order_number_text = (TextView) findViewById(R.id.order_number_tv);
        back = (ImageView) findViewById(R.id.title_iv_back);
    }

    @Override
    protected void initData() {
        title.setText("理财明细详情");
        back.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            myConductResponseRECData = (MyConductResponseRECData) intent.getSerializableExtra("myproductdetail");
        }
        // The record is read unconditionally, so this screen expects its caller to have supplied
        // the "myproductdetail" extra.
        product_name_text.setText(myConductResponseRECData.getPdtnm());
        String qixian = myConductResponseRECData.getInvdays() ;
        days_text.setText(qixian + "天");
        product_descrtion_text.setText(myConductResponseRECData.getPdttrait());
        expexted_annual_yield_text.setText(myConductResponseRECData.getYearrt() + "%");
        investment_amount_text.setText(myConductResponseRECData.getOrdamt());
        expexted_return_text.setText(myConductResponseRECData.getExpectprofit());
        // The validity period is the start and end values joined by a hyphen, shown exactly as the
        // record holds them.
        time_limit_text.setText(myConductResponseRECData.getEffbgdt() + "-" + myConductResponseRECData.getEffenddt() );
        product_state_text.setText(myConductResponseRECData.getOrdsts());
        // Buy date and buy time are concatenated and must together match yyyyMMddHHmmss, for
        // example an eight-digit date followed by a six-digit time giving fourteen digits.
        String purchaseTime = myConductResponseRECData.getBuydt() + myConductResponseRECData.getBuytm();
        // Stays 0 when parsing fails, and the display step below treats 0 as no purchase time,
        // showing an empty string instead of the epoch.
        long time = 0;
        try {
            time = new SimpleDateFormat("yyyyMMddHHmmss").parse(purchaseTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Re-formats the parsed instant as yyyy-MM-dd HH:mm:ss, using the same default time zone
        // as the parse, so the date and clock digits come out unchanged with separators added.
        purchase_time_text.setText(time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        product_type_text.setText(myConductResponseRECData.getPdttyp());
        order_number_text.setText(myConductResponseRECData.getOrdno());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void request() {

    }
}
