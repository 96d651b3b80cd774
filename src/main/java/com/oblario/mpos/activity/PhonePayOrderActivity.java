/*
 * Shows a collection order passed in as the serializable "payorder" extra and, on confirm, sends
 * its order number to PhonePaySuceesOrderActivity for password entry. When that screen returns
 * RESULT_OK under request code 304, this screen passes RESULT_OK back and closes, so its caller
 * sees a single success.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.PhonePayOrder;

/**
 * 代收付订单确认Activity
 */
public class PhonePayOrderActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv;
    private TextView jine_tv;
    private TextView order_tv;
    private TextView colletion_person_tv;
    private TextView accout_tv;
    private TextView remark_tv;
    private Button next_btn;

    @Override
    protected int getLayoutId() {
        return R.layout.phone_pay_order;
    }

    @Override
    protected void initView() {

        title_tv = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        jine_tv = (TextView) findViewById(R.id.pay_jine_tv);
        order_tv = (TextView) findViewById(R.id.collection_order);
        colletion_person_tv = (TextView) findViewById(R.id.collection_person);
        accout_tv = (TextView) findViewById(R.id.collection_account);
        remark_tv = (TextView) findViewById(R.id.collection_remark);
        next_btn = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {
        title_tv.setText("确认订单");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // The next button is only wired when an intent is present, and it reads all values
            // from this bean.
            PhonePayOrder phonePayOrder = (PhonePayOrder) intent.getSerializableExtra("payorder");
            // The fee string is parsed as a float into the withdraw_amount format string; a
            // non-numeric fee makes Float.parseFloat throw NumberFormatException.
            jine_tv.setText(getString(R.string.withdraw_amount,Float.parseFloat(phonePayOrder.getCollectin_fee())));
            order_tv.setText(phonePayOrder.getCollectin_order());
            accout_tv.setText(phonePayOrder.getCollectin_account());
            colletion_person_tv.setText(phonePayOrder.getCollectin_person());
            // An empty remark is shown as "无" instead of a blank line.
            remark_tv.setText("".equals(phonePayOrder.getCollectin_remark())?"无":phonePayOrder.getCollectin_remark());
            next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent order_intent = new Intent(PhonePayOrderActivity.this,PhonePaySuceesOrderActivity.class);
                    // The order number is read back from the displayed label, which holds the
                    // order bean's collectin_order value.
                    order_intent.putExtra("orderno",order_tv.getText().toString());
                    startActivityForResult(order_intent, 304);
                }
            });
        }

    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment closes this screen; any other result leaves the order visible
        // so the user can confirm again.
        if (requestCode == 304 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
