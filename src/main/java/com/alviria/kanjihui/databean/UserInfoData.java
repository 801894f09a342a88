/*
 * Holds a member's profile, account and VIP fields and makes the object Parcelable, so it can be
 * written with writeToParcel and rebuilt through CREATOR. Most values are strings, while isvip is
 * an int and hasname a boolean, and each of those two needs its own Parcel call type. The
 * protected Parcel constructor is the only constructor declared.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

// 用户信息
public class UserInfoData implements Parcelable {

    /**
     * Written last and read last as a single byte; any nonzero byte reads back as true.
     */
    public boolean hasname;
    public String id;
    public String groupid;
    public String openid;
    public String realname;
    public String mobile;
    public String pwd;
    public String weixin;
    public String commission;
    public String commission_pay;
    public String content;
    public String createtime;
    public String status;
    public String noticeset;
    public String nickname;
    public String credit1;
    public String credit2;
    public String idnumber;
    public String birthyear;
    public String birthmonth;
    public String birthday;
    public String gender;
    public String avatar;
    public String province;
    public String city;
    public String area;
    public String address;
    /**
     * Kept as an int, so it goes through the parcel with writeInt and readInt; a field never set
     * stays 0.
     */
    public int isvip;
    public String vipstarttime;
    public String vipendtime;
    public String salt;
    public String mobileverify;
    public String type;
    public String lasttime;
    public String membersn;


    /**
     * Reads in the order writeToParcel writes: strings from id to address, then isvip as an int,
     * then strings up to membersn, then hasname as a byte. Moving a line on one side only shifts
     * every later field.
     */
    protected UserInfoData(Parcel in) {
        id = in.readString();
        groupid = in.readString();
        openid = in.readString();
        realname = in.readString();
        mobile = in.readString();
        pwd = in.readString();
        weixin = in.readString();
        commission = in.readString();
        commission_pay = in.readString();
        content = in.readString();
        createtime = in.readString();
        status = in.readString();
        noticeset = in.readString();
        nickname = in.readString();
        credit1 = in.readString();
        credit2 = in.readString();
        idnumber = in.readString();
        birthyear = in.readString();
        birthmonth = in.readString();
        birthday = in.readString();
        gender = in.readString();
        avatar = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        isvip = in.readInt();
        vipstarttime = in.readString();
        vipendtime = in.readString();
        salt = in.readString();
        mobileverify = in.readString();
        type = in.readString();
        lasttime = in.readString();
        membersn = in.readString();
        hasname = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(groupid);
        dest.writeString(openid);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(pwd);
        dest.writeString(weixin);
        dest.writeString(commission);
        dest.writeString(commission_pay);
        dest.writeString(content);
        dest.writeString(createtime);
        dest.writeString(status);
        dest.writeString(noticeset);
        dest.writeString(nickname);
        dest.writeString(credit1);
        dest.writeString(credit2);
        dest.writeString(idnumber);
        dest.writeString(birthyear);
        dest.writeString(birthmonth);
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeString(avatar);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        // Writes an int here, so reading this slot as a string would misalign every field after
        // it.
        dest.writeInt(isvip);
        dest.writeString(vipstarttime);
        dest.writeString(vipendtime);
        dest.writeString(salt);
        dest.writeString(mobileverify);
        dest.writeString(type);
        dest.writeString(lasttime);
        dest.writeString(membersn);
        // Encodes hasname as 1 or 0, so the constructor's != 0 test restores it.
        dest.writeByte((byte) (hasname ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, which holds because every field is a
        // string, an int or a boolean.
        return 0;
    }

    /**
     * The platform finds this static field by name to rebuild the object. createFromParcel
     * delegates to the protected constructor, and newArray allocates a null-filled array of the
     * requested size.
     */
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
}
