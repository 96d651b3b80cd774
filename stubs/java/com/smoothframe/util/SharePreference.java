package com.smoothframe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stand-in for the framework's preferences helper: one SharedPreferences file per file name;
 * entities are kept as Gson JSON, and setting null removes the entry.
 */
public class SharePreference {

    private static final Gson GSON = new Gson();
    private final Context context;

    public SharePreference(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs(String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public <T> T getEntity(String file, String key, Class<T> clazz) {
        String json = prefs(file).getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public void setEntity(String file, String key, Object entity) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (entity == null) {
            editor.remove(key);
        } else {
            editor.putString(key, GSON.toJson(entity));
        }
        editor.commit();
    }

    public String getStringValue(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public void setStringValue(String file, String key, String value) {
        prefs(file).edit().putString(key, value).commit();
    }
}
