/*
 * Collects a withdrawal amount and method for a bank card passed in by intent, validates the
 * amount, and hands it to a confirmation screen. initView finds the views, restores the card from
 * the intent and the cached login and balance entities, and limits typed amounts to two decimals;
 * initData attaches the listeners. Choosing the realtime method sets requestid to 2 and calls
 * request() to show the remaining daily limit. Submitting with that method sets requestid to 1 so
 * request() fetches the fee, and only a successful fee reply calls jumpToWithdrawConfirm. When the
 * confirmation screen returns RESULT_OK for code 305, this screen also returns RESULT_OK and
 * closes.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.bean.CountFeeData;
import com.oblario.mpos.bean.LimitMoneyData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MyProperData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.CardItem;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

/**
 * 描述：填写提款信息的活动
 */
public class WithdrawFillIn extends BaseActivity {

	private TextView title;
	private ImageView back;

	public static final String KEY_CARD_INFO = "card_info";
	private CardItem mCard = null;
	private EditText mAmount = null;
	private View mSave = null;
	private CardInfo mCardInfo = null;
	private RadioGroup mMethodGroup;
	/**
	 * The submit handler, the fee reply and the withdraw_method extra all read this value; it
	 * starts at 1 to match the radio button checked by default in initView.
	 */
	private int mMethod = 1; //0 是闪提   1是普通
	public static final int[] WITHDRAW_METHOD_IDS = {R.string.withdraw_realtime, R.string.withdraw_normal };//添加支持的提现类型
	private View t0_notice;
	private Float amount;
	private TextView iv_limitamt;
	/**
	 * Overwritten on every submit, then read later by request() case 1 and by
	 * jumpToWithdrawConfirm, so both see the text from the latest submit.
	 */
	private String amount_str="";//用户输入的金额
	private LoginResponseData responseData;
	private PromptDialog.Builder promptDialog;
	private TextView tv_fee_rules;
	/**
	 * Holds the fee text from the server for a realtime withdrawal and is reset to empty for a
	 * normal one; it is sent onward as the FEEAMT extra.
	 */
	private String countfee="";
	private MyProperData myProperData;
	/**
	 * Picks the branch that request() builds: 1 queries the fee for amount_str, 2 queries the
	 * remaining realtime limit; it must be set before each call to request().
	 */
	private int requestid;

	@Override
	protected int getLayoutId() {
		return R.layout.withdraw_fillin;
	}

