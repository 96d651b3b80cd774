/*
 * Shows a confirmation of a utility payment order built entirely from intent extras. initData
 * fills the labels once: order number, customer name, account, unit, address, balance, billing
 * month and the amount to pay. Empty values leave a label at its default or hide its row. The
 * confirm button opens the finishing screen under code 107, and a RESULT_OK from it is forwarded
 * to this screen's caller as it closes.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ArrearsInfo;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PayGoods;
import com.oblario.mpos.bean.PaymentUnitInfo;
import com.oblario.mpos.view.PromptDialog;

/**
 * 功能描述：生活缴费订单
 */

public class LifePaymentOrderActivity extends BaseActivity {
    private TextView title_title, order_number_tv, name_tv, customer_num_tv, pay_uint_tv, customer_address_tv, blance_month, balance_aoumt_tv;
    private TextView order_tv, pay_tv, pay_way, purcharse_text;
    private Button btn_next;
    private RelativeLayout banalce_month_rl, balance_address_rl;
    private ImageView back;

    private PromptDialog.Builder promptDialog;
    private LoginResponseData responseData;
    private PayGoods payGoods = new PayGoods();
    private ArrearsInfo arrearsInfo = new ArrearsInfo();
    private CityInfoData cityInfoData = new CityInfoData();
    private PaymentUnitInfo payTypeInfo = new PaymentUnitInfo();

    /**
     * All of these are read from the intent in initData. pay_aoumt is shown as both the charge and
     * the pay amount.
     */
    private String payprojectcd = null, orderno = null, account = null, pay_aoumt = null;
    /**
     * Unit suffix appended to each displayed amount.
     */
    private String yuan = "元";




    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.life_payment_order;
    }

    @Override
    protected void initView() {
        title_title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        order_number_tv = (TextView) findViewById(R.id.order_number_tv);
        name_tv = (TextView) findViewById(R.id.balance_name_tv);
        customer_num_tv = (TextView) findViewById(R.id.balance_code_tv);
        pay_uint_tv = (TextView) findViewById(R.id.balance_unit_tv);
        customer_address_tv = (TextView) findViewById(R.id.balance_address_tv);
        balance_aoumt_tv = (TextView) findViewById(R.id.balance_amount_tv);
        blance_month = (TextView) findViewById(R.id.balance_month_tv);
        order_tv = (TextView) findViewById(R.id.charge_fee_tv);
        pay_tv = (TextView) findViewById(R.id.pay_fee_tv);
        pay_way = (TextView) findViewById(R.id.payment_type);
        purcharse_text = (TextView) findViewById(R.id.purcharse_text);
        btn_next = (Button) findViewById(R.id.btn_next);
        banalce_month_rl = (RelativeLayout) findViewById(R.id.banalce_month_rl);
        balance_address_rl = (RelativeLayout) findViewById(R.id.balance_address_rl);

    }

    @Override
    protected void initData() {
        title_title.setText("确认订单");
        btn_next.setText("充值");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            orderno = intent.getStringExtra("orderno");
            payprojectcd = intent.getStringExtra("payprojectcd");
            // arrearsInfo and payTypeInfo are dereferenced below without a null check, so the
            // caller must pass "arrearsInfo" and "payunit".
            arrearsInfo = (ArrearsInfo) intent.getSerializableExtra("arrearsInfo");
            payTypeInfo = (PaymentUnitInfo) intent.getSerializableExtra("payunit");
            cityInfoData = (CityInfoData) intent.getSerializableExtra("cityInfoData");
            account = intent.getStringExtra("account");
            pay_aoumt = intent.getStringExtra("pay_aoumt");
            if (intent != null) {
                payprojectcd = intent.getStringExtra("payprojectcd");
                // Only project code c2680 changes the layout: it relabels the purchase amount and
                // hides the billing month row. The other two codes leave the layout as it is.
                if (payprojectcd.equals("c2670")) {


                } else if (payprojectcd.equals("c2680")) {
                    purcharse_text.setText("购电金额");
                    banalce_month_rl.setVisibility(View.GONE);

                } else if (payprojectcd.equals("c2681")) {

                }
            }
            if (!TextUtils.isEmpty(orderno)) {
                order_number_tv.setText(orderno);
            }
            if (!TextUtils.isEmpty(arrearsInfo.getAccountnm())) {
                name_tv.setText(arrearsInfo.getAccountnm());
            }
            if (!TextUtils.isEmpty(account)) {
                customer_num_tv.setText(account);
            }
            if (!TextUtils.isEmpty(payTypeInfo.getPayunitnm())) {
                pay_uint_tv.setText(payTypeInfo.getPayunitnm());
            }
            // An empty address hides its whole row rather than showing a blank value.
            if (TextUtils.isEmpty(arrearsInfo.getAddress())) {
                balance_address_rl.setVisibility(View.GONE);
            } else {
                customer_address_tv.setText(arrearsInfo.getAddress());
            }
            balance_aoumt_tv.setText(arrearsInfo.getBalance() + yuan);
            // The month row is also hidden here whenever paymentday is empty, whatever the project
            // code.
            if (TextUtils.isEmpty(arrearsInfo.getPaymentday())) {
                banalce_month_rl.setVisibility(View.GONE);
            } else {
                blance_month.setText(arrearsInfo.getPaymentday());
            }
            // For example, a pay_aoumt of "30" shows as "30元" in both the charge row and the pay
            // row.
            order_tv.setText(pay_aoumt + yuan);
            pay_tv.setText(pay_aoumt + yuan);
            pay_way.setText("账户支付");
        }

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the order number is passed to the finishing screen.
                Intent life_intent = new Intent(LifePaymentOrderActivity.this, LifePaymentFinishOrderActivity.class);
                life_intent.putExtra("orderno",orderno);
                startActivityForResult(life_intent,107);
            }
        });


    }

    @Override
    protected void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the finishing screen is forwarded to this screen's caller before it
        // closes.
        if (requestCode == 107 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
