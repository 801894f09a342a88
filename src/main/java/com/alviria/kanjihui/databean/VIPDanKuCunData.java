/*
 * Holds one egg stock entry as strings: price, in and out weights and counts, daily figures and
 * stock.
 */
package com.alviria.kanjihui.databean;

public class VIPDanKuCunData {
    public String price;
    public String createtime;
    public String intoweight;
    public String intonum;
    public String outweight;
    public String outnum;
    public String dayweight;
    public String dayoutnum;
    public String daystock;
}
