/*
 * Verification parameters decoded from server JSON: gt, challenge and a success flag, carried as a
 * Parcelable. No getters are declared, so the values leave the object only through its parcel.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 极验证参数
 */
public class GtVerifyTO implements Parcelable {

	@SerializedName("gt")
	private String gt;
	@SerializedName("challenge")
	private String challenge;
	@SerializedName("success")
	private int success;

	public GtVerifyTO() {
	}

	/**
	 * Reads gt, challenge and success in the order they are written; success is an int flag.
	 */
	protected GtVerifyTO(Parcel in) {
		this.gt = in.readString();
		this.challenge = in.readString();
		this.success = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.gt);
		dest.writeString(this.challenge);
		dest.writeInt(this.success);
	}

	public static final Parcelable.Creator<GtVerifyTO> CREATOR = new Parcelable.Creator<GtVerifyTO>() {
		public GtVerifyTO createFromParcel(Parcel source) {
			return new GtVerifyTO(source);
		}

		public GtVerifyTO[] newArray(int size) {
			return new GtVerifyTO[size];
		}
	};
}
