/*
 * Holds one record whose fields, price and createtime included, are all public Strings, left
 * unparsed and unchecked.
 */
package com.alviria.kanjihui.databean;

/**
 * 报价详情实体类
 */

public class BaoJiaHuiZongData {
    public String cateid;
    public String catename;
    public String city;
    public String province;
    public String trend;
    public String price;
    public String maker;
    public String unit;
    public String createtime;


}
