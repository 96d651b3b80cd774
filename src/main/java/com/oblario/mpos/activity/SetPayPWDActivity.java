/*
 * Collects a six-digit pay password twice on a grid input and, when both entries match, submits it
 * either with a new-account registration or as a pay-password update for a logged-in user.
 * initData picks the mode from the "userType" extra: "oldUser" uses the saved login response, any
 * other value leaves the update path unused and relies on the registration data from the intent
 * extras. The first full-length entry is stored and the grid cleared for confirmation, after which
 * the next button validates and calls request() or setPayPwd(). Both calls send signed requests
 * whose replies appear in a prompt dialog, and a single back press is intercepted.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.NormalResponseData;
import com.oblario.mpos.bean.RegisteredData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;
import java.util.Timer;

public class SetPayPWDActivity extends BaseActivity {
    private TextView tv_promtp;
    private GridPasswordView pay_password;
    /**
     * First full-length entry, kept while the user types the confirmation; reset to empty on a
     * mismatch.
     */
    private String firstPwd = "";
    /**
     * Mirrors the grid contents during the confirmation phase only; compared against firstPwd by
     * the next button.
     */
    private String secondPwd = "";
    /**
     * True while the first entry is being collected; onMaxLength flips it and a mismatch sets it
     * back, so the grid listener and the next button share this two-phase state.
     */
    private Boolean firstInput = true;
    private Button btn_next;
    private ImageView back;
    private TextView title_status, title_title;
    private PromptDialog.Builder promptDialog;
    private RegisteredData registeredData;
    private LoginResponseData userInfo;
    /**
     * java.util.Timer starts its own thread when constructed, which is why onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Empty by default; initData overwrites it with the intent extra, which may be null.
     */
    private String userType = "";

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
        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // During confirmation every change is copied, including deletions, so secondPwd
                // can hold a partial entry when the button is pressed.
                if (!firstInput) {
                    secondPwd = psw;
                }


            }

            @Override
            public void onMaxLength(String psw) {

                // Only the first phase reacts to reaching full length; during confirmation this
                // does nothing, so submission waits for the next button.
                if (firstInput) {
                    firstPwd = psw;
                    // Clearing happens before firstInput is flipped, so any change callback raised
                    // by the clear is ignored instead of being recorded as secondPwd.
                    pay_password.clearPassword();
                    firstInput = false;
                    tv_promtp.setText("请再次输入支付密码");
                    // The button is shown only after a full first entry, so the validation below
                    // never runs with an empty firstPwd.
                    btn_next.setVisibility(View.VISIBLE);

                }

            }
        });
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("设置支付密码");
        back = (ImageView) findViewById(R.id.title_iv_back);
        // The title back icon is hidden, matching onKeyDown, which blocks a single back press.
        back.setVisibility(View.GONE);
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
                promptDialog = new PromptDialog.Builder(SetPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A short confirmation, such as four typed digits, only shows a prompt and keeps
                // all state, so the user can finish typing in the same grid.
                if (secondPwd.length() < 6 || TextUtils.isEmpty(secondPwd)) {
                    promptDialog.setMessage("请您完整输入6位密码");
                    promptDialog.create().show();
                } else {
                    // On a mismatch the whole flow restarts: both entries are wiped, the button is
                    // hidden and the prompt text returns to asking for the first entry.
                    if (!firstPwd.equals(secondPwd)) {
                        promptDialog.setMessage("您两次输入的密码不一致,请重新输入");
                        promptDialog.create().show();
                        tv_promtp.setText("请输入支付密码");
                        btn_next.setVisibility(View.GONE);
                        pay_password.clearPassword();
                        secondPwd = "";
                        firstPwd = "";
                        firstInput = true;
                    } else {
                        // Existing users go through setPayPwd, which reads firstPwd itself;
                        // otherwise the password is copied into registeredData, which request()
                        // reads.
                        if ("oldUser".equals(userType)) {
                            setPayPwd();
                        } else {
                            registeredData.setPaypwd(firstPwd);
                            request();
                        }

                    }

                }
            }
        });
    }

    @Override
    protected void initData() {
        userType = getIntent().getStringExtra("userType");
        // The registration bean is read only when no userType was passed, so the "oldUser" path
        // never touches it.
        if ("".equals(userType) || userType == null) {
            registeredData = (RegisteredData) getIntent().getExtras().get("registeredData");
        }
        // The saved login response is loaded in both modes but only setPayPwd uses it, for the
        // phone number and token.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

    }

    /**
     * Registers the account using the phone number and login password gathered earlier plus the
     * confirmed pay password, with both passwords sent as MD5 hashes.
     */
    @Override
    protected void request() {
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", registeredData.getPhonenum());
        params.put("brand", Brand.brand);
        params.put("loginpwd", MD5.md5(registeredData.getLoginpwd()));
        params.put("paypwd", MD5.md5(registeredData.getPaypwd()));
        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/register", params, NormalResponseData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(SetPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                NormalResponseData responseData = (NormalResponseData) response;
                // Only the code "00" counts as success; its button returns RESULT_OK to the caller
                // and closes this screen, while any other code shows the server message and keeps
                // the user here.
                if (responseData.getCODE().equals("00")) {
                    promptDialog.setMessage("恭喜您,注册成功!");
                    promptDialog.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
                promptDialog = new PromptDialog.Builder(SetPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                // Network or HTTP failures are turned into display text by VolleyErrorHelper; the
                // entered password stays as it was, so pressing next again retries.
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

    /**
     * Sets the pay password for a logged-in user, authenticated by the phone number and token
     * stored with the login response.
     */
    private void setPayPwd() {
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("paypwd", MD5.md5(firstPwd));
        params.put("token", userInfo.getTOKEN());
        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/setpaypwd", params, NormalResponseData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(SetPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                NormalResponseData responseData = (NormalResponseData) response;
                if (responseData.getCODE().equals("00")) {
                    // The flag is updated and the entity saved back under the same
                    // "app"/"LoginResponse" key, so later reads of the stored login see the
                    // password as set.
                    userInfo.setPAYPWDFLG("0");
                    sharePreference.setEntity("app", "LoginResponse", userInfo);
                    promptDialog.setMessage("恭喜您,支付密码设置成功!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After success, confirming the dialog closes the screen without
                            // setting a result.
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
                promptDialog = new PromptDialog.Builder(SetPayPWDActivity.this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer's thread so it does not outlive the activity.
        timer.cancel();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only a first back press, with repeat count 0, is consumed and answered with a toast;
        // auto-repeat events from a held key and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            flag = true;
            // Back is blocked until the pay password is set
            Toast.makeText(SetPayPWDActivity.this,
                    "请设置支付密码", Toast.LENGTH_SHORT).show();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }
}
