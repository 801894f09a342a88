/*
 * Holds a coupon's detail: the same 21 fields as YouHuiQuanData in another order, plus vipdiscount
 * and vipdeduct, all strings. The field notes in YouHuiQuanData describe the shared codes, such as
 * coupontype and backtype.
 */
package com.alviria.kanjihui.databean;

public class YouHuiQuanDetailData {

    public String id;
    public String cateid;
    public String createtime;
    public String displayorder;
    public String couponname;
    public String coupontype;
    public String money;
    public String thumb;
    public String deduct;
    public String discount;
    public String backtype;
    public String total;
    public String credit;
    public String remark;
    public String desc;
    public String status;
    public String getendtime;
    public String enough;
    public String gettype;
    public String getmax;
    public String goodsid;
    public String vipdiscount;
    public String vipdeduct;
}
