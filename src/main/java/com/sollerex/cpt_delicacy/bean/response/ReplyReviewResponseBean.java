/*
 * Reply to a review reply request, wrapping the saved reply in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class ReplyReviewResponseBean {
    public String code;
    public String status;
    public String message;
    public ReplyReviewResponseData data;
}
