/*
 * Holds one feed's stock for a date: in and out counts, use total, and the day's and yesterday's
 * stock.
 */
package com.alviria.kanjihui.databean;

public class VIPSiLiaoKuCunRiQiData {
    public String id;
    public String fodderid;
    public String foddername;
    public String total;
    public String price;
    public String createtime;
    public String money;
    public String intonum;
    public String outnum;
    public String daystock;
    public String usetotal;
    public String yesterdaystock;
}
