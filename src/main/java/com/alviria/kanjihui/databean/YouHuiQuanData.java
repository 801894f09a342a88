package com.alviria.kanjihui.databean;

public class YouHuiQuanData {

    /**
     * id : 24
     * cateid : 0
     * createtime : 1475130588
     * couponname : 返利满50减1
     * coupontype : 0
     * gettype : 1
     * thumb :
     * discount : 0
     * deduct : 1.00
     * backtype : 0
     * money : 0
     * credit : 0
     * total : -1
     * remark :
     * desc :
     * status : 0
     * getendtime : 0
     * displayorder : 0
     * enough : 50.00
     * getmax : 0
     */

    public String id;
    /**
     * Numeric-looking values stay strings; in the sample above, deduct and enough carry two
     * decimals.
     */
    public String cateid;
    public String createtime;
    public String couponname;//优惠券名字
    public String coupontype;//优惠券类型， 类型:0:抵用券,1:打折券,2:充值券
    public String gettype;
    public String thumb;
    public String discount;//折扣（单位为百分比）
    public String deduct;//抵用券抵扣额
    public String backtype;//返利方式(0=不返利,1=优惠,2=变为余额)
    public String money;
    public String credit;
    /**
     * A total of -1, as in the sample, means no fixed quantity per the getmax note; do not treat
     * it as a count.
     */
    public String total;
    public String remark;
    public String desc;
    public String status;
    public String getendtime;
    public String displayorder;
    public String enough;//满足金额
    public String getmax;//每人领取限制（当总数为-1，相当于发放不定量优惠券）
    public String goodsid;
}
