package com.itron.android.lib;

/**
 * Stand-in for the itron SDKs' logger, as the AC services set it up (they log through android.util.Log).
 */
public class Logger {

    private boolean debug;

    public static Logger getInstance(Class<?> owner) {
        return new Logger();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
