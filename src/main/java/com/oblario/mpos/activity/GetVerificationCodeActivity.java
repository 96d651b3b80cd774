/*
 * Checks an SMS code for the phone number passed in by the previous screen, then moves on to
 * setting a login password. One request() method serves two calls, chosen by requestId. The click
 * handler sets it to 1 to check the typed code, or to 2 to ask for a new one, and then calls
 * request(). A 60-second TimeCount locks the resend button from entry and after each successful
 * resend. When the password screen returns RESULT_OK, this screen passes RESULT_OK back to its own
 * caller and closes.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.oblario.mpos.bean.RegisteredData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class GetVerificationCodeActivity extends BaseActivity {

    /**
     * Picks the call request() makes: 1 checks the entered code and 2 requests a new one. It must
     * be set before every request() call; any other value makes request() do nothing.
     */
    private int requestId;

    private ImageView back;
    private TextView title_status, title_title;
    private EditText verification_code;
    private Button btn_next;
    private TextView get_verification_code;
    private String phoneNum;
    /**
     * Trimmed text of the code field, taken at click time. It is sent as captcha only after it
     * passes the four-character check.
     */
    private String verificationCode;

    private PromptDialog.Builder promptDialog;
    /**
     * The one running countdown. startTimeTick cancels it before replacing it, so two timers never
     * write to the resend button at once.
     */
    private TimeCount time;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_getverificationcode;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(clickLis);
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("获取验证码");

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
        // getExtras() must not be null here. The caller has to supply a "phonenum" extra, and both
        // requests send it.
        phoneNum = getIntent().getExtras().getString("phonenum");
        // The countdown starts on entry, so the resend button is locked for the first 60 seconds
        // before any resend on this screen.
        startTimeTick();
        // EditChangedListener only changes the next button's look; the length check happens on
        // click.
        verification_code.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void request() {
        switch (requestId) {
            case 1:
                showProgress(GetVerificationCodeActivity.this);

                LinkedHashMap<String, String> checkParams = new LinkedHashMap<>();
                checkParams.put("phonenum", phoneNum);
                checkParams.put("brand", Brand.brand);
                checkParams.put("captcha", verificationCode);
                // Both requests use smstyp "01", so the check targets the same kind of code that
                // the resend call asks for.
                checkParams.put("smstyp", "01");

                SignatureRequest checkRequest = new SignatureRequest<>(
                        "http://203.0.113.52:8280/oblario/user/checkverifycode", checkParams,
                        NormalResponseData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        dismissProgress();
                        NormalResponseData responseData = (NormalResponseData) response;
                        // Any CODE other than "00" shows the server's MESSAGE in a dialog and
                        // leaves the user here to correct the code.
                        if (!responseData.getCODE().equals("00")) {
                            promptDialog = new PromptDialog.Builder(
                                    GetVerificationCodeActivity.this);
                            promptDialog.setTitle("提示");
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            dialog.dismiss();
                                        }

                                    });
                            promptDialog.create().show();
                        } else {
                            // On success the checked phone number is passed on inside a
                            // RegisteredData under "registeredData". Request code 102 is the value
                            // onActivityResult matches to close this screen.
                            Intent intent = new Intent(GetVerificationCodeActivity.this, SetLoginPWDActivity.class);
                            RegisteredData registeredData = new RegisteredData();
                            registeredData.setPhonenum(phoneNum);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("registeredData", registeredData);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 102);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(
                                GetVerificationCodeActivity.this);
                        promptDialog.setTitle("提示");
                        String error_string = VolleyErrorHelper
                                .getMessage(volleyError);
                        promptDialog.setMessage(error_string);
                        promptDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }

                                });
                        promptDialog.create().show();

                    }
                }, this);
                httpHelper.special(checkRequest);
                break;
            case 2:
                showProgress(GetVerificationCodeActivity.this);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("phonenum", phoneNum);
                params.put("brand", Brand.brand);
                params.put("smstyp", "01");
                SignatureRequest request = new SignatureRequest<>(
                        "http://203.0.113.52:8280/oblario/user/getverifycode", params,
                        NormalResponseData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        dismissProgress();
                        NormalResponseData responseData = (NormalResponseData) response;

                        // A refused resend shows the server message and leaves the button as it
                        // was, which is clickable, because resend can only be clicked after the
                        // countdown has ended.
                        if (!responseData.getCODE().equals("00")) {
                            promptDialog = new PromptDialog.Builder(
                                    GetVerificationCodeActivity.this);
                            promptDialog.setTitle("提示");
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                            dialog.dismiss();
                                        }

                                    });
                            promptDialog.create().show();
                        } else {
                            // A successful resend starts a fresh 60-second lock on the button.
                            startTimeTick();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(
                                GetVerificationCodeActivity.this);
                        promptDialog.setTitle("提示");
                        String error_string = VolleyErrorHelper
                                .getMessage(volleyError);
                        promptDialog.setMessage(error_string);
                        promptDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }

                                });
                        promptDialog.create().show();
                    }
                }, this);
                httpHelper.special(request);
                break;
        }

    }

    private TextView title_tv_back;

    /**
     * Handles the back icon, resend and next. Each network action sets requestId first, because
     * request() reads it to pick the call.
     */
    public View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_iv_back:
                    finish();
                    break;
                case R.id.get_verification_code:
                    requestId = 2;
                    request();
                    break;
                case R.id.btn_next:
                    requestId = 1;
                    verificationCode = verification_code.getText().toString().trim();
                    //提示文本没输入验证码
                    if (TextUtils.isEmpty(verificationCode) || verificationCode.length() != 4) {
                        promptDialog = new PromptDialog.Builder(
                                GetVerificationCodeActivity.this);
                        promptDialog.setTitle("提示");
                        promptDialog.setMessage("请输入4位验证码");
                        promptDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }

                                });
                        promptDialog.create().show();
                    } else {
                        request();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Watches the code field so the next button's background follows whether any text has been
     * typed.
     */
    class EditChangedListener implements TextWatcher {

        public EditChangedListener() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field itself rather than s. The button looks active for any non-empty
            // text, even though only four characters pass the click check.
            String code = verification_code.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                btn_next.setBackgroundResource(R.mipmap.but_1);
            } else {
                btn_next.setBackgroundResource(R.mipmap.public_bt2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Cancels any earlier timer, then starts a new one of 60,000 ms with 1,000 ms ticks.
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
        // Cancelled before super.onDestroy so no tick or finish callback touches the resend button
        // after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the password screen started with code 102 closes this screen. Any
        // other result, such as a cancel there, brings the user back here.
        if (resultCode == RESULT_OK && requestCode == 102){
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Drives the resend button's locked and unlocked looks. onTick runs about once a second and
     * onFinish runs once at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable blue resend style and its label once the countdown runs out.
            get_verification_code.setBackgroundResource(R.mipmap.verification_h);
            get_verification_code.setTextColor(0xff0A83FF);
            get_verification_code.setText("获取验证码");
            get_verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left through integer division, so 59,800 ms gives "59秒". The
            // first tick comes right after start and sets clickable to false, so the button locks
            // at once and stays locked until onFinish.
            get_verification_code.setBackgroundResource(R.mipmap.verification_a);
            get_verification_code.setTextColor(0xffFFFFFF);
            get_verification_code.setClickable(false);
            get_verification_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
