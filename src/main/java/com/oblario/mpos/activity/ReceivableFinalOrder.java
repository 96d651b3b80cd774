/*
 * Shows the signed sales slip after a card sale. initView reads the TradeData from the
 * "trade_data" extra, and initData fills the merchant, terminal, order, masked card, time and
 * amount fields, plus the signature bitmap held in the static MposApplication.mSign. Tapping the
 * notice row renders the slip's scroll view to a bitmap and saves it to the gallery. Both the
 * confirm button and the back arrow finish with RESULT_OK, and onDestroy recycles the signature
 * and the saved snapshot.
 */
package com.oblario.mpos.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.util.IOUtil;

/**
 * Description : 签字后的签购单页面
 */

public class ReceivableFinalOrder extends BaseActivity  {

    private TradeData mSaleData;
    private TextView mMerchantName;
    private TextView mMerchantID;
    private TextView mTerminalID;
    private TextView mCardNum;
    private TextView mAmount;
    private TextView mTotal;
    private TextView mType;
    private TextView mOrderID;
    private TextView mTradingtime;
    private TextView title_right_btn1;
    private ImageView mSign;
    private ImageView mBack;
    private TextView mTitle;
    private Button mNext;
    /**
     * Snapshot of the slip made by a save tap, kept in a field so onDestroy can recycle it.
     */
    private Bitmap bmp;
    private LinearLayout notice_linear;

    protected void request() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放签名图和保存时生成的截图
        Bitmap sign = MposApplication.mSign;
        if (sign != null && !sign.isRecycled()) {
            sign.recycle();
            MposApplication.mSign = null;
            System.gc();
        }
        if (bmp !=null && !bmp.isRecycled()){
            bmp.recycle();
            System.gc();
        }

    }

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receivables_final_order;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.receivables_final_order);
        // A missing extra leaves mSaleData null, and initData then throws on its first getter
        // call.
        mSaleData = (TradeData) getIntent().getSerializableExtra("trade_data");
        mMerchantName = (TextView) findViewById(R.id.tv_merchantname);
        mMerchantID = (TextView) findViewById(R.id.tv_merchantID);
        mTerminalID = (TextView) findViewById(R.id.tv_termID);
        mTradingtime = (TextView) findViewById(R.id.tv_tradingtime);
        mCardNum = (TextView) findViewById(R.id.tv_card_num);
        mType = (TextView) findViewById(R.id.tv_type);
        mOrderID = (TextView) findViewById(R.id.tv_orderID);
        mAmount = (TextView) findViewById(R.id.tv_amount);
        mTotal = (TextView) findViewById(R.id.tv_total);
        mSign = (ImageView) findViewById(R.id.iv_sign);
        mNext = (Button) findViewById(R.id.final_ok);
        mBack = (ImageView) findViewById(R.id.title_iv_back);
        mTitle = (TextView) findViewById(R.id.title_title);
        notice_linear = findViewById(R.id.notice_linear);
        title_right_btn1 = findViewById(R.id.title_right_btn1);
    }

    @Override
    protected void initData() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("签购单");
        notice_linear.setVisibility(View.VISIBLE);
        title_right_btn1.setVisibility(View.VISIBLE);
        title_right_btn1.setText("保存");
        mMerchantName.setText(mSaleData.getMerchantName());
        mMerchantID.setText(mSaleData.getMerchantid());
        mTerminalID.setText(mSaleData.getTerminalID());
        mOrderID.setText(mSaleData.getOrder_num());
        mType.setText("消费");
        // The stored trade time is turned into display text by FormatUtil.timestamp2Str4.
        String s = FormatUtil.timestamp2Str4(mSaleData.getTime());
        mTradingtime.setText(s);
        // Only a masked form of the card number from getStr2 is shown on the slip.
        mCardNum.setText(FormatUtil.maskCardNumber(mSaleData.getStr2()));
        mAmount.setText(mSaleData.getAmount_s());
        // Amount and total both show the same amount string.
        mTotal.setText(mSaleData.getAmount_s());
        Bitmap sign = MposApplication.mSign;
        // With no stored signature, the image view keeps whatever the layout gives it.
        if (sign != null) {
            mSign.setImageBitmap(sign);
        }

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm and back both report RESULT_OK, so the caller cannot tell them apart by
                // result code.
                setResult(RESULT_OK);
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        notice_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScrollView view1 = (ScrollView)findViewById(R.id.sign_scrollerview);
                // Each tap makes a new snapshot of the slip's scroll view and replaces bmp before
                // passing it to the gallery save.
                bmp = IOUtil.getBitmapByView(view1);
                IOUtil.saveImageToGallery(ReceivableFinalOrder.this,bmp);
            }
        });
    }
}
