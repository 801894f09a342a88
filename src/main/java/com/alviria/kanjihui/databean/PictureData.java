/*
 * Wraps a single string field named picture; it has no behavior.
 */
package com.alviria.kanjihui.databean;

public class PictureData {
    public String picture;
}
