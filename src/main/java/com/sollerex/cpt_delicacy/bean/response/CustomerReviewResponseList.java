/*
 * One customer review: member name, rate, comment and its time, plus any merchant reply and reply
 * date.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class CustomerReviewResponseList {
    public String id;
    public String reply_date;
    public String created_at;
    public String reply_comment;
    public String member_name;
    public String rate;
    public String comment;
    public String comment_time;
}