	@Override
	protected void initView() {

		title=(TextView) findViewById(R.id.title_title);
		back=(ImageView) findViewById(R.id.title_iv_back);

		mCard = (CardItem) findViewById(R.id.card);
		mAmount = (EditText) findViewById(R.id.amount);
		mSave = findViewById(R.id.btn_next);
		mMethodGroup = (RadioGroup)findViewById(R.id.rg_method);
		// Checking the normal option here keeps the radio group in step with the starting value of
		// mMethod.
		mMethodGroup.check(R.id.rb_withdraw_normal);//设置默认的提现方式
		t0_notice=findViewById(R.id.t0_notice);
		t0_notice.setVisibility(View.INVISIBLE);//一开始隐藏T0提醒说明
		iv_limitamt = (TextView)findViewById(R.id.iv_limitamt);
		tv_fee_rules=(TextView)findViewById(R.id.tv_fee_rules);
		title.setText("选择提款银行卡");
		
		mAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				// 小数点后最多保留两位
				String temp = edt.toString();
				// Returns when there is no dot (index -1) or the dot is the first character (index
				// 0), so those texts are left as typed.
				int posDot = temp.indexOf(".");
				if (posDot <= 0) return;
				// Example: "12.345" has the dot at 2 and length 6, so 6 - 2 - 1 = 3 digits follow
				// it; deleting the range 5 to 6 drops the last "5" and leaves "12.34".
				if (temp.length() - posDot - 1 > 2)
				{
					edt.delete(posDot + 3, posDot + 4);
				}
			}
		});

		Intent data = getIntent();
		if (data != null) {
			// The card may be null when the extra is absent; the same object is later forwarded to
			// the confirmation screen under the same key.
			mCardInfo = (CardInfo) data.getSerializableExtra(KEY_CARD_INFO);
			if (mCard != null) {
				mCard.setupCardInfo(mCardInfo);
			}
		}
		// request() reloads this entity before each call and uses its phone number and token as
		// request parameters.
		responseData=(LoginResponseData) sharePreference.getEntity("app", "LoginResponse"
				, LoginResponseData.class);
		myProperData= (MyProperData) sharePreference.getEntity("proper", "MyProperData", MyProperData.class);
		if(myProperData!=null){
			//设置输入框提示
			mAmount.setHint(getString(R.string.remainder, Float.valueOf(myProperData.getALLOWBLANCE())));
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
		//费率规则
		tv_fee_rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(WithdrawFillIn.this,CommonNotice.class);
				intent.putExtra("notice_type",4);
				startActivity(intent);
			}
		});


		mMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_withdraw_normal:
					mMethod = 1;
					t0_notice.setVisibility(View.INVISIBLE);
					break;

				case R.id.rb_withdraw_realtime:
					// Every switch to realtime sends a new limit query; its reply writes the
					// remaining amount into iv_limitamt.
					requestid=2;
					request();
					t0_notice.setVisibility(View.VISIBLE);
					mMethod = 0;
					break;
				default:
					break;
				}
			}
		});

		if (mSave != null) {
			mSave.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					amount_str = mAmount.getText().toString();
					if(TextUtils.isEmpty(amount_str)){
						promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("请输入提款金额");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promptDialog.create().show();
					}else if(amount_str.equals(".")||Float.parseFloat(amount_str)<10){
						promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("提款金额不小于10.0元");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promptDialog.create().show();
					}else if(!TextUtils.isEmpty(amount_str)&&myProperData!=null&&(Float.parseFloat(amount_str)>Float.valueOf(myProperData.getALLOWBLANCE()))){
						promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("输入金额不能超过可提款余额");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promptDialog.create().show();
						mAmount.setText("");
					}else
					{
					   // Realtime withdrawals go through the server fee lookup, which navigates
					   // only on success; normal withdrawals navigate at once with an empty fee.
					   if (mMethod == 0){
                            findCountFee();

					   }
					   else {
						   countfee = "";
						   try {
							   jumpToWithdrawConfirm();
						   } catch (Exception e) {
							   e.printStackTrace();
						   }

					   }
			    	}   
				}
			});
		}
	}
	/**
	 * 计算手续费
	 */
	private void findCountFee() {
		if(!TextUtils.isEmpty(amount_str)){
			requestid=1;
			request();
		}
	}
	/**
	 * 跳转到确认提款的页面
	 */
	private void jumpToWithdrawConfirm() throws Exception{
		if(!TextUtils.isEmpty(amount_str)){
			// Float.valueOf can throw on malformed text; the method declares Exception, and both
			// callers catch it and only print the stack trace.
			amount = Float.valueOf(amount_str);
			Intent intent_pay = new Intent(WithdrawFillIn.this,
			WithdrawConfirm.class);
			intent_pay.putExtra(KEY_CARD_INFO, mCardInfo);
			intent_pay.putExtra("amount", amount);
			intent_pay.putExtra("FEEAMT",countfee);
			intent_pay.putExtra("withdraw_method", mMethod);
			// Request code 305 is the one onActivityResult waits for to close this screen.
			startActivityForResult(intent_pay,305);
		}else{
			promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
			promptDialog.setTitle("温馨提示");
			promptDialog.setMessage("请输入提款金额");
			promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			promptDialog.create().show();
		}
	}

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected void request() {
		responseData=(LoginResponseData) sharePreference.getEntity("app", "LoginResponse"
				, LoginResponseData.class);
		switch (requestid){
			case 1:
				LinkedHashMap<String, String> params=new LinkedHashMap<>();
				params.put("phonenum",responseData.getPHONENUM());
				// The brand value comes from the propert.properties config file and is sent with
				// both queries.
				params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
				params.put("drawamt",amount_str);
				params.put("token",responseData.getTOKEN());
				Log.e("tag","提现"+"http://203.0.113.10:8280/oblario/user/qrydrawfeeamt");
				SignatureRequest<CountFeeData> request =new SignatureRequest<CountFeeData>("http://203.0.113.10:8280/oblario/user/qrydrawfeeamt", params,
						CountFeeData.class, new Response.Listener<CountFeeData>() {

					@Override
					public void onResponse(CountFeeData countFeeData) {

						// Code "00" means success. The fee is kept only if mMethod is still 0 when
						// the reply arrives, since the user can change the method while the
						// request is pending.
						if (countFeeData.getCODE().equals("00")){
							if(mMethod == 0){//若是闪提,设置从返回实体类中获取手续费
								countfee=countFeeData.getFEEAMT();
							}else {
								countfee = "";
							}
							try {
								jumpToWithdrawConfirm();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(countFeeData.getCODE().equals("-1")){
							promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
							promptDialog.setTitle("温馨提示");
							promptDialog.setMessage(countFeeData.getMESSAGE());
							promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							promptDialog.create().show();
						}else {
							promptDialog = new PromptDialog.Builder(WithdrawFillIn.this);
							promptDialog.setTitle("温馨提示");
							promptDialog.setMessage(countFeeData.getMESSAGE());
							promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							promptDialog.create().show();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						promptDialog=new PromptDialog.Builder(WithdrawFillIn.this);
						promptDialog.setTitle("温馨提示");
						// VolleyErrorHelper turns the network or server error into the text shown
						// in the dialog.
						String str= VolleyErrorHelper.getMessage(volleyError);
						promptDialog.setMessage(str);
						promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						promptDialog.create().show();

					}
				},this);
				httpHelper.special(request);
				break;
			case 2:
				LinkedHashMap<String, String> params2=new LinkedHashMap<>();
				params2.put("phonenum",responseData.getPHONENUM());
				params2.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
				// bustyp T0 asks the limit endpoint for the realtime limit, matching the label
				// text set on success.
				params2.put("bustyp", "T0");
				params2.put("token",responseData.getTOKEN());
				Log.e("tag","提现"+"http://203.0.113.10:8280/oblario/user/qrydrawfeeamt");
				SignatureRequest<LimitMoneyData> request2 =new SignatureRequest<LimitMoneyData>("http://203.0.113.10:8280/oblario/user/limitamt", params2,
						LimitMoneyData.class, new Response.Listener<LimitMoneyData>() {

					@Override
					public void onResponse(LimitMoneyData limitMoneyData) {
						if (limitMoneyData.getCODE().equals("00")){
							try {
								// The pattern ".00" always prints two decimals and no minimum
								// integer digit, so 1500 becomes "1500.00" and 0.5 becomes ".50".
								DecimalFormat df = new DecimalFormat(".00");//设置保留位数
								String p = df.format(Float.parseFloat(limitMoneyData.getLIMITAMT()));//转换成两位小数

								iv_limitamt.setText("您的当日剩余快速提款额度为"+p+"元");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						promptDialog=new PromptDialog.Builder(WithdrawFillIn.this);
						promptDialog.setTitle("温馨提示");
						String str= VolleyErrorHelper.getMessage(volleyError);
						promptDialog.setMessage(str);
						promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						});
						promptDialog.create().show();

					}
				},this);
				httpHelper.special(request2);
				break;
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 305:
				// Passes the confirmation screen's success back to this screen's caller and
				// closes, so the user does not return to a filled-in form; cancelled results leave
				// the form open.
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
		}
	}
}
