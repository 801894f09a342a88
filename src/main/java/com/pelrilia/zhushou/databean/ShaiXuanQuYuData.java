/*
 * Holds a city and town pair and makes it Parcelable; ShaiXuanTiaoJianData keeps a typed list of
 * these and reads them back through CREATOR.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShaiXuanQuYuData implements Parcelable {
    /**
     * city: "北京市",
     town: "东城区"
     */

    public String city;
    public String town;

    public ShaiXuanQuYuData() {
    }

    /**
     * city is read before town to mirror writeToParcel; swapping one side would silently exchange
     * the two values.
     */
    protected ShaiXuanQuYuData(Parcel in) {
        city = in.readString();
        town = in.readString();
    }

    public static final Creator<ShaiXuanQuYuData> CREATOR = new Creator<ShaiXuanQuYuData>() {
        @Override
        public ShaiXuanQuYuData createFromParcel(Parcel in) {
            return new ShaiXuanQuYuData(in);
        }

        @Override
        public ShaiXuanQuYuData[] newArray(int size) {
            return new ShaiXuanQuYuData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(town);
    }
}
