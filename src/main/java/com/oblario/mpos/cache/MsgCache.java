/*
 * Keeps an in-memory message list per phone number, backed by a MsgDBHelper table that the read
 * paths open lazily. Each read rebuilds allMsgInfoList from the table and purges rows older than
 * 90 days as it goes. getUnreadMsgList then keeps only the entries whose isSelect is false.
 * Inserts, updates and deletes go straight to the table, and clean drops the lists and closes the
 * helper.
 */
package com.oblario.mpos.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.oblario.mpos.bean.MsgResponseRECData;
import com.smoothframe.helper.MsgDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 消息缓存类
 */
public class MsgCache {
	private static final String THIS_FILE = "TAG";
	private Context mContext;
	// 新闻标题列表
	private List<MsgResponseRECData> allMsgInfoList;
	/**
	 * Assigned only in getUnreadMsgList. Because setAllNewsInfoMsgList clears it, that method
	 * throws NullPointerException until getUnreadMsgList has run.
	 */
	private List<MsgResponseRECData> unreadMsgInfoList;
	// 新闻数据库处理类
	private MsgDBHelper dbHelper;

	private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

	public MsgCache(Context context) {
		mContext = context;
	}

	public List<MsgResponseRECData> getAllMsgInfoList(String phoneNum) {
		this.initMsgInfoList(phoneNum);
		return allMsgInfoList;
	}

	public void setAllNewsInfoList(List<MsgResponseRECData> msgList) {
		allMsgInfoList = msgList;
	}

	/**
	 * Replaces the in-memory list with the items of msgList and empties the unread list without
	 * refilling it. It then deletes the delMsgList rows from the table.
	 */
	public void setAllNewsInfoMsgList(List<MsgResponseRECData> msgList,List<MsgResponseRECData> delMsgList,String phoneNum){
		allMsgInfoList.clear();
		unreadMsgInfoList.clear();
		for (MsgResponseRECData newsinfo : msgList) {
			allMsgInfoList.add(newsinfo);
		}
		deleteDBMsgInfo(delMsgList, phoneNum);
	}
	
	/**
	 * Deletes only once dbHelper exists; before any read or createTable call it does nothing.
	 */
	public void deleteDBMsgInfo(List<MsgResponseRECData> msgList, String phoneNum) {
		if (dbHelper != null) {
			// 删除数据库中的新闻
			for (MsgResponseRECData newsinfo : msgList) {
				dbHelper.deleteMessage(newsinfo, phoneNum);
			}
		}
	}
	
	public void deleteDBMsgInfo(MsgResponseRECData msg, String phoneNum) {
		if (dbHelper != null) {
			// 删除数据库中的新闻
			dbHelper.deleteMessage(msg, phoneNum);
		}
	}

