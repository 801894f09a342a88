/*
 * Holds a salesperson's id and name and makes them Parcelable, so the pair can be written into a
 * Parcel and rebuilt from it through CREATOR.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class PelriLiaData implements Parcelable {
    public String id; // 业务员id
    public String realname; // 业务员 名称

    public PelriLiaData() {
    }

    protected PelriLiaData(Parcel in) {
        id = in.readString();
        realname = in.readString();
    }

    public static final Creator<PelriLiaData> CREATOR = new Creator<PelriLiaData>() {
        @Override
        public PelriLiaData createFromParcel(Parcel in) {
            return new PelriLiaData(in);
        }

        @Override
        public PelriLiaData[] newArray(int size) {
            return new PelriLiaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, id then realname, because
        // readString reads by position and a swap would exchange the two values.
        dest.writeString(id);
        dest.writeString(realname);
    }
}
