/*
 * Lets a logged-in user name a new shop, pick its business range and create the shop on the
 * server. initData loads the cached login entity and then calls request. request fetches the
 * supported business types and turns each returned code into a row of rangeList, which backs the
 * SimpleAdapter. Tapping the range row shows that adapter in a popup, and picking an item writes
 * its label into tv_range. next checks the name and the chosen label, posts the creation request,
 * and on success hands the new shop back to the caller through setResult. userInfo must be loaded
 * before either request, since both read its phone number and token.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CreateShopResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.ShopResponseRECData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PopupWindow;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateShopActivity extends BaseActivity {

    /**
     * Handler messages are not handled on this screen, so the hook does nothing.
     */
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_createshop;
    }

    /**
     * tv_range shows the selected range label, and next compares its text with both the
     * placeholder and the one known label.
     */
    private TextView title_status, title_title, tv_range;
    private ImageView title_back;
    private Button btn_next;
    private EditText name;
    /**
     * Loaded once in initData and read by both requests for the phone number and token, so it must
     * be set before request or next runs.
     */
    private LoginResponseData userInfo;
    private LinearLayout choose;
    /**
     * A new popup is built on every tap of the range row and dismissed when an item is picked.
     */
    private PopupWindow pop;
    private PromptDialog.Builder promptDialog;
    /**
     * Holds one map per REC entry, in server order, so popup position i always refers to
     * rangeList.get(i).
     */
    private List<Map<String, String>> rangeList;
    /**
     * Stays null until the type request succeeds with a non-empty REC array, and is replaced on
     * each successful response.
     */
    private SimpleAdapter adapter;


    @Override
    protected void initView() {
        title_status = (TextView) findViewById(R.id.title_status);
        title_title = (TextView) findViewById(R.id.title_title);
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        choose = (LinearLayout) findViewById(R.id.create_shop_choose_range);
        btn_next = (Button) findViewById(R.id.create_shop_next);
        name = (EditText) findViewById(R.id.create_shop_name);
        tv_range = (TextView) findViewById(R.id.create_shop_range);
    }

    @Override
    protected void initData() {
        // Reads the login response cached under the "app" store; later calls to getPHONENUM and
        // getTOKEN assume this entity was found.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

        // Sizes the spacer view to the status bar height so the title bar content starts below the
        // system bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("我的小店");
        // The activity itself is the listener for all three views, and onClick tells them apart by
        // view id.
        title_back.setOnClickListener(this);
        choose.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Starts the type query as soon as the views are set up, so the range list is normally
        // filled before the user opens the picker.
        request();

    }

    @Override
    protected void request() {
        // The progress indicator shown here is dismissed first thing in both the success and the
        // error listener.
        showProgress(this);
        // A LinkedHashMap keeps the parameters in the order they are put in when the map is
        // iterated.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("trantyp", "00");
        params.put("token", userInfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/suptrantyp", params, CreateShopResponseData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissProgress();

                CreateShopResponseData responseData = (CreateShopResponseData) response;

                // Any CODE other than "00" shows the server's MESSAGE in a one-button dialog and
                // leaves rangeList and adapter as they were.
                if (!responseData.getCODE().equals("00")) {//服务器返回错误消息
                    promptDialog = new PromptDialog.Builder(CreateShopActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(responseData.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    // A null or empty REC only logs, so adapter keeps its previous value, which is
                    // null on the first load.
                    if (responseData.getREC() != null && responseData.getREC().length > 0) {
                        rangeList = new ArrayList<>();
                        for (int i = 0; i < responseData.getREC().length; i++) {
                            String range = responseData.getREC()[i].getBUSTYP();
                            Map<String, String> map = new HashMap<>();
                            // Only code "4111" gets a label. Other codes still add an empty map,
                            // so the rows stay aligned with REC but render blank. For example, REC
                            // codes ["4111", "x"] give rangeList [{label}, {}].
                            if ("4111".equals(range)) {
                                map.put("item_create_shop_range", "上门收款");
                            } else {
                                Log.d("TAG", "服务器返回数据失败!");
                            }
                            rangeList.add(map);
                        }
                        //创建适配器
                        adapter = new SimpleAdapter(CreateShopActivity.this, rangeList, R.layout.item_create_shop, new String[]{"item_create_shop_range"}, new int[]{R.id.item_create_shop_range});
                    } else {
                        Log.d("TAG", "REC is null");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {//服务器返回错误消息
                // The spinner is dismissed before the dialog so the two are never shown together.
                dismissProgress();

                promptDialog = new PromptDialog.Builder(CreateShopActivity.this);
                promptDialog.setTitle("温馨提示");
                // VolleyErrorHelper turns the network or server failure into the text shown in the
                // dialog.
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
        // Hands the signed request to the shared httpHelper, and the result arrives later in one
        // of the two listeners above.
        httpHelper.special(request);
    }

    /**
     * Checks the trimmed name, then the chosen range, and only then posts the new-shop request. An
     * empty name and a name longer than 10 characters each get their own prompt.
     */
    private void next() {
        final String s = name.getText().toString().trim();
        if (!"".equals(s) && s != null && (s.length() > 0)) {
            // length counts UTF-16 units. "  Corner Cafe  " trims to 11 and is rejected, while a
            // 10-character name passes.
            if (s.length() > 10) {
                promptDialog = new PromptDialog.Builder(this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setMessage("亲,小店名称过长哟~");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();

            } else {
                // tv_range still holding its placeholder text means the user never picked an item
                // from the popup.
                String str = tv_range.getText().toString().trim();
                if ("请选择经您的经营范围".equals(str)) {
                    promptDialog = new PromptDialog.Builder(this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("亲,请选择经营范围~");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }
                // The bustyp is fixed to "4111" because that is the only code the picker can turn
                // into a label.
                final String bustyp = "4111";
                // Only the "上门收款" label leads to the request. Any other text in tv_range only
                // logs.
                if ("上门收款".equals(str)) {
                    showProgress(this);
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("phonenum", userInfo.getPHONENUM());
                    params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                    // storenm sends the trimmed name that passed the length check above.
                    params.put("storenm", s);
                    params.put("bustyp", bustyp);
                    params.put("token", userInfo.getTOKEN());
                    SignatureRequest request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/newstore", params, CreateShopResponseData.class, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            dismissProgress();
                            CreateShopResponseData responseData = (CreateShopResponseData) response;

                            // A non-"00" CODE shows the server's message and leaves the screen
                            // open so the user can retry.
                            if (!responseData.getCODE().equals("00")) {//服务器返回错误消息
                                promptDialog = new PromptDialog.Builder(CreateShopActivity.this);
                                promptDialog.setTitle("温馨提示");
                                promptDialog.setMessage(responseData.getMESSAGE());
                                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                promptDialog.create().show();

                            } else {
                                // The success dialog stays up until the user confirms, and only
                                // then is the result returned and the screen closed.
                                promptDialog = new PromptDialog.Builder(CreateShopActivity.this);
                                promptDialog.setTitle("温馨提示");
                                promptDialog.setMessage("恭喜您,创建小店成功,快去看看你的小店吧~!");
                                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The returned record is built from the values that were
                                        // submitted, not from fields of the server response.
                                        ShopResponseRECData rec = new ShopResponseRECData();
                                        rec.setSTORENM(s);
                                        rec.setBUSTYP(bustyp);
                                        Intent intent = new Intent();
                                        intent.putExtra("createShop", rec);
                                        // -1 is Activity.RESULT_OK, and the caller receives the
                                        // new shop under the "createShop" extra.
                                        CreateShopActivity.this.setResult(-1, intent);
                                        CreateShopActivity.this.finish();
                                    }
                                });
                                promptDialog.create().show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {//服务器返回错误消息
                            dismissProgress();

                            promptDialog = new PromptDialog.Builder(CreateShopActivity.this);
                            promptDialog.setTitle("温馨提示");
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
                    httpHelper.special(request);
                } else {
                    Log.d("TAG", "出错了。。");
                }
            }
        } else {
            promptDialog = new PromptDialog.Builder(this);
            promptDialog.setTitle("温馨提示");
            promptDialog.setMessage("亲,请输入小店名称~");
            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            promptDialog.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                finish();
                break;

            case R.id.create_shop_choose_range:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the keyboard left open by the name field before the popup opens from the
                // bottom of the screen.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                pop = new PopupWindow(this);
                // Whatever adapter request last built is used here, so the popup lists the types
                // from the most recent successful query.
                pop.setAdapter(adapter);

                pop.setItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes rangeList, which is the adapter's data list, so the
                        // label shown in the row is the one copied into tv_range.
                        tv_range.setText(rangeList.get(position).get("item_create_shop_range"));
                        pop.dismiss();


                    }
                });
                //生成显示
                pop.create();

                //设置显示的位置
                pop.showAtLocation((View) findViewById(R.id.create_shop_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;

            case R.id.create_shop_next:
                // next runs the checks and only sends the create request when both the name and
                // the range are valid.
                next();
                break;    //点击下一步

            default:
                break;
        }
    }
}
