/*
 * Lists the payment units available for a city and bill type and returns the one the user taps.
 * request() runs from initView. It reads the "lifecity" and "paycode" extras and posts them with
 * the stored phone number and token. A successful reply fills dataList and the ListView through
 * setListDate. Tapping a row finishes with RESULT_OK and the chosen PaymentUnitInfo under
 * "payunit", while tapping the footer just closes the screen.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.adapter.PayUnitAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PaymentUnitData;
import com.oblario.mpos.bean.PaymentUnitInfo;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class LifePaymentUnitChoiceActivity extends BaseActivity{
    private ListView listview;
    /**
     * Backing list for the adapter. Server records are appended to it, so row positions index
     * straight into it.
     */
    private List<PaymentUnitInfo> dataList=new ArrayList<>();
    /**
     * Footer row inflated from the cancel layout. It closes the screen when tapped.
     */
    private View view;
    private LoginResponseData responseData;
    private PayUnitAdapter payUnitAdapter;
    private CityInfoData cityInfoData;
    private PromptDialog.Builder promptDialog;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popwindow_commen;
    }

    @Override
    protected void initView() {
        listview= (ListView) findViewById(R.id.charge_listview);
        view= LayoutInflater.from(this).inflate(R.layout.cancel_layout,null,false);
        // Kept hidden until units have arrived, so the cancel row is not shown under an empty
        // list.
        view.setVisibility(View.GONE);
        // Starts the unit query while the views are being set up, and the reply is handled
        // asynchronously.
        request();
    }

    @Override
    protected void initData() {
        // Added as a non-selectable footer after the data rows, so item clicks at positions 0 to
        // n-1 match dataList entries.
        listview.addFooterView(view,null,false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回选中的缴费单位
                Intent intent = new Intent();
                intent.putExtra("payunit",(Serializable) dataList.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no unit.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifePaymentUnitChoiceActivity.this.finish();
            }
        });

    }

    @Override
    protected void request() {
        responseData= (LoginResponseData) sharePreference.getEntity("app","LoginResponse", LoginResponseData.class);

        showProgress(this);
        LinkedHashMap<String,String> params=new LinkedHashMap<>();
        params.put("phonenum",responseData.getPHONENUM());
        params.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties","brand"));
        Intent intent = getIntent();
        if (intent != null){
            // The city and project code come from the caller, and getStringExtra("paycode") must
            // be present here.
            cityInfoData = (CityInfoData) intent.getSerializableExtra("lifecity");
            params.put("provcd",cityInfoData.getProvcd());
            params.put("citycd",cityInfoData.getCitycd());
            params.put("payprojectcd",intent.getStringExtra("paycode").toString());

        }
        params.put("token",responseData.getTOKEN());
        SignatureRequest<PaymentUnitData> request=new SignatureRequest<PaymentUnitData>("http://203.0.113.10:8280/oblario/user/querylifepayunitlist", params, PaymentUnitData.class, new Response.Listener<PaymentUnitData>() {
            @Override
            public void onResponse(PaymentUnitData response) {
                dismissProgress();
                PaymentUnitData data = response;
                // A CODE of "00" with a RECNUM of "0" shows nothing. The progress closes, the list
                // stays empty and the screen stays open.
                if (data.getCODE().equals("00")){
                    if (!data.getRECNUM().equals("0")){
                        // Appends to the existing list rather than replacing it, then refreshes
                        // the view and reveals the footer.
                        dataList.addAll(Arrays.asList(data.getREC()));
                        setListDate();
                        view.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A server refusal shows its MESSAGE, and confirming the dialog closes the
                    // screen without a result.
                    promptDialog = new PromptDialog.Builder(LifePaymentUnitChoiceActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(data.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LifePaymentUnitChoiceActivity.this.finish();

                        }
                    });

                    promptDialog.create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // Network errors are handled the same way and also close the screen once
                // confirmed.
                promptDialog = new PromptDialog.Builder(LifePaymentUnitChoiceActivity.this);
                promptDialog.setTitle("温馨提示");
                String str = VolleyErrorHelper.getMessage(error);
                promptDialog.setMessage(str);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LifePaymentUnitChoiceActivity.this.finish();

                    }
                });

                promptDialog.create().show();
            }
        },this);
        httpHelper.special(request);
    }
    /**
     * Builds the adapter over dataList on the first call and only notifies it on later calls. New
     * rows are appended to the same dataList object the adapter was built with.
     */
    private void setListDate(){
        if (payUnitAdapter==null){
            payUnitAdapter=new PayUnitAdapter(this,dataList);
            listview.setAdapter(payUnitAdapter);
        }else{
            payUnitAdapter.notifyDataSetChanged();
        }
    }
}
