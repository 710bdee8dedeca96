/*
 * Runs the app's request queue as an unbound service. A receiver takes each parcelled
 * ThreadMessage from the send action and turns it into an HttpEntity through SendService. That
 * entity goes either to LocalData's debug JSON or to an HttpAsyncTask. The static receiveResult
 * handles the outcome: it maps any exception to a string resource id stored as the message's error
 * code, and runs the app's own JsonParse.setJsonCheck on successful bodies by reflection. A
 * passing body goes to a ParseAsyncTask, and every other outcome returns to screens as a broadcast
 * on action_send_ui carrying the same ThreadMessage.
 */
package com.mg.core.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.IBinder;

import com.mg.core.base.BaseActivity;
import com.mg.core.base.BaseActivity.ClassType;
import com.mg.core.base.BaseApp;
import com.mg.core.base.BaseParse;
import com.mg.core.colog.COLog;
import com.mg.core.data.LocalData;
import com.mg.core.net.send.SendService;
import com.mg.core.parse.ParseAsyncTask;
import com.mg.core.utils.BaseViewUtil;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HttpService extends Service {

	public static final String TAG = "HttpService";
	
	/**
	 * INTENT_THREAD_MESSAGE is the extra key for requests sent to this service, and
	 * INTENT_REVICE_UI is the key for messages broadcast back to screens.
	 */
	public final static String INTENT_THREAD_MESSAGE = "intent_thread_message";
	public final static String INTENT_REVICE_UI = "intent_revice_ui";
	/**
	 * Actions are prefixed with the package name so each app has its own; these fields read
	 * BaseApp.AppContext during class initialization, so that context must already be set when
	 * this class is first used.
	 */
	public  static final String action_send_http_service = BaseApp.AppContext.getPackageName()+".action_send_http_service";
	public  static final String action_send_ui = BaseApp.AppContext.getPackageName()+".action_send_ui";
	/**
	 * 本应用的签名权限,清单中声明并使用;API 33以下的广播接收者要求发送方持有它
	 */
	public  static final String permission_broadcast = BaseApp.AppContext.getPackageName()+".permission.BROADCAST";
	/**
	 * Built in onCreate and checked again in onDestroy before unregistering.
	 */
	private IntentFilter intentFilter;
	
	static{
		// Runs once when the class is initialized; if the library cannot be loaded, the class
		// fails to initialize.
		System.loadLibrary("MgCore");
	}
	private native boolean  getMyAppPackageName(String packageName);
	/**
	 * Only the send action is handled, and other actions are ignored; any exception is caught and
	 * printed so one bad message does not end the receiver.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				ThreadMessage threadMessage = null;
				//队列接收
				if(action_send_http_service.equals(action)){
					threadMessage = intent.getParcelableExtra(INTENT_THREAD_MESSAGE);
					// When the native check on the package name returns false, the app exits
					// instead of sending.
					if(getMyAppPackageName(BaseApp.AppContext.getPackageName())){
						if(threadMessage != null){
							COLog.d("2:准备配置请求参数,进入SendService");
							//组装将要发送的数据
							HttpEntity httpEntity = SendService.operateSendData(threadMessage);
							//开启网络访问
							if(BaseViewUtil.getIsStartIOC()){
	        					// With getIsStartIOC true, the request is answered from
	        					// LocalData's debug JSON and no network call is made.
	        					LocalData.getDebugJson(httpEntity);
	        				}else{
	        					COLog.d("3:开始请求网络,进入HttpAsyncTask");
	        					// A new task is created per message because an AsyncTask instance
	        					// can execute only once.
	        					new HttpAsyncTask().execute(httpEntity);
	        				} 
						}					
					}else{
						BaseApp.getInstance().exit();
					}
					
				}
			}catch (Exception e) {
				 e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		intentFilter = new IntentFilter();
		intentFilter.addAction(action_send_http_service);
		if (intentFilter != null && broadcastReceiver != null) {
			// From API 33 a receiver registered at runtime must declare whether it is exported.
			// Not exported keeps this queue reachable only from inside the app; below 33 the
			// sender must hold the app's own signature permission instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, intentFilter, permission_broadcast, null);
			}
		}		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (intentFilter != null && broadcastReceiver != null) {
			// Pairs with the registration done in onCreate.
			unregisterReceiver(broadcastReceiver);
		}
		// Stopping this service also ends the whole app.
		BaseApp.getInstance().exit();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	  // Requests arrive by broadcast, so starting the service needs no extra work here.
	  return super.onStartCommand(intent, flags, startId);
	}	
	/**
	 * 请求返回
	 * @param response
	 */
	public static void receiveResult(HttpReturnMessage response){
		// Ends either by handing the response to a ParseAsyncTask or by broadcasting the
		// ThreadMessage to action_send_ui; any exception thrown along the way is only printed, and
		// then neither happens.
		try{
			ThreadMessage threadMessage = response.getThreadMessage();
			// The error code is a string resource id looked up by name, not an HTTP status. A
			// timeout gives error_servernotexist, any other socket failure error_netwokerror, XML
			// parser failures error_xmlerror, SQLite failures error_sqliteerror, and anything else
			// error_unknownerror.
			if(response.getResultException() != null){ 
				Exception exception = response.getResultException();
				int stringCode;
				// Subclasses count too, so HttpClient's HttpHostConnectException (a ConnectException)
				// gives the network-error message.
				if( exception instanceof SocketTimeoutException){
					stringCode = BaseActivity.getIdByName("error_servernotexist",ClassType.string); 
				}else if ( exception instanceof ConnectException) { 
					stringCode = BaseActivity.getIdByName("error_netwokerror",ClassType.string); 
				}else if ( exception instanceof SocketException) { 
					stringCode = BaseActivity.getIdByName("error_netwokerror",ClassType.string); 
				}else if ( exception instanceof ParserConfigurationException) { 
					stringCode =  BaseActivity.getIdByName("error_xmlerror",ClassType.string);
				}else if ( exception instanceof SAXException) { 
					stringCode =  BaseActivity.getIdByName("error_xmlerror",ClassType.string);
				}else if ( exception instanceof SQLiteException) { 
					stringCode =  BaseActivity.getIdByName("error_sqliteerror",ClassType.string);
				}else{
					stringCode =  BaseActivity.getIdByName("error_unknownerror",ClassType.string);
				}
				threadMessage.setErrorCode(stringCode);
				exception.printStackTrace();
				COLog.d("产生错误:"+exception.getCause());
			}
			COLog.d("网络回调:"+response.getResultContent());
			boolean isParse = false;
			// Success needs both no exception and isSuccess true; anything else takes the
			// error-body path below.
			if(response != null && response.getResultException() == null && response.isSuccess()){
				try{
					// 业务逻辑校验
					Class<?> jsonParse = Class.forName(BaseApp.AppContext.getPackageName()+".parse.JsonParse");
					Method setJsonCheck = jsonParse.getDeclaredMethod("setJsonCheck",String.class);
					setJsonCheck.setAccessible(true);
					boolean isCheckPassed = true;
					// A fresh checker instance is made for every response, so JsonParse needs an
					// accessible no-argument constructor.
					String str = (String) setJsonCheck.invoke(jsonParse.newInstance(), response.getResultContent()); 
					if(!BaseViewUtil.isStrEmpty(str)){
						isCheckPassed = false;
						BaseViewUtil.showToast(str,true);
					}	
					// When the check fails, the toast is shown and the UI broadcast still goes out
					// with errorCode unchanged.
					if(isCheckPassed){
					     COLog.d("4:网络回调,进入ReceiveService");
						// 开启异步线程解析数据
						new ParseAsyncTask(response).execute();
						//不发送返回广播
						isParse =true;
					}
				}catch(Exception e){
					// Any reflection failure, such as a missing JsonParse class, leaves isParse
					// false, so the broadcast carries error_unknownerror.
					threadMessage.setErrorCode(BaseActivity.getIdByName("error_unknownerror",ClassType.string));
				}					
			}else{
				if(response.getResultContent() != null && !response.getResultContent().equals("")){
					// The failed response body is read as JSON with errCode and errMsg, and only
					// errMsg is shown. A body that is not such JSON, such as an HTML error page,
					// gives null, and the error still goes out in the UI broadcast below.
					ErrorDomain errDomain = BaseParse.getJsonObject(response.getResultContent(), ErrorDomain.class);
					if(errDomain!=null){
						if(errDomain.getErrMsg() != null){
							BaseViewUtil.showToast(errDomain.getErrMsg(),true); 
						}	
					}
						
				}
			}
            // With isParse true, ParseAsyncTask now owns the result, so no broadcast is sent from
            // here.
            if(isParse){ return; }
			COLog.d("5:网络走完,返回错误信息,发送广播到BaseActivity");
            Intent intent = new Intent(action_send_ui);
			// setPackage limits delivery to receivers in this app.
			intent.setPackage(BaseApp.AppContext.getPackageName());
			intent.putExtra(INTENT_REVICE_UI, threadMessage);
			BaseApp.AppContext.sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	 
	 /**
	  * Holder that BaseParse.getJsonObject fills from the body of a failed response.
	  */
	 public class ErrorDomain {
			private String errCode;
			private String errMsg;
			public String getErrCode() {
				return errCode;
			}
			public void setErrCode(String errCode) {
				this.errCode = errCode;
			}
			public String getErrMsg() {
				return errMsg;
			}
			public void setErrMsg(String errMsg) {
				this.errMsg = errMsg;
			}
	 }

}
