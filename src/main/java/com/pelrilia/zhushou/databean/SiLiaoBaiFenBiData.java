/*
 * Wraps a single percent string so it can go into a typed list inside ShaiXuanTiaoJianData.
 */
package com.pelrilia.zhushou.databean;

import android.os.Parcel;
import android.os.Parcelable;

public class SiLiaoBaiFenBiData implements Parcelable {
    /**
     * percent":  "",//饲料所占比例
     */
    public String percent;

    /**
     * The only declared constructor takes a Parcel; unlike the other Parcelable beans here, this
     * class has no no-argument constructor.
     */
    protected SiLiaoBaiFenBiData(Parcel in) {
        percent = in.readString();
    }

    public static final Creator<SiLiaoBaiFenBiData> CREATOR = new Creator<SiLiaoBaiFenBiData>() {
        @Override
        public SiLiaoBaiFenBiData createFromParcel(Parcel in) {
            return new SiLiaoBaiFenBiData(in);
        }

        @Override
        public SiLiaoBaiFenBiData[] newArray(int size) {
            return new SiLiaoBaiFenBiData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(percent);
    }
}
