/*
 * Application class that keeps itself and its Context in static fields at creation and starts the
 * background HTTP service once per process, so later code can reach a Context without passing one
 * around.
 */
package com.mg.core.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mg.core.net.HttpService;

/**
 * 应用入口,保存全局Context并启动后台请求服务
 */
public class BaseApp extends Application {
	public static Context AppContext;//全局Context
	private static BaseApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContext = this;
		// Started here rather than from an activity, so the service is running before any screen
		// sends a request.
		startService(new Intent(this, HttpService.class));
	}

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * 退出应用:关闭当前界面并结束进程
	 */
	public void exit() {
		if (BaseActivity.currentActivity != null) {
			BaseActivity.currentActivity.finish();
		}
		// Killing the process also ends the service started in onCreate.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
