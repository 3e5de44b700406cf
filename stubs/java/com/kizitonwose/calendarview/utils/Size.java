// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which no registry serves: only the members this app calls.
package com.kizitonwose.calendarview.utils;

/** Width and height of a day cell, in pixels. */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
