/*
 * One entry of the system message list: an id, an isRead number and the MessageTO body under
 * systemMessage. Gson fills it from JSON. The Parcel constructor, declared before the accessors,
 * reads objId, read and message in the same order writeToParcel writes them.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息实体信息
 */
public class SystemMessageTO implements Parcelable {

	/**
	 * 消息对象id
	 */
	@SerializedName(value = "objId")
	private String objId;

	/**
	 * 是否已读
	 */
	@SerializedName(value = "isRead")
	private int read;

	/**
	 * 消息内容
	 */
	@SerializedName(value = "systemMessage")
	private MessageTO message;

	public SystemMessageTO() {
	}

	protected SystemMessageTO(Parcel in) {
		this.objId = in.readString();
		// This read state is separate from MessageTO's own read field, and changing one does not
		// change the other.
		this.read = in.readInt();
		this.message = in.readParcelable(MessageTO.class.getClassLoader());
	}

	private boolean isRead() {
		// Only 1 counts as read; any other value, including a missing key left at 0, gives false.
		return read == 1;
	}

	private String getObjId() {
		return objId;
	}

	private void setObjId(String objId) {
		this.objId = objId;
	}

	public final int getRead() {
		return read;
	}

	private void setRead(int read) {
		this.read = read;
	}

	public final MessageTO getMessage() {
		return message;
	}

	public final void setMessage(MessageTO message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objId);
		dest.writeInt(read);
		// A null message is written as null and read back as null by readParcelable.
		dest.writeParcelable(message, 0);
	}

	public static final Creator<SystemMessageTO> CREATOR = new Creator<SystemMessageTO>() {
		public SystemMessageTO createFromParcel(Parcel source) {
			return new SystemMessageTO(source);
		}

		public SystemMessageTO[] newArray(int size) {
			return new SystemMessageTO[size];
		}
	};

	@Override
	public String toString() {
		return "SystemMessageTO{" +
				"id='" + objId + '\'' +
				", read=" + read +
				", message=" + message +
				'}';
	}
}
