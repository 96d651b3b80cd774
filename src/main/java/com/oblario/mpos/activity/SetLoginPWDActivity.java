/*
 * Second step of registration: it takes the RegisteredData passed in the intent, checks the two
 * password fields, stores the accepted login password in that object and opens SetPayPWDActivity
 * with request code 103. When that screen returns RESULT_OK, this one also returns RESULT_OK and
 * finishes, passing success back along the chain. request() posts the phone number and the MD5 of
 * the stored login password to the register endpoint and shows the outcome in a dialog. A text
 * watcher repaints the next button as the fields fill.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

/**
 * 设置登录密码
 */
public class SetLoginPWDActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv_back, title_title, title_status;
    private EditText password, password_again;
    private Button btn_next;

    /**
     * Loaded from the intent in initData; the click handler writes the login password into it and
     * forwards it, and request() reads it, so it must be loaded before either of them runs.
     */
    private RegisteredData registeredData;

    private PromptDialog.Builder promptDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_login_pwd;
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
        title_title.setText("设置登录密码");

        password = (EditText) findViewById(R.id.password);
        password_again = (EditText) findViewById(R.id.password_again);
        btn_next = (Button) findViewById(R.id.btn_next);

        title_tv_back = (TextView) findViewById(R.id.title_tv_back);
        title_tv_back.setVisibility(View.VISIBLE);
        title_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwdStr = password.getText().toString().trim();
                String againPwd = password_again.getText().toString().trim();
                promptDialog = new PromptDialog.Builder(SetLoginPWDActivity.this);
                promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.setTitle("温馨提示");
                // The checks stop at the first failure: each password must be at least 6
                // characters after trimming, then the two must match. "12345" is rejected, while
                // "123456" entered twice goes on.
                if (pwdStr.length() < 6) {
                    promptDialog.setMessage("密码必须大于6位!");
                    promptDialog.create().show();
                } else if (againPwd.length() < 6) {
                    promptDialog.setMessage("确认密码必须大于6位!");
                    promptDialog.create().show();
                } else if (!pwdStr.equals(againPwd)) {
                    promptDialog.setMessage("两次输入的密码不一致");
                    promptDialog.create().show();
                } else {
                    // The password is kept as typed here; request() hashes it with MD5 when it
                    // builds the form.
                    registeredData.setLoginpwd(pwdStr);
                    // Request code 103 is matched in onActivityResult so that the next screen's
                    // success is passed back.
                    startActivityForResult(new Intent(SetLoginPWDActivity.this, SetPayPWDActivity.class).putExtra("registeredData", registeredData), 103);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Precondition: the intent must carry a RegisteredData under "registeredData"; without
        // extras, getExtras() returns null and this line throws.
        registeredData = (RegisteredData) getIntent().getExtras().getSerializable("registeredData");

        password.addTextChangedListener(new EditChangedListener());
        password_again.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void request() {
        // The progress indicator is dismissed in both listeners, whichever one Volley calls.
        showProgress(this);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", registeredData.getPhonenum());//手机号码
        params.put("brand", Brand.brand);//公司或品牌标示
        // Reads the login password stored by the click handler, so that password must be set
        // before this runs.
        params.put("loginpwd", MD5.md5(registeredData.getLoginpwd()));//登录密码

        SignatureRequest request = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/register", params
                , NormalResponseData.class, new Response.Listener<NormalResponseData>() {
            @Override
            public void onResponse(NormalResponseData response) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(SetLoginPWDActivity.this);
                promptDialog.setTitle("温馨提示");

                final NormalResponseData normalResponseData = response;
                // Only CODE "00" counts as success; any other value shows the server's MESSAGE
                // with a plain dismiss button.
                if (normalResponseData.getCODE().equals("00")) {
                    promptDialog.setMessage("恭喜您,注册成功!");
                    promptDialog.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing the button returns RESULT_OK with no data and closes this
                            // screen.
                            setResult(Activity.RESULT_OK, null);
                            finish();//点击立即登录后是直接finish掉
                        }
                    });
                } else {
                    promptDialog.setMessage(normalResponseData.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                promptDialog = new PromptDialog.Builder(SetLoginPWDActivity.this);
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

        httpHelper.special(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled SetPayPWDActivity or any other request code leaves
        // this screen open for another try.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            setResult(Activity.RESULT_OK, null);
            finish();
        }
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String pwdStr = password.getText().toString().trim();
            String againPwd = password_again.getText().toString().trim();
            // Only emptiness after trimming changes the look; the button stays clickable, and the
            // click handler does the real checks.
            if (TextUtils.isEmpty(pwdStr) || TextUtils.isEmpty(againPwd)) {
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
