/*
 * One entry of fid, type, total, foddername and feedsPrice, all Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 饲料记录明细实体类
 */

public class JiLuLogsFodderData {
    public String fid;
    public String type;
    public String total;
    public String foddername;
    public String feedsPrice;
}
