package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

// 统计条目数据
public class TongJiData {
    public String id; // 客户id
    public String mid;
    /**
     * Stored as text, so compare it with the string "1", not a number.
     */
    public String deleted; // 1表示删除
    public String realname; // 客户名称
    public String mobile;// 客户电话
    public String address;
    public String lng; // 经度
    public String lat; // 纬度
    public String province; // 省
    public String city; // 市
    public String town;
    public ArrayList<TongJiJiSheData> coops;
}
