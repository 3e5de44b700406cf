/*
 * Pairs an interview date string with a time string, and toString prints both, including "null"
 * for an unset one.
 */
package com.sollerex.cpt_fulltime.bean;

public class InterViewDateTime {
    public String date;
    public String time;
    @Override
    public String toString() {
        return "InterViewDateTime{" +
                "date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
