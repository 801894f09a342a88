/*
 * One entry of vid, total and vaccinename, all Strings.
 */
package com.alviria.kanjihui.databean;

/**
 * 疫苗记录明细实体类
 */

public class JiLuLogsVaccineData {
    public String vid;
    public String total;
    public String vaccinename;
}
