/*
 * Holds a fodderid and a foddername with the list of material items, one SiLiaoChengFenItemData
 * per material entry.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

public class SiLiaoChengFenData {

    /**
     * fodderid : 1
     * foddername : 品牌名称
     * material : [{"id":"2","materialname":"玉米蛋白粉","value":"63.5","purity":"63.5","unit":"%","fodderid":"246","createtime":"1565752812"}]
     */

    public String fodderid;
    public String foddername;
    public ArrayList<SiLiaoChengFenItemData> material;
}
