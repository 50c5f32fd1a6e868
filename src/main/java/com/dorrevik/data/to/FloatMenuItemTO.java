/*
 * Holds one menu item's action code, its pic and pic_press values, url, short and long titles,
 * support string, trigger point and id. Gson fills it from JSON, public setters allow edits, and
 * it is parcelable for passing between components.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FloatMenuItemTO implements Parcelable {
	@SerializedName("action")
	private int action;
	@SerializedName("pic")
	private String pic;
	@SerializedName("pic_press")
	private String picPress;
	@SerializedName("url")
	private String url;
	@SerializedName("title")
	private String title;
	@SerializedName("support")
	private String support;
	@SerializedName("trigger_point")
	private int triggerPoint;
	@SerializedName("long_title")
	private String longTitle;
	/**
	 * Declared last, with its accessors placed after CREATOR, and it is also the ninth and last
	 * value parceled.
	 */
	@SerializedName("id")
	private int id;

	public FloatMenuItemTO() {
	}

	public final int getAction() {
		return this.action;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final String getPic() {
		return this.pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getPicPress() {
		return this.picPress;
	}

	public final void setPicPress(String picPress) {
		this.picPress = picPress;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSupport() {
		return this.support;
	}

	public final void setSupport(String support) {
		this.support = support;
	}

	public final int getTriggerPoint() {
		return this.triggerPoint;
	}

	public final void setTriggerPoint(int triggerPoint) {
		this.triggerPoint = triggerPoint;
	}

	public final String getLongTitle() {
		return this.longTitle;
	}

	public final void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	/**
	 * Labels pic as picNormal and picPress as picPressed, and leaves out longTitle, so log output
	 * does not match the field or JSON names one to one.
	 */
	@Override
	public String toString() {
		return "FloatMenuItemTO{" + "action=" + this.action + ", picNormal='"
				+ this.pic + '\'' + ", picPressed='" + this.picPress + '\''
				+ ", url='" + this.url + '\'' + ", title='" + this.title + '\''
				+ ", support='" + this.support + '\'' + ", triggerPoint="
				+ this.triggerPoint + ", id=" + this.id + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.action);
		dest.writeString(this.pic);
		dest.writeString(this.picPress);
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeString(this.support);
		dest.writeInt(this.triggerPoint);
		dest.writeString(this.longTitle);
		dest.writeInt(this.id);
	}

	/**
	 * Reads in writeToParcel's order. A field added to only one side shifts every value read after
	 * it.
	 */
	protected FloatMenuItemTO(Parcel in) {
		this.action = in.readInt();
		this.pic = in.readString();
		this.picPress = in.readString();
		this.url = in.readString();
		this.title = in.readString();
		this.support = in.readString();
		this.triggerPoint = in.readInt();
		this.longTitle = in.readString();
		this.id = in.readInt();
	}

	/**
	 * Android uses this field by name to unparcel FloatMenuItemTO instances and arrays of them.
	 */
	public static final Parcelable.Creator<FloatMenuItemTO> CREATOR = new Parcelable.Creator<FloatMenuItemTO>() {
		public FloatMenuItemTO createFromParcel(Parcel source) {
			return new FloatMenuItemTO(source);
		}

		public FloatMenuItemTO[] newArray(int size) {
			return new FloatMenuItemTO[size];
		}

		private static FloatMenuItemTO parseParcel(Parcel source) {
			return new FloatMenuItemTO(source);
		}

		private static FloatMenuItemTO[] newTypedArray(int size) {
			return new FloatMenuItemTO[size];
		}
	};

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}
}
