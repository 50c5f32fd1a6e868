/*
 * Parses a response carrying only sov, so_url, so_md5 and simple_config, the same JSON keys
 * InitInfoTO uses for these four fields, on top of BaseTO. It has no public accessors of its own.
 * Parceling writes BaseTO's part first and then the four fields, and the Parcel constructor reads
 * them back in that order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class SoFileInfoTO extends BaseTO {

    @SerializedName(value = "sov")
    private String sovVersion;

    @SerializedName(value = "so_url")
    private String soUrl;

    @SerializedName(value = "so_md5")
    private String soMd5;

    @SerializedName(value = "simple_config")
    private ReservedServerTO simpleConfig;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseTO writes first and the Parcel constructor calls super(in) first, so the string
        // reads line up with the string writes that follow.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sovVersion);
        dest.writeString(this.soUrl);
        dest.writeString(this.soMd5);
        // A null simpleConfig is written as null and read back as null by readParcelable.
        dest.writeParcelable(this.simpleConfig, flags);
    }

    public SoFileInfoTO() {
    }

    protected SoFileInfoTO(Parcel in) {
        super(in);
        this.sovVersion = in.readString();
        this.soUrl = in.readString();
        this.soMd5 = in.readString();
        this.simpleConfig = in.readParcelable(ReservedServerTO.class.getClassLoader());
    }

    public static final Creator<SoFileInfoTO> CREATOR = new Creator<SoFileInfoTO>() {
        @Override
        public SoFileInfoTO createFromParcel(Parcel source) {
            return new SoFileInfoTO(source);
        }

        @Override
        public SoFileInfoTO[] newArray(int size) {
            return new SoFileInfoTO[size];
        }
    };

    private String getSov() {
        return sovVersion;
    }

    private void setSov(String sovVersion) {
        this.sovVersion = sovVersion;
    }

    private String getSoUrl() {
        return soUrl;
    }

    private void setSoUrl(String soUrl) {
        this.soUrl = soUrl;
    }

    private String getSoMd5() {
        return soMd5;
    }

    private void setSoMd5(String soMd5) {
        this.soMd5 = soMd5;
    }

    private ReservedServerTO getSimpleConfig() {
        return simpleConfig;
    }

    private void setSimpleConfig(ReservedServerTO simpleConfig) {
        this.simpleConfig = simpleConfig;
    }
}
