/*
 * Feed series entry that a picker view shows by foddername; isSelect is a mutable flag kept with
 * the series data.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

// 饲料 系列 数据
public class SiLiaoXiLieData implements IPickerViewData {
    public String fodderid; // 饲料id
    public String percent; // 占比
    public String foddername; // 系列名称
    public boolean isSelect;

    @Override
    public String getPickerViewText() {
        return foddername;
    }
}
