/*
 * Category pair of id and name, both Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 供求分类实体类
 */

public class GongQiuFenLeiData {
    public String id;
    public String catename;
}
