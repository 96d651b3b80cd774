/*
 * Collects the details of one utility bill payment and looks up what is owed before opening the
 * purchase screen. The city and project code arrive in the launching intent. Picking a payment
 * unit comes back under code 6006, which stores the unit in payTypeInfo and sets request to 1 so
 * request() fetches the payment mode and product. The Next button checks its inputs, sets request
 * to 2 and queries the balance for the typed customer number, reusing paymodecd and payGoods from
 * the first query. If records are owed, the purchase screen opens under code 107, and its
 * RESULT_OK is passed back up as this screen closes.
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
import com.oblario.mpos.bean.ArrearsAmount;
import com.oblario.mpos.bean.ArrearsInfo;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PayGoods;
import com.oblario.mpos.bean.PayWayAndGoogs;
import com.oblario.mpos.bean.PaymentUnitInfo;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 功能描述：生活缴费缴费类型
 */

public class LifePaymentGoodsActivity extends BaseActivity {
    private TextView title_title,life_payment_city_tv;
    private ImageView back;
    private RelativeLayout payment_unit_rl;
    private TextView payment_uint_tv;//缴费单位
    private EditText customer_num_et;
    private Button btn_next;
    private String mposition;
    private String payprojectcd;
    private LoginResponseData responseData;
    /**
     * Selects which branch request() runs: 1 for the payment mode query after a unit is chosen, 2
     * for the balance query from the Next button.
     */
    private int request;
    private PromptDialog.Builder promptDialog;
    private CityInfoData cityInfoData = new CityInfoData();
    /**
     * Filled from the unit choice screen's result. Its province, city and unit codes feed the mode
     * query, and its unit code and name feed the balance query.
     */
    private PaymentUnitInfo payTypeInfo = new PaymentUnitInfo();
    /**
     * Stays null until a mode query returns code "00" with a record count other than "0". It is
     * sent in the balance query and passed on to the purchase screen.
     */
    private String paymodecd = null;
    /**
     * Replaced by the first product in the mode query's REC array. Its product code goes into the
     * balance query, and the whole object goes to the purchase screen as "goodsinfo".
     */
    private PayGoods payGoods = new PayGoods();
    private ArrearsInfo arrearsInfo = new ArrearsInfo();


    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.life_payment_goods;
    }

    @Override
    protected void initView() {
        title_title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        payment_unit_rl = (RelativeLayout) findViewById(R.id.payment_uint_rl);
        life_payment_city_tv = (TextView) findViewById(R.id.life_payment_city_tv);
        payment_uint_tv = (TextView) findViewById(R.id.payment_uint);
        customer_num_et = (EditText) findViewById(R.id.customer_num_et);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    protected void initData() {
        title_title.setText("水费");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
                // Both extras are read without a null check, so the launching screen has to supply
                // "lifecity" and "lifftype". The city fills the location label and the code picks
                // the title.
                cityInfoData = (CityInfoData) intent.getSerializableExtra("lifecity");
                payprojectcd = intent.getStringExtra("lifftype");
                life_payment_city_tv.setText(cityInfoData.getProvnm() +" " + cityInfoData.getCitynm());
                // The project code overrides the default title set above; any other code keeps
                // that default.
                if (payprojectcd.equals("c2670")){
                    title_title.setText("水费");
                }else if (payprojectcd.equals("c2680")){
                    title_title.setText("电费");
                }else if (payprojectcd.equals("c2681")){
                    title_title.setText("燃气费");
                }
        }

        payment_unit_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //缴费单位
                Intent intent = new Intent(LifePaymentGoodsActivity.this, LifePaymentUnitChoiceActivity.class);
                intent.putExtra("lifecity",cityInfoData);
                intent.putExtra("paycode",payprojectcd);
                // The chosen unit comes back in onActivityResult under this same 6006 code.
                startActivityForResult(intent, 6006);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一步
                promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // Each click builds a fresh dialog. The customer number is checked first, then the
                // unit label, which is only filled once a unit with both a name and a code has
                // been chosen.
                if (TextUtils.isEmpty(customer_num_et.getText().toString())){
                    promptDialog.setMessage("客户编号不允许为空!");
                    promptDialog.create().show();
                }else if (TextUtils.isEmpty(payment_uint_tv.getText().toString())){
                    promptDialog.setMessage("请选择缴费单位!");
                    promptDialog.create().show();
                }else {
                    // Setting the field before calling request() is what routes the call to the
                    // balance query.
                    request = 2;
                    request();
                }
            }
        });


    }

    @Override
    protected void request() {
        // Login data is reloaded from shared preferences on each call; its phone number and token
        // go into both queries.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        switch (request) {
            case 1:
                showProgress(this);
                // Both queries send the phone number, the brand read from propert.properties and
                // the token. LinkedHashMap keeps the parameters in insertion order.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("phonenum", responseData.getPHONENUM());
                params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                params.put("provcd", payTypeInfo.getProvcd());
                params.put("citycd", payTypeInfo.getCitycd());
                params.put("payprojectcd",payprojectcd);
                params.put("payunitcd",payTypeInfo.getPayunitcd());
                params.put("token", responseData.getTOKEN());
                Log.e("tag", "http://203.0.113.1:8280/oblario/user/querylifepaymodelist");
                // Inside this case, the local named request shadows the int field of the same
                // name. The SignatureRequest object is what httpHelper.special sends.
                SignatureRequest<PayWayAndGoogs> request = new SignatureRequest<PayWayAndGoogs>("http://203.0.113.1:8280/oblario/user/querylifepaymodelist", params, PayWayAndGoogs.class,
                        new Response.Listener<PayWayAndGoogs>() {
                            @Override
                            public void onResponse(PayWayAndGoogs data) {
                                dismissProgress();
                                PayWayAndGoogs payWayAndGoogs = data;
                                // A response without a CODE is ignored once the progress indicator
                                // is gone. "00" means success; any other code shows the server
                                // MESSAGE.
                                if (payWayAndGoogs.getCODE() != null) {
                                    if (payWayAndGoogs.getCODE().equals("00")) {

                                        // With a record count of "0", the hint, mode and product
                                        // keep their previous values.
                                        if (!payWayAndGoogs.getRECNUM().equals("0")) {
                                            customer_num_et.setHint("请输入" + payWayAndGoogs.getPAYMODENM());
                                            paymodecd = payWayAndGoogs.getPAYMODECD();
                                            // Only the first record is used; for example, with
                                            // three products in REC the first one becomes
                                            // payGoods.
                                            payGoods = Arrays.asList(payWayAndGoogs.getREC()).get(0);

                                        }
                                    } else {
                                        promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                                        promptDialog.setTitle("温馨提示");
                                        promptDialog.setMessage(payWayAndGoogs.getMESSAGE());
                                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        promptDialog.create().show();
                                    }
                                }
                            }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissProgress();
                                promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                                promptDialog.setTitle("温馨提示");
                                String str = VolleyErrorHelper.getMessage(volleyError);
                                promptDialog.setMessage(str);
                                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On a network error in either query, confirming the
                                        // dialog closes this whole screen, not just the dialog.
                                        finish();
                                    }
                                });
                                promptDialog.create().show();
                            }
                        }, LifePaymentGoodsActivity.this);
                httpHelper.special(request);
                break;
            case 2:
                showProgress(this);
                LinkedHashMap<String, String> params1 = new LinkedHashMap<>();
                params1.put("phonenum", responseData.getPHONENUM());
                params1.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                // Unlike the mode query, the balance query sends the province and city names from
                // cityInfoData rather than the unit's codes.
                params1.put("provnm", cityInfoData.getProvnm());
                params1.put("citynm", cityInfoData.getCitynm());
                params1.put("payprojectcd",payprojectcd);
                params1.put("payunitcd", payTypeInfo.getPayunitcd());
                params1.put("payunitnm", payTypeInfo.getPayunitnm());
                params1.put("paymodecd",paymodecd);
                // The account is the raw text typed into the customer number field.
                params1.put("account",customer_num_et.getText().toString());
                params1.put("productcd",payGoods.getProductcd());
                params1.put("token", responseData.getTOKEN());
                Log.e("tag", "http://203.0.113.1:8280/oblario/user/querylifebalanceinfo");
                SignatureRequest<ArrearsAmount> request1 = new SignatureRequest<ArrearsAmount>("http://203.0.113.1:8280/oblario/user/querylifebalanceinfo", params1, ArrearsAmount.class,
                        new Response.Listener<ArrearsAmount>() {
                            @Override
                            public void onResponse(ArrearsAmount data) {
                                dismissProgress();
                                ArrearsAmount arrearsAmount = data;
                                if (arrearsAmount.getCODE().equals("00")) {
                                    // A record count of "0" means nothing is owed for this
                                    // customer number, so only a notice is shown and the screen
                                    // stays open.
                                    if (arrearsAmount.getRECNUM() == "0" || arrearsAmount.getRECNUM().equals("0")) {
                                        promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                                        promptDialog.setTitle("温馨提示");
                                        promptDialog.setMessage("该客户编号暂无欠费信息!");
                                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        promptDialog.create().show();
                                    }else {
                                        // Everything the purchase screen needs travels as extras:
                                        // the product, the server-returned account and user code,
                                        // the unit, project code, city, mode and the owed records.
                                        Intent life_intent = new Intent(LifePaymentGoodsActivity.this, LifePaymentPurchasActivity.class);
                                        life_intent.putExtra("goodsinfo",payGoods);
                                        life_intent.putExtra("account",arrearsAmount.getACCOUNT());
                                        life_intent.putExtra("usercode",arrearsAmount.getUSERCODE());
                                        life_intent.putExtra("payunit",payTypeInfo);
                                        life_intent.putExtra("payprojectcd",payprojectcd);
                                        life_intent.putExtra("cityInfoData",cityInfoData);
                                        life_intent.putExtra("paymodecd",paymodecd);
                                        List<ArrearsInfo> listarrears = new ArrayList<>();
                                        listarrears = Arrays.asList(arrearsAmount.getREC());
                                        // The list built by Arrays.asList over REC is
                                        // Serializable, which lets it go through this putExtra
                                        // overload.
                                        life_intent.putExtra("listarrears", (Serializable) listarrears);
                                        startActivityForResult(life_intent,107);
                                    }

                                } else {
                                    promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                                    promptDialog.setTitle("温馨提示");
                                    promptDialog.setMessage(arrearsAmount.getMESSAGE());
                                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On a business error, confirming the dialog also
                                            // clears the customer number field.
                                            customer_num_et.setText("");
                                            dialog.dismiss();
                                        }
                                    });
                                    promptDialog.create().show();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissProgress();
                                promptDialog = new PromptDialog.Builder(LifePaymentGoodsActivity.this);
                                promptDialog.setTitle("温馨提示");
                                String str = VolleyErrorHelper.getMessage(volleyError);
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
                        }, LifePaymentGoodsActivity.this);
                httpHelper.special(request1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the purchase finishes with RESULT_OK, this screen reports RESULT_OK to its own
        // caller and closes, so the flow unwinds step by step.
        if (requestCode ==  107 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
        // Any 6006 result that carries data replaces payTypeInfo, whatever its result code.
        if (requestCode == 6006 && data != null){
            payTypeInfo = (PaymentUnitInfo) data.getSerializableExtra("payunit");
            // The label only changes when the unit has both a name and a code; otherwise it keeps
            // its earlier text.
            if (!TextUtils.isEmpty(payTypeInfo.getPayunitnm()) && !TextUtils.isEmpty(payTypeInfo.getPayunitcd())){
                payment_uint_tv.setText(payTypeInfo.getPayunitnm());
            }
            // The mode query runs after every unit result with data, so changing the unit
            // refreshes paymodecd and payGoods.
            request = 1;
            request();
        }
    }
}
