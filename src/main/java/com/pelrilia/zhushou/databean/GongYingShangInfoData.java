/*
 * Holds an id, realname and mobile, plus the list of comment records attached to that entry.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

public class GongYingShangInfoData {

    /**
     * id : 1
     * realname : test
     * comments : [{"id":"1","content":"123","realname":"test","createtime":"1599016225"}]
     */

    public String id;
    public String realname;
    public String mobile;
    public ArrayList<GongYingShangPingJiaData> comments;
}
