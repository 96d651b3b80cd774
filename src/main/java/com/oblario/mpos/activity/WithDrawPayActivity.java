/*
 * Collects the payment password for a withdrawal and submits it as soon as the password grid is
 * full. The card, amount and withdrawal method arrive as intent extras from WithdrawConfirm. When
 * onMaxLength fires, the input is locked and request() posts the withdrawal with the hashed
 * password and the stored login phone number and token. A success code shows a success state, then
 * after three seconds returns RESULT_OK to the caller and closes. A wrong-password reply or a
 * network error clears the grid and enables it again so the user can retry.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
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
import com.oblario.mpos.bean.AddCardInfo;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;

public class WithDrawPayActivity extends BaseActivity {
    private GridPasswordView pay_password;
    private String firstPassword = "";
    private String password = "";
    private CardInfo cardInfo;
    private String amount;
    private TextView title_status;
    private PromptDialog.Builder promptDialog;
    /**
     * Withdrawal method as a string; request() overwrites "0" with "T0" and "1" with "T1", so
     * later retries send the same code again.
     */
    private String bustyp;
    private LoginResponseData responseData;
    private AddCardInfo withdraw;
    private LinearLayout back_linear;
    private Button btn_next;
    private Animation animation;
    private ImageView progree_tv;
    private TextView tv_promtp;
    private boolean counttime;
    private LinearLayout progress_linear;
    private TextView title_title;
    private ImageView back;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_pay_password;
    }

    @Override
    protected void initView() {
        progress_linear = (LinearLayout) findViewById(R.id.progress_linear);
        progree_tv = (ImageView) findViewById(R.id.progree_circle);
        back_linear = (LinearLayout)findViewById(R.id.bank_pwd_back);
        Intent intent = getIntent();
        if (intent!= null){
            // Extras are read by key: card_info holds a serialized CardInfo, while amount and
            // withdraw_method are strings, which matches how WithdrawConfirm sends them.
            cardInfo = (CardInfo) intent.getSerializableExtra("card_info");
            amount = intent.getStringExtra("amount");
            bustyp = intent.getStringExtra("withdraw_method");
        }
        tv_promtp = (TextView) findViewById(R.id.tv_promtp);
        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        pay_password.forceInputViewGetFocus();
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                // The status line is hidden so an earlier failure message does not stay on screen
                // during the new attempt.
                title_status.setVisibility(View.GONE);
                password = psw;
                // Input is disabled before the request so the password cannot change or be sent
                // twice while the server replies.
                pay_password.setEnabled(false);
                pay_password.forceInputViewGetFocus();
                request();

            }


        });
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
    protected void request() {
        // Login data is reloaded on each attempt to get the phone number and token.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        progress_linear.setVisibility(View.VISIBLE);
        // The progress overlay runs a spinning animation until a reply arrives.
        animation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        progree_tv.startAnimation(animation);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        // The brand value is read from the propert.properties configuration file.
        params.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties","brand"));
        // Example: WithdrawConfirm sends method 0 as "0", which becomes "T0"; any value other than
        // "0" or "1" is sent unchanged.
        if (bustyp.equals("0")){
            bustyp = "T0";
        }else if (bustyp.equals("1")){
            bustyp = "T1";
        }
        params.put("bustyp", bustyp);//提现方式
        params.put("drawamt", amount);//提现金额
        params.put("cardno", cardInfo.getCARDNO());//银行卡号
        // Only the MD5 hash of the entered password is sent.
        params.put("paypwd", MD5.md5(password));
        params.put("token",responseData.getTOKEN());

        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/withdraw", params, AddCardInfo.class, new Response.Listener<AddCardInfo>() {
            @Override
            public void onResponse(AddCardInfo cardInfo) {
                withdraw = cardInfo;
                //00表示成功
                if (withdraw.getCODE().equals("00")) {
                    progree_tv.clearAnimation();
                    progress_linear.setVisibility(View.GONE);
                    title_status.setVisibility(View.VISIBLE);
                    // Hiding the back bar keeps the user on the success state until the delayed
                    // close.
                    back_linear.setVisibility(View.GONE);
                    title_status.setText("支付成功");
                    Drawable success = getResources().getDrawable(R.mipmap.success);// 获取到drawable
                    // setCompoundDrawables draws the icon using the drawable's bounds, so the
                    // bounds are first set to its minimum width and height.
                    success.setBounds(0, 0, success.getMinimumWidth(), success.getMinimumHeight());
                    title_status.setCompoundDrawables(success, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // A background thread waits 3000 ms so the success message stays
                                // visible, then reports RESULT_OK, which WithdrawConfirm passes
                                // back to its own caller.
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
                    title_status.setText(withdraw.getMESSAGE());
                    Drawable failure = getResources().getDrawable(R.mipmap.failure);// 获取到drawable
                    failure.setBounds(0, 0, failure.getMinimumWidth(), failure.getMinimumHeight());
                    title_status.setCompoundDrawables(failure, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    progress_linear.setVisibility(View.GONE);
                    // The grid is enabled again only when this exact server message comes back;
                    // after any other failure code the grid stays disabled and the message stays
                    // shown.
                    if (withdraw.getMESSAGE().equals("密码错误,请重新输入")){
                        pay_password.clearPassword();
                        pay_password.forceInputViewGetFocus();
                        pay_password.setEnabled(true);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The overlay is hidden before the dialog opens.
                progress_linear.setVisibility(View.GONE);
                promptDialog = new PromptDialog.Builder(WithDrawPayActivity.this);
                promptDialog.setTitle("温馨提示");
                String message = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(message);

                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the dialog clears the grid and enables it again, so filling
                        // the grid again sends a new request.
                        pay_password.clearPassword();
                        pay_password.setEnabled(true);
                        pay_password.forceInputViewGetFocus();
                    }
                });
                promptDialog.create().show();
            }
        }, this);
        httpHelper.special(request);

    }



}
