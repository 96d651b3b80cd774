/*
 * Lets a user whose phone number arrives in the intent set a new login password using an SMS
 * verification code. The click listener validates the two password fields and the code, stores the
 * accepted values in fields, sets requestId and calls request(), which builds the matching form
 * and posts it: requestId 2 asks for a code and requestId 1 submits the reset. A TimeCount
 * countdown keeps the get-code label unclickable for 60 seconds. The countdown starts when the
 * screen opens and again after each code is issued. A text watcher repaints the next button as the
 * fields fill, and a successful reset returns RESULT_OK to the caller.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.NormalResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

/**
 * 重置登录密码
 */
public class ResetPWDActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv_back, title_title, title_status;
    private EditText password, password_again, verification_code;
    private TextView get_verification_code;
    private Button btn_next;

    /**
     * Selects the branch request() takes: 1 submits the reset and 2 asks for a verification code;
     * the click listener sets it just before each call to request().
     */
    private int requestId;

    /**
     * The code and password that passed validation in the click listener; request() reads them for
     * requestId 1, so they must be set before that branch runs.
     */
    private String verificationCode;
    private String pwd;
    /**
     * Phone number from the launching intent's "phonenum" extra, sent with both requests.
     */
    private String phonenum;

    /**
     * A new builder is created each time a prompt is shown rather than an old one being reused.
     */
    private PromptDialog.Builder promptDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));

        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("重置登录密码");

        password = (EditText) findViewById(R.id.password);
        password_again = (EditText) findViewById(R.id.password_again);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(clickLis);

        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(clickLis);
        verification_code = (EditText) findViewById(R.id.verification_code);

        title_tv_back = (TextView) findViewById(R.id.title_tv_back);
        title_tv_back.setVisibility(View.VISIBLE);
        title_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Precondition: the intent must carry extras with a "phonenum" entry; without extras
        // getExtras() returns null and this line throws, so the screen cannot start.
        phonenum = getIntent().getExtras().getString("phonenum");

        // Starts the countdown at once, so the get-code label cannot be clicked for the first 60
        // seconds after the screen opens.
        startTimeTick();

        // Each field gets its own watcher, and every watcher re-reads all three fields, so a
        // change in any one of them updates the button's look.
        password.addTextChangedListener(new EditChangedListener());
        password_again.addTextChangedListener(new EditChangedListener());
        verification_code.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void getMessage(Message msg) {

    }

    private TimeCount time;

    /**
     * Cancels any running countdown before starting a new one, so two timers never both write the
     * label; each run lasts 60000 ms and ticks once per second.
     */
    public void startTimeTick() {
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(60000, 1000);
        time.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that onTick or onFinish do not touch the views of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void request() {
        // There is no default case, so any other requestId value sends nothing.
        switch (requestId) {
            case 1://重置登录密码
                // The progress indicator is dismissed in both the success and the error listener,
                // whichever one Volley calls.
                showProgress(this);

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("phonenum", phonenum);//手机号码
                params.put("brand", Brand.brand);//公司或者品牌标示
                params.put("pwdtyp", "00");//密码类型
                params.put("captcha", verificationCode);//验证码
                // The password is hashed with MD5 here, so the typed text itself is not put into
                // the form.
                params.put("newpwd", MD5.md5(pwd));//新密码

                SignatureRequest request = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/findpassword", params
                        , NormalResponseData.class, new Response.Listener<NormalResponseData>() {
                    @Override
                    public void onResponse(NormalResponseData response) {
                        dismissProgress();
                        final NormalResponseData normalResponseData = response;
                        // Any CODE other than "00" shows the server's MESSAGE and leaves the user
                        // on this screen to try again.
                        if (!normalResponseData.getCODE().equals("00")) {
                            promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(normalResponseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            promptDialog.create().show();
                        } else {
                            promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage("恭喜您,重置密码成功!");
                            // Only pressing this button sets RESULT_OK and closes the screen,
                            // handing control back to the caller.
                            promptDialog.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                            promptDialog.create().show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // VolleyErrorHelper turns the transport error into text for the dialog.
                        String errorStr = VolleyErrorHelper.getMessage(volleyError);
                        promptDialog.setMessage(errorStr);
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                    }
                }, this);

                // The request is handed to the inherited httpHelper, and the listeners above run
                // when it completes.
                httpHelper.special(request);
                break;
            case 2://获取重置密码验证码
                showProgress(this);

                LinkedHashMap<String, String> getVerifyCodeParams = new LinkedHashMap<>();
                getVerifyCodeParams.put("phonenum", phonenum);//手机号码
                getVerifyCodeParams.put("brand", Brand.brand);//公司或品牌标示
                getVerifyCodeParams.put("smstyp", "04");//短信类型

                SignatureRequest getVerifyCodeRequest = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/getverifycode", getVerifyCodeParams
                        , NormalResponseData.class, new Response.Listener<NormalResponseData>() {
                    @Override
                    public void onResponse(NormalResponseData response) {
                        dismissProgress();
                        final NormalResponseData normalResponseData = response;
                        // A failed code request shows the server's MESSAGE and leaves the
                        // countdown as it is.
                        if (!normalResponseData.getCODE().equals("00")) {
                            promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(normalResponseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            promptDialog.create().show();
                        } else {
                            // A code was issued, so the countdown restarts and the label locks for
                            // another 60 seconds.
                            startTimeTick();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        String errorStr = VolleyErrorHelper.getMessage(volleyError);
                        promptDialog.setMessage(errorStr);
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                    }
                }, this);

                httpHelper.special(getVerifyCodeRequest);
                break;
        }
    }

    /**
     * One listener is shared by the next button and the get-code label, and the views are told
     * apart by their id.
     */
    public View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_verification_code://获取验证码
                    // Fetching a code needs no field validation, since only phonenum and fixed
                    // values are sent.
                    requestId = 2;
                    request();
                    break;
                case R.id.btn_next://下一步
                    requestId = 1;

                    String pwdStr = password.getText().toString().trim();
                    String againPwd = password_again.getText().toString().trim();
                    promptDialog = new PromptDialog.Builder(ResetPWDActivity.this);
                    promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.setTitle("温馨提示");
                    // The checks run in order and stop at the first failure: each password must be
                    // at least 6 characters after trimming, then the two must match, then the code
                    // is checked. For example, "abc12" (5 characters) is rejected while "abc123"
                    // (6 characters) passes.
                    if (pwdStr.length() < 6) {
                        promptDialog.setMessage("确认密码必须大于6位!");
                        promptDialog.create().show();
                    } else if (againPwd.length() < 6) {
                        promptDialog.setMessage("验证密码必须大于6位!");
                        promptDialog.create().show();
                    } else if (!pwdStr.equals(againPwd)) {
                        promptDialog.setMessage("两次输入的密码不一致");
                        promptDialog.create().show();
                    } else {
                        // pwd is stored before the code is checked, so it may be set even when the
                        // code is then rejected; request() only runs once the code passes too.
                        pwd = pwdStr;
                        verificationCode = verification_code.getText().toString().trim();
                        // The code must be exactly 4 characters after trimming; "123" or "12345"
                        // shows the prompt instead of sending anything.
                        if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 4) {
                            promptDialog.setMessage("请输入4位验证码");
                            promptDialog.create().show();
                        } else
                            request();
                    }
                    break;
                case R.id.title_iv_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Drives the get-code label: while counting it shows the remaining seconds on a locked label,
     * and when it finishes it restores the clickable prompt.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            get_verification_code.setBackgroundResource(R.mipmap.verification_h);
            get_verification_code.setTextColor(0xff0a83ff);
            get_verification_code.setText("获取验证码");
            get_verification_code.setClickable(true);
        }

        public void onTick(long millisUntilFinished) {
            get_verification_code.setBackgroundResource(R.mipmap.verification_a);
            get_verification_code.setTextColor(0xffffffff);
            get_verification_code.setClickable(false);
            // Integer division drops the remainder, so 42500 ms left shows as 42.
            get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Only the next button's background changes here; the button stays clickable, and the click
     * listener still validates every field.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String pwdStr = password.getText().toString().trim();
            String againPwd = password_again.getText().toString().trim();
            String verificationCode = verification_code.getText().toString().trim();
            // This tests only for emptiness after trimming, not length or equality, so a single
            // "a" in each field already gives the filled look.
            if (TextUtils.isEmpty(pwdStr) || TextUtils.isEmpty(againPwd) || TextUtils.isEmpty(verificationCode)) {
                btn_next.setBackgroundResource(R.mipmap.public_bt2);
            } else {
                btn_next.setBackgroundResource(R.mipmap.but_1);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
