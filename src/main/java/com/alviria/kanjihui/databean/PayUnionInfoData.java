/*
 * Holds the parameters for a card payment (the class is labeled 银联支付信息), plus a success flag and
 * message, and makes them Parcelable so they can be passed between Android components.
 * writeToParcel writes the flag as one byte and then nine strings. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

// 银联支付信息
public class PayUnionInfoData implements Parcelable {
    public boolean success;
    public String message;
    public String cusid;
    public String appid;
    public String key;
    public String orderid;
    public String amount;
    public String subject;
    public String trxreserve;
    public String notifyurl;

    /**
     * Empty constructor, so an instance can also be created and filled field by field outside of
     * parceling.
     */
    public PayUnionInfoData() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; moving one line shifts every later
     * string into the wrong field.
     */
    protected PayUnionInfoData(Parcel in) {
        // The boolean travels as one byte, and any nonzero byte reads back as true, matching the 1
        // or 0 written below.
        success = in.readByte() != 0;
        message = in.readString();
        cusid = in.readString();
        appid = in.readString();
        key = in.readString();
        orderid = in.readString();
        amount = in.readString();
        subject = in.readString();
        trxreserve = in.readString();
        notifyurl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeString(cusid);
        dest.writeString(appid);
        dest.writeString(key);
        dest.writeString(orderid);
        dest.writeString(amount);
        dest.writeString(subject);
        dest.writeString(trxreserve);
        dest.writeString(notifyurl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayUnionInfoData> CREATOR = new Creator<PayUnionInfoData>() {
        @Override
        public PayUnionInfoData createFromParcel(Parcel in) {
            return new PayUnionInfoData(in);
        }

        @Override
        public PayUnionInfoData[] newArray(int size) {
            return new PayUnionInfoData[size];
        }
    };
}
