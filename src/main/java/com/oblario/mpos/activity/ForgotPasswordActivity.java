/*
 * Lets the user ask for an SMS verification code to reset a password. The next button accepts any
 * trimmed input of exactly 11 characters and shows a confirmation dialog, and only the dialog's
 * positive button calls request(), which posts the number to the verify-code endpoint. A "00"
 * reply hands the number to ResetPWDActivity under request code 104; when that screen returns
 * RESULT_OK this one finishes too, so both close together. The phoneNum field carries the number
 * from the click handler into request() and its success branch, and a text watcher swaps the
 * button background by whether the field is empty.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class ForgotPasswordActivity extends BaseActivity {

    private EditText account;
    private Button btn_next;
    /**
     * Captured once per click. request() and its success branch read this field, not the live
     * EditText.
     */
    private String phoneNum;
    /**
     * Replaced with a new builder for every prompt, so it only ever holds the most recent one.
     */
    private PromptDialog.Builder promptDialog;
    private ImageView back;
    private TextView title_title,title_status,title_tv_back;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void initView() {
        account = (EditText) findViewById(R.id.account);
        btn_next = (Button) findViewById(R.id.btn_next);
        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the title's status spacer to the device status bar height so the title is drawn
        // below the bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("忘记密码");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = account.getText().toString().trim();
                // Only emptiness and length are checked on the trimmed text. For example,
                // "13800000000" passes, while "138 0000 0000" is 13 characters because inner
                // spaces are kept, and gets the error prompt instead.
                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {

                    promptDialog = new PromptDialog.Builder(ForgotPasswordActivity.this);
                    promptDialog.setTitle("确认手机号码");
                    promptDialog.setMessage("我们将发送验证码短信到此号码" + phoneNum);
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // request() shows its own progress indicator, which appears before
                            // this dialog is dismissed.
                            request();
                            dialog.dismiss();
                        }
                    });
                    promptDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else{
                    promptDialog = new PromptDialog.Builder(ForgotPasswordActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请输入正确的手机号!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }

            }
        });


        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // Depends on initView having already bound account; the watcher only changes the button
        // background and never blocks clicks.
        account.addTextChangedListener(new EditChangedListener());
    }



    @Override
    protected void request() {

        // Every outcome (success, non-"00" code, network error) calls dismissProgress, so the
        // indicator never stays up.
        showProgress(this);

        // A LinkedHashMap keeps the parameters in the order phonenum, brand, smstyp when they are
        // iterated.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", phoneNum);
        params.put("brand", Brand.brand);
        params.put("smstyp", "04");

        SignatureRequest<NormalResponseData> request = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/getverifycode", params,
                NormalResponseData.class, new Response.Listener<NormalResponseData>() {
            @Override
            public void onResponse(NormalResponseData responseData) {
                dismissProgress();
                // Any code other than "00" shows the server's MESSAGE text and leaves the user on
                // this screen to retry.
                if (!responseData.getCODE().equals("00")) {
                    promptDialog = new PromptDialog.Builder(ForgotPasswordActivity.this);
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
                    Intent intent = new Intent(ForgotPasswordActivity.this, ResetPWDActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("phonenum", phoneNum);
                    intent.putExtras(bundle);
                    // Request code 104 is the one onActivityResult checks before finishing this
                    // screen.
                    startActivityForResult(intent, 104);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(ForgotPasswordActivity.this);
                promptDialog.setTitle("温馨提示");
                // VolleyErrorHelper converts the transport failure into text suitable for the
                // prompt.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from request 104 closes this screen. A cancelled reset leaves it
        // open with the entered number intact.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    finish();
                    break;
            }
        }


    }

    class EditChangedListener implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Reads the trimmed field text rather than s, so whitespace-only input counts as empty and
         * shows the public_bt2 background.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String accountStr = account.getText().toString().trim();
            if (!TextUtils.isEmpty(accountStr)) {
                btn_next.setBackgroundResource(R.mipmap.but_1);
            }else{
                btn_next.setBackgroundResource(R.mipmap.public_bt2);
            }

        }

        public void afterTextChanged(Editable s) {

        }

    }
}
