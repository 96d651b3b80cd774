/*
 * Shows the user's bound bank cards in a fixed set of card slots and lets them add a card, unbind
 * one, or pick one to start a withdrawal. initView loads the stored login response and sends the
 * card-list query. The response fills mCardsList, and setupCards binds each entry to the slot with
 * the same index. Unbinding goes through deleteCard, which stores the chosen card and opens a
 * confirmation screen; onActivityResult then sets requestid to 2 and calls request, so requestid
 * must be set before each request call to choose what is sent. A successful add comes back on
 * request code 306 and triggers a fresh query.
 */
package com.oblario.mpos.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.AddCardInfo;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.bean.CardList;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.CardItem;
import com.oblario.mpos.view.PromptDialog;
import com.smoothframe.http.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the CardItem.EditHandler for every slot, so delete actions on any card come back to
 * deleteCard here.
 */
public class CardManagerActivity extends BaseActivity implements CardItem.EditHandler {

	public static final String KEY_USER_INFO = "key_userinfo";
	private String TAG = "CardManageActivity";
	/** 卡片扼要信息显示区 */
	// 0 1 都是卡位置
	private static final int[] CARDS_ID = { R.id.card0, R.id.card1 };

	/** 显示的银行卡列表的数据 */
	private List<CardInfo> mCardsList = new ArrayList<CardInfo>();

	/** 最大银行卡张数 */
	public static final int MAX_CARDS_SIZE = CARDS_ID.length;

	private TextView mTitle = null;// 我的银行卡
	private View mNoCardNotice = null;// 没有卡界面
	private LinearLayout mAddCard = null;// 添加银行卡界面
	private View mEditCard = null;
	/**
	 * Display mode handed to every slot; jumpToWithdrawFillin only acts while this is NORMAL.
	 */
	private CardItem.CARD_SHOW_TYPE mCardShowType = CardItem.CARD_SHOW_TYPE.NORMAL;

	private int dele_count = 0;// 解绑银行卡的次数

	private int index_card = 0;
	private int index_card2 = 0;

	private Context mContext;

	private LinearLayout add_card;
	private CardItem[] cardItems;
	private TextView notice_below;
	private TextView title_title;// 标题
	private ImageView back;
	private View handler_grp_tv;// 您还未添加银行卡，请先添加
	private View have_add_card;// 发起提现上面商户和标题
	private LoginResponseData responseData;

	/**
	 * Selects the branch in request: 1 queries the card list, 2 unbinds cardinfo, and any other
	 * value sends nothing.
	 */
	private int requestid;

	private int requestId;
	private Intent addsucessintent;
	/**
	 * Card chosen in deleteCard. It is read both by the unbind request and by its success handler
	 * to find the list entry to drop.
	 */
	private CardInfo cardinfo;
	/**
	 * Last query response, kept in a field so the dialog click handler can re-read its MESSAGE
	 * after the callback returns.
	 */
	private CardList cardList;
	private PromptDialog.Builder promptDialog;
	private String addstr;
	/**
	 * Request code for the delete confirmation screen. Codes 305 and 306 are used for the
	 * withdrawal and add-card screens.
	 */
	private static final int REQUEST_POP_MENU = 0x100;

	@Override
	protected int getLayoutId() {
		return R.layout.card_manager;
	}

	@Override
	protected void getMessage(Message msg) {

	}

	@Override
	protected void initView() {
		title_title = (TextView) findViewById(R.id.title_title);
		back = (ImageView) findViewById(R.id.title_iv_back);
		mAddCard = (LinearLayout) findViewById(R.id.add_card);
		handler_grp_tv = findViewById(R.id.handler_grp);
		have_add_card = findViewById(R.id.have_add_card);
		// 初始显示
		card0 = (CardItem) findViewById(R.id.card0);
		card1 = (CardItem) findViewById(R.id.card1);
		// Supplies the phone number and token for both requests, so it must be loaded before
		// request() is first called below.
		responseData = (LoginResponseData) sharePreference.getEntity("app",
				"LoginResponse", LoginResponseData.class);

		requestid = 1;// 查询银行卡的请求
		// The query is asynchronous, so the card slots stay in their layout defaults until the
		// response arrives.
		request(); // 在请求的返回方法里去加载布局文件
		this.addsucessintent = getIntent();
	}

