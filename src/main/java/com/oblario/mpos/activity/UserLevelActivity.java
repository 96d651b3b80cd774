/*
 * Shows the user level screen: a titled header, a back icon that finishes the screen, and an image
 * that opens CommonNotice. initView loads the stored login response and binds the views. initData
 * must come after initView because it attaches the click handler to userlevel_iv.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;

public class UserLevelActivity extends BaseActivity {

    private TextView title;
    private ImageView title_back;
    private LoginResponseData responseData;
    private WebView webView;
    private ImageView userlevel_iv;

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_level;
    }

    @Override
    protected void initView() {
        // Read from the same shared preference entry that the login flow saves under
        // app/LoginResponse.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        title = (TextView) findViewById(R.id.title_title);
        title.setText("用户等级");
        title_back = (ImageView) findViewById(R.id.title_iv_back);
        userlevel_iv = (ImageView) findViewById(R.id.userlevel_iv);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void request() {

    }

    @Override
    protected void initData() {
        userlevel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes notice_type 1 as an int extra for CommonNotice to read.
                Intent intent = new Intent(UserLevelActivity.this, CommonNotice.class);
                intent.putExtra("notice_type", 1);
                startActivity(intent);
            }
        });
    }
}
