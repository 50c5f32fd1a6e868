/*
 * Holds the landscape and portrait background image addresses decoded from JSON, and carries them
 * between components as a Parcelable.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 背景图片地址（横屏、竖屏）
 */
public class BgImageTo implements Parcelable {

	@SerializedName("landscape")
	private String landscape;
	@SerializedName("portrait")
	private String portrait;

	public BgImageTo() {
	}

	/**
	 * The read order must mirror writeToParcel: landscape, then portrait. Swapping either side
	 * would swap the two images.
	 */
	protected BgImageTo(Parcel in) {
		this.landscape = in.readString();
		this.portrait = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.landscape);
		dest.writeString(this.portrait);
	}

	/**
	 * Required by Parcelable to rebuild single instances and arrays through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<BgImageTo> CREATOR = new Parcelable.Creator<BgImageTo>() {
		public BgImageTo createFromParcel(Parcel source) {
			return new BgImageTo(source);
		}

		public BgImageTo[] newArray(int size) {
			return new BgImageTo[size];
		}
	};
}
