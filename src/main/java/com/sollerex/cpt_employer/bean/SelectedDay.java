/*
 * Pairs a list position with a time in milliseconds for one chosen day. Both start at 0 with the
 * no-argument constructor, and setters change them freely.
 */
package com.sollerex.cpt_employer.bean;

public class SelectedDay {

    private int position;
    private long timeMillis;

    public SelectedDay() {
    }

    public int getPosition() {
        return position;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public SelectedDay(int position, long timeMillis) {
        this.position = position;
        this.timeMillis = timeMillis;
    }
}
