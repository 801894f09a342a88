/*
 * Envelope whose data is a HttpCodeData2 holding raw JSON items.
 */
package com.alviria.kanjihui.databean;

public class HttpDataBean2 {
    public int ret;
    public String msg;
    public HttpCodeData2 data;
}
