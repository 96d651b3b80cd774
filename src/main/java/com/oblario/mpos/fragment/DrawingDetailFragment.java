/*
 * Shows a paged list of the logged-in user's withdrawal records from the 32 days before enddate,
 * with pull-to-refresh and load-more. A refresh resets pageno to 1, and refreshRequest clears and
 * refills the shared data list. A load increments pageno, loadRequest appends the next page, and
 * pageno steps back if that fails. Both requests read the saved login entity for phone number and
 * token, send through httpHelper, and post 100 or 200 to the handler to stop the matching spinner.
 * The inner adapter renders data, a row tap opens a detail activity with that record, and
 * to_request is both status text and retry button.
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
import com.oblario.mpos.activity.QueryDrawDetailActivity;
import com.oblario.mpos.bean.DrawingDetail;
import com.oblario.mpos.bean.DrawingListData;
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

public class DrawingDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * The rows shown by the adapter and used by the row click listener. setData only appends, and
     * only refreshRequest clears it.
     */
    private List<DrawingDetail> data = new ArrayList<>();
    private DrawingListData drawingionListRetData;
    private ListViewAdapter listViewAdapter;
    private ListView listView;
    /**
     * This formats the begindate and enddate request parameters as eight digits.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    /**
     * Set once when the fragment is built, so every request in its lifetime uses the same end day.
     */
    private Date enddate = new Date();
    private Date startdate;
    private PromptDialog.Builder promptDialog;
    private LoginResponseData responseData;
    /**
     * The 1-based page requested next. Refresh and retry reset it to 1, and onLoad advances it.
     */
    private int pageno = 1;
    private TextView title_title;
    private String totol_pager;
    private Context mContext;
    private TextView to_request;
    /**
     * This becomes true once the views exist, so lazyLoad never starts a request that touches
     * to_request or the list before initView.
     */
    private boolean isPrepared;


    @Override
    protected void getMessage(Message msg) {

        // What 100 and 200 do: 100 comes from refreshRequest and stops the pull-to-refresh
        // spinner. 200 comes from loadRequest and stops the load-more spinner.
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

    private void refreshRequest() {
        // The login entity is read again on each call, so the phone number and token come from the
        // latest saved login.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(enddate);
        // The start day is 32 calendar days before enddate, and both dates are sent in the df
        // format.
        cal.add(Calendar.DATE, -32);
        startdate = cal.getTime();

        LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
        params2.put("phonenum", responseData.getPHONENUM());
        params2.put("brand", Brand.brand);
        params2.put("begindate", df.format(startdate));
        params2.put("enddate", df.format(enddate));
        params2.put("pageno", "" + pageno);
        // Each page holds six records.
        params2.put("prepage", "6");
        params2.put("token", responseData.getTOKEN());
        Log.e("tag", "提款明细http://203.0.113.52:8280/oblario/user/querydrawlist");


        SignatureRequest request = new SignatureRequest<DrawingListData>("http://203.0.113.52:8280/oblario/user/querydrawlist", params2,
                DrawingListData.class, new com.android.volley.Response.Listener<DrawingListData>() {
            @Override
            public void onResponse(DrawingListData response) {
                drawingionListRetData = response;
                // The spinner is stopped before the reply code is checked, so it stops whatever
                // the server answered.
                android.os.Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);

                try {
                    if (drawingionListRetData.getCODE().equals("00")) {
                        Log.e("tag", " 成功》》》》" + drawingionListRetData);

                        // A RECNUM of "0" means no records. The current list stays and a
                        // non-clickable notice is shown.
                        if (!"0".equals(drawingionListRetData.getRECNUM())) {
                            // The list is cleared only when new rows have arrived, so page 1
                            // replaces the old list instead of being appended to it.
                            data.clear();
                            to_request.setVisibility(View.GONE);
                            listViewAdapter.setData(Arrays.asList(drawingionListRetData.getREC()));

                        } else {
                            to_request.setText("当前无新数据");
                            to_request.setVisibility(View.VISIBLE);
                            to_request.setClickable(false);
                        }


                    } else {
                        // For any code other than "00", the server's message is shown and
                        // to_request becomes clickable. Its click listener retries from page 1.
                        to_request.setText(drawingionListRetData.getMESSAGE());
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, to_request shows a fixed notice, becomes clickable for a
                // retry from page 1, and the refresh spinner is stopped.
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                to_request.setText("当前网络不给力");
                android.os.Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);

            }
        }, getActivity());
        httpHelper.special(request);
    }


    private void loadRequest() {
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        Calendar cal = Calendar.getInstance();
        cal.setTime(enddate);
        cal.add(Calendar.DATE, -32);
        startdate = cal.getTime();

        LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
        params2.put("phonenum", responseData.getPHONENUM());
        params2.put("brand", Brand.brand);
        params2.put("begindate", df.format(startdate));
        params2.put("enddate", df.format(enddate));
        params2.put("pageno", "" + pageno);
        params2.put("prepage", "6");
        params2.put("token", responseData.getTOKEN());
        Log.e("tag", "提款明细http://203.0.113.52:8280/oblario/user/querydrawlist");

        SignatureRequest request = new SignatureRequest<DrawingListData>("http://203.0.113.52:8280/oblario/user/querydrawlist", params2,
                DrawingListData.class, new com.android.volley.Response.Listener<DrawingListData>() {
            @Override
            public void onResponse(DrawingListData response) {
                drawingionListRetData = response;
                android.os.Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                totol_pager = drawingionListRetData.getRECNUM();


                try {
                    if (drawingionListRetData.getCODE().equals("00")) {
                        if (!"0".equals(drawingionListRetData.getRECNUM())) {
                            // New rows go after the rows already loaded, and no clear happens
                            // here.
                            listViewAdapter.setData(Arrays.asList(drawingionListRetData.getREC()));

                        }

                    } else {
                        // pageno steps back so the next onLoad asks for the same page again. If
                        // page 3 fails, pageno returns to 2, and the next load requests 3.
                        pageno--;
                        to_request.setVisibility(View.VISIBLE);
                        to_request.setClickable(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                pageno--;
                android.os.Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                to_request.setVisibility(View.GONE);

            }
        }, getActivity());
        httpHelper.special(request);
    }

    @Override
    protected void lazyLoad() {
        // A request goes out only when the views are ready and the fragment is visible. Otherwise
        // the call does nothing.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            pageno = 1;
            refreshRequest();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collectionlist;
    }

    @Override
    protected void initView(View view1) {
        mContext = getActivity();
        listView = (ListView) view1.findViewById(R.id.list);

        mSwipeLayout = (SwipeRefreshLayout) view1.findViewById(R.id.id_swipe_ly);
        to_request = (TextView) view1.findViewById(R.id.to_request);
        isPrepared = true;
        // This runs after isPrepared is set, so a fragment already visible at creation loads page
        // 1 at once.
        lazyLoad();

    }

    @Override
    protected void initData() {
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                Intent intent = new Intent(getActivity(), QueryDrawDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes data directly. The cast requires each DrawingDetail to be
                // Serializable, or a ClassCastException is thrown.
                bundle.putSerializable("data", (Serializable) data.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        to_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the status text retries from page 1, which replaces the list on success.
                pageno = 1;
                refreshRequest();
            }
        });

    }

    @Override
    public void onLoad() {
        // The page advances before the request, and loadRequest's failure paths undo it.
        pageno = pageno + 1;
        loadRequest();
    }

    @Override
    public void onRefresh() {
        pageno = 1;
        refreshRequest();

    }

    public class ListViewAdapter extends BaseAdapter {
        /**
         * The adapter appends the given rows to the shared data list and redraws; it never
         * replaces existing rows.
         */
        public void setData(List<DrawingDetail> list) {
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
            // The row id is just the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ZuJian zuJian;
            // A row view is inflated only when none is recycled. Its child views are cached in a
            // ZuJian holder kept as the view's tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                zuJian = new ZuJian();
                convertView = LayoutInflater.
                        from(getActivity()).inflate(R.layout.collectdetail_list, parent, false);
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

            if (data.size() != 0) {
                DrawingDetail c = data.get(position);
                zuJian.poundage.setText(c.getCRDNO());

                long date = 0;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // TRANDT and TRANTM are joined into one 14-digit yyyyMMddHHmmss string. If
                    // parsing fails, date stays 0 and the date field is left empty.
                    date = sdf.parse(data.get(position).getTRANDT() + data.get(position).getTRANTM()).getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                zuJian.instructions.setText("卡号 :");
                zuJian.date.setText(date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                // The amount is shown exactly as the server sends it, with a leading minus sign
                // because it is money taken out.
                zuJian.amount.setText("-" + c.getTRANAMT());

                String mcccd = data.get(position).getBUSTYP();
                Log.e("tag", "mcccd" + mcccd);
                // "T1" and "T0" pick the icon and label. Any other value clears both, since a
                // recycled row would otherwise keep the previous record's icon and text.
                if (mcccd.equals("T1")) {
                    zuJian.type_pic.setImageResource(R.mipmap.ordinary_ico);
                    zuJian.type_name.setText("普通提款");
                } else if (mcccd.equals("T0")) {
                    zuJian.type_pic.setImageResource(R.mipmap.fast_ico);
                    zuJian.type_name.setText("快速提款");
                } else {
                    zuJian.type_pic.setImageDrawable(null);
                    zuJian.type_name.setText("");
                }
                zuJian.state.setText(data.get(position).getTRANMSG());

            }
            return convertView;
        }

        /**
         * This holds the views of one inflated row so getView can reuse them through the row's
         * tag.
         */
        private class ZuJian {
            TextView date;
            ImageView type_pic;
            TextView type_name;
            TextView poundage;
            TextView amount;
            TextView instructions;
            TextView state;
        }
    }
}
