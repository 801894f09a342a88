/*
 * Holds one goods list entry (id, type, title, thumbnail, current and original price) and makes it
 * Parcelable, so it can be passed between Android components. writeToParcel writes the six strings
 * in field order, and the Parcel constructor reads them back in that same order. CREATOR is the
 * entry point the platform uses to rebuild instances; it delegates to that constructor, which is
 * the only constructor declared.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

// 商品信息
public class ShangPinData implements Parcelable {

    public String id;
    public String type;//1实物，2 代金券
    public String title;
    public String thumb;
    public String marketprice;//价格
    public String productprice;//原价

    protected ShangPinData(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        thumb = in.readString();
        marketprice = in.readString();
        productprice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(marketprice);
        dest.writeString(productprice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShangPinData> CREATOR = new Creator<ShangPinData>() {
        @Override
        public ShangPinData createFromParcel(Parcel in) {
            return new ShangPinData(in);
        }

        @Override
        public ShangPinData[] newArray(int size) {
            return new ShangPinData[size];
        }
    };
}
