package com.oblario.mpos.app;

import android.app.Application;

/**
 * 应用基类，MposApplication 继承它。
 */
public class MyApplication extends Application {
}
