/*
 * Carries the announcement messages found under the JSON datas key and parcels them as a typed
 * list of MessageTO.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementWapperTO implements Parcelable {
	@SerializedName("datas")
	private List<MessageTO> messages;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a length and then each MessageTO. A null list is written as length
		// -1 and comes back as null from createTypedArrayList.
		dest.writeTypedList(this.messages);
	}

	public AnnouncementWapperTO() {
	}

	private AnnouncementWapperTO(Parcel source) {
		this.messages = source.createTypedArrayList(MessageTO.CREATOR);
	}

	public static final Parcelable.Creator<AnnouncementWapperTO> CREATOR = new Parcelable.Creator<AnnouncementWapperTO>() {
		public AnnouncementWapperTO createFromParcel(Parcel source) {
			return new AnnouncementWapperTO(source);
		}

		public AnnouncementWapperTO[] newArray(int size) {
			return new AnnouncementWapperTO[size];
		}

		private static AnnouncementWapperTO parseParcel(Parcel source) {
			return new AnnouncementWapperTO(source);
		}

		private static AnnouncementWapperTO[] newTypedArray(int size) {
			return new AnnouncementWapperTO[size];
		}
	};

	public final List<MessageTO> getMessages() {
		return this.messages;
	}

	public final void setMessages(List<MessageTO> messages) {
		this.messages = messages;
	}

	public final boolean hasMessages() {
		// True only for a non-null, non-empty list, so an empty datas array counts as no messages.
		return messages != null && !messages.isEmpty();
	}
}