	/***
	 * 获得未读消息列表
	 * 
	 * @param phoneNum
	 * @return
	 */
	public List<MsgResponseRECData> getUnreadMsgList(String phoneNum) {
		// Exceptions are only printed. If one is thrown before the new list is assigned, the list
		// from the previous call, or null, is returned.
		try {
			createTable(phoneNum);
			initMsgInfoList(phoneNum);
			unreadMsgInfoList = new ArrayList<MsgResponseRECData>();
			unreadMsgInfoList.clear();
			if (allMsgInfoList != null) {
				for (MsgResponseRECData newsInfo : allMsgInfoList) {
					if (!newsInfo.isSelect()) {
						unreadMsgInfoList.add(newsInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unreadMsgInfoList;
	}

	/**
	 * 根据该新闻的ID，在数据库中更新该新闻的已读状态
	 * 
	 * @param newsinfo
	 */
	public void updateNewsState(MsgResponseRECData newsinfo, String phoneNum) {
		if (dbHelper != null) {
			dbHelper.updateMessage(newsinfo, newsinfo.getMESSID(), phoneNum);
		} else {
			dbHelper = new MsgDBHelper(mContext);

			dbHelper.updateMessage(newsinfo, newsinfo.getMESSID(), phoneNum);
		}
	}

	/**
	 * 添加新的消息到数据库中
	 * 
	 * @param newsInfo
	 * @param phoneNum
	 */
	public void addNewsInfo(MsgResponseRECData newsInfo, String phoneNum) {
		try {
			// With no helper yet, the message is silently not stored, so a read, createTable or
			// updateNewsState must come first.
			if (dbHelper != null) {
				dbHelper.insertMessage(newsInfo, phoneNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(THIS_FILE, String.valueOf(e.getMessage()));
		}
	}

	public void addDbNewsInfo(Cursor c, String phoneNum) {
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					while (!c.isAfterLast()) {
						ContentValues args = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(c, args);
						MsgResponseRECData newsInfo = createFromContentValue(args);
						if (allMsgInfoList != null) {
							if (isNewsExpired(newsInfo.getMESSDATE())) {
								if (dbHelper != null) {
									// Expired rows are removed from the table by id, not just left
									// out of this list.
									dbHelper.deleteMessage(newsInfo.getMESSID(), phoneNum);
								}
							} else {
								allMsgInfoList.add(newsInfo);
							}
						}
						c.moveToNext();
					}

				}
			} catch (Exception e) {
				Log.e(THIS_FILE, "Something went wrong while retrieving the message", e);
			} finally {
				// The cursor is closed even after an error, and rows read before the error stay in
				// the list.
				c.close();
			}
		}
	}

	private void initMsgInfoList(String phoneNum) {

		allMsgInfoList = new ArrayList<MsgResponseRECData>();
		if (dbHelper == null) {
			dbHelper = new MsgDBHelper(mContext);
			// 读取数据库中新闻
			Cursor cursor = dbHelper.queryAllMessage(phoneNum);

			addDbNewsInfo(cursor, phoneNum);
		} else {
			// 读取数据库中新闻

			Cursor cursor = dbHelper.queryAllMessage(phoneNum);
			addDbNewsInfo(cursor, phoneNum);
		}
	}

	public void createTable(String phoneNum) {
		if (dbHelper == null) {
			dbHelper = new MsgDBHelper(mContext);
			dbHelper.createTable(phoneNum);

		} else {
			Log.d(THIS_FILE, "数据库表不存在.....开始创建表........");

			dbHelper.createTable(phoneNum);
		}
	}

	private MsgResponseRECData createFromContentValue(ContentValues args) {
		MsgResponseRECData newsInfo = new MsgResponseRECData();
		newsInfo.setIsSelect(args.getAsBoolean("isSelect"));
		newsInfo.setMESSID(args.getAsString("messid"));
		newsInfo.setMESSTITLE(args.getAsString("messtitle"));
		newsInfo.setMESS(args.getAsString("mess"));
		newsInfo.setMESSDATE(args.getAsString("messdate"));
		return newsInfo;
	}

	/***
	 * 判断消息是否过期（超过90天）
	 * 
	 * @param strDate
	 * @return true 消息过期; false 消息未过期
	 */
	private boolean isNewsExpired(String strDate) {
		boolean ret = false;
		Date msgDate = new Date();
		Date curDate = new Date();
		// A null date, or one that fails to parse, leaves msgDate at the current time, so such
		// messages never expire.
		if (strDate != null) {
			try {
				// Only the first 8 characters are parsed, so a value with a time part after
				// yyyyMMdd parses to midnight of that day.
				msgDate = df.parse(strDate.substring(0, Math.min(8, strDate.length())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(curDate);
		cal.add(Calendar.DATE, -90);
		Date expiredDate = cal.getTime();
		// Example: a message dated exactly 90 days ago parses to that day's midnight, which is
		// earlier than now minus 90 days, so it counts as expired. One dated 89 days ago does not.
		if (expiredDate.getTime() > msgDate.getTime()) {
			ret = true;
		}
		return ret;
	}

	public void clean() {
		allMsgInfoList = null;
		unreadMsgInfoList = null;
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
