/*
 * Lets the user pick a province and then a city for a utility bill, then asks the server about
 * water, electricity or gas payment there. Picking opens LifePaymentCityListActivity twice in a
 * row: the province result (request code 6005) at once opens the city list (6004), and each result
 * replaces cityInfoData. A tile click checks that both names are shown, records the bill kind in
 * requetid and calls request(). That sends the login phone number and token, the brand, the
 * province and city codes and a project code. On CODE "00" the same requetid picks the project
 * code passed with cityInfoData to LifePaymentGoodsActivity, and a RESULT_OK from that screen
 * closes this one.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LifePayTypeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;

import java.util.LinkedHashMap;

/**
 * 生活缴费界面
 */

public class LifePaymentActivity extends BaseActivity {

    private TextView title_title;

    private ImageView back;

    private RelativeLayout electricity_rl;
    private RelativeLayout water_rl;
    private RelativeLayout gas_bill_rl;

    /*地区选择*/
    private LinearLayout life_payment_city_ll;
    /*请选择上方地区展示*/
    private TextView prov_tv;
    /*市级数据展示*/
    private TextView city_tv;

    //提示框
    private PromptDialog.Builder promptDialog;

    /**
     * Starts as an empty object and is replaced by each city-list result. Its province and city
     * codes are sent by request(), and the whole object is passed to the goods screen.
     */
    private CityInfoData cityInfoData = new CityInfoData();

    /**
     * Reloaded from shared preferences on every request() rather than once when the screen opens.
     */
    private LoginResponseData responseData;
    /*保存省级名字*/
    private String provincenm = null;

