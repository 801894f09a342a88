/*
 * Parcelable record for one feed component inside a mixed-feed entry, holding its ids, name,
 * price, total and money as strings. Fields are written and read back in the same fixed order,
 * since a Parcel is read by position.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZiPeiYuHunLiaoJiLuFodderData implements Parcelable {
    public String id;
    public String fodderid;
    public String price;
    public String total;
    public String money;
    public String foddername;

    protected ZiPeiYuHunLiaoJiLuFodderData(Parcel in) {
        id = in.readString();
        fodderid = in.readString();
        price = in.readString();
        total = in.readString();
        money = in.readString();
        foddername = in.readString();
    }

    /**
     * Used both on its own and by ZiPeiYuHunLiaoJiLuData's readArrayList to rebuild each
     * component.
     */
    public static final Creator<ZiPeiYuHunLiaoJiLuFodderData> CREATOR = new Creator<ZiPeiYuHunLiaoJiLuFodderData>() {
        @Override
        public ZiPeiYuHunLiaoJiLuFodderData createFromParcel(Parcel in) {
            return new ZiPeiYuHunLiaoJiLuFodderData(in);
        }

        @Override
        public ZiPeiYuHunLiaoJiLuFodderData[] newArray(int size) {
            return new ZiPeiYuHunLiaoJiLuFodderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fodderid);
        dest.writeString(price);
        dest.writeString(total);
        dest.writeString(money);
        dest.writeString(foddername);
    }

}
