/*
 * One group entry, an id plus a companyname; getPickerViewText returns companyname as the label a
 * picker view shows.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

public class JiMiaoCompanyData implements IPickerViewData {
    /**
     * ccompanyid: "2",        //集团id
     companyname: ""         //集团名称
     */

    public String ccompanyid;
    public String companyname;
    @Override
    public String getPickerViewText() {
        return companyname;
    }
}
