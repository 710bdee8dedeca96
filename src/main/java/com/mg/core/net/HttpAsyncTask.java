/*
 * Runs one HTTP request on a background thread and hands the filled HttpReturnMessage to
 * HttpService.receiveResult on the main thread. doInBackground reads the first HttpEntity and
 * dispatches on its type to getContent (GET over HttpURLConnection), postContent (form POST) or
 * postBody (JSON POST), the last two on a fresh Apache client created per call. Each branch
 * records the body, a success flag or an exception in the message it is given and returns it.
 * Every request sends the cookie string kept in shared preferences, and a successful POST replaces
 * that string through getCookie.
 */
package com.mg.core.net;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mg.core.utils.BaseViewUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * AsyncTask网络请求类，独立线程。 包括Get， Post.
 * 
 */
public class HttpAsyncTask extends AsyncTask<HttpEntity, Integer, HttpReturnMessage> {
	/**
	 * Result content reported when a 200 or 204 response carries no entity or an empty one.
	 */
	public static final String SUCCESS = "{\"success\":true}";

	@Override
	protected HttpReturnMessage doInBackground(HttpEntity... params) {
		HttpReturnMessage httpReturnMessage = new HttpReturnMessage();
		// With no entity the result holds only a NullPointerException; success stays false and no
		// thread message is attached.
		if (params == null || params.length == 0) {
			httpReturnMessage.setResultException(new NullPointerException());
			return httpReturnMessage;
		}
		// Only the first entity is used; any further ones are ignored.
		HttpEntity httpEntity = params[0];
		httpReturnMessage.setThreadMessage(httpEntity.getThreadMessage());
		// A mutable buffer so that getContent can append the query string to the base URL.
		StringBuffer urlBuf = new StringBuffer(httpEntity.getUrl());
		Map<String, String> paramMap = httpEntity.getParamMap();
		
		switch (httpEntity.getHttpType()) {
		case GET:
			// Each branch replaces the message. When no response arrives, the message carries the
			// exception instead.
			httpReturnMessage = getContent(httpReturnMessage, urlBuf, paramMap);
			break;
		case POST:
			httpReturnMessage = postContent(httpReturnMessage, urlBuf, paramMap);
			break;			
		case POSTBODY:
			httpReturnMessage = postBody(httpReturnMessage, urlBuf, paramMap);
			break;			
		default:
			break;
		}
		return httpReturnMessage;
	}
	
	@Override
	protected void onPostExecute(HttpReturnMessage result) {
		super.onPostExecute(result);
		// AsyncTask calls this on the main thread, so receiveResult runs there too.
		HttpService.receiveResult(result);
	}
	
