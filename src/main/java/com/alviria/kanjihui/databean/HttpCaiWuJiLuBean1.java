/*
 * Envelope of ret and msg, with a HttpCaiWuJiLuBean2 payload in data.
 */
package com.alviria.kanjihui.databean;

public class HttpCaiWuJiLuBean1 {
    public int ret;
    public String msg;
    public HttpCaiWuJiLuBean2 data;
}
