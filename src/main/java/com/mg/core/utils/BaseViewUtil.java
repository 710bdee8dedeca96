/*
 * Static helpers for an Android app: inflating views, hiding the keyboard, toasts, phone and SMS
 * intents, shared preferences, date strings, file copying, cursor reads, slide animations and a
 * signed request header. Methods that touch the UI, phone services or package info go through
 * BaseActivity.currentActivity, so they need a foreground activity to be set; screen size,
 * resources, preferences and broadcasts use BaseApp.AppContext instead. Several settings come from
 * string resources found by name through BaseActivity.getIdByName. Signing runs getSecretJSON,
 * which takes one UTC timestamp, fetches values through getInterfaceUitls by reflection and hashes
 * them with getMD5Str. The only shared mutable state is the cached inflater; each date helper
 * builds its own SimpleDateFormat in the device's time zone.
 */
package com.mg.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mg.core.base.BaseActivity;
import com.mg.core.base.BaseApp;
import com.mg.core.net.HttpService;
import com.mg.core.net.ThreadMessage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * View相关类
 *
 */
public class BaseViewUtil {

    /**
     * Cached inflater bound to the activity that was current when it was created; getInflater
     * replaces it whenever that activity changes.
     */
    private static LayoutInflater inflater;

    /**
     * 加载Layout
     *
     * @param layoutId
     * @return View
     */
    public static View buildView(int layoutId) {
        // A null root means the layout's root element gets no parent, so its layout_* attributes
        // are not applied until the caller adds the view to a container.
        return getInflater().inflate(layoutId, null);
    }

