/*
 * Shows a tappable list of either provinces or cities for bill payment and hands the chosen entry
 * back to the caller. The "citytype" extra picks the mode: "0" loads provinces, and any other
 * value loads the cities of the province whose code arrives as "citycode". initData sets the title
 * and requestId, then request() sends one signed query carrying the saved login's phone number and
 * token. A response with code "00" fills a list through setListDate and enables row taps; any
 * other code, or a network error, shows a prompt dialog and leaves the list empty. A tap returns
 * the row as the "cityinfo" extra with result -1 and closes the screen.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.adapter.LifePaymentCityAdater;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LifeCityData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 生活缴费省份 城市信息list页面
 */
public class LifePaymentCityListActivity extends BaseActivity {

    private ListView mList = null;
    private ImageView back;
    private TextView title_title;
    private LoginResponseData responseData;
    /**
     * Rows from the province query; the adapter keeps this exact list, so the list is only
     * appended to, never replaced.
     */
    private List<CityInfoData> list =new ArrayList<CityInfoData>();
    private PromptDialog.Builder promptDialog;
    private LifePaymentCityAdater lifePaymentCityAdater;
    /**
     * Rows from the city query, kept apart from the province rows; the field for the chosen mode
     * is the one handed to the adapter.
     */
    private List<CityInfoData>list_city=new ArrayList<CityInfoData>();
    /**
     * Chooses the branch in request() and is also passed to the adapter, so it must be set before
     * request() runs.
     */
    private int requestId; //1省份查询  2城市查询
    /**
     * Province code sent as "provcd" in the city query; it stays null in province mode, where it
     * is not sent.
     */
    private String prvoicevd=null;
    @Override
    protected void getMessage(Message msg) {


    }

    @Override
    protected int getLayoutId() {

        // The layout must supply the title_title, title_iv_back and list views that initView looks
        // up.
        return R.layout.simple_list;
    }

