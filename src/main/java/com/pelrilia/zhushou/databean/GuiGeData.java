/*
 * Pairs an id with a total, both strings, and makes the pair Parcelable.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class GuiGeData implements Parcelable {
    /**
     "id":  "1",          //规格id
     "total": "450"     //总计
     */
    public String id;
    public String total;

    public GuiGeData() {
    }

    /**
     * Reads id and then total, the same order in which writeToParcel writes them.
     */
    protected GuiGeData(Parcel in) {
        id = in.readString();
        total = in.readString();
    }

    /**
     * Parcel calls createFromParcel for each stored object and calls newArray when it needs an
     * array of this type.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(total);
    }
}
