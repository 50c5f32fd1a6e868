/*
 * Describes one third-party registration option from the server: type, support flag, title, the
 * pic and pic_press image addresses, and a url. Gson assigns the fields by their @SerializedName
 * keys. As a Parcelable the object is flattened by writeToParcel and rebuilt by the protected
 * Parcel constructor, which handle the same six fields in the same order, with CREATOR calling
 * that constructor.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThirdRegistTO implements Parcelable {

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
	 * 是否支持
	 */
	public final boolean isSupported() {
		// Compares against 1 only: support 1 gives true, while 0 (also the value when the key is
		// absent) or -1 gives false.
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
	 * Writes type and support as ints, then title, pic, picPress and url as strings. The Parcel
	 * constructor must read in exactly this order, and null strings pass through intact.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.support);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.picPress);
		dest.writeString(this.url);
	}

	public ThirdRegistTO() {
	}

	protected ThirdRegistTO(Parcel in) {
		this.type = in.readInt();
		this.support = in.readInt();
		this.title = in.readString();
		this.pic = in.readString();
		this.picPress = in.readString();
		this.url = in.readString();
	}

	public static final Parcelable.Creator<ThirdRegistTO> CREATOR = new Parcelable.Creator<ThirdRegistTO>() {
		public ThirdRegistTO createFromParcel(Parcel source) {
			return new ThirdRegistTO(source);
		}

		public ThirdRegistTO[] newArray(int size) {
			return new ThirdRegistTO[size];
		}
	};
}
