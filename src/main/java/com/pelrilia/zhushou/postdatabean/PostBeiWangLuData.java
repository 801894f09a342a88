/*
 * Plain data holder with three public string fields and no logic.
 */
package com.pelrilia.zhushou.postdatabean;

public class PostBeiWangLuData {
    public String cid;
    public String type;
    public String remark;
}
