/*
 * Parcelable record for one mixed-feed entry, carrying its name fields, days, money, weight,
 * creation time and a list of per-feed component entries. The constructor and writeToParcel must
 * handle the fields in exactly the same order, because a Parcel has no field names and is read
 * back by position.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ZiPeiYuHunLiaoJiLuData implements Parcelable {
    public String id;
    public String mid;
    public String peifangname;
    public String foddername;
    public String recipeid;
    public String days;
    public String money;
    public String weight;
    public String createtime;
    public ArrayList<ZiPeiYuHunLiaoJiLuFodderData> fodders;

    protected ZiPeiYuHunLiaoJiLuData(Parcel in) {
        id = in.readString();
        mid = in.readString();
        peifangname = in.readString();
        foddername = in.readString();
        recipeid = in.readString();
        days = in.readString();
        money = in.readString();
        weight = in.readString();
        createtime= in.readString();
        // The nested list is read with the component class's loader so that each element is
        // rebuilt through ZiPeiYuHunLiaoJiLuFodderData.CREATOR; it must stay last, matching the
        // writeList call.
        fodders = in.readArrayList(ZiPeiYuHunLiaoJiLuFodderData.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances, and arrays of them, when the object is passed in
     * an Intent or Bundle.
     */
    public static final Creator<ZiPeiYuHunLiaoJiLuData> CREATOR = new Creator<ZiPeiYuHunLiaoJiLuData>() {
        @Override
        public ZiPeiYuHunLiaoJiLuData createFromParcel(Parcel in) {
            return new ZiPeiYuHunLiaoJiLuData(in);
        }

        @Override
        public ZiPeiYuHunLiaoJiLuData[] newArray(int size) {
            return new ZiPeiYuHunLiaoJiLuData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mid);
        dest.writeString(peifangname);
        dest.writeString(foddername);
        dest.writeString(recipeid);
        dest.writeString(days);
        dest.writeString(money);
        dest.writeString(weight);
        dest.writeString(createtime);
        dest.writeList(fodders);
    }

}
