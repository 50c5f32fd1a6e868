/*
 * One menu entry decoded by Gson and carried between components as a Parcelable. Only type, title
 * and url have getters; id and pic are decoded and written to the parcel but are not otherwise
 * exposed.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 防沉迷菜单项
 */
public class DrogueMenuTo implements Parcelable {

	@SerializedName("id")
	private int id;
	/**
	 * 菜单类型，8 为客服中心
	 */
	@SerializedName("type")
	private int type;
	@SerializedName("title")
	private String title;
	@SerializedName("url")
	private String url;
	@SerializedName("pic")
	private String pic;

	public DrogueMenuTo() {
	}

	/**
	 * The field order must match writeToParcel exactly: id, type, title, url, pic, with both ints
	 * first. A mismatch would misread every field after it.
	 */
	protected DrogueMenuTo(Parcel in) {
		this.id = in.readInt();
		this.type = in.readInt();
		this.title = in.readString();
		this.url = in.readString();
		this.pic = in.readString();
	}

	public final int getType() {
		return type;
	}

	public final String getTitle() {
		return title;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.pic);
	}

	/**
	 * Lets Parcel and Bundle readers recreate single entries and arrays of entries.
	 */
	public static final Parcelable.Creator<DrogueMenuTo> CREATOR = new Parcelable.Creator<DrogueMenuTo>() {
		public DrogueMenuTo createFromParcel(Parcel source) {
			return new DrogueMenuTo(source);
		}

		public DrogueMenuTo[] newArray(int size) {
			return new DrogueMenuTo[size];
		}
	};
}
