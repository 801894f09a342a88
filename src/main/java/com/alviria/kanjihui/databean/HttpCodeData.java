/*
 * Wide payload that declares fields for many unrelated results, so a single reply fills only some
 * of them. Fields that a reply does not set keep Java defaults: null, 0 or false. Typed lists
 * carry report rows, while the Gson JsonArray and JsonObject fields keep sub-trees unparsed for
 * the reader to walk itself.
 */
package com.alviria.kanjihui.databean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * HTTP数据返回实体类
 */

public class HttpCodeData {
    public int code;
    public String msg;
    public String url;
    public String money;
    public String cartid;
    public String orderid;
    public String ordersn;
    public String type;
    public String allintomoney;
    public String incomemoney;
    public String expendmoney;
    public String foddermoney;
    public String starttotal;
    public String allinto;
    public String intonum;
    public String outnum;
    public String allout;
    public int total;
    public String alloutmoney;
    public int pagesize;
    public int page;
    public String logno;
    public String logid;

    public ArrayList<CaiWuBaoBiaoShouRuData> incomes;//收入列表
    public ArrayList<CaiWuBaoBiaoZhiChuData> expends;//支出列表
    public ArrayList<CaiWuBaoBiaoKuCunZiChanData> fodders;//库存资产列表

    public boolean hasname;
    public boolean hascoop;
    public boolean hasfodderkucun;

    public SystemSettingsData sets;
    public JsonArray thumbs;

    /**
     * These four fields stay raw JsonObjects, so their keys are not fixed by this class.
     */
    public JsonObject wechat;//微信支付信息
    public JsonObject alipay;//支付宝支付信息
    public JsonObject unionpay;//银联支付信息
    public JsonObject credit;//信用支付信息
    public JsonObject info;

    public JsonArray items;

    /**
     * An int flag rather than a boolean; it stays 0 when it is not set.
     */
    public int issetpaypwd;//是否设置过支付密码

    public String stock;

    public String mid;
    public String membertype;
    public String money_total;
    public String weight_total;
    public String weight;
    public String profittotal;

    public String brandname;
    public String city;
    public String coopid;
    public String coopname;
}
