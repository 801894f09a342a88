/*
 * Holds one area with its code, its name and its nested county entries, and gives name as the text
 * a picker view shows for it.
 */
package com.pelrilia.zhushou.databean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

public class DiQuData implements IPickerViewData {

    /**
     * code : 110109
     * name : 门头沟区
     * county : [{"code":"3375","name":"测试 "},{"code":"5217","name":"test"},{"code":"9773","name":"gyxjhz"}]
     */

    public String code;
    public String name;
    public ArrayList<DiQuItemData> county;

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Code and name pair for one entry in the county list.
     */
    public static class DiQuItemData {
        /**
         * code : 3375
         * name : 测试
         */

        public String code;
        public String name;
    }
}
