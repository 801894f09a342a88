/*
 * Record of id, advname, thumb, type and linkid, all Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 广告轮播图实体类
 */

public class LunBoTuData {
    public String id;
    public String advname;
    public String thumb;
    public String type;
    public String linkid;
}
