/*
 * Holds an intention and a createtime, together with a list of remark records, each a RemarkData
 * naming a coop.
 */
package com.pelrilia.zhushou.databean;

import java.util.ArrayList;

public class LogsData {


    /**
     * intention : 意向
     * createtime : 1564113314
     * remarks : [{"id":"174","createtime":"1563431284","cid":"0","coopname":"禽舍1","remark":"备注内容"}]
     */

    public String intention;
    public String createtime;
    public ArrayList<RemarkData> remarks;
}
