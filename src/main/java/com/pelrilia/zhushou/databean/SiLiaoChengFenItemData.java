/*
 * One material row with its name, value, purity and unit kept as strings.
 */
package com.pelrilia.zhushou.databean;

import com.google.gson.annotations.SerializedName;

public class SiLiaoChengFenItemData {
    /**
     * id : 2
     * materialname : 玉米蛋白粉
     * value : 63.5
     * purity : 63.5
     * unit : %
     * fodderid : 246
     * createtime : 1565752812
     */

    public String id;
    public String materialname;
    /**
     * Gson maps the JSON key value onto the field named values, so the field can be renamed only
     * while the annotation keeps value.
     */
    @SerializedName("value")
    public String values;
    public String purity;
    public String unit;
    public String fodderid;
    public String createtime;
    public String materialid;
}
