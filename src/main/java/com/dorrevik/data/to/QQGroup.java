/*
 * A community group's name and number, decoded from JSON and carried as a Parcelable. Both are
 * strings, and neither has a getter, so they move only through the parcel.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * qq交流群
 */
public class QQGroup implements Parcelable {

	@SerializedName("name")
	private String name;
	@SerializedName("number")
	private String number;

	public QQGroup() {
	}

	/**
	 * Reads name before number, the order in which writeToParcel writes them.
	 */
	protected QQGroup(Parcel in) {
		this.name = in.readString();
		this.number = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.number);
	}

	public static final Parcelable.Creator<QQGroup> CREATOR = new Parcelable.Creator<QQGroup>() {
		public QQGroup createFromParcel(Parcel source) {
			return new QQGroup(source);
		}

		public QQGroup[] newArray(int size) {
			return new QQGroup[size];
		}
	};
}
