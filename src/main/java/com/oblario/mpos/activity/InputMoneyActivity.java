/*
 * Collects a payment amount from an on-screen digit keypad and hands it to ReceivableActivity to
 * take the payment. Each key press reads the amount shown in mMoney, edits it as a string and
 * writes a reformatted value back, so the TextView is the only place the amount is kept. The next
 * button parses that text and shows a prompt dialog for zero or too-small amounts. Otherwise it
 * packs the pay way, its fee text and the amount into a TradeData extra. A RESULT_OK from
 * ReceivableActivity is passed straight back to this screen's caller, and this screen closes.
 */
package com.oblario.mpos.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.data.TradeData;
import com.oblario.mpos.util.FormatUtil;
import com.oblario.mpos.util.PosConstants;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.util.ScreenUtils;

/**
 * 输入金额的界面
 */

public class InputMoneyActivity extends BaseActivity {
    private ImageView mBack;
    private Button mNext;
    private TextView mTitle;
    private TextView mMoney;
    private View mKey0;
    private View mKey1;
    private View mKey2;
    private View mKey3;
    private View mKey4;
    private View mKey5;
    private View mKey6;
    private View mKey7;
    private View mKey8;
    private View mKey9;
    private View mKeyClear;
    private View mKeyDel;
    private TextView title_tatus;//状态栏高度

    /**
     * A new builder is made for each prompt; the zero-amount dialog sets this back to null when it
     * is dismissed.
     */
    private PromptDialog.Builder promptDialog;//提示框
    /**
     * Pay way code read from the intent; it chooses the code string and fee resource put into
     * TradeData.
     */
    private int mPayWay;
    private Context mContext;


