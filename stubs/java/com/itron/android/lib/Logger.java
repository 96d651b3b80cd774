package com.itron.android.lib;

/**
 * Stand-in for the itron SDKs' logger, as the AC services set it up (they log through android.util.Log;
 * the stand-in SDKs write no log of their own, so the debug flag changes nothing).
 */
public class Logger {

    public static Logger getInstance(Class<?> owner) {
        return new Logger();
    }

    public void setDebug(boolean debug) {
    }
}
