/*
 * Reply to a best-seller list request, wrapping one page of results in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class BestSellerListResponseBean {
    public String code;
    public String status;
    public String message;
    public BestSellerListResponseData data;
}
