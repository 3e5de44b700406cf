/*
 * Holds the staff record sent back after a member is added, with adjusted times and job dates kept
 * as strings.
 */
package com.sollerex.cpt_employer.bean.response;

public class AddStaffResponseData {

    public String s_id;
    public String adjusted_checkin_time;
    public String adjusted_checkout_time;
    public String member_nric;
    public String member_id;
    public String member_name;
    public String member_sex;
    public String job_id;
    public String job_start_date;
    public String job_end_date;
}
