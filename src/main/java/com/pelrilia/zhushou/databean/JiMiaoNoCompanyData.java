/*
 * Brand entry with only an id and a brandname and no group list; a picker view shows it by
 * brandname.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

public class JiMiaoNoCompanyData implements IPickerViewData {

    /**
     * id : 4
     * brandname : 肉雏鸡（品牌待添加）
     */

    public String id;
    public String brandname;

    @Override
    public String getPickerViewText() {
        return brandname;
    }
}
