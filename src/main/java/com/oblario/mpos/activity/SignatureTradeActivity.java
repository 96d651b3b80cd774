/*
 * Shows a landscape signature pad for the trade passed in under the "trade_data" extra. For trade
 * types 0, 2, 3 and 4 it first stamps the trade with the current time and seeds the PaintView with
 * a 4-byte check code from conditionCode(). On confirm, the signature is checked and its bytes are
 * stored in the trade, which is returned under "data" with result code 703. Cancel clears the pad
 * and keeps the screen open, while back closes it without a result. The agreement text below the
 * pad is built from two string resources and a brand name read from propert.properties.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.view.PaintView;
import com.oblario.mpos.view.PromptDialog;
import com.m8583.message.QPOSUtil;
import com.smoothframe.util.ScreenUtils;

import java.io.UnsupportedEncodingException;

/**
 * 签名界面
 */
public class SignatureTradeActivity extends BaseActivity {

    /**
     * Holds only the most recent prompt; a new builder is made each time a confirm attempt is
     * rejected.
     */
    private PromptDialog.Builder promptDialog;

    private PaintView mPaintView;
    private ImageView back;
    private TextView title_status, title_title, sign_agree_tv;
    private Button btn_ok, btn_cancel;
    /**
     * Trade received from the caller; it is mutated in place (time, str12, str13, sign) and sent
     * back as the result.
     */
    private TradeData mTradeData;

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_signature;
    }

    @Override
    protected void initView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mTradeData = (TradeData) getIntent().getSerializableExtra("trade_data");
        mPaintView = (PaintView) findViewById(R.id.trade_paintView);
        btn_ok = (Button) findViewById(R.id.trade_btn_ok);
        sign_agree_tv = (TextView) findViewById(R.id.sign_agree_tv);
        // Only these trade types get a timestamp and a seeded pad; for any other type
        // mPaintView.init is never called here.
        if (mTradeData.getTradeType() == 0
                || mTradeData.getTradeType() == 2
                || mTradeData.getTradeType() == 3
                || mTradeData.getTradeType() == 4) {
            // The time fields must be set before conditionCode runs, because it reads str13 and
            // str12 back from the trade.
            long time = System.currentTimeMillis();
            String timeStr = FormatUtil.timestamp2Str3(time);
            mTradeData.setTime(time);
            mTradeData.setStr13(timeStr.substring(4, 8));
            mTradeData.setStr12(timeStr.substring(8, timeStr.length()));
            mPaintView.init(conditionCode(mTradeData), this);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "please sign first" prompt is shown only when hasSign() is false; the pad is
                // left untouched so the user can just sign.
                if (!mPaintView.hasSign()) {
                    promptDialog = new PromptDialog.Builder(SignatureTradeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请先签名。");
                    promptDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else {
                    // A null byte array from getBitmapByte is treated as data that is too long:
                    // the user is prompted and the pad is cleared so they must sign again.
                    byte[] signdata = mPaintView.getBitmapByte();
                    if (signdata == null) {
                        promptDialog = new PromptDialog.Builder(SignatureTradeActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage("签名数据太长，请重新签名。");
                        promptDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        promptDialog.create().show();
                        mPaintView.clear();
                    } else {
                        // The bitmap goes into the static MposApplication.mSign, and the encoded
                        // bytes go onto the trade; both are set before the result is sent.
                        MposApplication.mSign = mPaintView.getBimatp();
                        mTradeData.setSign(signdata);
                        mPaintView.setIsConfirm(true);

                        Intent intent = new Intent();
                        intent.putExtra("data", mTradeData);
                        // Callers must match on result code 703 to read the updated trade from the
                        // "data" extra.
                        setResult(703, intent);
                        finish();
                    }
                }
            }
        });
        btn_cancel = (Button) findViewById(R.id.trade_btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mPaintView.clear();
            }
        });
        back = (ImageView) findViewById(R.id.title_iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is called without setResult, so the caller receives no "data" extra
                // from this path.
                finish();
            }
        });
        title_status = (TextView) findViewById(R.id.title_status);
        // Sizes the title spacer to the status bar height taken from ScreenUtils.
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("签名确认");

        String brand_agree1 = getResources().getString(R.string.sign_agree1);
        String brand_agree = getResources().getString(R.string.sign_agree2);
        String brandName = propertiesUtil.getConfigPropertiesValue("propert.properties", "brandname");
        try {
            // Reinterprets the value's ISO-8859-1 bytes as UTF-8, so a UTF-8 brand name read one
            // byte per char becomes the intended characters; on failure the raw value is kept.
            brandName = new String(brandName.getBytes("ISO-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // sign_agree2 carries a format placeholder that receives the brand name.
        brand_agree = String.format(brand_agree, brandName);
        sign_agree_tv.setText(brand_agree1 + brand_agree);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request() {

    }

    /**
     * Builds digits as payway (4 digits, zero-padded) + last 10 of the 12-digit padded amount +
     * str13 + str12; e.g. payway 1 and amount "100" give "0001" + "0000000100" + str13 + str12. An
     * amount longer than 12 characters makes the substring index negative and throws.
     */
    private String conditionCode(TradeData tradeData) {
        int type = tradeData.getPayway_int();
        String codestr = String.format("%04d", type);
        String moneys = "000000000000";
        String mmonery = tradeData.getAmount_l();
        moneys = moneys.substring(0, 12 - mmonery.length()) + mmonery;
        String data = codestr + moneys.substring(2, 12) + tradeData.getStr13()
                + tradeData.getStr12();
        // The concatenated digits are hex-decoded and only the first 12 bytes are used, so the
        // decoded array must hold at least 12 bytes or arraycopy throws.
        byte[] endode = new byte[12];
        System.arraycopy(QPOSUtil.HexStringToByteArray(data), 0, endode, 0, 12);
        // XOR the three 4-byte blocks into a 4-byte check code
        byte[] code = new byte[4];
        for (int i = 0; i < 4; i++) {
            code[i] = (byte) (endode[i] ^ endode[i + 4] ^ endode[i + 8]);
        }
        // The hex text of the 4-byte code is what PaintView.init receives.
        String ms = QPOSUtil.byteArray2Hex(code);

        return ms;
    }

}
