/*
 * Shows the confirmation screen for an order created by GameCurrencyRechargeActivity. It takes the
 * ChargeGoosInfo passed under the "goods" extra and shows its order number, account, two amounts
 * with a 元 suffix, and a fixed payment-method label. The next button opens
 * GameCurrencyRechargeOrderStateActivity with the order number under request code 601. A RESULT_OK
 * return is passed back to the caller, so the whole chain closes. request() is empty, so this
 * screen makes no network call of its own.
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

public class GameCurrencyRechargeOrderActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private TextView order_number_tv;
    private TextView charge_account_tv;
    private TextView charge_fee_tv;
    private TextView pay_fee_tv;
    private TextView pay_way_tv;
    private Button next_btn;
    private ChargeGoosInfo chargeGoosInfo;
    /**
     * Suffix appended to both amounts, e.g. an ordamt of "50" displays as "50元".
     */
    private String yuan="元";

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.gamecurrency_recharge_order;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        order_number_tv = (TextView) findViewById(R.id.order_number_tv);
        charge_account_tv = (TextView) findViewById(R.id.charge_account_tv);
        charge_fee_tv = (TextView) findViewById(R.id.charge_fee_tv);
        pay_fee_tv = (TextView) findViewById(R.id.pay_fee_tv);
        pay_way_tv = (TextView) findViewById(R.id.pay_way_tv);
        next_btn = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {
        title.setText("确认订单");
        Intent intent = getIntent();
        // The views are only filled when the "goods" extra is present; otherwise they keep their
        // layout defaults.
        if (intent != null) {
            chargeGoosInfo = (ChargeGoosInfo) intent.getSerializableExtra("goods");
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (chargeGoosInfo != null) {
            order_number_tv.setText(chargeGoosInfo.getChargeorde());
            charge_account_tv.setText(chargeGoosInfo.getGoods_type());
            charge_fee_tv.setText(chargeGoosInfo.getOrdamt()+yuan);
            pay_fee_tv.setText(chargeGoosInfo.getPayamt()+yuan);
            pay_way_tv.setText("账户支付");
        }
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameCurrencyRechargeOrderActivity.this, GameCurrencyRechargeOrderStateActivity.class);
                // The orderno extra is added only when the order number is non-null.
                if (chargeGoosInfo.getChargeorde() != null) {
                    intent.putExtra("orderno",chargeGoosInfo.getChargeorde());
                }
                // The same code 601 the caller uses; each activity checks it only for its own
                // child.
                startActivityForResult(intent, 601);
            }
        });


    }

    @Override
    protected void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601 && resultCode == RESULT_OK) {
            // Reports success upward, where GameCurrencyRechargeActivity's 601 handler finishes
            // that screen too.
            setResult(RESULT_OK);
            finish();
        }
    }
}
