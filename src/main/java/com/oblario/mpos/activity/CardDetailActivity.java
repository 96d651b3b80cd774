/*
 * Collects a bank card's details through a chain of child screens and passes them to a
 * confirmation screen. Each row starts a child activity for a result, and onActivityResult routes
 * the reply by request code, storing the chosen code (provcd, citycd, bnkcd, lbnkno, crdno) and
 * the display name. Choices cascade: picking a province opens the city list at once and blanks the
 * city, bank and branch text; picking a city blanks bank and branch; picking a bank blanks the
 * branch. Branch search needs province, city and bank shown first, because it reads their codes
 * from the stored data objects. When the confirmation screen returns OK under request 306, this
 * screen hands that result to its own caller and closes.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.BankData;
import com.oblario.mpos.bean.BrankBankData;
import com.oblario.mpos.bean.CityData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.ProvinceData;
import com.oblario.mpos.view.PromptDialog;

public class CardDetailActivity extends BaseActivity{
    /**
     * Request codes let onActivityResult tell the list picker, card number editor and branch
     * search apart; the confirmation screen uses the literal 306 instead.
     */
    private static final int REQUEST_SELECT = 100;
    private static final int REQUEST_CARD_NUMBER = 101;
    private static final int REQUEST_BANKBRANCH_SEARCH = 102;
    private String mCardNumber;
    private TextView mProvince = null;
    private TextView mCity = null;
    private TextView mAccountNum = null;
    private TextView mBankName = null;
    private EditText mAccountName = null;
    private TextView mSubbranch = null;
    private Button save_bt;
    private TextView username_tv;
    private TextView bank_provice_tv;
    private TextView bank_city_tv;
    private TextView bank_name_tv;
    private TextView bank_num_tv;
    private TextView bank_branch_tv;
    private TextView title_title;
    private ImageView back;

    private View bank_code_view;
    private View bank_city_view;
    private View bank_name_view;
    private View bank_brank_view;

    private LoginResponseData responseData;
    private BankData bankData;
    private CityData cityData;
    private BrankBankData brankBankData;
    /**
     * Codes filled in from child results and forwarded to the confirmation screen, while the
     * TextViews hold only the display names.
     */
    private String lbnkno,provcd, citycd, bnkcd,crdno;
    private PromptDialog.Builder promptDialog;
    /**
     * Starts as an empty object rather than null and is replaced when a province result arrives.
     */
    private ProvinceData provinceData = new ProvinceData();
    private int requestid;
    private boolean isaddsucess = false;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_account_detail;
    }

    @Override
    protected void initView() {
        save_bt = (Button) findViewById(R.id.btn_next);
        bank_code_view = findViewById(R.id.ll_card_num);
        bank_city_view = findViewById(R.id.ll_province);
        bank_name_view = findViewById(R.id.ll_card_name);
        bank_brank_view = findViewById(R.id.ll_card_branch);
        title_title = (TextView) findViewById(R.id.title_title);
        username_tv = (TextView) findViewById(R.id.username_tv);
        bank_provice_tv = (TextView) findViewById(R.id.province);
        bank_city_tv = (TextView) findViewById(R.id.city);
        bank_name_tv = (TextView) findViewById(R.id.bank_name);
        bank_num_tv = (TextView) findViewById(R.id.bank_code_tv);
        bank_branch_tv = (TextView) findViewById(R.id.subbranch);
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
        // The saved login response supplies the account holder name shown in the read-only
        // username field.
        responseData = (LoginResponseData) sharePreference.getEntity("app","LoginResponse",LoginResponseData.class);
        username_tv.setText(responseData.getUSERNAME());
        title_title.setText("添加银行卡信息");
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when every checked row's displayed text is non-empty; otherwise a
                // prompt dialog is shown and nothing is started.
                if(!"".equals(username_tv.getText().toString())&&!"".equals(bank_num_tv.getText().toString())
                        &&!"".equals(bank_provice_tv.getText().toString()) &&!"".equals(bank_city_tv.getText().toString())
                        &&!"".equals(bank_num_tv.getText().toString()) &&!"".equals(bank_branch_tv.getText().toString())){
                    Intent intent_confirm = new Intent(CardDetailActivity.this,CardDetailConfirmActivity.class);
                    intent_confirm.putExtra("bank_branch_tv", bank_branch_tv.getText().toString());
                    intent_confirm.putExtra("bank_provice_tv",bank_provice_tv.getText().toString());
                    intent_confirm.putExtra("bank_city_tv",bank_city_tv.getText().toString());
                    intent_confirm.putExtra("bank_num_tv",bank_num_tv.getText().toString());
                    intent_confirm.putExtra("username",username_tv.getText().toString());
                    intent_confirm.putExtra("bank_name",bank_name_tv.getText().toString());

                    // The four codes travel all together or not at all, so the confirmation screen
                    // gets null for each of them if any one is still empty.
                    if(!TextUtils.isEmpty(lbnkno)&&!TextUtils.isEmpty(provcd)&&!TextUtils.isEmpty(citycd)
                            &&!TextUtils.isEmpty(bnkcd)){
                        intent_confirm.putExtra("lbnkno",lbnkno);
                        intent_confirm.putExtra("provcd",provcd);
                        intent_confirm.putExtra("citycd",citycd);
                        intent_confirm.putExtra("bnkcd",bnkcd);
                    }
                    if(TextUtils.isEmpty(lbnkno)){

                    }else{

                    }
                    // Request code 306 is matched in onActivityResult to pass the confirmation
                    // result upward.
                    startActivityForResult(intent_confirm,306);
                } else {
                    promptDialog = new PromptDialog.Builder(CardDetailActivity.this);
                    promptDialog.setTitle("提示");
                    promptDialog.setMessage("资料未填写完整");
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

        // Tapping the card number row opens the editor, whose result lands under
        // REQUEST_CARD_NUMBER.
        bank_code_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCardNumEdit();
            }
        });

        // The province row opens the province list with no parent code, and the city list follows
        // on its own once a province comes back.
        bank_city_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSelect(SimpleListActivity.LIST_TYPE.ACCOUNT_PROVINCE,null);
            }
        });
        bank_name_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSelect(SimpleListActivity.LIST_TYPE.ACCOUNT_BANK,null);
            }
        });

        bank_brank_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch search requires bank, province and city names to be shown; otherwise a
                // prompt appears, and its button sends the user to province selection to restart
                // the chain.
                if(!"".equals(bank_name_tv.getText().toString())&&!"".equals(bank_provice_tv.getText().toString())
                        &&!"".equals(bank_city_tv.getText().toString())){
                    jumpToBankBranchSearch();
                } else {
                    promptDialog = new PromptDialog.Builder(CardDetailActivity.this);
                    promptDialog.setTitle("提示");
                    promptDialog.setMessage("填写资料未完整");
                    promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            jumpToSelect(SimpleListActivity.LIST_TYPE.ACCOUNT_PROVINCE,null);
                        }
                    });
                    promptDialog.create().show();
                }

            }
        });

    }

    @Override
    protected void request() {

    }

    /**
     * The list type goes over as its ordinal int, with para as an optional parent code (the
     * province code for cities, null otherwise); every reply arrives under REQUEST_SELECT with a
     * type extra saying which list it came from.
     */
    private void jumpToSelect(SimpleListActivity.LIST_TYPE type,String para){
        Intent intent = new Intent();
        intent.setClass(this,SimpleListActivity.class);
        intent.putExtra(SimpleListActivity.KEY_TYPE,type.ordinal());
        intent.putExtra(SimpleListActivity.KEY_PARA_CODE, para);
        this.startActivityForResult(intent, REQUEST_SELECT);
    }
    private void jumpToCardNumEdit(){
        Intent intent = new Intent();
        intent.setClass(this, CardNumberEdit.class);
        this.startActivityForResult(intent, REQUEST_CARD_NUMBER);
    }

    /**
     * Passes the province, city and bank codes held in the stored data objects so the search can
     * narrow the branches to that bank and area.
     */
    private void jumpToBankBranchSearch(){
        Intent intent = new Intent();
        intent.setClass(this, BankBranchSearch.class);
        intent.putExtra("province_code",provinceData.getPROVCD());
        intent.putExtra("city_code",cityData.getCITYCD());
        intent.putExtra("bank_code",bankData.getBNKCD());
        this.startActivityForResult(intent, REQUEST_BANKBRANCH_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a back press in a child screen, are ignored and
        // leave all fields as they were.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_SELECT:
                    if (null != data){
                        // A missing type extra defaults to 0, which falls to the default case and
                        // changes nothing.
                        int type = data.getIntExtra(SimpleListActivity.KEY_TYPE, 0);
                        switch (type){
                            case 1:
                                //省份
                                provinceData = (ProvinceData) data.getSerializableExtra(SimpleListActivity.KEY_SELECT_DATA);
                                provcd = provinceData.getPROVCD();
                                // Opens the city list at once with the new province code, so one
                                // province pick flows straight into a city pick.
                                jumpToSelect(SimpleListActivity.LIST_TYPE.ACCOUNT_CITY,provinceData.getPROVCD());
                                // Picking a new province blanks the downstream display fields, so
                                // a city, bank or branch from an earlier province is not shown
                                // against the new one.
                                if (null != bank_provice_tv){
                                    bank_provice_tv.setText(provinceData.getPROVNM());
                                    bank_city_tv.setText("");
                                    citycd = null;
                                    bank_name_tv.setText("");
                                    bank_branch_tv.setText("");
                                    brankBankData = null;
                                }
                                break;
                            // A city pick keeps the province but blanks bank and branch, since
                            // branch search depends on the city.
                            case 2:
                                //城市
                                cityData = (CityData) data.getSerializableExtra(SimpleListActivity.KEY_SELECT_DATA);
                                citycd = cityData.getCITYCD();
                                if (null != bank_city_tv){
                                    bank_city_tv.setText(cityData.getCITYNM());
                                    bank_name_tv.setText("");
                                    bank_branch_tv.setText("");
                                    brankBankData = null;
                                }
                                break;
                            // A bank pick blanks only the branch, as each branch belongs to one
                            // bank.
                            case 3:
                                if(data != null) {
                                    bankData = (BankData) data.getSerializableExtra(SimpleListActivity.KEY_SELECT_DATA);
                                    bnkcd = bankData.getBNKCD();
                                    if (null != bank_name_tv) {
                                        bank_name_tv.setText(bankData.getBNKNM());
                                        bank_branch_tv.setText("");
                                        brankBankData = null;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case REQUEST_CARD_NUMBER:
                    if (null != data){
                        // Only a non-null, non-empty number replaces the shown card number, so an
                        // empty reply keeps the earlier value.
                        mCardNumber = data.getStringExtra("key_card_number");
                        if (null != mCardNumber && !mCardNumber.isEmpty()){
                            bank_num_tv.setText(mCardNumber);
                            crdno = mCardNumber;
                        }
                    }
                    break;
                case REQUEST_BANKBRANCH_SEARCH:
                    if(null != data){
                        // Branch search returns its choice under "select_data", unlike the list
                        // picker, which uses SimpleListActivity.KEY_SELECT_DATA.
                        brankBankData = (BrankBankData) data.getSerializableExtra("select_data");
                        lbnkno = brankBankData.getLBNKNO();
                        if(null != bank_branch_tv){
                            Log.e("tag","长度"+brankBankData.getLBNKNM().length());
                            // Names longer than 12 characters are broken across two lines; a
                            // 20-character name shows its first 12 characters, a newline, then the
                            // last 8.
                            if(brankBankData.getLBNKNM().length()>12){
                                bank_branch_tv.setText(brankBankData.getLBNKNM().substring(0,12)+"\n"
                                        +brankBankData.getLBNKNM().substring(12,brankBankData.getLBNKNM().length()));
                            }else {
                                bank_branch_tv.setText(brankBankData.getLBNKNM());
                            }
                        }
                    }
                    break;
                // The confirmation screen succeeded, so its result intent, which carries the
                // "addcard" extra, goes to this screen's caller before it finishes.
                case 306:
                        setResult(RESULT_OK,data);
                        finish();
                    break;
            }
        }
    }

}
