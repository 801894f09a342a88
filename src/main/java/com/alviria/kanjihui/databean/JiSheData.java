/*
 * Row keyed by id with brandid and brandname side by side. Counts such as days, nowdays, total and
 * outnum are Strings, not numbers.
 */
package com.alviria.kanjihui.databean;

/**
 * 鸡舍实体类
 */

public class JiSheData {
    public String id;
    public String mid;
    public String deleted;
    public String status;
    public String name;
    public String brandid;
    public String days;
    public String total;
    public String intotime;
    public String outnum;
    public String createtime;
    public String groupid;
    public String nowdays;
    public String brandname;
}
