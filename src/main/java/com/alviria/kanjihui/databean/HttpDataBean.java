/*
 * Envelope with ret, msg and code beside a HttpCodeData payload.
 */
package com.alviria.kanjihui.databean;

public class HttpDataBean {
    public int ret;
    public String msg;
    public HttpCodeData data;
    public int code;
}
