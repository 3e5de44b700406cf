/*
 * Holds one job in the clothing order list: id, title, time, date, employer company name and
 * scheduled count, all as strings.
 */
package com.sollerex.cpt_parttime.bean;

/**
 * @description 员工订服数据-列表数据
 */
public class StaffClothingListData {
    public String job_id;
    public String job_title;
    public String job_time;
    public String job_date;
    public String job_employer_company_name;
    public String schedules_count;
}