	/**
	 * Post请求
	 */
	private HttpReturnMessage postContent(HttpReturnMessage httpReturnMessage, StringBuffer urlBuf,
			Map<String, String> paramMap) {
		URI url = null;
		try {
			url = new URI(urlBuf.toString());
		} catch (URISyntaxException e) {
			httpReturnMessage.setResultException(e);
		}
		DefaultHttpClient client;
		// A URL containing "https" gets its client from HttpsClient; every other URL gets a plain
		// DefaultHttpClient.
		if (BaseViewUtil.isStringExist(urlBuf.toString(), "https")) {
			client = HttpsClient.newHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpPost post = new HttpPost(url);
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// Each map entry becomes one form field; names repeated in an identity map are sent as
		// separate fields.
		for (String key : paramMap.keySet()) {
			list.add(new BasicNameValuePair(key, paramMap.get(key)));
		}
		try {
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			httpReturnMessage.setResultException(e);
		}
		
		// The appid, secret and timestamp headers are added only when a hospital app id is
		// configured; the secret is computed from the same timestamp string that is sent alongside
		// it.
		String hsptAppId = BaseViewUtil.getInterfaceUitls("getHospitalAppId");		
		if (!BaseViewUtil.isStrEmpty(hsptAppId)) {
			String timestampStr = BaseViewUtil.getUTCTimeStr();
			String secret = BaseViewUtil.getMD5Secret(timestampStr);			
			post.addHeader("appid", hsptAppId);
			post.addHeader("secret", secret);
			post.addHeader("timestamp", timestampStr);
		}

		// Cookie string saved by an earlier successful request, sent back so the server sees the
		// same session.
		String cookie = BaseViewUtil.getShardPStringByKey(HttpEntity.Cookie);		
		if (cookie != null && !cookie.equals("")) {
			post.addHeader("Cookie",cookie);
		}

		// 10 000 ms to connect and 10 000 ms of socket inactivity before the call fails with an
		// IOException.
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		// Zero retries: a failed request is reported once instead of being sent again.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		HttpResponse response = null;
		try {
			response = client.execute(post);
		} catch (ClientProtocolException e) {
			httpReturnMessage.setResultException(e);
		} catch (IOException e) {
			httpReturnMessage.setResultException(e);
		}
		// Without a response the message carries the exception.
		if (response != null && response.getStatusLine() != null) {
			try {
				org.apache.http.HttpEntity entity;
				String resultContent;

				entity = response.getEntity();

				// getContentLength returns -1 when the length is unknown, so a chunked body skips
				// this branch and is read below.
				if (entity == null || entity.getContentLength() == 0) {
					// A bodiless 200 or 204 counts as success and reports SUCCESS; any other
					// bodiless status reports failure with the content left as "".
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT
							|| response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取sessionid
						getCookie(client);
						httpReturnMessage.setResultContent(SUCCESS);
						httpReturnMessage.setSuccess(true);
					} else {
						httpReturnMessage.setSuccess(false);
					}
				} else {
					resultContent = EntityUtils.toString(entity, HTTP.UTF_8);
					// Only a 200 stores the cookies; other statuses keep the previous cookie
					// string.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取sessionid
						getCookie(client);
						httpReturnMessage.setResultContent(resultContent);
						httpReturnMessage.setSuccess(true);
					} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
						// A 500 body counts as success when "success" first appears at index 2 or
						// later; in {"success":false} it sits at index 2, so the flag becomes
						// true, while a body without the word fails.
						if (resultContent.indexOf("success") > 1) {
							// 服务器抛异常。不属于程序问题。
							httpReturnMessage.setResultContent(resultContent);
							httpReturnMessage.setSuccess(true);
						} else {
							httpReturnMessage.setResultContent(resultContent);
							httpReturnMessage.setSuccess(false);
						}
					} else {
						httpReturnMessage.setResultContent(resultContent);
						httpReturnMessage.setSuccess(false);
					}
				}

			} catch (ParseException e) {
				httpReturnMessage.setResultException(e);
			} catch (IOException e) {
				httpReturnMessage.setResultException(e);
			}
			// The connection manager is shut down on both paths, so each client serves exactly one
			// request.
			client.getConnectionManager().shutdown();
			return httpReturnMessage;
		} else {
			client.getConnectionManager().shutdown();
			return httpReturnMessage;
		}
	}
	
	/**
	 * postBody请求
	 */
	public HttpReturnMessage postBody(HttpReturnMessage httpReturnMessage, StringBuffer urlBuf,
			Map<String, String> paramMap) {
		URI url = null;
		try {
			url = new URI(urlBuf.toString());
		} catch (URISyntaxException e) {
			httpReturnMessage.setResultException(e);
		}
		DefaultHttpClient client;
		if (BaseViewUtil.isStringExist(urlBuf.toString(), "https")) {
			client = HttpsClient.newHttpsClient();
		} else {
			client = new DefaultHttpClient();
		}
		HttpPost post = new HttpPost(url);
		String json = "";
		// The entry keyed PostBodyJsonData becomes the request body and every other entry becomes
		// a request header; without that entry the body is an empty string.
		for (String key : paramMap.keySet()) {
			if (key.equals(HttpEntity.PostBodyJsonData)) {
				json = paramMap.get(key).toString();
			} else {
				post.addHeader(key, paramMap.get(key));
			}
		}
		// Added with addHeader after the parameter headers, so a parameter named Accept or
		// Content-Type yields a second header rather than replacing the first.
		post.addHeader("Accept", "application/json");
		post.addHeader("Content-Type", "application/json; charset=utf-8");
		// Unlike postContent, this path sends no appid, secret or timestamp headers.
		String cookie = BaseViewUtil.getShardPStringByKey(HttpEntity.Cookie);		
		if (cookie != null && !cookie.equals("")) {
			post.addHeader("Cookie",cookie);
		}
		try {
			post.setEntity(new StringEntity(json, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			httpReturnMessage.setResultException(e);
		}

		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
		HttpResponse response = null;
		try {
			response = client.execute(post);
		} catch (ClientProtocolException e) {
			httpReturnMessage.setResultException(e);
		} catch (IOException e) {
			httpReturnMessage.setResultException(e);
		}
		// From here on the response handling matches postContent, including the 500 rule on the
		// word "success".
		if (response != null && response.getStatusLine() != null) {
			try {
				org.apache.http.HttpEntity entity;
				String resultContent;

				entity = response.getEntity();

				if (entity == null || entity.getContentLength() == 0) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT
							|| response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取sessionid
						getCookie(client);
						httpReturnMessage.setResultContent(SUCCESS);
						httpReturnMessage.setSuccess(true);
					} else {
						httpReturnMessage.setSuccess(false);
					}
				} else {
					resultContent = EntityUtils.toString(entity, HTTP.UTF_8);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取sessionid
						getCookie(client);
						httpReturnMessage.setResultContent(resultContent);
						httpReturnMessage.setSuccess(true);
					} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
						if (resultContent.indexOf("success") > 1) {
							httpReturnMessage.setResultContent(resultContent);
							httpReturnMessage.setSuccess(true);
						} else {
							httpReturnMessage.setResultContent(resultContent);
							httpReturnMessage.setSuccess(false);
						}
					} else {
						httpReturnMessage.setResultContent(resultContent);
						httpReturnMessage.setSuccess(false);
					}
				}
			} catch (ParseException e) {
				httpReturnMessage.setResultException(e);
			} catch (IOException e) {
				httpReturnMessage.setResultException(e);
			}
			client.getConnectionManager().shutdown();
			return httpReturnMessage;
		} else {
			client.getConnectionManager().shutdown();
			return httpReturnMessage;
		}
	}

	/**
	 * Get请求
	 */
	private HttpReturnMessage getContent(HttpReturnMessage httpReturnMessage, StringBuffer urlBuf,
			Map<String, String> paramMap) {

		// Keys are appended as given and values URL-encoded in UTF-8. A single pair gives
		// "url?key=value".
		if (paramMap != null && paramMap.size() > 0) {
			urlBuf.append("?");
			Set<String> keys = paramMap.keySet();
			for (String key : keys) {
				String value = paramMap.get(key);

				if (keys.size() == 1) {
					urlBuf.append(key).append("=").append(Uri.encode(value));
				} else {
					urlBuf.append("&");
					urlBuf.append(key).append("=").append(Uri.encode(value));
				}
			}
		}

		HttpURLConnection httpCon = null;
		try {
			// A malformed URL throws here and ends in the outer catch with its exception recorded.
			URL url = new URL(urlBuf.toString());
			httpCon = (HttpURLConnection) url.openConnection();

			httpCon.setRequestMethod("GET");
			httpCon.setDoOutput(false);
			httpCon.setDoInput(true);
			// 6 s connect timeout, and the same 10 s read timeout as the socket timeout on the
			// POST paths.
			httpCon.setConnectTimeout(6000);
			httpCon.setReadTimeout(10000);

			String cookie = BaseViewUtil.getShardPStringByKey(HttpEntity.Cookie);		
			if (cookie != null && !"".equals(cookie)) {
				httpCon.setRequestProperty("Cookie", cookie);
			}

			// A connect failure is only recorded; getResponseCode below connects again if needed,
			// and an exception it throws replaces this one in the outer catch.
			try {
				httpCon.connect();
			} catch (Exception e) {
				httpReturnMessage.setResultException(e);
			}
			int httpResponseCode = httpCon.getResponseCode();

			// HttpURLConnection.getInputStream throws for status 400 and above, so such replies
			// end in the catch below with an exception and no content; the else branch sees the
			// other non-200 codes.
			String resultContent = readByteContent(httpCon);
			if (httpResponseCode == HttpURLConnection.HTTP_OK) {
				httpReturnMessage.setResultContent(resultContent);
				httpReturnMessage.setSuccess(true);
			} else {
				httpReturnMessage.setResultContent(resultContent);
				httpReturnMessage.setSuccess(false);
			}
		} catch (Exception e) {
			httpReturnMessage.setResultException(e);
		} finally {
			// Closing calls getInputStream again; if that throws, its exception overwrites any
			// earlier one, and disconnect runs in every case.
			if (httpCon != null)
				try {
					httpCon.getInputStream().close();
				} catch (IOException e) {
					httpReturnMessage.setResultException(e);
				} finally {
					// 出错时也断开连接
					httpCon.disconnect();
				}
		}
		return httpReturnMessage;
	}

	/**
	 * 读取流数据
	 */
	private String readByteContent(HttpURLConnection httpCon) throws IOException {

		InputStream in = httpCon.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		StringBuffer sb = new StringBuffer();
		String line = null;
		// readLine drops line terminators, so a body with the two lines "a" and "b" comes back as
		// "ab".
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}
	
	/**
	 * 获取保存cookie
	 */
	private void getCookie(HttpClient client) {

		// The cast holds for both clients used here, since each is a DefaultHttpClient.
		List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
		StringBuffer sb = new StringBuffer();
		if (cookies.size() > 0) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				String name = cookie.getName();
				String value = cookie.getValue();

				// Cookies with an empty name or value are skipped; two cookies a=1 and b=2 give
				// "a=1;b=2;".
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
					sb.append(name + "=");
					sb.append(value + ";");
				}
			}
			// The stored string is replaced whenever the store has any cookie, even if every
			// cookie was skipped and the string is empty.
			BaseViewUtil.setShardPString(HttpEntity.Cookie, sb.toString());
		}
	}
}
