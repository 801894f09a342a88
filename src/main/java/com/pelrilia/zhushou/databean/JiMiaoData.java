/*
 * One brand with its id, its brandname and the list of group entries under it; a picker view
 * labels it by brandname, and companys holds JiMiaoCompanyData items.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class JiMiaoData implements IPickerViewData {

    /**
     * id : 1
     * brandname : 品牌名称1
     * companys : [{"ccompanyid":"1","companyname":"集团名称1"},{"ccompanyid":"2","companyname":"集团名称2"}]
     */

    public String id;
    public String brandname;
    public ArrayList<JiMiaoCompanyData> companys;

    @Override
    public String getPickerViewText() {
        return brandname;
    }
}
