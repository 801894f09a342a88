package com.pelrilia.zhushou.databean;

/**
 * createtime is a string, so parse it before comparing or sorting remarks.
 */
public class RemarkData {
    /**
     * createtime : 1563431284
     * coopname : 禽舍1
     * remark : 备注内容
     */

    public String createtime;
    public String coopname;
    public String coopid;
    public String remark;
}
