/*
 * One date string with the list of type labels recorded for it.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

public class RiLiBeiWangLuData {

    /**
     * date : 2019-07-29
     * types : ["签到","合作意向"]
     */

    public String date;
    public ArrayList<String> types;
}
