/*
 * Lets a logged-in user change the login password. initView wires the back arrow and the confirm
 * button. The confirm handler trims and checks the three fields in order and calls request() only
 * when every check passes. request() takes the phone number and token from the saved login entity,
 * posts MD5 hashes of the old and new passwords with password type "00" through a
 * SignatureRequest, and shows the outcome in a prompt dialog. The fields nowPwd and newPwd carry
 * the typed values from the click handler into request(), so they are always set just before it
 * runs.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.NormalResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class ModifyLoginPWDActivity extends BaseActivity {

    private ImageView back;
    private EditText now_pwd, new_pwd, new_pwd_again;
    private Button btn_ok;
    /**
     * Trimmed copies of the three inputs, refreshed on every confirm tap; request() reads nowPwd
     * and newPwd from here, not from the views.
     */
    private String nowPwd, newPwd, newPwdAgain;
    /**
     * Rebuilt for every prompt, so it only ever holds the builder of the most recent dialog.
     */
    private PromptDialog.Builder promptDialog;
    private TextView title_status;
    private TextView title_title;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_loginpwd;
    }

    @Override
    protected void initView() {
        now_pwd = (EditText) findViewById(R.id.now_pwd);
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the spacer view to the status bar height so the title bar is drawn below the
        // system status bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("修改登录密码");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means edge spaces do not count toward the minimum; for example "  abc12
                // " becomes "abc12" (5 characters) and is rejected.
                nowPwd = now_pwd.getText().toString().trim();
                newPwd = new_pwd.getText().toString().trim();
                newPwdAgain = new_pwd_again.getText().toString().trim();
                // The builder, title and dismiss button are prepared before validation so every
                // failing branch only needs to set its message and show it.
                promptDialog = new PromptDialog.Builder(ModifyLoginPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Checks run in order and stop at the first failure, so one tap shows at most one
                // message; the rule is at least 6 characters, with no upper limit checked.
                if (TextUtils.isEmpty(nowPwd) || nowPwd.length() < 6) {
                    promptDialog.setMessage("请输入6位以上原密码");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    promptDialog.setMessage("请输入6位以上新密码");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(newPwdAgain) || newPwdAgain.length() < 6) {
                    promptDialog.setMessage("请输入6位以上确认密码");
                    promptDialog.create().show();
                } else if (!newPwd.equals(newPwdAgain)) {
                    promptDialog.setMessage("您输入的新密码和确认密码不一致");
                    promptDialog.create().show();
                } else {
                    request();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request() {
        // The progress indicator opened here is dismissed first in both the success and error
        // callbacks.
        showProgress(ModifyLoginPWDActivity.this);
        // The phone number and token come from the login entity saved under "app"/"LoginResponse";
        // it is used without a null check, so a prior login must have stored it.
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app","LoginResponse",LoginResponseData.class);
        // LinkedHashMap keeps insertion order, so the parameters reach SignatureRequest in the
        // order they are put below.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        // "00" marks the login password; ModifyPayPWDActivity posts "01" to the same endpoint for
        // the payment password.
        params.put("pwdtyp", "00");
        // Only MD5 hashes of the trimmed passwords are sent, never the plain text.
        params.put("oldpwd", MD5.md5(nowPwd));
        params.put("newpwd", MD5.md5(newPwd));
        params.put("token", userinfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/changepassword", params, NormalResponseData.class,
                new Response.Listener<NormalResponseData>() {
                    @Override
                    public void onResponse(final NormalResponseData responseData) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ModifyLoginPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // Any code other than "00" counts as failure: the server's MESSAGE is
                        // shown and the input fields keep their contents for another try.
                        if (!responseData.getCODE().equals("00")) {
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            promptDialog.setMessage("恭喜你,修改密码成功");
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On success the screen closes only after the user taps the
                                    // dialog button, not when the response arrives.
                                    finish();
                                }
                            });
                        }
                        promptDialog.create().show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ModifyLoginPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // VolleyErrorHelper turns the network or server error into the text shown
                        // to the user.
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
        // Hands the request to the base class's httpHelper; the listeners above run when it
        // completes.
        httpHelper.special(request);
    }
}
