/*
 * Base for the app's activities: each installs a crash handler bound to itself and joins the
 * application's activity list, which it leaves again on destroy.
 */
package com.oblario.mpos.app.activity;

import com.oblario.mpos.app.MposApplication;
import com.oblario.mpos.app.handler.UncaughtExceptionHandler;

import java.util.Collections;

/**
 * 
 * 所有Activity的父类
 * 提供异常捕获
 *
 */
public abstract class BaseActivity extends com.smoothframe.base.BaseActivity {

	@Override
	protected void initException() {
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
		MposApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAll with a singleton drops every occurrence of this activity, so a repeated add is
		// cleared too.
		MposApplication.getInstance().activityList.removeAll(Collections.singleton(this));
	}
	
	
}
