/*
 * Describes one third-party login option received as JSON: type, support flag, title, the pic and
 * pic_press image addresses, and a url. Gson fills the fields through their @SerializedName keys.
 * The object then moves between Android components as a Parcelable: writeToParcel and the
 * protected Parcel constructor handle the same six fields in one fixed order, and CREATOR calls
 * that constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThirdLoginTO implements Parcelable {

	/**
	 * 支持
	 */
	private static final int SUPPORT_YES = 1;

	@SerializedName("type")
	private int type;
	@SerializedName("support")
	private int support;
	@SerializedName("title")
	private String title;
	@SerializedName("pic")
	private String pic;
	@SerializedName("pic_press")
	private String picPress;
	@SerializedName("url")
	private String url;

	/**
	 * 是否支持第三方登录
	 */
	public final boolean isSupported() {
		// Only the exact value 1 counts as supported; support 0, the default 0 when the key is
		// absent, or 2 all give false.
		return support == SUPPORT_YES;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getSupport() {
		return support;
	}

	public final void setSupport(int support) {
		this.support = support;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getPic() {
		return pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getPicPress() {
		return picPress;
	}

	public final void setPicPress(String picPress) {
		this.picPress = picPress;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Order here is the wire format: two ints, then four strings. The Parcel constructor must read
	 * them back in this sequence or every later field shifts. Null strings survive the round trip
	 * through writeString and readString.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.support);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.picPress);
		dest.writeString(this.url);
	}

	public ThirdLoginTO() {
	}

	protected ThirdLoginTO(Parcel in) {
		this.type = in.readInt();
		this.support = in.readInt();
		this.title = in.readString();
		this.pic = in.readString();
		this.picPress = in.readString();
		this.url = in.readString();
	}

	public static final Parcelable.Creator<ThirdLoginTO> CREATOR = new Parcelable.Creator<ThirdLoginTO>() {
		public ThirdLoginTO createFromParcel(Parcel source) {
			return new ThirdLoginTO(source);
		}

		public ThirdLoginTO[] newArray(int size) {
			return new ThirdLoginTO[size];
		}
	};
}
