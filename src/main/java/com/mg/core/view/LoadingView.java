/*
 * Wraps a progress dialog with a fixed message that can be shown and dismissed.
 */
package com.mg.core.view;

import android.app.ProgressDialog;

import com.mg.core.base.BaseActivity;

/**
 * 加载框,显示在当前的activity上
 */
public class LoadingView {
	private ProgressDialog dialog;

	public LoadingView(String message) {
		// The dialog belongs to the activity that is current when this object is built, not when
		// show is called.
		dialog = new ProgressDialog(BaseActivity.currentActivity);
		dialog.setMessage(message);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
