/*
 * Base screen for the app's activities: onCreate hides the title bar and soft keyboard, records
 * the instance in currentActivity, prepares the filter for result broadcasts, inflates a shared
 * frame of top bar, content area and bottom bar, then calls the subclass's initViews and
 * initEvents in that order. Requests leave through sendToBackgroud as a broadcast carrying a
 * ThreadMessage. Replies arrive on a receiver that is registered only between onResume and
 * onPause. receiveFromService then sends each reply to error handling, to a public callback named
 * in the message, or to receiveRequest. Resource ids are resolved by name through getIdByName,
 * which reflects over the app's R class.
 */
package com.mg.core.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mg.core.colog.COLog;
import com.mg.core.net.HttpService;
import com.mg.core.net.OperateCode;
import com.mg.core.net.ThreadMessage;
import com.mg.core.utils.BaseViewUtil;
import com.mg.core.view.BottomBar;
import com.mg.core.view.LoadingView;
import com.mg.core.view.TopBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 属性的初始化,创建等逻辑方法
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Consecutive menu item ids: 0, 1 and 2.
	 */
	public static final int MENU_ABOUT = 0;
	public static final int MENU_FLUSH = MENU_ABOUT+1;
	public static final int MENU_QUIT = MENU_FLUSH+1;
	protected TopBar mTopBar;//头部的view
	protected BottomBar mBottombar;//底部的view
	protected LinearLayout mBaseLayout;//中间内容的layout
	/**
	 * Set in onCreate and onResume; showToast, the welcome-screen retry check and its error dialog
	 * use it instead of this.
	 */
	public static BaseActivity currentActivity = null;//当前的activity
	private volatile boolean isLoading;//是否在加载中
	private LoadingView progressDialog;//加载框
	/**
	 * True between a touch-down and a touch-up seen by dispatchTouchEvent; read through
	 * isFingerDown().
	 */
	private volatile boolean isFingerDown;
	private IntentFilter mIntentFilter;

	/**
	 * 初始化视图
	 */
	protected abstract void initViews();


	/**
	 * 设置事件
	 */
	protected abstract void initEvents();

	/**
	 * 收到请求及回调
	 */
	protected abstract void receiveRequest(ThreadMessage msg) ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		currentActivity = this;
		String tag;

		// The computed tag is the class's simple name when the title is empty or equals the
		// app_name string, otherwise the title itself.
		if (TextUtils.isEmpty(getTitle())) {
			tag = this.getClass().getSimpleName();
		} else {
			String app_name=BaseActivity.this.getString(BaseActivity.getIdByName("app_name", ClassType.string));
			if (app_name.equals(getTitle())) {
				tag = this.getClass().getSimpleName();
			} else {
				tag = (String) getTitle();
			}
		}

		isFingerDown = false;

		// The filter must exist before onResume, which registers the receiver only when the filter
		// is non-null.
		registerCOBroadcastToUI();

		// initBaseData must run first: the overridden setContentView inflates into mBaseLayout,
		// which is null until the frame is built, so subclasses can call setContentView inside
		// initViews.
		initBaseData();
		initViews();
		initEvents();

	}
	private void initBaseData() {
		// Calls the superclass directly, because this class's own setContentView only adds
		// children to the content area.
		super.setContentView(getIdByName("mg_base_activity", ClassType.layout));
		mTopBar = findViewById(getIdByName("tbTop", ClassType.id));
		// Tapping the left button or its container finishes the screen; a long press on either
		// opens the main activity, whose class name is the package name followed by the
		// config_mainActivityPath string.
		mTopBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();

			}
		});
		mTopBar.getRlLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
		mTopBar.getBtnLeft().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				try {
					startCOActivity(Class.forName(BaseApp.AppContext
							.getPackageName()+BaseActivity.this.getString(BaseActivity.getIdByName("config_mainActivityPath",ClassType.string))));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed, so releasing the finger can
				// still deliver the click listener above and finish this screen after the new one
				// starts.
				return false;
			}
		});
		mTopBar.getRlLeft().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				try {
					startCOActivity(Class.forName(BaseApp.AppContext
							.getPackageName()+BaseActivity.this.getString(BaseActivity.getIdByName("config_mainActivityPath",ClassType.string))));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		mBaseLayout = findViewById(getIdByName("content", ClassType.id));
		mBottombar = findViewById(getIdByName("tbBottom", ClassType.id));

	}
	/**
	 * Note:往内容区域添加布局
	 */
	@Override
	public void setContentView(int id){
		// Inflates the layout as children of mBaseLayout instead of replacing the shared frame, so
		// the top and bottom bars remain.
		LayoutInflater.from(this).inflate(id, mBaseLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		// Registered here and unregistered in onPause under the same condition, so results are
		// delivered only while the screen is in the foreground.
		if (mIntentFilter != null && broadcastReceiverFromService != null) {
			// 只收本应用的广播:API 33起不导出,之前要求发送方持有本应用的签名权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(broadcastReceiverFromService, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(broadcastReceiverFromService, mIntentFilter, HttpService.permission_broadcast, null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mIntentFilter != null && broadcastReceiverFromService != null) {
			this.unregisterReceiver(broadcastReceiverFromService);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Accepts only the UI action and ignores intents without a ThreadMessage extra.
	 */
	private BroadcastReceiver broadcastReceiverFromService = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (HttpService.action_send_ui.equals(action)) {
				ThreadMessage msg = intent.getParcelableExtra(HttpService.INTENT_REVICE_UI);
				if (null != msg) {
					COLog.d("6:BaseActivity收到广播,准备回调方法");
					receiveFromService(msg);
				}
			}
		}
	};

	/**
	 * 接收消息
	 * 
	 * @param msg
	 */
	protected void receiveFromService(ThreadMessage msg) {
		try {
			int code = msg.getErrorCode();
			// A positive error code marks a failure and doubles as the string resource id shown in
			// the toast; zero or below counts as success.
			if (code > 0) {
				hideProgressDialog();
				// Subclasses overriding isOperateError can claim the error and skip the shared
				// toast and retry.
				if (isOperateError(msg)) {
					return;
				} else {
					// 统一的错误消息
					showToast(getString(code), false);
					// Retry applies only while the welcome activity is current: with reloadCount
					// "3", messages reloaded 0, 1 and 2 times are resent with the count raised and
					// the error cleared, and the fourth failure shows a non-cancelable dialog
					// whose button finishes this screen. A reloadCount of zero or less disables
					// both.
					if (Class.forName(BaseApp.AppContext.getPackageName()+getString(BaseActivity.
							getIdByName("config_welcomeActivityPath",ClassType.string))).isInstance(currentActivity)) {
						int reloadCount=Integer.valueOf(getString(BaseActivity.getIdByName("reloadCount", ClassType.string)));
						if (reloadCount>0) {
							if (msg.getReloadCount()<reloadCount) {
								msg.setReloadCount(msg.getReloadCount()+1);
								msg.setErrorCode(0);
								sendToBackgroud(msg);
							}else {
								AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
								builder.setTitle("错误");
								builder.setMessage(getString(BaseActivity
										.getIdByName("error_AlertDialog", ClassType.string)));
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												BaseActivity.this.finish();

											}
										});
								AlertDialog alertDialog = builder.create();
								alertDialog.setCancelable(false);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
							}
						}
					}
					return;
				}

			} else {
				COLog.d("7:请求完成,进入回调方法");
				// Without a callback name the result goes to receiveRequest; otherwise setMethod
				// calls the named method instead.
				if (BaseViewUtil.isStrEmpty(msg.getRetunaMethodName())) {
					receiveRequest(msg);
				} else {
					setMethod(msg);
				}
			}
		} catch (ClassNotFoundException e) {
			// Raised when the config_welcomeActivityPath class cannot be loaded; the retry step is
			// then skipped.
			COLog.d("8:发生错误");
			e.printStackTrace();
		}

	}
	/**
	 * 调用指定方法
	 * @param threadMessage
	 */
	private void setMethod(ThreadMessage threadMessage) {
		String methodName=threadMessage.getRetunaMethodName();
		Method method=null;
		//获取methodName的方法
		try {
			// getMethod sees only public methods, inherited ones included, taking exactly one
			// ThreadMessage; if none matches, the result is dropped without reaching
			// receiveRequest.
			method=getClass().getMethod(methodName,ThreadMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null!=method){
			try {
				method.invoke(this, threadMessage);
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * 向后台发送消息
	 * 
	 * @param type
	 */
	public void sendToBackgroud(OperateCode type) {
		sendToBackgroud(ThreadMessage.createThreadMessage(type));
	}

	/**
	 * 发送指定类目录下的方法,回调指定方法
	 * 
	 * @param methodName
	 */
	public void sendToBackgroud(String methodName, OperateCode type) {
		sendToBackgroud(ThreadMessage.createThreadMessage(methodName, type));
	}

	/**
	 * 向后台发送消息
	 * 
	 * @param type
	 */
	public void sendToBackgroud(OperateCode type, String... content) {
		// Varargs are copied in order into the message's string list; calling with no arguments
		// gives an empty list.
		ThreadMessage msg = ThreadMessage.createThreadMessage(type);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < content.length; i++) {
			list.add(content[i]);
		}
		msg.setListString(list);
		sendToBackgroud(msg);
	}

	/**
	 * 后台发送消息 添加请求方法名
	 * 
	 * @param methodName
	 * @param type
	 * @param content
	 */
	public void sendToBackgroud(String methodName, OperateCode type, String... content) {
		ThreadMessage msg = ThreadMessage.createThreadMessage(methodName, type);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < content.length; i++) {
			list.add(content[i]);
		}
		msg.setListString(list);
		sendToBackgroud(msg);
	}

	/**
	 * 向后台发送请求
	 * 
	 * @param msg
	 */
	public void sendToBackgroud(ThreadMessage msg) {
		// All overloads end here: the keyboard is hidden, then the intent goes out as an app-wide
		// broadcast with the send time in milliseconds under current_time.
		COLog.d("1:请求开始:" + msg.getOperateCode().getResString());
		Intent mIntent = new Intent(HttpService.action_send_http_service);
		mIntent.putExtra(HttpService.INTENT_THREAD_MESSAGE, msg);
		mIntent.putExtra("current_time", System.currentTimeMillis());
		BaseViewUtil.hideKeyboard();
		getApplicationContext().sendBroadcast(mIntent);
	}


	/**
	 * 操作是否有误，或错误状态
	 * 
	 * @param msg
	 * @return
	 */
	protected boolean isOperateError(ThreadMessage msg) {
		// The default claims no error, so every failure takes the shared handling in
		// receiveFromService.
		return false;
	}

	/**
	 * 返回按钮点击事件 布局文件使用 onclick 关联
	 * 
	 * @param v
	 */
	public void onClickBackBtn(View v) {
		this.finish();
	}

	/**
	 * 开启其他activity
	 * 
	 * @param clas
	 */
	public void startCOActivity(Class<?> clas) {
		Intent intent = new Intent(this, clas);
		startActivity(intent);
	}

	/**
	 * Each overload starts the activity with an explicit intent from this context; this one adds a
	 * single int extra.
	 */
	public void startCOActivity(Class<?> clas, String key, int value) {
		Intent intent = new Intent(this, clas);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * 开启其他activity Bundle keyValue
	 * 
	 * @param clas
	 * @param keyValue
	 */
	public void startCOActivity(Class<?> clas, Bundle keyValue) {
		Intent intent = new Intent(this, clas);
		intent.putExtras(keyValue);
		startActivity(intent);
	}

	/**
	 * 开启其他activity String key String value
	 * 
	 * @param clas
	 * @param key
	 * @param value
	 */
	public void startCOActivity(Class<?> clas, String key, String value) {
		Intent intent = new Intent(this, clas);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * 
	 * 获取当前手指的状态 当事件发生，判断手指是否在屏幕
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Updates isFingerDown before dispatch so views handling the event already see the new
		// state; other actions leave it unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isFingerDown = true;
			break;
		case MotionEvent.ACTION_UP:
			isFingerDown = false;
			break;
		}

		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * 注册接受消息
	 */
	public void registerCOBroadcastToUI() {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(HttpService.action_send_ui);
	}
	/**
	 * Toast展示提示
	 * 
	 * @param msg
	 * @param isLong
	 */
	public void showToast(String msg, boolean isLong) {
		// Shows on currentActivity rather than this, and does nothing before any screen has been
		// created.
		if (currentActivity == null)
			return;
		int k = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast.makeText(currentActivity, msg, k).show();
	}

	public boolean isFingerDown() {
		return isFingerDown;
	}

	/**
	 * 设置progressDialog 正在加载
	 */
	public void showProgressDialog() {
		// While loading, a second call is ignored along with its message; hiding first clears any
		// leftover dialog. setLoading(true) without a dialog also blocks this.
		if (isLoading) {
			return;
		}
		hideProgressDialog();
		isLoading = true;
		progressDialog = new LoadingView(getString(getIdByName("ProgressDialog_string",ClassType.string)));
		progressDialog.show();
	}
	/**
	 * 设置progressDialog 自定义加载
	 */
	public void showProgressDialog(int messageId) {
		if (isLoading) {
			return;
		}
		hideProgressDialog();
		isLoading = true;
		progressDialog = new LoadingView(getString(messageId));
		progressDialog.show();
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Dismiss failures are ignored; the flag is always cleared, even when no dialog exists.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
		isLoading = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive the screen.
		hideProgressDialog();
	}
	/**
	 * Constant names match the nested class names of R that getIdByName searches.
	 */
	public enum ClassType{
		id,layout,string,drawable,color,anim,style;
	}
	/**
	 * 通过id名查找id号
	 * @param name
	 * @param classType
	 * @return
	 */
	public static int getIdByName(String name,ClassType classType){
		// Returns 0 when the resource is not found or reflection fails. Example: ("app_name",
		// string) loads <package>.R, finds the nested class whose name after "$" is "string", and
		// reads its static int field app_name.
		int resId=0;
		String packageName = BaseApp.AppContext.getPackageName();
		Class r = null;
		String type;

		String mipmap = "mipmap";
		switch (classType) {
		case id:
			type="id";
			break;
		case layout:
			type="layout";
			break;
		case string:
			type="string";
			break;
		case drawable:
			type="drawable";
			break;
		case color:
			type="color";
			break;
		case anim:
			type="anim";
			break;
		case style:
			type="style";
			break;
		default:
			type="";
			break;
		}
		try {
			// 获取r class
			r = Class.forName(packageName + ".R");
			Class[] classes = r.getClasses();
			Class desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like <package>.R$string, so the part after "$" is
				// compared with the type.
				if (classes[i].getName().split("\\$")[1].equals(type)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null){
				try {
					resId= desireClass.getField(name).getInt(desireClass);
				} catch (Exception e1) {
					//获取不到drawable下的资源id时，到mipmap下查询资源id
					if (type.equals("drawable")) {
							for (int i = 0; i < classes.length; ++i) {
								if (classes[i].getName().split("\\$")[1].equals(mipmap)) {
									desireClass = classes[i];
									break;
								}
							}
							if (desireClass != null)

								resId= desireClass.getField(name).getInt(desireClass);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;

	}
}
