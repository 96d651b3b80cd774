/*
 * Hub screen for password tasks, with four rows: change the login password, set a first pay
 * password, change the pay password and recover it. initView sets up the title bar and attaches
 * the shared clickLis listener to every row. clickLis maps each row's view id to the activity it
 * starts. onResume re-reads the saved login record, so the set-pay-password row follows the stored
 * PAYPWDFLG each time the screen comes to the front.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.smoothframe.util.ScreenUtils;

public class PasswordManagementActivity extends BaseActivity {

    private ImageView back;
    private TextView title_status,title_title;
    private RelativeLayout layout_pwd1,layout_pwd2,layout_pwd3,layout_pwd4;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_management;
    }

    @Override
    protected void initView() {
        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the placeholder view to the status bar height so the title bar sits below the
        // status bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("密码管理");

        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_pwd1 = (RelativeLayout) findViewById(R.id.layout_pwd1);
        // clickLis is assigned by a field initializer, so it is already set when initView attaches
        // it to the rows.
        layout_pwd1.setOnClickListener(clickLis);
        layout_pwd2 = (RelativeLayout) findViewById(R.id.layout_pwd2);
        layout_pwd2.setOnClickListener(clickLis);
        layout_pwd3 = (RelativeLayout) findViewById(R.id.layout_pwd3);
        layout_pwd3.setOnClickListener(clickLis);
        layout_pwd4 = (RelativeLayout) findViewById(R.id.layout_pwd4);
        layout_pwd4.setOnClickListener(clickLis);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not just once, so the row follows whatever flag is
        // stored when the user comes back from any of the password screens.
        super.onResume();
        // 设置支付密码 only while the login has no pay password (PAYPWDFLG "1")
        LoginResponseData userInfo = sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // Any value other than "1", including null, hides the row; equals on the literal avoids
        // calling a method on a null flag.
        layout_pwd2.setVisibility("1".equals(userInfo.getPAYPWDFLG()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void getMessage(Message message) {

    }

    @Override
    protected void request() {

    }

    public View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are told apart by view id, and an id that is not listed does nothing.
            switch (v.getId()) {
                case R.id.layout_pwd1: {
                    //登录密码
                    Intent loginIntent = new Intent(PasswordManagementActivity.this, ModifyLoginPWDActivity.class);
                    startActivity(loginIntent);
                    break;
                }
                case R.id.layout_pwd2: {
                    //设置支付密码
                    startActivity(new Intent(PasswordManagementActivity.this, SetPayPWDActivity.class).putExtra("userType", "oldUser"));
                    break;
                }
                case R.id.layout_pwd3: {
                    //支付密码
                    Intent payIntent = new Intent(PasswordManagementActivity.this, ModifyPayPWDActivity.class);
                    startActivity(payIntent);
                    break;
                }
                case R.id.layout_pwd4: {
                    //找回支付密码
                    Intent backPayIntent = new Intent(PasswordManagementActivity.this, BackPayPWDActivyt.class);
                    startActivity(backPayIntent);
                    break;
                }

            }
        }
    };
}
