/*
 * Takes the payment password for an existing order and submits it. Filling the grid password view
 * triggers submission through onMaxLength. That callback locks input and calls request(), which
 * posts the MD5 of the password with the order number from the "orderno" extra. On code "00" the
 * screen shows a success status, waits three seconds on a background thread, then sets result 303
 * and finishes. Other codes show the server message, and input reopens only for the wrong-password
 * message. Network errors clear and re-enable the input and show a dialog that leaves the screen
 * open.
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
 * 充值成功
 */

public class ChargeMobileOrderSucessActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout progress_linear;
    private LinearLayout back_linear;
    private ImageView progree_iv;
    private TextView title_title;
    private TextView state_src;
    private TextView state_title;
    private TextView title_status;
    private Button btn_next;

    private String p1 = "";
    /**
     * Entered password, set when the grid is full and hashed in request().
     */
    private String p2 = "";
    private GridPasswordView pay_password;
    /**
     * Holds the most recent server reply, stored at the start of onResponse.
     */
    private ChargeOrdeData chargeOrdeData;
    private TextView tv_promtp;
    private LoginResponseData responseData;//用户登录后返回的data
    private CardInfo cardInfo;
    private Boolean flag = true;
    private boolean isSucess = false;
    private PromptDialog.Builder promptDialog;
    private String orderno;
    private String amount;
    private String bustyp;
    Animation animation;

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

        back_linear = (LinearLayout) findViewById(R.id.bank_pwd_back);

        progree_iv = (ImageView) findViewById(R.id.progree_circle);
        Intent intent = getIntent();
        if (intent != null) {
            // The confirmation screen puts "orderno" as a String, so toString() yields it
            // unchanged; it becomes "ordno" in the request.
            orderno=intent.getSerializableExtra("orderno").toString();
        }
        tv_promtp = (TextView) findViewById(R.id.tv_promtp);
        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        // Focusing the grid's input brings up entry as soon as the screen shows.
        pay_password.forceInputViewGetFocus();
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // title_status is assigned further down in initView; this callback only runs after
                // user input, by which time it is set.
                title_status.setVisibility(View.GONE);
                p2 = psw;
                // Disabling the grid stops further edits while the request is in flight; it is
                // re-enabled only on the wrong-password reply or a network error.
                pay_password.setEnabled(false);
                pay_password.forceInputViewGetFocus();
                // Submission has no button; filling the last digit sends the password.
                request();//上传服务器
            }
        });
        title_status = (TextView) findViewById(R.id.title_status);
        back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void request() {
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

        //开启转圈
        progress_linear.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        progree_iv.startAnimation(animation);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        // Only the MD5 digest of the password is sent, never the typed text.
        params.put("paypwd", MD5.md5(p2));//支付密码
        params.put("ordno",orderno);
        params.put("token",responseData.getTOKEN());
        SignatureRequest request = new SignatureRequest<ChargeOrdeData>("http://203.0.113.10:8280/oblario/user/directcharge", params, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData chargeOrdeData) {
                ChargeMobileOrderSucessActivity.this.chargeOrdeData = chargeOrdeData;
                if (chargeOrdeData.getCODE().equals("00")) {//支付成功

                    progree_iv.clearAnimation();
                    progress_linear.setVisibility(View.GONE);
                    // The on-screen back control is hidden during the success delay.
                    back_linear.setVisibility(View.GONE);
                    title_status.setVisibility(View.VISIBLE);
                    title_status.setText("支付成功");

                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.success);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    title_status.setCompoundDrawables(drawableLeft, null, null, null);
                    title_status.setCompoundDrawablePadding(20);


                    // The three-second wait runs off the UI thread so the success status stays
                    // drawn; setResult and finish are then called from this thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                          try{
                              super.run();
                              sleep(3000);//休眠3秒
                              Intent intent=new Intent();
                              // 303 is the result ChargeMobileOrderActivity waits for with request
                              // code 302, which makes it finish as well.
                              setResult(303,intent);
                              finish();
                          }catch (InterruptedException e){
                              e.printStackTrace();
                          }
                        }
                    };
                    thread.start();//开启休眠3秒
                } else {//支付失败

                    title_status.setVisibility(View.VISIBLE);
                    title_status.setText(chargeOrdeData.getMESSAGE());

                    Drawable drawableLeft = getResources().getDrawable(R.mipmap.failure);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    title_status.setCompoundDrawables(drawableLeft, null, null, null);
                    title_status.setCompoundDrawablePadding(20);
                    progress_linear.setVisibility(View.GONE);

                    // Only an exact match of this message reopens the grid; any other failure
                    // message leaves it disabled, and the user leaves through the back control.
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
                // A network failure resets the grid for another attempt; the dialog button only
                // dismisses the dialog and does not close the screen.
                progree_iv.clearAnimation();
                progress_linear.setVisibility(View.GONE);
                pay_password.clearPassword();
                pay_password.setEnabled(true);
                pay_password.forceInputViewGetFocus();
                promptDialog = new PromptDialog.Builder(ChargeMobileOrderSucessActivity.this);
                promptDialog.setTitle("温馨提示");
                String str = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(str);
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
