/*
 * Holds one delivery address as fourteen strings and makes it Parcelable, so it can be handed
 * between Android components. writeToParcel writes the fields in declaration order, and the
 * protected Parcel constructor reads them back in that order. CREATOR is what the platform calls
 * to rebuild one, and its newArray sizes arrays of them. The isdefault and deleted flags and the
 * lng and lat coordinates also travel as strings.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

// 收货地址数据
public class ShouHuoDiZhiData implements Parcelable {

    public String id;
    public String mid;
    public String realname;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String address;
    public String isdefault;
    public String zipcode;
    public String deleted;
    public String street;
    public String lng;
    public String lat;

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads would, for example, put
     * the lat string into lng.
     */
    protected ShouHuoDiZhiData(Parcel in) {
        id = in.readString();
        mid = in.readString();
        realname = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        isdefault = in.readString();
        zipcode = in.readString();
        deleted = in.readString();
        street = in.readString();
        lng = in.readString();
        lat = in.readString();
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
        dest.writeString(isdefault);
        dest.writeString(zipcode);
        dest.writeString(deleted);
        dest.writeString(street);
        dest.writeString(lng);
        dest.writeString(lat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShouHuoDiZhiData> CREATOR = new Creator<ShouHuoDiZhiData>() {
        @Override
        public ShouHuoDiZhiData createFromParcel(Parcel in) {
            return new ShouHuoDiZhiData(in);
        }

        @Override
        public ShouHuoDiZhiData[] newArray(int size) {
            return new ShouHuoDiZhiData[size];
        }
    };
}
