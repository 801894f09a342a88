/*
 * Envelope of ret and msg, with a ZiJinBaoBiaoData payload in data.
 */
package com.alviria.kanjihui.databean;

/**
 * 资金报表实体类
 */

public class HttpDataBean4 {
    public int ret;
    public String msg;
    public ZiJinBaoBiaoData data;
}
