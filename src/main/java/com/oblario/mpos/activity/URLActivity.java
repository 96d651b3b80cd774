/*
 * Shows a web page in a ProgressWebView, with the header text and the address taken from the
 * "name" and "url" intent extras.
 */
package com.oblario.mpos.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.view.ProgressWebView;
import com.smoothframe.util.ScreenUtils;

public class URLActivity extends BaseActivity {
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    private ProgressWebView webView;
    private String url;
   private  String name;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected void initView() {
        title_status= (TextView) findViewById(R.id.title_status);
        title_status.setHeight((int) (ScreenUtils.getStatusHeight(this)));
        title_title= (TextView) findViewById(R.id.title_title);
        back=(ImageView)findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView=(ProgressWebView)findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        url=getIntent().getStringExtra("url");
        name=getIntent().getStringExtra("name");
        // The header is set before the URL check, so it appears even when nothing loads.
        title_title.setText(name);
        // An empty or missing url skips loadUrl and leaves the web view blank.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }

    @Override
    protected void request() {

    }

    @Override
    protected void getMessage(Message msg) {

    }
}
