/*
 * Constants for the crash intent: its action string and the one package it is sent to.
 */
package com.oblario.mpos.app.library;

/**
 * @ClassName: ErrorIntents
 * @Description: 异常处理
 *
 */
public abstract class ErrorIntents {
    public interface Action {
        final String CRASH = "android.error.action.CRASH";
    }

    public static final String DEFAULT_PACKAGE = "com.htxt.internal.oblario_licai";
}
