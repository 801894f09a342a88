/*
 * Envelope whose data is a raw Gson JsonArray, not typed objects.
 */
package com.alviria.kanjihui.databean;

import com.google.gson.JsonArray;

public class HttpDataBean3 {
    public int ret;
    public String msg;
    public JsonArray data;
}
