/*
 * Feed manufacturer entry for a picker view; the picker shows companyname, and fodders holds that
 * manufacturer's feed series.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

// 饲料  厂家 数据
public class SiLiaoData implements IPickerViewData {
    public String fcompanyid; // 厂家id
    public String companyname; // 厂家名称
    public ArrayList<SiLiaoXiLieData> fodders; // 饲料系列数据

    @Override
    public String getPickerViewText() {
        return companyname;
    }
}
