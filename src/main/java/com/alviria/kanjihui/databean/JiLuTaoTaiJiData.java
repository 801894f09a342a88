/*
 * Record of id, mid, coopid, outnum and createtime, all as Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 淘汰鸡记录实体类
 */

public class JiLuTaoTaiJiData {
    public String id;
    public String mid;
    public String coopid;
    public String outnum;
    public String createtime;
}
