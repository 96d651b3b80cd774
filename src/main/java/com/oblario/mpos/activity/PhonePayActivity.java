/*
 * Screen where the logged-in user pays another user identified by a phone number. On start it
 * requests the user's withdrawable balance. A payee number entered twice, or picked from the
 * contacts app, triggers a lookup that fills in the payee's name. The Next button checks the form
 * and asks the server to create a transfer order, whose details go to PhonePayOrderActivity. The
 * requestId field is shared state that picks which of the three requests request() sends, so each
 * caller sets it right before calling. The text watchers and the contact picker coordinate through
 * the num1Len, num2Len, isSelect and usernumber fields.
 */
package com.oblario.mpos.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeOrdeData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MyProperData;
import com.oblario.mpos.bean.PhonePayOrder;
import com.oblario.mpos.bean.PhonePayUserInfo;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.LinkedHashMap;

//手机号付款
public class PhonePayActivity extends BaseActivity{
	/**
	 * Request code for the contact picker, matched in onActivityResult to read the chosen
	 * contact's phone numbers.
	 */
	private static final int REQUEST_ADDRESS_BOOK = 2000;//选取地址簿
	private static final int REQUEST_MY_PHONE_NUM = 2001;
	private ImageView back,contacts;
	private TextView title;
	private EditText pay_phone_ev,confirm_pay_phone_et,collection_person_et,pay_jine_et,remark_et;
	private TextView  withdraw_jine;//可提现余额
	private Button next_btn;
	private PromptDialog.Builder promptDialog;
	/**
	 * Read by request() to choose its branch and never reset there, so every caller must assign it
	 * first or the previous request is sent again.
	 */
	private int requestId;
	/**
	 * Holds the last 11 characters of the number picked from contacts, or "" if it was shorter;
	 * the main number watcher compares against it to tell a picked number from a hand edit.
	 */
	private String usernumber = "";
	/**
	 * True after a contact pick and cleared when the main number is edited to something else;
	 * while true, Next does not require the confirmation field.
	 */
	private boolean isSelect = false;
	/**
	 * Loaded from shared preferences and used for the account's own phone number and token in
	 * every request.
	 */
	private LoginResponseData responseData;
	private LinearLayout confirm_number_layout;//确认手机号的输入框
	/**
	 * Set true by a successful payee lookup; cleared whenever either number field stops being 11
	 * characters, the two differ, or the lookup fails.
	 */
	private boolean isRegistered;
	/**
	 * Whether the main and confirmation fields each hold exactly 11 trimmed characters; the match
	 * check and lookup run only when both are true.
	 */
	private boolean num1Len,num2Len;
	/**
	 * Payee name from the last successful lookup.
	 */
	private String username;
	@Override
	protected void getMessage(Message msg) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.phone_pay;
	}

	@Override
	protected void initView() {
		title = (TextView)findViewById(R.id.title_title);
		back = (ImageView)findViewById(R.id.title_iv_back);
		pay_phone_ev = (EditText)findViewById(R.id.pay_phone_et);
		confirm_pay_phone_et = (EditText)findViewById(R.id.confirm_pay_phone_et);
		collection_person_et = (EditText)findViewById(R.id.collection_persion_et);
		pay_jine_et = (EditText)findViewById(R.id.pay_fee_et);
		remark_et = (EditText)findViewById(R.id.pay_remark_et);
		contacts = (ImageView)findViewById(R.id.pay_person);
		withdraw_jine = (TextView)findViewById(R.id.withdraw_jine);
		next_btn = (Button)findViewById(R.id.btn_next);
		confirm_number_layout = (LinearLayout)findViewById(R.id.confirm_number_layout);
	}

	@Override
	protected void initData() {
		title.setText("手机号付款");
		back.setVisibility(View.VISIBLE);
		//取到当前用户信息
		responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
		// Selects the balance query for the first request() call below.
		requestId = 0;
		//初始化剩余可提现金额
		request();
			back.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			//从通讯录中选取按钮监听器
			contacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//跳转到通讯录
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);  
					intent.setType(ContactsContract.Contacts.CONTENT_TYPE);  
					startActivityForResult(intent, REQUEST_ADDRESS_BOOK) ;
					
				}
			});
			//主手机号码变化
		    pay_phone_ev.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString().trim();
					// A value different from the picked number means the user typed over it, so
					// the pick no longer counts and the confirmation box is shown again.
					if(!str.equals(usernumber)){
						isSelect = false;
						confirm_number_layout.setVisibility(View.VISIBLE);
					}
					// Only a length of exactly 11 counts as complete; 10 or 12 characters also
					// drop any earlier lookup result.
					if(str.length() == 11){
						num1Len = true;
					}else{
						isRegistered = false;
						num1Len = false;
					}
					// Both fields are complete, so compare them: a mismatch shows a dialog and
					// clears everything, while a match starts the payee lookup.
					if(num1Len && num2Len){
						if(!pay_phone_ev.getText().toString().trim().equals(confirm_pay_phone_et.getText().toString().trim())){
							promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
							promptDialog.setTitle("温馨提示");
							promptDialog.setMessage("两次手机号码不一致,请重新输入");
							promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								});
							promptDialog.create().show();
							isRegistered = false;
							
							// Each setText("") runs the matching watcher again with empty text,
							// which sets its length flag false, so the clearing does not loop back
							// into this check.
							collection_person_et.setText("");
							pay_phone_ev.setText("");
							confirm_pay_phone_et.setText("");
						}else{
							//手机号查询;
							requestId = 1;
							request();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				
				}
		    	
		    });
			
			//确认主手机号码
			confirm_pay_phone_et.addTextChangedListener(new TextWatcher(){
				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the main field's watcher, but does not touch isSelect or the
					// confirmation box's visibility.
					String str = s.toString().trim();
					if(str.length() == 11){
						num2Len = true;
					}else{
						num2Len = false;
						isRegistered = false;
					}
					if(num1Len && num2Len){
						Log.e("tag", "11"+pay_phone_ev.getText().toString().trim() + "22" + confirm_pay_phone_et.getText().toString().trim());
						if(!pay_phone_ev.getText().toString().trim().equals(confirm_pay_phone_et.getText().toString().trim())){
							promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
							promptDialog.setTitle("温馨提示");
							promptDialog.setMessage("两次手机号码不一致,请重新输入");
							promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								});
							promptDialog.create().show();
							isRegistered = false;
							
							pay_phone_ev.setText("");
							confirm_pay_phone_et.setText("");
							collection_person_et.setText("");
						}else{
							//手机号查询;
							collection_person_et.setText("");
							requestId = 1;
							request();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				
				}
		    	
		    });
			
			//金额变化，最多保留两位小数
			pay_jine_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable edt) {
				  // Limits the amount to two decimals by removing the third digit after the point.
				  // Example: "12.345" has the dot at 2 and 6-2-1 = 3 decimals, so delete(5,6)
				  // leaves "12.34".
				  String temp = edt.toString();
				  int posDot = temp.indexOf(".");
				  // No dot (-1) or a leading dot (0) leaves the text unchanged.
				  if (posDot <= 0) return;
				  if (temp.length() - posDot - 1 > 2)
				  {
				  // The delete edits the Editable and runs this watcher again, so longer tails
				  // such as a pasted "1.2345" lose one digit per pass until two remain.
				  edt.delete(posDot + 3, posDot + 4);
				  }
				}
			});
			
			//点击下一步输入付款信息
			next_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks the untrimmed length, so a number with a trailing space fails here.
					if (pay_phone_ev.getText().toString().length() != 11) {
						promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("输入的手机号长度不对");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
						promptDialog.create().show();
						
					}else if(!TextUtils.isEmpty(pay_jine_et.getText().toString()) && (Float.parseFloat(pay_jine_et.getText().toString() + "0") == 0f)){
						promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("输入金额必须大于0");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
						promptDialog.create().show();
					}
					else if((TextUtils.isEmpty(pay_phone_ev.getText().toString().trim())) ||(TextUtils.isEmpty(collection_person_et.getText().toString())) || (TextUtils.isEmpty(pay_jine_et.getText().toString()))){
						promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("填写信息不完整");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
						promptDialog.create().show();
					}else if((isSelect == false) && (TextUtils.isEmpty(confirm_pay_phone_et.getText().toString().trim()) || TextUtils.isEmpty(collection_person_et.getText().toString()) || (TextUtils.isEmpty(pay_jine_et.getText().toString())))){
						promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("填写信息不完整");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
						promptDialog.create().show();
					}
					else{
						//输入付款信息就生成订单
						requestId = 2;
						request();
					}
				}
			});
		}
		
		//按requestId发起请求：0 可提现余额，1 收款人查询，2 生成转账订单
		@Override
		protected void request() {
			switch (requestId) {
				case 0:
					showProgress(this);
					LinkedHashMap<String,String> params1=new LinkedHashMap<String,String>();//创建表单实体
					// All three requests sign and send the account's phone number, the brand from
					// the properties file and the login token.
					params1.put("phonenum", responseData.getPHONENUM());
					params1.put("brand",  propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
					params1.put("token",  responseData.getTOKEN());
					SignatureRequest request = new SignatureRequest<MyProperData>("http://203.0.113.1:8280/oblario/user/myproperty",params1, MyProperData.class, new Response.Listener<MyProperData>(){
						@Override
						public void onResponse(MyProperData myProperData) {
							dismissProgress();
							// "00" is the success code; any other code shows the server's MESSAGE
							// instead.
							if (myProperData.getCODE().equals("00")) {
								// The balance text is set only when MYPROPERTY is present,
								// formatting ALLOWBLANCE into the remainder1 string resource.
								if (myProperData.getMYPROPERTY() != null) {
									String get_money_str = getString(R.string.remainder1,myProperData.getALLOWBLANCE());
									withdraw_jine.setText(get_money_str);
								}
							} else {
								promptDialog=new PromptDialog.Builder(PhonePayActivity.this);
								promptDialog.setTitle("温馨提示");
								promptDialog.setMessage(myProperData.getMESSAGE());
								promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
									}
								});
								promptDialog.create().show();
							}
						}
					},new Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
							dismissProgress();
							promptDialog=new PromptDialog.Builder(PhonePayActivity.this);
							promptDialog.setTitle("温馨提示");
							// Network and parse failures are turned into readable text by
							// VolleyErrorHelper and shown in a dialog; no retry is made.
							String errorStr=VolleyErrorHelper.getMessage(error);
							promptDialog.setMessage(errorStr);
							promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which){
									dialog.dismiss();
								}
							});
							promptDialog.create().show();
				         }
				     },this);
					httpHelper.special(request);
					break;
				case 1:
					//判断是否用本人手机付款，true为用本人手机付款
					if(responseData.getPHONENUM().equals(pay_phone_ev.getText().toString())){
						promptDialog = new PromptDialog.Builder(this);
						promptDialog.setTitle("温馨提示");
						promptDialog.setMessage("抱歉，不能选择本帐户手机号。");
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promptDialog.create().show();
					}else{
						// Reloads the login data from preferences before the lookup, so the phone
						// number and token come from the stored copy.
						responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
						showProgress(this);
						LinkedHashMap<String,String> params2=new LinkedHashMap<String,String>();//创建表单实体
						params2.put("phonenum", responseData.getPHONENUM());
						params2.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
						params2.put("querymbl", pay_phone_ev.getText().toString().trim());
						params2.put("token",  responseData.getTOKEN());
						SignatureRequest request2 = new SignatureRequest<PhonePayUserInfo>("http://203.0.113.1:8280/oblario/user/userquery",params2, PhonePayUserInfo.class, new Response.Listener<PhonePayUserInfo>(){
							@Override
							public void onResponse(final PhonePayUserInfo payPeopleData) {
								dismissProgress();
									// On success the name field and username are filled and the
									// payee is marked registered.
									if (payPeopleData.getCODE().equals("00")) {
										collection_person_et.setText(payPeopleData.getUSERNAME());
										username = payPeopleData.getUSERNAME();
										isRegistered = true;
									} else {
										// On failure both number fields and the name are cleared
										// before and after the dialog. Their watchers see empty
										// text and reset the length flags.
										isRegistered = false;
										pay_phone_ev.setText("");
										confirm_pay_phone_et.setText("");
										promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
										promptDialog.setTitle("温馨提示");
										promptDialog.setMessage(payPeopleData.getMESSAGE());
										promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
											}
										});
										promptDialog.create().show();
										collection_person_et.setText("");
										pay_phone_ev.setText("");
										confirm_pay_phone_et.setText("");
								}
							}
						}, new Response.ErrorListener() {
					        @Override
					        public void onErrorResponse(VolleyError error) {
								dismissProgress();
								promptDialog=new PromptDialog.Builder(PhonePayActivity.this);
								promptDialog.setTitle("温馨提示");
								String errorStr=VolleyErrorHelper.getMessage(error);
								promptDialog.setMessage(errorStr);
								promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which){
										 dialog.dismiss();
										}
									});
								promptDialog.create().show();
					         	}
					     	},this);
						httpHelper.special(request2);
					}
					
				break;
				case 2:
					showProgress(this);
					LinkedHashMap<String,String> params3 = new LinkedHashMap<String,String>();//创建表单实体
					params3.put("phonenum", responseData.getPHONENUM());
					params3.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
					// The payee number is sent trimmed, while the name, amount and remark are sent
					// exactly as typed; the amount stays a string, so "12.5" goes out as "12.5".
					params3.put("transfermbl", pay_phone_ev.getText().toString().trim());
					params3.put("transfernm", collection_person_et.getText().toString());
					// Transfer orders always use the fixed business type TRANSFER.
					params3.put("bustyp", "TRANSFER");
					params3.put("ordamt", pay_jine_et.getText().toString());
					params3.put("rmk", remark_et.getText().toString());
					params3.put("token", responseData.getTOKEN());
					SignatureRequest request3 = new SignatureRequest<ChargeOrdeData>("http://203.0.113.1:8280/oblario/user/transferord",params3, ChargeOrdeData.class, new Response.Listener<ChargeOrdeData>(){
						@Override
						public void onResponse(final ChargeOrdeData orderData) {
							dismissProgress();
							// The confirmation page gets the current field values plus the
							// server's order number, which is set only when the response includes
							// one.
							if (orderData.getCODE().equals("00")) {
								final PhonePayOrder payOrder = new PhonePayOrder();//传到订单确认页面的信息
								if (orderData.getORDNO() != null) {
									payOrder.setCollectin_order(orderData.getORDNO());
								}
								payOrder.setCollectin_person(collection_person_et.getText().toString());
								payOrder.setCollectin_fee(pay_jine_et.getText().toString());
								payOrder.setCollectin_account(pay_phone_ev.getText().toString().trim());
								payOrder.setCollectin_remark(remark_et.getText().toString());
								Intent intent = new Intent(PhonePayActivity.this,PhonePayOrderActivity.class);
								intent.putExtra("payorder", payOrder);
								// Request code 304 lets onActivityResult close this screen once
								// the order page returns RESULT_OK.
								startActivityForResult(intent, 304);
							} else {
								promptDialog = new PromptDialog.Builder(PhonePayActivity.this);
								promptDialog.setTitle("温馨提示");
								promptDialog.setMessage(orderData.getMESSAGE());
								promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								});
								promptDialog.create().show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgress();
							promptDialog=new PromptDialog.Builder(PhonePayActivity.this);
							promptDialog.setTitle("温馨提示");
							String errorStr=VolleyErrorHelper.getMessage(error);
							promptDialog.setMessage(errorStr);
							promptDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which){
									 dialog.dismiss();
									}
								});
							promptDialog.create().show();
						 }
					},this);
					httpHelper.special(request3);
					break;
				default:
					break;
			}
		}
	
	
	    //订单页返回后关闭；从通讯录选取联系人后查询收款人
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only RESULT_OK is handled; a cancelled picker or order page leaves the form as it
			// is.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// The order page finished successfully, so this payment screen closes as well.
				case 304:
					{
						finish();
					break;
					}
					case REQUEST_ADDRESS_BOOK:// 读取通讯录
					{
						try {
							ContentResolver reContentResolverol = getContentResolver();
							Uri contactData = data.getData();
							// The URI returned by the picker points to the chosen contact; its
							// first row supplies the _id used to find that contact's phone rows.
							Cursor cursor = managedQuery(contactData, null, null,null, null);

							if (cursor != null) {
								cursor.moveToFirst();
							}
							String contactId = cursor.getString(cursor.getColumnIndex("_id"));
							// Phone rows are filtered by contact_id, so all numbers stored for
							// this contact are returned.
							Cursor phone = 
									reContentResolverol.query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									"contact_id = " + contactId, null, null);
	
							// Each phone row overwrites usernumber and the field, so the contact's
							// last listed number is the one kept.
							while (phone.moveToNext()) {
								
								usernumber = phone.getString(phone.getColumnIndex(
															ContactsContract.CommonDataKinds.Phone.NUMBER));
	
								// Spaces are removed before the length check, so a spaced-out
								// number is measured only by its characters.
								usernumber = usernumber.replaceAll(" ","");
								// The confirmation field is emptied and isSelect set before the
								// main field changes. The main watcher then sees the picked value,
								// keeps isSelect, and does not compare or look up because num2Len
								// is false.
								confirm_pay_phone_et.setText("");
								isSelect = true;
								// Keeps the last 11 characters to drop any prefix: a 14-character
								// value after space removal keeps characters 3 through 13.
								// Anything shorter than 11 becomes "".
								if (usernumber.length() >= 11) {
									usernumber = usernumber.substring(usernumber.length() - 11,usernumber.length());
								} else {
									usernumber = "";
								}
	
								pay_phone_ev.setText(usernumber);
								// Moves the cursor to the end of the inserted number.
								pay_phone_ev.setSelection(usernumber.length());
								Log.e("tag", "aasas"+pay_phone_ev.getText().toString());
								
							}			
							phone.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A picked number needs no confirmation, so the confirmation box is
						// hidden.
						confirm_number_layout.setVisibility(View.GONE);
						// The lookup is started here because the watchers only start it when both
						// fields hold 11 characters, and the confirmation field is empty after a
						// pick.
						requestId = 1;
						request();
					}
							break;
						default:
							break;
						}
					}
				}
}
