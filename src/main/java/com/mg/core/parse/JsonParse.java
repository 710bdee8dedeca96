/*
 * Reads a reply as the error type and returns its message, or an empty string.
 */
package com.mg.core.parse;

import com.mg.core.base.BaseParse;
import com.mg.core.net.HttpService;

/**
 * 业务逻辑校验
 */
public class JsonParse extends BaseParse {

	/**
	 * 返回业务错误信息,没有错误时返回""
	 */
	public String setJsonCheck(String reply) {
		// Malformed JSON parses to null here and so counts as no error.
		HttpService.ErrorDomain error = getJsonObject(reply, HttpService.ErrorDomain.class);
		if (error != null && error.getErrMsg() != null) {
			return error.getErrMsg();
		}
		return "";
	}
}
