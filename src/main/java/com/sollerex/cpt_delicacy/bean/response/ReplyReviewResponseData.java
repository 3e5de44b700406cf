/*
 * Saved reply to a review: its text and its date.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class ReplyReviewResponseData {
    public String reply_date;
    public String reply_comment;
}
