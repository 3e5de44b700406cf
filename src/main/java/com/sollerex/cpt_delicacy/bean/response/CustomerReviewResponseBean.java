/*
 * Reply to a customer review request, wrapping one page of reviews in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class CustomerReviewResponseBean {
    public String code;
    public String status;
    public String message;
    public CustomerReviewResponseData data;
}
