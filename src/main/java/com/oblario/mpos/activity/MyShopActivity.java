/*
 * Lists the logged-in merchant's shops and lets the user create one, edit one, or open the receipt
 * flow for one. initData loads the saved login record, reads the "intentTag" extra, wires the
 * buttons and calls request. request posts phone number, brand and token to the store-list
 * service, then fills mList through ShopLVAdapter or shows the empty layout. A list tap opens
 * EditShopActivity when intentTag is "account_in", otherwise it starts the receipt flow for
 * business-type shops. Creating and editing both use request code 600, and onActivityResult
 * appends or replaces the returned shop in mList.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.adapter.ShopLVAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.ShopResponseRECData;
import com.oblario.mpos.bean.ShopRsponseData;
import com.oblario.mpos.helper.CommonEntry;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.PosConstants;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class MyShopActivity extends BaseActivity {

    private ListView mLv;
    private LinearLayout mShopShow;
    private LinearLayout mShopNone;
    private Button btn_show;
    private Button btn_none;
    private ShopLVAdapter adapter;
    private LoginResponseData userInfo;
    /**
     * Backing list handed to the adapter; the response listener and onActivityResult both change
     * it in place.
     */
    private List<ShopResponseRECData> mList;
    private TextView title_status, title_title;
    private ImageView title_back;
    private PromptDialog.Builder promptDialog;
    /**
     * Launcher's "intentTag" extra: "account_in" makes list taps open the editor, any other value,
     * including null, leads to the receipt flow.
     */
    private String intentTag = "";
    /**
     * Position of the shop last opened for editing, used to replace that same entry when the edit
     * result comes back.
     */
    private int shopIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected void initView() {
        title_status = (TextView) findViewById(R.id.title_status);
        title_title = (TextView) findViewById(R.id.title_title);
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        mShopShow = (LinearLayout) findViewById(R.id.shop_show);
        mLv = (ListView) findViewById(R.id.shop_list);
        btn_show = (Button) findViewById(R.id.shop_show_create);

        mShopNone = (LinearLayout) findViewById(R.id.shop_none);
        btn_none = (Button) findViewById(R.id.shop_none_create);
    }

    @Override
    protected void initData() {
        // Must be loaded before request runs, because request reads the phone number and token
        // from this record.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        intentTag = getIntent().getStringExtra("intentTag");
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("我的小店");
        title_back.setOnClickListener(this);
        btn_show.setOnClickListener(this);
        btn_none.setOnClickListener(this);

        mList = new ArrayList<>();
        // The response listener uses adapter, which is only created below, so this order depends
        // on the reply being delivered after initData has finished.
        request();

        adapter = new ShopLVAdapter(this, mList);
        mLv.setAdapter(adapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Calling equals on the literal lets a missing intentTag fall through to the
                // receipt branch instead of failing.
                if ("account_in".equals(intentTag)){
                     intent = new Intent(MyShopActivity.this,EditShopActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", (Serializable )mList.get(position));
                    intent.putExtras(bundle);
                    // Remembered so onActivityResult can put the edited shop back at this same
                    // position.
                    shopIndex = position;
                }else {
                    //business type = 4111 经营类小店
                ShopResponseRECData shop = mList.get(position);
                // Stores the chosen shop's name in a static field of PosConstants for the screens
                // that follow.
                PosConstants.shopName = shop.getSTORENM();
                    Log.d("main", "业务类型：" + shop.getBUSTYP());
                // Only business type "4111" starts the receipt flow, in mode 1 with the login
                // record; any other type is just logged and the tap does nothing.
                if ("4111".equals(shop.getBUSTYP())){
                    //经营类小店
                    CommonEntry.startReceipt(MyShopActivity.this, 1,userInfo);
                }else {
                    Log.d("TAG", "MyShopActivity:服务器返回数据失败!");
                }
                }
                // intent is set only in the edit branch, so a receipt-branch tap never reaches
                // startActivityForResult here.
                if (intent != null){
                    startActivityForResult(intent,600);
                }
            }
        });
    }

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void request() {
        // The progress indicator is dismissed first thing in both the success and the error
        // listener.
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("token", userInfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<ShopRsponseData>("http://203.0.113.10:8280/oblario/user/storelist", params,
                ShopRsponseData.class, new Response.Listener<ShopRsponseData>() {
            @Override
            public void onResponse(final ShopRsponseData response) {
                dismissProgress();
                // Any CODE other than "00" counts as a failure, and the server's MESSAGE is shown
                // in a dialog.
                if (!response.getCODE().equals("00")) {
                    promptDialog = new PromptDialog.Builder(MyShopActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(response.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only this exact expired-login message sends the user to
                            // LoginActivity and closes the list; other failures just close the
                            // dialog.
                            if (response.getMESSAGE().equals("登录过期,请重新登录")) {
                                Log.d("main", " 结束所有界面~~~~~~");
                                Intent intent = new Intent(MyShopActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    promptDialog.create().show();
                } else {
                    // A null or empty REC array counts as having no shops and switches to the
                    // empty-state layout.
                    if (response.getREC() != null && response.getREC().length > 0) {
                        mShopNone.setVisibility(View.GONE);
                        mShopShow.setVisibility(View.VISIBLE);
                        btn_show.setVisibility(View.GONE);
                        // Appends rather than replaces, so mList grows by the returned records
                        // each time request runs.
                        mList.addAll(Arrays.asList(response.getREC()));
                        adapter.setData(mList);
                    } else {
                        mShopNone.setVisibility(View.VISIBLE);
                        mShopShow.setVisibility(View.GONE);
                        Log.d("TAG", "REC is null");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(MyShopActivity.this);
                promptDialog.setTitle("温馨提示");
                // Converts the Volley failure into a message for the user before it is shown in
                // the dialog.
                String message = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(message);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                promptDialog.create().show();
            }
        }, this);
        // Hands the signed request to the base activity's httpHelper to be sent.
        httpHelper.special(request);

    }

    /**
     * 开启创建小店界面
     */
    private void createShop() {
        // Uses the same request code 600 as editing, so onActivityResult tells the two apart only
        // by the "edit" extra.
        Intent intent = new Intent(this, CreateShopActivity.class);
        startActivityForResult(intent, 600);
    }

    @Override
    public void onClick(View v) {
        // The create buttons in the list layout and in the empty layout both lead to createShop.
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.shop_none_create:
                createShop();
                break;
            case R.id.shop_show_create:
                createShop();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "jin ru zhe li" + requestCode);
        switch (requestCode) {
            //创建或编辑小店成功
            case 600:
                if (resultCode == RESULT_OK) {
                    // Switching layouts only when the list was empty turns the empty-state screen
                    // into the list view when the first shop arrives.
                    if (mList.size() == 0) {
                        mShopNone.setVisibility(View.GONE);
                        mShopShow.setVisibility(View.VISIBLE);
                    }
                    String edit = data.getStringExtra("edit");
                    // The returned shop arrives under "createShop" after both creation and
                    // editing.
                    ShopResponseRECData rec = (ShopResponseRECData) data.getExtras().getSerializable("createShop");
                    Log.d("TAG", "edit:" + edit);
                    // A null or empty "edit" extra means a new shop to append; otherwise the entry
                    // at shopIndex is replaced, e.g. shopIndex 2 removes item 2 and inserts the
                    // returned record at 2, keeping the order.
                    if ("".equals(edit) || edit == null) {
                        mList.add(rec);
                    } else {
                        mList.remove(shopIndex);
                        mList.add(shopIndex,rec);
                    }

                    // Notifying is enough because the adapter was given mList itself, which was
                    // just changed in place.
                    adapter.notifyDataSetChanged();
                    //监听小店是否已满
                    if (mList.size() == 4) {
                        btn_show.setVisibility(View.GONE);
                    } else {
                        btn_show.setVisibility(View.GONE);
                    }
                    Log.d("main", "小店列表长度" + mList.size());
                }
                break;
            case 507:
                // An OK result for request code 507 closes this screen as well, so the caller sees
                // it finish along with the child.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }

    }
}
