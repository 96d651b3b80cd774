/*
 * Lists the recharge goods the user can pick and returns the chosen one to the caller. The kind of
 * goods comes from the launching intent's "chargeway" extra, which request uses to add an
 * "attribute" value. For water payment it adds city and pay-project codes instead. For fuel cards
 * the returned goods are filtered by GOODSTYPE against the "card_type" extra, so the list shows
 * only one group. Tapping a row puts the matching item under "chargefee", sets RESULT_OK and
 * finishes. The footer view cancels the screen.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.adapter.ChoicephoneFeeAdapter;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.ChargeFeeData;
import com.oblario.mpos.bean.ChargePhoneFeeList;
import com.oblario.mpos.bean.CityInfoData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *
 * 功能描述：展示可选的充值商品，根据type的号码查询各自的商品
 */
public class ChargeFeeChoiceActivity extends BaseActivity{

	/*
	 *1代表游戏充值
	 *号码2代表油卡充值
	 *号码4代表手机话费充值
	 *  6代表水缴费
	 *
	 */
	public static final int GAME_RECHARGE_TYPE = 1;
	public static final int REFUE_CARD_TYPR = 2;
	public static final int PHONE_CHARGE_TYPE = 4;
	public static final int LIFE_PAYMENT_WATER = 6;
	/**
	 * The launching intent is kept so request and the item click handler can read its extras
	 * later.
	 */
	private Intent intent;
	/**
	 * Set from the "chargeway" extra in request; the default 0 matches no case, so no attribute is
	 * sent.
	 */
	private int type;

	private ListView listview;

