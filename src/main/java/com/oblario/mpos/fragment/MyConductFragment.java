/*
 * Shows a user's financing records in a list under a header that carries a balance and a payoff
 * amount, fetched page by page through SignatureRequest. refreshRequest asks for page 1, refills
 * myConductItemList and binds a new adapter, while loadRequest asks for the next page and hands
 * its records to the existing adapter. pageno is shared state: pull-to-refresh and the retry
 * banner reset it to 1, pull-to-load increments it before the request, and a failed load steps it
 * back. Each callback posts a handler message before inspecting the response, so the swipe spinner
 * or footer stops whatever the outcome.
 */
package com.oblario.mpos.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.MyConductDetailActivity;
import com.oblario.mpos.adapter.MyConductAdapter;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MyConductResponseData;
import com.oblario.mpos.bean.MyConductResponseRECData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class MyConductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private TextView finbance_tv;
    private TextView payoffamt;
    private ListView listView;
    private View hearder_view;
    private SwipeRefreshLayout mSwipeLayout;
    private MyConductAdapter adapter;
    /**
     * Banner that shows a server message or a failed request; tapping it refreshes from page 1.
     */
    private TextView to_request;
    /**
     * Backing list handed to the adapter built in refreshRequest and read by index in the item
     * click handler.
     */
    private List<MyConductResponseRECData> myConductItemList = new ArrayList<>();
    /**
     * Page number sent with every request; starts at 1 and changes only on the refresh, load and
     * retry paths.
     */
    private int pageno = 1;
    /**
     * Last response from either request, overwritten by each callback.
     */
    private MyConductResponseData myConductResponseData;
    private boolean isPrepared;

    @Override
    protected void getMessage(Message msg) {
        // Code 200 comes from refreshRequest and ends the refresh spinner; code 100 comes from
        // loadRequest and ends the loading footer.
        switch (msg.what) {
            case 200:
                mSwipeLayout.setRefreshing(false);
                break;
            case 100:
                mSwipeLayout.setLoading(false);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_product;

    }

    @Override
    protected void initView(View view) {
        hearder_view = LayoutInflater.from(getActivity()).inflate(R.layout.my_product_list_header, null);
        finbance_tv = (TextView) hearder_view.findViewById(R.id.fina_balance_tv);
        payoffamt = (TextView) hearder_view.findViewById(R.id.fin_payoffamt_tv);
        listView = (ListView) view.findViewById(R.id.hot_product_lv);
        // Passing false makes the header non-selectable; it takes list position 0, so record rows
        // start at position 1.
        listView.addHeaderView(hearder_view, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("tag", position + "列表位置");
                Intent intent = new Intent(getActivity(), MyConductDetailActivity.class);
                // Once a header is added the list wraps the adapter, and the wrapper shifts the
                // clicked position past the header before asking the inner adapter for its id;
                // that id, cast to int, is the index into myConductItemList.
                intent.putExtra("myproductdetail", (Serializable) myConductItemList.get((int) adapterView.getAdapter().getItemId(position)));
                startActivity(intent);
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets touch events go on to the list's own handling, so scrolling
                // and clicks still work.
                return false;
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        to_request = (TextView) view.findViewById(R.id.to_request);
    }

    @Override
    protected void initData() {
        // Data setup always begins at page 1, and only then registers the swipe listeners.
        pageno = 1;
        refreshRequest();
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(android.R.color.holo_orange_light,
                android.R.color.white, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);


        to_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageno = 1;
                refreshRequest();
            }
        });
    }

    @Override
    public void onLoad() {

        // Incremented before the request so the server is asked for the next page; after page 1
        // this sends pageno 2, and a failed load brings it back to 1.
        pageno++;
        loadRequest();
    }

    @Override
    public void onRefresh() {
        pageno = 1;
        refreshRequest();
    }



    public void loadRequest() {
        // Phone number and token come from the login response stored in shared preferences and go
        // out with every page.
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum",userinfo.getPHONENUM());
        params.put("brand",Brand.brand);
        params.put("pageno", pageno + "");
        // Same prepage value as refreshRequest, so both requests page through the records in the
        // same steps.
        params.put("prepage", "3");
        params.put("token", userinfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<MyConductResponseData>("http://203.0.113.10:8280/oblario/user/financingrecord", params, MyConductResponseData.class, new Response.Listener<MyConductResponseData>() {

            @Override
            public void onResponse(MyConductResponseData response) {
                // Posted before the response is read, so the loading footer stops on success and
                // on a server error alike.
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);
                to_request.setVisibility(View.GONE);
                myConductResponseData = response;

                if (myConductResponseData.getCode().equals("00")) {
                    // A recnum of "0" leaves the list unchanged; otherwise the page's records go
                    // to the adapter, which is created here only if no refresh has built one yet.
                    if (!myConductResponseData.getRecnum().equals("0")) {

                        if (adapter == null) {
                            adapter = new MyConductAdapter(getActivity(), myConductItemList);
                            listView.setAdapter(adapter);
                        }
                        adapter.setData(Arrays.asList(myConductResponseData.getRec()));

                    }
                } else {
                    // Steps back the page advanced in onLoad, so the next pull asks for the same
                    // page again.
                    pageno--;
                    to_request.setVisibility(View.VISIBLE);
                    to_request.setClickable(true);
                    to_request.setText(myConductResponseData.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure rolls the page back the same way as a server error.
                pageno--;
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                Message msg = handler.obtainMessage();
                msg.what = 100;
                handler.sendMessage(msg);

            }
        }, getActivity());
        httpHelper.special(request);
    }

    public void refreshRequest() {
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum",userinfo.getPHONENUM());
        params.put("brand",Brand.brand);
        params.put("pageno", pageno + "");
        params.put("prepage", "3");
        params.put("token", userinfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<MyConductResponseData>("http://203.0.113.10:8280/oblario/user/financingrecord", params, MyConductResponseData.class, new Response.Listener<MyConductResponseData>() {

            @Override
            public void onResponse(MyConductResponseData response) {
                // Code 200 makes getMessage end the refresh spinner.
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
                myConductResponseData = response;

                if (myConductResponseData.getCode().equals("00")) {
                    // Empty totals are shown as "0.0" rather than left blank.
                    finbance_tv.setText(TextUtils.isEmpty(myConductResponseData.getFinbalance()) ? "0.0":myConductResponseData.getFinbalance());
                    payoffamt.setText(TextUtils.isEmpty(myConductResponseData.getPayoffamt())?"0.0":myConductResponseData.getPayoffamt());
                    to_request.setVisibility(View.GONE);
                    // Clearing first makes page 1 replace whatever earlier loads added; a null
                    // record array leaves the list empty.
                    myConductItemList.clear();
                    if (myConductResponseData.getRec()!=null){
                        myConductItemList.addAll(Arrays.asList(myConductResponseData.getRec()));
                    }
                    // Each successful refresh binds a fresh adapter over the same backing list.
                    adapter = new MyConductAdapter(getActivity(), myConductItemList);

                    listView.setAdapter(adapter);
                } else {
                    to_request.setVisibility(View.VISIBLE);
                    to_request.setClickable(true);
                    to_request.setText(myConductResponseData.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No page rollback is needed here, because every caller sets pageno to 1 before
                // refreshing.
                to_request.setVisibility(View.VISIBLE);
                to_request.setClickable(true);
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);

            }
        }, getActivity());
        httpHelper.special(request);
    }
}
