package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告列表
 */
public class AnnouncementListTO implements Parcelable {

	/**
	 * The JSON key "res" holds the wrapper object. It is null when the key is absent.
	 */
	@SerializedName("res")
	private AnnouncementWapperTO wrapper;

	private AnnouncementWapperTO getWrapper() {
		return wrapper;
	}

	public final void setWrapper(AnnouncementWapperTO paramAnnouncementWapperTO)
{
		wrapper = paramAnnouncementWapperTO;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel paramParcel, int paramInt) {
		// writeParcelable records the concrete class, so reading back needs a class loader that
		// can find AnnouncementWapperTO.
		paramParcel.writeParcelable(wrapper, 0);
	}

	public AnnouncementListTO() {
	}

	protected AnnouncementListTO(Parcel paramParcel) {
		wrapper = (AnnouncementWapperTO) paramParcel.readParcelable(AnnouncementWapperTO.class
						.getClassLoader());
	}

	/**
	 * Returns null when there is no wrapper. It can also be null when the wrapper's own list is
	 * null.
	 */
	public final List<MessageTO> getMessages()
{
		AnnouncementWapperTO wrapper1 = wrapper;
		Object transitMessages;
		if (wrapper1 == null) {
			transitMessages = null;
			return  (List<MessageTO>)transitMessages;
					
		}
		return wrapper.getMessages();
	}

	/**
	 * False when the wrapper is missing. Otherwise it is true only if the wrapper's list is
	 * non-null and non-empty.
	 */
	public final boolean hasMessages() {
		AnnouncementWapperTO wrapper1 = wrapper;
		boolean has = false;
		if (wrapper1 == null) {
			return has;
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
