/*
 * Shows a sales slip for one card payment and lets the user save it as an image. The store name,
 * masked card number and trade time come from a CollectionDetail passed in the launching intent.
 * Merchant, terminal, order, amount and the signature image are fetched from the server using the
 * record's UUID and the stored login phone number and token. initData fills the local fields and
 * then calls request(), whose callbacks either fill the remaining fields or show a prompt. The
 * save bar draws the slip into a bitmap for the gallery, and it is hidden whenever the server
 * fetch fails.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CollectionDetail;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.VoucherQueryBean;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.util.IOUtil;
import com.oblario.mpos.util.ServerAddress;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class Voucher_query_Activity extends BaseActivity{

    private ImageView mBack;
    private LoginResponseData responseData;
    private TextView mTitle;
    /**
     * Payment record read from the intent bundle; its UUID keys the server request, so request()
     * needs it set first.
     */
    private CollectionDetail data;
    private TextView mMerchantID;
    private TextView mTerminalID;
    private TextView mTradingtime;
    private TextView mOrderID;
    private TextView mAmount;
    private TextView mTotal;
    private TextView mCardNum;
    private TextView mType;
    private TextView mMerchantName;
    private NetworkImageView mSign;
    private LinearLayout notice_linear;
    private TextView title_right_btn1;
    private PromptDialog.Builder promptDialog;
    /**
     * Latest drawing of the slip, replaced on each save tap.
     */
    private  Bitmap bmp;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.voucher_query;
    }

    @Override
    protected void initView() {
        mMerchantName = (TextView) findViewById(R.id.tv_merchantname);
        mMerchantID = (TextView) findViewById(R.id.tv_merchantID);
        mTerminalID = (TextView) findViewById(R.id.tv_termID);
        mTradingtime = (TextView) findViewById(R.id.tv_tradingtime);
        mCardNum = (TextView) findViewById(R.id.tv_card_num);
        mType = (TextView) findViewById(R.id.tv_type);
        mOrderID = (TextView) findViewById(R.id.tv_orderID);
        mAmount = (TextView) findViewById(R.id.tv_amount);
        mTotal = (TextView) findViewById(R.id.tv_total);
        mSign = (NetworkImageView) findViewById(R.id.iv_sign);
        mBack = (ImageView) findViewById(R.id.title_iv_back);
        mTitle = (TextView) findViewById(R.id.title_title);
        notice_linear = (LinearLayout) findViewById(R.id.notice_linear);
        title_right_btn1 = (TextView) findViewById(R.id.title_right_btn1);
    }

    @Override
    protected void initData() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("签购单");
        notice_linear.setVisibility(View.VISIBLE);
        title_right_btn1.setVisibility(View.VISIBLE);
        title_right_btn1.setText("保存");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Login data stored under the "app" store and "LoginResponse" key supplies the phone
        // number and token that request() sends.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        Intent intent = getIntent();
        // The record is read from the bundle extra "bundle" under key "data", so the launching
        // screen must supply that bundle.
        data = (CollectionDetail) intent.getBundleExtra("bundle").get("data");
        if (data != null) {
            mMerchantName.setText(data.getSTORENM());//商户名称
            mCardNum.setText(FormatUtil.maskCardNumber(data.getCRDNO()));//银行卡号
            // The transaction type label is fixed text here, not a value from the record.
            mType.setText("消费");//支付类型
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               long time=0;
            try {
                // The date part and the time part are joined into one 14-digit string, for example
                // eight date digits followed by 093015, parsed as yyyyMMddHHmmss and shown again
                // as yyyy-MM-dd HH:mm:ss.
                Date date=simpleDateFormat.parse(data.getTRANDT()+data.getTRANTM());
                time=date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, time stays 0 and the field is left blank.
            mTradingtime.setText(time == 0 ? "" : simpleDateFormat1.format(time));
        }
        // Called only after data and responseData are set, because the request reads both.
        request();
        notice_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scrollerview = (ScrollView) findViewById(R.id.sign_scrollerview);

                // The scroll view holding the slip is drawn into a bitmap, which is then written
                // to the device gallery.
                bmp = IOUtil.getBitmapByView(scrollerview);

                IOUtil.saveImageToGallery(Voucher_query_Activity.this, bmp);//保存图片到SDCard

            }
        });

    }

    @Override
    protected void request() {
        // The progress indicator is dismissed in both the response and the error callback.
        showProgress(this);

        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
        params.put("phonenum",responseData.getPHONENUM());
        params.put("brand",Brand.brand);
        params.put("uuid",data.getUUID());
        params.put("token",responseData.getTOKEN());
        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/salesslip", params, VoucherQueryBean.class, new Response.Listener<VoucherQueryBean>(){
            @Override
            public void onResponse(VoucherQueryBean voucherQueryBean) {
                dismissProgress();

                // Code "00" marks success; any other code comes with a message that is shown in
                // the dialog.
                if (voucherQueryBean.getCode().equals("00")){
                    //url地址来自服务器
                    mMerchantID.setText(voucherQueryBean.getUserid());
                    mTerminalID.setText(voucherQueryBean.getEquipid());
                    mOrderID.setText(voucherQueryBean.getOrdno());
                    mAmount.setText(voucherQueryBean.getTranamt());
                    // Amount and total both show the same tranamt value.
                    mTotal.setText(voucherQueryBean.getTranamt());
                    // The server returns a path for the signature image; ServerAddress.resolve
                    // turns it into the address loaded through the shared image loader.
                    mSign.setImageUrl(ServerAddress.resolve(voucherQueryBean.getUrl()),httpHelper.getImageLoader());
                }else {
                    // Hiding the save bar keeps a slip with missing server fields from being
                    // saved.
                    notice_linear.setVisibility(View.GONE);
                    promptDialog = new PromptDialog.Builder(Voucher_query_Activity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(voucherQueryBean.getMessage());
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                dismissProgress();
                // A network failure also hides the save bar, for the same reason as a failure
                // code.
                notice_linear.setVisibility(View.GONE);
                promptDialog = new PromptDialog.Builder(Voucher_query_Activity.this);
                promptDialog.setTitle("温馨提示");
                // VolleyErrorHelper turns the network error into a message for the user.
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
        }, this);
        // The request is sent through the shared httpHelper.
        httpHelper.special(request);

    }
}
