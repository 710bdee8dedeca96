/*
 * Runs after a request returns. On a worker thread it puts the raw reply text into the original
 * message's string list, then on the main thread broadcasts that message so the waiting screen
 * receives it.
 */
package com.mg.core.parse;

import android.os.AsyncTask;

import com.mg.core.net.HttpReturnMessage;
import com.mg.core.net.ThreadMessage;
import com.mg.core.utils.BaseViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步解析返回数据,完成后广播给界面
 */
public class ParseAsyncTask extends AsyncTask<Void, Integer, ThreadMessage> {
	private HttpReturnMessage response;

	public ParseAsyncTask(HttpReturnMessage response) {
		this.response = response;
	}

	@Override
	protected ThreadMessage doInBackground(Void... params) {
		// Reuses the message that started the request, so its code and callback name come back
		// with the reply.
		ThreadMessage msg = response.getThreadMessage();
		List<String> list = new ArrayList<String>();
		// The whole reply is a single element, which is why screens read index 0.
		list.add(response.getResultContent());
		msg.setListString(list);
		return msg;
	}

	@Override
	protected void onPostExecute(ThreadMessage msg) {
		// onPostExecute runs on the UI thread, so the broadcast is sent from there.
		BaseViewUtil.sendBroadCastByMessage(msg);
	}
}
