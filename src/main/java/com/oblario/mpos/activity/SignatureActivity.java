/*
 * Captures a handwritten signature in landscape and uploads it together with the merchant's
 * identity and card details, then hands off to UploadIdActivity. The AuthenticationData extra read
 * in initData carries those details. The OK handler set in onResume rejects an empty canvas,
 * otherwise stores the compressed drawing in that object and calls request(). request() picks a
 * company or individual endpoint from the isSoho value and, on a "00" reply, starts the ID upload
 * screen with request code 201. A RESULT_OK from that screen is passed back to this activity's
 * caller, which then also closes.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PictrueUpLoadRespond;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.BitmapUtil;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.view.PaintViewCustom;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class SignatureActivity extends BaseActivity {
    private Button btn_ok, btn_cancel;
    private AuthenticationData authenticationData;
    private ImageView back;
    private TextView title_status, title_title;
    private PromptDialog.Builder promptDialog;
    /**
     * Last path segment of the upload endpoint, chosen in request() from the isSoho value.
     */
    private String Up_load_Url_type = null;
    private PaintViewCustom paintViewCustom;

    @Override
    protected void onResume() {
        // Landscape is requested on every resume, before the superclass runs, giving the drawing
        // area the wide layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
        // The paint view lookup and the OK listener are redone on each resume, replacing the
        // previous listener; btn_ok must already have been found in initView.
        paintViewCustom = (PaintViewCustom) findViewById(R.id.paintViewCustom);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty path list means nothing was drawn, so only a prompt is shown and no
                // request is sent.
                if (paintViewCustom.mPathList.size() <= 0) {
                    promptDialog = new PromptDialog.Builder(SignatureActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("亲，您还没有签名哦！");
                    promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    // The canvas bitmap goes through BitmapUtil.compressImage before storing; the
                    // canvas is cleared straight away, so after a failed upload the user must sign
                    // again before retrying.
                    Bitmap bitmap = BitmapUtil.compressImage(paintViewCustom.getCanvasBitmap(), 800, 600, true);
                    authenticationData.setSign(bitmap);
                    paintViewCustom.clearCanvas();
                    request();

                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected void initView() {
        // Registers this screen in the application's activity list kept by MposApplication.
        MposApplication.getInstance().addActivity(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only wipes the drawing; it neither leaves the screen nor changes
                // authenticationData.
                paintViewCustom.clearCanvas();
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
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("签名确认");
    }

    @Override
    protected void initData() {
        // The authentication bean must arrive as a serializable extra; every later step reads and
        // extends it.
        authenticationData = (AuthenticationData) getIntent().getExtras().getSerializable("authenticationData");
    }

    @Override
    protected void request() {
        // The phone number and token come from the login response saved in shared preferences,
        // read fresh on each upload.
        LoginResponseData userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        showProgress(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userInfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("username", authenticationData.getUsername());
        params.put("idno", authenticationData.getIdno());
        params.put("crdno", authenticationData.getCreditnum());
        params.put("expdt", authenticationData.getCreditdate());
        // Any isSoho value other than "true" is treated as a company: for "false" the business
        // number and name are added and the "companycard" endpoint is used, while "true" sends
        // neither and uses "personcard".
        if (!authenticationData.getIsSoho().equals("true")) {
            params.put("busino", authenticationData.getBusino());
            params.put("businm", authenticationData.getBusinm());
            Up_load_Url_type = "companycard";

        }else{
            Up_load_Url_type = "personcard";//个体商户
        }
        // The signature set on authenticationData in the OK handler is sent here as the image
        // parameter.
        params.put("signimg", authenticationData.getSign());
        params.put("token", userInfo.getTOKEN());
        Log.d("main","<<<<upload signhttp://203.0.113.10:8280/oblario/user/"+Up_load_Url_type );
        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/"+Up_load_Url_type, params, PictrueUpLoadRespond.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissProgress();
                PictrueUpLoadRespond pictrueUpLoadRespond = (PictrueUpLoadRespond) response;
                // On "00" the same authenticationData, now holding the signature, is forwarded to
                // UploadIdActivity with request code 201, which onActivityResult checks; other
                // codes show the server message and keep this screen open.
                if (pictrueUpLoadRespond.getCode().equals("00")) {
                    Log.d("main","<<<<upload sign success "+pictrueUpLoadRespond.getMessage());
                    Intent intent = new Intent(SignatureActivity.this, UploadIdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("authenticationData", authenticationData);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 201);
                } else {
                    Log.d("main","<<<<upload sign success "+pictrueUpLoadRespond.getMessage());
                    promptDialog = new PromptDialog.Builder(SignatureActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(pictrueUpLoadRespond.getMessage());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    promptDialog.create().show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(SignatureActivity.this);
                promptDialog.setTitle("温馨提示");
                // Network or HTTP failures are shown as text from VolleyErrorHelper; the canvas
                // was already cleared, so the user has to sign again.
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
    protected void getMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("main","是否进入了 onActivity");
        // Only RESULT_OK for request code 201 passes success up and closes this screen; a
        // cancelled ID upload returns the user here to sign again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 201) {
                setResult(RESULT_OK);
                Log.d("main","是否进入了 onActivity2");
                finish();
            }
        }
    }

}
