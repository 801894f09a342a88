/*
 * Per-item entry: goods id, coupon id, total and remark, all kept as strings.
 */
package com.alviria.kanjihui.databean;

// 用于post到服务器的json中（...submit）
public class PostShangPinData {
    public String goodsid;
    public String couponid;
    public String total;
    public String remark;
}
