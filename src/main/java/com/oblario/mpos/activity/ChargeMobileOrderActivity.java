/*
 * Shows a phone top-up order for confirmation and hands it on to the password screen for payment.
 * The order number, receiving phone, face value and pay amount come from the launching intent and
 * are shown as given. The "next" button opens ChargeMobileOrderSucessActivity with request code
 * 302. request() posts a recharge order built from the product in chargeFeeData and the cached
 * login data. A reply code other than "00", or a network error, shows a dialog whose button closes
 * this screen. When the password screen returns result 303, this screen passes 303 to its own
 * caller and finishes, so a successful payment unwinds both screens.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeFeeData;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.LinkedHashMap;

/**
 * 确认订单页面
 */

public class ChargeMobileOrderActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private TextView charge_fee_tv;//充值面额
    private TextView charge_phone_tv;//充值手机号
    private TextView pay_fee_tv;//支付金额
    private TextView pay_way_tv;//支付方式
    private TextView order_number_tv;//订单号
    private Button next_btn;
    private String yuan="元";
    /**
     * Product chosen on the previous screen, read from the "chargeinfo" extra; request() reads its
     * goods code, price and bill amount, so it must be set before request() runs.
     */
    private ChargeFeeData chargeFeeData=null;

    /**
     * Order number from the "chargeorde" extra; it is shown on screen and forwarded as "orderno"
     * to the password screen.
     */
    private String order_no="";
    private String charge_phone;
    private String charge_price;
    private String sale_price;
    private LoginResponseData responseData;
    /**
     * Each failure path builds a fresh builder into this field before showing its dialog.
     */
    private PromptDialog.Builder promptDialog;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.charge_mobile_order;
    }

    @Override
    protected void initView() {
        title= (TextView) findViewById(R.id.title_title);
        back= (ImageView) findViewById(R.id.title_iv_back);

        order_number_tv= (TextView) findViewById(R.id.order_number_tv);
        charge_phone_tv= (TextView) findViewById(R.id.charge_phone_tv);
        charge_fee_tv= (TextView) findViewById(R.id.charge_fee_tv);
        pay_fee_tv= (TextView) findViewById(R.id.pay_fee_tv);
        pay_way_tv= (TextView) findViewById(R.id.pay_way_tv);

        next_btn= (Button) findViewById(R.id.btn_next);
        title.setText("确认订单");

        Intent intent=getIntent();
        // Each string extra is dereferenced straight away, so the launching screen must supply
        // "chargeorde", "chargephone", "ordamt" and "payamt".
        if (intent!=null){
            chargeFeeData= (ChargeFeeData) intent.getSerializableExtra("chargeinfo");
            order_no=intent.getStringExtra("chargeorde").toString();
            Log.e("tag",order_no);
            charge_phone=intent.getStringExtra("chargephone").toString();
            charge_price=intent.getStringExtra("ordamt").toString();
            sale_price=intent.getStringExtra("payamt").toString();
        }

    }

    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);

        order_number_tv.setText(order_no);

        charge_phone_tv.setText(charge_phone);

        // Amounts are shown as the received text with the unit suffix from yuan appended, so "50"
        // is shown as "50" followed by the suffix; no numeric formatting is applied.
        charge_fee_tv.setText(charge_price+yuan);

        pay_fee_tv.setText(sale_price+yuan);

        pay_way_tv.setText("账户支付");
         back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });

        // Payment itself happens on the next screen; request code 302 is what onActivityResult
        // matches to detect that it finished.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChargeMobileOrderActivity.this,ChargeMobileOrderSucessActivity.class);
                if (order_no!=null){
                    intent.putExtra("orderno",order_no);
                }
                startActivityForResult(intent, 302);
            }
        });//跳转充值接口

    }

    @Override
    protected void request() {
        // Cached login data supplies the user's phone number and session token for the request.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("bustyp", "RECHARGE");//交易类型 RECHARGE：充值
        // Goods code, a fixed quantity of 1, the goods price as ordamt and the bill amount as
        // payamt all come from chargeFeeData, not from the intent strings shown on screen.
        params.put("goodscd",chargeFeeData.getGOODSCD());// 商品编码
        params.put("goodsnum","1");//商品数量
        params.put("ordamt", chargeFeeData.getGOODSPRICE());  //商品金额
        params.put("payamt",chargeFeeData.getGOODSBILLS());
        // The receiving phone goes in "rmk", separate from the logged-in user's own number in
        // "phonenum".
        params.put("rmk",charge_phone);//接收手机号
        params.put("token", responseData.getTOKEN());
        Log.e("tag","提现"+"http://203.0.113.10:8280/oblario/user/facilita");
        SignatureRequest request = new SignatureRequest<ChargeOrdeData>("http://203.0.113.10:8280/oblario/user/facilita", params, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData chargeOrdeData) {
                dismissProgress();

                // Only a code other than "00" gives visible feedback; on "00" the progress is
                // dismissed and the screen stays as it is.
                if (!chargeOrdeData.getCODE().equals("00")){
                    promptDialog=new PromptDialog.Builder(ChargeMobileOrderActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(chargeOrdeData.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closing the screen after the message means a failed order creation
                            // cannot go on to payment from here.
                            finish();
                        }
                    });
                    promptDialog.create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog=new PromptDialog.Builder(ChargeMobileOrderActivity.this);
                promptDialog.setTitle("温馨提示");
                String str=VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(str);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                promptDialog.create().show();
            }
        }, this);

        httpHelper.special(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match; pressing back on the password screen returns RESULT_CANCELED, so
        // this screen then stays open.
        if (requestCode == 302 && resultCode == 303) {
            Intent intent=new Intent();
            // Passing 303 on lets the screen that opened this one react to the completed payment
            // in the same way.
            setResult(303,intent);
            finish();
        }
    }
}
