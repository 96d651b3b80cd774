/*
 * Guides the user through photographing identity documents, then uploads the photos one at a time
 * for real-name verification. Tapping a photo slot starts the camera, which writes to a fixed file
 * for that slot. onActivityResult shrinks the shot, shows it and stores the file path as that
 * slot's view tag; the submit check and request() both rely on that tag. Submit starts a chain of
 * requests from page 1, and each success starts the next request while the server reports more
 * images to come. initData must run after initView, because it shows or hides the fourth slot and
 * opens the matching guide.
 */
package com.oblario.mpos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PictrueUpLoadRespond;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.BitmapUtil;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.IOUtil;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class UploadIdActivity extends BaseActivity {

    /**
     * Bounds passed to BitmapUtil.compressImage for every captured photo, both for display and for
     * the file that is later uploaded.
     */
    private static final int MAX_WIDTH_PT = 1200;  //尺寸
    private static final int MAX_HEIGHT_PT = 900;
    private ImageView title_image_right;
    private TextView title_right_btn1;
    private TextView tips;
    private AuthenticationData authenticationData;
    private ImageView camera_image1;
    private ImageView camera_image2;
    private ImageView camera_image3;
    private ImageView bac_iamge1;
    private ImageView bac_iamge2;
    private ImageView bac_iamge3;
    private ImageView bac_iamge4;
    private LinearLayout camera_layout1;
    private LinearLayout camera_layout2;
    private LinearLayout camera_layout3;
    private LinearLayout camera_layout4;
    private ImageView camera_image4;
    private Button btn_submit;
    /**
     * The success branch of the upload callback reuses whichever builder was last assigned, either
     * the one made by the submit click or one from an earlier failure, so a submit click must come
     * first.
     */
    private PromptDialog.Builder promptDialog;


    /**
     * True when the account is not marked soho. It makes the fourth (licence) photo required and
     * selects the corporate guide.
     */
    private boolean isEnterprise;
    private ProgressDialog progressDialog;
    /**
     * Target file of the most recent camera launch. onActivityResult reads this one field, so the
     * result always applies to the slot tapped last.
     */
    private String imagePath;
    /**
     * Server code for the image being sent, set in request from page: 00 front, 01 back, 02
     * hand-held, 03 licence.
     */
    private String imgtype="00";
    /**
     * Only read by the success log line and never changed from 1.
     */
    private int imgnum=1;
    /**
     * 1-based index of the image being uploaded. It goes up by one after each accepted image and
     * is also shown in the progress message.
     */
    private int page=1;
    /**
     * Total images to send: 3 for personal accounts, 4 for enterprise. It is set in initData and
     * sent as imgtotnum.
     */
    private int num;
    /**
     * Decoded bitmaps for slots 1 to 4. Each is recycled when its slot is retaken and again in
     * onDestroy.
     */
    private Bitmap b1;
    private Bitmap b2;
    private Bitmap b3;
    private Bitmap b4;
    private ImageView back;
    /**
     * True from the start of request until the chain completes, is rejected or fails. onKeyDown
     * ignores the back key while it is set.
     */
    private boolean iscloseback;
    private TextView title_status;
    private TextView title_title;
    /**
     * Set by the success dialog's button so that the delayed auto-close thread does not call
     * setResult and finish a second time.
     */
    private boolean closeFlag;

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_id;
    }

    @Override
    protected void initView() {
        title_image_right = (ImageView) findViewById(R.id.title_image_right);
        title_image_right.setVisibility(View.VISIBLE);
        title_right_btn1 = (TextView) findViewById(R.id.title_right_btn1);
        title_right_btn1.setVisibility(View.VISIBLE);
        title_right_btn1.setText("拍照指南");
        // Both the icon and the text button open the guide that matches isEnterprise. A negative
        // request code starts the guide without sending any result back to onActivityResult.
        title_image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isEnterprise) {
                    intent = new Intent(UploadIdActivity.this, CorporateGuideActivity.class);
                } else {
                    intent = new Intent(UploadIdActivity.this, PersonalGuideActivity.class);
                }
                startActivityForResult(intent, -1);
            }
        });
        title_right_btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent;
                if (isEnterprise) {
                    intent = new Intent(UploadIdActivity.this, CorporateGuideActivity.class);
                } else {
                    intent = new Intent(UploadIdActivity.this, PersonalGuideActivity.class);
                }
                startActivityForResult(intent, -1);
            }
        });
        tips = (TextView) findViewById(R.id.tips);
        camera_image1 = (ImageView) findViewById(R.id.camera_image1);
        camera_layout1 = (LinearLayout) findViewById(R.id.camera_layout1);
        // All four slot layouts share clickLis, which tells them apart by view id.
        camera_layout1.setOnClickListener(clickLis);
        bac_iamge1 = (ImageView) findViewById(R.id.bac_iamge1);
        camera_image2 = (ImageView) findViewById(R.id.camera_image2);
        camera_layout2 = (LinearLayout) findViewById(R.id.camera_layout2);
        camera_layout2.setOnClickListener(clickLis);
        bac_iamge2 = (ImageView) findViewById(R.id.bac_iamge2);
        camera_image3 = (ImageView) findViewById(R.id.camera_image3);
        camera_layout3 = (LinearLayout) findViewById(R.id.camera_layout3);
        camera_layout3.setOnClickListener(clickLis);
        bac_iamge3 = (ImageView) findViewById(R.id.bac_iamge3);
        camera_image4 = (ImageView) findViewById(R.id.camera_image4);
        camera_layout4 = (LinearLayout) findViewById(R.id.camera_layout4);
        camera_layout4.setOnClickListener(clickLis);
        bac_iamge4 = (ImageView) findViewById(R.id.bac_iamge4);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        camera_layout1.setClickable(true);
        camera_layout2.setClickable(true);
        camera_layout3.setClickable(true);
        camera_layout4.setClickable(true);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new builder is made on each tap. The checks run in slot order, so only the
                // first missing photo is reported.
                promptDialog = new PromptDialog.Builder(UploadIdActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // A tag is set only after a successful capture in onActivityResult, so a null tag
                // means that slot has no photo yet.
                if (camera_image1.getTag() == null) {
                    promptDialog.setMessage("请上传身份证正面照片");
                    promptDialog.create().show();
                } else if (camera_image2.getTag() == null) {
                    promptDialog.setMessage("请上传身份证背面照片");
                    promptDialog.create().show();
                } else if (camera_image3.getTag() == null) {
                    promptDialog.setMessage("请上传手持身份证照片");
                    promptDialog.create().show();
                } else if (isEnterprise && (camera_image4.getTag() == null)) {
                    promptDialog.setMessage("请上传营业执照照片");
                    promptDialog.create().show();
                } else {
                    // page is not reset before this call, so a submit after a rejected image
                    // starts again from that image.
                    showProgress(UploadIdActivity.this,page,num);
                    request();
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
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("上传身份证");
    }


    /**
     * Maps each slot layout to a request code from 1 to 4 and a fixed file name in the app data
     * directory. For example, slot 2 gives code 2 and a path ending in back.jpg. Retaking a photo
     * overwrites the same file, and onActivityResult finds the slot by the same code.
     */
    public View.OnClickListener clickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int from = 0;
            // Rebuilt on every tap so that the file name appended below is the only suffix.
            imagePath = IOUtil.getDataDir(UploadIdActivity.this) + File.separator;
            switch (v.getId()) {
                case R.id.camera_layout1:
                    from = 1;
                    imagePath = imagePath + "front.jpg";
                    break;
                case R.id.camera_layout2:
                    from = 2;
                    imagePath = imagePath + "back.jpg";
                    break;
                case R.id.camera_layout3:
                    from = 3;
                    imagePath = imagePath + "hand.jpg";
                    break;
                case R.id.camera_layout4:
                    from = 4;
                    imagePath = imagePath + "busi.jpg";
                    break;
            }

            Log.d("main", "地址:" + imagePath);
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Uri.fromFile gives a file URI for the camera app to write the full-size picture
            // into.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imagePath)));
            startActivityForResult(intent, from);
        }
    };

    @Override
    protected void initData() {
        // Expects the launching intent to carry an AuthenticationData extra under this key. Every
        // later step reads from it.
        authenticationData = (AuthenticationData) getIntent().getExtras().getSerializable("authenticationData");

        Intent intent;
        // Any isSoho value other than the exact string true counts as an enterprise. That shows
        // the licence slot, sets num to 4 and picks the corporate guide.
        if (!authenticationData.getIsSoho().equals("true")) {
            camera_layout4.setVisibility(View.VISIBLE);
            num = 4;
            tips.setText("请上传个人及企业清晰照片(要求照片信息可识别)");
            isEnterprise = true;
            intent = new Intent(UploadIdActivity.this, CorporateGuideActivity.class);
        } else {
            num = 3;
            intent = new Intent(UploadIdActivity.this, PersonalGuideActivity.class);
        }
        // Opens the photo guide as soon as the screen is entered.
        startActivityForResult(intent, -1);
    }

    /**
     * The dialog cannot be cancelled by touch or the back key, so it stays up until disProgress.
     * The message shows page/num, for example 1/3 for the first personal upload.
     */
    private void showProgress(Context activity, int page, int num) {
        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setTitle("正在发送照片");
        progressDialog.setMessage("当前正在上传" + page + "/" + num + "张");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Changes the text of the dialog made by showProgress, so call it only while that dialog
     * exists.
     */
    private void updateProgress(int page, int num) {
        progressDialog.setMessage("当前正在上传" + page + "/" + num + "张");
    }

    private void disProgress() {
        progressDialog.dismiss();
    }

    /**
     * Sends the one image chosen by page. The response listener calls this method again while the
     * server's endflg is 1, so the upload walks through the slots one request at a time.
     */
    @Override
    protected void request() {
        // The phone number and token come from the login response stored in shared preferences.
        LoginResponseData responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        iscloseback=true;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (page == 1) {
            // The tag holds the file path. BitmapUtil.bitmapToString turns that file into the img
            // field.
            params.put("img", BitmapUtil.bitmapToString(camera_image1.getTag() + ""));
            imgtype = "00";
        } else if (page == 2) {
            params.put("img", BitmapUtil.bitmapToString(camera_image2.getTag() + ""));
            imgtype = "01";
        } else if (page == 3) {
            params.put("img", BitmapUtil.bitmapToString(camera_image3.getTag() + ""));
            imgtype = "02";
        } else if (page == 4) {
            params.put("img", BitmapUtil.bitmapToString(camera_image4.getTag() + ""));
            imgtype = "03";
        }
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("imgtype", imgtype);
        // These fields tell the server where this image sits in the sequence. For example, the
        // third enterprise image sends imgtotnum 4, imgnum 3 and imgtype 02.
        params.put("imgtotnum", num+"");
        params.put("imgnum", page+"");
        params.put("token", responseData.getTOKEN());
        // Logs only the parameter names, not the encoded image or the token.
        Log.d("main", "<<<<upload requesthttp://203.0.113.52:8280/oblario/user/uploadimg"+params.keySet());

        SignatureRequest<PictrueUpLoadRespond> stringRequest = new SignatureRequest<>(
                "http://203.0.113.52:8280/oblario/user/uploadimg",
                params, PictrueUpLoadRespond.class,
                new Response.Listener<PictrueUpLoadRespond>() {
                    @Override
                    public void onResponse(PictrueUpLoadRespond pictrueUpLoadRespond) {
                        // Code 00 means the image was accepted. endflg 1 means more images are
                        // expected; any other value ends the flow with the success dialog.
                        if (pictrueUpLoadRespond.getCode().equals("00")) {
                            if (pictrueUpLoadRespond.getEndflg().equals("1")) {
                                // page goes up before the recursive call so that the next request
                                // reads the next slot. For example, after page 1 succeeds, page
                                // becomes 2 and the message shows 2/3.
                                page++;
                                request();
                                updateProgress(page, num);
                            } else {
                                // Re-enables the back key and stores the new user type and user
                                // name in the saved login response, so later reads of it see the
                                // submitted verification.
                                iscloseback=false;
                                disProgress();
                                promptDialog.setTitle("温馨提示");
                                LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
                                if (isEnterprise) {
                                    userinfo.setUSERTYPE("02");
                                    promptDialog.setMessage("恭喜您认证企业实名已提交申请,请耐心等待审核....");
                                } else {
                                    userinfo.setUSERTYPE("01");
                                    promptDialog.setMessage("恭喜您认证个人实名已提交申请,请耐心等待审核....");
                                }
                                userinfo.setUSERNAME(authenticationData.getUsername());
                                sharePreference.setEntity("app", "LoginResponse", userinfo);
                                // Closes the screen with result -1 (RESULT_OK) after three
                                // seconds, unless the dialog button has already done so and set
                                // closeFlag.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            sleep(3000);
                                            if (!closeFlag) {
                                                setResult(-1);
                                                finish();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                promptDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeFlag=true;
                                        setResult(-1);
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                // Any exception from showing the dialog is printed and swallowed,
                                // so the auto-close thread still runs.
                                try {
                                    promptDialog.create().show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.d("main", "<<<<<上传照片 success >>>>>>>" + imgnum);
                        } else {
                            Log.d("main", "<<<<upload success " + pictrueUpLoadRespond.getMessage());
                            disProgress();
                            back.setVisibility(View.VISIBLE);
                            iscloseback=false;
                            promptDialog = new PromptDialog.Builder(UploadIdActivity.this);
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
                // A network or parse failure recovers the same way as a rejected image, using the
                // message from VolleyErrorHelper.
                disProgress();
                back.setVisibility(View.VISIBLE);
                iscloseback=false;
                promptDialog = new PromptDialog.Builder(UploadIdActivity.this);
                promptDialog.setTitle("温馨提示");
                String message= VolleyErrorHelper.getMessage(volleyError);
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
        httpHelper.special(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled, so a cancelled capture leaves the slot as it was.
        // Request codes 1 to 4 come from clickLis.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    // The old bitmap is recycled before the new shot is decoded, so memory is
                    // freed when a slot is retaken.
                    if (b1 != null&& !b1.isRecycled()) {
                        b1.recycle();
                        b1 = null;
                        System.gc();
                    }
                    // Decodes the file within 1200x900, shows it, stores the path as the tag and
                    // writes the decoded bitmap back over the same file. The later upload
                    // therefore reads the reduced image. Slot 1 is written at quality 100, the
                    // other slots at 50.
                    b1 = BitmapUtil.compressImage(imagePath, MAX_WIDTH_PT, MAX_HEIGHT_PT);
                    bac_iamge1.setBackgroundResource(R.mipmap.border);
                    camera_image1.setImageBitmap(b1);
                    camera_image1.setTag(imagePath);
                    BitmapUtil.writeToCacheJPEG(b1,imagePath,100);
                    break;
                case 2:
                    if (b2 != null&& !b2.isRecycled()) {
                        b2.recycle();
                        b2 = null;
                        System.gc();
                    }
                    b2 = BitmapUtil.compressImage(imagePath, MAX_WIDTH_PT, MAX_HEIGHT_PT);
                    bac_iamge2.setBackgroundResource(R.mipmap.border);
                    camera_image2.setImageBitmap(b2);
                    camera_image2.setTag(imagePath);
                    BitmapUtil.writeToCacheJPEG(b2,imagePath,50);
                    break;
                case 3:
                    if (b3 != null&& !b3.isRecycled()) {
                        b3.recycle();
                        b3 = null;
                        System.gc();
                    }
                    b3 = BitmapUtil.compressImage(imagePath, MAX_WIDTH_PT, MAX_HEIGHT_PT);
                    bac_iamge3.setBackgroundResource(R.mipmap.border);
                    camera_image3.setImageBitmap(b3);
                    camera_image3.setTag(imagePath);
                    BitmapUtil.writeToCacheJPEG(b3,imagePath,50);
                    break;
                case 4:
                    if (b4 != null&& !b4.isRecycled()) {
                        b4.recycle();
                        b4 = null;
                        System.gc();
                    }
                    b4 = BitmapUtil.compressImage(imagePath, MAX_WIDTH_PT, MAX_HEIGHT_PT);
                    bac_iamge4.setBackgroundResource(R.mipmap.border);
                    camera_image4.setImageBitmap(b4);
                    camera_image4.setTag(imagePath);
                    BitmapUtil.writeToCacheJPEG(b4,imagePath,50);
                    break;
            }
        }
    }

    /**
     * 生成缓存文件名
     */
    private String generateTempImageName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Deletes each captured file whose path is stored in a slot tag, then recycles any bitmaps
     * still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (promptDialog != null) {
            promptDialog.create().dismiss();
        }
        if (camera_image1.getTag()!=null) {
            File file=new File(camera_image1.getTag()+"");
            if (file.exists()){
                file.delete();
            }
        }
        if (camera_image2.getTag()!=null) {
            File file=new File(camera_image2.getTag()+"");
            if (file.exists()){
                file.delete();
            }
        }
        if (camera_image3.getTag()!=null) {
            File file=new File(camera_image3.getTag()+"");
            if (file.exists()){
                file.delete();
            }
        }
        if (camera_image4.getTag()!=null) {
            File file=new File(camera_image4.getTag()+"");
            if (file.exists()){
                file.delete();
            }
        }
        if (b1 != null&& !b1.isRecycled()) {
            b1.recycle();
            b1 = null;
            System.gc();
        }
        if (b2 != null&& !b2.isRecycled()) {
            b2.recycle();
            b2 = null;
            System.gc();
        }
        if (b3 != null&& !b3.isRecycled()) {
            b3.recycle();
            b3 = null;
            System.gc();
        }
        if (b4 != null&& !b4.isRecycled()) {
            b4.recycle();
            b4 = null;
            System.gc();
        }
    }

    /**
     * 拼接实名认证上传地址
     */
    public String getParamsUrl() {
        // Builds a GET URL for the personal or company card endpoint. Enterprise accounts put
        // busino and a URL-encoded businm before the shared fields. Among the shared fields only
        // username is URL-encoded; the rest are appended exactly as they are.
        LoginResponseData responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        String url="";
        try {
            if (isEnterprise) {
                url="http://203.0.113.52:8280/oblario/user/companycard?busino="+authenticationData.getBusino()+"&businm="+ URLEncoder.encode(authenticationData.getBusinm(),"UTF-8")+"&";
            }else {
                url="http://203.0.113.52:8280/oblario/user/personcard?";
            }
            url+="phonenum="+responseData.getPHONENUM()+"&brand="+Brand.brand+"&username="+ URLEncoder.encode(authenticationData.getUsername(),"UTF-8")+"&idno="+authenticationData.getIdno()+"&crdno="+authenticationData.getCreditnum()+"&expdt="+authenticationData.getCreditdate()+"&token="+responseData.getTOKEN();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 只记录地址部分，不记录证件号和令牌
        int queryStart = url.indexOf('?');
        // When there is no question mark, the whole string is logged.
        Log.d("main", "上传的实名认证地址："+(queryStart >= 0 ? url.substring(0, queryStart) : url));
        return url;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // iscloseback is set at the start of request and cleared when the chain completes, is
        // rejected or fails, so back is blocked only during an upload.
        if(iscloseback && keyCode == KeyEvent.KEYCODE_BACK){                          // 按下返回键
            return false;                // 实现不响应
        }
        return super.onKeyDown(keyCode, event);                                           // 正常响应
    }
}
