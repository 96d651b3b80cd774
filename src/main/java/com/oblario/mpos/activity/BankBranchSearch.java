/*
 * Lists bank branches for a province, city and bank passed in by the caller, and lets the user
 * narrow the list by keyword. request() sends the three codes, the current keyword and the login
 * credentials to a branch-list endpoint. On CODE "00" the returned records fill mDataList, which
 * SimpleAdapterB renders by branch name. The first request runs from initView with an empty
 * keyword, and each search-button press repeats it with the typed text. Tapping a row returns that
 * BrankBankData to the caller under KEY_SELECT_DATA with RESULT_OK and closes the screen.
 */
package com.oblario.mpos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblario.mpos.R;
import com.oblario.mpos.app.activity.BaseActivity;
import com.oblario.mpos.bean.BranchBankNameList;
import com.oblario.mpos.bean.BrankBankData;
import com.oblario.mpos.bean.LoginResponseData;
import com.oblario.mpos.net.SignatureRequest;
import com.oblario.mpos.view.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * 开户支行搜索查询
 */
public class BankBranchSearch extends BaseActivity
{
	/**
	 * Intent keys: the caller supplies the three codes, and the chosen branch goes back under
	 * KEY_SELECT_DATA.
	 */
	public static final String KEY_SELECT_DATA = "select_data";
	public static final String KEY_PROVINCE_CODE = "province_code";
	public static final String KEY_CITY_CODE = "city_code";
	public static final String KEY_BANK_CODE = "bank_code";

	private ImageView back;
	//显示搜索框
	private SearchView mBankSearch = null;
	//搜索按钮
	private Button mSearch;
	//用于显示搜索 后的数据
	private ListView mlist;
	private TextView mNotice = null;

	/**
	 * Filter codes read once from the launching intent and sent unchanged with every request.
	 */
	private String mProvinceCode = null;
	private String mCityCode = null;
	private String mBankCode = null;

	/**
	 * Backing list shared by the response handler, the adapter and the row click handler.
	 */
	private ArrayList<BrankBankData> mDataList = new ArrayList<BrankBankData>();
	private LayoutInflater mInflater = null;
	private SimpleAdapterB mSimpleAdapter = null;
	/**
	 * Keyword sent with each request; it stays empty until the first search, which makes the first
	 * load unfiltered.
	 */
	private String query = "";
	private LoginResponseData responseData;
	private int requestId;
	private PromptDialog.Builder promptDialog;

	@Override
	protected void getMessage(Message msg)
	{

	}

	@Override
	protected int getLayoutId() {
		return R.layout.bank_branch;
	}

	@Override
	protected void initView()
    {
		((TextView) findViewById(R.id.title_title)).setText("开户支行");
		mBankSearch = (SearchView) findViewById(R.id.search);
		mSearch = (Button) findViewById(R.id.search_btn);
		mlist = (ListView) findViewById(R.id.brank_list);
		//获取数据
		mProvinceCode = getIntent().getStringExtra(KEY_PROVINCE_CODE).toString();
		mCityCode = getIntent().getStringExtra(KEY_CITY_CODE).toString();
		mBankCode = getIntent().getStringExtra(KEY_BANK_CODE).toString();
		back = (ImageView) findViewById(R.id.title_iv_back);

		// Initial load with an empty keyword, issued as soon as the views are found.
		request();
	}


	//设置点击等状态
	@Override
	protected void initData()
	{
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)

