// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which no registry serves: only the members this app calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

/** Makes a container for each day cell view and fills it for a day. */
public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
