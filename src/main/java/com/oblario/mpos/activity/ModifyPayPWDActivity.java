/*
 * Changes the payment password through one GridPasswordView that is reused for three entries:
 * current password, new password, then the new password again. Two flags record which entries are
 * done. onMaxLength stores a full grid and clears it to move on, while onChanged copies each
 * keystroke into newPwdAgain only during the third entry. btn_next appears for the third entry,
 * checks length and match, and calls request(), which posts MD5 hashes with password type "01" to
 * the same change-password endpoint as the login screen. A mismatch or a server code other than
 * "00" resets all values and flags, so input starts again from the current password.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.NormalResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.util.LinkedHashMap;

public class ModifyPayPWDActivity extends BaseActivity {
    private ImageView back;
    private GridPasswordView pay_password;
    private Button btn_next;
    private TextView tv_promtp,title_status,title_title;

    /**
     * Start as empty strings so the length and equals checks in the btn_next handler never meet
     * null.
     */
    private String nowPwd="",newPwd="",newPwdAgain="";

    /**
     * Stage flags: nowFlag is set after the first full entry, newFlag after the second, and
     * newFlagAgain turns on capture of the third; all three are reset together.
     */
    private boolean nowFlag,newFlag,newFlagAgain;
    private PromptDialog.Builder promptDialog;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_paypwd;
    }

    @Override
    protected void initView() {
        tv_promtp = (TextView) findViewById(R.id.tv_promtp);
        pay_password = (GridPasswordView) findViewById(R.id.pay_password);
        // Forces focus onto the grid's input so typing goes to it as soon as the screen opens.
        pay_password.forceInputViewGetFocus();
        pay_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // During the third entry onMaxLength does nothing because both flags are set, so
                // the confirmation is kept only here; deletions are tracked too, e.g. six digits
                // then one backspace leaves five and the button check rejects it.
                if (newFlagAgain) {
                    newPwdAgain = psw;
                }
            }
            @Override
            public void onMaxLength(String psw) {
                // Fires once the grid is full; the first full entry is taken as the current
                // password and the grid is cleared for the next one.
                if(!nowFlag){
                    nowFlag=true;
                    nowPwd=psw;
                    tv_promtp.setText("请输入新密码");
                    pay_password.clearPassword();
                }else if(!newFlag){
                    newFlag=true;
                    newPwd=psw;
                    tv_promtp.setText("请再次输入新密码");
                    // Clearing happens before newFlagAgain is set, so if the clear reports a
                    // change it is not stored as the confirmation entry.
                    pay_password.clearPassword();
                    newFlagAgain=true;
                    // The button shows only once the third entry begins, so nothing can be
                    // submitted before both earlier entries are stored.
                    btn_next.setVisibility(View.VISIBLE);
                }
            }
        });

        // btn_next is assigned after the grid listener is registered; that listener reaches
        // btn_next only after user input, by which point this assignment has already run.
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog = new PromptDialog.Builder(ModifyPayPWDActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A confirmation shorter than 6 characters, including an empty one, is rejected
                // without resetting, so the user can keep typing the third entry.
                if(newPwdAgain.length()<6||TextUtils.isEmpty(newPwdAgain)){
                    promptDialog.setMessage("请您完整输入6位密码");
                    promptDialog.create().show();
                }else if(!newPwd.equals(newPwdAgain)){
                    promptDialog.setMessage("您两次输入的新密码不一致,请重新输入");
                    promptDialog.create().show();
                    // On a mismatch every stored value and flag returns to the first stage, so the
                    // current password must be entered again as well.
                    tv_promtp.setText("请输入原密码");
                    btn_next.setVisibility(View.GONE);
                    pay_password.clearPassword();
                    nowPwd="";
                    newPwd="";
                    newPwdAgain="";
                    nowFlag=false;
                    newFlag=false;
                    newFlagAgain=false;
                }else{
                    request();
                }
            }
        });

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("设置支付密码");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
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
        showProgress(ModifyPayPWDActivity.this);
        // Same login entity source as the login-password screen; it must already be saved by a
        // prior login.
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app","LoginResponse",LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        // "01" marks the payment password; the endpoint and the other parameters match the
        // login-password request.
        params.put("pwdtyp", "01");
        // nowPwd holds the first full grid entry and newPwd the second; both are sent only as MD5
        // hashes.
        params.put("oldpwd", MD5.md5(nowPwd));
        params.put("newpwd", MD5.md5(newPwd));
        params.put("token", userinfo.getTOKEN());
        SignatureRequest request = new SignatureRequest<NormalResponseData>("http://203.0.113.10:8280/oblario/user/changepassword", params, NormalResponseData.class,
                new Response.Listener<NormalResponseData>() {
                    @Override
                    public void onResponse(final NormalResponseData responseData) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ModifyPayPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        if (!responseData.getCODE().equals("00")) {
                            // Unlike the login-password screen, a server failure also resets all
                            // three entries and the flags, matching the mismatch path in the
                            // button handler.
                            tv_promtp.setText("请输入原密码");
                            btn_next.setVisibility(View.GONE);
                            pay_password.clearPassword();
                            nowPwd="";
                            newPwd="";
                            newPwdAgain="";
                            nowFlag=false;
                            newFlag=false;
                            newFlagAgain=false;
                            promptDialog.setMessage(responseData.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            promptDialog.setMessage("恭喜你,修改支付密码成功");
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On success the activity closes only after the user dismisses
                                    // the dialog.
                                    finish();
                                }
                            });
                        }
                        promptDialog.create().show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(ModifyPayPWDActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // VolleyErrorHelper supplies the display text; the entries and flags are
                        // left as they were, so the user can tap the button again to retry.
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
}
