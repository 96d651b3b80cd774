/*
 * Hosts the main screen: three tabs (favourite, account, conduct) whose fragments are swapped in
 * and out of R.id.content, plus a sliding menu with five entries. initView builds the tabs and
 * menu listeners, then initData shows the favourite fragment, may show a guide dialog based on the
 * stored user type, and may jump to the conduct tab if the launching intent asks for it.
 * lastFragment is shared by every switching path and must always hold the fragment currently
 * shown, because each switch hides it. userInfo is loaded in showDialog and later read by
 * exitLogin, so initData must run before any logout.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.CreateShopResponseData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.fragment.AccountFragment;
import com.oblario.mpos.fragment.ConductFragment;
import com.oblario.mpos.fragment.FavouriteFragment;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.GuideDialog;
import com.oblario.mpos.view.PromptDialog;
import com.oblario.mpos.util.ActivityCode;
import com.smoothframe.http.VolleyErrorHelper;
import com.smoothframe.view.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 主页Activity
 */
public class MainActivity extends BaseActivity  {
	/**
	 * Sliding menu from the layout; the menu click listener acts only while it reports itself
	 * open.
	 */
	private SlidingMenu menu;
	private FragmentManager fm;
	/**
	 * Shared by the tab listener, setDefaultFragment and backAccountFragment; each path begins a
	 * fresh transaction before using it.
	 */
	private FragmentTransaction transaction;
	private FavouriteFragment favouriteFragment;
	private AccountFragment accountFragment;
	private ConductFragment conductFragment;
	/**
	 * Fragment now visible in R.id.content; each switch hides it and then stores the new one, so
	 * it must be set before the first switch.
	 */
	private Fragment lastFragment;
	private TabHost tabHost;
	private RelativeLayout layout_more1;
	private RelativeLayout layout_more2;
	private RelativeLayout layout_more3;
	private RelativeLayout layout_more4;
	private RelativeLayout layout_more5;
	private GuideDialog.Builder guideDialog;
	private PromptDialog.Builder promptDialog;
	// 需要使用的用户信息
	private LoginResponseData userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	// 初始化页面空间，以及相关监听器
	@Override
	protected void initView() {
		menu = (SlidingMenu) findViewById(R.id.main_menu);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab for a TabHost found in a layout rather than hosted by a
		// TabActivity.
		tabHost.setup();

		// Tab ids are the strings "0", "1" and "2", so the listener can parse them straight into
		// the switch index; createTab must be called in the same 0, 1, 2 order to keep mTabViews
		// aligned.
		TabHost.TabSpec favouriteTab = tabHost.newTabSpec("0").setIndicator(createTab("最爱", 0)).setContent(android.R.id.tabcontent);
		tabHost.addTab(favouriteTab);

		TabHost.TabSpec accountTab = tabHost.newTabSpec("1").setIndicator(createTab("账户", 1)).setContent(android.R.id.tabcontent);
		tabHost.addTab(accountTab);

		TabHost.TabSpec conductTab = tabHost.newTabSpec("2").setIndicator(createTab("理财", 2)).setContent(android.R.id.tabcontent);
		tabHost.addTab(conductTab);

		// Tabs 0 and 1 switch inline so that a fragment already added also gets request() and
		// getUserInfo() to refresh its data when shown again; tab 2 goes through switchContent
		// with no refresh.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int tabIndex = Integer.parseInt(tabId);
				switch (tabIndex) {
				case 0:
					// Re-selecting the shown fragment does nothing, so no empty transaction is
					// committed.
					if (favouriteFragment != lastFragment) {
						transaction = getSupportFragmentManager().beginTransaction();
						if (favouriteFragment == null) {
							favouriteFragment = new FavouriteFragment();
						}
						if (favouriteFragment.isAdded()) {
							transaction.hide(lastFragment);
							transaction.show(favouriteFragment);
							favouriteFragment.request();
							favouriteFragment.getUserInfo();
						} else {
							transaction.hide(lastFragment);
							transaction.add(R.id.content, favouriteFragment);
						}
						transaction.commit();
						lastFragment = favouriteFragment;
					}
					break;
				case 1:
					if (accountFragment != lastFragment) {
						transaction = getSupportFragmentManager().beginTransaction();
						if (accountFragment == null) {
							accountFragment = new AccountFragment();
						}
						if (accountFragment.isAdded()) {
							transaction.hide(lastFragment);
							transaction.show(accountFragment);
							accountFragment.request();
							accountFragment.getUserInfo();
						} else {
							transaction.hide(lastFragment);
							transaction.add(R.id.content, accountFragment);
						}
						transaction.commit();
						lastFragment = accountFragment;
					}
					break;
				case 2:
					if (conductFragment == null) {
						conductFragment = new ConductFragment();
					}
					switchContent(conductFragment);
					break;
				default:
					break;
				}
				// Always three tabs, matching the three entries createTab put into mTabViews.
				setTabSelectedState(tabIndex, 3);
				// Fragments go into R.id.content, so the TabHost's own content area stays hidden.
				tabHost.getTabContentView().setVisibility(View.GONE);
			}
		});
		// Marks the favourite tab selected at start, matching the fragment setDefaultFragment
		// shows.
		setTabSelectedState(0, 3);
		tabHost.getTabWidget().setDividerDrawable(null);
		layout_more1 = (RelativeLayout) findViewById(R.id.layout_more1);// 通知公告
		layout_more1.setOnClickListener(moreClickLis);
		layout_more2 = (RelativeLayout) findViewById(R.id.layout_more2);// 关于我们
		layout_more2.setOnClickListener(moreClickLis);
		layout_more3 = (RelativeLayout) findViewById(R.id.layout_more3);// 客户服务
		layout_more3.setOnClickListener(moreClickLis);
		layout_more4 = (RelativeLayout) findViewById(R.id.layout_more4);// 密码管理
		layout_more4.setOnClickListener(moreClickLis);
		layout_more5 = (RelativeLayout) findViewById(R.id.layout_more5);// 退出登录
		layout_more5.setOnClickListener(moreClickLis);
	}

	/**
	 * 切换碎片
	 * 
	 * @param to
	 */
	public void switchContent(Fragment to) {
		// Same hide-then-add-or-show rule as the inline tab cases; for example, going from
		// favourite to a never-added conduct fragment hides favourite and adds conduct, and a
		// later return to conduct only shows it.
		if (lastFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(lastFragment).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(lastFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			lastFragment = to;
		}
	}

	/**
	 * @Title: setDefaultFragment
	 * @Description: 设置默认碎片
	 */
	private void setDefaultFragment() {
		// Uses replace so R.id.content starts with just the favourite fragment, and sets
		// lastFragment before commit so the first tab switch has something to hide.
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		favouriteFragment = new FavouriteFragment();
		lastFragment = favouriteFragment;
		transaction.replace(R.id.content, favouriteFragment);
		transaction.commit();
	}

	/**
	 * No handler messages are used by this screen.
	 */
	@Override
	protected void getMessage(Message msg) {
	}

	/**
	 * @Title: initData
	 * @Description: 设置默认碎片并显示引导对话框
	 */
	@Override
	protected void initData() {
		// Order matters: the default fragment must exist before backAccountFragment switches away
		// from it, and showDialog loads userInfo for later logout.
		setDefaultFragment();
		showDialog();
		backAccountFragment();

	}

	/**
	 * Data loading is left to the fragments.
	 */
	@Override
	protected void request() {
	}

	/**
	 * 创建tab标签栏
	 * 
	 * @param title
	 *            本tab标签栏图标对应的标签
	 * @param index
	 *            本tab标签栏对应的fragment的index
	 * @return tab标签栏视图
	 */
	private View createTab(String title, int index) {
		// 创建一个View
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);

		// Each tab holds two overlaid layers, a normal one and a checked one, each with its own
		// text colour.
		TextView tvText1 = (TextView) view.findViewById(R.id.tvNormal);
		TextView tvText2 = (TextView) view.findViewById(R.id.tvChecked);

		tvText1.setText(title);
		tvText1.setTextColor(getResources().getColor(R.color.activity_secondary_words_color));
		tvText2.setText(title);
		tvText2.setTextColor(getResources().getColor(R.color.activity_main_color));

		// 设置图标
		ImageView image1 = (ImageView) view.findViewById(R.id.imgNormal);
		ImageView image2 = (ImageView) view.findViewById(R.id.imgChecked);
		// Only indexes 0 and 1 set images here; index 2 sets none.
		switch (index) {
		case 0:
			image1.setImageResource(R.mipmap.love_p_a);
			image2.setImageResource(R.mipmap.love_p_h);
			break;
		case 1:
			image1.setImageResource(R.mipmap.account_a);
			image2.setImageResource(R.mipmap.account_h);
			break;
		default:
			break;
		}
		// Starts unselected: normal layer opaque, checked layer transparent.
		View v1 = view.findViewById(R.id.layNormal);
		v1.setAlpha(1);
		View v2 = view.findViewById(R.id.layChecked);
		v2.setAlpha(0);
		// Records the two layers per tab so setTabSelectedState can swap them by index.
		HashMap<String, View> map = new HashMap<>();
		map.put("normal", v1);
		map.put("selected", v2);
		mTabViews.add(map);
		return view;
	}

	/**
	 * Initialised when the activity is constructed, so it is ready before initView calls createTab
	 * even though it is declared here.
	 */
	List<Map<String, View>> mTabViews = new ArrayList<>();

	/**
	 * 向tab页设置状态
	 * 
	 * @param selectedIndex
	 *            选中的tab页
	 * @param tabCount
	 *            总的tab页数
	 */
	private void setTabSelectedState(int selectedIndex, int tabCount) {
		// Selection is shown by alpha alone: the chosen tab's checked layer is opaque and its
		// normal layer transparent, the rest the other way round.
		for (int i = 0; i < tabCount; i++) {
			if (i == selectedIndex) {
				mTabViews.get(i).get("normal").setAlpha(0);
				mTabViews.get(i).get("selected").setAlpha(1);
			} else {
				mTabViews.get(i).get("normal").setAlpha(1);
				mTabViews.get(i).get("selected").setAlpha(0);
			}
		}
	}

	public SlidingMenu getMenu() {
		return menu;
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long mLastClickTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, so holding back cannot exit on its own.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			long currentTimeMillis = System.currentTimeMillis();
			// Exit needs a second press within 3000 ms; for example a press at 10000 ms toasts and
			// stores 10000, and a second at 11500 ms (gap 1500) exits, while one at 13500 ms (gap
			// 3500) only toasts again.
			if (currentTimeMillis - mLastClickTime > 3000) {
				Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mLastClickTime = currentTimeMillis;
			} else {
				// Exiting also clears the stored login response, so the next launch has no saved
				// session.
				MposApplication.getInstance().exit();
				sharePreference.setEntity("app", "LoginResponse", null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showDialog() {
		// Reads the login response saved under "app"/"LoginResponse"; the same object is later
		// used by exitLogin.
		userInfo = (LoginResponseData) sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
		guideDialog = new GuideDialog.Builder(MainActivity.this);
		// User types "AA" and "BB" share one dialog; "CC" and "00" each get their own; any other
		// type shows no dialog.
		switch (userInfo.getUSERTYPE()) {
		case "AA":
		case "BB":
			guideDialog.setImg(R.mipmap.guide_page1);
			guideDialog.setMessage("亲，您的认证信息填写有误需要重新提交，快去看看吧。");
			guideDialog.setPositiveButton("重新认证", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainActivity.this, CertificationStatusActivity.class);
					// Each guide dialog starts its target with REQUEST_BIND, so onActivityResult
					// refreshes the favourite fragment's user info on return.
					startActivityForResult(intent, ActivityCode.REQUEST_BIND);
					dialog.dismiss();
				}
			});
			guideDialog.setNegativeButton("随便逛逛", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			guideDialog.create().show();
			break;
		case "CC":
			guideDialog.setImg(R.mipmap.guide_page2);
			guideDialog.setMessage("亲，您还没有绑定设备哦！绑定成功后，才能享受到更多功能。");
			guideDialog.setPositiveButton("立即绑定设备", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainActivity.this, MyDeviceActivity.class);
					startActivityForResult(intent, ActivityCode.REQUEST_BIND);
					dialog.dismiss();
				}
			});
			guideDialog.setNegativeButton("随便逛逛", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			guideDialog.create().show();
			break;
		case "00":
			guideDialog.setImg(R.mipmap.guide_page3);
			guideDialog.setMessage("亲，您还没有完善认证信息哦！认证成功后，才能享受到更多功能。");
			guideDialog.setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
					startActivityForResult(intent, ActivityCode.REQUEST_BIND);
					dialog.dismiss();
				}
			});
			guideDialog.setNegativeButton("随便逛逛", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			guideDialog.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ActivityCode.REQUEST_BIND:
			// Refreshes on either the standard RESULT_OK or ActivityCode.RESULT_BIND, so both
			// result codes count as success.
			if (resultCode == RESULT_OK || resultCode == ActivityCode.RESULT_BIND) {
				favouriteFragment.getUserInfo();
			}
			break;
		// accountFragment only exists once tab 1 has been opened, so request codes 305 and 202
		// refresh it only then.
		case 305:
			if (resultCode == RESULT_OK && accountFragment != null) {
				accountFragment.request();
			}
			break;
		case 202:
			if (resultCode == RESULT_OK && accountFragment != null) {
				accountFragment.request();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击更多选项中的全部
	 */
	public View.OnClickListener moreClickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Menu entries act only while the sliding menu is open; otherwise the click is just
			// logged.
			if (getMenu().isOpen) {
				Log.d("tag", "menu is pen>>>>>>>");
				Intent intent;
				switch (v.getId()) {
				case R.id.layout_more1:
					// 通知公告
					Intent intent_user_notic = new Intent(MainActivity.this, CommonNotice.class);
					intent_user_notic.putExtra("notice_type", 1);
					startActivity(intent_user_notic);
					break;
				case R.id.layout_more2:
					// 关于我们
					intent = new Intent(MainActivity.this, AboutusActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_more3:
					// 客服电话
					String phonenum = propertiesUtil.getConfigPropertiesValue("propert.properties", "cst");
					try {
						// Re-reads the value's bytes as UTF-8, since java.util.Properties loads
						// text as ISO-8859-1; if the charset is unsupported the value stays as
						// read.
						phonenum = new String(phonenum.getBytes("ISO-8859-1"), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phonenum));
					startActivity(phoneIntent);
					break;
				case R.id.layout_more4:
					// 密码管理
					Intent pwdIntent = new Intent(MainActivity.this, PasswordManagementActivity.class);
					startActivity(pwdIntent);
					break;
				case R.id.layout_more5:
					// 退出登录
					exitLogin();

					break;
				}

			} else {
				Log.d("tag", "menu is not pen>>>>>>>");
			}
		}
	};

	private void exitLogin() {
		// LinkedHashMap keeps the order phonenum, brand, token in which the parameters are put.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("phonenum", userInfo.getPHONENUM());
		params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
		params.put("token", userInfo.getTOKEN());
		SignatureRequest<CreateShopResponseData> userReq = new SignatureRequest<>("http://203.0.113.10:8280/oblario/user/exitlogin", params,
				CreateShopResponseData.class, new Response.Listener<CreateShopResponseData>() {
					public void onResponse(CreateShopResponseData response) {
						// "00" is the success code; any other code shows the server's message and
						// keeps the user logged in.
						if (!response.getCODE().equals("00")) {
							promptDialog = new PromptDialog.Builder(MainActivity.this);
							promptDialog.setTitle("温馨提示");
							promptDialog.setMessage(response.getMESSAGE());
							promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							promptDialog.create().show();
						} else {
							// On success the stored login is cleared before opening LoginActivity,
							// and finish() drops this screen from the back stack.
							sharePreference.setEntity("app", "LoginResponse", null);
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network failures show the message VolleyErrorHelper builds from the
						// error, and the session is left as it was.
						promptDialog = new PromptDialog.Builder(MainActivity.this);
						promptDialog.setTitle("温馨提示");
						String message = VolleyErrorHelper.getMessage(volleyError);
						promptDialog.setMessage(message);
						promptDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promptDialog.create().show();
					}
				}, this);
		httpHelper.special(userReq);
	}

	private void backAccountFragment() {

		// Reads the intent this activity was started with; only the "financial" extra equal to
		// "financialproduct" opens the conduct tab.
		Intent proper_intent = getIntent();
		try {
			if (!TextUtils.isEmpty(proper_intent.getStringExtra("financial"))) {
				if (proper_intent.getStringExtra("financial").toString().equals("financialproduct")) {
					// 金融产品已被点击
					tabHost.setCurrentTab(2);
					// setCurrentTab fires the tab listener, which already switches to
					// conductFragment via switchContent; this block switches only if lastFragment
					// is not yet conductFragment.
					if (conductFragment != lastFragment) {
						transaction = getSupportFragmentManager().beginTransaction();
						if (conductFragment == null) {
							conductFragment = new ConductFragment();
						}
						if (conductFragment.isAdded()) {
							transaction.hide(lastFragment);
							transaction.show(conductFragment);
						} else {
							transaction.hide(lastFragment);
							transaction.add(R.id.content, conductFragment);
						}
						transaction.commit();
						lastFragment = conductFragment;
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the screen stays on the favourite tab.
			e.printStackTrace();
		}
	}
}
