/*
 * Shows a paged list of payment collection records for the logged-in user over the 32 days ending
 * when the activity was created, and opens a detail screen for a tapped record. refreshRequest
 * fetches page 1 and replaces the list, while loadRequest fetches the page in pageno and appends
 * it. Both read the stored login data for phone number and token. Both feed records into the
 * shared data list through ListViewAdapter.setData, and both post handler messages that getMessage
 * turns into stopping the refresh or load spinner. Swipe callbacks and the retry text set or bump
 * pageno before calling a request method.
 */
package com.oblario.mpos.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CollectionDetail;
import com.oblario.mpos.bean.CollectionListRetData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.view.PromptDialog;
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

public class CollectionDetailsActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
        private ImageView back;
        private TextView title;
        private TextView title_title;
        private ListView listView;//收款明细列表
        /**
         * Backing list for the adapter: refreshRequest clears it before adding page 1, loadRequest
         * only appends, and item clicks index into it by position.
         */
        private List<CollectionDetail> data = new ArrayList<CollectionDetail>();
        private ListViewAdapter listViewAdapter = null;
        private TextView to_request;//重新请求
        private LinearLayout to_request_ll;
        private LoginResponseData responseData = null;//登录返回包括token
        private CollectionListRetData collectionListRetData = null;//收款明细

        /**
         * Formats the begindate and enddate request parameters as eight-digit year-month-day
         * strings.
         */
        private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        private SwipeRefreshLayout mSwipeLayout;
        /**
         * Set once when the activity is created, so every request from this screen uses the same
         * end of the window however long the screen stays open.
         */
        private Date enddate = new Date();
        private Date startdate ;
        /**
         * Page to request next, starting at 1. onLoad increments it before loading and failed
         * loads decrement it back, so a failed page is asked for again. For example, at page 2 a
         * swipe asks for 3; on failure pageno returns to 2, and the next swipe asks for 3 again.
         */
        private  int pageno= 1;
        private String totol_pager;
        private PromptDialog.Builder promptDialog;
        private boolean isPrepared;
        private Context mContext;
        @Override
        protected void getMessage(Message msg) {
            // Message 100 comes from the refresh callbacks and ends the pull-to-refresh spinner;
            // 200 comes from the load callbacks and ends the load-more spinner.
            switch (msg.what) {
                case 100:
                    mSwipeLayout.setRefreshing(false);
                    break;
                case 200:
                    mSwipeLayout.setLoading(false);
                    Log.e("tag","停止刷新"+data.size());
                    break;
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_collectionlist;
        }

        @Override
        protected void initView() {
            listView = (ListView) findViewById(R.id.list);
            mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
            to_request = (TextView) findViewById(R.id.to_request);
            to_request_ll = (LinearLayout) findViewById(R.id.to_request_ll);
            title = (TextView) findViewById(R.id.title_title);
            back = (ImageView) findViewById(R.id.title_iv_back);
            // Starts the first-page request as soon as the views are found; its callbacks run
            // later and fill the list through listViewAdapter.
            pageno= 1;
            refreshRequest();
        }

        @Override
        protected void initData() {
            title.setText("收款明细");
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            // This activity handles both gestures: onRefresh reloads page 1 and onLoad fetches the
            // next page.
            mSwipeLayout.setOnLoadListener(this);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColor(android.R.color.holo_orange_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.holo_red_light);
            listViewAdapter = new ListViewAdapter();
            listView.setAdapter(listViewAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(CollectionDetailsActivity.this, CollectionDetailActiivty.class);
                    Bundle bundle = new Bundle();
                    // The record is sent as a Serializable inside a nested Bundle under "data",
                    // stored as the "bundle" extra, so the detail screen must unwrap both keys.
                    bundle.putSerializable("data", (Serializable) data.get(i));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);

                }
            });

            /*重新请求*/
            to_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the retry text and reloads from page 1, which clears the list on
                    // success.
                    to_request.setVisibility(View.GONE);
                    pageno= 1;
                    refreshRequest();
                }
            });
        }


        @Override
        protected void request() {

        }
