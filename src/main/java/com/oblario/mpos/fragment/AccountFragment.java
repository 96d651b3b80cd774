/*
 * Shows the logged-in user's account page: a masked phone number, a total-asset figure fetched
 * from the server, a four-entry grid and links to trade details and the cash card manager. The
 * stored login record is read from shared preferences under "app"/"LoginResponse" in initView,
 * onResume, before each link click and after a bind result, so the fields and grid actions use the
 * latest saved login. initData uses the views and userInfo that initView set, so initView must run
 * first. initData then marks the fragment prepared, runs lazyLoad, sends the asset request and
 * builds the grid. A successful response fills the total and caches it. A failure opens a prompt
 * dialog.
 */
package com.oblario.mpos.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.activity.CardManagerActivity;
import com.oblario.mpos.activity.TradingDetailActivity;
import com.oblario.mpos.activity.LoginActivity;
import com.oblario.mpos.activity.MainActivity;
import com.oblario.mpos.adapter.AccountGVAadpter;
import com.oblario.mpos.bean.FavouriteItemData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.bean.MyProperData;
import com.oblario.mpos.helper.CommonEntry;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.util.JudgeUserType;
import com.oblario.mpos.view.PromptDialog;
import com.oblario.mpos.util.ActivityCode;
import com.smoothframe.base.BaseFragment;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AccountFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set to true only in initData; until then, and while the fragment is not visible, lazyLoad
	 * returns at once.
	 */
	private boolean isPrepared;
	private TextView title_title;
	private LinearLayout mCashToCard;
	private LinearLayout mJymx;
	private TextView today_collection_monty_tv;
	private TextView tvStatusHeight;
	/**
	 * Login record loaded by getUserInfo; null-safety of every use depends on a record having been
	 * stored under that key.
	 */
	private LoginResponseData userInfo;
	private GridView mGv;
	private List<FavouriteItemData> mList;
	private AccountGVAadpter gvAdapter;
	private TextView tv_phoneNum;
	/**
	 * One builder field reused by both request callbacks; each failure replaces it with a new
	 * builder.
	 */
	private PromptDialog.Builder promptDialog;
	private RelativeLayout mAuthent;
	private TextView tv_AuthentStatus;
	private TextView tv_level;
	private RelativeLayout mEquipment;
	private RelativeLayout mMyShop;
	private TextView tv_cash;
	private RelativeLayout mLevel;
	private TextView tv_total;
	private RelativeLayout msg_ic_count;
	private ImageView mMore;
	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		switch (userInfo.getUSERTYPE()) {
			case "00":
				break;
			case "01":
				break;
			case "02":
				break;
			case "03":
				break;

			case "04":
				break;

			case "AA":
				break;
			case "BB":
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_account;
	}

	@Override
	protected void initView(View view) {
		// Loaded before anything else because the phone masking below and the whole of initData
		// read userInfo.
		getUserInfo();
		mMore = (ImageView) view.findViewById(R.id.favourite_title_more);//更多按钮
		mCashToCard = (LinearLayout) view.findViewById(R.id.account_cash_card);//提现卡
		mJymx = (LinearLayout) view.findViewById(R.id.account_jymx);//交易明细
		tvStatusHeight = (TextView) view.findViewById(R.id.favourite_title_title);//标题
		tv_phoneNum = (TextView) view.findViewById(R.id.account_phoneNum);//手机号
		msg_ic_count = (RelativeLayout) view.findViewById(R.id.msg_ic_count);//消息个数
		today_collection_monty_tv = (TextView) view.findViewById(R.id.today_collection_monty_tv);//总资产（元）
		mGv = (GridView) view.findViewById(R.id.favourite_gv);
		// Must follow the three findViewById calls above, since initListener registers on mMore,
		// mCashToCard and mJymx.
		initListener();

		if (userInfo.getPHONENUM() != null) {
			String phoneNum = userInfo.getPHONENUM();
			// Keeps characters 0–2 and everything from index 7 on, replacing 3–6 with four stars;
			// an 11-character number shows 3 + 4 stars + 4 characters. The number needs at least 7
			// characters for substring(7, ...) to succeed.
			phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length());
			tv_phoneNum.setText(phoneNum);
		}

		if (userInfo.getUSERLEVEL() != null) {
		}

	}

	public void getUserInfo() {
		// Every reader of userInfo in this class goes through this key pair, so storing a new
		// login there changes what the next call sees.
		userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
	}

	@Override
	protected void initData() {
		tvStatusHeight.setText("账户");
		msg_ic_count.setVisibility(View.GONE);


		// Set before lazyLoad so its guard can pass once the fragment is also visible.
		isPrepared = true;
		lazyLoad();
		request();

		mList = new ArrayList<>();

		// Each getGridItem2 call builds one grid entry from a numeric id and userInfo; the order
		// of the adds is the order shown in the grid.
		FavouriteItemData my_shop = CommonEntry.getGridItem2(getActivity(), 50, userInfo);//我的店铺
		mList.add(my_shop);

		FavouriteItemData authen = CommonEntry.getGridItem2(getActivity(), 51, userInfo);//实名认证
		mList.add(authen);

		FavouriteItemData device = CommonEntry.getGridItem2(getActivity(), 52, userInfo);//我的设备
		mList.add(device);

		FavouriteItemData level = CommonEntry.getGridItem2(getActivity(), 53, userInfo);//我的级别
		mList.add(level);

		gvAdapter = new AccountGVAadpter(getActivity(), mList);
		mGv.setAdapter(gvAdapter);
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the holder stored as the tapped cell's tag and passes its type, so the
				// action follows the cell's entry rather than its position.
				AccountGVAadpter.ViewHolder holder = (AccountGVAadpter.ViewHolder) view.getTag();
				CommonEntry.startGridItem(getActivity(), holder.type, userInfo);
			}
		});

	}


	private void initListener() {
		mMore.setOnClickListener(this);
		mCashToCard.setOnClickListener(this);//提现卡
		mJymx.setOnClickListener(this);//交易明细

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.favourite_title_more://打开侧滑栏
				((MainActivity) getActivity()).getMenu().toggle();
				break;
			case R.id.account_jymx:
				// Re-read so JudgeUserType decides with the latest stored login, not the one
				// captured at view creation.
				userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
				Intent intent_TradingDetai = new Intent();
				intent_TradingDetai.setClass(getActivity(), TradingDetailActivity.class);
				JudgeUserType.startActivity(getActivity(), intent_TradingDetai, userInfo);
				break;
			case R.id.account_cash_card:
				userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
				Intent intent_CardManager = new Intent();
				intent_CardManager.setClass(getActivity(), CardManagerActivity.class);
				JudgeUserType.startActivityForResult(getActivity(), intent_CardManager, userInfo, 305);
				break;
		}
	}

	public void request() {

		// Both the success and error callbacks dismiss this progress indicator first.
		showProgress(getActivity());
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("phonenum", userInfo.getPHONENUM());
		params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
		params.put("token", userInfo.getTOKEN());
		SignatureRequest<MyProperData> request = new SignatureRequest<MyProperData>("http://203.0.113.10:8280/oblario/user/querytotalpay", params,
				MyProperData.class, new Response.Listener<MyProperData>() {
			@Override
			public void onResponse(final MyProperData response) {
				dismissProgress();

				final MyProperData myProperData = response;
				Log.v("main", "账户总资产" + myProperData.getTOTALAMT());
				// Only CODE "00" counts as success; any other code shows the server's MESSAGE in a
				// dialog.
				if (myProperData.getCODE().equals("00")) {
					if (myProperData.getTOTALAMT() != null) {
						today_collection_monty_tv.setText(myProperData.getTOTALAMT());
						// The total is shown and cached under "proper"/"MyProperData" only when
						// TOTALAMT is non-null; otherwise the previous text stays.
						sharePreference.setEntity("proper", "MyProperData", myProperData);
					}


				} else {
					promptDialog = new PromptDialog.Builder(getActivity());
					promptDialog.setTitle("温馨提示");
					promptDialog.setMessage(myProperData.getMESSAGE());
					promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only an exact match of this login-expired message sends the user to
							// LoginActivity and finishes the host activity; any other message just
							// closes the dialog.
							if (myProperData.getMESSAGE().equals("登录过期,请重新登录")) {
								Log.d("main", " 结束所有界面~~~~~~");
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}
					});
					promptDialog.create().show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissProgress();
				promptDialog = new PromptDialog.Builder(getActivity());
				promptDialog.setTitle("温馨提示");
				// VolleyErrorHelper turns the network error into display text for the dialog.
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
		},getActivity());
		httpHelper.special(request);

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ActivityCode.REQUEST_BIND:
				switch (resultCode) {
					case ActivityCode.RESULT_BIND:
						// A successful bind result reloads the stored login so later clicks use
						// the updated record.
						getUserInfo();
						break;
				}

				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so returning from other screens picks up a changed login
		// record.
		getUserInfo();
	}
}
