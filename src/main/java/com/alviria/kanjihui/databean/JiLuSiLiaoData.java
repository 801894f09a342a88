/*
 * Record keyed by id, mid and coopid that holds a list of JiLuLogsFodderData entries.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

/**
 * 饲料记录实体类
 */

public class JiLuSiLiaoData {
    public String id;
    public String mid;
    public String coopid;
    public String createtime;
    public ArrayList<JiLuLogsFodderData> fodders;
}
