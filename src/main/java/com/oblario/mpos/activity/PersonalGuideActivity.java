/*
 * Shows a photo-taking guide with a title bar and a next button that simply closes the screen and
 * returns to the caller. The back arrow is hidden, so the next button is the visible way out.
 * onActivityResult passes RESULT_OK on to the caller and closes when a child started with request
 * code 201 succeeds.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.smoothframe.util.ScreenUtils;

public class PersonalGuideActivity extends BaseActivity {

    private ImageView back;
    private TextView title_status,title_title;
    private Button btn_next;

    private AuthenticationData authenticationData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_guide;
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.title_iv_back);
        // Hidden, though its listener still finishes the screen if the arrow is ever shown.
        back.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("拍照指南");


        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives the default canceled result.
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void request() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and code 201 must match; passing RESULT_OK up before finishing lets
        // the launching screen react to the child's success as well.
        if (resultCode == RESULT_OK && requestCode == 201){
            setResult(RESULT_OK);
            Log.d("main", "实例图片界面回退");
            finish();
        }
    }
}
