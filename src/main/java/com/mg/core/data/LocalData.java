/*
 * Fakes a network reply from a bundled asset: the operate code's name plus ".json" is read from
 * assets and passed to HttpService.receiveResult as a successful result on the calling thread.
 */
package com.mg.core.data;

import com.mg.core.net.HttpEntity;
import com.mg.core.net.HttpReturnMessage;
import com.mg.core.net.HttpService;
import com.mg.core.net.OperateCode;
import com.mg.core.utils.BaseViewUtil;

public class LocalData {

	// 测试使用本地数据
	public static void getDebugJson(HttpEntity httpEntity) {
		// Any failure, such as a missing asset, is swallowed and no result is delivered at all.
		try {
			HttpReturnMessage returnMessage = new HttpReturnMessage();

			returnMessage.setThreadMessage(httpEntity.getThreadMessage());
			OperateCode oper = httpEntity.getThreadMessage().getOperateCode();
			String string = BaseViewUtil.readAssetsFileString(oper.name()
					+ ".json");

			returnMessage.setResultContent(string);
			returnMessage.setSuccess(true);
			HttpService.receiveResult(returnMessage);
		} catch (Exception e) {
		}
	}

}
