/*
 * Turns a message's string list into the request entity's parameters, pairing neighbouring items.
 */
package com.mg.core.net.send;

import com.mg.core.net.HttpEntity;
import com.mg.core.net.ThreadMessage;

import java.util.List;

/**
 * 组装将要发送的数据
 */
public class SendService {

	/**
	 * listString 依次为 参数名,参数值,参数名,参数值…
	 */
	public static HttpEntity operateSendData(ThreadMessage msg) {
		HttpEntity httpEntity = new HttpEntity(msg);
		List<String> list = msg.getListString();
		// The i + 1 bound skips an unpaired last item: ["a","1","b"] yields only a=1, and an empty
		// list gives an entity with no parameters.
		for (int i = 0; i + 1 < list.size(); i += 2) {
			httpEntity.addParam(list.get(i), list.get(i + 1));
		}
		return httpEntity;
	}
}
