/*
 * Holds one logged transaction row as strings: operator and times, category, price, total, weight
 * and money, optional feed, vaccine and coop references, and logtype and paytype codes. The class
 * itself requires no field to be set.
 */
package com.alviria.kanjihui.databean;

public class VIPHangQingData {
    public String id;
    public String mid;
    public String clientid;
    public String operator;
    public String cateid;
    public String catetype;
    public String price;
    public String total;
    public String weight;
    public String createtime;
    public String realtime;
    public String cbrandid;
    public String fodderid;
    public String foddername;
    public String remark;
    public String status;
    public String realname;
    public String mobile;
    public String logtype;
    public String coopid;
    public String vaccineid;
    public String money;
    public String paytype;
    public String packnum;
}
