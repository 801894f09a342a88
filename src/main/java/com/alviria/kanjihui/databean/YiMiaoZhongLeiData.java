/*
 * Pairs a vaccine type's id with its name.
 */
package com.alviria.kanjihui.databean;

// 疫苗种类
public class YiMiaoZhongLeiData {

    public String id;
    public String vaccinename;
}
