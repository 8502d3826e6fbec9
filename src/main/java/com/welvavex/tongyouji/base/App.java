/*
 * Stores the application context in a static field when the process starts; the field is null
 * before onCreate runs.
 */
package com.welvavex.tongyouji.base;

import android.app.Application;
import android.content.Context;

public class App extends Application {

	/** 全局Context, onCreate里赋值 */
	public static Context Appcontext;

	@Override
	public void onCreate() {
		super.onCreate();
		Appcontext = getApplicationContext();
	}
}
