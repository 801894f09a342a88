/*
 * Category row in which catetype is an int and ZIDINGYI_ID fixes the id value "-1".
 */
package com.alviria.kanjihui.databean;

/**
 * 财务分类实体类
 */

public class CaiWuFenLeiData {
    public static final String ZIDINGYI_ID = "-1";
    public String id;
    public String catename;
    public int catetype;
    public String relatetype;
}
