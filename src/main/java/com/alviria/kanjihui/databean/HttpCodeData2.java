/*
 * Wraps a single raw Gson JsonObject, items, left unparsed.
 */
package com.alviria.kanjihui.databean;

import com.google.gson.JsonObject;

public class HttpCodeData2 {
    public JsonObject items;
}
