/*
 * Gson-mapped record of five values from the msg, state, url, detail_url and title keys. It is
 * parcelable so it can be passed inside Intents or Bundles.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 封测信息TO
 */
public class CloseTestTO implements Parcelable {
	@SerializedName("msg")
	private String msg;
	@SerializedName("state")
	private int state;
	@SerializedName("url")
	private String url;
	@SerializedName("detail_url")
	private String detailUrl;
	@SerializedName("title")
	private String title;

	public final String getMsg() {
		return msg;
	}

	private void setMsg(String msg) {
		this.msg = msg;
	}

	private int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
	}

	public final String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}

	public final String getDetailUrl() {
		return detailUrl;
	}

	private void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public final String getTitle() {
		return title;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	public CloseTestTO() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.msg);
		dest.writeInt(this.state);
		dest.writeString(this.url);
		dest.writeString(this.detailUrl);
		dest.writeString(this.title);
	}

	/**
	 * Reads back in the exact write order. Reading state as anything but an int would misalign the
	 * three strings after it.
	 */
	protected CloseTestTO(Parcel in) {
		this.msg = in.readString();
		this.state = in.readInt();
		this.url = in.readString();
		this.detailUrl = in.readString();
		this.title = in.readString();
	}

	/**
	 * Android finds this field by name when unparceling a CloseTestTO.
	 */
	public static final Parcelable.Creator<CloseTestTO> CREATOR = new Parcelable.Creator<CloseTestTO>() {
		public CloseTestTO createFromParcel(Parcel source) {
			return new CloseTestTO(source);
		}

		public CloseTestTO[] newArray(int size) {
			return new CloseTestTO[size];
		}

		private static CloseTestTO parseParcel(Parcel source) {
			return new CloseTestTO(source);
		}

		private static CloseTestTO[] newTypedArray(int size) {
			return new CloseTestTO[size];
		}
	};
}
