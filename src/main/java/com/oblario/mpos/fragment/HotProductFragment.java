/*
 * Shows a paged product list with pull-to-refresh and load-more, each row opening the product
 * introduction screen. onRefresh resets pageno to 1 and onLoad advances it; both call request,
 * whose reply replaces or extends hotItemList, the list the adapter shares. A failed load steps
 * pageno back so the next load asks for the same page, and to_request shows the error text and
 * starts a fresh refresh when tapped.
 */
package com.oblario.mpos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.FinancialProductIntroductionActivity;
import com.oblario.mpos.adapter.HotProductAdapter;
import com.oblario.mpos.bean.HotProductResponseData;
import com.oblario.mpos.bean.HotProductResponseRECData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.PosConstants;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.view.swipeRefreshLayout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 理财产品列表: 下拉刷新、上拉加载更多, 点一行进入产品介绍。
 */
public class HotProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    private ListView listView;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView to_request;
    private HotProductAdapter adapter;
    /** 与 adapter 共用, setData 追加到这里 */
    private List<HotProductResponseRECData> hotItemList = new ArrayList<>();
    private int pageno = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_product;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.hot_product_lv);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        to_request = (TextView) view.findViewById(R.id.to_request);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FinancialProductIntroductionActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position indexes hotItemList directly, the same list the adapter was
                // built on.
                bundle.putSerializable("productData", hotItemList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Built on hotItemList itself, so clearing that list and notifying the adapter empties the
        // view.
        adapter = new HotProductAdapter(getActivity(), hotItemList);
        listView.setAdapter(adapter);
        mSwipeLayout.setOnLoadListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColor(android.R.color.holo_orange_light,
                android.R.color.white, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        to_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error text retries from page 1, not the failed page.
                onRefresh();
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageno = 1;
        request(true);
    }

    @Override
    public void onLoad() {
        // The page is raised before sending: from page 2 this asks for page 3, and a failure sets
        // it back to 2.
        pageno++;
        request(false);
    }

    /**
     * @param refresh true 为刷新第一页(替换列表), false 为加载下一页(追加)
     */
    private void request(final boolean refresh) {
        // Login data is read afresh on every request, so the latest saved token is sent.
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("pageno", pageno + "");
        params.put("prepage", "10");
        params.put("token", userinfo.getTOKEN());
        SignatureRequest<HotProductResponseData> request = new SignatureRequest<>(PosConstants.URL_FINANCE_LIST, params,
                HotProductResponseData.class, new Response.Listener<HotProductResponseData>() {
            @Override
            public void onResponse(HotProductResponseData response) {
                // The indicator for the matching gesture stops first, whatever the outcome.
                stopSwipe(refresh);
                if (response.getCode().equals("00")) {
                    to_request.setVisibility(View.GONE);
                    // Only a refresh drops the old rows; a load keeps them and the new page goes
                    // after them.
                    if (refresh) {
                        hotItemList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (response.getRec() != null) {
                        // setData appends to the shared list; a successful page with a null rec
                        // adds nothing and still keeps the raised pageno.
                        adapter.setData(Arrays.asList(response.getRec()));
                    }
                } else {
                    // A rejected load gives the page number back, so the next onLoad requests the
                    // same page again instead of skipping it.
                    if (!refresh) {
                        pageno--;
                    }
                    to_request.setVisibility(View.VISIBLE);
                    to_request.setText(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSwipe(refresh);
                // Same rollback as for a rejected code, so a network error does not skip a page
                // either.
                if (!refresh) {
                    pageno--;
                }
                to_request.setVisibility(View.VISIBLE);
                to_request.setText(VolleyErrorHelper.getMessage(error));
            }
        }, getActivity());
        httpHelper.special(request);
    }

    /**
     * Refresh and load use separate indicators on the swipe layout, so the flag picks which one to
     * end.
     */
    private void stopSwipe(boolean refresh) {
        if (refresh) {
            mSwipeLayout.setRefreshing(false);
        } else {
            mSwipeLayout.setLoading(false);
        }
    }

    /**
     * Left empty: no handler messages are used here, and loading starts from initData rather than
     * lazyLoad.
     */
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void lazyLoad() {

    }
}
