/*
 * Reply to a best-seller detail request, wrapping one detail record in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class BestSellerDetailResponseBean {
    public String code;
    public String status;
    public String message;
    public BestSellerDetailResponseData data;
}
