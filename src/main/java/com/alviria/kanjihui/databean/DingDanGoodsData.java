/*
 * One goods line of goodsid, title, thumb, price and total, all Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 订单商品实体类
 */

public class DingDanGoodsData {
    public String goodsid;
    public String title;
    public String thumb;
    public String price;
    public String total;
}
