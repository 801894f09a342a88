/*
 * A coop's id and coopname, both kept as strings.
 */
package com.pelrilia.zhushou.databean;

public class JiSheData {

    /**
     * id : 1
     * coopname : 禽舍1
     */

    public String id;
    public String coopname;
}
