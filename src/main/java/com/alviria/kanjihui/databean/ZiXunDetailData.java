/*
 * Plain Gson target for a full article record, adding content, ordering and enabled flags.
 */
package com.alviria.kanjihui.databean;

public class ZiXunDetailData {
    public String id;
    public String cateid;
    public String isrecommand;
    public String title;
    public String description;
    public String content ;
    public String author ;
    public String thumb;
    public String displayorder ;
    public String createtime ;
    public String enabled ;
}
