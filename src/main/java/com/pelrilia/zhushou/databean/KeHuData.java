/*
 * Holds one record with company, contact, location and thumbs fields, and makes it Parcelable so
 * it can travel in an Intent or a Bundle. The Parcel constructor and writeToParcel form one
 * protocol: fields go out and come back in the same fixed sequence. That sequence differs from the
 * declaration order, since city and town come before address and thumbs follows damount. Adding a
 * field means inserting a read and a write at matching positions.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KeHuData implements Parcelable {

    /**
     * id : 2
     * mmid : 6
     * areacode : 130203
     * clientcode : 编码
     * company : 客户公司
     * faren : 法人
     * realname : 客户名称
     * intention : 本人意向
     * city : 北京市
     * address : 详细地址
     * damount : 散养禽舍量
     * town : 丰润区
     */

    public String id;
    public String mmid;
    public String areacode;
    public String clientcode;
    public String company;
    public String faren;
    public String dmobile;
    public String realname;
    public String mobile;
    /**
     * Coordinates are kept as text, so callers parse them before using them.
     */
    public String lat;
    public String lng;
    public ArrayList<String> thumbs;
    public String intention;
    public String city;
    public String address;
    public String damount;
    public String town;
    public String infocomplete;

    /**
     * The only declared constructor; it reads each string in write order, and
     * createStringArrayList rebuilds thumbs as null if null was written.
     */
    protected KeHuData(Parcel in) {
        id = in.readString();
        mmid = in.readString();
        areacode = in.readString();
        clientcode = in.readString();
        company = in.readString();
        faren = in.readString();
        dmobile = in.readString();
        realname = in.readString();
        mobile = in.readString();
        lat = in.readString();
        lng = in.readString();
        city = in.readString();
        town = in.readString();
        address = in.readString();
        damount = in.readString();
        thumbs = in.createStringArrayList();
        intention = in.readString();
        infocomplete = in.readString();
    }

    public static final Creator<KeHuData> CREATOR = new Creator<KeHuData>() {
        @Override
        public KeHuData createFromParcel(Parcel in) {
            return new KeHuData(in);
        }

        @Override
        public KeHuData[] newArray(int size) {
            return new KeHuData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(mmid);
        dest.writeString(areacode);
        dest.writeString(clientcode);
        dest.writeString(company);
        dest.writeString(faren);
        dest.writeString(dmobile);
        dest.writeString(realname);
        dest.writeString(mobile);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(city);
        dest.writeString(town);
        dest.writeString(address);
        dest.writeString(damount);
        // writeStringList pairs with createStringArrayList in the constructor; a null list is
        // written so that it reads back as null.
        dest.writeStringList(thumbs);
        dest.writeString(intention);
        dest.writeString(infocomplete);
    }
}
