/*
 * Advertisement entry mapped from JSON by Gson and parcelable for passing between Android
 * components, with a public getter and setter for every field. The FLAG constants define
 * single-bit values alongside it; the fields themselves do not reference them.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdvTO implements Parcelable {

	/**
	 * Each constant is one distinct bit, from 1 up to 128, so several can be OR-ed into one int
	 * and tested with AND. For example, FLAG_1 | FLAG_4 is 5, and 5 & FLAG_4 is non-zero.
	 */
	public final static int FLAG_1 = 0x001;
	public final static int FLAG_2 = 0x002;
	public final static int FLAG_4 = 0x004;
	public final static int FLAG_8 = 0x008;
	public final static int FLAG_16 = 0x010;
	public final static int FLAG_32 = 0x020;
	public final static int FLAG_64 = 0x040;
	public final static int FLAG_128 = 0x080;

	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("pic")
	private String pic;
	@SerializedName("url")
	private String url;
	@SerializedName("scheme_url")
	private String schemeUrl;
	/**
	 * Kept as an int for the JSON trigger_point value, while lotteryId below is a long so it can
	 * hold 64-bit ids.
	 */
	@SerializedName("trigger_point")
	private int triggerPoint;
	@SerializedName("lottery_id")
	private long lotteryId;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPic() {
		return this.pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getSchemeUrl() {
		return this.schemeUrl;
	}
	
	public final void setSchemeUrl(String schemeUrl) {
		this.schemeUrl = schemeUrl;
	}

	public final int getTriggerPoint() {
		return this.triggerPoint;
	}

	public final void setTriggerPoint(int triggerPoint) {
		this.triggerPoint = triggerPoint;
	}

	public final long getLotteryId() {
		return this.lotteryId;
	}

	public final void setLotteryId(long lotteryId) {
		this.lotteryId = lotteryId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seven values: id, title, pic, url, schemeUrl, triggerPoint, lotteryId. The Parcel
	 * constructor reads them back in the same order and types, and any mismatch shifts every later
	 * read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.url);
		dest.writeString(this.schemeUrl);
		dest.writeInt(this.triggerPoint);
		dest.writeLong(this.lotteryId);
	}

	public AdvTO() {
	}

	protected AdvTO(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.pic = in.readString();
		this.url = in.readString();
		this.schemeUrl = in.readString();
		this.triggerPoint = in.readInt();
		this.lotteryId = in.readLong();
	}

	/**
	 * Rebuilds instances from a Parcel through the protected constructor; newArray backs
	 * typed-array reads.
	 */
	public static final Parcelable.Creator<AdvTO> CREATOR = new Parcelable.Creator<AdvTO>() {
		public AdvTO createFromParcel(Parcel source) {
			return new AdvTO(source);
		}

		public AdvTO[] newArray(int size) {
			return new AdvTO[size];
		}

		private static AdvTO parseParcel(Parcel source) {
			return new AdvTO(source);
		}

		private static AdvTO[] newTypedArray(int size) {
			return new AdvTO[size];
		}
	};

}
