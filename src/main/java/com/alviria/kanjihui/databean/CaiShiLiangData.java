/*
 * Holds a list of CaiShiLiangItemData rows plus two summary values kept as Strings.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

/**
 * 采食量实体类
 */

public class CaiShiLiangData {
    public ArrayList<CaiShiLiangItemData> datas;
    public String feedsnums;
    public String average;

}
