/*
 * Handles phone-number and password login and routes to the registration and forgot-password
 * screens. A background location client keeps the latest position fix in a field while the screen
 * is open. When login is tapped, the click handler sets requestId and validates the inputs, and
 * request() then builds a parameter map with the hashed password and the latest coordinates and
 * sends a signed request. A success response is stored in preferences and opens MainActivity,
 * while a server or network failure shows a prompt dialog. The location client is started in
 * initData and stopped in onDestroy, and pressing back exits the whole application.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.app.library.ErrorUtil;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class LoginActivity extends BaseActivity {

    private EditText account, password;     //账号密码输入框
    private CheckBox check_account;         //记住账号选择框
    private Button btn_login;               //登录按钮
    private LinearLayout linear_registered; //立即注册按钮
    private TextView forgot_password;       //忘记密码按钮

    private PromptDialog.Builder promptDialog;  //自定义提示对话框
    /**
     * Selects which branch request() builds. Only 1 (login) is handled, and the click handler sets
     * it before calling request(), so any other value makes request() do nothing.
     */
    private int requestId; //请求ID

    private TextView title_status, title_title, title_tv_back;  //状态栏，标题，返回键
    private ImageView back;//返回键，空布局，用来占位

    /**
     * Stays null until the first location callback arrives. Because the field shares its type's
     * name, an expression such as BDLocation.getLatitude() in this class refers to the field, not
     * the type.
     */
    private BDLocation BDLocation;//保存经纬度信息的 BDLocation 对象
    /**
     * Created in initData. onDestroy null-checks it because initData may not have run.
     */
    public LocationClient mLocationClient = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        check_account = (CheckBox) findViewById(R.id.check_account);
        btn_login = (Button) findViewById(R.id.btn_login);
        linear_registered = (LinearLayout) findViewById(R.id.linear_registered);
        forgot_password = (TextView) findViewById(R.id.forgot_password);

        back = (ImageView) findViewById(R.id.title_iv_back);
        // The title bar's back controls are hidden; leaving this screen goes through onKeyDown.
        back.setVisibility(View.GONE);

        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the placeholder view to the device's status bar height so the title sits below the
        // status bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("登录");
        title_tv_back = (TextView) findViewById(R.id.title_tv_back);
        title_tv_back.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // These views are looked up in initView, so that method must have run before this point.
        forgot_password.setOnClickListener(clickLis);   //忘记密码
        btn_login.setOnClickListener(clickLis);         //登录按钮
        linear_registered.setOnClickListener(clickLis); //立即注册
        //百度定位所需代码
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        // The listener is registered and the options are applied before start(), so the first fix
        // is delivered to myListener with this configuration.
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation(); //定位配置
        mLocationClient.start();

        // Restores the account that loginCheck saved. An empty default leaves the field blank.
        account.setText(sharePreference.getStringValue("app", "account", ""));

        // Each watcher instance reads both fields, so editing either one re-evaluates the button
        // state.
        account.addTextChangedListener(new EditChangedListener());
        password.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void request() {
        switch (requestId) {
            case 1:
                // Both the success and error listeners dismiss this progress indicator.
                showProgress(this);

                String brand = propertiesUtil.getConfigPropertiesValue("propert.properties", "brand");  //品牌标识
                // LinkedHashMap iterates its keys in insertion order, so any pass over params sees
                // them in the order they are put below.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();   //请求参数
                params.put("phonenum", account.getText().toString().trim());    //手机号
                params.put("brand", brand);                                     //品牌标识
                params.put("pwdflg", "01");                                     //密码标识
                // The trimmed password is hashed with MD5.md5, and only the hash goes into params.
                params.put("loginpwd", MD5.md5((password.getText().toString().trim())));  //登录密码
                //获取经纬度,如果有就放进去没有就放零进去
                if (BDLocation != null) {//不为空
                    params.put("latitude", BDLocation.getLatitude() + "");//纬度
                    params.put("longitude", BDLocation.getLongitude() + "");//经度
                } else {//空
                    params.put("latitude", "0");//纬度
                    params.put("longitude", "0");//经度
                }
                params.put("optype", "Android");                    //操作系统类型
                params.put("model", Build.MODEL);                   //手机型号
                params.put("opver", Build.VERSION.RELEASE);         //操作系统版本号
                params.put("swver", new ErrorUtil(this).getVersionName());//软件版本号

                // The response body is parsed into LoginResponseData, which is why the listener
                // casts the Object it receives.
                SignatureRequest  request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/login", params, LoginResponseData.class, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        dismissProgress();
                        LoginResponseData data = (LoginResponseData) response;
                        Log.e("tag", "返回json" + data);
                        // A CODE of "00" means success. The whole response is saved under
                        // "LoginResponse", and finish() keeps the back key from returning to this
                        // screen after MainActivity opens.
                        if (data.getCODE().equals("00")) {   //登录成功
                            sharePreference.setEntity("app", "LoginResponse", data);
                            Intent detailIntent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(detailIntent);
                            finish();

                        } else {  //登录失败
                            // Shows the server's MESSAGE. Confirming the dialog clears the
                            // password field so the user has to type it again.
                            promptDialog = new PromptDialog.Builder(LoginActivity.this);
                            promptDialog.setTitle("温馨提示");
                            promptDialog.setMessage(data.getMESSAGE());
                            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    password.setText("");
                                    dialog.dismiss();
                                }
                            });
                            promptDialog.create().show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        promptDialog = new PromptDialog.Builder(LoginActivity.this);
                        promptDialog.setTitle("温馨提示");
                        // Turns the VolleyError into display text with the helper, covering
                        // transport failures rather than server-side rejections.
                        String message =VolleyErrorHelper.getMessage(error);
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
                // Hands the request to httpHelper.special, which sends it. Both outcomes come back
                // through the two listeners above.
                httpHelper.special(request);
                break;
        }
    }


    /**
     * Dispatches on the clicked view's id. Registration and password recovery only open their
     * activities, while login validates first and sends a request only if loginCheck returns true.
     */
    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_login:    //登录
                    requestId = 1;
                    if (loginCheck()) { //校验通过时
                        request();
                    }
                    break;
                case R.id.linear_registered: //立即注册
                    intent = new Intent(LoginActivity.this, RegisteredActivity.class);
                    startActivity(intent);
                    break;
                case R.id.forgot_password: //忘记密码
                    intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 编辑框变化监听
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //判断账号密码是否为空
            String account_content = account.getText().toString().trim();
            String password_content = password.getText().toString().trim();
            // Only the background changes here; the button stays clickable, so empty input is
            // still caught by loginCheck.
            if (!TextUtils.isEmpty(account_content) && !TextUtils.isEmpty(password_content)) {  //当两个编辑框都非空时,登录按钮背景为可用的  ，否则不可用
                btn_login.setBackgroundResource(R.mipmap.but_1);
            } else {
                btn_login.setBackgroundResource(R.mipmap.public_bt2);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * 定位
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //返回结果
            BDLocation = location;//保存百度定位位置信息
            Log.d("main", "BDLO" + BDLocation);
        }
    };

    /**
     * 定位配置
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//是否打开GPS
        option.setLocationNotify(true);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(true);// 可选，定位SDK内部是一个Service，并放到了独立进程。设置是否在Stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setEnableSimulateGps(false);// 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息，默认是不需要，即参数为false
        option.setIsNeedLocationPoiList(true);//可选，是否需要周边POI信息，默认是不需要，即参数为false
        mLocationClient.setLocOption(option);
    }

    /**
     * 校验手机号和密码，并按需保存账号
     */
    private boolean loginCheck() {
        // The local back shadows the ImageView field, and the local password shadows the EditText
        // field, which is why the field is reached through this.password. The result stays false
        // unless both checks pass.
        boolean back = false;
        //获取用户名和密码
        String user = account.getText().toString().trim();
        String password = this.password.getText().toString().trim();
        // The phone number must be exactly 11 characters after trimming. For example,
        // "12345678901" passes, while a 10-character entry shows the phone prompt and returns
        // false.
        if (user.length() != 11 || TextUtils.isEmpty(user)) {
            promptDialog = new PromptDialog.Builder(this);
            promptDialog.setTitle("温馨提示");
            promptDialog.setMessage("请输入正确的手机号码!");
            promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            promptDialog.create().show();
        } else {
            //判断是否需要保存账号
            if (check_account.isChecked()) {
                // The account is saved or cleared here, before the password check and the server
                // reply, so the saved account changes even when the password is rejected or the
                // login fails.
                sharePreference.setStringValue("app", "account", user);
            } else {
                sharePreference.setStringValue("app", "account", "");
            }

            // The trimmed password must have at least 6 characters. For example, "abc12" (5
            // characters) shows the password prompt and returns false.
            if (password.length() < 6 || TextUtils.isEmpty(password)) {
                promptDialog = new PromptDialog.Builder(this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setMessage("请输入正确的密码!");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();
            } else {
                back = true;
            }
        }
        return back;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener before stopping the client so no further fixes are delivered to
        // this destroyed activity.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first press is handled (repeat count 0). It finishes this activity, calls the
        // application's exit(), and returns true to consume the event, while held-key repeats and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.e("tag", "退出app1");
            finish();
            MposApplication.getInstance().exit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
