/*
 * Holds one coupon the user has received: its type, discount, deduction and threshold amounts, and
 * separate VIP discount and deduction values.
 */
package com.alviria.kanjihui.databean;

// （我的）优惠券
public class WoDeHuiQuanData {
    public String gettime;
    public String id;
    public String couponid;
    public String thumb;
    public String couponname;
    public String coupontype;
    public String discount;
    public String deduct;
    public String backtype;
    public String enough;
    public String isvip;
    public String vipdiscount;
    public String vipdeduct;
    public String goodsid;

}
