/*
 * Groups clothing counts by size, from xx_Large down to small, plus a not_set bucket, and each
 * bucket carries female, male and total. Gson maps the fields by name, so the JSON keys must match
 * exactly, such as xx_Large.
 */
package com.sollerex.cpt_parttime.bean;

/**
 * @description 员工订服数据-统计
 */
public class StaffClothingStatisticsResponseData {
    public StaffClothingStatisticsData xx_Large;
    public StaffClothingStatisticsData x_Large;
    public StaffClothingStatisticsData large;
    public StaffClothingStatisticsData medium;
    public StaffClothingStatisticsData small;
    public StaffClothingStatisticsData not_set;
}
