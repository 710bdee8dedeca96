/*
 * Carries one request and its result state between the sender, HttpService and the screens as an
 * Intent extra. Its constructor is private, so instances come only from the two
 * createThreadMessage factories or from CREATOR. The operation code, general int, boolean, float,
 * double and string-list slots, reload count, HTTP method (POST unless changed) and error code all
 * travel in the parcel. writeToParcel and createFromParcel must keep the same field order and
 * types, or every later field is read wrongly.
 */
package com.mg.core.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ThreadMessage implements Parcelable{

	
	//发送数据方法名
	private String retunaMethodName;
	private int intData;
	//重新加载次数
	private int reloadCount;
	private boolean booleanData;
	//是否是线程切换
	private boolean isThread = false;
	/**
	 * Starts empty rather than null, but setListString and the parcel reader can replace it.
	 */
	private List<String> listString = new ArrayList<String>();
	//数值1
	private float floatData;
	//数值2
	private double doubleData;
	//请求类型
	private String httpType = "POST";
	/**
	 * Must be set before writeToParcel, which writes its resource id; reading maps that id back
	 * through OperateCode.getOperateCodeByResId.
	 */
	private OperateCode operateCode;
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * HttpService.receiveResult stores a string resource id here; it stays zero unless set.
	 */
	private int errorCode;
	public OperateCode getOperateCode() {
		return operateCode;
	}
	public void setOperateCode(OperateCode operateCode) {
		this.operateCode = operateCode;
	}
	
	//请求对象
	public static ThreadMessage createThreadMessage(OperateCode operateCode) {
		ThreadMessage threadMessage = new ThreadMessage();
		threadMessage.operateCode = operateCode;
		return threadMessage;
	}
	/**
	 * Same as the one-argument factory, but also sets retunaMethodName.
	 */
	public static ThreadMessage createThreadMessage(String retunaMethodName ,OperateCode operateCode) {
		ThreadMessage threadMessage = new ThreadMessage();
		threadMessage.setRetunaMethodName(retunaMethodName);
		threadMessage.operateCode = operateCode;
		return threadMessage;
	}
	private ThreadMessage() {
	}
	
	 // 讲数据的包裹信息转移
    public static Creator<ThreadMessage> CREATOR = new Creator<ThreadMessage>() {

        @Override
        public ThreadMessage createFromParcel(Parcel source) {
            ThreadMessage mThreadMessage = new ThreadMessage();
            mThreadMessage.setRetunaMethodName(source.readString());
            mThreadMessage.setIntData(source.readInt());
            mThreadMessage.setReloadCount(source.readInt());
            // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
            mThreadMessage.setBooleanData(source.readInt() == 1);
            mThreadMessage.setThread(source.readInt() == 1);
            // The entries are Strings, a platform class, so List's class loader is enough to
            // rebuild them.
            mThreadMessage.setListString(source.readArrayList(List.class.getClassLoader()));
            mThreadMessage.setFloatData(source.readFloat());
            mThreadMessage.setDoubleData(source.readDouble());
            mThreadMessage.setOperateCode(OperateCode.getOperateCodeByResId(source.readInt()));
            mThreadMessage.setErrorCode(source.readInt());
            mThreadMessage.setHttpType(source.readString());
            return mThreadMessage;
        }

        @Override
        public ThreadMessage[] newArray(int size) {
            return new ThreadMessage[size];
        }
    };
	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(retunaMethodName);
		dest.writeInt(intData);
		dest.writeInt(reloadCount);
		dest.writeInt(booleanData ? 1 : 0);
		dest.writeInt(isThread? 1 : 0);
		dest.writeList(listString);
		dest.writeFloat(floatData);
		dest.writeDouble(doubleData);
		// Throws if operateCode was never set, since its resource id is required here.
		dest.writeInt(operateCode.getResId());
		dest.writeInt(errorCode);
		dest.writeString(httpType);
	}
	public int getIntData() {
		return intData;
	}
	public void setIntData(int intData) {
		this.intData = intData;
	}
	public boolean isBooleanData() {
		return booleanData;
	}
	public void setBooleanData(boolean booleanData) {
		this.booleanData = booleanData;
	}
	public float getFloatData() {
		return floatData;
	}
	public void setFloatData(float floatData) {
		this.floatData = floatData;
	}
	public double getDoubleData() {
		return doubleData;
	}
	public void setDoubleData(double doubleData) {
		this.doubleData = doubleData;
	}
	
	public boolean isThread() {
		return isThread;
	}
	public void setThread(boolean isThread) {
		this.isThread = isThread;
	}
	public int getReloadCount() {
		return reloadCount;
	}
	public void setReloadCount(int reloadCount) {
		this.reloadCount = reloadCount;
	}
	public List<String> getListString() {
		return listString;
	}
	public void setListString(List<String> listString) {
		this.listString = listString;
	}
	public String getHttpType() {
		return httpType;
	}
	public void setHttpType(String httpType) {
		this.httpType = httpType;
	}
	public String getRetunaMethodName() {
		return retunaMethodName;
	}
	public void setRetunaMethodName(String retunaMethodName) {
		this.retunaMethodName = retunaMethodName;
	}
}
