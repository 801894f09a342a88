/*
 * Parcelable record of eight String fields. The Parcel constructor reads them in exactly the order
 * that writeToParcel writes them, since a Parcel carries no field names. CREATOR is how Android
 * rebuilds single instances and arrays of them.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户实体类
 */

public class KeHuData implements Parcelable {
    public String id;
    public String mid;
    public String realname;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;

    /**
     * This is the only constructor, so building an instance in code also requires a Parcel.
     */
    protected KeHuData(Parcel in) {
        id = in.readString();
        mid = in.readString();
        realname = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mid);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KeHuData> CREATOR = new Creator<KeHuData>() {
        @Override
        public KeHuData createFromParcel(Parcel in) {
            return new KeHuData(in);
        }

        @Override
        public KeHuData[] newArray(int size) {
            return new KeHuData[size];
        }
    };
}
