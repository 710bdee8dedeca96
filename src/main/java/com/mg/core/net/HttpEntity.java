/*
 * Request description passed to HttpAsyncTask: target URL, HTTP method and parameters, plus the
 * ThreadMessage that travels back in the result.
 */
package com.mg.core.net;

import com.mg.core.utils.BaseViewUtil;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 网络请求参数结构体
 * 
 */
public class HttpEntity {
	public static final String Cookie = "Cookie";
	public static final String PostBodyJsonData = "PostBodyJsonData";
	public enum HttpType {
		GET, POST, POSTBODY
	};

	public HttpEntity() {

	}

	/**
	 * Builds the URL from the base URL returned by getInterfaceUitls plus the operate code's
	 * resource string; a type string of "POST" or "GET" selects that method, and any other value
	 * selects POSTBODY.
	 */
	public HttpEntity(ThreadMessage threadMessage) {
		String baseUrl = BaseViewUtil.getInterfaceUitls("getBaseUrl");
		this.url = baseUrl + threadMessage.getOperateCode().getResString();
		this.threadMessage = threadMessage;
		if (threadMessage.getHttpType().equals("POST")) {
			this.httpType = HttpType.POST;
		} else if (threadMessage.getHttpType().equals("GET")) {
			this.httpType = HttpType.GET;
		} else {
			this.httpType = HttpType.POSTBODY;
		}
	}

	private ThreadMessage threadMessage;

	private HttpType httpType;

	private String url;

	/**
	 * Compares keys by reference, so the same name can be stored more than once.
	 */
	private IdentityHashMap<String, String> paramMap = new IdentityHashMap<String, String>();

	public ThreadMessage getThreadMessage() {
		return threadMessage;
	}

	public void setThreadMessage(ThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	public HttpType getHttpType() {
		return httpType;
	}

	public void setHttpType(HttpType httpType) {
		this.httpType = httpType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(IdentityHashMap<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	public void addParam(String key, String value) {
		// A fresh String for each call keeps every addition as its own entry; adding "id" twice
		// gives two pairs.
		String keyStr = new String(key);
		paramMap.put(keyStr, value);
	}

}
