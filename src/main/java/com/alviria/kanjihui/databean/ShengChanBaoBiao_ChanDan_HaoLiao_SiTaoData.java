package com.alviria.kanjihui.databean;

// 共有
public class ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData {
    //总耗料
    public String total;
    //饲养天数
    public int week;
    /**
     * Only week is numeric; dates, counts and rate remain strings.
     */
    public String date;
    public String sdate;
    // 本周耗料  本周产蛋总数
    public String norm;
    // 本周标准耗料  本周标准产蛋数
    public String normeggnums;
    //百分比
    public String rate;
    //产蛋
    public String eggdaynums;
    public String edate;
}
