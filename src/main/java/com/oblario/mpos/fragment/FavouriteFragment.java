/*
 * Builds the home grid of functions and keeps the unread message badge in the title bar current.
 * initData opens the message cache, loads the saved login and grid through getUserInfo, then calls
 * request, which needs userInfo already set. Each message fetch stores not-yet-seen messages in
 * the local cache and recounts unread ones from it. The count lives in unreadMsgCount, goes to
 * MsgActivity when the message icon is tapped, and is refreshed from that screen's result.
 */
package com.oblario.mpos.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.activity.MsgActivity;
import com.oblario.mpos.adapter.FavouriteGVAdapter;
import com.oblario.mpos.bean.FavouriteItemData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MsgResponseRECData;
import com.oblario.mpos.bean.MsgRsponseData;
import com.oblario.mpos.cache.MsgCache;
import com.oblario.mpos.helper.CommonEntry;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.ActivityCode;
import com.oblario.mpos.util.PosConstants;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 首页"最爱": 功能格子, 以及标题栏上的消息入口和未读数。
 */
public class FavouriteFragment extends BaseFragment implements View.OnClickListener {

    /** 格子的功能编号, 是否显示由 propert.properties 决定 */
    private static final int[] GRID_ITEMS = {1, 2, 3, 4, 7, 30, 10, 23, 11, 12, 13};
    /**
     * Grid width; the item list is padded with blank cells to a multiple of this so the last row
     * is full.
     */
    private static final int COLUMNS = 3;

    private ImageView mMore;
    private TextView title_title;
    private View mMsg;
    private TextView tv_msgCount;
    private GridView mGv;
    private LoginResponseData userInfo;
    private MsgCache cache;
    /**
     * Last count shown on the badge; starts at 0 until the first fetch or error reply sets it.
     */
    private int unreadMsgCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favourite;
    }

    @Override
    protected void initView(View view) {
        mMore = (ImageView) view.findViewById(R.id.favourite_title_more);//更多按钮
        title_title = (TextView) view.findViewById(R.id.favourite_title_title);
        mMsg = view.findViewById(R.id.favourite_title_msg);//消息
        tv_msgCount = (TextView) view.findViewById(R.id.msg_count);//未读消息个数
        mGv = (GridView) view.findViewById(R.id.favourite_gv);
        mMore.setOnClickListener(this);
        mMsg.setOnClickListener(this);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The function type comes from the holder that FavouriteGVAdapter stored on the
                // tapped cell, and userInfo is whatever getUserInfo last loaded.
                FavouriteGVAdapter.ViewHolder holder = (FavouriteGVAdapter.ViewHolder) view.getTag();
                CommonEntry.startGridItem(getActivity(), holder.type, userInfo);
            }
        });
    }

    @Override
    protected void initData() {
        title_title.setText("最爱");
        // Order matters: the cache and userInfo must both be ready before request runs, since
        // request and its listeners use them.
        cache = new MsgCache(getActivity());
        getUserInfo();
        request();
    }

    /**
     * 重新读取登录信息并重建功能格子; 隐藏的功能不占位置, 末行用空格子补齐。
     */
    public void getUserInfo() {
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // Before initView has run there is no grid to fill, so only the login data is refreshed.
        if (mGv == null) {
            return;
        }
        List<FavouriteItemData> mList = new ArrayList<>();
        for (int operate : GRID_ITEMS) {
            FavouriteItemData item = CommonEntry.getGridItem(getActivity(), operate);
            // Hidden functions are dropped rather than left as gaps, so visible cells close up in
            // GRID_ITEMS order.
            if (item.isShow()) {
                mList.add(item);
            }
        }
        // Pads with blank items to a full row: for example 7 visible items get 2 blanks, making 9
        // cells in three rows of 3, while 9 items get none.
        while (mList.size() % COLUMNS != 0) {
            mList.add(new FavouriteItemData());
        }
        mGv.setAdapter(new FavouriteGVAdapter(getActivity(), mList));
    }

    /**
     * 取服务器上的消息, 新的存入本地消息库, 再显示未读条数。
     */
    public void request() {
        // The phone number is captured at send time, so the listeners store and count messages
        // under the number the request was sent for.
        final String phone = userInfo.getPHONENUM();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", phone);
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("token", userInfo.getTOKEN());
        params.put("pageno", "1");
        params.put("prepage", "20");
        SignatureRequest<MsgRsponseData> request = new SignatureRequest<>(PosConstants.URL_MSG_LIST, params,
                MsgRsponseData.class, new Response.Listener<MsgRsponseData>() {
            @Override
            public void onResponse(MsgRsponseData response) {
                // The per-phone table is created before any insert or count, whether the reply
                // code is a success or not.
                cache.createTable(phone);
                if ("00".equals(response.getCODE()) && response.getREC() != null) {
                    // 取到过的消息编号记在本地, 删掉的消息不会再存回来
                    Set<String> stored = new HashSet<>(Arrays.asList(sharePreference.getStringValue("msg", phone, "").split(",")));
                    // Set.add returns false for an id already seen, so only new ids reach the
                    // cache; for example stored ids a,b and a reply of a,c add only c.
                    for (MsgResponseRECData msg : response.getREC()) {
                        if (stored.add(msg.getMESSID())) {
                            cache.addNewsInfo(msg, phone);
                        }
                    }
                    // The merged ids are saved back comma-joined, so the saved list only grows and
                    // keeps ids whose messages were later removed.
                    sharePreference.setStringValue("msg", phone, TextUtils.join(",", stored));
                } else {
                    Log.d("TAG", "消息列表: " + response.getMESSAGE());
                }
                // The badge is recounted from the local cache, not the reply, so it also covers
                // messages stored on earlier fetches.
                setUnreadMsgCount(cache.getUnreadMsgList(phone).size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("TAG", "消息列表: " + VolleyErrorHelper.getMessage(volleyError));
                // A network error still shows the cached unread count.
                setUnreadMsgCount(cache.getUnreadMsgList(phone).size());
            }
        }, getActivity());
        httpHelper.special(request);
    }

    private void setUnreadMsgCount(int count) {
        unreadMsgCount = count;
        tv_msgCount.setText(String.valueOf(count));
        // The text is set even for zero, but the badge is only visible for counts above 0.
        tv_msgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favourite_title_more://打开侧滑栏
                ((MainActivity) getActivity()).getMenu().toggle();
                break;
            case R.id.favourite_title_msg://我的消息
                // The current count travels as the unreadMsgCount extra; the answer comes back
                // through onActivityResult under REQUEST_MSG.
                Intent intent = new Intent(getActivity(), MsgActivity.class);
                intent.putExtra("unreadMsgCount", unreadMsgCount);
                startActivityForResult(intent, ActivityCode.REQUEST_MSG);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_MSG results touch the badge; a RESULT_MSG reply with data supplies the new
        // count directly, and a missing extra counts as 0.
        if (requestCode == ActivityCode.REQUEST_MSG) {
            // 按返回键离开时没有结果, 未读数从消息库重新数
            setUnreadMsgCount(resultCode == ActivityCode.RESULT_MSG && data != null
                    ? data.getIntExtra("unreadMsgCount", 0) : cache.getUnreadMsgList(userInfo.getPHONENUM()).size());
        }
    }

    /**
     * Left empty: this fragment uses no handler messages and loads in initData rather than
     * lazyLoad.
     */
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void lazyLoad() {

    }
}
