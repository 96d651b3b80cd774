/*
 * Collects a fuel-card top-up (card type, card number, holder name, holder phone and a chosen face
 * value) and submits it as a signed order request. The type and face value come from two chooser
 * screens, started for results 6003 and 6002, whose replies onActivityResult writes back into the
 * form and into chargeFeeData. The next button checks the fields in a fixed order and calls
 * request() only when all pass. A success reply becomes a ChargeGoosInfo passed to the order
 * confirmation screen. When that screen returns RESULT_OK, this screen finishes too.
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

public class RefueCardRechargeActivity extends BaseActivity {

    /**
     * Set only by a 6002 result in onActivityResult. request() reads its goods code, face value
     * and price, so a submission assumes a fee was chosen first.
     */
    private ChargeFeeData chargeFeeData = null;

    private TextView title_tv;
    private ImageView back;
    private Button next_btn;
    private TextView reful_card_type_tv;
    private EditText refue_card_num_et;
    private EditText refue_card_name_et;
    private EditText refue_card_phone_et;
    private TextView reful_card_pay_value_tv;
    private RelativeLayout reful_card_type_rl;
    private RelativeLayout reful_card_recharge_value_rl;
    private TextView rreful_card_charge_value_tv;

    private String sales_price = null;
    /**
     * Holds either the code "1" or "2" sent to the server or, right after a 6003 result, the raw
     * type label. Each click handler maps the label back to a code before using it.
     */
    private String card_type = null;
    private String card_num = null;
    private String card_name = null;
    private String card_phone = null;
    private String card_charge_value = null;

    /**
     * A new builder is made for every message, so this field only ever holds the most recent one.
     */
    private PromptDialog.Builder promptDialog;
    /**
     * Loaded from shared preferences at the start of every request() call rather than once at
     * startup.
     */
    private LoginResponseData responseData;

    @Override
    protected int getLayoutId() {
        return R.layout.refue_card_recharge;
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        next_btn = (Button) findViewById(R.id.btn_next);
        reful_card_type_tv = (TextView) findViewById(R.id.reful_card_type_tv_2);
        refue_card_num_et = (EditText) findViewById(R.id.reful_card_et);
        refue_card_name_et = (EditText) findViewById(R.id.reful_card_name_et);
        refue_card_phone_et = (EditText) findViewById(R.id.reful_card_phone_ev);
        reful_card_pay_value_tv = (TextView) findViewById(R.id.reful_card_pay_value_tv);
        reful_card_type_rl = (RelativeLayout) findViewById(R.id.reful_card_type_rl);
        reful_card_recharge_value_rl = (RelativeLayout) findViewById(R.id.reful_card_charge_value_rl);
        rreful_card_charge_value_tv = (TextView) findViewById(R.id.reful_card_charge_order_tv);
    }

    @Override
    protected void initData() {
        title_tv.setText("加油卡充值");
        back.setVisibility(View.VISIBLE);

        // Puts the cursor in the card number field when the screen opens.
        refue_card_num_et.requestFocus();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The chosen type label comes back through request code 6003 in onActivityResult.
        reful_card_type_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RefueCardRechargeActivity.this, RefueCardTypeChioceActivity.class), 6003);
            }
        });

        reful_card_recharge_value_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the first label to "1" and the second to "2". If the label matches neither,
                // card_type keeps its previous value. The code goes to the fee chooser with
                // chargeway 2, so the list offered can depend on the card type.
                if (reful_card_type_tv.getText().toString().trim().equals("中国石化")){
                    card_type = "1";
                }else if (reful_card_type_tv.getText().toString().trim().equals("中国石油")){
                    card_type = "2";
                }
                Intent intent = new Intent(RefueCardRechargeActivity.this, ChargeFeeChoiceActivity.class);
                intent.putExtra("chargeway",2);
                intent.putExtra("card_type",card_type);
                startActivityForResult(intent,6002);
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_num = refue_card_num_et.getText().toString().trim();
                if (reful_card_type_tv.getText().toString().trim().equals("中国石化")){
                    card_type = "1";
                }else if (reful_card_type_tv.getText().toString().trim().equals("中国石油")){
                    card_type = "2";
                }
                card_name = refue_card_name_et.getText().toString().trim();
                card_phone = refue_card_phone_et.getText().toString().trim();
                // The charge value is read from the price row. onActivityResult fills that row on
                // a 6002 result and clears it on a 6003 result, so an empty value means no fee has
                // been chosen since the last type change.
                card_charge_value = reful_card_pay_value_tv.getText().toString().trim();

                promptDialog = new PromptDialog.Builder(RefueCardRechargeActivity.this);
                promptDialog.setTitle("温馨提示");
                // The checks run in a fixed order, and the first failure shows a single dialog and
                // stops. For example, a name "A" passes the empty check but fails the
                // length-under-2 check, and a phone "12345" (length 5) fails the length-under-11
                // check. Only minimum lengths are checked, so longer values pass.
                if (TextUtils.isEmpty(card_num)){
                    promptDialog.setMessage("输入的加油卡号不允许为空!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    promptDialog.create().show();
                }else if (TextUtils.isEmpty(card_name)){
                    promptDialog.setMessage("输入的持卡人姓名不允许为空!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else if (!TextUtils.isEmpty(card_name) && card_name.length() < 2){
                    promptDialog.setMessage("请输入正确的姓名!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else if (TextUtils.isEmpty(card_phone)){
                    promptDialog.setMessage("输入的持卡人手机号不允许为空!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else if (!TextUtils.isEmpty(card_phone) && card_phone.length() < 11){
                    promptDialog.setMessage("请输入正确的手机号!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else if (TextUtils.isEmpty(card_charge_value)){
                    promptDialog.setMessage("请选择充值面值!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else {
                    request();
                }
            }
        });
    }

    @Override
    protected void request() {

        // The saved login supplies the phone number and token sent with the order.
        responseData = (LoginResponseData) sharePreference.getEntity("app",
                "LoginResponse", LoginResponseData.class);
        // Both the success and error listeners dismiss this progress indicator before showing
        // anything else.
        showProgress(this);
        // A LinkedHashMap keeps the parameters in the order they are put here.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties","brand"));
        params.put("bustyp", "FUELCARD");
        params.put("goodscd", chargeFeeData.getGOODSCD());
        // ordamt is the face value (GOODSBILLS) and payamt is the sale price (GOODSPRICE), the
        // same two values shown after a fee is chosen.
        params.put("ordamt",  chargeFeeData.getGOODSBILLS());
        params.put("payamt",  chargeFeeData.getGOODSPRICE());
        // The fuel card number travels under the key gameuserid.
        params.put("gameuserid", card_num);
        params.put("chargetype", card_type);
        params.put("gascardtel", card_phone);
        params.put("gascardname", card_name);
        params.put("token", responseData.getTOKEN());
        SignatureRequest request = new SignatureRequest<ChargeOrdeData>("http://203.0.113.52:8280/oblario/user/fuelcard",
                params, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData response) {
                dismissProgress();
                ChargeOrdeData chargeOrdeData = (ChargeOrdeData) response;
                // "00" is treated as success. Any other code shows the server's MESSAGE in a
                // dialog and leaves the form as it was.
                if (chargeOrdeData.getCODE().equals("00")){
                    ChargeGoosInfo chargeGoosInfo = new ChargeGoosInfo();
                    chargeGoosInfo.setOrdamt(chargeFeeData.getGOODSBILLS());
                    chargeGoosInfo.setPayamt(chargeFeeData.getGOODSPRICE());
                    // The card number is stored in the goods_type field, which the confirmation
                    // screen shows as the card number.
                    chargeGoosInfo.setGoods_type(card_num);
                    chargeGoosInfo.setChargeorde(chargeOrdeData.getORDNO());
                    chargeGoosInfo.setName(card_name);
                    chargeGoosInfo.setPhone_num(card_phone);
                    // The type is stored as the display label, not the numeric code, because the
                    // confirmation screen shows it as text.
                    chargeGoosInfo.setCard_type(reful_card_type_tv.getText().toString().trim());
                    Intent intent = new Intent(RefueCardRechargeActivity.this, RefueCardRechargeOrderActivity.class);
                    intent.putExtra("goods", chargeGoosInfo);
                    // Request code 105 ties this to onActivityResult, which finishes this screen
                    // when the confirmation screen reports RESULT_OK.
                    startActivityForResult(intent, 105);
                    Log.e("tag", chargeOrdeData.getORDNO() + "<<<<<");
                }else {
                    promptDialog = new PromptDialog.Builder(RefueCardRechargeActivity.this);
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
                promptDialog = new PromptDialog.Builder(RefueCardRechargeActivity.this);
                promptDialog.setTitle("温馨提示");
                // VolleyErrorHelper turns the network error into the text shown in the dialog.
                String s = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(s);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();
            }
        },RefueCardRechargeActivity.this);
        // The request is only built above; it is sent when it is handed to httpHelper here.
        httpHelper.special(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The order flow finished, so the form closes as well.
        if (requestCode == 105 && resultCode == -1){
            finish();
        }
        // The fee arrives in the "chargefee" extra. For example, a face value of 100 and a price
        // of 98 show as "100元" in the value row and "售价 : 98元" in the price row.
        if (requestCode == 6002 && data != null){
            chargeFeeData = (ChargeFeeData) data
                    .getSerializableExtra("chargefee");
            if (chargeFeeData != null){
                sales_price = chargeFeeData.getGOODSPRICE();
            }
            rreful_card_charge_value_tv.setText(chargeFeeData.getGOODSBILLS() + "元");
            reful_card_pay_value_tv.setText("售价 : " + chargeFeeData.getGOODSPRICE() + "元");
        }
        if (requestCode == 6003 && data != null){
            // The type chooser uses the same "chargefee" key but returns the label string. The
            // value and price rows are reset, so a face value must be chosen again for the new
            // type.
            card_type = data.getStringExtra("chargefee").toString();
            reful_card_type_tv.setText(card_type);
            rreful_card_charge_value_tv.setText("充值面额");
            reful_card_pay_value_tv.setText("");
        }
    }
}
