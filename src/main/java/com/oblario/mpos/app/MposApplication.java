/*
 * Holds process-wide app state and reads and writes two SharedPreferences files: "global" keeps
 * keys, the paired Bluetooth address, POS id and type, update-ignore settings and one
 * Gson-serialized WorkkeyData record, while "login" keeps a comma-joined list of user ids and a
 * login flag. Each accessor opens the file again and each setter calls commit, which writes to
 * disk before returning, so the next read sees the value. The PIN and MAC keys are stored as hex
 * ciphertext and decrypted on every read with the master key from getMKey, so saveMKey and saveKey
 * must both have run before getPinKey or getMacKey. The work-key methods share a single JSON
 * record that belongs to one POS id at a time.
 */
package com.oblario.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblario.mpos.bean.WorkkeyData;
import com.oblario.mpos.util.DUKPK2009_CBC;
import com.oblario.mpos.util.RSASignature;
import com.oblario.mpos.util.ServerAddress;

import java.util.LinkedList;
import java.util.List;

public class MposApplication extends MyApplication {
	public static boolean isBuy = false;
	/**
	 * Filled by addActivity and walked by exit; nothing here ever removes entries.
	 */
	public List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * Assigned in onCreate, so it points at the platform-created application object once startup
	 * has run.
	 */
	private static MposApplication instance;

	public static  MposApplication mContext = null;
	public static Bitmap mSign;

	@Override
	public void onCreate() {
		super.onCreate();
		// mContext and instance end up as the same object, giving static code two routes to this
		// application.
		mContext = (MposApplication) this;
		instance = this;
		ServerAddress.load(this);
	}

	/**
	 * Reads the hex string under "pinKey", turns it into bytes, decrypts them with triple DES
	 * using the master key from getMKey, and returns the plain bytes as hex; each call repeats the
	 * RSA and DES work.
	 */
	public String getPinKey() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String enPin = sharepref.getString("pinKey", "");
		Log.d("TAG", "pinKey:----------------------》");

		byte[] hexToBinEnPin = DUKPK2009_CBC.parseHexStr2Byte(enPin);
		byte[] dePin = DUKPK2009_CBC.TriDesDecryption(getMKey(), hexToBinEnPin);

