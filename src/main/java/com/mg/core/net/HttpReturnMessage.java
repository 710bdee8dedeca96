/*
 * Result of one request: body text, success flag, any exception and the originating ThreadMessage.
 * It can be written to a Parcel and rebuilt from one.
 */
package com.mg.core.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络请求结果结构体，可通过Intent携带传递。
 * 
 */
public class HttpReturnMessage implements Parcelable {
	private ThreadMessage threadMessage;
	/**
	 * Starts as "" with success false, so a request that fails before getting a response reports
	 * empty content and no success.
	 */
	private String resultContent = "";
	private Exception resultException;
	private boolean isSuccess = false;

	public ThreadMessage getThreadMessage() {
		return threadMessage;
	}

	public void setThreadMessage(ThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match readFromParcel: string, then serializable, then int.
		// threadMessage is not written, so a rebuilt copy has it null.
		dest.writeString(resultContent);
		// Written as Serializable, so any exception type, such as a timeout, travels with its
		// own class (writeException takes only a few types and throws for the rest).
		dest.writeSerializable(resultException);
		// The flag goes over as 1 or 0 and is read back as true only for 1.
		dest.writeInt(isSuccess ? 1 : 0);
	}

	public static final Parcelable.Creator<HttpReturnMessage> CREATOR = new Parcelable.Creator<HttpReturnMessage>() {

		@Override
		public HttpReturnMessage createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public HttpReturnMessage[] newArray(int size) {
			return new HttpReturnMessage[size];
		}
	};

	private static HttpReturnMessage readFromParcel(Parcel source) {
		HttpReturnMessage httpReturnMessage = new HttpReturnMessage();
		httpReturnMessage.setResultContent(source.readString());
		httpReturnMessage.setResultException((Exception) source.readSerializable());
		httpReturnMessage.setSuccess(source.readInt() == 1);
		return httpReturnMessage;
	}

	public HttpReturnMessage() {
	}

	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}

	public Exception getResultException() {
		return resultException;
	}

	public void setResultException(Exception resultException) {
		this.resultException = resultException;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public String toString() {
		return "HttpReturnMessage [resultContent=" + resultContent + ", resultException=" + resultException
				+ ", isSuccess=" + isSuccess + "]";
	}

}
