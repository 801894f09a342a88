package com.pelrilia.zhushou.databean;

public class MianYiChengXuData {

    /**
     * id : 7
     * days : 3
     * vaccinename : 疫苗2
     * dosage : 6
     * method : 3
     */

    public String id;
    /**
     * days is a string; parse it before ordering entries by day.
     */
    public String days;
    public String vaccinename;
    public String dosage;
    public String method;

}