/**
 *
 * 收款详情，最近32天
 *
 * phonenum：电话号码；
 * brand：品牌；
 * begindate：期间开始日期；
 * enddate：期间截止日期；
 * pageno：页码，从1开始；
 * prepage：每页条数；
 * token:登录令牌；
 */
    private void loadRequest() {//加载下一页数据
        // The window start is recomputed on every call as 32 calendar days before enddate;
        // Calendar.add rolls over month and year boundaries.
        Calendar cal = Calendar.getInstance();
        cal.setTime(enddate);
        cal.add(cal.DATE,-32);
        startdate = cal.getTime();
        //登录获取返回的值
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        //请求收款明细
        final LinkedHashMap<String, String> params1 = new LinkedHashMap();
        params1.put("phonenum", responseData.getPHONENUM());//电话号码
        params1.put("brand", Brand.brand);//品牌
        params1.put("begindate", df.format(startdate));//期间开始日期
        params1.put("enddate", df.format(enddate));//期间截止日期
        params1.put("pageno", "" +pageno);//页码，从1开始
        // Each page asks for 6 records.
        params1.put("prepage", "6");//每页条数
        params1.put("token", responseData.getTOKEN());//登录令牌
        Log.e("tag", "收款明细http://203.0.113.10:8280/oblario/user/querypaylist");
        SignatureRequest request1 = new SignatureRequest("http://203.0.113.10:8280/oblario/user/querypaylist", params1, CollectionListRetData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The load-more spinner is stopped first, whatever the outcome below.
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                collectionListRetData = (CollectionListRetData) response;
                try {
                    // "00" is the only code treated as success. Records are appended only when
                    // RECNUM is not "0", so an empty later page leaves the list and pageno
                    // unchanged.
                    if (collectionListRetData.getCODE().equals("00")) {
                        totol_pager = collectionListRetData.getPAGCNT();
                        if (!collectionListRetData.getRECNUM().equals("0")) {//当数组长度不为0时
                            to_request_ll.setVisibility(View.GONE);
                            collectionDetail.setTRANMSG("成功");
                            // Appends this page after the records already shown, since data is not
                            // cleared on a load.
                            listViewAdapter.setData(Arrays.asList(collectionListRetData.getREC()));//请求收款明细信息
                        }
                    } else {
                        // Undoes the increment from onLoad so the same page is requested next
                        // time.
                        pageno--;
                        to_request_ll.setVisibility(View.VISIBLE);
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
                //异常
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                Message msg = handler.obtainMessage();
                msg.what = 200;
                // On a network or parse failure, pageno is rolled back as in the non-"00" branch.
                pageno--;
                handler.sendMessage(msg);
                to_request_ll.setVisibility(View.GONE);
            }
        }, this);
        httpHelper.special(request1);
    }


    /*加载更多*/
    @Override
    public void onLoad() {
        // The increment comes before the request so loadRequest sends the next page number; both
        // failure paths undo it.
        pageno++;
        loadRequest();
        Log.e("tag","下拉加载页数"+pageno+"数组大小"+data.size());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1, and refreshRequest's success path clears
        // the list before adding.
        pageno = 1;
        refreshRequest();
        Log.e("tag","上拉刷新页数"+pageno+"数组大小"+data.size());
    }

    private void refreshRequest() {//刷新第一页数据
            // Builds the same 32-day window and parameters as loadRequest; only the page sent (1
            // here) and the handling of the result differ.
            Calendar cal = Calendar.getInstance();
            cal.setTime(enddate);
            cal.add(cal.DATE,-32);
            startdate = cal.getTime();

            //登录获取返回的值
            responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
            //请求收款明细
            final LinkedHashMap<String, String> params1 = new LinkedHashMap();
            params1.put("phonenum", responseData.getPHONENUM());//电话号码
            params1.put("brand", Brand.brand);//品牌
            params1.put("begindate", df.format(startdate));//期间开始日期
            params1.put("enddate", df.format(enddate));//期间截止日期
            params1.put("pageno", "" +pageno);//页码，从1开始
            params1.put("prepage", "6");//每页条数
            params1.put("token", responseData.getTOKEN());//登录令牌
            Log.e("tag", "收款明细http://203.0.113.10:8280/oblario/user/querypaylist");
            SignatureRequest request1 = new SignatureRequest("http://203.0.113.10:8280/oblario/user/querypaylist", params1, CollectionListRetData.class, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Message msg = handler.obtainMessage();
                    // Message 100 stops the refresh spinner before the response is examined.
                    msg.what = 100;
                    handler.sendMessage(msg);
                    collectionListRetData = (CollectionListRetData) response;
                    try {
                        if (collectionListRetData.getCODE().equals("00")) {
                            Log.d("main", "交易明细" + collectionListRetData.getPAGCNT());
                            totol_pager = collectionListRetData.getTOTRECNUM();
                            Log.d("main","rec长度"+collectionListRetData.getRECNUM()+"~~~~~~~");
                            if (!collectionListRetData.getRECNUM().equals("0")) {//当数组长度不为0时
                                Log.d("main","交易page"+collectionListRetData.getPAGCNT());
                                to_request_ll.setVisibility(View.GONE);
                                // Clearing before setData makes the refreshed page replace what
                                // was shown rather than extend it.
                                data.clear();
                                collectionDetail.setTRANMSG("成功");
                                listViewAdapter.setData(Arrays.asList(collectionListRetData.getREC()));//请求收款明细信息



                            }else {
                                // With no records, the list is emptied and redrawn and a fixed
                                // notice is shown in the retry text. That text is made
                                // non-clickable so tapping it does not re-request.
                                to_request_ll.setVisibility(View.VISIBLE);
                                data.clear();
                                listViewAdapter.notifyDataSetChanged();
                                to_request.setText("抱歉，您还没有收款明细记录……");
                                collectionDetail.setTRANMSG("");
                                to_request.setClickable(false);
                            }
                        } else {
                            // When the server rejects the request, its message is shown both in
                            // the clickable retry text and in a dialog.
                            collectionDetail.setTRANMSG("");
                            to_request_ll.setVisibility(View.VISIBLE);
                            to_request.setText(collectionListRetData.getMESSAGE());
                            to_request.setClickable(true);
                            promptDialog = new PromptDialog.Builder(CollectionDetailsActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(collectionListRetData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // finish only schedules closing, so the check below still
                                    // runs. When the message matches the fixed login-expired text,
                                    // the login screen is opened as well.
                                    finish();
                                    if (collectionListRetData.getMESSAGE().equals("登录过期,请重新登录")) {
                                        Log.d("main", " 结束所有界面~~~~~~");
                                        Intent intent = new Intent(CollectionDetailsActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });

                            PromptDialog promptDialog1 = promptDialog.create();
                            promptDialog1.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //异常
                    to_request_ll.setVisibility(View.VISIBLE);
                    to_request.setText("当前网络不给力");
                    Message msg = handler.obtainMessage();
                    msg.what = 100;
                    handler.sendMessage(msg);
                    to_request.setClickable(true);
                }
            }, this);
            httpHelper.special(request1);
        }

    /**
     * One shared instance whose TRANMSG is the status text for every row. Each response overwrites
     * it, so all visible rows show the status of the latest response.
     */
    private CollectionDetail collectionDetail = new CollectionDetail();

    @SuppressLint("ResourceAsColor")
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Adds list to the end of data and redraws; callers clear data first when they want it
         * replaced. If listViewAdapter is not yet assigned, a new adapter is stored and nothing is
         * redrawn.
         */
        public void setData(List<CollectionDetail> list) {
            // 先添加数据再通知列表刷新
            data.addAll(list);
            if (null == listViewAdapter) {
                listViewAdapter = new ListViewAdapter();
                Log.d("main","列表adapter");
            } else {
                notifyDataSetChanged();
                Log.d("main","列表adapter刷新");
            }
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

            // Rows are recycled: a new row is inflated and its child views cached in a ZuJian
            // holder only when no view is offered for reuse.
            if (convertView == null) {
                zuJian = new ZuJian();
                convertView = LayoutInflater.from(CollectionDetailsActivity.this).inflate(R.layout.collectdetail_list, parent, false);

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
            if (data.size()==0){
                return convertView;
            }else {
                zuJian.poundage.setText("- " + data.get(position).getFEEAMT());
                long date = 0;
                try {
                    // TRANDT and TRANTM are joined into one 14-character year-to-second string. If
                    // parsing fails, date stays 0 and the date text is left blank.
                    date = new SimpleDateFormat("yyyyMMddHHmmss").parse(data.get(position).getTRANDT()+data.get(position).getTRANTM()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                zuJian.date.setText(date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                zuJian.amount.setText("+" + data.get(position).getTRANAMT());
                zuJian.type_name.setText(data.get(position).getSTORENM());
                // Rows whose business type equals "4111" get a fixed icon and a label that
                // overwrites the store name. All other rows clear the icon so a recycled row does
                // not keep it.
                String mcccd = data.get(position).getBUSTYP();
                Log.d("main","业务类型编码：" + mcccd);
                if (mcccd.equals("4111")){
                    zuJian.type_pic.setImageResource(R.mipmap.coll);
                    zuJian.type_name.setText("上门收款");
                } else {
                    zuJian.type_pic.setImageDrawable(null);
                }
                zuJian.state.setText(collectionDetail.getTRANMSG());
                Log.e("tag",collectionDetail.getTRANMSG()+">>>>>>>");
                return convertView;
            }

        }

        /**
         * View holder kept in each row's tag, so getView looks up the child views only once per
         * inflated row.
         */
        private class ZuJian {
            TextView amount, date, poundage, type_name;
            ImageView type_pic;
            TextView state;
        }


    }
    }
