/*
 * Bundles a full set of selections into one Parcelable object. It holds six typed lists (area,
 * brand, fodder, PelriLiaData, percentage and GuiGeData entries), four single Parcelable objects
 * and three strings. writeToParcel and the Parcel constructor walk these thirteen fields in the
 * same order. Each list goes through writeTypedList and createTypedArrayList with its element
 * type's CREATOR, and each single object goes through writeParcelable and readParcelable. Any
 * field that is added or moved must change both methods at the same position, or every later value
 * is read from the wrong bytes.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShaiXuanTiaoJianData implements Parcelable {
    public ArrayList<ShaiXuanQuYuData> quYuDataArrayList;
    public ArrayList<ShaiXuanJiMiaoData> jiMiaoDataArrayList;
    public ArrayList<ShaiXuanSiLiaoData> siLiaoDataArrayList;
    public ArrayList<PelriLiaData> pelriLiaDataArrayList;
    public ArrayList<SiLiaoBaiFenBiData> siLiaoBaiFenBiDataArrayList;
    public XuanZeRiQiQuJianData chuke_riqi;
    public ArrayList<GuiGeData> guiGeDataArrayList;
    public XuanZeJingZhongQuJianData jidan_jingzhong;
    /**
     * These three single strings sit between the list and object fields in the Parcel sequence.
     */
    public String is_red;
    public String baozhuangpinzhi;
    public String hezuoyixiang;
    public XuanZeRiQiQuJianData baifangguo_riqi;
    public XuanZeRiQiQuJianData no_baifangguo_riqi;

    public ShaiXuanTiaoJianData() {
    }

    protected ShaiXuanTiaoJianData(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given null, so an unset list
        // survives the round trip as null, not as an empty list.
        quYuDataArrayList = in.createTypedArrayList(ShaiXuanQuYuData.CREATOR);
        jiMiaoDataArrayList = in.createTypedArrayList(ShaiXuanJiMiaoData.CREATOR);
        siLiaoDataArrayList = in.createTypedArrayList(ShaiXuanSiLiaoData.CREATOR);
        pelriLiaDataArrayList = in.createTypedArrayList(PelriLiaData.CREATOR);
        siLiaoBaiFenBiDataArrayList = in.createTypedArrayList(SiLiaoBaiFenBiData.CREATOR);
        // readParcelable needs a class loader that can find the class name writeParcelable
        // recorded; a null object is written as a null name and reads back as null.
        chuke_riqi = in.readParcelable(XuanZeRiQiQuJianData.class.getClassLoader());
        guiGeDataArrayList = in.createTypedArrayList(GuiGeData.CREATOR);
        jidan_jingzhong = in.readParcelable(XuanZeJingZhongQuJianData.class.getClassLoader());
        is_red = in.readString();
        baozhuangpinzhi = in.readString();
        hezuoyixiang = in.readString();
        baifangguo_riqi = in.readParcelable(XuanZeRiQiQuJianData.class.getClassLoader());
        no_baifangguo_riqi = in.readParcelable(XuanZeRiQiQuJianData.class.getClassLoader());
    }

    public static final Creator<ShaiXuanTiaoJianData> CREATOR = new Creator<ShaiXuanTiaoJianData>() {
        @Override
        public ShaiXuanTiaoJianData createFromParcel(Parcel in) {
            return new ShaiXuanTiaoJianData(in);
        }

        @Override
        public ShaiXuanTiaoJianData[] newArray(int size) {
            return new ShaiXuanTiaoJianData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(quYuDataArrayList);
        dest.writeTypedList(jiMiaoDataArrayList);
        dest.writeTypedList(siLiaoDataArrayList);
        dest.writeTypedList(pelriLiaDataArrayList);
        dest.writeTypedList(siLiaoBaiFenBiDataArrayList);
        dest.writeParcelable(chuke_riqi, flags);
        dest.writeTypedList(guiGeDataArrayList);
        dest.writeParcelable(jidan_jingzhong, flags);
        dest.writeString(is_red);
        dest.writeString(baozhuangpinzhi);
        dest.writeString(hezuoyixiang);
        dest.writeParcelable(baifangguo_riqi, flags);
        dest.writeParcelable(no_baifangguo_riqi, flags);
    }
}
