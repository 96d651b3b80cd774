/*
 * Shows a withdrawal to the user for confirmation before the password step. The card, amount,
 * method index and fee come from intent extras, and the account holder's name comes from the
 * stored login data. Next passes the card, amount and method to WithDrawPayActivity under request
 * code 305. When that screen returns RESULT_OK, this one also returns RESULT_OK and closes, so a
 * success goes back to the caller.
 */
package com.oblario.mpos.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.view.PromptDialog;

public class WithdrawConfirm extends BaseActivity {

    /**
     * Extra keys whose names WithDrawPayActivity reads as well; the fee key is read only on this
     * screen.
     */
    public static final String KEY_CARD_INFO = "card_info";
    public static final String KEY_WITHDRAW_AMOUNT = "amount";
    public static final String KEY_WITHDRAW_METHOD = "withdraw_method";
    public static final String KEY_WITHDRAW_FEEAMT = "FEEAMT";
    private CardInfo mCardInfo = null;
    private float mAmount = 0;
    private float mCharge = 0;
    private int mMethod = 0;
    /**
     * Fee text shown as given; "0.00" stays when the extra is missing or empty.
     */
    private String mFeeamt = "0.00";
    private Dialog dialog;
    private LoginResponseData responseData;
    private Context mContext;
    private TextView mWithdrawAmount = null, mWithdrawMethod = null, mWithdrawCharge = null
            , mWithdrawName = null, mCardNumber = null;

    private EditText et_pass;
    private View mNext = null;
    private ImageView back;
    private PromptDialog.Builder promptDialog;
    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.withdraw_confirm;
    }

    @Override
    protected void initView() {

        mContext = this;

        Intent intent = getIntent();

        if (null != intent) {
            mCardInfo = (CardInfo) intent.getSerializableExtra(KEY_CARD_INFO);
            // The amount arrives as a float and the method as an int index, and each is 0 when
            // absent.
            mAmount = intent.getFloatExtra(KEY_WITHDRAW_AMOUNT, 0);
            mMethod = intent.getIntExtra(KEY_WITHDRAW_METHOD, 0);
            mFeeamt = TextUtils.isEmpty(intent.getStringExtra(KEY_WITHDRAW_FEEAMT)) ? mFeeamt : intent.getStringExtra(KEY_WITHDRAW_FEEAMT);
        }

        TextView titleTextView = (TextView) findViewById(R.id.title_title);
        titleTextView.setText("提款确认");

        mWithdrawMethod = (TextView) findViewById(R.id.withdraw_method);
        mWithdrawCharge = (TextView) findViewById(R.id.withdraw_charge);
        mWithdrawName = (TextView) findViewById(R.id.withdraw_name);
        mWithdrawAmount = (TextView) findViewById(R.id.amount);
        mCardNumber = (TextView) findViewById(R.id.withdraw_number);
        mNext = findViewById(R.id.btn_next);
        back = (ImageView) findViewById(R.id.title_iv_back);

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
        // The float amount is formatted through the withdraw_amount string resource.
        mWithdrawAmount.setText(getString(R.string.withdraw_amount, mAmount));

        if (null != mCardInfo) {
            mCardNumber.setText(FormatUtil.maskCardNumber(mCardInfo.getCARDNO()));
        }
        // The method index picks the label from WithdrawFillIn.WITHDRAW_METHOD_IDS, so it must be
        // a valid index of that array.
        mWithdrawMethod.setText(WithdrawFillIn.WITHDRAW_METHOD_IDS[mMethod]);

        mWithdrawCharge.setText(mFeeamt);

        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        // The user name comes from the login data stored under "app" and "LoginResponse".
        mWithdrawName.setText(responseData.getUSERNAME());

        if (null != mNext) {
            mNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jupmToPayWithDraw();
                }
            });
        }

    }
    private void jupmToPayWithDraw() {
        //进入提现界面
        Intent intent_pay = new Intent(this,WithDrawPayActivity.class);
        intent_pay.putExtra(KEY_CARD_INFO,mCardInfo);
        // Amount and method are passed as strings because WithDrawPayActivity reads them with
        // getStringExtra; for example 100f becomes "100.0", and method 0 becomes "0", which the
        // pay screen turns into "T0".
        intent_pay.putExtra(KEY_WITHDRAW_AMOUNT,String.valueOf(mAmount));
        intent_pay.putExtra(KEY_WITHDRAW_METHOD,String.valueOf(mMethod));
        // Request code 305 is checked in onActivityResult to tell when the pay screen finishes.
        startActivityForResult(intent_pay,305);
    }

    @Override
    protected void request() {

    }

    /**
     * Reports RESULT_OK to the caller and closes this screen.
     */
    private void jumpToWithdrawFinish() {
        setResult(RESULT_OK);
        finish();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the pay screen closes this screen; cancelling or going back from
        // there leaves the confirmation showing.
        if (requestCode == 305 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
