/*
 * Shows one household's water, electricity or gas bill, chosen by the payprojectcd extra, and
 * submits a life-payment order for it. initData reads the caller's extras, fills the labels from
 * the selected ArrearsInfo and wires the buttons. When several arrears records arrive, the user
 * picks one in AmountArrearsListActivity, and onActivityResult swaps it into arrearsInfo and
 * redraws the same rows. Tapping next settles the amount in purcharse_eletricity and calls
 * request(), which posts the order and on success opens LifePaymentOrderActivity. A RESULT_OK from
 * that order screen is passed on to this screen's caller before it closes.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.oblario.mpos.bean.ArrearsInfo;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PayGoods;
import com.oblario.mpos.bean.PaymentUnitInfo;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 缴费待购买页面
 */
public class LifePaymentPurchasActivity extends BaseActivity {
    private LoginResponseData responseData;
    private TextView title_title;
    private ImageView back;
    private TextView need_pay_aount_tv;//需要缴费金额Tv
    private TextView name_tv;//姓名
    private TextView customer_num_tv;//客户编号
    private TextView pay_uint_tv;//缴费单位
    private TextView customer_address_tv;//客户地址
    private TextView balance_aoumt_tv;//欠费金额Tv
    private TextView blance_month;//欠费月份

    private ImageView payleft_src_iv;//最左边的UI图
    private TextView payment_way_tv;//当缴电费时要调用

    private RelativeLayout banlance_month_rl;//欠费月份RL
    private RelativeLayout arreas_amounts_rl;
    private RelativeLayout balance_address_rl;

