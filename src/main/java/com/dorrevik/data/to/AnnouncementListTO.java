/*
 * Top-level announcement list response. Gson puts the JSON res object into an
 * AnnouncementWapperTO, and this class forwards message queries to it while shielding callers from
 * a missing wrapper.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告列表
 */
public class AnnouncementListTO implements Parcelable {

	@SerializedName("res")
	private AnnouncementWapperTO wrapper;

	private AnnouncementWapperTO getWrapper() {
		return wrapper;
	}

	public final void setWrapper(AnnouncementWapperTO wrapper)
{
		this.wrapper = wrapper;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the wrapper's class name before its data, which is why the
		// constructor reads it back with that class's loader. A null wrapper round-trips as null.
		dest.writeParcelable(wrapper, 0);
	}

	public AnnouncementListTO() {
	}

	protected AnnouncementListTO(Parcel in) {
		wrapper = in.readParcelable(AnnouncementWapperTO.class
						.getClassLoader());
	}

	public final List<MessageTO> getMessages()
{
		// Returns null, not an empty list, when the response had no res object; hasMessages below
		// returns false in that case.
		if (wrapper == null) {
			return null;
		}
		return wrapper.getMessages();
	}

	public final boolean hasMessages() {
		if (wrapper == null) {
			return false;
		}
		return wrapper.hasMessages();
	}

	public static final Parcelable.Creator<AnnouncementListTO> CREATOR = new Parcelable.Creator<AnnouncementListTO>() {
		public AnnouncementListTO createFromParcel(Parcel source) {
			return new AnnouncementListTO(source);
		}

		public AnnouncementListTO[] newArray(int size) {
			return new AnnouncementListTO[size];
		}

		private static AnnouncementListTO parseParcel(Parcel source) {
			return new AnnouncementListTO(source);
		}

		private static AnnouncementListTO[] newTypedArray(int size) {
			return new AnnouncementListTO[size];
		}
	};
}
