/*
 * One row with name, count, price and money, all kept as Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 收入实体类
 */

public class CaiWuBaoBiaoShouRuData {
    public String name;
    public String packnum;
    public String price;
    public String money;


}
