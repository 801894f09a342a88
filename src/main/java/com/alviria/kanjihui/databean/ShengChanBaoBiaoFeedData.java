/*
 * Feed section of the report: total and average feed, plus shared report rows.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class ShengChanBaoBiaoFeedData {
    //总耗料
    public String feedsnums;
    //平均饲料
    public String average;
    public ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas;
}
