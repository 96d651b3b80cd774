/*
 * Shows a pick list of provinces, cities or banks, chosen by the int extra KEY_TYPE (1, 2 or 3).
 * initView maps that code to mListType and requestId and then calls request(). request() sends a
 * SignatureRequest carrying the phone number, brand and token from the saved login response, and
 * the city query also sends the province code from KEY_PARA_CODE. A reply with CODE "00" appends
 * its records to the list for that requestId and shows them through SimpleAdapter, which reads
 * requestId to pick its list. Tapping a row returns that record under KEY_SELECT_DATA and the list
 * type's ordinal under KEY_TYPE with RESULT_OK.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.BankData;
import com.oblario.mpos.bean.BankNameList;
import com.oblario.mpos.bean.CityData;
import com.oblario.mpos.bean.CityDataList;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.ProvinceData;
import com.oblario.mpos.bean.ProvinceListDate;
import com.oblario.mpos.net.SignatureRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SimpleListActivity extends BaseActivity {

    /**
     * These keys are shared with callers for the request type, the parameter code and the selected
     * record; they are static but not final.
     */
    public static String KEY_TYPE = "type";
    public static String KEY_PARA_CODE = "para code";
    public static String KEY_SELECT_DATA = "select_data";
    private ImageView back;
    private TextView mTitle = null;
    private ListView mList = null;
    /**
     * Its ordinal is sent back under KEY_TYPE, so the caller learns which kind of record was
     * picked.
     */
    private LIST_TYPE mListType = LIST_TYPE.NONE;
    /**
     * Holds the province code passed in by the caller; it is sent only by the city query, as
     * "provcd".
     */
    private String mPara = null;
    /**
     * Only the list matching requestId is ever filled; the other two stay empty for the life of
     * the screen.
     */
    private List<ProvinceData> mDataList = new ArrayList<ProvinceData>();
    private List<CityData> mDatacityList = new ArrayList<CityData>();
    private List<BankData> mDataBankList = new ArrayList<BankData>();
    private SimpleAdapter mSimpleAdapter = null;
    private LayoutInflater mInflater = null;

    private LoginResponseData responseData;

    /**
     * requestId is set once in initView, and request(), getCount, getItem and getView all branch
     * on it, so it must be set before request() runs.
     */
    private int requestId;

    /**
     * The ordinals line up with the input codes: ACCOUNT_PROVINCE is 1, ACCOUNT_CITY 2 and
     * ACCOUNT_BANK 3, so a caller gets back the same number it sent.
     */
    public enum LIST_TYPE {
        NONE,
        ACCOUNT_PROVINCE,
        ACCOUNT_CITY,
        ACCOUNT_BANK
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list;
    }

    @Override
    protected void initView() {
        mInflater = LayoutInflater.from(this);
        mList = (ListView) findViewById(R.id.list);
        // A missing extra yields 0, which falls into the default branch.
        int type = getIntent().getIntExtra(KEY_TYPE, 0);
        mPara = getIntent().getStringExtra(KEY_PARA_CODE);
        back = (ImageView) findViewById(R.id.title_iv_back);

        switch (type) {
            case 1:
                mListType = LIST_TYPE.ACCOUNT_PROVINCE;
                requestId = 1;
                request();
                TextView title = (TextView) findViewById(R.id.title_title);
                title.setText("银行卡所在城市");
                break;
            case 2:
                mListType = LIST_TYPE.ACCOUNT_CITY;
                requestId = 2;
                request();
                TextView title1 = (TextView) findViewById(R.id.title_title);
                title1.setText("银行卡所在城市");
                break;
            case 3:
                mListType = LIST_TYPE.ACCOUNT_BANK;
                requestId = 3;
                request();
                TextView title2 = (TextView) findViewById(R.id.title_title);
                title2.setText("选择开户银行");
                break;
            // With no matching code, requestId stays 0, no request is sent and the list stays
            // empty.
            default:
                mListType = LIST_TYPE.NONE;
                break;
        }
    }

    @Override
    protected void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {
        // The login response is reloaded from shared preferences on every call; the phone number
        // and token in every query come from it.
        responseData = (LoginResponseData) sharePreference.getEntity("app",
                "LoginResponse", LoginResponseData.class);
        switch (requestId) {
            case 1:
                //用户请求省
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("phonenum", responseData.getPHONENUM());
                map.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                map.put("token", responseData.getTOKEN());
                // Every path through the response and error listeners calls dismissProgress, so
                // the indicator closes on success, on failure and on a null response.
                showProgress(SimpleListActivity.this);//加载中
                String url = "http://203.0.113.1:8280/mpos/user/queryprovlist";
                Log.e("tag", "已添加银行卡查询" + url);
                SignatureRequest<ProvinceListDate> request = new SignatureRequest<ProvinceListDate>(url, map, ProvinceListDate.class,
                        new Response.Listener<ProvinceListDate>() {

                            @Override
                            public void onResponse(ProvinceListDate response) {
                                dismissProgress();
                                // A null response only closes the progress indicator: no list, no
                                // message and no click handler.
                                if (response != null) {
                                    if (response.getCODE().equals("00")) {
                                        ProvinceData[] datas = response.getREC();
                                        // Records are appended, not replaced, so a second
                                        // successful reply would show duplicates.
                                        mDataList.addAll(Arrays.asList(datas));
                                        setupList(mDataList);
                                        //省的item点击事件
                                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                                                // An out-of-range position skips setResult but still
                                                // finishes, so the caller gets no selection.
                                                if (mDataList != null && mDataList.size() > position) {
                                                    Intent i = new Intent();
                                                    i.putExtra(KEY_SELECT_DATA,
                                                            (Serializable) mDataList.get(position));
                                                    i.putExtra(KEY_TYPE, mListType.ordinal());
                                                    setResult(RESULT_OK, i);
                                                }
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Any CODE other than "00" shows the server's MESSAGE and
                                        // leaves the list empty.
                                        showToast(response.getMESSAGE());
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures from Volley end here with a generic toast;
                        // nothing is retried.
                        dismissProgress();
                        //请求失败
                        showToast("请求失败");
                    }
                }, SimpleListActivity.this);
                httpHelper.special(request);
                break;
            case 2:
                LinkedHashMap<String, String> mapCity = new LinkedHashMap<String, String>();
                mapCity.put("phonenum", responseData.getPHONENUM());
                mapCity.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                // The city query is the only one scoped by a parameter; it uses the province code
                // held in mPara.
                mapCity.put("provcd", mPara);
                mapCity.put("token", responseData.getTOKEN());
                showProgress(SimpleListActivity.this);//加载中
                String urlCity = "http://203.0.113.1:8280/mpos/user/querycitylist";
                Log.e("tag", "已添加银行卡城市查询" + urlCity);
                SignatureRequest<CityDataList> requestCity = new SignatureRequest<CityDataList>(urlCity, mapCity, CityDataList.class,
                        new Response.Listener<CityDataList>() {

                            @Override
                            public void onResponse(CityDataList response) {
                                dismissProgress();
                                if (response != null) {
                                    if (response.getCODE().equals("00")) {
                                        CityData[] datas = response.getREC();
                                        mDatacityList.addAll(Arrays.asList(datas));
                                        setupList(mDatacityList);
                                        //城市的item点击事件
                                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                                                if (mDatacityList != null && mDatacityList.size() > position) {
                                                    Intent i = new Intent();
                                                    i.putExtra(KEY_SELECT_DATA,
                                                            (Serializable) mDatacityList.get(position));
                                                    i.putExtra(KEY_TYPE, mListType.ordinal());
                                                    setResult(RESULT_OK, i);
                                                }
                                                finish();
                                            }
                                        });

                                    } else {
                                        showToast(response.getMESSAGE());
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        //请求失败
                        showToast("请求失败");
                    }
                }, SimpleListActivity.this);
                httpHelper.special(requestCity);
                break;
            case 3:
                LinkedHashMap<String, String> mapBank = new LinkedHashMap<String, String>();
                mapBank.put("phonenum", responseData.getPHONENUM());
                mapBank.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                mapBank.put("token", responseData.getTOKEN());
                showProgress(SimpleListActivity.this);//加载中
                String urlBank = "http://203.0.113.1:8280/mpos/user/querybnklist";
                Log.e("tag", "已添加银行卡开户行查询" + urlBank);
                SignatureRequest<BankNameList> requestBank = new SignatureRequest<BankNameList>(urlBank, mapBank, BankNameList.class,
                        new Response.Listener<BankNameList>() {

                            @Override
                            public void onResponse(BankNameList response) {
                                dismissProgress();
                                if (response != null) {
                                    if (response.getCODE().equals("00")) {
                                        BankData[] datas = response.getREC();
                                        // The bank records are appended and rendered the same way
                                        // as provinces and cities; only the display field differs
                                        // in getView.
                                        mDataBankList.addAll(Arrays.asList(datas));
                                        setupList(mDataBankList);
                                        //加载完成开户行，开户行点击事件
                                        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                                                if (mDataBankList != null && mDataBankList.size() > position) {
                                                    Intent i = new Intent();
                                                    i.putExtra(KEY_SELECT_DATA,
                                                            (Serializable) mDataBankList.get(position));
                                                    i.putExtra(KEY_TYPE, mListType.ordinal());
                                                    setResult(RESULT_OK, i);
                                                }
                                                finish();
                                            }
                                        });
                                    } else {
                                        showToast(response.getMESSAGE());
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        //请求失败
                        showToast("请求失败");
                    }
                }, SimpleListActivity.this);
                httpHelper.special(requestBank);
                break;
        }

    }

    /**
     * The first call creates the adapter and attaches it to the ListView, and later calls only
     * notify it. The adapter reads the activity's lists directly, so the argument itself is not
     * read.
     */
    private void setupList(List list) {
        if (mSimpleAdapter == null) {
            mSimpleAdapter = new SimpleAdapter();
            mList.setAdapter(mSimpleAdapter);
        } else {
            mSimpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter shared by all three modes; each method switches on requestId instead of holding its
     * own data.
     */
    private class SimpleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // Any requestId outside 1 to 3 gives a count of 0, so the list shows no rows.
            switch (requestId) {
                case 1:
                    count = mDataList != null ? mDataList.size() : 0;
                    break;
                case 2:
                    count = mDatacityList != null ? mDatacityList.size() : 0;
                    break;
                case 3:
                    count = mDataBankList != null ? mDataBankList.size() : 0;
                    break;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // requestId 1 and any unmatched id fall through to the province list.
            switch (requestId) {
                case 2:
                    return mDatacityList != null ? mDatacityList.get(position) : null;
                case 3:
                    return mDataBankList != null ? mDataBankList.get(position) : null;
            }
            return mDataList != null ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // only when no convertView is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.simple_item, parent,
                        false);
                holder = new ViewHolder();
                holder.mText = (TextView) convertView.findViewById(R.id.text);
                holder.icon_arraw = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (requestId) {
                case 1:
                    holder.mText.setText(mDataList.get(position).getPROVNM());
                    // Only province rows make the arrow icon visible; city and bank rows leave it
                    // as inflated.
                    holder.icon_arraw.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.mText.setText(mDatacityList.get(position).getCITYNM());
                    break;
                case 3:
                    holder.mText.setText(mDataBankList.get(position).getBNKNM());
                    break;
            }

            return convertView;
        }

        /**
         * Caches a row's text and icon views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView mText;
            public ImageView icon_arraw;
        }

    }
}
