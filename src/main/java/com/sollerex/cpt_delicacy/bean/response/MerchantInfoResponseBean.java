/*
 * Reply to a merchant info request, wrapping one merchant record in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class MerchantInfoResponseBean {
    public String code;
    public String status;
    public String message;
    public MerchantInfoResponseData data;
}