    private EditText need_pay_et;//需要缴费金额Et
    private Button btn_next;
    private String payprojectcd;//缴费类型
    private CityInfoData cityInfoData = new CityInfoData();
    private PaymentUnitInfo payTypeInfo = new PaymentUnitInfo();
    private PromptDialog.Builder promptDialog;
    private PayGoods payGoods = new PayGoods();
    /**
     * The arrears record that is shown and submitted. It starts as an empty placeholder, is taken
     * from the list when the list holds exactly one entry, and is replaced by the record the
     * picker returns for request code 6007.
     */
    private ArrearsInfo arrearsInfo = new ArrearsInfo();
    private String pay_aoumt;
    /**
     * Replaced by the "listarrears" extra in initData, so it can end up null when the caller sent
     * no list.
     */
    private List<ArrearsInfo> arrearsInfoList = new ArrayList<ArrearsInfo>();
    private String account;//户号
    private int request;
    /**
     * Amount sent as payamt. It holds the selected record's balance, or the typed value when the
     * input field is still visible at submit time.
     */
    private String purcharse_eletricity;//电，水，气的欠费金额
    private String paymodecd;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.life_payment_purchase;
    }

    @Override
    protected void initView() {
        //标题栏
        title_title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        need_pay_aount_tv = (TextView) findViewById(R.id.need_pay_tv);
        name_tv = (TextView) findViewById(R.id.balance_name_tv);
        customer_num_tv = (TextView) findViewById(R.id.balance_code_tv);
        pay_uint_tv = (TextView) findViewById(R.id.balance_unit_tv);
        customer_address_tv = (TextView) findViewById(R.id.balance_address_tv);
        balance_aoumt_tv = (TextView) findViewById(R.id.balance_amount_tv);
        blance_month = (TextView) findViewById(R.id.balance_month_tv);

        payleft_src_iv = (ImageView) findViewById(R.id.payleft_src);

        payment_way_tv = (TextView) findViewById(R.id.payment_way_tv);

        banlance_month_rl = (RelativeLayout) findViewById(R.id.banlance_month_rl);
        arreas_amounts_rl = (RelativeLayout) findViewById(R.id.arreas_amounts_rl);
        balance_address_rl = (RelativeLayout) findViewById(R.id.balance_address_rl);

        need_pay_et = (EditText) findViewById(R.id.need_pay_et);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData() {

        // Default title. It is overwritten below when payprojectcd matches one of the known codes.
        title_title.setText("水费");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifePaymentPurchasActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null){
            payprojectcd = intent.getStringExtra("payprojectcd");
            arrearsInfoList = (List<ArrearsInfo>) intent.getSerializableExtra("listarrears");
            if (arrearsInfoList != null){
                // A single record is selected at once. With two or more, the arrears row opens the
                // picker instead. A null or empty list leaves the placeholder record in place.
                if (arrearsInfoList.size() == 1){
                    arrearsInfo = arrearsInfoList.get(0);
                }else if (arrearsInfoList.size() > 1){
                    arreas_amounts_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the "please select" hints before the picker opens, so they no
                            // longer show while a choice is pending.
                            balance_aoumt_tv.setHint("");
                            need_pay_aount_tv.setHint("");
                            Intent intent = new Intent(LifePaymentPurchasActivity.this, AmountArrearsListActivity.class);
                            intent.putExtra("arrearsamount", (Serializable) arrearsInfoList);
                            startActivityForResult(intent, 6007);
                        }
                    });
                }
            }
            // Maps the project code to a title and icon: "c2670" water, "c2680" electricity,
            // "c2681" gas. Electricity also relabels the amount row and hides the month row. The
            // paymentday check further down runs later, so it can show that row again.
            if (payprojectcd.equals("c2670")){
                title_title.setText("水费");
                payleft_src_iv.setImageResource(R.mipmap.water_ic);

            }else if (payprojectcd.equals("c2680")){
                title_title.setText("电费");
                payment_way_tv.setText("购电金额");
                payleft_src_iv.setImageResource(R.mipmap.electricity_ic);
                banlance_month_rl.setVisibility(View.GONE);

            }else if (payprojectcd.equals("c2681")){
                title_title.setText("燃气费");
                payleft_src_iv.setImageResource(R.mipmap.gas_ic);
            }
            payGoods = (PayGoods) intent.getSerializableExtra("goodsinfo");
            account = intent.getStringExtra("account");
            cityInfoData = (CityInfoData) intent.getSerializableExtra("cityInfoData");

            payTypeInfo = (PaymentUnitInfo) intent.getSerializableExtra("payunit");

            paymodecd = intent.getStringExtra("paymodecd");
            //把数据设置到下边
            if(!TextUtils.isEmpty(arrearsInfo.getAccountnm())){
                name_tv.setText(arrearsInfo.getAccountnm());
            }
            if (!TextUtils.isEmpty(account)) {
                customer_num_tv.setText(account);
            }
            if (!TextUtils.isEmpty(payTypeInfo.getPayunitnm())) {
                pay_uint_tv.setText(payTypeInfo.getPayunitnm());
            }
            // Initial payamt. It is updated again on submit if the user typed an amount.
            purcharse_eletricity = arrearsInfo.getBalance();
            if (TextUtils.isEmpty(arrearsInfo.getAddress())){
                balance_address_rl.setVisibility(View.GONE);
            }else {
                customer_address_tv.setText(arrearsInfo.getAddress());
                balance_address_rl.setVisibility(View.VISIBLE);
            }
            // With no balance, the hints prompt the user to pick a record. With a balance of zero
            // or more, the fixed text replaces the input field: a balance of "35.50" shows "需缴
            // 35.50 元" and "35.50元". A negative balance leaves the field visible for a typed
            // amount. Float.parseFloat throws if the balance is not numeric.
            if (TextUtils.isEmpty(arrearsInfo.getBalance())){
                balance_aoumt_tv.setHint("请选择欠费金额");
                need_pay_aount_tv.setHint("请选择下面欠费金额");
            }else{
                if (Float.parseFloat(arrearsInfo.getBalance()) >= 0)
                {
                    need_pay_aount_tv.setVisibility(View.VISIBLE);
                    need_pay_et.setVisibility(View.GONE);
                    need_pay_aount_tv.setText("需缴 " + arrearsInfo.getBalance() + " 元");
                    balance_aoumt_tv.setText(arrearsInfo.getBalance() + "元");
                }
            }
            if (TextUtils.isEmpty(arrearsInfo.getPaymentday())){
                banlance_month_rl.setVisibility(View.GONE);
            }else{
                blance_month.setText(arrearsInfo.getPaymentday());
                banlance_month_rl.setVisibility(View.VISIBLE);
            }

            // Keeps at most two digits after the decimal point in the typed amount.
            need_pay_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable edt) {
                    String temp = edt.toString();

                    // 小数点后最多保留两位
                    int posDot = temp.indexOf(".");
                    // posDot > 0 skips text that begins with a dot. For "12.345", posDot is 2, the
                    // length is 6 and 6-2-1 = 3, so delete(5, 6) drops the last digit. Because an
                    // edit made here fires afterTextChanged again, longer pasted tails are trimmed
                    // one character per pass.
                    if (posDot > 0) {
                        if (temp.length() - posDot - 1 > 2) {
                            edt.delete(posDot + 3, posDot + 4);
                        }
                    }
                }
            });
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog = new PromptDialog.Builder(LifePaymentPurchasActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // Blocks submission until some arrears record with a balance has been chosen.
                if (TextUtils.isEmpty(arrearsInfo.getBalance())) {
                    promptDialog.setMessage("请选择欠费金额");
                    promptDialog.create().show();
                    return;
                }
                // The input field is visible only when the balance was negative, and in that case
                // the typed text becomes payamt.
                if (need_pay_et.getVisibility() == View.VISIBLE) {
                    purcharse_eletricity = need_pay_et.getText().toString();
                }
                request();
            }
        });

    }

    @Override
    protected void request() {
        // The login response stored in shared preferences supplies the phone number and token for
        // the request.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        showProgress(this);
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("phonenum", responseData.getPHONENUM());
        param.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        param.put("bustyp", "LIFEPAYMENT");
        param.put("cardid",payGoods.getProductcd());//产品编码
        param.put("payamt", purcharse_eletricity);//充值金额等于欠费金额
        param.put("provid", cityInfoData.getProvcd());//省编码
        param.put("cityid", cityInfoData.getCitycd());//市编码
        param.put("chargetype", payprojectcd);//缴费类型
        param.put("chargecompanycode", payTypeInfo.getPayunitcd());//缴费单位
        // Paymentday and contractno are sent only when the chosen record has them.
        if (arrearsInfo.getPaymentday() != null){
            param.put("paymentday", arrearsInfo.getPaymentday());
        }
        if (arrearsInfo.getContractno() != null){
            param.put("contractno", arrearsInfo.getContractno());
        }
        param.put("gameuserid", account);//户号
        param.put("paymodeid",paymodecd);
        param.put("token", responseData.getTOKEN());
        Log.e("tag", "http://203.0.113.10:8280/oblario/user/querylifebalanceinfo");
        SignatureRequest<ChargeOrdeData> request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/lifepayment", param, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData response) {
                dismissProgress();
                ChargeOrdeData chargeOrdeData = response;
                // A CODE of "00" means the order was created. The returned order number and all
                // the collected selections are handed to the order screen.
                if (chargeOrdeData.getCODE().equals("00")) {
                    Log.e("tag",chargeOrdeData.getORDNO());
                    Intent life_intent = new Intent(LifePaymentPurchasActivity.this, LifePaymentOrderActivity.class);
                    life_intent.putExtra("goodsinfo", payGoods);
                    life_intent.putExtra("arrearsInfo",arrearsInfo);//传递欠费月份给生成订单页面
                    life_intent.putExtra("account", account);
                    life_intent.putExtra("payunit", payTypeInfo);
                    life_intent.putExtra("payprojectcd", payprojectcd);
                    life_intent.putExtra("cityInfoData", cityInfoData);
                    life_intent.putExtra("orderno", chargeOrdeData.getORDNO());
                    life_intent.putExtra("payprojectcd", payprojectcd);
                    life_intent.putExtra("pay_aoumt",purcharse_eletricity);
                    // Request code 107 is handled in onActivityResult, which finishes this screen
                    // on success.
                    startActivityForResult(life_intent, 107);
                } else {
                    // A server refusal shows its MESSAGE. Confirming the dialog closes this
                    // screen.
                    promptDialog = new PromptDialog.Builder(LifePaymentPurchasActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(chargeOrdeData.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LifePaymentPurchasActivity.this.finish();

                        }
                    });

                    promptDialog.create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();

                // Network failures are shown through VolleyErrorHelper's message, and confirming
                // the dialog closes this screen as well.
                promptDialog = new PromptDialog.Builder(LifePaymentPurchasActivity.this);
                promptDialog.setTitle("温馨提示");
                String str = VolleyErrorHelper.getMessage(error);
                promptDialog.setMessage(str);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LifePaymentPurchasActivity.this.finish();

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
        // Passes the order screen's success back to this screen's caller, so the whole purchase
        // flow unwinds.
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Picker result. When the picker closes without returning data, nothing changes.
        if ( requestCode == 6007 && data != null)
        {
            //欠费返回信息  欠费金额  欠费月份  地址
            arrearsInfo = (ArrearsInfo) data.getSerializableExtra("arrearsinfo");
            Log.e("tag", String.valueOf(arrearsInfo.getPaymentday()));
            balance_aoumt_tv.setText(arrearsInfo.getBalance() + "元");
            purcharse_eletricity = arrearsInfo.getBalance();
            // Mirrors initData's display rules, except that it does not reset the hints. The
            // balance must parse as a float here.
            if (Float.parseFloat(arrearsInfo.getBalance()) >= 0){
                need_pay_aount_tv.setVisibility(View.VISIBLE);
                need_pay_et.setVisibility(View.GONE);
                need_pay_aount_tv.setText("需缴" + arrearsInfo.getBalance() + " 元");
            }
            if (TextUtils.isEmpty(arrearsInfo.getPaymentday())){
                banlance_month_rl.setVisibility(View.GONE);
            }else{
                blance_month.setText(arrearsInfo.getPaymentday());
                banlance_month_rl.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(arrearsInfo.getAddress())){
                balance_address_rl.setVisibility(View.GONE);
            }else {
                customer_address_tv.setText(arrearsInfo.getAddress());
                balance_address_rl.setVisibility(View.VISIBLE);
            }
        }

    }
}
