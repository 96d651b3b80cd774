/*
 * Purchase screen for a financial product that arrives as the serializable "productData" extra.
 * request() fetches the user's available balance into a text view, and warningDialog later parses
 * that text back as a number for the balance check. Typing an amount updates the estimated return
 * through calculate(). The next button runs warningDialog; only if it passes does a password popup
 * open, and a full password fires buy(). On success, after three seconds the screen opens
 * MainActivity and finishes. responseData is overwritten by whichever of the two requests answered
 * last.
 */
package com.oblario.mpos.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.HotProductResponseRECData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MyProperData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.Brand;
import com.oblario.mpos.util.MD5;
import com.oblario.mpos.view.BankPwdPopupWindow;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.util.ScreenUtils;
import com.smoothframe.view.gridpasswordview.GridPasswordView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

public class PurchaseAmountActivity extends BaseActivity {


    private TextView avilaiable_balance_text;
    private ImageView back;
    private TextView title_title;
    private TextView title_status;
    private TextView agreement;
    private CheckBox check_agreement;
    private Button btn_next;
    /**
     * Product terms (minimum amount, increment, rate, days, limits) are held as strings and parsed
     * to doubles where needed.
     */
    private HotProductResponseRECData hotProductResponseRECData;
    private EditText purcharse_money_text;
    private TextView expected_return_text;
    private TextView amount;
    private TextView tips;
    /**
     * A new popup is created on each press of the next button; buy() and its callbacks update
     * whichever one was created last.
     */
    private BankPwdPopupWindow pwdPop;
    private PromptDialog.Builder promptDialog;
    private MyProperData responseData;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_amount;
    }

    @Override
    protected void initView() {
        tips = (TextView) findViewById(R.id.tips);
        purcharse_money_text = (EditText) findViewById(R.id.purcharse_money_text);//请输入购买金额
        expected_return_text = (TextView) findViewById(R.id.expected_return_text);//预计收益
        amount = (TextView) findViewById(R.id.amount);//预计收益金额
        avilaiable_balance_text = (TextView) findViewById(R.id.avilaiable_balance_text);//可用余额
        check_agreement = (CheckBox) findViewById(R.id.check_agreement);//同意
        agreement = (TextView) findViewById(R.id.agreement);//《理财服务协议》
        btn_next = (Button) findViewById(R.id.btn_next);//下一步

        title_status = (TextView) findViewById(R.id.title_status);
        title_status.setHeight(ScreenUtils.getStatusHeight(this));
        title_title = (TextView) findViewById(R.id.title_title);
        title_title.setText("购买金额");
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
        // The balance fetch is asynchronous, so it can start before the product extra is read.
        request();
        //获取传递过来的参数
        Intent intent = getIntent();
        hotProductResponseRECData = (HotProductResponseRECData) intent.getExtras().getSerializable("productData");
        // A non-numeric minimum amount makes parseDouble throw NumberFormatException here.
        double miniMoney = Double.parseDouble(hotProductResponseRECData.getBegbuyamt());
        //设置最低金额
        purcharse_money_text.setHint("最低" + miniMoney + "起,每" + hotProductResponseRECData.getInvunit() + "元累加");
        purcharse_money_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit. Example: amount "1000", yearrt "5", incdays "30" gives
                // 0.05 × 1000 × 30 / 365 ≈ 4.1096, shown as "4.11".
                double dou = calculate();
                String str = new DecimalFormat("#0.00").format(dou);
                amount.setText(str);
            }
        });

        // Tip text collects up to three notes: the new-user note (only when fnlusertyp is "2"),
        // the per-order limit and the per-user limit.
        String str = "";
        if (!TextUtils.isEmpty(hotProductResponseRECData.getFnlusertyp())) {
            if (!"0".equals(hotProductResponseRECData.getFnlusertyp())) {
                if (hotProductResponseRECData.getFnlusertyp().equals("2")) {
                    str+= "新用户只可购买一次，";
                }
            }
        }
        if (!TextUtils.isEmpty(hotProductResponseRECData.getSplimit())) {
            str+="单笔≤" + hotProductResponseRECData.getSplimit() + "元.";
        }

        if (!TextUtils.isEmpty(hotProductResponseRECData.getSulimit())) {
            // When the per-order note already ends with ".", that dot becomes a comma so both
            // limits read as one sentence. Example: splimit "5000", sulimit "20000" gives
            // "单笔≤5000元,单用户≤20000元.".
            if (!TextUtils.isEmpty(str) && ".".equals(str.substring(str.length() - 1, str.length()))) {
                str = str.substring(0, str.lastIndexOf("."));
                str += ",";
            }
            str += "单用户≤" + hotProductResponseRECData.getSulimit() + "元.";
        }
        tips.setText(str);

        // 理财服务协议
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement notice (type 6); the product id and type "1" are added only
                // when the product has an id.
                Intent intent = new Intent(PurchaseAmountActivity.this, CommonNotice.class);
                intent.putExtra("notice_type", 6);
                if (!TextUtils.isEmpty(hotProductResponseRECData.getPdtid())) {
                    intent.putExtra("pdtid", hotProductResponseRECData.getPdtid());
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // warningDialog shows its own message when a check fails, so the popup opens only
                // on true.
                boolean flag = warningDialog();
                if (flag) {
                    pwdPop = new BankPwdPopupWindow(PurchaseAmountActivity.this);
                    pwdPop.setWidth(WindowManager.LayoutParams.FILL_PARENT);

                    int height = ScreenUtils.getScreenHeight(PurchaseAmountActivity.this);

                    pwdPop.setBackgroundDrawable(new BitmapDrawable());
                    // The popup takes four fifths of the screen height. Example: 1920 px gives
                    // 1920 − 384 = 1536.
                    height = height - height / 5;
                    pwdPop.setHeight(height);
                    pwdPop.setTitle("请输入支付密码");
                    // Closing the popup also resets the window alpha to fully opaque.
                    pwdPop.setClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pwdPop.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                    /**
                     * 强制开启软键盘
                     */
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard so the password grid can take input at once.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    /**
                     * 设置密码输入框监听
                     */
                    pwdPop.setListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onChanged(String psw) {

                        }

                        // Called once the grid is full. It shows the progress area, then spins the
                        // icon around its centre from 359° to 0°, one turn per second, repeating
                        // forever (-1), until a response clears it. Then it submits.
                        @Override
                        public void onMaxLength(String psw) {
                            pwdPop.getLl_show().setVisibility(View.VISIBLE);
                            pwdPop.forceInputViewGetFocus();
                            Animation an = new RotateAnimation(359f, 00f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            an.setInterpolator(new LinearInterpolator());
                            an.setRepeatCount(-1);
                            an.setDuration(1000);
                            pwdPop.getIv_icon().startAnimation(an);
                            buy(psw);
                        }
                    });
                    // create() runs before showAtLocation, which anchors the popup at the bottom
                    // centre of receivable_layout.
                    pwdPop.create();
                    pwdPop.showAtLocation((View) findViewById(R.id.receivable_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
    }


    @Override
    protected void request() {

        // Phone number and token come from the login response cached in the "app" preferences
        // under "LoginResponse".
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("token", userinfo.getTOKEN());

        // A LinkedHashMap keeps the parameters in insertion order. A response is parsed into
        // MyProperData, and CODE "00" means success.
        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/myproperty", params, MyProperData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                responseData = (MyProperData) response;
                if (responseData.getCODE().equals("00")) {
                    // Any non-"00" code or network error shows "0.00", so the later balance check
                    // treats the balance as zero.
                    avilaiable_balance_text.setText(responseData.getALLOWBLANCE());
                } else {
                    avilaiable_balance_text.setText("0.00");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avilaiable_balance_text.setText("0.00");
            }
        }, this);
        httpHelper.special(request);
    }

    /**
     * 计算收益金额
     */
    private Double calculate() {
        String amountStr = purcharse_money_text.getText().toString().trim();
        Double result;
        if (TextUtils.isEmpty(amountStr) || ".".equals(amountStr)) {
            result = 0.0;
        } else {
            // Input such as "1.2.3" would still make parseDouble throw.
            double amountNum = Double.parseDouble(amountStr);
            double amountDou = (Double.parseDouble(hotProductResponseRECData.getYearrt()) / 100 * amountNum * Double.parseDouble(hotProductResponseRECData.getIncdays())) / 365;
            result = amountDou;
        }
        return result;
    }

    /**
     * 输入密码完毕后开始支付
     */
    private void buy(String pwd) {
        pwdPop.getTv_pay().setText("支付中");
        pwdPop.getIv_icon().setBackgroundResource(R.mipmap.load_a);
        LoginResponseData userinfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenum", userinfo.getPHONENUM());
        params.put("brand", Brand.brand);
        params.put("pdtid", hotProductResponseRECData.getPdtid());
        params.put("ordamt", purcharse_money_text.getText().toString().trim());
        params.put("paypwd", MD5.md5(pwd));
        params.put("token", userinfo.getTOKEN());

        SignatureRequest request = new SignatureRequest("http://203.0.113.10:8280/oblario/user/financingbuy", params, MyProperData.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                responseData = (MyProperData) response;
                // On success the spinner stops, a success icon replaces the loading one and the
                // back control is hidden.
                if (responseData.getCODE().equals("00")) {
                    pwdPop.getIv_icon().clearAnimation();
                    pwdPop.getTv_pay().setText("支付成功");
                    pwdPop.getIv_icon().setBackgroundResource(R.mipmap.success);
                    pwdPop.getIv_back().setVisibility(View.GONE);
                    // Waits three seconds on a plain thread, then opens MainActivity with the
                    // "financial" extra and finishes with RESULT_OK.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                                Intent intent = new Intent(PurchaseAmountActivity.this, MainActivity.class);
                                intent.putExtra("financial","financialproduct");
                                startActivity(intent);
                                setResult(RESULT_OK);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } else {
                    // On failure the server's MESSAGE is shown with a failure icon.
                    pwdPop.getTv_pay().setText(responseData.getMESSAGE());
                    pwdPop.getIv_icon().setBackgroundResource(R.mipmap.failure);
                    promptDialog = new PromptDialog.Builder(PurchaseAmountActivity.this);
                    pwdPop.getIv_icon().clearAnimation();
                    // Only this exact wrong-password message clears the shared static grid and
                    // refocuses it, so the user can retry in the same popup.
                    if (responseData.getMESSAGE().equals("密码错误,请重新输入")) {
                        BankPwdPopupWindow.gpv.clearPassword();
                        pwdPop.forceInputViewGetFocus();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner stops, a failure icon is shown and the status
                // text is hidden.
                pwdPop.getIv_icon().clearAnimation();
                pwdPop.getIv_icon().setBackgroundResource(R.mipmap.failure);
                pwdPop.getTv_pay().setVisibility(View.GONE);
            }
        }, this);
        httpHelper.special(request);
    }


    /**
     * 警告窗口
     */
    private boolean warningDialog() {
        boolean flag = true;
        boolean check = check_agreement.isChecked();//是否选中
        promptDialog = new PromptDialog.Builder(PurchaseAmountActivity.this);
        promptDialog.setTitle("温馨提示");

        String moneyStr = purcharse_money_text.getText().toString().trim();
        String balMoney = avilaiable_balance_text.getText().toString().trim();
        String str = "";
        if (check) {
            if (!TextUtils.isEmpty(moneyStr) && !".".equals(moneyStr)) {
                double money = Double.parseDouble(moneyStr);
                // Balance is parsed from the displayed text, so non-numeric text there throws
                // NumberFormatException.
                double moneybal = Double.parseDouble(balMoney);
                double invunit = Double.parseDouble(hotProductResponseRECData.getInvunit());
                double begbuyamt = Double.parseDouble(hotProductResponseRECData.getBegbuyamt());
                Log.d("main", "invunit:" + invunit + ",begbuyamt:" + begbuyamt);
                double minMoney = begbuyamt;
                Log.d("main", "money:" + money + ",begbuyamt:" + begbuyamt);
                if (money < minMoney) {
                    str = "购买金额应不小于起购金额" + minMoney + "元，请重新输入";
                    flag = false;
                } else if (invunit == 0 || BigDecimal.valueOf(money).subtract(BigDecimal.valueOf(begbuyamt)).remainder(BigDecimal.valueOf(invunit)).signum() != 0) {
                    str = "购买金额应为累加金额" + invunit + "元的整数倍，请重新输入";
                    flag = false;
                } else if (moneybal < money) {
                    str = "您的余额不足!";
                    flag = false;
                }
            } else {
                str = "请输入有效数字";
                flag = false;
            }

        } else {
            str = "请您阅读《理财服务协议》并勾选";
            flag = false;
        }
        promptDialog.setMessage(str);
        promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog appears only when a check failed.
        if (!flag) {
            promptDialog.create().show();
        }
        return flag;
    }

    /**
     * 设置窗口背景透明度
     *
     * @param alpha 0.0-1.0
     */
    public void backgroundAlpha(float alpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}
