/*
 * Builds a recharge order from an entered account ID and a chosen amount. Tapping the amount row
 * opens ChargeFeeChoiceActivity under request code 6001. The ChargeFeeData it returns fills
 * charge_price, sales_price and goodscd, and sets the visible amount text. The next button checks
 * the account and then the amount text, and request() posts both with the phone and token of the
 * stored login. A "00" reply packs the amounts, account and order number into a ChargeGoosInfo for
 * GameCurrencyRechargeOrderActivity under 601, and a RESULT_OK return from there finishes this
 * screen. charge_fee text is only set by a fee selection in this class, so the empty-amount check
 * is what keeps request() from sending null price fields.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeFeeData;
import com.oblario.mpos.bean.ChargeGoosInfo;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.LinkedHashMap;

/**
 * 充值Q币
 */
public class GameCurrencyRechargeActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private EditText game_cuurency_et;
    private RelativeLayout game_currenty_select_fee;
    private TextView charge_fee;
    private TextView sale_price;
    private TextView sale_off_tv;
    private Button next_btn;
    /**
     * Login record reloaded from sharePreference on each request; it supplies the phone number and
     * token.
     */
    private LoginResponseData responseData;
    /**
     * Last fee choice returned by the chooser; null until one arrives.
     */
    private ChargeFeeData chargeFeeData = null;
    private PromptDialog.Builder promptDialog;
    /**
     * Face amount (GOODSBILLS) of the chosen fee, sent as ordamt.
     */
    private String charge_price;
    /**
     * Selling price (GOODSPRICE) of the chosen fee, sent as payamt.
     */
    private String sales_price;
    /**
     * Goods code of the chosen fee; together with the two prices it stays null until a selection
     * comes back.
     */
    private String goodscd;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_currency_recharge;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        game_cuurency_et = (EditText) findViewById(R.id.game_cuurency_recharge_et);
        game_currenty_select_fee = (RelativeLayout) findViewById(R.id.game_currenty_select_fee);
        charge_fee = (TextView) findViewById(R.id.charge_fee);
        sale_price = (TextView) findViewById(R.id.sale_price);
        sale_off_tv = (TextView) findViewById(R.id.sale_off_tv);
        next_btn = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {
        title.setText("Q币充值");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        game_currenty_select_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GameCurrencyRechargeActivity.this, ChargeFeeChoiceActivity.class);
                // Passes chargeway 1 to the chooser; the choice comes back through
                // onActivityResult under 6001.
                intent.putExtra("chargeway",1);
                startActivityForResult(intent, 6001);
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is prompted. The text is not
                // trimmed, so an account of only spaces passes this check.
                if (TextUtils.isEmpty(game_cuurency_et.getText().toString())) {
                    promptDialog = new PromptDialog.Builder(GameCurrencyRechargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请输入QQ账户");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();


                } else if (TextUtils.isEmpty(charge_fee.getText().toString())) {
                    promptDialog = new PromptDialog.Builder(GameCurrencyRechargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请选择充值金额");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();

                } else if (!TextUtils.isEmpty(game_cuurency_et.getText().toString())) {
                    // Reached only when both the account and the amount text are non-empty.
                    request();
                }


            }
        });


    }

    @Override
    protected void request() {
        // Read here rather than once at start, so the phone number and token reflect whatever
        // login is stored at the moment of the tap.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        showProgress(GameCurrencyRechargeActivity.this);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", responseData.getPHONENUM());
        // Brand comes from the "brand" key of propert.properties.
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("bustyp", "QBRECHARGE");
        params.put("goodscd", goodscd);
        // Each order is for one unit. ordamt and payamt are the raw chooser strings: a fee with
        // GOODSBILLS "50" and GOODSPRICE "49.5" sends ordamt=50 and payamt=49.5.
        params.put("goodsnum", "1");
        params.put("ordamt", charge_price);
        params.put("payamt", sales_price);
        // Sent exactly as typed, without trimming.
        params.put("gameuserid", game_cuurency_et.getText().toString());
        params.put("token", responseData.getTOKEN());

        SignatureRequest<ChargeOrdeData> request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/rechargeq", params,
                ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData chargeOrdeData) {
                dismissProgress();
                if (chargeOrdeData.getCODE().equals("00")) {
                    ChargeGoosInfo chargeGoosInfo = new ChargeGoosInfo();
                    chargeGoosInfo.setOrdamt(charge_price);
                    chargeGoosInfo.setPayamt(sales_price);
                    // The account ID travels in the goods_type field; the order screen displays it
                    // as the charged account.
                    chargeGoosInfo.setGoods_type(game_cuurency_et.getText().toString());
                    chargeGoosInfo.setChargeorde(chargeOrdeData.getORDNO());
                    Intent intent = new Intent(GameCurrencyRechargeActivity.this, GameCurrencyRechargeOrderActivity.class);
                    intent.putExtra("goods", chargeGoosInfo);
                    // 601 is matched in onActivityResult. The order screen returns RESULT_OK only
                    // after its own follow-up screen succeeds.
                    startActivityForResult(intent, 601);

                    Log.e("tag", chargeOrdeData.getCODE() + "<<<<<");
                } else {
                    promptDialog = new PromptDialog.Builder(GameCurrencyRechargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(chargeOrdeData.getMESSAGE());

                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(GameCurrencyRechargeActivity.this);
                promptDialog.setTitle("温馨提示");
                String message = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(message);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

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
        // The order chain completed, so this screen closes as well.
        if (requestCode == 601 && resultCode == RESULT_OK) {
            finish();
        }
        // Handled whatever the resultCode. Only the presence of returned data matters, so leaving
        // the chooser without a result changes nothing.
        if (requestCode == 6001) {
            if (data != null) {
                chargeFeeData = (ChargeFeeData) data.getSerializableExtra("chargefee");
                if (chargeFeeData != null) {
                    // The three price fields are replaced together, so they always come from the
                    // same choice.
                    charge_price = chargeFeeData.getGOODSBILLS();
                    sales_price = chargeFeeData.getGOODSPRICE();
                    goodscd = chargeFeeData.getGOODSCD();
                }
                charge_fee.setText(chargeFeeData.getGOODSBILLS() + "元");
                sale_price.setText(chargeFeeData.getGOODSPRICE() + "元");
                // The discount label stays hidden until a fee has been chosen.
                sale_off_tv.setVisibility(View.VISIBLE);

            }
        }

    }
}
