/*
 * Holds one transport mode name and whether it is selected.
 */
package com.sollerex.cpt_employer.bean;

public class TransportModeBean {
    public String name;// 交通工具
    public boolean isSelected;
}
