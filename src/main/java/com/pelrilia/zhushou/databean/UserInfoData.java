/*
 * Carries a user's account details, all as strings, and makes them Parcelable. writeToParcel
 * writes the eight fields in one fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoData implements Parcelable {
    public String id;
    public String username; // 用户name
    public String realname; // 业务员名称
    public String mobile; // 电话
    public String createtime; // 注册时间
    public String avatar;
    public String sign;
    public String status;

    /**
     * No no-argument constructor is declared, so this protected one is the only constructor. It
     * needs a parcel laid out by writeToParcel.
     */
    protected UserInfoData(Parcel in) {
        id = in.readString();
        username = in.readString();
        realname = in.readString();
        mobile = in.readString();
        createtime = in.readString();
        avatar = in.readString();
        sign = in.readString();
        status = in.readString();
    }

    public static final Creator<UserInfoData> CREATOR = new Creator<UserInfoData>() {
        @Override
        public UserInfoData createFromParcel(Parcel in) {
            return new UserInfoData(in);
        }

        @Override
        public UserInfoData[] newArray(int size) {
            return new UserInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When adding a field, put it at the same position here and in the constructor. readString
        // has no field tags, so a mismatch shifts every later value into the wrong field.
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(createtime);
        dest.writeString(avatar);
        dest.writeString(sign);
        dest.writeString(status);
    }
}
