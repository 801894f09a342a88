/*
 * One log row of id, mid, num, remark and createtime, all Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 管家币明细实体类
 */

public class GuanJiaBiMingXiData {
    public String id;
    public String mid;
    public String num;
    public String remark;
    public String createtime;
}
