/*
 * Base activity whose onCreate builds the helpers, sets the layout and runs initView then
 * initData, and whose main-looper handler passes every message to getMessage.
 */
package com.smoothframe.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.smoothframe.http.HttpHelper;
import com.smoothframe.util.PropertiesUtil;
import com.smoothframe.util.SharePreference;

/**
 * Stand-in for the framework's base activity: onCreate runs initException(), sets the layout of
 * getLayoutId(), then initView() and initData(); the handler hands its messages to getMessage().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public static SharePreference sharePreference;
    public PropertiesUtil propertiesUtil;
    public HttpHelper httpHelper;
    private ProgressDialog progressDialog;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initException();
        // Static, so each activity's onCreate replaces the one all activities share.
        sharePreference = new SharePreference(getApplicationContext());
        propertiesUtil = new PropertiesUtil(this);
        httpHelper = new HttpHelper(this);
        httpHelper.start();
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /** Hook run first in onCreate (the app installs its crash handler here). */
    protected void initException() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void request();

    protected abstract void getMessage(Message msg);

    @Override
    public void onClick(View v) {
    }

    public void showProgress(Context context) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
