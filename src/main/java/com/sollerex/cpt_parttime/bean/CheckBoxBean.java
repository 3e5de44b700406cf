/*
 * Holds one selectable option: a display name, a key value and a mutable selection flag that
 * CheckboxAdapter reads to pick its icon.
 */
package com.sollerex.cpt_parttime.bean;

public class CheckBoxBean {
    public String name;       //名称
    public String key;        //获取值
    public boolean isSelected;      //是否选中

    public CheckBoxBean(String name, String key, boolean isSelected) {
        this.name = name;
        this.key = key;
        this.isSelected = isSelected;
    }
}
