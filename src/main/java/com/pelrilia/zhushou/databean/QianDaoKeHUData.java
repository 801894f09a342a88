/*
 * An id and a realname, with lat and lng stored as strings.
 */
package com.pelrilia.zhushou.databean;

public class QianDaoKeHUData {

    /**
     * id : 2
     * realname : 测试客户
     */

    public String id;
    public String realname;
    public String lat;
    public String lng;
}
