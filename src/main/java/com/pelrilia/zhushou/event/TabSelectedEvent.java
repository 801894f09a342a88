/*
 * Event carrying only the index of a selected tab, stored in a public mutable field.
 */
package com.pelrilia.zhushou.event;

public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