	@Override
	protected void initData() {
		// 添加新卡
		mAddCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new card may only be added while fewer cards are bound than there are slots;
				// with both slots filled the click does nothing.
				if (mCardsList == null || mCardsList.size() < MAX_CARDS_SIZE)
					jumpToNewCard();
			}
		});
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void request() {
		switch (requestid) {
		case 1:
			// 查询银行卡列表
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("phonenum", responseData.getPHONENUM());
			params.put("brand",
					this.propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
			params.put("token", responseData.getTOKEN());
			Log.e("tag",
					"已添加银行卡查询" + "http://203.0.113.10:8280/mpos/user/querycardlist");

			SignatureRequest<CardList> request = new SignatureRequest<CardList>(
					"http://203.0.113.10:8280/mpos/user/querycardlist", params,
					CardList.class, new Response.Listener<CardList>() {
						@Override
						public void onResponse(CardList response) {

							cardList = response;
							// CODE "00" counts as success; any other code shows the server MESSAGE
							// in a dialog instead.
							if (cardList.getCODE().equals("00")) {
								// 请求成功做相应布局
								try {
									// RECNUM is compared as text, so "2" takes the display branch
									// and "0" shows the add-card prompt. A null RECNUM or REC
									// throws, is caught below, and leaves the screen as it was.
									if (!cardList.getRECNUM().toString()
											.equals("0")) {// 已绑定银行卡 直接展示
										// 隐藏下面的提示语布局
										handler_grp_tv
												.setVisibility(View.GONE);
										title_title.setText("银行卡信息");
										have_add_card.setVisibility(View.VISIBLE);
										if (!TextUtils
												.isEmpty(cardList.getREC()
														.toString())) {
											// Clearing before addAll replaces the list rather than
											// appending, so a re-query after adding a card does
											// not duplicate entries.
											mCardsList.clear();
											mCardsList
													.addAll(Arrays
															.asList(cardList
																	.getREC()));
											// 逐一添加进界面把
											setupCards(mCardsList);
											new CardItem(
													CardManagerActivity.this,
													null);
										}
									} else {// 没有绑定银行卡 提示去绑定
										title_title.setText("添加银行卡");
										have_add_card
												.setVisibility(View.GONE);
										// 显示提示语布局
										handler_grp_tv
												.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								promptDialog = new PromptDialog.Builder(
										CardManagerActivity.this);
								promptDialog.setTitle("温馨提示");
								promptDialog
										.setMessage(cardList.getMESSAGE());
								promptDialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss();
												// Only this exact message sends the user to
												// LoginActivity and closes this screen; other
												// failures just dismiss the dialog.
												if (cardList.getMESSAGE()
														.equals("登录过期,请重新登录")) {
													Log.d("main", " 结束所有界面~~~~~~");
													Intent intent = new Intent(
															CardManagerActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}
										});
								promptDialog.create().show();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// A network failure on the query leaves nothing to show, so confirming
							// the dialog closes the screen.
							promptDialog = new PromptDialog.Builder(
									CardManagerActivity.this);
							promptDialog.setTitle("温馨提示");
							String message = VolleyErrorHelper
									.getMessage(volleyError);
							promptDialog.setMessage(message);
							promptDialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											dialog.dismiss();
											finish();
										}
									});
							promptDialog.create().show();
						}
					}, CardManagerActivity.this);
			httpHelper.special(request);
			break;
		case 2:
			// 解绑银行卡
			LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
			params2.put("phonenum", responseData.getPHONENUM());
			params2.put("brand",
					this.propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
			// cardinfo must already be set by deleteCard before requestid 2 reaches this branch.
			params2.put("cardno", cardinfo.getCARDNO());
			Log.e("tag", "解绑银行卡");
			params2.put("token", responseData.getTOKEN());
			Log.e("tag",
					"已添加银行卡查询" + "http://203.0.113.10:8280/mpos/user/deletecard");
			SignatureRequest<AddCardInfo> request2 = new SignatureRequest<AddCardInfo>(
							"http://203.0.113.10:8280/mpos/user/deletecard", params2,
							AddCardInfo.class, new Response.Listener<AddCardInfo>() {
								@Override
								public void onResponse(AddCardInfo response) {
									AddCardInfo deletata;
									deletata = response;
									if (deletata != null) {
										// On success the local list is updated only after the user
										// confirms the dialog, without querying the server again.
										if (deletata.getCODE().equals("00")) {
											promptDialog = new PromptDialog.Builder(
													CardManagerActivity.this);
											promptDialog.setTitle("温馨提示");
											promptDialog
													.setMessage("删除银行卡成功");
											promptDialog
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																	
																	try {
																			// With several cards, the first entry whose card
																			// number matches is removed and the slots are
																			// redrawn. For example, with cards A and B, deleting
																			// B leaves A in slot 0 and hides slot 1. With
																			// exactly one card, the screen switches to the
																			// add-card prompt and the list is cleared directly.
																			if(mCardsList.size()!=1){
																				for(int i=0;i<mCardsList.size();i++){
																					CardInfo info=mCardsList.get(i);
																					
																					if(info.getCARDNO().equals(cardinfo.getCARDNO())){
																						mCardsList.remove(i);
																						setupCards(mCardsList);
																						break;
																					}
																				}
																			}else{
																				title_title.setText("添加银行卡");
																				have_add_card.setVisibility(View.GONE);
																				// 显示提示语布局
																				handler_grp_tv.setVisibility(View.VISIBLE);
																				mAddCard.setVisibility(View.VISIBLE);
																				mCardsList.clear();
																			}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																}
					
															});
											promptDialog.create().show();
										} else {
											// The server refused the unbind; confirming the dialog
											// closes the screen.
											promptDialog = new PromptDialog.Builder(
												CardManagerActivity.this);
											promptDialog.setTitle("温馨提示");
											promptDialog
													.setMessage(deletata.getMESSAGE());
											promptDialog
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	dialog.dismiss();
																	finish();
																}
															});
											promptDialog.create().show();
										}
									}

								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									// A network failure on the unbind also closes the screen once
									// the dialog is confirmed.
									promptDialog = new PromptDialog.Builder(
											CardManagerActivity.this);
									promptDialog.setTitle("温馨提示");
									String message = VolleyErrorHelper
											.getMessage(volleyError);
									promptDialog.setMessage(message);
									promptDialog.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													finish();
												}
											});
									promptDialog.create().show();
								}
							}, CardManagerActivity.this);
			httpHelper.special(request2);
			break;
		default:
			break;
		}
	}

	private CardItem card0;
	private CardItem card1;

	/** 跳到新增银行卡页面 **/
	private void jumpToNewCard() {
		// Started with request code 306; onActivityResult re-queries the list when this screen
		// reports an added card.
		Intent intent = new Intent();
		intent.setClass(this, CardDetailActivity.class);
		startActivityForResult(intent, 306);
	}

	private void jumpToWithdrawFillin(CardInfo cardInfo) {
		// The tap is ignored outside NORMAL mode or without a card. A RESULT_OK on code 305 closes
		// this screen as well.
		if (mCardShowType == CardItem.CARD_SHOW_TYPE.NORMAL && cardInfo != null) {
			Intent it = new Intent();
			it.setClass(this, WithdrawFillIn.class);
			it.putExtra("card_info", cardInfo);
			startActivityForResult(it, 305);
		}
	}

	/**
	 * Slot i shows list entry i; slots past the end of the list or holding a null entry are
	 * hidden. For example, a one-card list shows slot 0 and hides slot 1. A null or empty list
	 * hides every slot and shows the add entry. Either way, every slot ends in NORMAL mode.
	 */
	private void setupCards(List<CardInfo> cardList) {
		// 设置银行卡是否显示
		if (cardList != null && cardList.size() > 0) {
			if (mTitle != null)
				mTitle.setVisibility(View.VISIBLE);
			if (mNoCardNotice != null)
				;
			// Whenever at least one card is present, the add entry is hidden.
			if (mAddCard != null)
				mAddCard.setVisibility(View.GONE);
			if (mEditCard != null)
				mEditCard.setVisibility(View.GONE);

			for (int i = 0; i < MAX_CARDS_SIZE; i++) {
				CardItem card = (CardItem) findViewById(CARDS_ID[i]);
				if (card != null) {
					if (i < cardList.size()) {
						if (cardList.get(i) != null) {
							// The card is captured per slot, so each slot's click opens the
							// withdrawal for its own card.
							final CardInfo cardInfo = cardList.get(i);
							card.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									jumpToWithdrawFillin(cardInfo);
								}
							});
							card.setVisibility(View.VISIBLE);
							card.setupCardInfo(cardList.get(i));
							card.setEditHandler(this);
							card.setCardShowType(mCardShowType);
						} else {
							card.setVisibility(View.GONE);
						}
					} else {
						card.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// 空列表
			if (mTitle != null)
				mTitle.setVisibility(View.GONE);
			for (int i = 0; i < MAX_CARDS_SIZE; i++) {
				View card = (View) findViewById(CARDS_ID[i]);
				if (card != null)
					card.setVisibility(View.GONE);
			}
			if (mEditCard != null)
				mEditCard.setVisibility(View.GONE);
			if (mNoCardNotice != null)
				mNoCardNotice.setVisibility(View.VISIBLE);
			if (mAddCard != null) {
				mAddCard.setVisibility(View.VISIBLE);
				notice_below.setVisibility(View.VISIBLE);
			}
		}
		setCardsShowType(CardItem.CARD_SHOW_TYPE.NORMAL);
	}

	/**
	 * Only slots that hold a non-null entry are touched; all other slots keep their current
	 * visibility.
	 */
	private void setCardsShowType(CardItem.CARD_SHOW_TYPE type) {
		for (int i = 0; i < MAX_CARDS_SIZE; i++) {
			CardItem card = (CardItem) findViewById(CARDS_ID[i]);
			if (card != null) {
				if (i < mCardsList.size()) {
					if (mCardsList.get(i) != null) {
						card.setVisibility(View.VISIBLE);
						card.setCardShowType(type);
					}
				}
			}
		}
	}

	@Override
	public void deleteCard(CardInfo cardInfo) {
		// 删除选中的银行卡信息
		cardinfo = cardInfo;
		
		Log.e("tag", "aaa");
		Intent intent = new Intent(CardManagerActivity.this,
                PopDeleteMsgActivity.class);

	startActivityForResult(intent, REQUEST_POP_MENU);
		dele_count++;
	}

	@Override
	public void signCard(CardInfo cardInfo) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed withdrawal passes RESULT_OK back to this screen's caller and closes this
		// screen too.
		if (requestCode == 305 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		// 其他类型的退出
		if (requestCode == 306 && resultCode == RESULT_OK) {
			try {
				// A null data Intent throws here, is caught below, and no refresh happens.
				addstr = data.getStringExtra("addcard");

				// Only the "addcard" marker triggers a re-query; any other value leaves the screen
				// unchanged.
				if (!TextUtils.isEmpty(addstr) && addstr.equals("addcard")) {

					handler_grp_tv.setVisibility(View.GONE);
					requestid = 1;
					request();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The resultCode is not checked: "delete" set to true sends the unbind, while false or
		// absent does nothing.
		if(requestCode==REQUEST_POP_MENU&&data!=null){
			boolean boo=data.getBooleanExtra("delete", false);
			if(boo){
				requestid = 2;
				request();
			}
		}else  if(requestCode ==REQUEST_POP_MENU&&data==null) {
			for (int i = 0; i < MAX_CARDS_SIZE; i++) {
				CardItem card = (CardItem) findViewById(CARDS_ID[i]);
				if (card != null) {
					if (i < mCardsList.size()) {
						if (mCardsList.get(i) != null) {
							card.setVisibility(View.VISIBLE);
							card.setCardShowType(CardItem.CARD_SHOW_TYPE.NORMAL);
						}
					}
				}
			}
		}
	}

}
