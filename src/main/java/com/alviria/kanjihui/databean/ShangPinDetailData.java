/*
 * Holds the full detail record of one goods item as flat public fields, with no behavior. Every
 * value, including prices, counts, flags and times, is a string that readers must parse and check
 * for null or empty.
 */
package com.alviria.kanjihui.databean;

// 商品详情数据
public class ShangPinDetailData {

    public String id;
    public String type;
    public String ccate;
    public String pcate;
    public String status;
    public String displayorder;
    public String title;
    public String thumb;
    /**
     * Same names as in ShangPinData, whose comments mark marketprice as the selling price and
     * productprice as the original price.
     */
    public String marketprice;
    public String productprice;
    public String productsn;
    public String content;
    public String unit;
    public String createtime;
    public String couponid;
    public String subtitle;
    public String weight;
    public String costprice;
    public String timestart;
    public String timeend;
    public String usemethod;
    public String keywords;
    public String description;
    public String thumb_url;
    public String isnew;
    public String ishot;
    public String isdiscount;
    public String istime;
    public String isrecommand;
    public String issendfree;
    public String viewcount;
    public String deleted;
    public String dispatchprice;
    public String goodssn;
    public String updatetime;
    public String showstock;
    public String stockcnf;
    public String share_title;
    public String share_icon;
    public String showsales;
    public String sales;
    public String salesreal;
    public String cash;
    public String autoreceive;
    public String city;
    public String province;
    public String virtualsendcontent;
    public String virtualsend;
    public String upmid;
    public String stock;
    public String attention;
    public String vipcouponid;
    public String companyname;

}
