package com.pelrilia.zhushou.databean;

/**
 * The ten purity and ten value slots are separate fields rather than arrays. Reaching slot N by
 * number takes explicit per-field code.
 */
public class FengZhuangSiLiaoChengFenData {
    /**
     * "materialid": "",//成分字典ID
     "materialname": "",//成分名称
     "value": "",//真实值
     "purity": "",//真实值(去水)
     "purity1": "",
     "purity2": "",
     "purity3": "",
     "purity4": "",
     "purity5": "",
     "purity6": "",
     "purity7": "",
     "purity8": "",
     "purity9": "",
     "purity10": "",
     "value1": "",
     "value2": "",
     "value3": "",
     "value4": "",
     "value5": "",
     "value6": "",
     "value7": "",
     "value8": "",
     "value9": "",
     "value10": "",
     "unit": ""
     */
    public String materialid;
    public String materialname;
    public String siliao1purity1;
    public String siliao1purity2;
    public String siliao1purity3;
    public String siliao1purity4;
    public String siliao1purity5;
    public String siliao1purity6;
    public String siliao1purity7;
    public String siliao1purity8;
    public String siliao1purity9;
    public String siliao1purity10;
    public String siliao1value1;
    public String siliao1value2;
    public String siliao1value3;
    public String siliao1value4;
    public String siliao1value5;
    public String siliao1value6;
    public String siliao1value7;
    public String siliao1value8;
    public String siliao1value9;
    public String siliao1value10;
    /**
     * A single unit string covers every slot in the row.
     */
    public String unit;

}
