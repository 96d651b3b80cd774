/*
 * Collects a payment password for the order number passed in as "orderno" and submits it to the
 * transfer endpoint. When the password grid reaches its maximum length, it stores the password,
 * disables itself, and calls request(). request() shows a spinning progress image and sends the
 * MD5 of the password with the login phone number and token. On CODE "00" it shows a success
 * status and, three seconds later, returns RESULT_OK and finishes. Otherwise it shows the server
 * message, and network errors reset the grid for another try.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;

/**
 * 代收付成功后订单确认Activity(输入支付密码)
 */
public class PhonePaySuceesOrderActivity extends BaseActivity {

    private ImageView back;
    private PromptDialog.Builder promptDialog;

    private GridPasswordView pay_password;
    private Button btn_next;
    private TextView title_status, title_title, tv_promtp;
    private LinearLayout back_linear, progress_linear;
    private Animation animation;
    private ImageView progree_iv;

    private LoginResponseData responseData;
    /**
     * p2 receives the full password from the grid just before request() runs; request() hashes it
     * from here.
     */
    private String p1 = "",
            p2 = "";

    private CardInfo cardInfo;
    private Boolean flag = true;
    private String orderno;
    private ChargeOrdeData chargeOrdeData;
    private String bustyp;
    private String amount;
    private boolean isSucess = false;

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_pay_password;
    }

    @Override
    protected void initView() {
        progress_linear = (LinearLayout) findViewById(R.id.progress_linear);
        progree_iv = (ImageView) findViewById(R.id.progree_circle);
        back_linear = (LinearLayout) findViewById(R.id.bank_pwd_back);
        //获取订单号
        Intent intent = getIntent();
        if (intent != null) {
            // PhonePayOrderActivity puts a String here. A missing extra makes toString() throw
            // NullPointerException.
            orderno = intent.getSerializableExtra("orderno").toString();
        }

        tv_promtp = (TextView) findViewById(R.id.tv_promtp);

        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        // Gives the grid focus so keyboard input goes straight into it.
        pay_password.forceInputViewGetFocus();
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // Hides any earlier failure status and disables the grid so no further digits are
                // taken while the request is in flight.
                title_status.setVisibility(View.GONE);
                p2 = psw;
                pay_password.setEnabled(false);
                pay_password.forceInputViewGetFocus();
                request();
            }
        });

        // Assigned after the listener is installed. This is still in time, because onMaxLength
        // only fires on user input after initView has finished.
        title_status = (TextView) findViewById(R.id.title_status);

        back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void request() {

        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // The progress overlay with its spinning image stays up until a response or error arrives.
        progress_linear.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this,
                R.anim.progress_anim);
        progree_iv.startAnimation(animation);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        // Only the MD5 hash of the entered password is sent, never the plain digits.
        params.put("paypwd", MD5.md5(p2));
        params.put("ordno", orderno);
        params.put("token", responseData.getTOKEN());
        Log.e("tag", "手机充值http://203.0.113.10:8280/oblario/user/transfer");
        SignatureRequest request = new SignatureRequest<ChargeOrdeData>("http://203.0.113.10:8280/oblario/user/transfer", params, ChargeOrdeData.class
                , new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData response) {
                chargeOrdeData = response;
                if (chargeOrdeData.getCODE().equals("00")) {
                    progree_iv.clearAnimation();
                    progress_linear.setVisibility(View.GONE);
                    title_status.setVisibility(View.VISIBLE);
                    back_linear.setVisibility(View.GONE);
                    title_status.setText("支付成功");
                    Drawable drawable = getResources().getDrawable(R.mipmap.success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title_status.setCompoundDrawables(drawable, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    // Waits 3000 ms on a separate thread so the success message stays visible,
                    // then returns RESULT_OK. PhonePayOrderActivity closes on that result too.
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                                setResult(RESULT_OK);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    title_status.setVisibility(View.VISIBLE);
                    title_status.setText(chargeOrdeData.getMESSAGE());
                    Drawable drawable = getResources().getDrawable(R.mipmap.failure);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title_status.setCompoundDrawables(drawable, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    progress_linear.setVisibility(View.GONE);
                    // Only this exact message re-enables and clears the grid. Any other failure
                    // message leaves the grid disabled, so the user can only leave with the back
                    // control.
                    if (chargeOrdeData.getMESSAGE().equals("密码错误,请重新输入")) {
                        pay_password.setEnabled(true);
                        pay_password.clearPassword();
                        pay_password.forceInputViewGetFocus();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error always resets the grid for another try. It also shows the error
                // text from VolleyErrorHelper in a dialog.
                progress_linear.setVisibility(View.GONE);
                pay_password.setEnabled(true);
                pay_password.clearPassword();
                pay_password.forceInputViewGetFocus();
                promptDialog = new PromptDialog.Builder(PhonePaySuceesOrderActivity.this);
                promptDialog.setTitle("温馨提示");
                String mMessage = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(mMessage);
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
