/*
 * One row of name, total and money, each a public String.
 */
package com.alviria.kanjihui.databean;

/**
 * 支出实体类
 */

public class CaiWuBaoBiaoZhiChuData {
    public String name;
    public String total;
    public String money;
}
