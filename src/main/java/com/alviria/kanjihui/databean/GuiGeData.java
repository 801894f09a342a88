/*
 * Parcelable pair of id and total; the no-arg constructor builds one directly. The Parcel
 * constructor reads id and then total, the order in which writeToParcel writes them. Swapping the
 * order on one side only would silently exchange the two values.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 规格实体类
 */

public class GuiGeData implements Parcelable {
    public String id;
    public String total;

    public GuiGeData() {
    }

    protected GuiGeData(Parcel in) {
        id = in.readString();
        total = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GuiGeData> CREATOR = new Creator<GuiGeData>() {
        @Override
        public GuiGeData createFromParcel(Parcel in) {
            return new GuiGeData(in);
        }

        @Override
        public GuiGeData[] newArray(int size) {
            return new GuiGeData[size];
        }
    };
}
