/*
 * Event object that carries the index of a selected tab.
 */
package com.alviria.kanjihui.event;

public class TabSelectedEvent {
    public TabSelectedEvent(int position){
        this.position=position;
    }
    public int position;
}
