/*
 * Reads this app's version from the package manager for the crash report's APPVER value.
 */
package com.oblario.mpos.app.library;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 异常工具类
 *
 */
public class ErrorUtil {
    private final Context myContext;

    public ErrorUtil(Context context) {
        myContext = context;
    }

    /**
     * @Title: getVersionName
     * @Description: 获取版本信息
     * @return 版本名和版本号，失败时为空串
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = myContext.getPackageManager().getPackageInfo(
                    myContext.getPackageName(), 0);
            // Joins name and code, e.g. versionName 2.1 with versionCode 21 gives "2.1 (21)"; any
            // exception leaves the empty string.
            versionName = packageInfo.versionName + " ("
                    + packageInfo.versionCode + ")";
        }
        catch (Exception e) {
            // ignore, return empty string
        }
        return versionName;
    }

}