			{
				// Empty text is refused with a dialog, so only the first load runs without a
				// keyword.
				query = mBankSearch.getQuery().toString();
				if(!query.equals("") && query != null){
					request();
					// Dropping the adapter makes the next setupList call attach a new one instead
					// of only notifying the old one.
					mSimpleAdapter = null;

				}else{
					promptDialog = new PromptDialog.Builder(BankBranchSearch.this);
					promptDialog.setTitle("提示");
					promptDialog.setMessage("搜索关键字不可以为空");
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

	//支行请求接口
	@Override
	protected void request()
	{

		responseData = sharePreference.getEntity("app", "LoginResponse", LoginResponseData.class);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenum", responseData.getPHONENUM());
		// Brand is read from the propert.properties config rather than taken from the login
		// record.
		params.put("brand", propertiesUtil.getConfigPropertiesValue("propert.properties", "brand"));
		params.put("provcd", mProvinceCode);
		params.put("citycd", mCityCode);
		params.put("bnkcd", mBankCode);
		params.put("keyword", query);
		params.put("token", responseData.getTOKEN());
		String url = "http://203.0.113.10:8280/oblario/user/querylbnklist";
		//打印请求地址
		Log.e("tag","已添加银行开户支行查询"+url);

		SignatureRequest request = new SignatureRequest<BranchBankNameList>(url,params, BranchBankNameList.class,
				new Response.Listener<BranchBankNameList>() {
					@Override
					public void onResponse(BranchBankNameList branchBankNameListDate) {
							if (branchBankNameListDate !=null){

								if(branchBankNameListDate.getCODE().equals("00")){
									try {
										// With an empty keyword the records are appended to the
										// list; with a keyword the list is cleared and refilled
										// below, so search results replace what was shown before.
										mDataList.addAll(Arrays.asList(branchBankNameListDate.getREC()));
										setupList(mDataList);
										if(!"".equals(query)){
											mDataList.clear();
											mDataList.addAll(Arrays.asList(branchBankNameListDate.getREC()));
											setupList(mDataList);
											Log.e("tag", "刷新》》》》》》");
										}
									} catch (Exception e) {
										// Reached, for example, when getREC() returns null, since
										// Arrays.asList then throws; the list is emptied and a "no
										// branch found" toast is shown.
										e.printStackTrace();
										mDataList.clear();
										setupList(mDataList);
										BankBranchSearch.this.showToast("未查询到相关支行");
									}


									// Set again after each successful response; it reads mDataList
									// at tap time, so it always reflects the latest results.
									mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// A position beyond the list end finishes without
											// calling setResult, so the caller gets the default
											// RESULT_CANCELED.
											if(mDataList != null && mDataList.size() > position){
												Intent intent = new Intent();
												intent.putExtra(KEY_SELECT_DATA, (Serializable)mDataList.get(position));
												setResult(RESULT_OK, intent);
											}
											finish();

										}
									});

								}else {
									// A non-"00" code leaves the current list as it is and shows
									// the server's message.
									BankBranchSearch.this.showToast(branchBankNameListDate.getMESSAGE());
								}

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}, BankBranchSearch.this);

		httpHelper.special(request);

	}


	/**为搜索到的结果创建适配器  用于显示支行名称
	 */
	private void setupList(ArrayList<BrankBankData> datas) {
		// The first call creates and attaches the adapter, which draws the current data; later
		// calls only signal that mDataList has changed.
		if (mSimpleAdapter == null) {
			mSimpleAdapter = new SimpleAdapterB();
	        mlist.setAdapter(mSimpleAdapter);
			//打印输出测试
			Log.e("tag", "设置》》》》》》");
		} else {
		    mSimpleAdapter.notifyDataSetChanged();
		}
	}

	private class SimpleAdapterB extends BaseAdapter
    {
        @Override
        public int getCount() {
			//打印测试长度
			Log.e("tag",mDataList.size()+ "长度》》》》》》");

			// The count comes straight from mDataList, so additions and clears show up on the next
			// notify.
			return mDataList!=null?mDataList.size():0;
        }

        @Override
		public Object getItem(int position)
		{
			return mDataList!=null?mDataList.get(position):null;
		}

        @Override
        public long getItemId(int position)
		{
			return position;
		}

        @Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			View mView = convertView;

			// Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
			// only when no old view is passed in.
			if (convertView == null) {
				mView = LayoutInflater.from(BankBranchSearch.this).inflate(R.layout.simple_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.mText = (TextView) mView.findViewById(R.id.text);
				mView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) mView.getTag();
			}

			// Each row shows only the branch name from getLBNKNM().
			viewHolder.mText.setText(mDataList.get(position).getLBNKNM());

			return mView;
		}

		private class ViewHolder {
			public TextView mText;
		}
	}
}
