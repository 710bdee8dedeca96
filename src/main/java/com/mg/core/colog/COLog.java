/*
 * Debug-only wrapper over android.util.Log: every method returns without logging unless
 * BaseViewUtil reported debug mode when the class was loaded.
 */
package com.mg.core.colog;

import android.util.Log;

import com.mg.core.utils.BaseViewUtil;

public class COLog {
	public static final String TAG = "COLog";
	/**
	 * Read once at class load, so changing the debug setting later has no effect on this class.
	 */
	private static final boolean isDebug = BaseViewUtil.getIsDebug();

	public static void d(String tag, String msg) {
		if (!isDebug) {
			return;
		}
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		if (!isDebug) {
			return;
		}
		Log.d(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			msg = checkMsg(msg);
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			msg = checkMsg(msg);
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			msg = checkMsg(msg);
			tr = checkThrowable(tr);
			Log.e(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDebug) {
			msg = checkMsg(msg);
			tr = checkThrowable(tr);
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isDebug) {
			msg = checkMsg(msg);
			tr = checkThrowable(tr);
			Log.i(tag, msg, tr);
		}
	}

	/**
	 * Maps any message that BaseViewUtil.isStrEmpty treats as empty to "", and otherwise returns
	 * it unchanged.
	 */
	public static String checkMsg(String msg) {
		if (BaseViewUtil.isStrEmpty(msg)) {
			return "";
		} else {
			return msg;
		}
	}

	/**
	 * A null throwable becomes a new Throwable with an empty message before it reaches Log.
	 */
	public static Throwable checkThrowable(Throwable tr) {
		if (tr == null)
			return new Throwable("");
		return tr;
	}

}
