/*
 * One record keyed by id, mid and coopid, with weight and counts stored as Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 产蛋记录实体类
 */

public class JiLuChanDanData {
    public String id;
    public String mid;
    public String coopid;
    public String weight;
    public String eggnum;
    public String badnum;
    public String createtime;
}
