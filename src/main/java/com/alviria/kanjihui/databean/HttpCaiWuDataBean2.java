/*
 * Paging values (total, page, pagesize) around the HttpCaiWuDataBean3 items.
 */
package com.alviria.kanjihui.databean;

public class HttpCaiWuDataBean2 {
    public HttpCaiWuDataBean3 items;
    public int total;
    public int page;
    public int pagesize;
}
