package com.oblario.mpos.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The address setting: key "server_host" of assets/propert.properties names the machine that
 * stands for every server host the code names (203.0.113.x). The URL literals stay; each request
 * passes its address through resolve() where it is made.
 */
public class ServerAddress {

    private static String host = "127.0.0.1";

    public static void load(Context context) {
        try {
            InputStream in = context.getAssets().open("propert.properties");
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            host = properties.getProperty("server_host", host).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String resolve(String url) {
        return url == null ? null : url.replaceFirst("203\\.0\\.113\\.\\d+", host);
    }
}
