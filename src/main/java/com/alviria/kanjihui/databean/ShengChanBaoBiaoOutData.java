/*
 * Out section of the report: total out count, average and shared rows.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class ShengChanBaoBiaoOutData {
    //总出栏
    public String outsnums;
    public String average;
    public ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas;
}
