/*
 * Holds the nested simple_config object that both InitInfoTO and SoFileInfoTO embed. It contains a
 * switch flag, a server URL, a pay URL and gc_url, gc_md5 and gc_file_size under the same key
 * names InitInfoTO uses at its top level. Gson fills it, isChangeSimple turns the flag into a
 * boolean, and the Parcel methods copy the six fields in declaration order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReservedServerTO implements Parcelable {

    /**
     * Raw int from change_simple; outside the class it is reachable only through isChangeSimple,
     * since getChangeSimple is private.
     */
    @SerializedName(value = "change_simple")
    private int changeSimple;

    @SerializedName(value = "simple_server_url")
    private String simpleServerUrl;

    @SerializedName(value = "simple_pay_url")
    private String simplePayUrl;

    /**
     * These keys match InitInfoTO's top-level gc_* keys, but they are separate values: parsing one
     * object does not fill the other.
     */
    @SerializedName(value = "gc_url")
    private String gcUrl;

    @SerializedName(value = "gc_md5")
    private String gcMd5;

    /**
     * Stored as a String, so a numeric size has to be parsed by the caller.
     */
    @SerializedName(value = "gc_file_size")
    private String gcFileSize;

    /**
     * True only for exactly 1; a missing key, which leaves 0, or any other number gives false.
     */
    public final boolean isChangeSimple() {
        return changeSimple == 1;
    }

    private int getChangeSimple() {
        return changeSimple;
    }

    private void setChangeSimple(int changeSimple) {
        this.changeSimple = changeSimple;
    }

    public final String getSimpleServerUrl() {
        return simpleServerUrl;
    }

    private void setSimpleServerUrl(String simpleServerUrl) {
        this.simpleServerUrl = simpleServerUrl;
    }

    public final String getSimplePayUrl() {
        return simplePayUrl;
    }

    private void setSimplePayUrl(String simplePayUrl) {
        this.simplePayUrl = simplePayUrl;
    }

    public final String getGcUrl() {
        return gcUrl;
    }

    private void setGcUrl(String gcUrl) {
        this.gcUrl = gcUrl;
    }

    public final String getGcMd5() {
        return gcMd5;
    }

    private void setGcMd5(String gcMd5) {
        this.gcMd5 = gcMd5;
    }

    public final String getGcFileSize() {
        return gcFileSize;
    }

    private void setGcFileSize(String gcFileSize) {
        this.gcFileSize = gcFileSize;
    }

    public ReservedServerTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these six values in this same order; changing one side
        // alone misassigns every later field.
        dest.writeInt(this.changeSimple);
        dest.writeString(this.simpleServerUrl);
        dest.writeString(this.simplePayUrl);
        dest.writeString(this.gcUrl);
        dest.writeString(this.gcMd5);
        dest.writeString(this.gcFileSize);
    }

    protected ReservedServerTO(Parcel in) {
        this.changeSimple = in.readInt();
        this.simpleServerUrl = in.readString();
        this.simplePayUrl = in.readString();
        this.gcUrl = in.readString();
        this.gcMd5 = in.readString();
        this.gcFileSize = in.readString();
    }

    public static final Creator<ReservedServerTO> CREATOR = new Creator<ReservedServerTO>() {
        @Override
        public ReservedServerTO createFromParcel(Parcel source) {
            return new ReservedServerTO(source);
        }

        @Override
        public ReservedServerTO[] newArray(int size) {
            return new ReservedServerTO[size];
        }
    };
}
