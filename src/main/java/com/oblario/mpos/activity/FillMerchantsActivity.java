/*
 * Collects a business licence name and registration number, checks them, and forwards them to the
 * signature step. initView wires the next button. On each click it shows a prompt for the first
 * failed check. When all checks pass, it writes both values into the AuthenticationData read in
 * initData and starts SignatureActivity with request code 203. initData also attaches a watcher
 * that strips the characters matched by stringFilter from the name while it is typed. When
 * SignatureActivity reports RESULT_OK for 203, this screen returns RESULT_OK to its own caller and
 * closes.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AuthenticationData;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.util.ScreenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FillMerchantsActivity extends BaseActivity{

    private ImageView back;
    private TextView title_status, title_title;
    private PromptDialog.Builder promptDialog;
    private Button btn_next;
    private EditText name,num;
    /**
     * Assigned only in initData from the incoming extras and changed in place before being sent
     * on, so the next button relies on initData having run.
     */
    private AuthenticationData authenticationData;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_merchants;
    }

    @Override
    protected void initView() {
        name = findViewById(R.id.name);
        num = findViewById(R.id.number);


        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tName = name.getText().toString().trim();
                String tNumber = num.getText().toString().trim();

                // A new builder is made on every click. Its only button dismisses the dialog, and
                // only the first failing check below sets the message and shows it.
                promptDialog = new PromptDialog.Builder(FillMerchantsActivity.this);
                promptDialog.setTitle("温馨提示");
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if(TextUtils.isEmpty(tName)){
                    promptDialog.setMessage("请输入营业执照名称");
                    promptDialog.create().show();
                }else if(TextUtils.isEmpty(tNumber)){
                    promptDialog.setMessage("请输入营业执照注册号");
                    promptDialog.create().show();
                }else if(tNumber.length()<15){
                    promptDialog.setMessage("请输入正确的营业执照注册号");
                    promptDialog.create().show();
                }else {
                    authenticationData.setBusinm(tName);
                    authenticationData.setBusino(tNumber);
                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putSerializable("authenticationData",authenticationData);
                    Intent intent = new Intent(FillMerchantsActivity.this,SignatureActivity.class);
                    intent.putExtras(bundle);
                    // Code 203 is the one onActivityResult waits for to close this screen.
                    startActivityForResult(intent,203);
                }
            }
        });


        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("填写商户信息");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Returns str with every character in the class below removed, so "a@b(c)" gives "abc".
     * Letters, digits, spaces and anything else outside the class are kept. The pattern is
     * compiled again on each call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 去除特殊字符
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）&;—|{}【】‘；：”“'。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    protected void initData() {
        // Reads the request object the caller put under the key authenticationData; the same key
        // is used when it is forwarded to SignatureActivity.
        authenticationData = (AuthenticationData) getIntent().getExtras().getSerializable("authenticationData");

        // Relies on initView having already assigned name.
        name.addTextChangedListener(new TextWatcher() {
            int selectionEnd;
            int cou = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before+count;
                String str1 = name.getText().toString();
                String str2=stringFilter(str1);
                // setText calls onTextChanged again. That second pass finds the text already
                // filtered, so this check stops the loop.
                if(!str1.equals(str2)){
                    name.setText(str2);
                }
                // Moves the cursor to the end after every change, including after a replacement,
                // so an edit in the middle of the name also leaves the cursor at the end.
                name.setSelection(name.length());
                cou = name.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void request() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and code 203 must match. A cancelled signature step leaves this screen
        // open so the values can be changed.
        if(resultCode ==RESULT_OK && requestCode == 203){
            setResult(RESULT_OK);
            finish();
        }
    }
}
