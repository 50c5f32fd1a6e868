/*
 * Holds one account remark record. Gson fills it from the JSON keys in the annotations, and it is
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * list the six fields in the same order, because Parcel data carries no names.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountRemarkTO implements Parcelable {

	@SerializedName("appId")
	private long appId;
	@SerializedName("mid")
	private long mid;
	@SerializedName("remark")
	private String remark;
	@SerializedName("lastAppName")
	private String lastAppName;
	@SerializedName("lastTime")
	private String lastTime;
	@SerializedName("zoneName")
	private String zoneName;

	/**
	 * Order is appId, mid, remark, lastAppName, lastTime, zoneName. A field added here must be
	 * read at the same position in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.appId);
		dest.writeLong(this.mid);
		dest.writeString(this.remark);
		dest.writeString(this.lastAppName);
		dest.writeString(this.lastTime);
		dest.writeString(this.zoneName);
	}

	protected AccountRemarkTO(Parcel in) {
		appId = in.readLong();
		mid = in.readLong();
		remark = in.readString();
		lastAppName = in.readString();
		lastTime = in.readString();
		zoneName = in.readString();
	}

	
	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public
	 * static final and be named CREATOR.
	 */
	public static final Creator<AccountRemarkTO> CREATOR = new Creator<AccountRemarkTO>() {
		public AccountRemarkTO createFromParcel(Parcel source) {
			return new AccountRemarkTO(source);
		}

		public AccountRemarkTO[] newArray(int size) {
			return new AccountRemarkTO[size];
		}

		private static AccountRemarkTO parseParcel(Parcel source) {
			return new AccountRemarkTO(source);
		}

		private static AccountRemarkTO[] newTypedArray(int size) {
			return new AccountRemarkTO[size];
		}
	};

	/**
	 * Gson uses this no-argument constructor when it is present, then sets the private fields
	 * reflectively.
	 */
	public AccountRemarkTO() {
	}

	private long getAppId() {
		return appId;
	}

	private void setAppId(long AppId) {
		appId = AppId;
	}

	public final long getMid() {
		return mid;
	}

	private void setMid(long Mid) {
		mid = Mid;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String Remark) {
		remark = Remark;
	}

	private String getLastAppName() {
		return lastAppName;
	}

	private void setLastAppName(String LastAppName) {
		lastAppName = LastAppName;
	}

	private String getLastTime() {
		return lastTime;
	}

	private void setLastTime(String LastTime) {
		lastTime = LastTime;
	}

	public final String getZoneName() {
		return zoneName;
	}

	private void setZoneName(String ZoneName) {
		zoneName = ZoneName;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

}
