/*
 * Holds one bank card's account, holder and bank fields and makes it Parcelable, so it can move
 * between Android components. writeToParcel writes the eleven strings in declaration order, and
 * the protected constructor reads them back in that order; nothing but position ties a parceled
 * value to its field. CREATOR rebuilds instances, and its newArray sizes arrays of them.
 */
package com.alviria.kanjihui.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class YinHangKaData implements Parcelable {
    public String id;
    public String accttype;//账户类型
    public String acctno;//银行卡号
    public String idno;//身份证号
    public String acctname;//持卡人姓名
    public String mobile;//手机号码
    public String validdate;//有效期
    public String cvv2;//验证码
    public String agreeid;//协议号
    public String bankcode;//银行编码
    public String bankname;//银行名字

    /**
     * Every field is a string, so adding one means adding a read here and a write in writeToParcel
     * at the same position; otherwise later fields shift.
     */
    protected YinHangKaData(Parcel in) {
        id = in.readString();
        accttype = in.readString();
        acctno = in.readString();
        idno = in.readString();
        acctname = in.readString();
        mobile = in.readString();
        validdate = in.readString();
        cvv2 = in.readString();
        agreeid = in.readString();
        bankcode = in.readString();
        bankname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accttype);
        dest.writeString(acctno);
        dest.writeString(idno);
        dest.writeString(acctname);
        dest.writeString(mobile);
        dest.writeString(validdate);
        dest.writeString(cvv2);
        dest.writeString(agreeid);
        dest.writeString(bankcode);
        dest.writeString(bankname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YinHangKaData> CREATOR = new Creator<YinHangKaData>() {
        @Override
        public YinHangKaData createFromParcel(Parcel in) {
            return new YinHangKaData(in);
        }

        @Override
        public YinHangKaData[] newArray(int size) {
            return new YinHangKaData[size];
        }
    };
}
