/*
 * Collects a name and an 18-character ID number, checks them locally, then posts them with the
 * stored phone number, token and brand to a certificate-verification endpoint. A CODE of "00"
 * opens ActivityNewPayPWDActivity under request 301. Any other code, or a network error, shows the
 * server or Volley message in a dialog. When the new-password screen returns RESULT_OK, this
 * screen closes too. The progress indicator is shown before the request and dismissed in both the
 * success and the error callback.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class BackPayPWDActivyt extends BaseActivity {
    private EditText name;
    private EditText id_card;
    private Button btn_next;
    private TextView title_status;
    private ImageView back;
    private TextView title_title;
    /**
     * Trimmed input captured on each button press; request() reads these fields, so they must be
     * set before it runs.
     */
    private String userName;
    private String idNo;
    /**
     * Shared by every prompt; each path builds a fresh builder into it before showing a dialog.
     */
    private PromptDialog.Builder promptDialog;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_back_pay;
    }

    @Override
    protected void initView() {
        name = (EditText) findViewById(R.id.name);
        id_card = (EditText) findViewById(R.id.id_card);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = name.getText().toString().trim();
                idNo = id_card.getText().toString().trim();
                promptDialog = new PromptDialog.Builder(BackPayPWDActivyt.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //验证姓名身份证号是否为空
                if(TextUtils.isEmpty(userName)){
                    promptDialog.setMessage("请您输入用户名");
                    promptDialog.create().show();

                }else {
                    // Only emptiness and length are checked: any 18 characters pass, while 17
                    // digits or a blank field bring up the prompt.
                    if(TextUtils.isEmpty(idNo)||idNo.length()!=18){
                        promptDialog.setMessage("请您输入18位身份证");
                        promptDialog.create().show();
                    }else {
                        // Reached only when both the name and the ID checks pass.
                        request();
                    }
                }


            }
        });

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("找回支付密码");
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
        showProgress(BackPayPWDActivyt.this);
        // Phone number and token from the saved login identify the user to the server alongside
        // the entered name and ID.
        LoginResponseData userinfo = sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        //公有字段
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("username", userName);
        params.put("idno", idNo);
        params.put("token", userinfo.getTOKEN());

        String url = "http://203.0.113.10:8280/oblario/user/certverify";
        // The success listener receives the body parsed as NormalResponseData; the error listener
        // receives the VolleyError.
        SignatureRequest request = new SignatureRequest<NormalResponseData>(url,params, NormalResponseData.class, new Response.Listener<NormalResponseData>() {
            @Override
            public void onResponse(NormalResponseData normalResponseData) {
                dismissProgress();
                // "00" is the only success code; anything else shows the server's MESSAGE and
                // leaves the user on this screen to retry.
                if (!normalResponseData.getCODE().equals("00")) {
                    promptDialog = new PromptDialog.Builder(BackPayPWDActivyt.this);
                    promptDialog.setTitle("提示");
                    promptDialog.setMessage(normalResponseData.getMESSAGE());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }else {
                    Intent intent = new Intent(BackPayPWDActivyt.this,ActivityNewPayPWDActivity.class);
                    // Started for a result so that a finished password reset can close this screen
                    // as well.
                    startActivityForResult(intent,301);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(BackPayPWDActivyt.this);
                promptDialog.setTitle("提示");
                // VolleyErrorHelper turns the error into display text for the dialog.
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
        }, BackPayPWDActivyt.this);
        httpHelper.special(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 301 result closes the screen; a cancelled password screen returns the
        // user here.
        if (resultCode == RESULT_OK && requestCode == 301)
        {
            finish();
        }
    }

}
