/*
 * End-to-end request tests against a local HTTP server bound to the port in the configured base
 * URL. A request goes from a ThreadMessage through SendService and HttpAsyncTask to the server;
 * the reply is broadcast back and lands in the screen's text view, a named callback or a toast.
 * The handler records method, query, headers and body in volatile fields because it runs on the
 * server's own thread, and waitFor pumps the main looper until the expected outcome appears. Other
 * tests cover retries, dialogs, receivers and parcelling.
 */
package com.mg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.widget.TextView;

import com.mg.core.data.LocalData;
import com.mg.core.net.HttpAsyncTask;
import com.mg.core.net.HttpEntity;
import com.mg.core.net.HttpReturnMessage;
import com.mg.core.net.HttpService;
import com.mg.core.net.OperateCode;
import com.mg.core.net.ThreadMessage;
import com.mg.core.net.send.SendService;
import com.mg.core.utils.BaseViewUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * 请求:界面 → HttpService → 服务器 → 界面,包括错误
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	/** 用方法名回调的首页 */
	public static class NamedMainActivity extends MainActivity {
		/**
		 * Filled when a reply names onMainData as its callback instead of going to receiveRequest.
		 */
		ThreadMessage named;

		public void onMainData(ThreadMessage msg) {
			named = msg;
		}
	}

	private HttpServer server;
	/**
	 * Status and reply body are set by each test before sending and read by the server thread.
	 */
	private volatile int status = 200;
	private volatile String reply = "{\"success\":true,\"data\":\"ok\"}";
	private volatile String setCookie;
	private volatile String method, query, body;
	private volatile Headers headers;
	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void startServer() throws Exception {
		// Taking the port from the config URL lets the app reach this server without changing its
		// configuration.
		int port = new URL(activity.getString(R.string.config_baseUrl)).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			query = exchange.getRequestURI().getRawQuery();
			headers = exchange.getRequestHeaders();
			body = read(exchange.getRequestBody());
			if (setCookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", setCookie);
			}
			byte[] bytes = reply.getBytes("UTF-8");
			// A length of -1 tells the server to send no body, which an empty reply, as with
			// status 204, needs.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static ThreadMessage message(String httpType, String... content) {
		// Content items are alternating parameter names and values.
		ThreadMessage msg = ThreadMessage.createThreadMessage(OperateCode.MainData);
		msg.setHttpType(httpType);
		msg.setListString(Arrays.asList(content));
		return msg;
	}

	/** HttpService 通过授权校验后做的事 */
	private static void send(ThreadMessage msg) {
		// Runs the same HTTP task the service would, directly from the test.
		new HttpAsyncTask().execute(SendService.operateSendData(msg));
	}

	private String screenText() {
		return ((TextView) activity.findViewById(R.id.tvContent)).getText().toString();
	}

	private interface Condition {
		boolean met();
	}

	/**
	 * Replies arrive through broadcasts handled on the main looper, which Robolectric runs only
	 * when idled, so the loop idles it between checks and fails after 15 seconds.
	 */
	private static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.met()) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// %032X keeps leading zeros so the digest is always 32 upper-case hex digits, matching the
		// app's format.
		return String.format("%032X", new BigInteger(1, digest));
	}

	@Test
	public void unlicensedRequestExitsApp() throws Exception {
		startServer();
		// Going through the real service hits its licence check, which finishes the current screen
		// and kills the process before any request, so the server never records a method.
		Robolectric.setupService(HttpService.class);
		activity.sendToBackgroud(OperateCode.MainData);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(method);
	}

	@Test
	public void postSendsFormSignatureAndCookie() throws Exception {
		startServer();
		// Only the name=value part of Set-Cookie is stored, with a trailing semicolon; the Path
		// attribute is dropped.
		setCookie = "sid=abc123; Path=/";
		send(message("POST", "name", "张三", "age", "30"));
		waitFor(() -> screenText().length() > 0);
		assertEquals(reply, screenText());
		assertEquals("POST", method);
		assertTrue(body.contains("age=30"));
		// Form values are URL-encoded as UTF-8.
		assertTrue(body.contains("name=%E5%BC%A0%E4%B8%89"));
		assertEquals("mgapp001", headers.getFirst("appid"));
		String timestamp = headers.getFirst("timestamp");
		// The timestamp is 14 characters, and the secret header is the MD5 of app id, secret and
		// that same timestamp.
		assertEquals(14, timestamp.length());
		assertEquals(md5("mgapp001" + "mgsecret001" + timestamp), headers.getFirst("secret"));
		assertEquals("sid=abc123;", BaseViewUtil.getShardPStringByKey("Cookie"));

		// 第二次请求带上保存的cookie,并回调按名称指定的方法
		NamedMainActivity named = Robolectric.setupActivity(NamedMainActivity.class);
		setCookie = null;
		reply = "{\"success\":true,\"data\":\"named\"}";
		ThreadMessage msg = ThreadMessage.createThreadMessage("onMainData", OperateCode.MainData);
		send(msg);
		waitFor(() -> named.named != null);
		assertEquals("sid=abc123;", headers.getFirst("Cookie"));
		assertEquals(reply, named.named.getListString().get(0));
		assertEquals("", ((TextView) named.findViewById(R.id.tvContent)).getText().toString());
	}

	@Test
	public void getSendsQueryAndCookie() throws Exception {
		startServer();
		// A cookie stored earlier is sent on the next request even though the server set none in
		// this run.
		BaseViewUtil.setShardPString("Cookie", "sid=xyz;");
		send(message("GET", "page", "2", "size", "10"));
		waitFor(() -> screenText().length() > 0);
		assertEquals("GET", method);
		assertTrue(query.contains("page=2"));
		assertTrue(query.contains("size=10"));
		assertEquals("sid=xyz;", headers.getFirst("Cookie"));
		assertEquals(reply, screenText());
	}

	@Test
	public void postBodySendsJsonAndHeaders() throws Exception {
		startServer();
		// The PostBodyJsonData pair becomes the raw JSON body; every other pair becomes a request
		// header, and the marker name itself is not sent.
		send(message("POSTBODY", HttpEntity.PostBodyJsonData, "{\"id\":7}", "token", "t-1"));
		waitFor(() -> screenText().length() > 0);
		assertEquals("{\"id\":7}", body);
		assertEquals("t-1", headers.getFirst("token"));
		assertTrue(headers.getFirst("Content-Type").startsWith("application/json"));
		assertFalse(headers.containsKey(HttpEntity.PostBodyJsonData));
		assertEquals(reply, screenText());
	}

	/** 发出请求,等待界面显示返回内容 */
	private String sendAndShow(ThreadMessage msg) throws InterruptedException {
		((TextView) activity.findViewById(R.id.tvContent)).setText("");
		// The text was cleared just before, so waitFor detects this reply and not an earlier one.
		send(msg);
		waitFor(() -> screenText().length() > 0);
		return screenText();
	}

	@Test
	public void replyRules() throws Exception {
		startServer();
		// 204 with no body, and POSTBODY with status 200 and no body, both show the SUCCESS text
		// instead of an empty string.
		status = 204;
		reply = "";
		assertEquals(HttpAsyncTask.SUCCESS, sendAndShow(message("POST")));
		status = 200;
		assertEquals(HttpAsyncTask.SUCCESS, sendAndShow(message("POSTBODY")));

		// A non-2xx status with a body but no errMsg still passes the body to the screen.
		status = 500;
		reply = "{\"success\":false,\"data\":\"busy\"}";
		assertEquals(reply, sendAndShow(message("POST")));

		// An errMsg in the reply shows as a toast whether the status is 400 or 200, and the reply
		// is not written to the screen.
		status = 400;
		reply = "{\"errCode\":\"1\",\"errMsg\":\"参数错误\"}";
		send(message("POST"));
		waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));

		status = 200;
		reply = "{\"errCode\":\"2\",\"errMsg\":\"余额不足\"}";
		send(message("POST"));
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screenText().equals(reply));

		// 出错页不是JSON,错误照样广播给界面
		status = 502;
		reply = "<html>Bad Gateway</html>";
		// Cleared so the first recorded broadcast is the one caused by this request.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		send(message("POST"));
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertEquals(HttpService.action_send_ui, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void closedPortErrorsReachScreen() throws Exception {
		// No server was started, so the port is closed and both GET and POST end in the network
		// error toast.
		send(message("GET"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.error_netwokerror), ShadowToast.getTextOfLatestToast());

		// Reset so the second wait sees a toast from the POST, not the GET.
		ShadowToast.reset();
		send(message("POST"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.error_netwokerror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void receiversTakeOnlyThisAppsBroadcasts() {
		Robolectric.setupService(HttpService.class);
		int count = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(HttpService.action_send_ui)
					|| receiver.intentFilter.hasAction(HttpService.action_send_http_service)) {
				// Both the UI and the service receivers must be registered as not exported.
				assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				count++;
			}
		}
		assertEquals(2, count);
	}

	@Test
	public void welcomeScreenReloadsThenAlerts() {
		int reloadCount = Integer.parseInt(activity.getString(R.string.reloadCount));
		assertTrue(reloadCount > 0);
		ThreadMessage msg = ThreadMessage.createThreadMessage(OperateCode.MainData);
		// Connection failures are sent back to the service until reloadCount retries are used,
		// each with the count raised by one and the error code cleared; the next failure goes to
		// the screen, which shows the alert. With a reloadCount of 3, the first three failures
		// retry and the fourth reaches the screen.
		for (int i = 1; i <= reloadCount + 1; i++) {
			HttpReturnMessage response = new HttpReturnMessage();
			response.setThreadMessage(msg);
			response.setResultException(new ConnectException());
			HttpService.receiveResult(response);
			shadowOf(Looper.getMainLooper()).idle();
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			Intent last = sent.get(sent.size() - 1);
			if (i <= reloadCount) {
				assertEquals(HttpService.action_send_http_service, last.getAction());
				// The retried message from the broadcast is fed back in so its count keeps
				// growing.
				msg = last.getParcelableExtra(HttpService.INTENT_THREAD_MESSAGE);
				assertEquals(i, msg.getReloadCount());
				assertEquals(0, msg.getErrorCode());
			} else {
				assertEquals(HttpService.action_send_ui, last.getAction());
			}
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_AlertDialog), shadowOf(alert).getMessage().toString());
		// Confirming the alert finishes the screen.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void localDataReachesScreen() throws Exception {
		// Debug data bypasses the network and delivers the MainData.json asset as the reply.
		LocalData.getDebugJson(SendService.operateSendData(message("POST")));
		waitFor(() -> screenText().length() > 0);
		assertEquals(BaseViewUtil.readAssetsFileString("MainData.json"), screenText());
		assertTrue(screenText().contains("\"success\":true"));
	}

	@Test
	public void progressDialogShowsOnce() {
		activity.showProgressDialog();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.ProgressDialog_string), shadowOf(dialog).getMessage().toString());
		// A second call while loading keeps the same dialog instead of opening another.
		activity.showProgressDialog();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		activity.hideProgressDialog();
		assertFalse(dialog.isShowing());
		// Hiding also clears the loading flag.
		assertFalse(activity.isLoading());
	}

	@Test
	public void messagesParcelRoundTrip() {
		ThreadMessage msg = ThreadMessage.createThreadMessage("onMainData", OperateCode.MainData);
		msg.setIntData(3);
		msg.setReloadCount(2);
		msg.setBooleanData(true);
		msg.setThread(true);
		msg.setListString(Arrays.asList("a", "b"));
		msg.setFloatData(1.5f);
		msg.setDoubleData(2.25);
		msg.setErrorCode(R.string.error_netwokerror);
		msg.setHttpType("GET");
		Parcel parcel = Parcel.obtain();
		msg.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// Every field, including the operate code and the error code resource id, must survive a
		// write and read through a Parcel.
		ThreadMessage copy = ThreadMessage.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("onMainData", copy.getRetunaMethodName());
		assertEquals(3, copy.getIntData());
		assertEquals(2, copy.getReloadCount());
		assertTrue(copy.isBooleanData());
		assertTrue(copy.isThread());
		assertEquals(Arrays.asList("a", "b"), copy.getListString());
		assertEquals(1.5f, copy.getFloatData(), 0);
		assertEquals(2.25, copy.getDoubleData(), 0);
		assertSame(OperateCode.MainData, copy.getOperateCode());
		assertEquals(R.string.error_netwokerror, copy.getErrorCode());
		assertEquals("GET", copy.getHttpType());

		HttpReturnMessage response = new HttpReturnMessage();
		response.setResultContent("超时");
		response.setResultException(new SocketTimeoutException("read timed out"));
		parcel = Parcel.obtain();
		response.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		HttpReturnMessage responseCopy = HttpReturnMessage.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("超时", responseCopy.getResultContent());
		// The exception keeps its class through the parcel, and a result carrying an exception is
		// not a success.
		assertSame(SocketTimeoutException.class, responseCopy.getResultException().getClass());
		assertFalse(responseCopy.isSuccess());
	}
}
