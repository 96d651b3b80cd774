/*
 * Lists the logged-in user's stored messages from MsgCache, keyed by phone number, and keeps an
 * unread counter that is returned to the caller. The counter starts from the "unreadMsgCount"
 * intent extra. It drops when an unread message is tapped, which also marks it read in the cache,
 * or when one is deleted, and it goes back with result code 701 when the back arrow is used. A
 * long press records the row and opens PopDeleteMsgActivity with request code 802;
 * onActivityResult removes that message from the cache and the list when the result carries
 * delete=true.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.adapter.MsgLVAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MsgResponseRECData;
import com.oblario.mpos.cache.MsgCache;
import com.smoothframe.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {
    private ImageView title_back;
    private TextView title_status;
    private TextView title_title;
    private ListView mLv;

    private MsgLVAdapter adapter;
    private LoginResponseData userInfo;
    private MsgCache cache;
    private List<MsgResponseRECData> mList;
    /**
     * Taken from the launching intent and then adjusted locally; it is never recomputed from the
     * cache.
     */
    private int unreadMsgCount = 0;
    /**
     * Row chosen by the last long press; -1 means none has been chosen yet.
     */
    private int delPosition=-1;

    private MsgResponseRECData item;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initView() {
        cache = new MsgCache(this);
        // initData later reads the cache and userInfo, both set here.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        unreadMsgCount = getIntent().getIntExtra("unreadMsgCount", 0);
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        title_status = (TextView) findViewById(R.id.title_status);
        title_title = (TextView) findViewById(R.id.title_title);
        mLv = (ListView) findViewById(R.id.msg_list);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("unreadMsgCount", unreadMsgCount);
                // Only the back arrow returns the updated count, with result code 701 and the same
                // extra key it was read from.
                setResult(701, intent);
                finish();
            }
        });
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("我的消息");
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on the adapter storing its ViewHolder as the row view's tag.
                MsgLVAdapter.ViewHolder vh= (MsgLVAdapter.ViewHolder) v.getTag();
                item=mList.get(position);
                // Toggles the message between trimmed and full text, and the label is then set to
                // match the new state.
                vh.contentView.setClick();
                if(vh.contentView.isTrim()){
                    vh.tv_isShow.setText("全文");
                }else{
                    vh.tv_isShow.setText("收起");
                }
                // isSelect serves as the read flag, so only the first tap on an unread message
                // lowers the count and updates the cache; the count stops at zero here, e.g. a
                // count of 0 from the intent stays 0.
                if(!item.isSelect()){
                    if (unreadMsgCount>0){
                        unreadMsgCount--;
                    }
                    vh.iv_icon.setBackgroundResource(R.mipmap.news_h);
                    vh.tv_status.setText("已读");
                    vh.tv_status.setBackgroundResource(R.mipmap.read);
                    item.setIsSelect(true);
                    cache.updateNewsState(item,userInfo.getPHONENUM());
                }

            }
        });
        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the delete decision comes back later through
                // onActivityResult.
                delPosition=position;
                Intent intent=new Intent(MsgActivity.this,PopDeleteMsgActivity.class);
                startActivityForResult(intent,802);
                // Returning true consumes the long press, so the item click handler does not also
                // run for it.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==802){
            if(resultCode==RESULT_OK){
                if(data!=null){
                    // With an empty cache no adapter is ever set, and the size check here keeps
                    // that case from reaching adapter.
                    if(data.getBooleanExtra("delete",false)&&mList!=null&&mList.size()>0){
                        if(delPosition!=-1){
                            // Deleting a message that was never read also lowers the unread count.
                            if(!mList.get(delPosition).isSelect()){
                                unreadMsgCount--;
                            }
                            // The cache entry is deleted while the item is still in the list;
                            // removing it from mList comes after.
                            cache.deleteDBMsgInfo(mList.get(delPosition),userInfo.getPHONENUM());
                            mList.remove(delPosition);
                            adapter.notifyDataSetChanged();
                        }else{
                            Log.d("TAG","出现问题了,没有获取positonId");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        mList=new ArrayList<MsgResponseRECData>();
        mList.addAll(cache.getAllMsgInfoList(userInfo.getPHONENUM()));
        Log.d("TAG", "MsgActiviity list:" + mList.size());
        if (mList != null && mList.size() > 0) {
            // An adapter is created only when the cache returned at least one message.
            if (adapter == null) {
                adapter = new MsgLVAdapter(this, mList);
                mLv.setAdapter(adapter);
            } else {
                mLv.setAdapter(adapter);
            }
        } else {
            Log.d("TAG", "Load MSG error mData is null");
        }

    }

    @Override
    protected void request() {

    }
}
