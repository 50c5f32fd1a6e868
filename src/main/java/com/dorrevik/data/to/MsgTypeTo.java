/*
 * A message type delivered at init and carried as a Parcelable. Its typeId values are the ids that
 * getMessageCenterUrl takes, comma-separated, in typeIds.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 消息类型，初始化时下发，轮询消息时按类型id请求
 */
public class MsgTypeTo implements Parcelable {

	@SerializedName("type_id")
	private int typeId;
	@SerializedName("name")
	private String name;

	public MsgTypeTo() {
	}

	/**
	 * Mirrors writeToParcel: typeId first, then name.
	 */
	protected MsgTypeTo(Parcel in) {
		this.typeId = in.readInt();
		this.name = in.readString();
	}

	/**
	 * 类型id
	 */
	public final int getTypeId() {
		return typeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.typeId);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<MsgTypeTo> CREATOR = new Parcelable.Creator<MsgTypeTo>() {
		public MsgTypeTo createFromParcel(Parcel source) {
			return new MsgTypeTo(source);
		}

		public MsgTypeTo[] newArray(int size) {
			return new MsgTypeTo[size];
		}
	};
}
