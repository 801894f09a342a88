package com.pelrilia.zhushou.databean;

/**
 * Every column is a string, so sorting week as text puts "10" before "2"; parse first.
 */
public class BiaoZhunData {

    /**
     * id : 1
     * brandid : 1
     * week : 1
     * feed : 1
     * weight : 1
     * eggweight : 2
     * lays : 3
     * survival : 4
     * shinbone : 5
     */

    public String id;
    public String brandid;
    public String week;
    public String feed;
    public String weight;
    public String eggweight;
    public String lays;
    public String survival;
    public String shinbone;
}
