/*
 * Pairs a position title with its integer id.
 */
package com.sollerex.cpt_fulltime.bean;

public class PositionBean {
    public String title;
    public int id;
}