	private LoginResponseData responseData;
	private ChoicephoneFeeAdapter choicephoneFeeAdapter=null;
	private View view;
	private TextView cancel_tv;
	/**
	 * Holds every returned item in server order; for fuel cards only a filtered copy is displayed,
	 * so list positions index that copy instead.
	 */
	private List<ChargeFeeData> dataList=new ArrayList();
	private PromptDialog.Builder promptDialog;
	/*定义变量fuel_type接收card_type的值*/
	//增加两个集合分别用来存放zsh和zsy
	private String fuel_type=null;
	private CityInfoData cityInfoData;
	private List<ChargeFeeData> dataList_zsy=new ArrayList<>();
	private List<ChargeFeeData>dataList_zsh=new ArrayList<>();


	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.popwindow_commen;
	}

	@Override
	protected void initView() {

		listview = (ListView) findViewById(R.id.charge_listview);

		// The cancel footer starts hidden and is shown only after a successful reply with a
		// nonzero record count.
		view=LayoutInflater.from(this).inflate(R.layout.cancel_layout, null,false);
		view.setVisibility(View.GONE);
        intent=getIntent();
		// The query is started while the views are being set up.
		request();
	}

	@Override
	protected void initData() {

		// Passing false for isSelectable keeps the footer from firing the item click listener, so
		// position always indexes a real item.
		listview.addFooterView(view, null, false);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent resultIntent=new Intent();
				// This default entry is overwritten under the same key for fuel cards. For
				// example, if dataList holds [GOODSTYPE "2", GOODSTYPE "1"] and card_type is "1",
				// position 0 refers to dataList_zsh[0], the second returned item.
				resultIntent.putExtra("chargefee",(Serializable)dataList.get(position));

				if(type==2){
					fuel_type= intent.getStringExtra("card_type");
					if("1".equals(fuel_type)){
						resultIntent.putExtra("chargefee",(Serializable)dataList_zsh.get(position));
					}else if("2".equals(fuel_type)){
						resultIntent.putExtra("chargefee",(Serializable)dataList_zsy.get(position));

					}

				}

				setResult(RESULT_OK, resultIntent);
				finish();

			}
		});


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The first call creates the adapter bound to the given list; later calls only refresh it, so
	 * the adapter keeps showing the list it was first given as that list grows.
	 */
	private void setListDate(List<ChargeFeeData> choicephoneFeeData){
		if(choicephoneFeeAdapter==null){
			choicephoneFeeAdapter=new ChoicephoneFeeAdapter(this,choicephoneFeeData);
			listview.setAdapter(choicephoneFeeAdapter);
		}else{
			choicephoneFeeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void request() {
		responseData = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse",
				LoginResponseData.class);
		showProgress(this);

		LinkedHashMap<String,String> params=new LinkedHashMap<>();
		params.put("phonenum",responseData.getPHONENUM());
		// The brand is read from the propert.properties configuration file.
		params.put("brand",propertiesUtil.getConfigPropertiesValue("propert.properties","brand"));



		type=intent.getIntExtra("chargeway",0);
		switch (type){
			case GAME_RECHARGE_TYPE:
				params.put("attribute","QBRECHARGE");
				break;
			case REFUE_CARD_TYPR:
				params.put("attribute","FUELCARD");
				break;
			case PHONE_CHARGE_TYPE:
				params.put("attribute","RECHARGE");
				break;
			case LIFE_PAYMENT_WATER:

				// Water payment needs the "lifecity" and "paycode" extras and sends province, city
				// and pay-project codes instead of an attribute.
				cityInfoData= (CityInfoData) intent.getSerializableExtra("lifecity");
				params.put("provcd",cityInfoData.getProvcd());
				params.put("citycd",cityInfoData.getCitycd());
				params.put("payprojectcd", intent.getStringExtra("paycode").toString());
				break;
			default:
				break;
		}

		// Added last; LinkedHashMap keeps insertion order, so the parameters go out as phone
		// number, brand, the type-specific entries, then the token.
		params.put("token",responseData.getTOKEN());



		Log.e("tag","提现"+"http://203.0.113.10:8280/oblario/user/handygoodsquery");
		SignatureRequest<ChargePhoneFeeList> request = new SignatureRequest<ChargePhoneFeeList>("http://203.0.113.10:8280/oblario/user/handygoodsquery",params,
				ChargePhoneFeeList.class, new Response.Listener<ChargePhoneFeeList>() {

			public void onResponse(ChargePhoneFeeList response) {
				dismissProgress();
				final ChargePhoneFeeList responseData = (ChargePhoneFeeList) response;


				if (responseData.getCODE().equals("00")) {


					// A record count of "0", compared as a string, leaves the list empty and the
					// footer hidden.
					if (!(responseData.getRECNUM().equals("0"))) {

					/*油卡充值时按card_type筛选，展示zsh或zsy的商品*/

						dataList.addAll(Arrays.asList(responseData.getREC()));
						// For fuel cards setListDate runs on each match. The first match binds the
						// adapter to that card type's list, and later matches refresh it.
						if(type==2){
						fuel_type=  intent.getStringExtra("card_type");

						if("1".equals(fuel_type)){
				   /*zsh集合接收dataList中GOODSTYPE为1的元素*/
							for (int i = 0; i < dataList.size(); i++) {
							if(dataList.get(i).getGOODSTYPE().equals("1"))	{
								dataList_zsh.add(dataList.get(i));

								setListDate(dataList_zsh);

							}
						}

						}else if("2".equals(fuel_type)){
						/*zsy集合接收dataList中GOODSTYPE为2的元素*/
							for (int i = 0; i < dataList.size(); i++) {
								if(dataList.get(i).getGOODSTYPE().equals("2")){
									dataList_zsy.add(dataList.get(i));
									setListDate(dataList_zsy);
								}
							}
						}
					}else {



						// Types other than fuel card show every returned item.
						setListDate(dataList);
					}
						view.setVisibility(View.VISIBLE);

					}



				} else {
					promptDialog = new PromptDialog.Builder(ChargeFeeChoiceActivity.this);
					promptDialog.setTitle("温馨提示");
					promptDialog.setMessage(responseData.getMESSAGE());
					promptDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Confirming a server failure closes the screen without
									// setting a result.
									finish();
								}
							});
					promptDialog.create().show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgress();
				promptDialog = new PromptDialog.Builder(ChargeFeeChoiceActivity.this);
				promptDialog.setTitle("温馨提示");
				String errorMessage = VolleyErrorHelper.getMessage(volleyError);
				promptDialog.setMessage(errorMessage);
				promptDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Network errors also close the screen once the dialog is
								// confirmed.
								finish();
							}
						});
				promptDialog.create().show();
			}
		},this);
		httpHelper.special(request);
	}

}
