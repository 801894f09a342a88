/*
 * Pairs a feed ingredient's id with its name.
 */
package com.alviria.kanjihui.databean;

// 饲料原料数据
public class SiLiaoYuanLiaoData {
    public String foddername;
    public String id;
}
