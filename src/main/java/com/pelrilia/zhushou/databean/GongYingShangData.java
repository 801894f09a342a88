/*
 * Holds an id, realname and mobile and makes them Parcelable; writeToParcel and the Parcel
 * constructor must keep the same field order, which is id, then realname, then mobile.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class GongYingShangData implements Parcelable {
    /**
     *  "id": "1",//
     "realname": "test",//名称
     "mobile"//电话
     */
    public String id;
    public String realname;
    public String mobile;

    public GongYingShangData() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; reordering either side
     * shifts every value into the wrong field.
     */
    protected GongYingShangData(Parcel in) {
        id = in.readString();
        realname = in.readString();
        mobile = in.readString();
    }

    public static final Creator<GongYingShangData> CREATOR = new Creator<GongYingShangData>() {
        @Override
        public GongYingShangData createFromParcel(Parcel in) {
            return new GongYingShangData(in);
        }

        @Override
        public GongYingShangData[] newArray(int size) {
            return new GongYingShangData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(realname);
        dest.writeString(mobile);
    }
}
