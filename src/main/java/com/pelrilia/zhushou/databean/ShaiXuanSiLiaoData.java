/*
 * Holds fodderid, foddername, fcompanyid, companyname and percent as strings, and makes them
 * Parcelable for the list in ShaiXuanTiaoJianData.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShaiXuanSiLiaoData implements Parcelable {
    /**
     * "fodderid":  "",         //饲料品牌ID
     "foddername": "",       //饲料品牌名称
     "fcompanyid": "",		 //饲料集团id
     "companyname": "",      //饲料集团名称
     "percent":    "",       //所占百分比
     */
    public String fodderid;
    public String foddername;
    public String fcompanyid;
    public String companyname;
    /**
     * percent is a string, so callers convert it before doing any arithmetic.
     */
    public String percent;

    public ShaiXuanSiLiaoData() {
    }

    /**
     * Reading starts with fcompanyid and companyname rather than the first declared field,
     * fodderid, because writeToParcel writes in that order, and the two sequences must stay
     * identical. For example, if writing goes fcompanyid, companyname, fodderid, foddername,
     * percent but reading takes fodderid first, the group id lands in fodderid.
     */
    protected ShaiXuanSiLiaoData(Parcel in) {
        fcompanyid = in.readString();
        companyname = in.readString();
        fodderid = in.readString();
        foddername = in.readString();
        percent = in.readString();
    }

    public static final Creator<ShaiXuanSiLiaoData> CREATOR = new Creator<ShaiXuanSiLiaoData>() {
        @Override
        public ShaiXuanSiLiaoData createFromParcel(Parcel in) {
            return new ShaiXuanSiLiaoData(in);
        }

        @Override
        public ShaiXuanSiLiaoData[] newArray(int size) {
            return new ShaiXuanSiLiaoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fcompanyid);
        dest.writeString(companyname);
        dest.writeString(fodderid);
        dest.writeString(foddername);
        dest.writeString(percent);
    }
}
