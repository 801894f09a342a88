/*
 * Holds id, brandname, ccompanyid and companyname as strings, and makes them Parcelable so that
 * ShaiXuanTiaoJianData can carry a list of these through a Parcel.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShaiXuanJiMiaoData implements Parcelable {
    /**
     * ccompanyid: "2",        //集团id
     companyname: ""         //集团名称
     */
    public String id;
    public String brandname;
    public String ccompanyid;
    public String companyname;

    public ShaiXuanJiMiaoData() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; a Parcel stores no field
     * names, so order alone maps each value to its field.
     */
    protected ShaiXuanJiMiaoData(Parcel in) {
        id = in.readString();
        brandname = in.readString();
        ccompanyid = in.readString();
        companyname = in.readString();
    }

    public static final Creator<ShaiXuanJiMiaoData> CREATOR = new Creator<ShaiXuanJiMiaoData>() {
        @Override
        public ShaiXuanJiMiaoData createFromParcel(Parcel in) {
            return new ShaiXuanJiMiaoData(in);
        }

        @Override
        public ShaiXuanJiMiaoData[] newArray(int size) {
            return new ShaiXuanJiMiaoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(brandname);
        dest.writeString(ccompanyid);
        dest.writeString(companyname);
    }
}