		return DUKPK2009_CBC.parseByte2HexStr(dePin);

	}

	/**
	 * The master key is kept RSA-encrypted under "mKey"; it is decrypted here and the hex result
	 * is parsed into raw bytes for the triple DES calls in getPinKey and getMacKey.
	 */
	public byte[] getMKey() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String mKey = sharepref.getString("mKey", "");

		String m = "";
		try {
			m = RSASignature.decrypt(
					mKey,
					"RSA_PRIVATE_KEY_PLACEHOLDER");
		} catch (Exception e) {
			// On a decryption failure the exception is only printed and m stays empty, so the
			// caller still gets whatever parsing an empty string yields, with no error.
			e.printStackTrace();
		}

		byte[] hexToBinM = DUKPK2009_CBC.parseHexStr2Byte(m);

		return hexToBinM;
	}

	public void setIgnoreVersion(String ignore) {
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = share.edit();
		edit.putString("ignoreVersion", ignore);
		edit.commit();
	}

	public String getIgnoreVersion() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String s = sharepref.getString("ignoreVersion", "");
		return s;
	}

	public void setIgnore(boolean ignore) {
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = share.edit();
		edit.putBoolean("ignore", ignore);
		edit.commit();
	}

	public boolean isIgnore() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		boolean b = sharepref.getBoolean("ignore", false);
		return b;
	}

	// 返回绑定成功的蓝牙地址
	public String getMatchedBlueAdd() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String s = sharepref.getString("blueaddress", "");
		return s;
	}

	public void setMatchedBlueAdd(String add) {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = sharepref.edit();
		edit.putString("blueaddress", add);
		edit.commit();

	}

	public String getPosID() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String s = sharepref.getString("posid", "");
		return s;
	}

	public void setPosID(String id) {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = sharepref.edit();
		edit.putString("posid", id);
		edit.commit();

	}

	// 清除工作密钥
	public void cleanWorkKey() {
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = share.edit();
		edit.putString("workkeydata", "");
		edit.commit();
	}

	/**
	 * Gson returns null for the empty default string, so a device with no stored record always
	 * reports that an update is needed. Otherwise an update is needed when either the POS id or
	 * the day differs, e.g. stored ids "P1" and day "D1" checked against "P1" and "D2" gives true.
	 */
	public boolean needUpdateWorkKey(String pos_id, String date) {

		// 获得已经存储了的
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String workseed = share.getString("workkeydata", "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		WorkkeyData wd = gson.fromJson(workseed, WorkkeyData.class);
		if (wd == null) {
			return true;
		}
		return !wd.getPosid().equals(pos_id) || !wd.getUpateDay().equals(date);

	}

	// 写入
	public void UpdateWorkKeyData(String pos_id, String date, int batchnum) {
		// 获得已经存储了的
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String workseed = share.getString("workkeydata", "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		WorkkeyData wd = gson.fromJson(workseed, WorkkeyData.class);
		if (wd == null) {
			wd = new WorkkeyData();
			wd.setPosid(pos_id);
			wd.setUpateDay(date);
			wd.setBatchNum(batchnum);
			// 刚更新需要置为1
			wd.setAuditNum(1);

		} else {
			// 刚更新需要置为1
			wd.setPosid(pos_id);
			wd.setUpateDay(date);
			wd.setBatchNum(batchnum);
			wd.setAuditNum(1);

		}

		String jsonStr = gson.toJson(wd);
		Editor editor = share.edit();
		editor.putString("workkeydata", jsonStr);
		editor.commit();
	}

	/**
	 * Never returns null: a missing record or one stored for another POS id gives a fresh, empty
	 * WorkkeyData instead.
	 */
	public WorkkeyData getWorkKeyData(String pos_id) {

		// 获得已经存储了的
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String workseed = share.getString("workkeydata", "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		WorkkeyData wd = gson.fromJson(workseed, WorkkeyData.class);
		if (wd == null) {
			return new WorkkeyData();
		} else {
			if (wd.getPosid().equals(pos_id)) {
				return wd;
			} else {
				return new WorkkeyData();
			}
		}

	}

	// 写入
	public void setAuditNum(String pos_id, int auditNum) {

		// 获得已经存储了的
		SharedPreferences share = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String workseed = share.getString("workkeydata", "");
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.create();
		WorkkeyData wd = gson.fromJson(workseed, WorkkeyData.class);
		if (wd != null && wd.getPosid().equals(pos_id)) {
			wd.setAuditNum(auditNum);
			String jsonStr = gson.toJson(wd);
			Editor editor = share.edit();
			editor.putString("workkeydata", jsonStr);
			editor.commit();
		}

	}

	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string rather than null when the package lookup fails.
			return "";
		}

	}

	public int getVersionCode() {
		// Stays 1 if the package lookup throws.
		int versionCode = 1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public String[] getUserNames() {
		SharedPreferences sharepref = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);
		String names = sharepref.getString("userids", "");
		// Returns null, not an empty array, when no ids are stored, so callers must check for
		// null.
		return !names.equals("") ? names.split(",") : null;
	}

	/**
	 * Moves id to the front. For example, "a,b,c" plus "b" becomes ",a,c,", then "a,c", and finally
	 * "b,a,c".
	 */
	public void addUserName(String id) {
		SharedPreferences sharepref = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);
		String names = sharepref.getString("userids", "");
		if (!names.equals("")) {
			// Wrapping both the list and the id in commas makes only whole entries match: for
			// "ab,c", the id "a" searches for ",a," in ",ab,c," and finds nothing.
			if (("," + names + ",").contains("," + id + ",")) {
				// Removing the whole entry from the list wrapped in commas leaves a stray comma at
				// either end. The following steps remove these.
				names = ("," + names + ",").replace("," + id + ",", ",");
				if (names.startsWith(",")) {
					names = names.replaceFirst(",", "");
				}
				if (names.endsWith(",")) {
					names = names.substring(0, names.length() - 1);
				}
			}

			// An id that was not in the list is just put in front, e.g. "a,c" plus "d" gives
			// "d,a,c".
			String newNames = id + "," + names;
			Editor edit = sharepref.edit();
			edit.putString("userids", newNames);
			edit.commit();

		} else {
			Editor edit = sharepref.edit();
			// The first id is stored on its own with no commas, matching the format that
			// getUserNames splits.
			edit.putString("userids", id);
			edit.commit();
		}

	}

	/**
	 * Returns the list after removal, or null when it becomes empty; e.g. "a,b" minus "a" goes
	 * ",a,b," to ",b," to "b" and returns ["b"]. With a null name the stored list is returned
	 * split but not rewritten, and an empty stored list gives null. A name not in the list leaves
	 * the string as it was, but it is still written back.
	 */
	public String[] deleteUserName(String name) {

		String[] result = null;

		SharedPreferences sharepref = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);
		String names = sharepref.getString("userids", "");
		if (!names.equals("")) {
			result = names.split(",");
			if (name != null) {
				if (("," + names + ",").contains("," + name + ",")) {
					names = ("," + names + ",").replace("," + name + ",", ",");
					if (names.startsWith(",")) {
						names = names.replaceFirst(",", "");
					}
					if (names.endsWith(",")) {
						names = names.substring(0, names.length() - 1);
					}
				}

				Editor edit = sharepref.edit();
				edit.putString("userids", names);
				edit.commit();

				result = names.equals("") ? null : names.split(",");
			}

		}

		return result;

	}

	public void setLoginStatus(boolean flag) {
		SharedPreferences sharepref = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);

		Editor edit = sharepref.edit();
		edit.putBoolean("loginstatus", flag);
		edit.commit();

	}

	public boolean getLoginStatus() {
		SharedPreferences sharepref = getSharedPreferences("login",
				Context.MODE_MULTI_PROCESS);

		boolean s = sharepref.getBoolean("loginstatus", false);
		return s;

	}

	/**
	 * Works like getPinKey but decrypts the value under "macKey".
	 */
	public String getMacKey() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String enMac = sharepref.getString("macKey", "");

		Log.e("tag", "缓存");
		byte[] hexToBinMacPin = DUKPK2009_CBC.parseHexStr2Byte(enMac);

		byte[] deMac = DUKPK2009_CBC.TriDesDecryption(getMKey(),
				hexToBinMacPin);

		return DUKPK2009_CBC.parseByte2HexStr(deMac);

	}

	/**
	 * Both values are stored as given; the getters expect hex strings encrypted with the master
	 * key, since they parse and decrypt them on each read.
	 */
	public void saveKey(String pinKey, String macKey) {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = sharepref.edit();
		edit.putString("pinKey", pinKey);
		edit.putString("macKey", macKey);
		edit.commit();

	}

	/**
	 * Expects the RSA-encrypted form that getMKey decrypts, not the raw key.
	 */
	public void saveMKey(String mKey) {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = sharepref.edit();
		edit.putString("mKey", mKey);
		edit.commit();

	}

	public void setPosType(String str) {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		Editor edit = sharepref.edit();
		edit.putString("posType", str);
		edit.commit();
	}

	public String getPosType() {
		SharedPreferences sharepref = getSharedPreferences("global",
				Context.MODE_MULTI_PROCESS);
		String s = sharepref.getString("posType", "");
		return s;
	}

	public static MposApplication getInstance() {
		if (instance == null) {
			instance = new MposApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * With one activity it finishes it and ends the process. Otherwise it finishes every non-null
	 * entry before the last one and then calls System.exit, which ends the process with the
	 * remaining activity in it. An empty list skips the loop, since 0 < -1 is false, and exits
	 * directly. Any exception is only printed.
	 */
	public void exit() {

		Log.d("main", " 结束所有界面~~~~~~" + activityList.size());
		try {
			if (activityList.size() == 1) {
				activityList.get(0).finish();
				System.exit(0);
			} else {
				for (int i = 0; i < activityList.size() - 1; i++) {
					Log.d("main", " for循环~~~~~~");
					if (activityList.get(i) != null) {
						activityList.get(i).finish();
						Log.d("main", " for循环 finish~~~~~~");
					}
				}
				System.exit(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
