// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which no registry serves: only the members this app calls.
package com.kizitonwose.calendarview.model;

/** Which month a day cell belongs to in a month page. */
public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
