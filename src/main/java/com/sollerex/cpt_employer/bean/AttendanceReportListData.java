/*
 * Holds one row of an attendance report as plain public string fields. The fields stay null until
 * set. AttendanceReportListResponseData keeps one page of these rows.
 */
package com.sollerex.cpt_employer.bean;

public class AttendanceReportListData {
    public String s_id;
    public String job_day;
    public String adjust_quantity;
    public String total_quantity;
    public String checkin_time;
    public String start_time;
    public String checkout_time;
    public String end_time;
    public String checkin_signature;
    public String checkout_signature;
    public String revise;
    public String work_status;
    public String member_name;
    public String member_nric;
}
