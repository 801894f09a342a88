/*
 * Holds one record as plain public strings, including a day range bounded by mindays and maxdays;
 * callers parse any numbers themselves.
 */
package com.pelrilia.zhushou.databean;

public class BaoJianChengXuData {


    /**
     * id : 6
     * result : 23
     * main : 234
     * method : 234
     * mindays : 23
     * maxdays : 234
     * riling_qujian : 2
     * createtime : 2
     */

    public String id;
    public String result;
    public String main;
    public String method;
    public String mindays;
    public String maxdays;
    public String riling_qujian;
    public String createtime;
}
