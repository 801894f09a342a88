/*
 * One row of stock and money figures, all public Strings, so callers must parse them before doing
 * any arithmetic on them.
 */
package com.alviria.kanjihui.databean;

/**
 * 库存资产实体类
 */

public class CaiWuBaoBiaoKuCunZiChanData {
    public String id;
    public String fodderid;
    public String price;
    public String foddername;
    public String total;
    public String startstock;
    public String endstock;
    public String usetotal;
    public String startstockmoney;
    public String endstockmoney;
    public String profit;

}
