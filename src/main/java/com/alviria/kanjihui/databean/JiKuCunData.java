/*
 * Holds a single String name and nothing else.
 */
package com.alviria.kanjihui.databean;

/**
 * 鸡库存实体类
 */

public class JiKuCunData {
    public String name;
}
