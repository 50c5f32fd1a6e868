/*
 * Carries the result of an upgrade check: version code and name, download address, a force flag,
 * release notes, package size, release time and an address under the gc_url key. Gson fills it
 * from JSON. Every setter is private, as are getForce and getMsg, so values come from parsing or
 * from a Parcel. Parcel transfer extends BaseTO's: the parent's fields go first via super, then
 * this class's eight fields in fixed order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 检查升级结果
 */
public class UpgradeTO extends BaseTO {
	/** 强制升级 */
	private static final int FORCE_YES = 1;

	/** 版本号 */
	@SerializedName("version_code")
	private String versionCode;
	/** 版本名 */
	@SerializedName("version_name")
	private String versionName;
	/** 下载地址 */
	@SerializedName("download_url")
	private String downloadUrl;
	/** 是否强制 */
	@SerializedName("force")
	private int force;
	/** 更新内容 */
	@SerializedName("msg")
	private String msg;
	/** 新版本大小 */
	@SerializedName("size")
	private long size;
	/** 新版本发布时间 */
	@SerializedName("time")
	private String time;
	@SerializedName("gc_url")
	private String gcUrl;

	public final String getVersionCode() {
		return versionCode;
	}

	private void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public final String getVersionName() {
		return versionName;
	}

	private void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	private void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	private int getForce() {
		return force;
	}

	private void setForce(int force) {
		this.force = force;
	}

	/**
	 * 是否强制
	 */
	public final boolean isForce() {
		// Force arrives as an int; only 1 means forced, so 0, a missing key or any other number
		// such as 2 returns false.
		return force == FORCE_YES;
	}

	private String getMsg() {
		return msg;
	}

	private void setMsg(String msg) {
		this.msg = msg;
	}

	public final long getSize() {
		return size;
	}

	private void setSize(long size) {
		this.size = size;
	}

	public final String getTime() {
		return time;
	}

	private void setTime(String time) {
		this.time = time;
	}

	public final String getGcUrl() {
		return gcUrl;
	}

	private void setGcUrl(String gcUrl) {
		this.gcUrl = gcUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes first and the Parcel constructor calls super(in) first, so both sides
		// agree on where this class's fields begin. Size goes as a long and force as an int; the
		// reads must use the same types in the same positions, or every later field is misread.
		super.writeToParcel(dest, flags);
		dest.writeString(this.versionCode);
		dest.writeString(this.versionName);
		dest.writeString(this.downloadUrl);
		dest.writeInt(this.force);
		dest.writeString(this.msg);
		dest.writeLong(this.size);
		dest.writeString(this.time);
		dest.writeString(this.gcUrl);
	}

	public UpgradeTO() {
	}

	protected UpgradeTO(Parcel in) {
		super(in);
		this.versionCode = in.readString();
		this.versionName = in.readString();
		this.downloadUrl = in.readString();
		this.force = in.readInt();
		this.msg = in.readString();
		this.size = in.readLong();
		this.time = in.readString();
		this.gcUrl = in.readString();
	}

	public static final Parcelable.Creator<UpgradeTO> CREATOR = new Parcelable.Creator<UpgradeTO>() {
		public UpgradeTO createFromParcel(Parcel source) {
			return new UpgradeTO(source);
		}

		public UpgradeTO[] newArray(int size) {
			return new UpgradeTO[size];
		}
	};

}
