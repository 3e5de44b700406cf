/*
 * Wraps the staff reviews reply around one page of review data.
 */
package com.sollerex.cpt_employer.bean.response;

public class StaffReviewsResponseBean {
    public String status;
    public String message;
    public String code;
    public StaffReviewsResponseData data;
}
