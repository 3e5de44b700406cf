/*
 * Holds one review of a staff member: six ratings, feedback, names, job details and the creation
 * time. All are strings, so any number must be parsed by the caller.
 */
package com.sollerex.cpt_employer.bean.response;

public class StaffReviewResponseDataList {

    public String id;
    public String created_at;
    public String punctuality_rate;
    public String experience_rate;
    public String grooming_rate;
    public String performance_rate;
    public String attitude_rate;
    public String work_completion_rate;
    public String feedback;
    public String to_member_name;
    public String  name;
    public String  job_title;
    public String  job_employer_company_name;
    public String job_employer_name;
}
