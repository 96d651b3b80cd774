package com.brinofen.util;

/**
 * Stand-in for the bank middleware engine's instance settings, read from system properties:
 * "ics.sys.nodeid" (default "01") and the work directory "ics.workdir" (default java.io.tmpdir).
 */
public class HiICSProperty {

    public static String getProperty(String key) {
        return System.getProperty(key, "ics.sys.nodeid".equals(key) ? "01" : null);
    }

    public static String getWorkDir() {
        return System.getProperty("ics.workdir", System.getProperty("java.io.tmpdir"));
    }
}
