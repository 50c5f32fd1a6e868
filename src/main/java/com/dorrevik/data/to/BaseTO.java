/*
 * The common head of every server result. Gson fills it from the code and desc keys, and it
 * travels between components as a Parcelable. Subclasses add both Gson fields and parcel fields on
 * top of it.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回结果的公共部分：code 为 2000 表示成功，其他值时 desc 为错误描述。
 * 子类在 writeToParcel 中先调用 super.writeToParcel，在 Parcel 构造中先调用 super(in)。
 */
public class BaseTO implements Parcelable {

	@SerializedName("code")
	private long code;
	@SerializedName("desc")
	private String desc;

	public BaseTO() {
	}

	/**
	 * Must read in the same order writeToParcel writes: code first, then desc.
	 */
	protected BaseTO(Parcel in) {
		this.code = in.readLong();
		this.desc = in.readString();
	}

	/**
	 * 结果码，2000 为成功
	 */
	public final long getCode() {
		return code;
	}

	/**
	 * 结果描述
	 */
	public final String getDesc() {
		return desc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.code);
		dest.writeString(this.desc);
	}
}
