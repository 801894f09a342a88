/*
 * Rate section of the report; it holds only a list of shared rows.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

public class ShengChanBaoBiaoEggRateData {
    public ArrayList<ShengChanBaoBiao_ChanDan_HaoLiao_SiTaoData> datas;
}
