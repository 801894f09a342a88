/*
 * Holds one order with its status and timestamps, a nested goods object and a nested address
 * object; all other values are strings.
 */
package com.alviria.kanjihui.databean;

// 我的订单数据
public class WoDeDingDanData {

    public String id;
    public String mid;
    public String ordersn;
    public String price;//总商品价格（包含邮费）
    public String couponid;
    public String remark;
    public String addressid;
    public String paytype;
    public String createtime;
    public String status;
    public String sendtime;
    public String paytime;
    public String transid;
    public String closereason;
    public String canceltime;
    public String finishtime;
    public String couponprice;//优惠券金额
    public String dispatchprice;//运费
    public String realname;
    public String mobile;
    public String dispatchid;
    public DingDanGoodsData goods;
    public DingDanAddressData address;
    /**
     * Each amount arrives already computed as a string; the class does no arithmetic between
     * price, goodsprice, couponprice and dispatchprice.
     */
    public String goodsprice;//商品合计金额

}
