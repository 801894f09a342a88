/*
 * Flat record that pairs measured values with their norm counterparts (weight with normweight,
 * eggnum with normeggnum, eggrate with normeggrate, outnum with normoutnum), every one a String.
 */
package com.alviria.kanjihui.databean;

/**
 * 产蛋性能实体类
 */

public class ChanDanXingNengData {
    public String days;
    public String weight;
    public String averageweight;
    public String normweight;
    public String eggnum;
    public String outnum;
    public String normeggnum;
    public String eggrate;
    public String normoutnum;
    public String normeggrate;
    public String averageegg;
    public String eggnums;
    public String dayoutnum;
    public String chickenegg_weight;
    public String chickentotal;
}
