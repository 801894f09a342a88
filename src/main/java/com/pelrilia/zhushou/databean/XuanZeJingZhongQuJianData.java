/*
 * Holds the start and end bounds of a filter range as two strings and makes the pair Parcelable.
 * The empty constructor leaves both bounds null until a caller sets the public fields. No parsing
 * or start-before-end check happens here.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class XuanZeJingZhongQuJianData implements Parcelable {
    public String start_jingzhong;
    public String end_jingzhong;

    public XuanZeJingZhongQuJianData() {
    }

    /**
     * Reads start before end to mirror writeToParcel. A null written by writeString comes back as
     * null.
     */
    protected XuanZeJingZhongQuJianData(Parcel in) {
        start_jingzhong = in.readString();
        end_jingzhong = in.readString();
    }

    public static final Creator<XuanZeJingZhongQuJianData> CREATOR = new Creator<XuanZeJingZhongQuJianData>() {
        @Override
        public XuanZeJingZhongQuJianData createFromParcel(Parcel in) {
            return new XuanZeJingZhongQuJianData(in);
        }

        @Override
        public XuanZeJingZhongQuJianData[] newArray(int size) {
            return new XuanZeJingZhongQuJianData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_jingzhong);
        dest.writeString(end_jingzhong);
    }
}