    /**
     * 获取LayoutInflater对象
     *
     * @return
     */
    private static LayoutInflater getInflater() {
        if (inflater == null || inflater.getContext() != BaseActivity.currentActivity) {
            // The inflater is taken from the current activity and taken again whenever the
            // current activity changes, so layouts use that activity's context and theme.
            inflater = LayoutInflater.from(BaseActivity.currentActivity);
        }
        return inflater;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard() {
        // Hides the soft keyboard through the focused view's window token. Nothing happens when no
        // view has focus. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        InputMethodManager imm = (InputMethodManager) BaseActivity.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isNotEmpty(imm)) {
            View view = BaseActivity.currentActivity.getCurrentFocus();
            if (isNotEmpty(view)){
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示短消息
     *
     * @param msg
     * @param isLong
     */
    public static void showToast(String msg, boolean isLong) {
        // With no current activity the message is dropped without error.
        if (BaseActivity.currentActivity == null) return;
        int len = Toast.LENGTH_SHORT;
        if (isLong) {
            len = Toast.LENGTH_LONG;
        }

        Toast.makeText(BaseActivity.currentActivity, msg, len).show();
    }

    /**
     * 获取屏幕宽度
     *
     * @return int
     */
    public static int getScreenWidth() {
        return BaseApp.AppContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return int
     */
    public static int getScreenHeight() {
        return BaseApp.AppContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 7dp at
        // density 1.5 is 10.5, plus 0.5 gives 11.
        final float scale = BaseActivity.currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 发送全局广播
     *
     * @param message
     */
    public static void sendBroadCastByMessage(ThreadMessage message) {
        // Sent through the application context, so it works without an activity. Receivers pick
        // the message up by the action and extra key defined on HttpService.
        Intent intent = new Intent(HttpService.action_send_ui);
        intent.putExtra(HttpService.INTENT_REVICE_UI, message);
        BaseApp.AppContext.sendBroadcast(intent);
    }

    /**
     * 获取string中字符串
     *
     * @param fromId
     * @return
     */
    public static String getString(int fromId) {
        // Resolves against the application context, so configuration changes of the current
        // activity do not affect the result.
        return BaseApp.AppContext.getString(fromId);
    }

    /**
     * 获取color资源 颜色图
     *
     * @param fromId
     * @return
     */
    public static int getResColor(int fromId) {
        return BaseApp.AppContext.getResources().getColor(fromId);
    }

    /**
     * 判断字符串2是否存在于字符串1中
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isStringExist(String str1, String str2) {
        // True whenever str2 occurs anywhere in str1; an empty str2 always counts as present.
        if (str1.indexOf(str2) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否为空
     *
     * @param param
     * @return boolean
     */
    public static boolean isStrEmpty(String param) {
        String result = null;
        // True for null, for "" and for text made only of whitespace, such as "   ".
        if (param == null || "".equals(param.trim())) {
            return true;
        }

        result = param.replaceAll(" ", "").trim();
        if (result == null || "".equals(result.trim())) {
            return true;
        }

        return false;
    }

    /**
     * 判断Object是否为空[null=false;not null=true]
     *
     * @param param
     * @return boolean
     */
    public static boolean isNotEmpty(Object param) {
        // Only a null check: an empty string or empty collection still counts as not empty.
        if (param != null) {
            return true;
        }
        return false;
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber
     * @param isCall
     */
    public static void callPhone(String phoneNumber, boolean isCall) {
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission; ACTION_DIAL
        // only opens the dialer with the number filled in.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent it;
        if (isCall) {
            it = new Intent(Intent.ACTION_CALL, uri);
        } else {
            it = new Intent(Intent.ACTION_DIAL, uri);
        }
        BaseActivity.currentActivity.startActivity(it);
    }

    /**
     * 发送短信
     *
     * @param phoneNumber
     */
    public static void callNote(String phoneNumber) {
        // Opens a messaging app with the number as recipient; the body is left for the user.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        BaseActivity.currentActivity.startActivity(it);
    }

    /**
     * 获取应用版本名称
     *
     * @return
     */
    public static String getVersionName() {
        // Falls back to "" when the package cannot be found.
        String versionName = "";
        try {
            versionName = BaseActivity.currentActivity.getPackageManager().getPackageInfo(BaseActivity.currentActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用版本号
     *
     * @return
     */
    public static int getVersionCode() {
        // Falls back to 0 when the package cannot be found.
        int versionCode = 0;
        try {
            versionCode = BaseActivity.currentActivity.getPackageManager().getPackageInfo(BaseActivity.currentActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取指定标签中的字符串
     *
     * @param strSub1
     * @param strSub2
     * @param str
     * @return
     */
    public static String getContentString(String str, String strSub1, String strSub2) {
        // Returns the text between the first strSub1 and the first strSub2 in the whole string.
        // For "<a>x</a>" with "<a>" and "</a>", start becomes 0+3=3, last is 4, giving "x". When
        // strSub2 is missing, or first occurs before the end of strSub1, the result is "".
        String strResult = "";
        int startIndex = 0;
        int lastIndex = 0;
        startIndex = str.indexOf(strSub1);

        if (startIndex >= 0) {
            startIndex = startIndex + strSub1.length();
            lastIndex =  str.indexOf(strSub2);
            if(lastIndex >= startIndex){
                strResult =str.substring(startIndex, lastIndex);
            }
        }
        return strResult;
    }

    /**
     * 获取androidid
     *
     * @return String
     */
    public static String getAndroidId() {
        // The value can differ per device, user and signing key, so it is not a hardware
        // identifier.
        return Settings.Secure.getString(BaseActivity.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机 IEME号码
     *
     * @return
     */
    public static String getSIMDeviceId() {
        // getDeviceId needs the READ_PHONE_STATE permission.
        TelephonyManager mTelephonyMgr = (TelephonyManager) BaseActivity.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getDeviceId();
    }

    /**
     * 是否为调试模式
     *
     * @return 调试返回true 否则false
     */
    public static boolean getIsDebug() {
        // The flag is the string resource named config_isdebug; Boolean.parseBoolean gives true
        // only for "true" in any letter case and false for all other text.
        String isDebug = BaseViewUtil.getString(BaseActivity.getIdByName("config_isdebug", BaseActivity.ClassType.string));
        try {
            return Boolean.parseBoolean(isDebug);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否启动IOC
     *
     * @return 启动返回true 否则false
     */
    public static boolean getIsStartIOC() {
        // Same rule as getIsDebug, read from the resource named config_isstartIOC.
        String isStartIOC = BaseViewUtil.getString(BaseActivity.getIdByName("config_isstartIOC", BaseActivity.ClassType.string));
        try {
            return Boolean.parseBoolean(isStartIOC);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取SharedPreferences
     *
     * @param key
     * @return
     */
    public static String getShardPStringByKey(String key) {
        // The preferences file is named after the app_name string resource; a missing key yields
        // "".
        SharedPreferences sp = BaseApp.AppContext.getSharedPreferences(getString(BaseActivity.getIdByName("app_name", BaseActivity.ClassType.string)), Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 保存SharedPreferences
     *
     * @param key
     * @param sValue
     */
    public static void setShardPString(String key, String sValue) {
        // commit writes to disk synchronously before returning; its success result is not checked.
        SharedPreferences sp = BaseApp.AppContext.getSharedPreferences(getString(BaseActivity.getIdByName("app_name", BaseActivity.ClassType.string)), Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sp.edit();
        sEditor.putString(key, sValue);
        sEditor.commit();
    }

    /**
     * 数据转换为HEX 字符串
     *
     * @param b
     * @return
     */
    public static String bytes2HexString(byte[] b) {
        // Uses only the first four bytes, so a shorter array throws. Each byte becomes one or two
        // hex digits without padding: 0x01, 0xAB, 0x00, 0x10 give "1ab010".
        String ret = "";
        for (int i = 0; i < 4; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            ret += hex;
        }
        return ret;
    }

    /**
     * 删除SD卡文件
     *
     * @param fFile
     */
    public static void deleteSDFile(File fFile) {
        // The boolean result of delete is ignored, and File.delete does not remove a directory
        // that still has entries.
        fFile.delete();
    }

    /**
     * 获取所选图片的路径
     *
     * @param data
     * @return
     */
    public static String getPhotosPath(Intent data) {
        Uri uri = data.getData();
        String[] proj = {"_data"};
        // The cursor is managed by the current activity and is not closed here. The path comes
        // from the "_data" column of the first row. A uri with no provider behind it (a file uri
        // gives a null cursor) or no such column gives the uri's own path.
        Cursor cursor = BaseActivity.currentActivity.managedQuery(uri, proj, null, null, null);
        if (cursor == null || cursor.getColumnIndex("_data") < 0) {
            return uri.getPath();
        }
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    /**
     * 拷贝SD卡文件到新指定的路径
     *
     * @param from
     * @param to
     * @return
     */
    public static boolean copySdcardFile(String from, String to) {
        // Both streams are closed however the copy ends.
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {

            // read returns -1 at end of stream, which ends the loop; any exception yields false
            // and may leave a partial target file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拷贝整个目录文件
     *
     * @param sourcePath
     * @param newPath
     * @return
     */
    public static boolean copySdcardFolder(String sourcePath, String newPath) {
        File file = new File(sourcePath);
        if (!file.exists()) {
            return false;
        }
        File[] fileNames = file.listFiles();
        // null when the source is a file or cannot be read
        if (fileNames == null) {
            return false;
        }
        File filePath = new File(newPath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // newPath must end with "/" because child names are appended to it directly: "/a/" plus
        // "x" gives "/a/x". Results of nested copies are not checked, so true means only that the
        // source folder could be listed.
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].isDirectory()) {
                copySdcardFolder(fileNames[i].getPath() + "/", newPath + fileNames[i].getName() + "/");
            } else {
                copySdcardFile(fileNames[i].getPath(), newPath + fileNames[i].getName());
            }
        }

        return true;
    }

    /**
     * 获取GUID
     *
     * @return
     */
    public static String getNewGUID() {
        // A random (version 4) UUID in its 36-character hyphenated form.
        UUID uuid = UUID.randomUUID();
        return uuid + "";
    }

    /**
     * 网络状态
     */
    public static boolean isNetworkAvailable() {
        // Needs the ACCESS_NETWORK_STATE permission. When no network is connected a long toast is
        // shown as a side effect before false is returned.
        ConnectivityManager connManager = (ConnectivityManager) BaseActivity.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        BaseViewUtil.showToast("当前网络不可用", true);
        return false;
    }

    /**
     * 判断运营商
     *
     * @return
     */
    public static int getOperatorTypeWithSIM() {
        // 根据SIM卡运营商代码判断
        TelephonyManager mr = (TelephonyManager) BaseActivity.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator code is matched exactly: codes 1 to 3 group several operator codes
        // each, 4 matches one, 5 is any other value and 6 means the call returned null.
        String info = mr.getSimOperator();
        if (info != null) {
            if (info.equals("46000") || info.equals("46002") || info.equals("46007")) {
                return 1; //"中国移动";
            } else if (info.equals("46001") || info.equals("46006")) {
                return 2;//"中国联通";
            } else if (info.equals("46003") || info.equals("46005")) {
                return 3;//"中国电信";
            } else if (info.equals("46020")) {
                //中国铁通
                return 4;
            } else {
                //其他
                return 5;
            }
        }

        return 6;//未获取到运营商

    }

    /**
     * 根据文件路径获取文件名
     *
     * @param strPath
     * @return
     */
    public static String getFileNameByFilePath(String strPath) {
        // With no "/" lastIndexOf gives -1, so the whole string is returned; a path ending in "/"
        // gives "".
        return strPath.substring(strPath.lastIndexOf("/") + 1);
    }

    /**
     * 根据出生日期获取当前年龄
     *
     * @param bornDate
     * @return
     */
    public static int getCurrentAgeByBirthdate(String bornDate) {

        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String curDate = sf.format(cal.getTime());
            // Today is formatted and parsed again so it carries no time of day, like the parsed
            // birth date.
            Date curSdate = sf.parse(curDate);
            Date bornSdate = sf.parse(bornDate);
            // Calendar years are subtracted, less one while this year's birthday is still to come,
            // so a birth in December checked the following January yields 0. getYear counts from
            // 1900 on both sides, which cancels out. Any parse failure gives 0.
            int bornAge = curSdate.getYear() - bornSdate.getYear();
            if (curSdate.getMonth() < bornSdate.getMonth()
                    || (curSdate.getMonth() == bornSdate.getMonth() && curSdate.getDate() < bornSdate.getDate())) {
                bornAge--;
            }
            return bornAge;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 日期格式化
     *
     * @param strDate
     * @return
     */
    public static String formatDate(String strDate) {
        // Converts a compact yyyyMMdd string to the dashed form. Parsing is lenient, so
        // out-of-range fields roll over instead of failing; text that cannot be parsed gives "".
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        String formatTime = "";
        try {
            formatTime = format2.format(format1.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatTime;
    }

    /**
     * 获取当前详细日期时间
     *
     * @return
     */
    public static String getDateTime() {
        // Current local time in 24-hour form.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * 获取当前时间加100秒后的详细日期时间
     *
     * @return
     */
    public static String AddTimeforNow() {
        // Calendar.add carries the extra 100 seconds into minutes, hours and days as needed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(GregorianCalendar.SECOND, 100);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 获取当前时间加99秒后的日期
     *
     * @return
     */
    public static Date AddTimeforNow2() {
        // 99000 milliseconds is 99 seconds after the current instant.
        Date date = new Date();
        long nowLong = date.getTime();
        nowLong = nowLong + 99000;
        date = new Date(nowLong);
        return date;
    }

    /**
     * @param strDateTime
     * @return Date
     */
    public static Date getDateByString(String strDateTime) {
        // Returns null when the text does not start with a full date and time in this pattern.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sf.parse(strDateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 获取从指定日期起的日期列表
     *
     * @param dd
     * @param num
     * @return
     */
    public static List<String> getDatePeriod(Date dd, int num) {
        // The list holds num + 2 entries: the fixed label first, then the start date and num
        // following days. For num = 2 that is the label, d, d+1 and d+2; Calendar.add handles
        // month and year rollover. num of zero or less gives only the label and the start date.
        List<String> listDay = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dd);
        listDay.add("全部日期");
        listDay.add(sdf.format(calendar.getTime()));
        for (int i = 0; i < num; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            listDay.add(sdf.format(calendar.getTime()));
        }
        return listDay;
    }

    /**
     * 获取Cursor中值
     *
     * @param cursor
     * @param key
     * @return
     */
    public static String getCursorValue(Cursor cursor, String key) {
        // A missing column makes getColumnIndex return -1 and getString throw, which is turned
        // into "". A null value in the column comes back as null.
        try {
            return cursor.getString(cursor.getColumnIndex(key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 替换字符串中的手机号码 ****为*
     *
     * @param str
     * @return
     */
    public static String setAsterisks(String str) {

        // Keeps the last three characters and stars the rest: "13812345678" gives s1 "13812345",
        // replaced by eight stars, returning "********678". A three-character input comes back
        // unchanged, and shorter ones make substring throw and yield "".
        if (isStrEmpty(str)) return "";
        String s1 = "";
        try {
            s1 = str.substring(0, str.length() - 3);

            String s2 = "";
            for (int i = 0; i < s1.length(); i++) {
                s2 = s2 + "*";
            }

            // replace, not replaceAll: the digits are text, so a leading "+" is no pattern.
            return str.replace(s1, s2);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 毫秒时间戳转日期时间
     *
     * @param data
     * @return
     */
    public static String getDateTimeByMS(long data) {
        // Milliseconds since the epoch, shown in the device's local time zone.
        Date date = new Date(data);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(gc.getTime());
    }

    /**
     * 获取之后某天的日期
     *
     * @param data
     * @param days
     * @return
     */
    public static String getNextDay(String data, String days) {
        // Adds the day count as whole 24-hour periods of seconds; negative counts go backwards. A
        // date or count that cannot be parsed yields "". The product of days and seconds per day
        // is computed in int, so counts beyond 24855 days wrap around.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = getDateByString2(data);
            long nextDay = date.getTime() / 1000 + Integer.parseInt(days) * 24 * 60 * 60;
            date.setTime(nextDay * 1000);
            return format.format(date);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * @param strDateTime
     * @return Date
     */
    public static Date getDateByString2(String strDateTime) {
        // Returns null when the text does not start with a full yyyy-MM-dd date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sf.parse(strDateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 根据两个日期获取之间相差天数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getTwoDay(String startTime, String endTime) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long start = 0;
        long end = 0;
        String day = null;
        try {
            start = myFormatter.parse(startTime).getTime();
            end = myFormatter.parse(endTime).getTime();
            // Positive when the start is later. Both inputs parse to local midnight; the gap is
            // rounded, so a 23- or 25-hour day across a daylight-saving change still counts as 1.
            // Parse failures give "".
            day = Math.round((start - end) / (1000.0 * 60 * 60 * 24)) + "";

        } catch (Exception exception) {
            return "";
        }
        return day;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getToday() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /**
     * 判断开始日期是否大于结束日期
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isStartMoreDateEndDate(String startDate, String endDate) {
        boolean flag = true;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate2 = null;
        Date endDate2 = null;
        try {
            startDate2 = sf.parse(startDate);
            endDate2 = sf.parse(endDate);
            // True only when the start is at least one day after the end, so equal dates give
            // false. The gap is rounded, as in getTwoDay, for days across a daylight-saving
            // change. If either string fails to parse, the initial true is returned.
            long day = Math.round((startDate2.getTime() - endDate2.getTime()) / (1000.0 * 60 * 60 * 24));
            if (day <= 0) {
                flag = false;
            }
        } catch (ParseException e) {

        }
        return flag;
    }

    /**
     * 判断开始时间是否大于结束时间
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isStartMoreTimeEndTime(String startDate, String endDate) {
        // True only when the start is at least one full second after the end; equal times, or a
        // gap under one second, give false because the division truncates. If either string fails
        // to parse, the initial true is returned.
        boolean flag = true;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate2 = null;
        Date endDate2 = null;
        try {
            startDate2 = sf.parse(startDate);
            endDate2 = sf.parse(endDate);
            long seconds = (startDate2.getTime() - endDate2.getTime()) / 1000;
            if (seconds <= 0) {
                flag = false;
            }
        } catch (ParseException e) {

        }
        return flag;
    }

    /**
     * 判断是否是上午
     *
     * @return
     */
    public static boolean isMorning() {
        // Formats the current time and parses it back to read the local hour; hours 0 to 11 count
        // as morning.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateTime = sf.parse(getDateTime());
            if (dateTime.getHours() >= 12) {
                return false;
            }
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 判断是否在时间段内
     * @param dateTime
     * @return
     */
    public static boolean isExistDateSection(String dateTime) {
        // True only for hours 7 through 11 of the given local time; text that cannot be parsed
        // gives false.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateTime2 = sf.parse(dateTime);
            int hours = dateTime2.getHours();
            if(hours>=7&&hours<12){
                return true;
            }
            return false;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 获取Cursor中值
     *
     * @param cursor
     * @param key
     * @return
     */
    public static String getCursorByStringValue(Cursor cursor, String key) {
        // Same lookup as getCursorValue: a missing column gives "".
        try {
            return cursor.getString(cursor.getColumnIndex(key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取Cursor中值
     *
     * @param cursor
     * @param key
     * @return
     */
    public static int getCursorByIntValue(Cursor cursor, String key) {
        // A missing column gives 0 through the caught exception.
        try {
            return cursor.getInt(cursor.getColumnIndex(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取Bitmap
     *
     * @param imagePath
     * @return
     */
    public static Bitmap getFilePathBitmap(String imagePath) {
        // inSampleSize 2 halves each side, so the bitmap holds a quarter of the pixels; decodeFile
        // returns null when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize=2;
        return BitmapFactory.decodeFile(imagePath,options);
    }

    /**
     * 读取assets中的文件
     *
     * @param fileName
     * @return
     */
    public static String readAssetsFileString(String fileName) {
        // Returns null if the asset cannot be opened or read. new String(byte[]) decodes with the
        // platform default charset.
        String result = null;
        try {
            AssetManager am = BaseActivity.currentActivity.getAssets();
            InputStream is = am.open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 判断是否是手机号码
     *
     * @param phone
     * @return
     */
    public static boolean isMobileNO(String phone) {
        // Matches eleven characters: a prefix of 13, 15 or 18 with the third digits allowed by the
        // character classes, followed by eight digits; the whole string must match.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }




    /**
     * 生成字母表字符串加密
     * A->B  B->C
     *
     * @param string
     * @param secret 秘钥
     * @return
     */
    public static String getCharEncrypt(String string, int secret) {

        // Shifts letters within their own case and leaves every other character alone. Java's %
        // keeps the sign, so a negative secret shifts backwards: -27 becomes -1. Example: 'Y' with
        // 3 becomes 92, which is past 'Z' (90), so 92 - 90 + 65 - 1 = 66, giving 'B'.
        secret = secret % 26;
        if (secret == 0) {
            return string;
        }

        char[] ar = string.toCharArray();
        for (int i = ar.length - 1; i >= 0; i--) {
            if (ar[i] >= 'A' && ar[i] <= 'Z') {
                ar[i] += secret;
                if (ar[i] > 'Z') {
                    ar[i] = (char) (ar[i] - 'Z' + 'A' - 1);
                } else if (ar[i] < 'A') {
                    // Wrap for a backward shift: 'A' shifted by -1 is 64, and 90 - (65 - 64) + 1 =
                    // 90, giving 'Z'.
                    ar[i] = (char) ('Z' - ('A' - ar[i]) + 1);
                }
            } else if (ar[i] >= 'a' && ar[i] <= 'z') {
                ar[i] += secret;
                if (ar[i] > 'z') {
                    ar[i] = (char) (ar[i] - 'z' + 'a' - 1);
                } else if (ar[i] < 'a') {
                    ar[i] = (char) ('z' - ('a' - ar[i]) + 1);
                }
            }
        }
        return new String(ar);
    }

    /**
     * 获取ABC字符
     *
     * @param pos 位置
     * @return
     */
    public static String getCharToStr(Integer... pos) {
        String resultStr = "";
        // Each position picks one character from the config_ABC string resource, in the given
        // order; a position outside that string throws.
        String abcStr = getString(BaseActivity.getIdByName("config_ABC", BaseActivity.ClassType.string));
        for (int i = 0; i < pos.length; i++) {
            resultStr += "" + abcStr.subSequence(pos[i], pos[i] + 1);
        }
        return resultStr;
    }

    public static void startUpToDown(View view, int type) {
        // type 0 slides the view in from one height above to its place; any other type slides it
        // from its place to one height below. RELATIVE_TO_SELF values are fractions of the view's
        // own size, and without fill-after the view shows in its place once the 300 ms end.
        float Y_1 = 0;
        float Y_2 = 0;
        if (type == 0) {
            Y_1 = -1;
        } else {
            Y_2 = 1;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, Y_1, Animation.RELATIVE_TO_SELF, Y_2);
        translateAnim.setDuration(300);
        view.startAnimation(translateAnim);
    }

    public static void startDownToUp(View view, int type) {
        // type 0 slides in from one height below; any other type slides out to one height above.
        float Y_1 = 0;
        float Y_2 = 0;
        if (type == 0) {
            Y_1 = 1;
        } else {
            Y_2 = -1;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, Y_1, Animation.RELATIVE_TO_SELF, Y_2);
        translateAnim.setDuration(300);
        view.startAnimation(translateAnim);
    }

    public static void startLeftToRight(View view, int type) {
        // type 0 slides in from one width to the left; any other type slides out to one width to
        // the right.
        float X_1 = 0;
        float X_2 = 0;
        if (type == 0) {
            X_1 = -1;
        } else {
            X_2 = 1;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, X_1, Animation.RELATIVE_TO_SELF, X_2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(300);
        view.startAnimation(translateAnim);
    }

    public static void startRightToLeft(View view, int type) {
        // type 0 slides in from one width to the right; any other type slides out to one width to
        // the left.
        float X_1 = 0;
        float X_2 = 0;
        if (type == 0) {
            X_1 = 1;
        } else {
            X_2 = -1;
        }
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, X_1, Animation.RELATIVE_TO_SELF, X_2, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(300);
        view.startAnimation(translateAnim);
    }

    /**
     * 创建json Map
     *
     * @param argsName
     * @param argsValues
     * @return
     */
    public static String getJsonMap(String[] argsName, String[] argsValues) {
        // An empty argsName gives "{}".
        JSONObject mapJson = new JSONObject();
        if (argsName.length > 0) {
            try {
                // Names and values are paired by index. A values array shorter than the names, or
                // a null name, throws inside the loop and the whole result becomes null. A
                // repeated name keeps its last value.
                for (int i = 0; i < argsName.length; i++) {
                    mapJson.put(argsName[i], argsValues[i]);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return mapJson.toString();
    }

    /**
     * 获取UTCTime
     *
     * @return
     */
    public static String getUTCTimeStr() {
        try {
            // UTC time as fourteen digits, year first, down to seconds; the same string feeds both
            // the signature and the timestamp field in getSecretJSON.
            Date UTCDate = new Date();
            String formatStr = "yyyyMMddHHmmss";
            DateFormat format = new SimpleDateFormat(formatStr);
            format.setTimeZone(TimeZone.getTimeZone("GMT-0"));
            return format.format(UTCDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取MD5加密
     *
     * @param inStr
     * @return
     */
    public static String getMD5Str(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(inStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each digest byte becomes exactly two hex digits, with a leading zero where needed, so
        // the result is always 32 uppercase characters.
        byte[] md5Bytes = md5.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            if (Integer.toHexString(val).length() == 1) {
                hexValue.append("0" + Integer.toHexString(val));
            } else {
                hexValue.append(Integer.toHexString(val));
            }
        }
        return hexValue.toString().toUpperCase();
    }

    /**
     * 获取加密的字符串
     * MD5(#appid + secret + timestamp)
     *
     * @param timestamp
     * @return
     */
    public static String getMD5Secret(String timestamp) {
        // Both values come from getInterfaceUitls, which returns "" on any failure, so the hash
        // then covers only the parts that were found.
        String appid = getInterfaceUitls("getHospitalAppId");
        String secret = getInterfaceUitls("getHospitalSecret");

        return getMD5Str(appid + secret + timestamp);
    }

    /**
     * 获取带签名的JSON字符串
     *
     * @return
     */
    public static String getSecretJSON() {
        // The timestamp is taken once, so the signed value and the timestamp field always agree.
        String UTCTimeStr = BaseViewUtil.getUTCTimeStr();
        String appid = getInterfaceUitls("getHospitalAppId");
        return "{\"appid\":" + "\"" + appid + "\"" + ",\"secret\":\"" + getMD5Secret(UTCTimeStr) + "\",\"timestamp\":\"" + UTCTimeStr + "\"}";
    }

    /**
     * 调用接口类
     * 根据方法名称调用
     *
     * @param methodName
     * @return
     */
    public static String getInterfaceUitls(String methodName) {
        try {
            // The class name is the package name with the config_InterfaceUitlsPath resource
            // appended directly, so that resource must begin with its own separator. The method
            // must be declared on that class itself, take no arguments and return a String; a new
            // instance is built through the no-argument constructor on every call. Any failure
            // gives "".
            Class<?> myClass = Class.forName(BaseApp.AppContext.getPackageName() + getString(BaseActivity.getIdByName("config_InterfaceUitlsPath", BaseActivity.ClassType.string)));
            Method method = myClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (String) method.invoke(myClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 输入错误日志信息
     *
     * @param errorStr
     */
    public static void writeErrorLog(String errorStr) {
        // Writes only while external storage is mounted, into an LHFrameWork folder at its root.
        // The file name holds the time to the second (kk is the 1 to 24 hour), so two calls in the
        // same second write to the same file and the later one replaces it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File fileDir = new File(path + "/LHFrameWork");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            CharSequence timeStr = android.text.format.DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis());
            String fileName = fileDir.getAbsolutePath() + "/error_" + timeStr + ".log";
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(
                        outputStreamWriter);
                bufferedWriter.write(errorStr);
                bufferedWriter.newLine();
                // Closing the buffered writer flushes the text and closes the streams beneath it.
                bufferedWriter.close();
                outputStreamWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
