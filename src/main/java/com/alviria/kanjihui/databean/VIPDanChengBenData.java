/*
 * Holds one cost record tied to a brand and coop: days, egg count, weight, feed total, money and
 * cost.
 */
package com.alviria.kanjihui.databean;

public class VIPDanChengBenData {
    public String id;
    public String mid;
    public String brandid;
    public String brandname;
    public String coopid;
    public String createtime;
    public String days;
    public String eggnum;
    public String weight;
    public String foddertotal;
    public String money;
    public String cost;
}
