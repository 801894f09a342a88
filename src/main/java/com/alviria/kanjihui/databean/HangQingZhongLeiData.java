/*
 * Category row whose displayorder is a String, not a number.
 */
package com.alviria.kanjihui.databean;

/**
 * 行情种类实体类
 */

public class HangQingZhongLeiData {
    public String id;
    public String catename;
    public String status;
    public String displayorder;
}
