/*
 * Response envelope of ret and msg, with a HttpCaiWuDataBean2 payload in data.
 */
package com.alviria.kanjihui.databean;

public class HttpCaiWuDataBean1 {
    public int ret;
    public String msg;
    public HttpCaiWuDataBean2 data;
}
