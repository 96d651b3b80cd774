/*
 * Shows the details of one convenience-payment record. initView reads a PeopleDetail from the
 * "data" entry of the intent's "bundle" extra and the logged-in user's record from shared
 * preferences, fills the text views, and relabels fields by the record's BUSTYP. initData only
 * wires the back arrow, and getMessage and request do nothing.
 */
package com.oblario.mpos.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.PeopleDetail;
import com.oblario.mpos.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 便民明细
 */

public class QueryHandyDetailActivity extends BaseActivity  {

    /**
     * Found in initView and used by initData, so initView must run before initData or the
     * back-arrow setup throws NullPointerException.
     */
    private ImageView back;
    private TextView title;
    private TextView amount;
    private TextView jiaoyijine;
    private TextView handyType,handyUsernoName,handyUserno;
    private TextView buy_aouunt;
    private TextView payment_type;
    private TextView remitTime;
    private TextView payAccount;
    private TextView pay_cardno,pay_cardno_name,order_pay_tv;
    private TextView order_name,note,shouxufei;
    private TextView btnRight;
    private RelativeLayout note_layout,card_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queryhandy_detail;
    }

    @Override
    protected void getMessage(Message msg) {}

    @Override
    protected void initView() {
        // Both the bundle and its "data" entry are cast unchecked; a missing bundle or a
        // non-PeopleDetail value fails here before any view is filled.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        PeopleDetail peopleDetail = (PeopleDetail) bundle.get("data");
        title = (TextView) findViewById(R.id.title_title);
        title.setText("便民详情");
        back = (ImageView) findViewById(R.id.title_iv_back);
        card_layout =findViewById(R.id.card_layout);
        order_name = (TextView) findViewById(R.id.handy_order_number_tv);
        order_name.setText(peopleDetail.getORDNO());
        amount = (TextView) findViewById(R.id.jine);
        amount.setText("¥"+peopleDetail.getORDAMT());
        handyType = (TextView) findViewById(R.id.handy_type);
        order_pay_tv = (TextView) findViewById(R.id.order_pay_tv);
        payment_type = (TextView) findViewById(R.id.payment_type);
        buy_aouunt = (TextView) findViewById(R.id.buy_aounnt);
        remitTime = (TextView) findViewById(R.id.handy_remit_time);
        // The paying account shown is the logged-in user's phone number from the stored login
        // response, masked by FormatUtil, not a value taken from the record.
        LoginResponseData loginResponseData = sharePreference.getEntity("app","LoginResponse",LoginResponseData.class);
        payAccount = (TextView) findViewById(R.id.pay_account);
        payAccount.setText(FormatUtil.maskPhoneNumber(loginResponseData.getPHONENUM()));
        jiaoyijine = (TextView) findViewById(R.id.jiaoyijine);
        jiaoyijine.setText("¥"+peopleDetail.getTRANAMT());
        // Zero means "no time": it stays zero when parsing fails, and the next format step then
        // shows an empty string.
        long longDate = 0;
        try {
            // TRANDT and TRANTM are joined and read as yyyyMMddHHmmss, so an eight-digit date
            // followed by a six-digit time gives 14 digits that are shown again as yyyy-MM-dd
            // HH:mm:ss; SimpleDateFormat is lenient by default, so out-of-range fields roll over
            // instead of failing.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(peopleDetail.getTRANDT()+peopleDetail.getTRANTM());
            longDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String format = longDate == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(longDate);
        remitTime.setText(format);
        pay_cardno_name = (TextView) findViewById(R.id.pay_cardno_name);
        note = (TextView) findViewById(R.id.note);
        note_layout = (RelativeLayout) findViewById(R.id.note_layout);
        payment_type.setText(peopleDetail.getPAYTYP());
        buy_aouunt.setText(peopleDetail.getRMK());
        // A null BUSTYP throws NullPointerException in this string switch; an unlisted type
        // matches no case and leaves handyType, pay_cardno_name and the note row as the layout
        // defines them; only TRANSFER shows the note row.
        switch (peopleDetail.getBUSTYP()) {
            case "RECHARGE"://手机充值
                pay_cardno_name.setText("充值账户");
                note_layout.setVisibility(View.GONE);
                handyType.setText("手机充值");
                break;
            case "TRANSFER"://手机号付款
                pay_cardno_name.setText("收款账户");
                handyType.setText("手机号付款");
                note_layout.setVisibility(View.VISIBLE);
                // An empty or null ADDITION shows the placeholder text instead of a blank note.
                note.setText(TextUtils.isEmpty(peopleDetail.getADDITION()) ? "无" :peopleDetail.getADDITION());
                break;
            case "QBRECHARGE"://Q币充值
                pay_cardno_name.setText("充值号码");
                handyType.setText("Q币充值");
                note_layout.setVisibility(View.GONE);
                break;
            case "FUELCARD"://加油卡充值
                pay_cardno_name.setText("加油卡号");
                handyType.setText("加油卡充值");
                note_layout.setVisibility(View.GONE);
                break;
            case "LIFEPAYMENT":
                // Only this case renames the amount label; the other types keep the layout's
                // label.
                order_pay_tv.setText("缴费金额");
                pay_cardno_name.setText("客户编号");
                // Each of the three CHARGETYPE codes sets its own label and hides the note row;
                // any other code leaves both unchanged, and a null CHARGETYPE throws
                // NullPointerException.
                if (peopleDetail.getCHARGETYPE().equals("c2670")){
                    handyType.setText("缴水费");
                    note_layout.setVisibility(View.GONE);
                }else if (peopleDetail.getCHARGETYPE().equals("c2680")){
                    handyType.setText("缴电费");
                    note_layout.setVisibility(View.GONE);
                }else if (peopleDetail.getCHARGETYPE().equals("c2681")){
                    handyType.setText("缴燃气费");
                    note_layout.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void request() {

    }

}
