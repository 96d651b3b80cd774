/*
 * Lists convenience-payment transactions from the 32 days before enddate in a swipe list, fetched
 * page by page through SignatureRequest with prepage 6. refreshRequest fetches page 1 and replaces
 * the shared data list, loadRequest fetches the following page and appends to it, and the inner
 * ListViewAdapter renders that same list. Both requests read the login entity from shared
 * preferences and derive the date window from enddate. Page 1 is requested from lazyLoad once the
 * views exist, on every onResume, on pull-to-refresh and on a tap on the retry banner;
 * pull-to-load increments pageno and a failed load steps it back.
 */
package com.oblario.mpos.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.oblario.mpos.activity.QueryHandyDetailActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PeopelDetailListData;
import com.oblario.mpos.bean.PeopleDetail;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PeopleDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private Context mContext;
    private ListView listView;
    private ListViewAdapter listViewAdapter;
    private PeopelDetailListData peopleListRetData;
    private PromptDialog.Builder promptDialog;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView to_request;
    private boolean isPrepared;
    /**
     * Row source for the adapter and the click handler; only refreshRequest clears it and only
     * ListViewAdapter.setData adds to it.
     */
    private List<PeopleDetail> data = new ArrayList<>();
    private LoginResponseData responseData;
    private TextView title_title;
    /**
     * Day format used for the begindate and enddate parameters.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    private Date startdate ;
    /**
     * Set once when the fragment object is built, so every request in its lifetime uses that same
     * end day.
     */
    private Date enddate=new Date();
    /**
     * Holds TOTRECNUM from the last successful load.
     */
    private  String totol_pager;

    private int  pageno=1;
    @Override
    protected void getMessage(Message msg) {
        // The codes are the reverse of MyConductFragment's: 200 from loadRequest stops the loading
        // footer, 100 from refreshRequest stops the refresh spinner.
        switch (msg.what) {
            case 200:
                mSwipeLayout.setLoading(false);
                Log.e("tag", "停止刷新" + data.size());
                break;
            case 100:
                mSwipeLayout.setRefreshing(false);
                break;

        }
    }

    @Override
    protected void lazyLoad() {
        // Goes on only after initView has set isPrepared and while BaseFragment's isVisible flag
        // is set; it then reloads from page 1.
        if (!isPrepared || !isVisible) {
            return;
        }
        pageno = 1;
        refreshRequest();
    }



    private void refreshRequest() {
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
            Calendar cal =  Calendar.getInstance();
            cal.setTime(enddate);
            // The window starts 32 calendar days before enddate; Calendar carries the subtraction
            // across month and year boundaries.
            cal.add(Calendar.DAY_OF_MONTH, -32);
            startdate = cal.getTime();
        LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
        params2.put("phonenum", responseData.getPHONENUM());
        params2.put("brand", Brand.brand);
        params2.put("begindate", df.format(startdate));
        params2.put("enddate", df.format(enddate));
        params2.put("pageno", pageno + "");
        params2.put("prepage", "6");
        params2.put("token", responseData.getTOKEN());
        Log.e("tag", "便民明细http://203.0.113.10:8280/oblario/user/queryhandylist");
        SignatureRequest request = new SignatureRequest<PeopelDetailListData>("http://203.0.113.10:8280/oblario/user/queryhandylist", params2, PeopelDetailListData.class, new Response.Listener<PeopelDetailListData>() {

            @Override
            public void onResponse(PeopelDetailListData response) {
                // Only the refresh path dismisses the progress indicator.
                dismissProgress();
                peopleListRetData = response;
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);
                // Any exception while reading the response, such as a missing field, is printed
                // and not rethrown.
                try {
                    if (peopleListRetData.getCODE().equals("00")) {
                        Log.e("tag", " 成功》》》》");
                        // RECNUM "0" shows a notice that cannot be tapped and keeps the rows
                        // already shown; any other value replaces them.
                        if (!"0".equals(peopleListRetData.getRECNUM())) {

                            // Cleared before setData because setData appends, so page 1 replaces
                            // the earlier pages.
                            data.clear();
                            to_request.setVisibility(View.GONE);
                            listViewAdapter.setData(Arrays.asList(peopleListRetData.getREC()));

                        } else {
                            to_request.setText("当前无新数据");
                            to_request.setVisibility(View.VISIBLE);
                            to_request.setClickable(false);
                        }
                    } else {
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);
                        to_request.setText( peopleListRetData.getMESSAGE());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                // A network failure leaves a tappable banner, so the user can retry from page 1.
                to_request.setText("当前网络不给力");
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);
            }
        }, getActivity());
        httpHelper.special(request);
    }

    private void loadRequest() {

        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
            Calendar cal =  Calendar.getInstance();
            cal.setTime(enddate);
            cal.add(Calendar.DAY_OF_MONTH, -32);
            // Same 32-day window as refreshRequest, so every page of a load covers the same range.
            startdate = cal.getTime();
        LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
        Log.e("tag", "加载页数" + pageno);
        params2.put("phonenum", responseData.getPHONENUM());
        params2.put("brand", Brand.brand);
        params2.put("begindate", df.format(startdate));
        params2.put("enddate", df.format(enddate));
        params2.put("pageno", pageno + "");
        params2.put("prepage", "6");
        params2.put("token", responseData.getTOKEN());
        Log.e("tag", "便民明细http://203.0.113.10:8280/oblario/user/queryhandylist");
        SignatureRequest request = new SignatureRequest<PeopelDetailListData>("http://203.0.113.10:8280/oblario/user/queryhandylist", params2, PeopelDetailListData.class, new Response.Listener<PeopelDetailListData>() {

            @Override
            public void onResponse(PeopelDetailListData response) {
                peopleListRetData = response;
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                try {
                    if (peopleListRetData.getCODE().equals("00")) {
                        Log.e("tag", " 成功》》》》");
                        // Stored on each successful load.
                        totol_pager = peopleListRetData.getTOTRECNUM();

                        // A page with RECNUM "0" appends nothing, and pageno stays at the
                        // requested page.
                        if (!"0".equals(peopleListRetData.getRECNUM())) {
                            to_request.setVisibility(View.GONE);
                            listViewAdapter.setData(Arrays.asList(peopleListRetData.getREC()));

                        }
                    } else {
                        // A non-"00" code steps pageno back, so a failed request for page 3 leaves
                        // pageno at 2 and the next onLoad sends 3 again.
                        pageno--;
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                pageno--;
                // This final GONE overrides the VISIBLE set above, so a network failure during a
                // load leaves the banner hidden.
                to_request.setVisibility(View.GONE);

            }
        }, getActivity());
        httpHelper.special(request);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collectionlist;

    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        listView = (ListView) view.findViewById(R.id.list);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        to_request = (TextView) view.findViewById(R.id.to_request);

        Log.e("tag", "lazyLoad()便民>>>>>");
    // isPrepared is set here so that lazyLoad, called next, can pass its guard once the views
    // exist.
    isPrepared = true;
    lazyLoad();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, separately from any request lazyLoad has started.
        pageno = 1;
        refreshRequest();

        Log.e("tag", pageno + "页数");
    }
    @Override
    protected void initData() {

        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(android.R.color.holo_orange_light,
                android.R.color.white, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // The adapter renders the fragment's data list directly, not a copy.
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), QueryHandyDetailActivity.class);

                Bundle bundle = new Bundle();
                // There is no header row here, so the click position indexes data directly.
                bundle.putSerializable("data", (Serializable) data.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);


            }
        });

        to_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageno = 1;
                refreshRequest();
            }
        });

    }

    @Override
    public void onRefresh() {
        pageno = 1;
        refreshRequest();
    }

    @Override
    public void onLoad() {
        pageno++;
        loadRequest();
    }

    public class ListViewAdapter extends BaseAdapter {

        /**
         * View holder kept as the row's tag, so findViewById runs only when a row is first
         * inflated.
         */
        private class ZuJian {
            ImageView type_pic;//图标

            TextView type_name; //名称

            TextView instructions;//备注
            TextView date;//时间
            TextView amount;//金额
            TextView poundage;//手续费
            TextView state;//状态
        }

        /**
         * Appends rather than replaces; refreshRequest clears data first when page 1 should stand
         * alone.
         */
        public void setData(List<PeopleDetail> list) {
            data.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            Log.e("tag", " 请求大小" + data.size());
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZuJian zuJian;
            if (convertView == null) {
                zuJian = new ZuJian();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.collectdetail_list, parent, false);
                zuJian.amount = (TextView) convertView.findViewById(R.id.amount);
                zuJian.date = (TextView) convertView.findViewById(R.id.date);
                zuJian.poundage = (TextView) convertView.findViewById(R.id.poundage);
                zuJian.type_name = (TextView) convertView.findViewById(R.id.type_name);
                zuJian.type_pic = (ImageView) convertView.findViewById(R.id.type_pic);
                zuJian.instructions = (TextView) convertView.findViewById(R.id.instructions);
                zuJian.state = (TextView) convertView.findViewById(R.id.state_tv);

                convertView.setTag(zuJian);
            } else {
                zuJian = (ZuJian) convertView.getTag();
            }


            // Rows are filled only while data holds records; with none, a recycled view is
            // returned unchanged.
            if (data.size() != 0) {

                PeopleDetail c = data.get(position);
                zuJian.poundage.setText(c.getFEEAMT());
                long date =0;

                try {
                    // SimpleDateFormat类型可以任意指定，必须和给出的时间格式一致
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // TRANDT and TRANTM are joined and parsed as one value: an 8-digit date
                    // followed by a 6-digit time makes the 14 characters the pattern expects. If
                    // parsing fails, date stays 0 and the row shows an empty time.
                    date = format.parse(data.get(position).getTRANDT() + data.get(position).getTRANTM()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The parsed milliseconds are shown again with dashes and colons.
                zuJian.date.setText(date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(date)));
                // Amounts are shown as outgoing by putting a minus sign before the raw TRANAMT
                // string.
                zuJian.amount.setText("-" + c.getTRANAMT());

                String mcccd = data.get(position).getBUSTYP();
                String life_way = data.get(position).getCHARGETYPE();

                Log.e("tag", "mcccd" + mcccd);
                // Icon and label are cleared first because rows are recycled; otherwise a BUSTYP
                // or CHARGETYPE that matches no branch would keep the previous row's values.
                zuJian.type_pic.setImageDrawable(null);
                zuJian.type_name.setText("");
                // BUSTYP picks the icon and label, and LIFEPAYMENT branches further on CHARGETYPE.
                if (mcccd.equals("TRANSFER")) {
                    zuJian.type_pic.setImageResource(R.mipmap.payment_ico);
                    zuJian.type_name.setText("手机号付款");
                } else if (mcccd.equals("RECHARGE")) {
                    zuJian.type_pic.setImageResource(R.mipmap.recharge_ico);
                    zuJian.type_name.setText("手机充值");
                } else if (mcccd.equals("QBRECHARGE")) {
                    zuJian.type_pic.setImageResource(R.mipmap.x_qq);
                    zuJian.type_name.setText("Q币充值");
                } else if (mcccd.equals("FUELCARD")) {
                    zuJian.type_pic.setImageResource(R.mipmap.x_fuel);
                    zuJian.type_name.setText("加油卡充值");
                } else if (mcccd.equals("LIFEPAYMENT")) {
                    // Only these three CHARGETYPE codes get an icon and label; any other code
                    // leaves both blank.
                    if (life_way.equals("c2670")) {
                        zuJian.type_pic.setImageResource(R.mipmap.x_water);
                        zuJian.type_name.setText("缴水费");
                    } else if (life_way.equals("c2680")) {
                        zuJian.type_pic.setImageResource(R.mipmap.x_electricity);
                        zuJian.type_name.setText("缴电费");
                    } else if (life_way.equals("c2681")) {
                        zuJian.type_pic.setImageResource(R.mipmap.x_gas);
                        zuJian.type_name.setText("缴燃气费");
                    }
                }

                zuJian.state.setText(data.get(position).getTRANMSG());

            }

            return convertView;
        }
    }


}
