/*
 * Lets the user enter an 11-digit mobile number, or pick one from a contact, choose a recharge
 * package, and then places a RECHARGE order on the server. The package and the contact come back
 * through onActivityResult. The package fills chargeFeeData and the amount labels, and the contact
 * fills the phone field. The next button checks the number and the amount label, copies three
 * package values into fields, and calls request(). On a "00" reply, request() opens
 * ChargeMobileOrderActivity with the new order number, and a 303 result from that screen closes
 * this one as well.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeFeeData;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机充值Activity
 */
public class PhoneChargeActivity extends BaseActivity {

    private EditText phone_num;
    private RelativeLayout choose_charege_fee;
    private TextView jine, sale_price, title, sale_off_tv;
    private Button next_btn;
    private ImageView cantacts,back;

    /**
     * Request code for the contact picker; onActivityResult uses it to read the picked contact and
     * fill the phone field.
     */
    private static final int REQUEST_ADDRESS_BOOK = 2000;
    /**
     * Request code used when launching ChargeFeeChoiceActivity; its result carries the chosen
     * package under "chargefee".
     */
    private static final int REQUEST_MY_PHONE_NUM = 2001;

    private PromptDialog.Builder promptDialog;
    private LoginResponseData responseData;
    private String chargephone;
    private String charge_price;
    private String sales_price;
    private String goodscd;

    /**
     * Null until a package is returned. The amount label is filled in the same step that sets this
     * field, so the next button relies on a non-empty label as its sign that this is set.
     */
    private ChargeFeeData chargeFeeData = null;

