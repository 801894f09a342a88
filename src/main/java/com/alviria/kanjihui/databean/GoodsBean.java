/*
 * Parcelable goods row with seven String fields and an isSelect flag. The public no-arg
 * constructor builds one directly, while the Parcel constructor rebuilds one from a Parcel. It
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsBean implements Parcelable {

    public String id;
    public String total;
    public String goodsid;
    public String title;
    public String thumb;
    public String marketprice;
    public String dispatchprice;
    /**
     * Written to the parcel as byte 1 or 0 and read back as true for any non-zero byte, so it must
     * stay at the same position in both methods.
     */
    public boolean isSelect;

    public GoodsBean() {
    }


    protected GoodsBean(Parcel in) {
        id = in.readString();
        total = in.readString();
        goodsid = in.readString();
        title = in.readString();
        thumb = in.readString();
        marketprice = in.readString();
        dispatchprice = in.readString();
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(total);
        dest.writeString(goodsid);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(marketprice);
        dest.writeString(dispatchprice);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
