/*
 * Holds eleven string values keyed by state names such as hide_left or peep_right_close_eye, plus
 * the width, height, id, two placement percentages and is_fixed value of one element, as delivered
 * in JSON. Gson fills the fields, and the class is Parcelable, writing all seventeen fields in one
 * fixed order. From outside, only the two percentages can be changed, and only by resetting them
 * to 1.0.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DrogueTO implements Parcelable {

	/**
	 * The eleven String fields are written and read first in the Parcel, in this declaration
	 * order.
	 */
	@SerializedName("hide_left")
	private String hideLeft;
	@SerializedName("hide_right")
	private String hideRight;
	@SerializedName("normal")
	private String normal;
	@SerializedName("peep_left")
	private String peepLeft;
	@SerializedName("peep_right")
	private String peepRight;
	@SerializedName("stare_left")
	private String stareLeft;
	@SerializedName("stare_right")
	private String stareRight;
	@SerializedName("normal_close_eye")
	private String normalCloseEye;
	@SerializedName("drag_bright")
	private String dragBright;
	@SerializedName("peep_left_close_eye")
	private String peepLeftCloseEye;
	@SerializedName("peep_right_close_eye")
	private String peepRightCloseEye;
	/**
	 * width, height and id are the three ints that follow the strings in the Parcel.
	 */
	@SerializedName("width")
	private int width;
	@SerializedName("height")
	private int height;
	@SerializedName("id")
	private int id;
	/**
	 * Float values from JSON; the reset methods below can overwrite both with 1.0F.
	 */
	@SerializedName("vertical_percent")
	private float verticalPercent;
	@SerializedName("horizon_percent")
	private float horizonPercent;
	/**
	 * Kept as the raw int from JSON and returned unchanged by getIsFixed. It is the last value in
	 * the Parcel.
	 */
	@SerializedName("is_fixed")
	private int isFixed;

	public final String getHideLeft() {
		return this.hideLeft;
	}

	private void setHideLeft(String hideLeft) {
		this.hideLeft = hideLeft;
	}

	public final String getHideRight() {
		return this.hideRight;
	}

	private void setHideRight(String hideRight) {
		this.hideRight = hideRight;
	}

	public final String getNormal() {
		return this.normal;
	}

	private void setNormal(String Normal) {
		this.normal = Normal;
	}

	public final String getPeepLeft() {
		return this.peepLeft;
	}

	private void setPeepLeft(String PeepLeft) {
		this.peepLeft = PeepLeft;
	}

	public final String getPeepRight() {
		return this.peepRight;
	}

	private void setPeepRight(String PeepRight) {
		this.peepRight = PeepRight;
	}

	public final String getStareLeft() {
		return this.stareLeft;
	}

	private void setStareLeft(String StareLeft) {
		this.stareLeft = StareLeft;
	}

	public final String getStareRight() {
		return this.stareRight;
	}

	private void setStareRight(String stareRight) {
		this.stareRight = stareRight;
	}

	public final String getNormalCloseEye() {
		return this.normalCloseEye;
	}

	private void setNormalCloseEye(String NormalCloseEye) {
		this.normalCloseEye = NormalCloseEye;
	}

	public final String getDragBright() {
		return this.dragBright;
	}

	private void setDragBright(String DragBright) {
		this.dragBright = DragBright;
	}

	public final String getPeepLeftCloseEye() {
		return this.peepLeftCloseEye;
	}

	private void setPeepLeftCloseEye(String PeepLeftCloseEye) {
		this.peepLeftCloseEye = PeepLeftCloseEye;
	}

	public final String getPeepRightCloseEye() {
		return this.peepRightCloseEye;
	}

	private void setPeepRightCloseEye(String peepRightCloseEye) {
		this.peepRightCloseEye = peepRightCloseEye;
	}

	public final int getWidth() {
		return this.width;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	private int getHeight() {
		return this.height;
	}

	private void setHeight(int Height) {
		this.height = Height;
	}

	private int getId() {
		return this.id;
	}

	private void setId(int id) {
		this.id = id;
	}

	public final float getVerticalPercent() {
		return this.verticalPercent;
	}

	/**
	 * Overwrites the parsed value with 1.0F. There is no setter to restore it, and a later
	 * writeToParcel carries 1.0F.
	 */
	public final void resetVerticalPercent() {
		this.verticalPercent = 1.0F;
	}

	public final float getHorizonPercent() {
		return this.horizonPercent;
	}

	/**
	 * Works like resetVerticalPercent for the horizontal value. The two are independent, so
	 * resetting one leaves the other as parsed.
	 */
	public final void resetHorizonPercent() {
		this.horizonPercent = 1.0F;
	}

	public final int getIsFixed() {
		return this.isFixed;
	}

	private void setIsFixed(int IsFixed) {
		this.isFixed = IsFixed;
	}

	public DrogueTO() {
	}

	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 17 values: the 11 strings, then width, height and id as ints, verticalPercent and
	 * horizonPercent as floats, and isFixed as an int. The constructor below must mirror this
	 * sequence exactly.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.hideLeft);
		dest.writeString(this.hideRight);
		dest.writeString(this.normal);
		dest.writeString(this.peepLeft);
		dest.writeString(this.peepRight);
		dest.writeString(this.stareLeft);
		dest.writeString(this.stareRight);
		dest.writeString(this.normalCloseEye);
		dest.writeString(this.dragBright);
		dest.writeString(this.peepLeftCloseEye);
		dest.writeString(this.peepRightCloseEye);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeInt(this.id);
		dest.writeFloat(this.verticalPercent);
		dest.writeFloat(this.horizonPercent);
		dest.writeInt(this.isFixed);
	}

	/**
	 * Reads in the same sequence as writeToParcel. Swapping two reads of different types, such as
	 * a float and an int, would shift every later field.
	 */
	protected DrogueTO(Parcel in) {
		this.hideLeft = in.readString();
		this.hideRight = in.readString();
		this.normal = in.readString();
		this.peepLeft = in.readString();
		this.peepRight = in.readString();
		this.stareLeft = in.readString();
		this.stareRight = in.readString();
		this.normalCloseEye = in.readString();
		this.dragBright = in.readString();
		this.peepLeftCloseEye = in.readString();
		this.peepRightCloseEye = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.id = in.readInt();
		this.verticalPercent = in.readFloat();
		this.horizonPercent = in.readFloat();
		this.isFixed = in.readInt();
	}

	/**
	 * Resolved by name whenever a DrogueTO is unparceled, including from a typed list or array.
	 */
	public static final Creator<DrogueTO> CREATOR = new Creator<DrogueTO>() {
		public DrogueTO createFromParcel(Parcel source) {
			return new DrogueTO(source);
		}

		public DrogueTO[] newArray(int size) {
			return new DrogueTO[size];
		}

		private static DrogueTO parseParcel(Parcel source) {
			return new DrogueTO(source);
		}

		private static DrogueTO[] newTypedArray(int size) {
			return new DrogueTO[size];
		}
	};
}
