/*
 * Holds one production record's detail as strings, plus two nested lists: vaccine entries and feed
 * consumption entries.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

// 生产记录详情数据
public class ShengChanJiLuXiangQingData {
    // 标题栏
    public String catename;
    public String id;
    // 批次
    public String recipeid;
    // 创建日期
    public String createtime;
    // 操作人
    public String operator;
    // 饲料厂家id
    public String coopid;
    public String coopname;
    public String cateid;
    /**
     * Weight, total, feedprice and the egg, pack, out and bad counts all arrive as strings, so
     * readers must parse them and handle null or empty values.
     */
    public String weight;
    public String total;
    public String feedprice;
    public String eggnum;
    public String packoption;
    public String packnum;
    public String nopacknum;
    public String outnum;
    public String reason;
    public String badnum;
    public String mid;
    // 备注
    public String remark;
    public String packoption_total;

    //              免疫记录
    public ArrayList<JiLuLogsVaccineData> vaccine;
    //              饲料消耗
    public ArrayList<JiLuLogsFodderData> fodders;
}