    /**
     * Serves both as the first and cleared display and as the exact text the next button treats as
     * no amount. The next button also drops the first character before parsing, so any shown
     * amount must begin with this same one-character sign.
     */
    private String ZERO = "¥0.00";//默认显示
    private int mPayType;//收款类型

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inputmoney;
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_iv_back);
        mTitle = (TextView) findViewById(R.id.title_title);
        title_tatus = (TextView) findViewById(R.id.title_status);

        mMoney = (TextView) findViewById(R.id.inputmoney_money);

        mKey0 = findViewById(R.id.key_0);
        mKey1 = findViewById(R.id.key_1);
        mKey2 = findViewById(R.id.key_2);
        mKey3 = findViewById(R.id.key_3);
        mKey4 = findViewById(R.id.key_4);
        mKey5 = findViewById(R.id.key_5);
        mKey6 = findViewById(R.id.key_6);
        mKey7 = findViewById(R.id.key_7);
        mKey8 = findViewById(R.id.key_8);
        mKey9 = findViewById(R.id.key_9);
        mKeyClear = findViewById(R.id.key_c);
        mKeyDel = findViewById(R.id.delete);

        mNext = (Button) findViewById(R.id.inputmoney_action);
    }

    @Override
    protected void initData() {

        // If the caller passes no "payway" extra, 5411 is used, which the switch in the next
        // button maps to the first fee resource.
        mPayWay = getIntent().getIntExtra("payway", 5411);
        mPayType = getIntent().getIntExtra("receipt.type", 1);
        mMoney.setText(ZERO);
        mTitle.setText("输入金额");
        // The spacer under the title is sized to the status-bar height returned by ScreenUtils.
        title_tatus.setHeight(ScreenUtils.getStatusHeight(this));

        // Listeners are attached only after mMoney holds ZERO, so the first digit or delete press
        // always works on a formatted value.
        initListen();

    }

    @Override
    protected void request() {

    }

    private void initListen() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each digit key only passes its digit to showMoney; the formatting and the length limit
        // are applied there.
        mKey0.setClickable(true);
        mKey0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("0");
            }
        });
        mKey1.setClickable(true);
        mKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("1");
            }
        });
        mKey2.setClickable(true);
        mKey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("2");
            }
        });
        mKey3.setClickable(true);
        mKey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("3");
            }
        });
        mKey4.setClickable(true);
        mKey4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("4");
            }
        });
        mKey5.setClickable(true);
        mKey5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("5");
            }
        });
        mKey6.setClickable(true);
        mKey6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("6");
            }
        });
        mKey7.setClickable(true);
        mKey7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("7");
            }
        });
        mKey8.setClickable(true);
        mKey8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("8");
            }
        });
        mKey9.setClickable(true);
        mKey9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoney("9");
            }
        });
        mKeyClear.setClickable(true);
        mKeyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear returns to exactly ZERO, so pressing next straight afterwards shows the
                // "enter a correct amount" prompt.
                mMoney.setText(ZERO);
            }
        });
        mKeyDel.setClickable(true);
        mKeyDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除最后一位
                // Deletion works on the formatted text. The last character is cut off and
                // FormatUtil.formatPrice reformats the rest, so the display is rebuilt the same
                // way as after a digit press.
                String s = mMoney.getText().toString();
                String sub = s.substring(0, s.length() - 1);
                String price = FormatUtil.formatPrice(sub);
                mMoney.setText(price);
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = mMoney.getText().toString();
                // Only the exact string ZERO counts as empty; any other text goes on to numeric
                // parsing.
                if (money.equals(ZERO)) {//输入¥0.00时提示
                    promptDialog = new PromptDialog.Builder(InputMoneyActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请输入正确金额");
                    promptDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    dialog.dismiss();
                                    // Clearing the field after dismissal means the next prompt
                                    // starts from a new builder.
                                    promptDialog = null;
                                }
                            });
                    promptDialog.create().show();
                } else {
                    Log.d("TAG", "money--------------------------》" + money);
                    // The first character, the currency sign as in ZERO, is dropped before
                    // parsing; for example "¥12.50" gives 12.5.
                    double amount = Double.parseDouble(money.substring(1, money.length()));

                    // Any amount below 10 stops here with a prompt and never reaches
                    // ReceivableActivity. For example, "¥9.99" parses to 9.99 and is turned away,
                    // while "¥10.00" goes on.
                    if (amount < 10) {
                        promptDialog = new PromptDialog.Builder(InputMoneyActivity.this);
                        promptDialog.setTitle("温馨提示");
                        promptDialog.setMessage("最低消费为10元");
                        promptDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        dialog.dismiss();
                                    }
                                });
                        promptDialog.create().show();
                    } else {
                        if (5072 == mPayWay) {
                            if (Double.parseDouble(money.substring(1, money.length())) < 2) {
                                promptDialog = new PromptDialog.Builder(InputMoneyActivity.this);
                                promptDialog.setTitle("温馨提示");
                                promptDialog.setMessage("最低消费为2元");
                                promptDialog.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                            }
                                        });
                                promptDialog.create().show();
                                return;
                            }
                        } else {
                            if (Double.parseDouble(money.substring(1, money.length())) < 1) {
                                promptDialog = new PromptDialog.Builder(InputMoneyActivity.this);
                                promptDialog.setTitle("温馨提示");
                                promptDialog.setMessage("最低消费为1元");
                                promptDialog.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                            }
                                        });
                                promptDialog.create().show();
                                return;
                            }
                        }

                        Intent intent = new Intent(InputMoneyActivity.this, ReceivableActivity.class);
                        String payway_s;
                        String rate;
                        TradeData saleData = new TradeData();
                        // Maps the pay way to the code string and fee text stored in TradeData.
                        // 5812 reuses the fourth fee resource, and any code not listed falls back
                        // to the way_1 string and the first fee.
                        switch (mPayWay) {
                            case 5411:
                                payway_s = "5411";
                                rate = getString(R.string.way_1_fee);
                                break;
                            case 5072:
                                payway_s = "5072";
                                rate = getString(R.string.way_2_fee);
                                break;
                            case 7399:
                                payway_s = "7399";
                                rate = getString(R.string.way_3_fee);
                                break;
                            case 4111:
                                payway_s = "4111";
                                rate = getString(R.string.way_4_fee);
                                break;
                            case 5812:
                                payway_s = "5812";
                                rate = getString(R.string.way_4_fee);
                                break;
                            default:
                                payway_s = getString(R.string.way_1);
                                rate = getString(R.string.way_1_fee);
                                break;
                        }
                        // The merchant name is read from the static PosConstants.shopName at the
                        // moment next is pressed.
                        saleData.setMerchantName(PosConstants.shopName);
                        saleData.setPayway_int(mPayWay);
                        saleData.setPayway_s(payway_s);
                        saleData.setRate(rate);
                        // The amount is stored twice: as the display text with its sign, and as a
                        // value derived from that text by FormatUtil.removeAmountDollar.
                        saleData.setAmount_s(money);
                        saleData.setAmount_l(FormatUtil.removeAmountDollar(money));
                        intent.putExtra("trade_data", saleData);
                        intent.putExtra("action", "deal");
                        // Request code 600 is the one onActivityResult checks before closing this
                        // screen.
                        startActivityForResult(intent, 600);
                    }
                }
            }
        });
    }

    /**
     * 输入金额并显示
     *
     * @param num
     */
    private void showMoney(String num) {
        // Appends the digit to the whole displayed text, sign and decimal point included, before
        // reformatting. For example, "¥0.00" plus "5" becomes "¥0.005" and then goes to
        // FormatUtil.formatPrice. A press is ignored whenever the display already holds 10 or more
        // characters, because the appended string would then not be shorter than 11.
        String s = mMoney.getText().toString();
        s += num;
        if (s.length() < 11) {
            String price = FormatUtil.formatPrice(s);
            mMoney.setText(price);
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the receivable screen is passed on; any other result
        // leaves this screen open with its amount still shown.
        if (requestCode == 600 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