    @Override
    protected void initView() {

        title_title= (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        mList = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            // The "citytype" extra must be present, because equals is called directly on the value
            // that is read.
            if((intent.getStringExtra("citytype")).equals("0")){
                title_title.setText("生活缴费所在省份");
                requestId=1;
                Log.e("tag",intent.getStringExtra("citytype"));
                request();
            }else{
                title_title.setText("生活缴费所在城市");
                // In city mode the province code comes from the "citycode" extra and is sent later
                // in the city query.
                prvoicevd=intent.getStringExtra("citycode");
                requestId=2;
                request();
            }
        }
        // The back button finishes without calling setResult, so the caller receives the default
        // cancelled result and no "cityinfo".
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {
        // Login data is read again on every call; its phone number and token are sent with both
        // queries, so a login must already be saved under "app"/"LoginResponse".
        responseData=(LoginResponseData) sharePreference.getEntity("app",
                "LoginResponse", LoginResponseData.class);
        switch (requestId){
            case 1:
                // A LinkedHashMap keeps the parameters in insertion order (phonenum, brand, token)
                // when they are handed to SignatureRequest.
                LinkedHashMap<String,String>params=new LinkedHashMap<String, String>();
                params.put("phonenum",responseData.getPHONENUM());
                params.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                params.put("token",responseData.getTOKEN());
                // The progress indicator appears before sending; both the success and the error
                // listener dismiss it first.
                showProgress(this);
                Log.e("tag", "已添加银行卡查询http://203.0.113.10:8280/oblario/user/querylifeprovlist");
                SignatureRequest request= new SignatureRequest<LifeCityData>(
                        "http://203.0.113.10:8280/oblario/user/querylifeprovlist",
                        params,
                        LifeCityData.class,
                        new Response.Listener<LifeCityData>() {
                            @Override
                            public void onResponse(LifeCityData response) {
                                dismissProgress();
                                LifeCityData provinceListDate= response;
                                Log.e("tag",String.valueOf(provinceListDate != null ? provinceListDate.getCODE() : null));
                                if (provinceListDate != null) {
                                    // Putting the "00" literal first lets a null code fall through
                                    // to the dialog branch instead of throwing.
                                    if ("00".equals(provinceListDate.getCODE())) {
                                        // The returned array is appended to the list. Nothing
                                        // clears it first, so a second successful response would
                                        // add its rows after the first set.
                                        list.addAll(Arrays.asList((provinceListDate.getREC())));
                                        // The first success creates and binds the adapter; later
                                        // calls only notify it, because it already holds this same
                                        // list.
                                        setListDate(list);
                                        // The tap listener is attached only after data arrives, so
                                        // taps on an empty screen do nothing.
                                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // The size check stops a get past the end of the
                                                // list. finish still runs, so an out-of-range tap
                                                // closes the screen with no result set.
                                                if (list!=null&&list.size()>position) {
                                                    Intent intent=new Intent();
                                                    // The cast picks the Serializable overload of
                                                    // putExtra; if CityInfoData is not Serializable, the
                                                    // cast throws ClassCastException here.
                                                    intent.putExtra("cityinfo",(Serializable)list.get(position));
                                                    // -1 is Activity.RESULT_OK. The caller reads the
                                                    // chosen row from "cityinfo".
                                                    setResult(-1,intent);
                                                }
                                                finish();
                                            }
                                        });
                                    } else {
                                        // For a non-success code, the server's MESSAGE is shown;
                                        // the screen stays open with an empty list.
                                        promptDialog = new PromptDialog.Builder(LifePaymentCityListActivity.this);
                                        promptDialog.setTitle("温馨提示");
                                        promptDialog.setMessage(provinceListDate.getMESSAGE());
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
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(LifePaymentCityListActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // dialog.
                        String str = VolleyErrorHelper.getMessage(error);
                        promptDialog.setMessage(str);
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                    }
                },this);
                // The request is queued through httpHelper; one of the two listeners above runs
                // later with the outcome.
                httpHelper.special(request);
                break;
            case 2:
                LinkedHashMap<String,String>params_city=new LinkedHashMap<String, String>();
                params_city.put("phonenum",responseData.getPHONENUM());
                params_city.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                // "provcd" carries the province code taken from "citycode", so each query returns
                // only that province's cities.
                params_city.put("provcd",prvoicevd);
                params_city.put("token",responseData.getTOKEN());
                showProgress(this);
                Log.e("tag", "已添加银行卡城市查询http://203.0.113.10:8280/oblario/user/querylifecitylist");
                SignatureRequest request_city= new SignatureRequest<LifeCityData>(
                        "http://203.0.113.10:8280/oblario/user/querylifecitylist",
                        params_city,
                        LifeCityData.class,
                        new Response.Listener<LifeCityData>() {
                            @Override
                            public void onResponse(LifeCityData response) {
                                dismissProgress();
                                LifeCityData cityListDate= response;
                                if (cityListDate != null) {
                                    // Here equals is called on the code itself, so a successful
                                    // response must carry a non-null code.
                                    if (cityListDate.getCODE().equals("00")) {
                                        // City rows go to list_city, which the tap listener below
                                        // also reads, so the row tapped and the row returned
                                        // match.
                                        list_city.addAll(Arrays.asList((cityListDate.getREC())));
                                        setListDate(list_city);
                                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if (list_city!=null&&list_city.size()>position) {
                                                    Intent intent=new Intent();
                                                    intent.putExtra("cityinfo",(Serializable)list_city.get(position));
                                                    setResult(-1,intent);
                                                }
                                                finish();
                                            }
                                        });
                                    } else {
                                        promptDialog = new PromptDialog.Builder(LifePaymentCityListActivity.this);
                                        promptDialog.setTitle("温馨提示");
                                        promptDialog.setMessage(cityListDate.getMESSAGE());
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
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(LifePaymentCityListActivity.this);
                        promptDialog.setTitle("温馨提示");
                        String str = VolleyErrorHelper.getMessage(error);
                        promptDialog.setMessage(str);
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                    }
                },this);
                httpHelper.special(request_city);
                break;
        }
    }

    /**
     * Builds the adapter once, from the given list and the current requestId, and binds it to the
     * ListView. Later calls only refresh the view, so they show changes only when the same list
     * instance is passed again.
     */
    private void setListDate(List<CityInfoData>list) {
        if(lifePaymentCityAdater==null){
            lifePaymentCityAdater=new LifePaymentCityAdater(LifePaymentCityListActivity.this,
                    list,requestId);
            mList.setAdapter(lifePaymentCityAdater);
        }else{
            lifePaymentCityAdater.notifyDataSetChanged();
        }
    }
}
