/*
 * Carries a verification-code response: an image string, the selectionCode value submitted for the
 * check, and a success string. Gson sets all three from JSON, but only image and selectionCode
 * have public getters. It extends BaseTO's Parcel format, with the parent's fields first.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VCodeTO extends BaseTO {

	/** 验证码图片 */
	@SerializedName("image")
	private String image;
	/** 图灵验证提交的数值 */
	@SerializedName("selectionCode")
	private String selectionCode;
	@SerializedName("success")
	private String success;

	public final String getImage() {
		return image;
	}

	private void setImage(String image) {
		this.image = image;
	}

	public final String getSelectionCode() {
		return selectionCode;
	}

	private void setSelectionCode(String selectionCode) {
		this.selectionCode = selectionCode;
	}

	private String getSuccess() {
		return success;
	}

	private void setSuccess(String success) {
		this.success = success;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three strings follow the parent's data in the order image, selectionCode, success. The
		// Parcel constructor reads them in the same order after super(in).
		super.writeToParcel(dest, flags);
		dest.writeString(this.image);
		dest.writeString(this.selectionCode);
		dest.writeString(this.success);
	}

	public VCodeTO() {
	}

	protected VCodeTO(Parcel in) {
		super(in);
		this.image = in.readString();
		this.selectionCode = in.readString();
		this.success = in.readString();
	}

	public static final Parcelable.Creator<VCodeTO> CREATOR = new Parcelable.Creator<VCodeTO>() {
		public VCodeTO createFromParcel(Parcel source) {
			return new VCodeTO(source);
		}

		public VCodeTO[] newArray(int size) {
			return new VCodeTO[size];
		}
	};
}
