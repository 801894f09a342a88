/*
 * Same fields and ZIDINGYI_ID constant as CaiWuFenLeiData, declared again as a separate type.
 */
package com.alviria.kanjihui.databean;

/**
 * 财务记录实体类
 */

public class CaiWuJiLuData {
    public static final String ZIDINGYI_ID = "-1";
    public String id;
    public String catename;
    public int catetype;
    public String relatetype;
}
