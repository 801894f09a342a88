/*
 * Egg section of the report: average, egg count and shared report rows.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class ShengChanBaoBiaoEggData {
    public String average;
    public String eggnums;
    public ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas;
}
