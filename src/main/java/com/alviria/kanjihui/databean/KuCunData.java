/*
 * Daily row in which intonum and outnum are ints, while daystock and dayoutnum stay Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 库存实体类
 */

public class KuCunData {
    public String createtime;
    public int intonum;
    public int outnum;
    public String daystock;
    public String dayoutnum;
}
