/*
 * Collects a payment password for the order number passed in the intent. When the grid is full, it
 * posts the MD5 of the password to the direct-charge endpoint, together with the stored login's
 * phone number and token, the configured brand and the order number. A response code of "00" shows
 * a success status and starts a three-second countdown that finishes with RESULT_OK. Any other
 * code shows the server's message, and only the wrong-password message re-enables the grid for
 * another try. A network error clears and re-enables the grid and shows the error in a dialog, and
 * onDestroy cancels the countdown.
 */
package com.oblario.mpos.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;

/**
 * 充值卡充值
 */
public class RefueCardRechargeOrderStateActivity extends BaseActivity {

    /**
     * Payment password grid; its onMaxLength callback is what triggers request() in this class.
     */
    private GridPasswordView pay_password;
    private ImageView back;
    /**
     * Holds the last complete entry; only its MD5 hash is sent, as "paypwd".
     */
    private String password = "";
    private LinearLayout progress_linear, back_linear;
    private TextView tv_promtp;
    /**
     * Taken from the intent extra "orderno" and sent as "ordno".
     */
    private String orderno;// 订单号
    /**
     * Total countdown time of 3000 ms; it must stay declared above query because instance fields
     * initialise in textual order, and query reads it when it is built.
     */
    protected long closeQuery = 3 * 1000;
    private PromptDialog.Builder promptDialog;
    private TextView title_status;
    private ImageView progree_iv;
    private Animation animation;
    /**
     * Fires onTick about once a second, which does nothing; only onFinish has an effect.
     */
    protected CountDownTimer query = new CountDownTimer(closeQuery, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Reached only after query.start() in the success branch, so RESULT_OK tells the
            // caller that payment succeeded.
            setResult(Activity.RESULT_OK);
            finish();
        }
    };
    private LoginResponseData responseData;
    private ChargeOrdeData chargeOrdeData;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_pay_password;
    }

    @Override
    protected void initView() {
        progress_linear = findViewById(R.id.progress_linear);
        back_linear = findViewById(R.id.bank_pwd_back);
        progree_iv = findViewById(R.id.progree_circle);
        Intent intent = getIntent();
        // Without an intent, orderno stays null and is sent as such.
        if (intent != null)
            orderno = intent.getStringExtra("orderno").toString();
        tv_promtp = findViewById(R.id.tv_promtp);
        pay_password = findViewById(R.id.pay_password);
        pay_password.forceInputViewGetFocus();
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // Hides any earlier status and disables the grid so a second full entry cannot
                // start another request while one is pending.
                title_status.setVisibility(View.GONE);
                password = psw;
                pay_password.setEnabled(false);
                pay_password.forceInputViewGetFocus();
                request();

            }
        });

        title_status = findViewById(R.id.title_status);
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
    protected void request() {
        // Reads the saved login entity again on every attempt; the phone number and token sent
        // below come from it.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        progress_linear.setVisibility(View.VISIBLE);
        // The spinner is cleared only on success; the failure paths hide its container instead.
        animation = AnimationUtils.loadAnimation(RefueCardRechargeOrderStateActivity.this, R.anim.progress_anim);
        progree_iv.startAnimation(animation);
        // A LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));

        params.put("paypwd", MD5.md5(password));
        params.put("ordno", orderno);
        params.put("token", responseData.getTOKEN());
        SignatureRequest<ChargeOrdeData> request = new SignatureRequest<>("http://203.0.113.52:8280/oblario/user/directcharge", params, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData response) {
                chargeOrdeData = response;
                // "00" is the only code treated as success.
                if (chargeOrdeData.getCODE().equals("00")) {
                    progree_iv.clearAnimation();
                    progress_linear.setVisibility(View.GONE);
                    // Back is hidden so the user waits out the countdown that closes the screen.
                    back_linear.setVisibility(View.GONE);
                    title_status.setVisibility(View.VISIBLE);
                    title_status.setText("支付成功");
                    Drawable drawable = getResources().getDrawable(R.mipmap.success);
                    // setCompoundDrawables draws using the drawable's own bounds, so bounds are
                    // set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title_status.setCompoundDrawables(drawable, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    query.start();
                } else {
                    title_status.setVisibility(View.VISIBLE);
                    title_status.setText(chargeOrdeData.getMESSAGE());
                    Drawable drawable = getResources().getDrawable(R.mipmap.failure);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    title_status.setCompoundDrawables(drawable, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    progress_linear.setVisibility(View.GONE);
                    // Only this exact message text reopens the grid; for other failures it stays
                    // disabled and the user can only go back.
                    if (chargeOrdeData.getMESSAGE().equals("密码错误,请重新输入")) {
                        pay_password.clearPassword();
                        pay_password.forceInputViewGetFocus();
                        pay_password.setEnabled(true);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress_linear.setVisibility(View.GONE);
                // After a network error the grid is emptied and re-enabled so the user can enter
                // the password again.
                pay_password.clearPassword();
                pay_password.setEnabled(true);
                pay_password.forceInputViewGetFocus();
                promptDialog = new PromptDialog.Builder(RefueCardRechargeOrderStateActivity.this);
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
        // Cancelling stops a pending countdown from calling setResult and finish after the
        // activity is gone.
        query.cancel();

    }

}
