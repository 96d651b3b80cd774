/*
 * Counts app launches in the private preferences "guide" under "openCount". Call markOpenApp on
 * each launch before isFirstOpen, which then holds only for the first launch.
 */
package com.oblario.mpos.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录应用打开次数，用来判断是否第一次打开（显示引导页）。
 */
public class GuildUtil {
    private SharedPreferences sp;

    public GuildUtil(Context context) {
        sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    /**
     * 打开次数加一
     */
    public void markOpenApp() {
        sp.edit().putInt("openCount", sp.getInt("openCount", 0) + 1).commit();
    }

    /**
     * 只有第一次打开（已记下本次打开）时为 true
     */
    public boolean isFirstOpen() {
        // A count of 0, before any mark, also reads as a first open.
        return sp.getInt("openCount", 0) <= 1;
    }
}
