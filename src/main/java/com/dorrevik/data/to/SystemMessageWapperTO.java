/*
 * Holds the message list under the JSON key datas and parcels it as a typed list rebuilt through
 * SystemMessageTO.CREATOR.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 系统消息包装器信息
 */
public class SystemMessageWapperTO implements Parcelable {

	@SerializedName(value = "datas")
	private List<SystemMessageTO> messages;

	public SystemMessageWapperTO() {
	}

	public final List<SystemMessageTO> getMessages() {
		return messages;
	}

	private void setMessages(List<SystemMessageTO> messages) {
		this.messages = messages;
	}

	/**
	 * False both for a missing (null) list and an empty one, so a true result means getMessages
	 * has at least one element to iterate.
	 */
	public final boolean hasMessages() {
		return messages != null && !messages.isEmpty();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as a negative count, and createTypedArrayList reads it back as
		// null rather than as an empty list.
		dest.writeTypedList(messages);
	}

	protected SystemMessageWapperTO(Parcel in) {
		messages = in.createTypedArrayList(SystemMessageTO.CREATOR);
	}

	public static final Creator<SystemMessageWapperTO> CREATOR = new Creator<SystemMessageWapperTO>() {
		public SystemMessageWapperTO createFromParcel(Parcel source) {
			return new SystemMessageWapperTO(source);
		}

		public SystemMessageWapperTO[] newArray(int size) {
			return new SystemMessageWapperTO[size];
		}
	};
}
