/*
 * Record whose deleted and enabled flags are Strings, not booleans, like every other field.
 */
package com.alviria.kanjihui.databean;

/**
 * 鸡苗实体类
 */

public class JiMiaoData {
    public String id;
    public String deleted;
    public String enabled;
    public String companyid;
    public String content;
    public String createtime;
    public String brandname;
}
