/*
 * An id, realname and mobile, all kept as plain strings.
 */
package com.pelrilia.zhushou.databean;

public class JiShuYuanData {

    /**
     * id : 2
     * realname : test
     */

    public String id;
    public String realname;
    public String mobile;
}
