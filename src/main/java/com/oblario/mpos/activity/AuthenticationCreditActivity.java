/*
 * Drives the credit-card step of an authentication flow. It takes an AuthenticationData object
 * from the launching intent and sends the user to ReceivableActivity to read a card under request
 * 204, then shows and stores the returned card number and expiry. It then passes the filled object
 * to SignatureActivity under request 201. When the signature step reports RESULT_OK, this screen
 * returns RESULT_OK to its own caller and closes. The card data has to come back before the second
 * button is pressed, because the object is put into that intent at click time.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.data.TradeData;

public class AuthenticationCreditActivity extends BaseActivity {
   private ImageView back;
   private Button button;
    private Button btn_next_2;
   private TextView title_title;
   private LinearLayout credit_info_ll;  //信用卡信息 布局
   private LinearLayout pay_card_ll;   //是否支付电子卡的布局
    private TextView creditnum_tv;
    private TextView creditdate_tv;
    private LoginResponseData userInfo;
    private AuthenticationData authenticationData;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.authentication_credit;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        title_title = (TextView) findViewById(R.id.title_title);
        button = (Button) findViewById(R.id.btn_next);
        btn_next_2 = (Button) findViewById(R.id.btn_next_2);
        credit_info_ll = (LinearLayout) findViewById(R.id.credit_info_ll);
        pay_card_ll = (LinearLayout) findViewById(R.id.pay_card_ll);
        creditnum_tv = (TextView) findViewById(R.id.credit_number);
        creditdate_tv = (TextView) findViewById(R.id.credit_validity_period);
    }

    @Override
    protected void initData() {
        title_title.setText("认证信用卡");
        // Login record saved earlier in shared preferences; its USERID becomes the merchant id of
        // the card-read trade.
        userInfo = sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // The launching intent must carry extras holding this key, because getExtras() returns
        // null when there are none and this call would then throw.
        authenticationData = (AuthenticationData) getIntent().getExtras().getSerializable("authenticationData");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthenticationCreditActivity.this,ReceivableActivity.class);
                intent.putExtra("action","authtion");
                TradeData saleData = new TradeData();
                saleData.setMerchantid(userInfo.getUSERID());
                // Trade type 1 and the "authtion" action flag are handed to ReceivableActivity,
                // which decides what they mean.
                saleData.setTradeType(1);
                intent.putExtra("trade_data", saleData);
                startActivityForResult(intent, 204);
            }
        });
        btn_next_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthenticationCreditActivity.this, SignatureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("authenticationData", authenticationData);
                intent.putExtras(bundle);
                intent.putExtra("action","authtion");
                startActivityForResult(intent, 201);
            }
        });
    }

    @Override
    protected void request() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("main", "aaaaaaa"+requestCode+",,,"+requestCode);
        // 201 is the signature step: success there ends this step as well, passing RESULT_OK up
        // the chain.
        if (resultCode == RESULT_OK && requestCode == 201) {
            Log.d("main", "是否进入了 onActivity");
            setResult(RESULT_OK);
            finish();

        }else if(resultCode == RESULT_OK && requestCode == 204){
            // The card-read screen returns its TradeData under "trade"; a null value means no card
            // data, so the card prompt layout stays visible for another try.
            TradeData saleData = (TradeData) data
                    .getSerializableExtra("trade");
            if (saleData != null) {
                title_title.setText("信用卡信息");
                pay_card_ll.setVisibility(View.GONE);
                credit_info_ll.setVisibility(View.VISIBLE);
                creditnum_tv.setText(saleData.getCard_num());
                // Swaps the first two character pairs, e.g. "2512" is shown as "12/25"; the stored
                // date needs at least four characters or substring throws.
                creditdate_tv.setText(saleData.getCreditdate().substring(2, 4) + "/" + saleData.getCreditdate().substring(0, 2));
                // Saved into the object that the second button serializes, so the signature step
                // receives the card number and date.
                authenticationData.setCreditnum(saleData.getCard_num());
                authenticationData.setCreditdate(saleData.getCreditdate());
            } else {
                pay_card_ll.setVisibility(View.VISIBLE);
                credit_info_ll.setVisibility(View.GONE);
            }
        }
    }

}
