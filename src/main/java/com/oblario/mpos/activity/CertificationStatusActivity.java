/*
 * Fetches and shows the user's real-name verification status. initData calls request, which sends
 * the stored phone number, brand and token to the server. On a "00" reply the handler masks the
 * name and ID number and labels the account as enterprise or individual from the user type and
 * review status. It then sets the status text and icon, saves the returned user type into the
 * stored login data and reveals the content layout. Any other code, or a network error, shows a
 * prompt dialog. The back arrow returns RESULT_OK, and the next button opens
 * AuthenticationActivity and closes this screen.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CertificationResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.util.ScreenUtils;

import java.util.LinkedHashMap;

public class CertificationStatusActivity extends BaseActivity {

    //用来显示状态图标
    private ImageView status_img;
    //审核状态
    private TextView cstv1;
    //用户类型，姓名，身份证号，营业执照号
    private TextView cstv2;
    private TextView cstv3;
    private TextView cstv4;
    private TextView cstv5;

    private Button btn_next;
    private LinearLayout person_linear;
    private LinearLayout show_layout;
    private RelativeLayout business_num_layout;
    private PromptDialog.Builder promptDialog;
    private TextView title_status;
    private TextView title_title;
    private ImageView back;
    private LinearLayout layout_btn;
    private LinearLayout merchant_linear;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_status;
    }

    @Override
    protected void initView() {
        status_img = (ImageView)findViewById(R.id.status_img);
        cstv1 = (TextView)findViewById(R.id.cstv1);
        cstv2 = (TextView)findViewById(R.id.cstv2);
        cstv3 = (TextView)findViewById(R.id.cstv3);
        cstv4 = (TextView)findViewById(R.id.cstv4);
        cstv5 = (TextView)findViewById(R.id.cstv5);
        btn_next = (Button)findViewById(R.id.btn_next);
        person_linear = (LinearLayout)findViewById(R.id.person_divide_lila);
        show_layout = (LinearLayout)findViewById(R.id.show_layout);
        business_num_layout = (RelativeLayout)findViewById(R.id.business_num_layout);
        layout_btn = (LinearLayout) findViewById(R.id.layout_btn);

        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertificationStatusActivity.this,AuthenticationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        title_status = (TextView)findViewById(R.id.title_status);
        // Sizes the title bar's spacer view to the device status bar height so the title sits
        // below the status bar.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView)findViewById(R.id.title_title);
        title_title.setText("实名认证信息");
        //设置返回图标
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is sent on back so the calling screen gets a success result even
                // though nothing was edited here.
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    protected void initData() {

        request();

    }

    @Override
    protected void request() {
        // The progress indicator is dismissed first thing in both the success and the error
        // listener, so it stays up only while the request is in flight.
        showProgress(this);
        // Relies on a LoginResponseData entity saved under "app"/"LoginResponse"; its phone number
        // and token identify the caller to the server.
        LoginResponseData userinfo = (LoginResponseData) sharePreference
                .getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("token", userinfo.getTOKEN());
        SignatureRequest<CertificationResponseData> request = new SignatureRequest<CertificationResponseData>("http://203.0.113.10:8280/oblario/user/queryrealname",params,
                CertificationResponseData.class, new Response.Listener<CertificationResponseData>() {
            @Override
            public void onResponse(final CertificationResponseData responseData) {
                dismissProgress();
                // Any code other than "00" is treated as failure, and the server's message is
                // shown as is.
                if (!(responseData.getCode().equals("00"))) {
                    promptDialog = new PromptDialog.Builder(CertificationStatusActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(responseData.getMessage());
                    promptDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only this exact login-expired message sends the user to
                                    // LoginActivity and closes this screen; other failure messages
                                    // just close the dialog and leave the screen open.
                                    if(responseData.getMessage().equals("登录过期,请重新登录")){
                                        Log.d("main"," 结束所有界面~~~~~~");
                                        Intent intent = new Intent(CertificationStatusActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            });
                    promptDialog.create().show();
                } else {
                    //姓名只显示首字，其余用*代替
                    String username_result = "";
                    if (!TextUtils.isEmpty(responseData.getUsername())) {
                        // The loop runs length minus one times, so a three-character name yields
                        // "**" and is shown as its first character followed by two asterisks; a
                        // one-character name gets no asterisks.
                        for (int i = 0; i < responseData.getUsername().length()-1 ; i++) {
                            username_result += "*";

                        }
                    }
                    if (!TextUtils.isEmpty(responseData.getUsername())) {
                        cstv3.setText(responseData.getUsername().charAt(0) + username_result);
                    }
                    if (!TextUtils.isEmpty(responseData.getIdno())) {

                        // Keeps only the first character and the one at index 17 (the 18th) with
                        // sixteen asterisks between them, so the ID number must be at least 18
                        // characters long.
                        cstv4.setText(responseData.getIdno().charAt(0)+
                                "****************"+responseData.getIdno().charAt(17));
                    }

                    String usertype=responseData.getUsertype();
                    // The login entity is read again, updated and written back so that later
                    // screens reading the stored login data see the user type just returned by the
                    // server.
                    LoginResponseData userinfo1 = (LoginResponseData) sharePreference
                            .getEntity("app", "LoginResponse", LoginResponseData.class);
                    userinfo1.setUSERTYPE(usertype);
                    sharePreference.setEntity("app", "LoginResponse", userinfo1);//更新用户登录的信息

                    // User types "01", "03" and "AA" take the individual branch, which hides the
                    // business licence row; every other type is labelled as an enterprise and
                    // shows the masked licence number.
                    if (!usertype.equals("01")&&!usertype.equals("03")&&!usertype.equals("AA"))
                    {
                        // Review status "00" or "02" adds the "unverified" prefix to the account
                        // label; any other status shows the plain label.
                        if ((responseData.getReviewsts().equals("00") || responseData.getReviewsts().equals("02"))) {
                            cstv2.setText("未认证企业户");
                        } else {
                            cstv2.setText("企业户");
                        }
                        if (!TextUtils.isEmpty(responseData.getBusino())) {
                            cstv5.setText(FormatUtil.maskRegistationNumber(responseData.getBusino()));
                        }

                    } else {
                        if ((responseData.getReviewsts().equals("00") || responseData.getReviewsts().equals("02"))) {
                            cstv2.setText("未认证个体户");
                        } else {
                            cstv2.setText("个体户");
                        }
                        //个体户隐藏营业执照界面
                        person_linear.setVisibility(View.GONE);
                    }

                    //企业户类型额外显示营业执照号，再按对应的个体户类型显示状态
                    switch (responseData.getUsertype()){
                        // Cases have no break before their partner, so "02" falls through to "01",
                        // "04" to "03" and "BB" to "AA". For example, "04" makes the licence row
                        // visible and then shows the verified text and success icon. Any other
                        // type leaves the status text and icon unchanged.
                        case "02":
                            business_num_layout.setVisibility(View.VISIBLE);
                        case "01":
                            cstv1.setText("审核中");
                            status_img.setBackgroundResource(R.mipmap.wait_pic);
                            break;
                        case "04":
                            business_num_layout.setVisibility(View.VISIBLE);
                        case "03":
                            cstv1.setText("已认证");
                            status_img.setBackgroundResource(R.mipmap.success_pic);
                            break;
                        case "BB":
                            business_num_layout.setVisibility(View.VISIBLE);
                        case "AA":
                            cstv1.setText("已驳回");
                            // Only the rejected state makes the status text clickable; it opens
                            // TextActivity with the review remark as "text" and "rejected" as
                            // "title".
                            cstv1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(CertificationStatusActivity.this,TextActivity.class);
                                    intent.putExtra("text",responseData.getReviewrmk());
                                    intent.putExtra("title","rejected");
                                    startActivity(intent);
                                }
                            });

                            status_img.setBackgroundResource(R.mipmap.reject_pic);
                            // The button layout is made visible only for rejected states.
                            layout_btn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                    // The content layout is revealed only on a "00" reply, after every field has
                    // been filled in.
                    show_layout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                promptDialog = new PromptDialog.Builder(CertificationStatusActivity.this);
                promptDialog.setTitle("温馨提示");
                String errorMessage = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(errorMessage);
                promptDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // On a network error, confirming the dialog closes the screen,
                                // since there is no data to show.
                                finish();
                            }
                        });
                promptDialog.create().show();
            }
        },this);

        httpHelper.special(request);


    }
}
