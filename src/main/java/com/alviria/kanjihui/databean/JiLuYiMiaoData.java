/*
 * Record keyed by id, mid and coopid that holds a vaccine list of JiLuLogsVaccineData.
 */
package com.alviria.kanjihui.databean;

import java.util.ArrayList;

/**
 * 疫苗记录实体类
 */

public class JiLuYiMiaoData {
    public String id;
    public String mid;
    public String coopid;
    public String createtime;
    public ArrayList<JiLuLogsVaccineData> vaccine;
}
