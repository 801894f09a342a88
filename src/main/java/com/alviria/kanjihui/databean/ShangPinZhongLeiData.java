/*
 * Holds one goods category row as strings, including parent id, display order, and enabled and
 * deleted flags.
 */
package com.alviria.kanjihui.databean;

// 商品种类
public class ShangPinZhongLeiData {

    public String id;
    public String type;
    public String catename;
    public String parentid;
    public String displayorder;
    public String thumb;
    public String enabled;
    public String isrecommand;
    public String deleted;
    public String description;
}
