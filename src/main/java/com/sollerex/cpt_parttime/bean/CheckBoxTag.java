/*
 * Holds a tag's text and its checked flag, which defaults to false. The no-argument constructor
 * leaves content null, and toString prints both fields in CheckBoxTag{...} form.
 */
package com.sollerex.cpt_parttime.bean;

public class CheckBoxTag {

    /**
     * 标签选中状态
     */
    public boolean isChecked = false;

    /**
     * 标签内容
     */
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
