/*
 * First step of registration: it checks the entered phone number and the agreement checkbox, then
 * confirms the number in a dialog before requesting an SMS verification code. On code "00" it
 * opens GetVerificationCodeActivity with the number under request code 101. When that activity
 * returns RESULT_OK, this one also returns RESULT_OK and finishes, passing success back to its own
 * caller. Other codes and network errors show a dialog and keep the user here. A text watcher only
 * swaps the button background between an empty and a filled field.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity {


    private ImageView back;
    private EditText account;
    private Button btn_next;
    private TextView title_tv_back, title_title, title_status;
    private CheckBox check_agreement;
    private PromptDialog.Builder promptDialog;
    private TextView service_agree_tv;
    /**
     * Set on each click of the next button; request() reads it, so it must only run after a click
     * has filled this in.
     */
    private String phoneNum;


    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void initView() {
        account = (EditText) findViewById(R.id.account);
        check_agreement = (CheckBox) findViewById(R.id.check_agreement);
        btn_next = (Button) findViewById(R.id.btn_next);
        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the title's status view to the system status bar height.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        service_agree_tv = (TextView) findViewById(R.id.service_agree_tv);
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("注册");

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneNum = account.getText().toString().trim();
                // Only the length is checked after trimming the ends: "13800000000" (11
                // characters) passes, while a 10-character entry shows the error.
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    promptDialog = new PromptDialog.Builder(RegisteredActivity.this);
                    promptDialog.setTitle("提示");
                    promptDialog.setMessage("请输入正确的手机号!");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    // The agreement is checked only once the number passes, so each click shows at
                    // most one prompt.
                    if (!check_agreement.isChecked()) {
                        promptDialog = new PromptDialog.Builder(RegisteredActivity.this);
                        promptDialog.setTitle("提示");
                        promptDialog.setMessage("请您阅读服务协议!");
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                    } else {
                        promptDialog = new PromptDialog.Builder(RegisteredActivity.this);
                        promptDialog.setTitle("确认手机号码");
                        promptDialog.setMessage("我们将发送验证码短信到此号码" + phoneNum);
                        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The code request is sent only from the confirm button; cancel
                                // just closes the dialog.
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
                    }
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
        // The checkbox text comes from a string resource, while the separate text view opens
        // CommonNotice with notice_type 5.
        String stringStart = getResources().getString(R.string.service_agreement);
        String brand_agree = "服务协议";
        check_agreement.setText(stringStart);
        service_agree_tv.setText(brand_agree);
        service_agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisteredActivity.this, CommonNotice.class);
                intent.putExtra("notice_type", 5);
                startActivity(intent);
            }
        });
        // Adds the watcher that changes the button background as the field changes.
        account.addTextChangedListener(new EditChangedListener());

    }

    @Override
    protected void request() {
        // Every showProgress is matched by dismissProgress in both the response and the error
        // callback.
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", phoneNum);
        params.put("brand", Brand.brand);
        params.put("smstyp","01");
        SignatureRequest<NormalResponseData> request = new SignatureRequest<>("http://203.0.113.52:8280/oblario/user/getverifycode", params, NormalResponseData.class, new Response.Listener<NormalResponseData>() {
            @Override
            public void onResponse(NormalResponseData response) {
                dismissProgress();
                NormalResponseData responseData = response;
               // Any code other than "00" shows the server's message, and the user stays on this
               // screen.
               if (!responseData.getCODE().equals("00")){
                   promptDialog = new PromptDialog.Builder(RegisteredActivity.this);
                   promptDialog.setTitle("提示");
                   promptDialog.setMessage(responseData.getMESSAGE());
                   promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                       }
                   });
                   promptDialog.create().show();
               }else {
                   Intent intent = new Intent(RegisteredActivity.this, GetVerificationCodeActivity.class);
                   Bundle bundle = new Bundle();
                   bundle.putString("phonenum", phoneNum);
                   intent.putExtras(bundle);
                   // Request code 101 is matched in onActivityResult to complete the chain.
                   startActivityForResult(intent, 101);
               }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(RegisteredActivity.this);
                promptDialog.setTitle("提示");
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
        },this);
        httpHelper.special(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass; a cancelled verification or any other request code leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // No result data is returned; the caller only learns that registration succeeded.
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }


    /**
     * Purely visual: the button stays clickable either way, and its click handler does the actual
     * validation.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field itself rather than s; after trimming, an entry of only spaces counts
            // as empty and gets the public_bt2 background.
            String account2 = account.getText().toString().trim();

            if (!TextUtils.isEmpty(account2)) {
                btn_next.setBackgroundResource(R.mipmap.but_1);
            } else {
                btn_next.setBackgroundResource(R.mipmap.public_bt2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


}
