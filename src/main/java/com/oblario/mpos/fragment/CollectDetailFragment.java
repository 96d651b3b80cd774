/*
 * Lists the user's payment records in pages, with pull-to-refresh and pull-to-load. Each request
 * covers 32 days ending at enddate and asks for page pageno with 6 records. refreshRequest clears
 * the list before adding page results, while loadRequest appends the next page and rolls pageno
 * back on failure. Each callback posts 100 or 200 to the handler, and getMessage uses it to stop
 * the refresh or load indicator. The adapter and the item click both work on the same data list.
 * Every row shows the one status text held in collectionDetail. The first refresh starts in
 * initView, but the success callback needs listViewAdapter, which initData creates, so initData
 * must run before that response arrives.
 */
package com.oblario.mpos.fragment;

import android.annotation.SuppressLint;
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
import com.oblario.mpos.activity.CollectionDetailActiivty;
import com.oblario.mpos.bean.CollectionDetail;
import com.oblario.mpos.bean.CollectionListRetData;
import com.oblario.mpos.bean.LoginResponseData;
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

/**
 * 收款明细
 */
public class CollectDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
    private boolean isPrepared;
    private ListView listView;
    /**
     * Backing list shared by the adapter and the item click handler; refresh clears it and load
     * appends to it.
     */
    private List<CollectionDetail> data = new ArrayList<>();
    private SwipeRefreshLayout mSwipeLayout;
    private Context mContext;
    private ListViewAdapter listViewAdapter = null;
    /**
     * Formats begindate and enddate as eight digits, year then month then day.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    private LoginResponseData responseData;
    private TextView to_request;
    private Date startdate;
    /**
     * Fixed when the fragment is created, so every request's window ends at that moment, not at
     * request time.
     */
    private Date enddate = new Date();
    private CollectionListRetData collectionListRetData;
    /**
     * 1-based page number; onLoad increments it before loading and a failed load decrements it
     * back.
     */
    private int pageno = 1;
    /**
     * Single status holder; getView writes its TRANMSG into every row, so all rows show the status
     * from the latest response.
     */
    private CollectionDetail collectionDetail = new CollectionDetail();
    private PromptDialog.Builder promptDialog;
    private TextView title_title;
    private String totol_pager;

    @Override
    protected void getMessage(Message msg) {
        // 100 comes from refresh callbacks and stops the refresh spinner; 200 comes from load
        // callbacks and stops the loading footer.
        switch (msg.what) {
            case 100:
                mSwipeLayout.setRefreshing(false);
                break;
            case 200:
                mSwipeLayout.setLoading(false);
                Log.e("tag", "停止刷新" + data.size());
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isVisible || isPrepared) {
            return;
        }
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

        // Starts from page 1 so the first fetch and later refreshes ask for the same first page.
        pageno = 1;
        refreshRequest();
    }


    private void refreshRequest() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(enddate);
        // Moves back 32 days from enddate, so begindate is 32 calendar days before enddate.
        cal.add(Calendar.DATE, -32);
        startdate = cal.getTime();
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("begindate", df.format(startdate));
        params.put("enddate", df.format(enddate));
        params.put("pageno", pageno + "");
        // Asks for 6 records per request; pageno selects which group of 6.
        params.put("prepage", "6");
        params.put("token", responseData.getTOKEN());
        Log.e("tag", "收款明细http://203.0.113.10:8280/oblario/user/querypaylist");
        SignatureRequest<CollectionListRetData> request = new SignatureRequest<CollectionListRetData>("http://203.0.113.10:8280/oblario/user/querypaylist", params,
                CollectionListRetData.class, new Response.Listener<CollectionListRetData>() {
            @Override
            public void onResponse(CollectionListRetData response) {
                // Posted before the body is checked, so the refresh spinner stops whether the
                // result succeeds, is empty or fails.
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);

                collectionListRetData = response;
                try {
                    if (collectionListRetData.getCODE().equals("00")) {
                        Log.e("tag", " 成功》》》》");
                        totol_pager = collectionListRetData.getTOTRECNUM();
                        // RECNUM is compared as a string; only "0" takes the empty branch, so a
                        // null RECNUM is treated as having records.
                        if (!"0".equals(collectionListRetData.getRECNUM())) {
                            dismissProgress();
                            // Cleared before setData because setData appends; without this a
                            // refresh would duplicate rows already shown.
                            data.clear();
                            to_request.setVisibility(View.GONE);
                            collectionDetail.setTRANMSG("成功");
                            listViewAdapter.setData(Arrays.asList(collectionListRetData.getREC()));
                        } else {
                            to_request.setText("当前无新数据");
                            to_request.setVisibility(View.VISIBLE);
                            collectionDetail.setTRANMSG("");
                            // The empty-data notice is not clickable, while the error notices
                            // below are, because a click re-runs refreshRequest from page 1.
                            to_request.setClickable(false);
                        }
                    } else {
                        collectionDetail.setTRANMSG("");
                        to_request.setText(collectionListRetData.getMESSAGE());
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);
                // On a network error the list keeps its rows and a clickable notice offers a retry
                // from page 1.
                to_request.setText("当前网络不给力");
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
            }
        },getActivity());

        /**执行网络请求**/
        httpHelper.special(request);
    }


    /**
     * Sends the same parameters as refreshRequest, with the pageno that onLoad has already
     * advanced.
     */
    private void loadRequest() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(enddate);
        cal.add(Calendar.DATE, -32);
        startdate = cal.getTime();
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("begindate", df.format(startdate));
        params.put("enddate", df.format(enddate));
        params.put("pageno", pageno + "");
        params.put("prepage", "6");
        params.put("token", responseData.getTOKEN());
        Log.e("tag", "收款明细http://203.0.113.10:8280/oblario/user/querypaylist");
        SignatureRequest<CollectionListRetData> request = new SignatureRequest<CollectionListRetData>("http://203.0.113.10:8280/oblario/user/querypaylist", params,
                CollectionListRetData.class, new Response.Listener<CollectionListRetData>() {
            @Override
            public void onResponse(CollectionListRetData response) {
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                collectionListRetData = response;
                try {
                    if (collectionListRetData.getCODE().equals("00")) {
                        // Stores PAGCNT here, whereas refreshRequest stores TOTRECNUM in the same
                        // field.
                        totol_pager = collectionListRetData.getPAGCNT();
                        /***有新添加的数据显示**/
                        if (!"0".equals(collectionListRetData.getRECNUM())) {
                            to_request.setVisibility(View.GONE);
                            collectionDetail.setTRANMSG("成功");
                            listViewAdapter.setData(Arrays.asList(collectionListRetData.getREC()));
                        }
                    } else {
                        // Undoes onLoad's increment so the next pull asks for the same page again:
                        // a failure on page 3 returns pageno to 2, and the next onLoad requests 3.
                        pageno--;
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);
                        collectionDetail.setTRANMSG("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                // Same rollback as a non-success code, so a network failure does not skip a page.
                pageno--;
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                to_request.setVisibility(View.VISIBLE);
            }
        },getActivity());
        httpHelper.special(request);
    }


    @Override
    protected void initData() {
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // Created here, after the first refreshRequest was sent in initView.
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CollectionDetailActiivty.class);
                Bundle bundle = new Bundle();
                // The position indexes the shared data list, matching the row the adapter built
                // from the same index.
                bundle.putSerializable("data", (Serializable) data.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        to_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the notice and restarts from page 1, replacing the list on success.
                to_request.setVisibility(View.GONE);
                pageno = 1;
                refreshRequest();
            }
        });


    }


    @Override
    public void onLoad() {
        // Advanced before the request; loadRequest reads the new value, for example 2 after the
        // first page.
        pageno++;
        loadRequest();
        Log.e("tag", "下拉加载页数" + pageno + "数组大小" + data.size());

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the refresh replaces the list with the first page.
        pageno = 1;
        refreshRequest();
        Log.e("tag", "上拉刷新页数" + pageno + "数组大小" + data.size());
    }

    @SuppressLint("ResourceAsColor")
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Appends to the fragment's data list and redraws; callers wanting a replacement must
         * clear data first, as refreshRequest does.
         */
        public void setData(List<CollectionDetail> list) {
            data.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZuJian zuJian;
            // Inflates and looks up the child views only for a new row; a recycled row reuses the
            // holder kept in its tag.
            if (convertView == null) {
                zuJian = new ZuJian();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.collectdetail_list, parent, false);
                zuJian.amount = (TextView) convertView.findViewById(R.id.amount);
                zuJian.date = (TextView) convertView.findViewById(R.id.date);
                zuJian.poundage = (TextView) convertView.findViewById(R.id.poundage);
                zuJian.type_name = (TextView) convertView.findViewById(R.id.type_name);
                zuJian.type_pic = (ImageView) convertView.findViewById(R.id.type_pic);
                zuJian.state = (TextView) convertView.findViewById(R.id.state_tv);
                convertView.setTag(zuJian);
            } else {
                zuJian = (ZuJian) convertView.getTag();
            }
            if (data.size() != 0) {
                zuJian.poundage.setText("- " + data.get(position).getFEEAMT());
                long date = 0;
                try {
                    // TRANDT and TRANTM are joined and parsed as yyyyMMddHHmmss, so they need 8
                    // date digits followed by 6 time digits.
                    date = new SimpleDateFormat("yyyyMMddHHmmss").parse(data.get(position).getTRANDT() + data.get(position).getTRANTM()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A failed parse leaves date at 0, which shows an empty date instead of a
                // formatted timestamp.
                zuJian.date.setText(date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                zuJian.amount.setText("+" + data.get(position).getTRANAMT());
                zuJian.type_name.setText(data.get(position).getSTORENM());
                String mcccd = data.get(position).getBUSTYP();
                // Four BUSTYP values each pick their own icon; any other value clears the image so
                // a recycled row does not keep the previous row's icon.
                if (mcccd.equals("5812")) {
                    zuJian.type_pic.setImageResource(R.mipmap.dining_ico);
                } else if (mcccd.equals("5072")) {
                    zuJian.type_pic.setImageResource(R.mipmap.group_ico);
                } else if (mcccd.equals("7399")) {
                    zuJian.type_pic.setImageResource(R.mipmap.department_ico);
                } else if (mcccd.equals("5411")) {
                    zuJian.type_pic.setImageResource(R.mipmap.livelihood_ico);
                } else {
                    zuJian.type_pic.setImageDrawable(null);
                }
                zuJian.state.setText(collectionDetail.getTRANMSG());
                Log.e("tag", collectionDetail.getTRANMSG() + ">>>>>>>");
            }

            return convertView;
        }

        /**
         * Holds one row's child views so getView does not repeat findViewById on recycled rows.
         */
        private class ZuJian {
            TextView amount;
            TextView date;
            TextView poundage;
            TextView type_name;
            ImageView type_pic;
            TextView state;
        }
    }


}
