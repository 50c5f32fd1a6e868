/*
 * Top of a three-level JSON shape. The key res holds a SystemMessageWapperTO, whose datas list
 * holds SystemMessageTO entries, each wrapping a MessageTO under systemMessage. getMessages and
 * hasMessages reach through the wrapper so callers need not handle a missing res themselves.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 系统消息列表信息
 */
public class SystemMessageListTO implements Parcelable {

    @SerializedName(value = "res")
    private SystemMessageWapperTO wrapper;

    public SystemMessageListTO() {
    }

    private SystemMessageWapperTO getWrapper() {
        return wrapper;
    }

    private void setWrapper(SystemMessageWapperTO wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Returns null when res is absent, and also when datas is absent inside it, so callers must
     * still null-check the result.
     */
    public final List<SystemMessageTO> getMessages() {
        return wrapper == null ? null : wrapper.getMessages();
    }

    /**
     * False when res is missing, or when its list is null or empty.
     */
    public final boolean hasMessages() {
        return wrapper == null ? false : wrapper.hasMessages();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes 0 as the flags for the nested wrapper rather than the flags it received.
        dest.writeParcelable(wrapper, 0);
    }

    protected SystemMessageListTO(Parcel in) {
        wrapper = in.readParcelable(SystemMessageWapperTO.class.getClassLoader());
    }

    public static final Creator<SystemMessageListTO> CREATOR = new Creator<SystemMessageListTO>() {
        public SystemMessageListTO createFromParcel(Parcel source) {
            return new SystemMessageListTO(source);
        }

        public SystemMessageListTO[] newArray(int size) {
            return new SystemMessageListTO[size];
        }
    };

    @Override
    public String toString() {
        return "SystemMessageListTO{" +
                "message=" + wrapper +
                '}';
    }
}
