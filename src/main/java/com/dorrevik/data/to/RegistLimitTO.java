/*
 * Carries the registration length limits and the Chinese-character flag, which InitInfoTO reads
 * through its getRegist* methods. Gson fills the fields from JSON, and the Parcel methods copy
 * them in declaration order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RegistLimitTO implements Parcelable {

    /**
     * An int field left unset by the JSON stays 0, so a reg_limit object that lacks username_min
     * gives 0, not the 10 InitInfoTO uses when the whole object is missing.
     */
    @SerializedName(value = "username_min")
    private int usernameMin;

    @SerializedName(value = "username_max")
    private int usernameMax;

    @SerializedName(value = "password_min")
    private int passwordMin;

    @SerializedName(value = "password_max")
    private int passwordMax;

    /**
     * The boxed Boolean keeps a missing or JSON-null allow_chinese as null instead of fixing it to
     * false at parse time.
     */
    @SerializedName(value = "allow_chinese")
    private Boolean allowChinese;

    public final int getUsernameMin() {
        return usernameMin;
    }

    private void setUsernameMin(int usernameMin) {
        this.usernameMin = usernameMin;
    }

    public final int getUsernameMax() {
        return usernameMax;
    }

    private void setUsernameMax(int usernameMax) {
        this.usernameMax = usernameMax;
    }

    public final int getPasswordMin() {
        return passwordMin;
    }

    private void setPasswordMin(int passwordMin) {
        this.passwordMin = passwordMin;
    }

    public final int getPasswordMax() {
        return passwordMax;
    }

    private void setPasswordMax(int passwordMax) {
        this.passwordMax = passwordMax;
    }

    /**
     * Maps null to false, so callers that unbox the result, as InitInfoTO does, never get a
     * NullPointerException.
     */
    public final Boolean getAllowChinese() {
        return allowChinese == null ? false : allowChinese;
    }

    private void setAllowChinese(Boolean allowChinese) {
        this.allowChinese = allowChinese;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.usernameMin);
        dest.writeInt(this.usernameMax);
        dest.writeInt(this.passwordMin);
        dest.writeInt(this.passwordMax);
        // writeValue stores a type tag with the value, so a null Boolean survives the trip;
        // readValue returns null, and the cast in the constructor passes it through.
        dest.writeValue(this.allowChinese);
    }

    public RegistLimitTO() {
    }

    protected RegistLimitTO(Parcel in) {
        this.usernameMin = in.readInt();
        this.usernameMax = in.readInt();
        this.passwordMin = in.readInt();
        this.passwordMax = in.readInt();
        this.allowChinese = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<RegistLimitTO> CREATOR = new Creator<RegistLimitTO>() {
        @Override
        public RegistLimitTO createFromParcel(Parcel source) {
            return new RegistLimitTO(source);
        }

        @Override
        public RegistLimitTO[] newArray(int size) {
            return new RegistLimitTO[size];
        }
    };
}
