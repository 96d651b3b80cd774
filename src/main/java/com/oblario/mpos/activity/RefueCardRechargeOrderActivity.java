/*
 * Shows a fuel-card order that has already been created, read from the ChargeGoosInfo in the
 * "goods" extra, as a read-only confirmation page. The next button opens the order state screen
 * with the order number, using request code 105. A RESULT_OK reply is passed back to this screen's
 * caller, which lets the whole chain of screens close together.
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
import com.oblario.mpos.bean.ChargeGoosInfo;

public class RefueCardRechargeOrderActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private TextView order_number_tv;
    private TextView name_tv;
    private TextView phone_num_tv;
    private TextView card_num_tv;
    private TextView card_type_tv;
    private TextView charge_fee_tv;
    private TextView pay_fee_tv;
    private Button next_btn;
    private TextView pay_way_tv;
    /**
     * Filled once in initData from the launching intent. The next button's handler reads its order
     * number.
     */
    private ChargeGoosInfo chargeGoosInfo;

    private String yuan = "元";

    @Override
    protected int getLayoutId() {
        return R.layout.refuecard_recharge_order;
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        next_btn = (Button) findViewById(R.id.btn_next);
        order_number_tv = (TextView) findViewById(R.id.refue_card_order_number_tv);
        name_tv = (TextView) findViewById(R.id.refue_card_name_tv);
        phone_num_tv = (TextView) findViewById(R.id.refue_card_charge_phone_tv);
        card_num_tv = (TextView) findViewById(R.id.refue_card_num_tv);
        card_type_tv = (TextView) findViewById(R.id.refue_card_type_tv);
        charge_fee_tv = (TextView) findViewById(R.id.refue_card_charge_fee_tv);
        pay_fee_tv = (TextView) findViewById(R.id.refue_card_pay_fee_tv);
        pay_way_tv = (TextView) findViewById(R.id.refue_card_pay_way_tv);
    }

    @Override
    protected void initData() {
        title.setText("确认订单");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // If the extra is missing, every field is left at its layout default.
        if (intent != null) {
            chargeGoosInfo = (ChargeGoosInfo) intent.getSerializableExtra("goods");
        }
        if (chargeGoosInfo != null){
            order_number_tv.setText(chargeGoosInfo.getChargeorde());
            name_tv.setText(chargeGoosInfo.getName());
            phone_num_tv.setText(chargeGoosInfo.getPhone_num());
            // goods_type carries the card number, as set by the form screen.
            card_num_tv.setText(chargeGoosInfo.getGoods_type());
            card_type_tv.setText(chargeGoosInfo.getCard_type());
            // Both amounts are stored as bare numbers, so the currency suffix is added here for
            // display.
            charge_fee_tv.setText(chargeGoosInfo.getOrdamt() + yuan);
            pay_fee_tv.setText(chargeGoosInfo.getPayamt() + yuan);
            // The payment method is always shown as account payment; it is not read from the order
            // data.
            pay_way_tv.setText("账户支付");
        }
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefueCardRechargeOrderActivity.this, RefueCardRechargeOrderStateActivity.class);
                // The order number extra is added only when it is not null, so the state screen
                // may receive no "orderno".
                if (chargeGoosInfo.getChargeorde() != null) {
                    intent.putExtra("orderno", chargeGoosInfo.getChargeorde());
                }
                startActivityForResult(intent, 105);
            }
        });
    }

    @Override
    protected void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK up to the form screen, which finishes on this result for its own
        // request code 105.
        if (requestCode == 105 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }
}
