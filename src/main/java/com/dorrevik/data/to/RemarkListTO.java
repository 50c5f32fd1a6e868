/*
 * Wraps the list of account remarks found under the JSON key data, on top of BaseTO's fields, and
 * carries it through a Parcel after the base class's part.
 */
package com.dorrevik.data.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号备注列表信息
 */
public class RemarkListTO extends BaseTO {

    @SerializedName(value = "data")
    public List<AccountRemarkTO> remarks;

    public RemarkListTO() {
    }

    private List<AccountRemarkTO> getRemarks() {
        return remarks;
    }

    private void setRemarks(List<AccountRemarkTO> remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList tags each element with its type instead of using a CREATOR, so the reader
        // passes AccountRemarkTO's class loader to resolve it.
        dest.writeList(remarks);
    }

    protected RemarkListTO(Parcel in) {
        super(in);
        // readList appends into the list it is given, so a fresh ArrayList is created first;
        // remarks is therefore non-null after this constructor.
        remarks = new ArrayList<AccountRemarkTO>();
        in.readList(remarks, AccountRemarkTO.class.getClassLoader());
    }

    public static final Creator<RemarkListTO> CREATOR = new Creator<RemarkListTO>() {
        public RemarkListTO createFromParcel(Parcel source) {
            return new RemarkListTO(source);
        }

        public RemarkListTO[] newArray(int size) {
            return new RemarkListTO[size];
        }
    };
}
