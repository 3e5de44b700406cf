/*
 * Holds one staffed member for a job: job title, member profile, hourly rate, job dates and the
 * ids that link them.
 */
package com.sollerex.cpt_employer.bean.response;

public class NewAttendanceDetailResponseData {

    public String job_title;
    public String member_name;
    public String member_sex;
    public String member_avatar;
    public String member_birthday;
    public String adjusted_hourly_rate;
    public String job_start_date;
    public String job_end_date;
    public String job_employer_admin_id;
    public String member_id;
    public String job_id;
    public String s_id;
    public String member_nric;
}
