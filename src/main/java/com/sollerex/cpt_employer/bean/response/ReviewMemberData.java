/*
 * Holds the reviewed member's id, name and avatar, with score_count as an int and avg_total as a
 * float.
 */
package com.sollerex.cpt_employer.bean.response;

import java.io.Serializable;

public class ReviewMemberData implements Serializable {

    public String member_id;
    public String member_name;
    public String member_adhoc_job_avatar;
    public int score_count;
    public float avg_total;
}
