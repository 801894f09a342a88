/*
 * Holds feed usage figures as strings: totals, daily feed and cost, standard values, and chicken
 * and egg cost splits.
 */
package com.alviria.kanjihui.databean;

// 饲料耗用数据
public class SiLiaoHaoYongData {
    public String foddertotal;
    public String days;
    public String dayfeed;
    public String dayfoddertotal;
    public String daycost;
    public String normfoddertotal;
    public String normdayfeed;
    public String totalcost;
    public String chicken_cost;
    public String egg_cost;
    public String chicken_fodder;
    public String chickentotal;
}
