/*
 * One row of the growth-stage standard table; the weekly standard values are stored as strings.
 */
package com.alviria.kanjihui.databean;

//生长期标准数据条目
public class ShengZhangQiBiaoZhunItemData {
    public String weeks;
    public String week;
    public String survival;
    public String weight;
    public String shinbone;
    public String eggweight;
    public String lays;
    public String feed;
}
