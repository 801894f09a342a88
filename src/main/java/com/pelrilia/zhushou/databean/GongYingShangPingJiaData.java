/*
 * One comment record with its text, its author's realname and its createtime, all kept as strings.
 */
package com.pelrilia.zhushou.databean;

public class GongYingShangPingJiaData {
    /**
     * id : 1
     * content : 123
     * realname : test
     * createtime : 1599016225
     */

    public String id;
    public String content;
    public String realname;
    public String createtime;
}
