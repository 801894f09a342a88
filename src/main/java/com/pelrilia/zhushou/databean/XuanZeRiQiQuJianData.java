/*
 * Parcelable pair of range bounds kept as text. Nothing here parses the dates or checks that
 * start_time comes before end_time.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A date range of the filter screen (start and end as yyyy-MM-dd text).
 */
public class XuanZeRiQiQuJianData implements Parcelable {
    public String start_time;
    public String end_time;

    /**
     * Lets a caller build the range by setting the public fields; both stay null until assigned.
     */
    public XuanZeRiQiQuJianData() {
    }

    /**
     * Must read in the same order as writeToParcel writes, start_time first and then end_time.
     */
    protected XuanZeRiQiQuJianData(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
    }

    public static final Creator<XuanZeRiQiQuJianData> CREATOR = new Creator<XuanZeRiQiQuJianData>() {
        @Override
        public XuanZeRiQiQuJianData createFromParcel(Parcel in) {
            return new XuanZeRiQiQuJianData(in);
        }

        @Override
        public XuanZeRiQiQuJianData[] newArray(int size) {
            return new XuanZeRiQiQuJianData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(end_time);
    }
}
