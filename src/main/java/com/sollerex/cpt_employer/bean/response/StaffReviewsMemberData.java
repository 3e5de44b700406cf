/*
 * Holds the reviewed member's profile, with count and average kept as strings.
 */
package com.sollerex.cpt_employer.bean.response;

public class StaffReviewsMemberData {
    public String member_id;
    public String member_name;
    public String member_adhoc_job_avatar;
    public String score_count;
    public String avg_total;
}
