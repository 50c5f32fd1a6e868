/*
 * Gson-mapped record of two ints and a string from the fqcy_msg, fqcy_ann and fqcy_url keys. It is
 * readable through public getters and parcelable in that same order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FqcyTO implements Parcelable {

	@SerializedName("fqcy_msg")
	private int fqcyMsg;

	@SerializedName("fqcy_ann")
	private int fqcyAnn;

	@SerializedName("fqcy_url")
	private String fqcyUrl;

	public final int getFqcyMsg() {
		return fqcyMsg;
	}

	private void setFqcyMsg(int fqcyMsg) {
		this.fqcyMsg = fqcyMsg;
	}

	public final int getFqcyAnn() {
		return fqcyAnn;
	}

	private void setFqcyAnn(int fqcyAnn) {
		this.fqcyAnn = fqcyAnn;
	}

	public final String getFqcyUrl() {
		return fqcyUrl;
	}

	private void setFqcyUrl(String fqcyUrl) {
		this.fqcyUrl = fqcyUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.fqcyMsg);
		dest.writeInt(this.fqcyAnn);
		dest.writeString(this.fqcyUrl);
	}

	public FqcyTO() {
	}

	protected FqcyTO(Parcel in) {
		this.fqcyMsg = in.readInt();
		this.fqcyAnn = in.readInt();
		this.fqcyUrl = in.readString();
	}

	/**
	 * Looked up by name when unparceling, and creates instances through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<FqcyTO> CREATOR = new Parcelable.Creator<FqcyTO>() {
		public FqcyTO createFromParcel(Parcel source) {
			return new FqcyTO(source);
		}

		public FqcyTO[] newArray(int size) {
			return new FqcyTO[size];
		}

		private static FqcyTO parseParcel(Parcel source) {
			return new FqcyTO(source);
		}

		private static FqcyTO[] newTypedArray(int size) {
			return new FqcyTO[size];
		}
	};
}
