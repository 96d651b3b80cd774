/*
 * Lets the user rename an existing shop passed in by the caller and saves the new name on the
 * server. initData reads the shop from the "shop" intent extra, fills in the name field, shows the
 * label for the shop's business type and toggles the soft keyboard. The save button in the title
 * bar runs request, which applies the same name checks as shop creation. It then sends the new
 * name along with the unchanged business type. On success it returns an updated shop record and an
 * "edit" marker through setResult.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CreateShopResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.ShopResponseRECData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class EditShopActivity extends BaseActivity {

    private TextView title_status, title_title, tv_save, tv_type;
    private ImageView title_back;
    private EditText name;
    private LoginResponseData userInfo;
    private PromptDialog.Builder promptDialog;
    /**
     * data is the shop being edited. Its BUSTYP is sent unchanged and copied into the returned
     * record, so only the name ever changes.
     */
    private  ShopResponseRECData data;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_shop;
    }

    @Override
    protected void initView() {
        title_status = (TextView) findViewById(R.id.title_status);
        title_title = (TextView) findViewById(R.id.title_title);
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        tv_save = (TextView) findViewById(R.id.title_right_btn1);
        tv_type = (TextView) findViewById(R.id.edit_shop_range);
        name = (EditText) findViewById(R.id.edit_shop_name);
        tv_type = (TextView) findViewById(R.id.edit_shop_range);
    }

    @Override
    protected void initData() {
        //获取传递过来的小店信息
        data = (ShopResponseRECData) getIntent().getExtras().getSerializable("shop");
        // The cached login entity supplies the phone number and token that request sends.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title.setText("我的小店");
        name.setText(data.getSTORENM());
        // Puts the cursor after the filled-in name so typing continues at its end.
        name.setSelection(data.getSTORENM().length());
        //切换软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard's visibility so the filled-in name can be edited without first
        // tapping the field.
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);

        // Only type "4111" has a label. Other types leave tv_type with its layout text and log the
        // raw code.
        if ("4111".equals(data.getBUSTYP())) {
            tv_type.setText("上门收款");
        } else {
            Log.d("TAG", "服务类型:" + data.getBUSTYP());
        }

        title_back.setOnClickListener(this);
        tv_save.setText("保存");
        // The title bar's right-hand button serves as the save button here, so it is labelled and
        // made visible.
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(this);

    }

    @Override
    protected void request() {
        final String s = name.getText().toString().trim();
        // An empty trimmed name shows the enter-a-name prompt and sends nothing.
        if (!"".equals(s) && s != null && s.length() > 0) {
            // Names over 10 characters are rejected before any request, so one of 11 characters
            // never reaches the server.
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
            }else{
                showProgress(this);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("phonenum", userInfo.getPHONENUM());
                params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
                // The business type comes from the shop passed in, since this screen has no range
                // picker.
                params.put("bustyp", data.getBUSTYP());
                params.put("newstorenm", s);
                params.put("token", userInfo.getTOKEN());
                SignatureRequest request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/editstore", params, CreateShopResponseData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        dismissProgress();
                        CreateShopResponseData responseData = (CreateShopResponseData) response;

                        // A non-"00" CODE shows the server's message and keeps the screen open
                        // with the edited name.
                        if (!responseData.getCODE().equals("00")) {//服务器返回错误消息
                            promptDialog = new PromptDialog.Builder(EditShopActivity.this);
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
                            promptDialog = new PromptDialog.Builder(EditShopActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage("恭喜您,修改小店成功~!");
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The record returned to the caller carries the submitted
                                    // name, not any field from the server response.
                                    ShopResponseRECData rec = new ShopResponseRECData();
                                    rec.setSTORENM(s);
                                    rec.setBUSTYP(data.getBUSTYP());
                                    Intent intent = new Intent();
                                    // The "edit" extra lets the caller tell an edit from a
                                    // creation, because both screens return the shop under the
                                    // same "createShop" key.
                                    intent.putExtra("edit", "edit");
                                    intent.putExtra("createShop", rec);
                                    // -1 is Activity.RESULT_OK, and finishing right after delivers
                                    // the result to the caller.
                                    EditShopActivity.this.setResult(-1, intent);
                                    EditShopActivity.this.finish();
                                }
                            });
                            promptDialog.create().show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {//服务器返回错误消息
                        // The progress indicator is dismissed before the error dialog is shown.
                        dismissProgress();

                        promptDialog = new PromptDialog.Builder(EditShopActivity.this);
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

            case R.id.title_right_btn1://保存按钮
                // Runs the validation and the save request, and the screen closes only after a
                // confirmed success.
                request();//保存店名
                break;

            default:
                break;
        }
    }
}
