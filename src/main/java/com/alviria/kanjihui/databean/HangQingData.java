/*
 * Record with place, trend, price and unit fields, each kept as a String.
 */
package com.alviria.kanjihui.databean;

/**
 * 行情实体类
 */

public class HangQingData {
    public String id;
    public String cateid;
    public String catename;
    public String createtime;
    public String city;
    public String trend;
    public String price;
    public String province;
    public String unit;
}