    /*标记点击生活缴费类型
    * 1为水费
    * 2为电费
    * 3为燃气费
    * */
    private int requetid;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.life_payment;
    }

    @Override
    protected void initView() {
        title_title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        electricity_rl = (RelativeLayout) findViewById(R.id.electricity_rl);
        water_rl = (RelativeLayout) findViewById(R.id.water_rl);
        gas_bill_rl = (RelativeLayout) findViewById(R.id.gas_bill_rl);
        /*绑定ID*/
        life_payment_city_ll = (LinearLayout) findViewById(R.id.life_payment_city_ll);
        prov_tv = (TextView) findViewById(R.id.life_payment_prov_tv);
        city_tv = (TextView) findViewById(R.id.life_payment_city_tv);
    }

    /**
     * 跳转选择城市列表
     *
     * @param citytype
     * @param state
     * @param code
     */
    private void startCitySelect(String citytype, final int state, String code) {
        // citytype chooses the list: "0" with a null code for provinces, "1" with the province
        // code for its cities. state comes back as requestCode in onActivityResult.
        Intent city_intent = new Intent(LifePaymentActivity.this, LifePaymentCityListActivity.class);
        city_intent.putExtra("citytype", citytype);
        city_intent.putExtra("citycode", code);
        startActivityForResult(city_intent, state);
    }

    @Override
    protected void initData() {
        title_title.setText("生活缴费");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        life_payment_city_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area row always starts again from the province list, so changing the
                // province also forces a new city choice.
                startCitySelect("0", 6005, null);
            }
        });

        // One builder is shared by the three tile listeners, which set only the message before
        // each create(). The response paths later put new builders, with the same title and OK
        // button, in this field, and the tiles then reuse whichever one was assigned last.
        promptDialog = new PromptDialog.Builder(LifePaymentActivity.this);
        promptDialog.setTitle("温馨提示");
        promptDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });

        /*标记点击*/
        water_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard checks the displayed names, not cityInfoData. prov_tv is filled only
                // when a result has both a province name and code, and city_tv is emptied whenever
                // a new province is picked.
                if (TextUtils.isEmpty(prov_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在省份");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(city_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在城市");
                    promptDialog.create().show();
                } else {
                    // requetid must be set before request(), because both the parameter switch and
                    // the response switch read it.
                    requetid = 1;
                    request();
                }
            }
        });
        electricity_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(prov_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在省份");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(city_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在城市");
                    promptDialog.create().show();
                } else {
                    requetid = 2;
                    request();
                }
            }
        });
        gas_bill_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(prov_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在省份");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(city_tv.getText().toString())) {
                    promptDialog.setMessage("请选择生活缴费所在城市");
                    promptDialog.create().show();
                } else {
                    requetid = 3;
                    request();
                }
            }
        });
    }

    @Override
    protected void request() {
        // The phone number and token come from the login response stored under
        // "app"/"LoginResponse".
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        showProgress(LifePaymentActivity.this);
        // A LinkedHashMap keeps the parameters in insertion order: phonenum, brand, provcd,
        // citycd, payprojectcd, token.
        LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
        params2.put("phonenum", responseData.getPHONENUM());
        params2.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params2.put("provcd", cityInfoData.getProvcd());
        params2.put("citycd", cityInfoData.getCitycd());
        // With requetid outside 1 to 3 no payprojectcd is added; the tile listeners only ever set
        // 1, 2 or 3.
        switch (requetid) {
            case 1:
                /*以下为2670所需参数*/
                params2.put("payprojectcd", "c2670");
                break;
            case 2:
                /*以下为2680所需参数*/
                params2.put("payprojectcd", "c2680");
                break;
            case 3:
                /*以下为2681所需参数*/
                params2.put("payprojectcd", "c2681");
                break;
        }
        params2.put("token", responseData.getTOKEN());
        // The reply is parsed into LifePayTypeData, and both the success and error listeners
        // dismiss the progress shown above.
        SignatureRequest request2 = new SignatureRequest<LifePayTypeData>("http://203.0.113.10:8280/oblario/user/querylifepayprojectlist",
                params2, LifePayTypeData.class, new Response.Listener<LifePayTypeData>() {
            @Override
            public void onResponse(LifePayTypeData lifePayTypeData) {
                dismissProgress();
                // A null reply only dismisses the progress; no screen or dialog follows.
                if (lifePayTypeData != null) {
                    // "00" is the success code; any other code shows the server's MESSAGE text in
                    // a new dialog.
                    if (lifePayTypeData.getCODE().equals("00")) {
                        // requetid is read again when the reply arrives, so the goods screen opens
                        // for the last tile tapped, with the same project code that was sent.
                        switch (requetid) {
                            case 1:
                                Intent life_intent = new Intent(LifePaymentActivity.this, LifePaymentGoodsActivity.class);
                                life_intent.putExtra("lifecity", cityInfoData);
                                life_intent.putExtra("lifftype", "c2670");
                                // Request code 107 is the one onActivityResult checks to close
                                // this screen when the goods screen returns RESULT_OK.
                                startActivityForResult(life_intent, 107);
                                break;
                            case 2:
                                Intent electricity_intent = new Intent(LifePaymentActivity.this, LifePaymentGoodsActivity.class);
                                electricity_intent.putExtra("lifecity", cityInfoData);
                                electricity_intent.putExtra("lifftype", "c2680");
                                startActivityForResult(electricity_intent, 107);
                                break;
                            case 3:
                                Intent gas_intent = new Intent(LifePaymentActivity.this, LifePaymentGoodsActivity.class);
                                gas_intent.putExtra("lifecity", cityInfoData);
                                gas_intent.putExtra("lifftype", "c2681");
                                startActivityForResult(gas_intent, 107);
                                break;
                        }
                    } else {
                        promptDialog = new PromptDialog.Builder(LifePaymentActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage(lifePayTypeData.getMESSAGE());
                        promptDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }
                                });
                        promptDialog.create().show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(LifePaymentActivity.this);
                promptDialog.setTitle("温馨提示");
                // The dialog shows the Volley error's own message text.
                promptDialog.setMessage(volleyError.getMessage());
                promptDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();
                            }
                        });
                promptDialog.create().show();
            }
        }, LifePaymentActivity.this);
        httpHelper.special(request2);
    }

    /**
     * 处理城市选择与缴费页面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the goods screen closes this screen; the checks below use other request
        // codes, so they cannot also match.
        if (resultCode == RESULT_OK && requestCode == 107) {
            finish();
        }

        // A province result replaces cityInfoData, keeps its name in provincenm, clears the old
        // city and opens the city list for that province at once. Without result data nothing
        // changes and no city list opens.
        if (requestCode == 6005 && data != null) {
            cityInfoData = (CityInfoData) data.getSerializableExtra("cityinfo");
            /** 保存省级名字 */
            provincenm = cityInfoData.getProvnm();
            if (!TextUtils.isEmpty(cityInfoData.getProvnm()) && !TextUtils.isEmpty(cityInfoData.getProvcd())) {
                prov_tv.setText(cityInfoData.getProvnm());
            }
            city_tv.setText("");
            // The city list is opened with the chosen province code, and its result arrives with
            // request code 6004.
            startCitySelect("1", 6004, cityInfoData.getProvcd());
        }

        if (requestCode == 6004 && data != null) {
            // The city result replaces the whole object, so the province name saved at the
            // province step is written back into it before it is shown or passed on.
            cityInfoData = (CityInfoData) data.getSerializableExtra("cityinfo");
            /** 恢复省级名字 */
            cityInfoData.setProvnm(provincenm);
            if (!TextUtils.isEmpty(cityInfoData.getCitycd()) && !TextUtils.isEmpty(cityInfoData.getCitynm())) {
                // The city name is shown with a leading space, and only when the result has both a
                // city code and a city name.
                city_tv.setText(" " + cityInfoData.getCitynm());
            }
            // Any compound drawables on city_tv are removed once a city result arrives.
            city_tv.setCompoundDrawables(null, null, null, null);
        }

    }
}
