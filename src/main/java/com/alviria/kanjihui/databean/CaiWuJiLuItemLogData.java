/*
 * One log entry whose ids, times, amounts and category fields are all Strings; unlike in
 * CaiWuFenLeiData, catetype here is a String rather than an int.
 */
package com.alviria.kanjihui.databean;

/**
 * 财务记录明细实体类
 */

public class CaiWuJiLuItemLogData {
    public String id;
    public String mid;
    public String createtime;
    public String realtime;
    public String total;
    public String money;
    public String catename;
    public String catetype;
    public String cateid;
    public String foddername;
    public String vaccinename;
    public String clientid;
}
