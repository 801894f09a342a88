/*
 * Holds a brand's company id, company name and icon, all as strings.
 */
package com.alviria.kanjihui.databean;

// 品牌信息
public class PinPaiData {

    public String companyid;
    public String companyname;
    public String icon;

}
