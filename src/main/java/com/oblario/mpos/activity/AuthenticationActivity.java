/*
 * Runs the first step of real-name verification. It collects the user's name and ID card number,
 * plus a business license name and registration number for non-SOHO accounts, and validates them
 * in order. It then forwards them in an AuthenticationData object to AuthenticationCreditActivity.
 * The radio group picks the path by setting the string flag isSoho and by showing or hiding the
 * license fields. A text watcher strips listed punctuation from the name and caps it at 20
 * characters. When the next screen returns RESULT_OK for request code 201, this screen finishes as
 * well.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.util.ScreenUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @Desc 实名认证
 */

public class AuthenticationActivity extends BaseActivity {

    private EditText name, id_card, business_license_num_et, business_license_name_et;
    private CheckBox confirm;
    private LinearLayout person_linear, merchant_linear;
    private Button btn_next;
    private RadioGroup rg;
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    /**
     * Shared by the radio listener, the next button and initData; its isSoho value is the string
     * "true" or "false", not a boolean.
     */
    private AuthenticationData authenticationData = new AuthenticationData();
    private PromptDialog.Builder promptDialog;
    private LinearLayout business_license_ll;
    private TextView auth_notice_tv;
    private TextView auth_type_wolrds_tv;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        //radiogroup切换
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The SOHO button hides the license fields and drops the license photo from the
                // required-document text; any other button makes both required.
                if (checkedId == R.id.rb_soho) {
                    authenticationData.setIsSoho("true");
                    auth_type_wolrds_tv.setText("所需资料:身份证正反面照片、本人名下信用卡正面照片、本人手持身份证正面和信用卡正面照片。");
                    business_license_ll.setVisibility(View.GONE);
                } else {
                    authenticationData.setIsSoho("false");
                    auth_type_wolrds_tv.setText("所需资料:身份证正反面照片、本人名下信用卡正面照片、本人手持身份证正面和信用卡正面照片、企业执照照片。");
                    business_license_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        name = (EditText) findViewById(R.id.name);
        id_card = (EditText) findViewById(R.id.id_card);
        confirm = (CheckBox) findViewById(R.id.confirm);
        btn_next = (Button) findViewById(R.id.btn_next);
        business_license_ll = (LinearLayout) findViewById(R.id.business_license_ll);
        business_license_name_et = (EditText) findViewById(R.id.business_licence_name);
        business_license_num_et = (EditText) findViewById(R.id.business_license_num);
        auth_type_wolrds_tv = (TextView) findViewById(R.id.auth_type_wolrds);

        auth_notice_tv = (TextView) findViewById(R.id.auth_notice_tv);
        auth_notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent auth_notice = new Intent(AuthenticationActivity.this, CommonNotice.class);
                auth_notice.putExtra("notice_type", 2);
                startActivity(auth_notice);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name_str = name.getText().toString().trim();
                String id_card_str = id_card.getText().toString().trim();

                promptDialog = new PromptDialog.Builder(AuthenticationActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Checks run in a fixed order, and each click shows only the first failure: empty
                // name, a name under two characters, an ID number that is missing or not exactly
                // 18 characters, then the unchecked agreement box.
                if (TextUtils.isEmpty(name_str)) {
                    promptDialog.setMessage("请您输入真实姓名");
                    promptDialog.create().show();
                } else if (name_str.length() < 2) {
                    promptDialog.setMessage("请您输入正确姓名");
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(id_card_str) || id_card_str.length() != 18) {
                    promptDialog.setMessage("请您输入18位二代身份证号码");
                    promptDialog.create().show();
                } else if (!confirm.isChecked()) {
                    promptDialog.setMessage("请您先阅读实名认证协议");
                    promptDialog.create().show();
                } else {

                // Name and ID are stored before the license checks, so a later license failure
                // still leaves them set on the shared data object.
                authenticationData.setUsername(name_str);
                authenticationData.setIdno(id_card_str);
                Bundle bundle = new Bundle();
                // The SOHO path forwards the data as it is; the other path must first pass the
                // license checks.
                if (authenticationData.getIsSoho().equals("true")) {
                    bundle.putSerializable("authenticationData", authenticationData);
                } else {
                    String name = business_license_name_et.getText().toString().trim();
                    String number = business_license_num_et.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        promptDialog.setMessage("请输入营业执照名称");
                        promptDialog.create().show();
                        // Returning here keeps the user on this screen with the dialog shown and
                        // skips navigation.
                        return;
                    } else if (TextUtils.isEmpty(number)) {
                        promptDialog.setMessage("请输入营业执照注册号");
                        promptDialog.create().show();
                        return;
                    } else if (number.length() < 15) {
                        promptDialog.setMessage("请输入正确的营业执照注册号");
                        promptDialog.create().show();
                        return;
                    }
                    authenticationData.setBusinm(name);
                    authenticationData.setBusino(number);
                    bundle.putSerializable("authenticationData", authenticationData);
                }
                Intent intent = new Intent(AuthenticationActivity.this, AuthenticationCreditActivity.class);
                intent.putExtras(bundle);
                // Request code 201 is the value onActivityResult checks before finishing this
                // screen.
                startActivityForResult(intent, 201);


                }


            }
        });

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("实名认证");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The back arrow also reports RESULT_OK to the caller before closing.
               setResult(RESULT_OK);
                finish();
            }
        });

    }


    // 清除掉所有特殊字符
    public static String stringFilter(String str) throws PatternSyntaxException {
        // The character class covers ASCII and full-width punctuation, and every match is removed,
        // so "Li!Ming" becomes "LiMing". Letters, digits and spaces are not in the class and pass
        // through.
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）&;—|{}【】‘；：”“'。，、？]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("");
    }

    @Override
    protected void initData() {
        // Starts on the SOHO path until the radio group reports a change.
        authenticationData.setIsSoho("true");

        name.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                cou = before + count;
                String editable = name.getText().toString();
                String str = stringFilter(editable);
                // Text is reset only when filtering changed it. The setText call re-enters this
                // watcher, where the filtered text now equals its own filtered form, so the
                // recursion stops after one pass.
                if (!editable.equals(str)) {
                    name.setText(str);
                }
                // Places the cursor after the last character, so typing continues at the end after
                // a reset.
                name.setSelection(name.length());


                // cou ends up as the current length, which afterTextChanged compares with 20.
                cou = name.length();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims anything past 20 characters. With 23 characters and the cursor at the end,
                // delete(20, 23) keeps the first 20. The resulting text no longer exceeds the cap
                // when the watcher runs again.
                if (cou > 20) {
                    selectionEnd = name.getSelectionEnd();
                    s.delete(20, selectionEnd);//截取
                    name.setText(s.toString());
                }
            }

        });
    }

    @Override
    protected void request() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("main","aaaaaaa"+requestCode+",,,"+requestCode);
        // Finishes only when the credit step reports success for request 201, so this screen
        // closes together with the screen it opened.
        if (RESULT_OK == resultCode && requestCode == 201) {
            Log.d("main","是否进入了 onActivity");
            finish();
        }
    }
}
