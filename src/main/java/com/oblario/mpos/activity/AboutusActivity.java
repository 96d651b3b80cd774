package com.oblario.mpos.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.smoothframe.util.ScreenUtils;

/**
 * 关于我们: 应用名称和版本号。
 */
public class AboutusActivity extends BaseActivity {
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    private ImageView icon;
    private TextView tv_name;
    private TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initView() {
        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("关于我们");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        icon = (ImageView) findViewById(R.id.aboutus_icon);
        tv_name = (TextView) findViewById(R.id.aboutus_name);
        tv_version = (TextView) findViewById(R.id.aboutus_version);
    }

    @Override
    protected void initData() {
        icon.setImageResource(getApplicationInfo().icon);
        tv_name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        tv_version.setText("版本号：V" + MposApplication.mContext.getVersion());
    }

    @Override
    protected void request() {

    }

    @Override
    protected void getMessage(Message msg) {

    }
}
