/*
 * Location row with a name, a selected flag and an index.
 */
package com.sollerex.cpt_main.bean;

public class SelectLocationBean {
    public String locationName;
    public boolean isSelected;
    public int index;

    public SelectLocationBean() {
    }

    /**
     * isSelected must be non-null, because the Boolean is unboxed into the primitive field and a
     * null would throw NullPointerException.
     */
    public SelectLocationBean(String locationName, Boolean isSelected, int index) {
        this.locationName = locationName;
        this.isSelected = isSelected;
        this.index = index;
    }
}
