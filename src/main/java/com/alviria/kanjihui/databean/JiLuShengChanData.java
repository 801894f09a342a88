/*
 * The int field type starts at 0, which matches none of the constants 1 to 4. The four record
 * fields are independent and all start null, so nothing here ties type to a field.
 */
package com.alviria.kanjihui.databean;

/**
 * 生产记录实体类
 */

public class JiLuShengChanData {

    public static final int TYPE_JILU_CHANDAN = 1;
    public static final int TYPE_JILU_SILIAO = 2;
    public static final int TYPE_JILU_YIMIAO = 3;
    public static final int TYPE_JILU_TAOTAIJI = 4;

    public int type;
    public JiLuChanDanData chanDanData;
    public JiLuSiLiaoData siLiaoData;
    public JiLuYiMiaoData yiMiaoData;
    public JiLuTaoTaiJiData taoTaiJiData;
}
