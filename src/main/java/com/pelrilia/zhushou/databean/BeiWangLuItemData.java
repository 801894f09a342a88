package com.pelrilia.zhushou.databean;

public class BeiWangLuItemData {

    /**
     * id : 1
     * mid : 7
     * type : 1
     * realname : 家禽
     * remark : 开会
     * cid : 3
     * createtime : 1564457089
     */

    public String id;
    public String mid;
    public String type;
    public String realname;
    /**
     * mobile is not in the sample above, so it may stay null.
     */
    public String mobile;
    public String remark;
    public String cid;
    public String createtime;
}
