/*
 * Pairs an int id with a name, plus a checked flag that starts false and that neither constructor
 * sets.
 */
package com.calderio.cs_cptserver.bean;

import java.io.Serializable;

public class IDNameBean implements Serializable {
    public int id;
    public String name;
    public boolean isChecked;

    public IDNameBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public IDNameBean() {
    }
}
