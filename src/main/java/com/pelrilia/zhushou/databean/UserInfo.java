package com.pelrilia.zhushou.databean;

import android.os.Parcel;

/**
 * Row type of ActivityDuiBiSiLiao's (still empty) table: the user bean under another name.
 */
public class UserInfo extends UserInfoData {

    protected UserInfo(Parcel in) {
        super(in);
    }
}
