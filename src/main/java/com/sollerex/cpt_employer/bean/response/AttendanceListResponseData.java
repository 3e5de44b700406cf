/*
 * Holds one member's attendance row for a job. Times, signatures, rates, totals and statuses are
 * strings, while break_hours_set and is_no_show are ints.
 */
package com.sollerex.cpt_employer.bean.response;

public class AttendanceListResponseData {
    /**
     * Unlike most fields, this one is an int, so it reads as 0 rather than null when it is never
     * set.
     */
    public int break_hours_set;
    public String total;
    public String adjusted_checkout_time;
    public String job_employer_admin_id;
    public String checkin_time;
    public String adjusted_hourly_rate;
    public String paid_rest_break;
    public String checkout_signature;
    public String member_name;
    public String member_avatar;
    public String job_title;
    public String gratuity;
    public String checkout_time;
    public String member_id;
    public String confirm_signature;
    public String s_id;
    public String checkin_signature;
    public String adjusted_checkin_time;
    public String qty;
    public String job_start_date;
    public String job_end_date;
    public String hours;
    public String job_break_hours;
    public String remark;
    public String is_late;
    public String employer_status;

    // 需要的新参数
    public String member_birthday;
    public String checkin_temperature;
    public String checkout_temperature;
    public String checkin_type;
    public String times_job;
    public String member_sex;
    public String member_nric;
    /**
     * Starts at 0, so unless it is set the row counts as a normal one.
     */
    public int is_no_show = 0;// 0:正常显示 1:no show

}
