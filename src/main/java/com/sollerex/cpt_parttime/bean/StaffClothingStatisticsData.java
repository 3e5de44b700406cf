/*
 * Holds the female, male and total counts for one clothing size, all as text.
 */
package com.sollerex.cpt_parttime.bean;

/**
 * @description 员工订服不同类型的统计数据
 */
public class StaffClothingStatisticsData {
    public String female;
    public String male;
    public String total;
}
