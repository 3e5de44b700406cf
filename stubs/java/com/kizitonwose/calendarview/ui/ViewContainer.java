// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which no registry serves: only the members this app calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

/** Holds the views of one day cell, as the caller's DayBinder makes it. */
public class ViewContainer {
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
