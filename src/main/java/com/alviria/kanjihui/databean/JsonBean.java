/*
 * Three-level region tree: JsonBean holds a list of CityBean, and each CityBean holds a county
 * list of AreaBean. Every level carries a code and a name. Only JsonBean implements
 * IPickerViewData, and it returns name as the wheel text.
 */
package com.alviria.kanjihui.databean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

/**
 * @类注释: JSON数据实体类
 */
public class JsonBean implements IPickerViewData {
    public String code;
    public String name;
    public ArrayList<CityBean> city;

    @Override
    public String getPickerViewText() {
        //这里返回的数据就是你想展示在滚轮上的数据，
        return name;
    }

    public static class CityBean {
        public String code;
        public String name;
        public ArrayList<AreaBean> county;
    }

    public static class AreaBean {
        public String code;
        public String name;
    }
}
