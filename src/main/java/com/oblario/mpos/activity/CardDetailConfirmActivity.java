/*
 * Shows the card details passed from the entry screen as read-only text and sends them to the
 * add-card service when the user confirms. initData reads the extras into fields, fills the views
 * and loads the saved login response, which supplies the phone number and token for the request.
 * The save button calls request(), which sends the parameters through a SignatureRequest handed to
 * httpHelper.special. A success code shows a dialog whose button returns RESULT_OK with an
 * "addcard" extra; any other code or a network error shows a message and leaves the screen open.
 * Back and cancel finish without setting a result.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AddCardInfo;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.LinkedHashMap;

public class CardDetailConfirmActivity extends BaseActivity {

    private Button save_bt,cancel_button;
    private String username,bank_num,bank_province,bank_city,bank_branch,lbnkno,bank_name,provcd, citycd, bnkcd;
    private TextView username_tv;
    private TextView bank_provice_tv;
    private TextView bank_city_tv;
    private TextView bank_name_tv;
    private TextView bank_num_tv;
    private TextView bank_branch_tv;
    private TextView title_title;
    private ImageView back;
    private LoginResponseData responseData;
    private PromptDialog.Builder promptDialog;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_bank_confirm;
    }

    @Override
    protected void initView() {
        save_bt = (Button) findViewById(R.id.btn_next);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        title_title = (TextView) findViewById(R.id.title_title);
        username_tv = (TextView) findViewById(R.id.username_tv);
        bank_provice_tv = (TextView) findViewById(R.id.province);
        bank_city_tv = (TextView) findViewById(R.id.city);
        bank_name_tv = (TextView) findViewById(R.id.bank_name);
        bank_num_tv = (TextView) findViewById(R.id.bank_code_tv);
        bank_branch_tv = (TextView) findViewById(R.id.subbranch);
        back = (ImageView) findViewById(R.id.title_iv_back);
    }

    @Override
    protected void initData() {
        title_title.setText("确认银行卡信息");
        Intent intent = getIntent();
        // The display extras are converted with toString, while lbnkno and the codes below are
        // read as-is and can be null when the entry screen did not send all four codes.
        username = intent.getStringExtra("username").toString();
        bank_num = intent.getStringExtra("bank_num_tv").toString();
        bank_province = intent.getStringExtra("bank_provice_tv").toString();
        bank_city = intent.getStringExtra("bank_city_tv").toString();
        bank_branch = intent.getStringExtra("bank_branch_tv").toString();
        lbnkno = intent.getStringExtra("lbnkno");
        bank_name = intent.getStringExtra("bank_name").toString();

        username_tv.setText(username);
        bank_num_tv.setText(bank_num);
        bank_provice_tv.setText(bank_province);
        bank_city_tv.setText(bank_city);
        bank_name_tv.setText(bank_name);
        bank_branch_tv.setText(bank_branch);
        provcd = intent.getStringExtra("provcd");
        citycd = intent.getStringExtra("citycd");
        bnkcd = intent.getStringExtra("bnkcd");
        // The phone number and token used by request() come from this saved login response.
        responseData = (LoginResponseData) sharePreference.getEntity("app","LoginResponse",LoginResponseData.class);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    request();
            }
        });
    }

    @Override
    protected void request() {
        // LinkedHashMap keeps the parameters in insertion order when SignatureRequest iterates
        // over them.
        LinkedHashMap<String,String> params = new LinkedHashMap<String,String>();
        params.put("phonenum", responseData.getPHONENUM());
        // The brand value is read from the propert.properties configuration, not from the user's
        // input.
        params.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        // The card number sent is the displayed text passed over from the entry screen.
        params.put("crdno",bank_num);
        params.put("provcd",provcd);
        params.put("citycd",citycd);
        params.put("bnkcd",bnkcd);
        params.put("lbnkno",lbnkno);
        params.put("bnkusernm",username);
        params.put("token",responseData.getTOKEN());
        Log.e("tag","已添加银行卡查询http://203.0.113.10:8280/oblario/user/addcard");
        // The listener is a raw Response.Listener, so the parsed reply arrives as Object and is
        // cast back to AddCardInfo.
        SignatureRequest request = new SignatureRequest<AddCardInfo>("http://203.0.113.10:8280/oblario/user/addcard", params, AddCardInfo.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                AddCardInfo addCardInfo = (AddCardInfo) o;
                // A CODE of "00" counts as success; any other code shows the server's MESSAGE in
                // the else branch.
                if (addCardInfo.getCODE().equals("00")) {
                    promptDialog = new PromptDialog.Builder(CardDetailConfirmActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("恭喜您，添加银行卡成功！");
                    promptDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The "addcard" extra lets the caller see that a card was added once
                            // the entry screen passes this result on through request 306.
                            intent.putExtra("addcard","addcard");
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    promptDialog = new PromptDialog.Builder(CardDetailConfirmActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(addCardInfo.getMESSAGE());
                    promptDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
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
                // A transport failure clears the progress indicator, then shows
                // VolleyErrorHelper's message for the error.
                dismissProgress();
                promptDialog = new PromptDialog.Builder(CardDetailConfirmActivity.this);
                promptDialog.setTitle("温馨提示");
                String message = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(message);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();
            }
        }, CardDetailConfirmActivity.this);

        // Sending is asynchronous, so the result is handled only in the listeners above.
        httpHelper.special(request);
    }

}
