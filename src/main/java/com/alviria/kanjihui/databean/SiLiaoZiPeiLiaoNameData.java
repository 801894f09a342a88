/*
 * Holds one selectable feed entry: ids, category name and a numeric type code.
 */
package com.alviria.kanjihui.databean;

// 饲料仓库用于spinner中的数据
public class SiLiaoZiPeiLiaoNameData {
    public String id;
    public String recipeid;
    public String catename;
    public String type;//（这里的type代表的是配方类型，1：专用料，2,母转料，3,预混料，6,自配料，7,蛋鸭, 10, 原料）4，杂鱼，6雏料，10原料
}
