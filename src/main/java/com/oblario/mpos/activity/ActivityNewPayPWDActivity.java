/*
 * Collects a new payment password twice through a password grid and, when both entries match,
 * submits the MD5 hash to the server as a reset request. The first complete entry is stored and
 * the grid is cleared. The flag field then switches the input listener to recording the
 * confirmation, which the next button checks. The request is built from the login data saved in
 * shared preferences, and a prompt dialog reports the result. The caller receives RESULT_OK only
 * after the user confirms a successful reset.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;

/**
 * 设置或忘记支付密码
 */

public class ActivityNewPayPWDActivity extends BaseActivity {
    /**
     * Password grid reused for both the first entry and the confirmation.
     */
    private GridPasswordView pay_password;
    private TextView tv_promtp;
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    private Button btn_next;
    private String firstPassword = "";//第一次密码
    private String secondPassword = "";//第二次密码
    private Boolean flag = true;//true为进行第一次设置密码输入

    /**
     * Rebuilt for each prompt, so every dialog starts from a fresh builder; the response callbacks
     * overwrite this same field.
     */
    private PromptDialog.Builder promptDialog;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    protected void initView() {
        tv_promtp = (TextView) findViewById(R.id.tv_promtp);
        tv_promtp.setText("请输入支付密码");

        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        pay_password.forceInputViewGetFocus();
        // The two callbacks split the work by phase: onMaxLength captures the first entry once the
        // grid is full, while onChanged records every edit of the confirmation, including partial
        // ones that the next button later rejects.
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

                if (!flag) {
                    secondPassword = psw;
                }

            }

            @Override
            public void onMaxLength(String psw) {
                if (flag) {
                    firstPassword = psw;
                    // The grid is cleared before flag is flipped, so any change callback fired by
                    // the clear still sees the first phase and leaves secondPassword untouched.
                    pay_password.clearPassword();
                    flag = false;
                    tv_promtp.setText("请再次输入支付密码");
                    // The next button becomes visible only here, after a first entry has been
                    // stored; a mismatch hides it again.
                    btn_next.setVisibility(View.VISIBLE);
                }

            }
        });

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("设置支付密码");

        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog = new PromptDialog.Builder(ActivityNewPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Rejects a confirmation shorter than six characters. For example, typing four
                // digits and pressing next gives a length of 4 and this prompt, and both stored
                // entries are kept so the user can finish typing.
                if (secondPassword.length() < 6 || TextUtils.isEmpty(secondPassword)) {
                    promptDialog.setMessage("请您完整输入6位密码");
                    promptDialog.create().show();
                } else {
                    // On a mismatch all state returns to its starting values (prompt text, hidden
                    // button, cleared grid, empty strings, flag true), so the next full entry
                    // counts as a new first password.
                    if (!firstPassword.equals(secondPassword)) {
                        promptDialog.setMessage("您两次输入的密码不一致,请重新输入");
                        promptDialog.create().show();
                        tv_promtp.setText("请输入支付密码");
                        btn_next.setVisibility(View.GONE);
                        pay_password.clearPassword();
                        secondPassword = "";
                        firstPassword = "";
                        flag = true;


                    } else {
                        // Both entries match here, so firstPassword is the value the request
                        // sends.
                        request();
                    }
                }

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request() {
        // The progress indicator shown here is dismissed in both the success and the error
        // callback.
        showProgress(this);
        // Reads the login response cached under the app preference entry; its phone number and
        // token identify the user in the request.
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // A LinkedHashMap keeps the parameters in the order they are put below.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("pwdtyp", "01");
        // The password is sent as its MD5 hash rather than as typed.
        params.put("newpwd", MD5.md5(firstPassword));
        params.put("token", userinfo.getTOKEN());

        SignatureRequest<NormalResponseData> request = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/findpassword", params, NormalResponseData.class,
                new Response.Listener<NormalResponseData>() {
                    @Override
                    public void onResponse(NormalResponseData response) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ActivityNewPayPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        NormalResponseData responseData = response;
                        // Code "00" counts as success. Any other code shows the server's MESSAGE
                        // and leaves the activity open with the entries intact, so the user can
                        // press next again.
                        if (responseData.getCODE().equals("00")) {
                            promptDialog.setMessage("恭喜您,重置成功!");
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The caller learns of the reset only through this RESULT_OK,
                                    // which is set after the user dismisses the success dialog.
                                    setResult(RESULT_OK, null);
                                    finish();
                                }
                            });

                        } else {
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                        }
                        promptDialog.create().show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(ActivityNewPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                // VolleyErrorHelper turns the network failure into display text; the entered
                // passwords are kept, so pressing next again retries the same request.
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
}
