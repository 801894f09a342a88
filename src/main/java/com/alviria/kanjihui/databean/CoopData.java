/*
 * Summary keyed by coopid in which counts, dates and totals, even days and week, are Strings, so
 * any numeric comparison needs parsing first.
 */
package com.alviria.kanjihui.databean;

/**
 * 鸡舍详情实体类
 */

public class CoopData {
    public String coopid;
    public String fbrandname;
    public String date;
    public String days;
    public String week;
    public String chickentotal;
    public String layerOut;
    public String vaccineNum;
    public String vaccines;
    public String eggnum;
    public String eggweight;
    public String foddertotal;
}