    private boolean isslect = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_mobile;
    }

    @Override
    protected void initView() {
        phone_num = (EditText) findViewById(R.id.charge_phone);
        choose_charege_fee = (RelativeLayout) findViewById(R.id.select_jine);
        jine = (TextView) findViewById(R.id.chage_fee);
        sale_price = (TextView) findViewById(R.id.sale_price);
        cantacts = (ImageView) findViewById(R.id.phone_person);
        title = (TextView) findViewById(R.id.title_title);
        back = (ImageView) findViewById(R.id.title_iv_back);
        next_btn = (Button) findViewById(R.id.btn_next);
        sale_off_tv = (TextView) findViewById(R.id.sale_off_tv);

    }

    @Override
    protected void initData() {

        title.setText("手机充值");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles the soft keyboard once when the screen is set up; HIDE_NOT_ALWAYS only affects
        // how a later hide request is treated.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        cantacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //处理通讯录
                Intent intent = new Intent();
                // ACTION_PICK with the contact directory type opens the system contact picker,
                // which returns a contact URI handled under REQUEST_ADDRESS_BOOK.
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, REQUEST_ADDRESS_BOOK);

            }
        });

        choose_charege_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PhoneChargeActivity.this, ChargeFeeChoiceActivity.class);
                intent.putExtra("chargeway", 4);
                startActivityForResult(intent, REQUEST_MY_PHONE_NUM);
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, with no digit check. Inner spaces count, so
                // "139 1234 5678" is 13 characters and is rejected.
                chargephone = phone_num.getText().toString().trim();
                if (chargephone.length() != 11) {
                    //手机号码不正确
                    promptDialog = new PromptDialog.Builder(PhoneChargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请输入正确的手机号码");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else if (TextUtils.isEmpty(jine.getText().toString())) {
                    //充值金额为空
                    promptDialog = new PromptDialog.Builder(PhoneChargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("请选择充值金额");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                } else if (!TextUtils.isEmpty(chargephone)) {
                    // request() reads these fields rather than the bean, so they must be copied
                    // from the chosen package before it runs.
                    charge_price = chargeFeeData.getGOODSBILLS();
                    sales_price = chargeFeeData.getGOODSPRICE();
                    goodscd = chargeFeeData.getGOODSCD();
                    request();
                } else {
                    //填写数据不完整
                    promptDialog = new PromptDialog.Builder(PhoneChargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage("填写数据不完整");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    promptDialog.create().show();
                }
            }
        });
    }

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected void request() {
        // The login entity is reloaded from shared preferences on each request. Its PHONENUM and
        // TOKEN identify the logged-in user, while the number being recharged travels in rmk.
        responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
        showProgress(this);
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("phonenum", responseData.getPHONENUM());
        params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
        params.put("bustyp", "RECHARGE");//手机充值
        params.put("goodscd", goodscd);
        // One unit of the package. ordamt is its face value (GOODSBILLS) and payamt the price
        // actually paid (GOODSPRICE), the same two values shown on the amount and sale price
        // labels.
        params.put("goodsnum", "1");
        params.put("ordamt", charge_price);//充值金额
        params.put("payamt", sales_price);
        params.put("rmk", chargephone);//手机号
        params.put("token", responseData.getTOKEN());
        SignatureRequest request = new SignatureRequest<ChargeOrdeData>("http://203.0.113.10:8280/oblario/user/facilita", params, ChargeOrdeData.class
                , new Response.Listener<ChargeOrdeData>() {
            @Override
            public void onResponse(ChargeOrdeData response) {
                dismissProgress();
                ChargeOrdeData entity = response;
                // CODE "00" means the order was created. Any other code shows the server's MESSAGE
                // and leaves the user on this screen to retry.
                if (entity.getCODE().equals("00")) {
                    Intent intent = new Intent(PhoneChargeActivity.this,
                            ChargeMobileOrderActivity.class);
                    intent.putExtra("ordamt", charge_price);//充值金额
                    intent.putExtra("payamt", sales_price);
                    intent.putExtra("chargephone", chargephone);
                    intent.putExtra("chargeorde", entity.getORDNO());
                    // The whole package bean goes along so the order screen has the same details
                    // the user chose.
                    intent.putExtra("chargeinfo", chargeFeeData);

                    Log.e("tag", entity.getORDNO());
                    // Request code 302 pairs with the 303 result checked in onActivityResult,
                    // which closes this screen after the order screen finishes with that code.
                    startActivityForResult(intent, 302);
                } else {
                    promptDialog = new PromptDialog.Builder(PhoneChargeActivity.this);
                    promptDialog.setTitle("温馨提示");
                    promptDialog.setMessage(entity.getMESSAGE());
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
                // The progress shown in request() is dismissed on both the success and error paths
                // before any dialog appears.
                dismissProgress();
                promptDialog = new PromptDialog.Builder(PhoneChargeActivity.this);
                promptDialog.setTitle("温馨提示");
                String mMessage = VolleyErrorHelper.getMessage(volleyError);
                promptDialog.setMessage(mMessage);
                promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                promptDialog.create().show();
            }
        }, this);
        // Hands the built request to the shared HTTP helper to be sent; the listeners above run
        // when it completes.
        httpHelper.special(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择通讯录后返回，设置手机号
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before the RESULT_OK switch. The value 303 differs from RESULT_OK, so the switch
        // below does nothing for this case.
        if (requestCode == 302 && resultCode == 303) {
            finish();
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MY_PHONE_NUM:
                    if (data != null) {
                        // Reads the chosen package and shows its face value and sale price with a
                        // 元 suffix, plus the discount label.
                        chargeFeeData = (ChargeFeeData) data.getSerializableExtra("chargefee");
                        jine.setText(chargeFeeData.getGOODSBILLS() + "元");
                        sale_price.setText(chargeFeeData.getGOODSPRICE() + "元");
                        sale_off_tv.setVisibility(View.VISIBLE);
                        isslect = true;

                    }
                    break;
                case REQUEST_ADDRESS_BOOK:
                    if (data != null) {
                        try {
                            Uri uri = data.getData();
                            String str = "";
                            String phoneNum = "";
                            // Reads the picked contact's row to get its id and whether it has any
                            // phone number.
                            Cursor cursor = managedQuery(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                str = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                                String contactId = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                                // HAS_PHONE_NUMBER is stored as "1" or "0". It is mapped to "true"
                                // or "false" so Boolean.parseBoolean can test it.
                                if (str.equalsIgnoreCase("1"))
                                    str = "true";
                                else
                                    str = "false";
                                if (Boolean.parseBoolean(str)) {
                                    Cursor phones = getContentResolver().query(
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                                    // Each row overwrites phoneNum, so for a contact with several
                                    // numbers the last row returned is used.
                                    while (phones.moveToNext()) {
                                        phoneNum = phones
                                                .getString(phones
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    }
                                    phones.close();
                                }
                            }

                            // Strips every non-digit, then keeps the last 11 digits. For example,
                            // "+86 139-1234-5678" becomes "8613912345678" (13 digits) and then
                            // "13912345678". Fewer than 11 digits clears the field, as does a
                            // contact with no number.
                            Pattern p = Pattern.compile("[^0-9]");
                            Matcher m = p.matcher(phoneNum);
                            phoneNum = m.replaceAll("");
                            if (phoneNum.length() >= 11) {
                                phoneNum = phoneNum.substring(phoneNum.length() - 11);
                            } else {
                                phoneNum = "";
                            }
                            phone_num.setText(phoneNum);
                            // Puts the cursor at the end of the inserted number.
                            phone_num.setSelection(phoneNum.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
