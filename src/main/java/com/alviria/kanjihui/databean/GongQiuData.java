/*
 * Parcelable record of twelve String fields, so it can travel in an Intent or Bundle and be
 * rebuilt on the other side. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, because a Parcel stores no field names. CREATOR is the entry point
 * Android uses to rebuild single instances and arrays.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供求实体类
 */

public class GongQiuData implements Parcelable {

    public String id;
    public String cateid;
    public String type;
    public String mid;
    public String realname;
    public String mobile;
    public String content;
    public String catename;
    public String createtime;
    public String clicknum;
    public String deleted;
    public String status;

    /**
     * Reads fields in the order writeToParcel wrote them; a new field must go at the same position
     * in both methods, or every later field shifts into the wrong slot.
     */
    protected GongQiuData(Parcel in) {
        id = in.readString();
        cateid = in.readString();
        type = in.readString();
        mid = in.readString();
        realname = in.readString();
        mobile = in.readString();
        content = in.readString();
        catename = in.readString();
        createtime = in.readString();
        clicknum = in.readString();
        deleted = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cateid);
        dest.writeString(type);
        dest.writeString(mid);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(content);
        dest.writeString(catename);
        dest.writeString(createtime);
        dest.writeString(clicknum);
        dest.writeString(deleted);
        dest.writeString(status);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GongQiuData> CREATOR = new Creator<GongQiuData>() {
        @Override
        public GongQiuData createFromParcel(Parcel in) {
            return new GongQiuData(in);
        }

        @Override
        public GongQiuData[] newArray(int size) {
            return new GongQiuData[size];
        }
    };
}
