/*
 * Holds one member row of clothing order detail: name, member_nric, sex, size and quantity, all as
 * text.
 */
package com.sollerex.cpt_parttime.bean;

/**
 * @description 员工订服数据详情-列表数据
 */
public class StaffClothingDetailListData {
    public String member_name;
    public String member_nric;
    public String member_sex;
    public String clothing_size;
    public String num;
}
