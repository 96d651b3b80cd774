/*
 * Shows the full terms of one financial product and starts its purchase. initData reads the
 * product under the key productData and fills the labels. It maps the risk code to a word and
 * wraps long repayment text. It then wires the introduction row to CommonNotice and the buy button
 * to PurchaseAmountActivity through JudgeUserType with request code 403. The logged-in user is
 * reloaded from shared preferences in each onResume, and the buy button uses it. A RESULT_OK for
 * 403 is passed up as RESULT_OK and closes this screen, so a caller that opened it for a result
 * can react in turn.
 */
package com.oblario.mpos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.HotProductResponseRECData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.JudgeUserType;
import com.smoothframe.util.ScreenUtils;

public class FinancialProductDetailsActivity extends BaseActivity{

    private TextView title_status, title_title;
    private ImageView back;
    private HotProductResponseRECData hotProductResponseRECData;
    private TextView product_title,product_day,product_buy,product_rate,product_balance_max;
    /**
     * Detail rows filled in initData from the product. fpdtv4 and fpdtv5 each join a start and end
     * value with a hyphen, and fpdtv7 may span two lines.
     */
    private TextView fpdtv1,fpdtv2,fpdtv3,fpdtv4,fpdtv5,fpdtv6,fpdtv7;
    private Button btn_ok;
    private RelativeLayout layout_introduce;
    /**
     * Reloaded in every onResume and handed to JudgeUserType when buying.
     */
    private LoginResponseData userInfo;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading it here rather than once means a login stored by another screen is picked up
        // when this screen comes back to the front.
        userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fin_pro_det;
    }

    @Override
    protected void initView() {
        product_title = (TextView) findViewById(R.id.product_title);
        product_day = (TextView) findViewById(R.id.product_day);
        product_buy = (TextView) findViewById(R.id.product_buy);
        product_rate = (TextView) findViewById(R.id.product_rate);
        product_balance_max = (TextView) findViewById(R.id.product_balance_max);
        fpdtv1 = (TextView) findViewById(R.id.fpdtv1);
        fpdtv2 = (TextView) findViewById(R.id.fpdtv2);
        fpdtv3 = (TextView) findViewById(R.id.fpdtv3);
        fpdtv4 = (TextView) findViewById(R.id.fpdtv4);

        fpdtv5 = (TextView) findViewById(R.id.fpdtv5);
        fpdtv6 = (TextView) findViewById(R.id.fpdtv6);
        fpdtv7 = (TextView) findViewById(R.id.fpdtv7);
        layout_introduce = (RelativeLayout)findViewById(R.id.layout_introduce);
        btn_ok = (Button) findViewById(R.id.btn_ok);



        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("理财产品详情");
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Expects the caller to put a HotProductResponseRECData under productData; every label
        // below and both click handlers read from this one object.
        hotProductResponseRECData = (HotProductResponseRECData)getIntent().getExtras().getSerializable("productData");

        product_title.setText(hotProductResponseRECData.getPdtnm());
        // Units are appended to the raw values, so an incdays of 90 shows as 90天 and a yearrt of
        // 4.5 as 4.5%.
        product_day.setText(hotProductResponseRECData.getIncdays()+"天");
        product_buy.setText(hotProductResponseRECData.getPdttrait());
        product_balance_max.setText(hotProductResponseRECData.getPjtotamt());
        product_rate.setText(hotProductResponseRECData.getYearrt()+"%");

        // Parsing to double and back changes the display form, so "1000" is shown as "1000.0" and
        // "500.50" as "500.5".
        fpdtv1.setText(Double.parseDouble(hotProductResponseRECData.getBegbuyamt())+"");
        fpdtv2.setText(hotProductResponseRECData.getInvunit()+"元/份");
        String rsklevel = "";
        // Codes "0" to "4" map to five levels from 低 to 高. Any other code leaves rsklevel empty,
        // so the label shows nothing.
        switch (hotProductResponseRECData.getRsklevel()){
            case "0":
                rsklevel = "低";
                break;
            case "1":
                rsklevel = "中低";
                break;
            case "2":
                rsklevel = "中";
                break;
            case "3":
                rsklevel = "中高";
                break;
            case "4":
                rsklevel = "高";
                break;
        }
        fpdtv3.setText(rsklevel);
        fpdtv4.setText(hotProductResponseRECData.getSlbegdt()+"-"+hotProductResponseRECData.getSlenddt());
        fpdtv5.setText(hotProductResponseRECData.getEffbegdt()+"-"+hotProductResponseRECData.getEffenddt());
        fpdtv6.setText(hotProductResponseRECData.getPdttyp());
        // Text longer than 12 characters is broken after the twelfth, so a 20-character value
        // shows 12 characters, a line break, then the other 8. Text of 12 or fewer stays on one
        // line.
        if(hotProductResponseRECData.getRepayway().length()>12){
            fpdtv7.setText(hotProductResponseRECData.getRepayway().substring(0,12)+"\n"+hotProductResponseRECData.getRepayway().substring(12,hotProductResponseRECData.getRepayway().length()));
        }else{
            fpdtv7.setText(hotProductResponseRECData.getRepayway());
        }


        layout_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FinancialProductDetailsActivity.this, CommonNotice.class);
                intent.putExtra("notice_type",6);
                // notice_type 6 is always sent. pdtid and type "2" are added only when the product
                // has a non-empty id.
                if(!TextUtils.isEmpty(hotProductResponseRECData.getPdtid())){
                    intent.putExtra("pdtid",hotProductResponseRECData.getPdtid());
                    intent.putExtra("type","2");
                }
                startActivity(intent);
            }
        });

        //立即购买
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinancialProductDetailsActivity.this,PurchaseAmountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productData", hotProductResponseRECData);
                intent.putExtras(bundle);
                // JudgeUserType receives the prepared intent, the user loaded in onResume and code
                // 403, the code onActivityResult checks.
                JudgeUserType.startActivityForResult(FinancialProductDetailsActivity.this,intent,userInfo,403);
            }
        });

    } 

    @Override
    protected void request() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for 403 closes this screen and reports RESULT_OK upward; any other result
        // leaves the details showing.
        if(resultCode ==RESULT_OK && requestCode == 403){
            setResult(RESULT_OK);
            finish();
        }
    }
}
