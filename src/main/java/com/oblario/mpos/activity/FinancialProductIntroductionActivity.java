/*
 * Shows a summary of one financial product and leads either to its full details or to purchase.
 * initData fills the summary labels from the HotProductResponseRECData passed under productData.
 * Both buttons forward that same object under the same key. The details button opens
 * FinancialProductDetailsActivity, and the buy button opens PurchaseAmountActivity through
 * JudgeUserType, each with request code 402. The stored login is reloaded in onResume for the buy
 * button. A RESULT_OK for 402 from either screen makes this one report RESULT_OK and close.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.HotProductResponseRECData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.JudgeUserType;
import com.smoothframe.util.ScreenUtils;

public class FinancialProductIntroductionActivity extends BaseActivity{

    private TextView title_status, title_title;
    private ImageView back;
    private HotProductResponseRECData hotProductResponseRECData;
    private TextView product_title,product_day,product_buy,product_rate,product_balance_max,product_balance;
    private Button btn_details,btn_ok;
    /**
     * Refreshed from shared preferences in onResume and handed to JudgeUserType by the buy button.
     */
    private LoginResponseData userInfo;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fin_pro_int;
    }

    @Override
    protected void onResume() {
        super.onResume();

        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        Log.d("TAG","FinancialProductIntroductionActivity userInfo:"+userInfo.getUSERTYPE());
    }

    @Override
    protected void initView() {
        product_title = (TextView) findViewById(R.id.product_title);
        product_day = (TextView) findViewById(R.id.product_day);
        product_buy = (TextView) findViewById(R.id.product_buy);
        product_balance_max = (TextView) findViewById(R.id.product_balance_max);
        product_rate = (TextView) findViewById(R.id.product_rate);
        product_balance = (TextView) findViewById(R.id.product_balance);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_details = (Button) findViewById(R.id.btn_details);


        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("理财产品介绍");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FinancialProductIntroductionActivity.this,FinancialProductDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productData", hotProductResponseRECData);
                intent.putExtras(bundle);
                // Started for a result so that when the details screen ends with RESULT_OK, after
                // its own purchase result, onActivityResult here closes this screen too.
                startActivityForResult(intent,402);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialProductIntroductionActivity.this,PurchaseAmountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productData", hotProductResponseRECData);
                intent.putExtras(bundle);
                // Uses the same code 402 as the details button, so onActivityResult treats a
                // result from either screen the same way.
                JudgeUserType.startActivityForResult(FinancialProductIntroductionActivity.this,intent,userInfo,402);
            }
        });

    }

    @Override
    protected void initData() {
        // The labels filled below are assigned in initView, which must already have run.
        hotProductResponseRECData = (HotProductResponseRECData)getIntent().getExtras().getSerializable("productData");

        product_title.setText(hotProductResponseRECData.getPdtnm());
        product_day.setText(hotProductResponseRECData.getIncdays()+"天");
        product_buy.setText(hotProductResponseRECData.getPdttrait());
        product_balance_max.setText(hotProductResponseRECData.getPjtotamt());
        product_rate.setText(hotProductResponseRECData.getYearrt()+"%");
        // The only value shown here and not on the details screen, read from getRminvamt.
        product_balance.setText(hotProductResponseRECData.getRminvamt());

    }

    @Override
    protected void request() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A back press or any other result that is not OK from either child leaves this summary
        // open.
        if(resultCode ==RESULT_OK && requestCode == 402){
            setResult(RESULT_OK);
            finish();
        }
    }
}
