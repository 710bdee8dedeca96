/*
 * Robolectric tests of the shared utility class, each run after a real MainActivity is set up so
 * the utilities find a current activity and app context. They cover string helpers, date
 * arithmetic, request signing, file and asset access, and device features such as calls,
 * telephony, network, keyboard and animation. A stub content provider stands in for the image
 * gallery when a picked photo is resolved to a path.
 */
package com.mg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mg.core.utils.BaseViewUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 工具类:字符串、日期、签名、存储与设备
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewUtilTest {
	/** 代替图库的内容提供者 */
	public static class GalleryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Builds the cursor from whatever projection the caller asks for; the single-value row
			// means the caller must request exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity activity;

	@Before
	public void setUp() {
		// A started activity is needed because several utilities act through the current activity,
		// for example starting intents or inflating views.
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void strings() throws Exception {
		assertTrue(BaseViewUtil.isStrEmpty(null));
		// Whitespace-only counts as empty, while text with surrounding spaces does not.
		assertTrue(BaseViewUtil.isStrEmpty("  "));
		assertFalse(BaseViewUtil.isStrEmpty(" a "));
		assertTrue(BaseViewUtil.isStringExist("https://x", "https"));
		assertFalse(BaseViewUtil.isStringExist("http://x", "https"));
		assertEquals("x", BaseViewUtil.getContentString("<a>x</a>", "<a>", "</a>"));
		// When the end marker comes before the start marker the result is empty, not an error.
		assertEquals("", BaseViewUtil.getContentString("</a><a>x", "<a>", "</a>"));
		// Only certain prefixes pass; the same length with a 154 prefix is rejected.
		assertTrue(BaseViewUtil.isMobileNO("13812345678"));
		assertFalse(BaseViewUtil.isMobileNO("15412345678"));
		// Masks all but the last three characters: 11 digits give 8 stars plus "678", and a
		// two-character input gives an empty string.
		assertEquals("********678", BaseViewUtil.setAsterisks("13812345678"));
		assertEquals("", BaseViewUtil.setAsterisks("12"));
		assertEquals("b.jpg", BaseViewUtil.getFileNameByFilePath("/sd/a/b.jpg"));
		// Shifts letters within their case and wraps round, leaving other characters alone: Y+3 is
		// B, z+3 is c, X+3 is A.
		assertEquals("Bc-Ab", BaseViewUtil.getCharEncrypt("Yz-Xy", 3));
		// A negative shift wraps backwards: A-3 is X, d-3 is a.
		assertEquals("Xy-Za", BaseViewUtil.getCharEncrypt("Ab-Cd", -3));
		// A shift of 26 returns the text unchanged.
		assertEquals("Ab", BaseViewUtil.getCharEncrypt("Ab", 26));
		// Each index maps to an upper-case letter, 0 to A and 25 to Z.
		assertEquals("ACZ", BaseViewUtil.getCharToStr(0, 2, 25));
		assertEquals("a1bff0", BaseViewUtil.bytes2HexString(new byte[] { 0x0A, 0x1B, (byte) 0xFF, 0x00, 0x55 }));
		// Expects the lower-case 8-4-4-4-12 hex form of a random UUID.
		assertTrue(BaseViewUtil.getNewGUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		JSONObject json = new JSONObject(BaseViewUtil.getJsonMap(new String[] { "a", "b" }, new String[] { "1", "2" }));
		assertEquals("1", json.getString("a"));
		assertEquals("2", json.getString("b"));
		// Empty key and value arrays give an empty JSON object.
		assertEquals("{}", BaseViewUtil.getJsonMap(new String[0], new String[0]));
	}

	@Test
	public void dates() throws Exception {
		// Eight digits are split into year, month and day; a shorter string gives "".
		assertEquals("2024-01-31", BaseViewUtil.formatDate("20240131"));
		assertEquals("", BaseViewUtil.formatDate("2024"));
		// Parsing needs the full date and time; a date alone gives null.
		Date date = BaseViewUtil.getDateByString("2024-02-28 08:30:00");
		assertEquals("2024-02-28 08:30:00", BaseViewUtil.getDateTimeByMS(date.getTime()));
		assertNull(BaseViewUtil.getDateByString("2024-02-28"));
		assertNull(BaseViewUtil.getDateByString2("x"));
		// The first entry is the all-dates label, then the start day plus the given number of
		// following days, here crossing 29 February.
		assertEquals(Arrays.asList("全部日期", "2024-02-28", "2024-02-29", "2024-03-01"), BaseViewUtil.getDatePeriod(date, 2));
		// The day count arrives as a string; a non-number gives "" rather than an exception.
		assertEquals("2024-03-01", BaseViewUtil.getNextDay("2024-02-28", "2"));
		assertEquals("", BaseViewUtil.getNextDay("2024-02-28", "x"));
		// Whole days from the second date to the first: 28 Feb to 1 Mar 2024 is 2.
		assertEquals("2", BaseViewUtil.getTwoDay("2024-03-01", "2024-02-28"));
		assertEquals("", BaseViewUtil.getTwoDay("x", "2024-02-28"));
		// Strictly later: equal dates and equal times both give false.
		assertTrue(BaseViewUtil.isStartMoreDateEndDate("2024-03-02", "2024-03-01"));
		assertFalse(BaseViewUtil.isStartMoreDateEndDate("2024-03-01", "2024-03-01"));
		assertTrue(BaseViewUtil.isStartMoreTimeEndTime("2024-03-01 10:00:01", "2024-03-01 10:00:00"));
		assertFalse(BaseViewUtil.isStartMoreTimeEndTime("2024-03-01 10:00:00", "2024-03-01 10:00:00"));
		// A morning time is inside the checked window and noon is outside.
		assertTrue(BaseViewUtil.isExistDateSection("2024-03-01 07:00:00"));
		assertFalse(BaseViewUtil.isExistDateSection("2024-03-01 12:00:00"));
		// 今天满30岁;明天才满30岁的还是29岁
		Calendar born = Calendar.getInstance();
		// Built from the current date so the expected age never drifts as the test ages.
		born.add(Calendar.YEAR, -30);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(30, BaseViewUtil.getCurrentAgeByBirthdate(day.format(born.getTime())));
		born.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(29, BaseViewUtil.getCurrentAgeByBirthdate(day.format(born.getTime())));
		// An unparseable birthdate gives age 0.
		assertEquals(0, BaseViewUtil.getCurrentAgeByBirthdate("x"));

		// getUTCTimeStr returns yyyyMMddHHmmss in UTC; the 5-second margin absorbs the gap between
		// the two clock reads.
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		assertTrue(Math.abs(utc.parse(BaseViewUtil.getUTCTimeStr()).getTime() - now) < 5000);
		// AddTimeforNow returns a full date-time string about 100 seconds ahead, while
		// AddTimeforNow2 returns a Date about 99 seconds ahead.
		long later = BaseViewUtil.getDateByString(BaseViewUtil.AddTimeforNow()).getTime();
		assertTrue(Math.abs(later - now - 100000) < 5000);
		assertTrue(Math.abs(BaseViewUtil.AddTimeforNow2().getTime() - now - 99000) < 5000);
	}

	@Test
	public void signing() throws Exception {
		// MD5 is returned as 32 upper-case hex digits.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", BaseViewUtil.getMD5Str("abc"));
		// The secret JSON carries appid, timestamp and secret, where secret is the MD5 of the app
		// id, configured secret and that same timestamp joined in that order; reading the
		// timestamp back from the JSON keeps the check independent of the clock.
		JSONObject json = new JSONObject(BaseViewUtil.getSecretJSON());
		String timestamp = json.getString("timestamp");
		assertEquals(activity.getString(R.string.config_hospitalAppId), json.getString("appid"));
		assertEquals(BaseViewUtil.getMD5Str(activity.getString(R.string.config_hospitalAppId)
				+ activity.getString(R.string.config_hospitalSecret) + timestamp), json.getString("secret"));
		// Config values are fetched by the name of an InterfaceUitls getter; an unknown name gives
		// "".
		assertEquals(activity.getString(R.string.config_baseUrl), BaseViewUtil.getInterfaceUitls("getBaseUrl"));
		assertEquals("", BaseViewUtil.getInterfaceUitls("noSuchMethod"));
	}

	@Test
	public void storage() throws Exception {
		// A nested file makes the folder copy recurse into a subfolder.
		File source = folder.newFolder("source");
		new File(source, "sub").mkdirs();
		FileWriter writer = new FileWriter(new File(source, "sub/a.txt"));
		writer.write("内容");
		writer.close();
		String target = folder.getRoot() + "/target/";
		// The target ends with a slash because later paths are formed by appending relative names
		// to it.
		assertTrue(BaseViewUtil.copySdcardFolder(source.getPath(), target));
		File copied = new File(target + "sub/a.txt");
		assertTrue(BaseViewUtil.copySdcardFile(copied.getPath(), target + "b.txt"));
		assertEquals(new File(source, "sub/a.txt").length(), new File(target + "b.txt").length());
		// Copying from a missing file or folder returns false instead of throwing.
		assertFalse(BaseViewUtil.copySdcardFile(target + "none.txt", target + "c.txt"));
		assertFalse(BaseViewUtil.copySdcardFolder(target + "none", target + "d/"));
		BaseViewUtil.deleteSDFile(copied);
		assertFalse(copied.exists());

		// The storage state must be mounted before the log is written; the log lands in
		// LHFrameWork under external storage with an error_ prefix.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BaseViewUtil.writeErrorLog("出错了");
		File[] logs = new File(Environment.getExternalStorageDirectory(), "LHFrameWork").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("error_"));

		// Reads an asset by name into a string; a missing asset gives null.
		assertTrue(BaseViewUtil.readAssetsFileString("MainData.json").contains("\"success\":true"));
		assertNull(BaseViewUtil.readAssetsFileString("none.json"));
		File png = new File(target + "p.png");
		// A 40 by 20 PNG comes back as 20 by 10, so the loader scales it to half size.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		Bitmap bitmap = BaseViewUtil.getFilePathBitmap(png.getPath());
		assertEquals(20, bitmap.getWidth());
		assertEquals(10, bitmap.getHeight());

		// Registers the stub under the media authority so content uris resolve through it.
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		Intent picked = new Intent().setData(Uri.parse("content://media/images/42"));
		assertEquals("/sdcard/DCIM/42.jpg", BaseViewUtil.getPhotosPath(picked));
		// 文件管理器选的图片没有内容提供者,路径就在uri里
		assertEquals(png.getPath(), BaseViewUtil.getPhotosPath(new Intent().setData(Uri.fromFile(png))));
	}

	@Test
	public void device() {
		// true places the call directly with ACTION_CALL, false only opens the dialer with
		// ACTION_DIAL; the intents are read from the activity because they are started from the
		// current activity.
		BaseViewUtil.callPhone("10086", true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:10086", intent.getDataString());
		BaseViewUtil.callPhone("10086", false);
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		BaseViewUtil.callNote("10086");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:10086", intent.getDataString());

		// Values come from the test build's manifest.
		assertEquals("1.0", BaseViewUtil.getVersionName());
		assertEquals(1, BaseViewUtil.getVersionCode());
		// getAndroidId and getSIMDeviceId read the platform settings and telephony values set
		// through the shadows.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", BaseViewUtil.getAndroidId());
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		assertEquals("860000000000001", BaseViewUtil.getSIMDeviceId());
		String[] operators = { "46000", "46001", "46003", "46020", "31026", null };
		// The n-th operator code maps to type n + 1, and a null operator falls through to the last
		// type, 6.
		for (int i = 0; i < operators.length; i++) {
			shadowOf(telephony).setSimOperator(operators[i]);
			assertEquals(i + 1, BaseViewUtil.getOperatorTypeWithSIM());
		}

		assertTrue(BaseViewUtil.isNetworkAvailable());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the check returns false and also shows a toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(BaseViewUtil.isNetworkAvailable());
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

		float density = activity.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to nearest, so 10 dp at density 1.5 gives 15.
		assertEquals((int) (10 * density + 0.5f), BaseViewUtil.dip2px(10));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, BaseViewUtil.getScreenWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, BaseViewUtil.getScreenHeight());

		// The layout's root is the content text view itself, as its id shows.
		TextView view = (TextView) BaseViewUtil.buildView(R.layout.main_activity);
		assertEquals(R.id.tvContent, view.getId());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = activity.findViewById(R.id.tvContent);
		// The focused view is set first so an open soft keyboard is tied to the current activity
		// for hideKeyboard to close.
		shadowOf(activity).setCurrentFocus(focused);
		imm.showSoftInput(focused, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		BaseViewUtil.hideKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());

		BaseViewUtil.startUpToDown(view, 0);
		Animation animation = view.getAnimation();
		// Slide animations last 300 ms, and each call sets a new Animation object on the view.
		assertEquals(300, animation.getDuration());
		BaseViewUtil.startDownToUp(view, 1);
		assertTrue(animation != view.getAnimation());
		animation = view.getAnimation();
		BaseViewUtil.startLeftToRight(view, 0);
		assertTrue(animation != view.getAnimation());
		animation = view.getAnimation();
		BaseViewUtil.startRightToLeft(view, 1);
		assertTrue(animation != view.getAnimation());
		assertNotNull(view.getAnimation());

		// 换了界面后按新界面加载
		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		// buildView inflates with whichever activity is current, so after a second launch its
		// views belong to the new activity.
		assertSame(second, BaseViewUtil.buildView(R.layout.main_activity).getContext());
	}
}
