/*
 * Home screen that sets the top bar title, shows its layout, and writes the first string of each
 * reply it receives into the content text view.
 */
package com.mg.core;

import android.widget.TextView;

import com.mg.core.base.BaseActivity;
import com.mg.core.net.ThreadMessage;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
	private TextView tvContent;

	@Override
	protected void initViews() {
		mTopBar.SetTvName(getString(R.string.main_title));
		setContentView(R.layout.main_activity);
		tvContent = findViewById(R.id.tvContent);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void receiveRequest(ThreadMessage msg) {
		// Hidden before the empty check, so a failed request still clears the spinner.
		hideProgressDialog();
		//请求失败时没有返回内容
		if (!msg.getListString().isEmpty()) {
			tvContent.setText(msg.getListString().get(0));
		}
	}
}
