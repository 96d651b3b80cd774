package com.oblario.mpos.app.library;

/**
 * @ClassName: ErrorKeys
 * @Description: 崩溃信息格式
 *
 */
public interface ErrorKeys {
    public static final String STACKTRACE = "htxt.stacktrace";
}
