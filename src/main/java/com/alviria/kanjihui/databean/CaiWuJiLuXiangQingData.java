/*
 * Detail record whose fields are all public Strings. It carries ids (coopid, fodderid, vaccineid,
 * clientid) next to the matching names (coopname, foddername, vaccinename, clientname), so each id
 * and its readable name travel together in one object.
 */
package com.alviria.kanjihui.databean;

/**
 * 财务记录详情实体类
 */

public class CaiWuJiLuXiangQingData {
    public String id;
    public String mid;
    public String cbrandid;
    public String catetype;
    public String cateid;
    public String logtype;
    public String remark;
    public String total;
    public String weight;
    public String paytype;
    public String clientid;
    public String coopid;
    public String fodderid;
    public String vaccineid;
    public String status;
    public String money;
    public String realtime;
    public String createtime;
    public String operator;
    public String coopname;
    public String foddername;
    public String vaccinename;
    public String packnum;
    public String clientname;
}
