/*
 * Groups a list of CaiWuJiLuItemLogData entries under one createtime value.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

/**
 * 财务记录Item实体类
 */

public class CaiWuJiLuItemData {
    public String createtime;
    public ArrayList<CaiWuJiLuItemLogData> logs;
}
