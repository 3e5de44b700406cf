/*
 * Maps the reply to submitting a review: status, code and message only.
 */
package com.sollerex.cpt_employer.bean.response;

public class WriteReviewResponseBean {
    public String status;
    public String code;
    public String message;
}
