/*
 * Plain Gson target for one article row in a recommended-article list.
 */
package com.alviria.kanjihui.databean;

public class ZiXunData {
    public String id;
    public String cateid;
    public String title;
    public String thumb;
    public String description;
    public String author;
    public String createtime;
}
