/*
 * One row of data: week is the only int field, and every other value, dates included, stays a
 * String.
 */
package com.alviria.kanjihui.databean;

/**
 * 采食量Item实体类
 */

public class CaiShiLiangItemData {
    public String edate;
    public String sdate;
    public String date;
    public int week;
    public String chickentotal;
    public String norm;
    public String feedstotal;
    public String total;
}
