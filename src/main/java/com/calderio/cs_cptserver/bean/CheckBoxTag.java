/*
 * Pairs a piece of text with a checked state. The no-argument constructor leaves the state
 * unchecked and the content null.
 */
package com.calderio.cs_cptserver.bean;

public class CheckBoxTag {
    public boolean isChecked = false;
    public String content;

    @Override
    public String toString() {
        return "CheckBoxTag{" +
                "isChecked=" + isChecked +
                ", content='" + content + '\'' +
                '}';
    }

    public CheckBoxTag() {

    }

    public CheckBoxTag(boolean isChecked, String content) {
        this.isChecked = isChecked;
        this.content = content;
    }
}
