/*
 * Reply to an add-best-seller request, carrying only code, status and message strings.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class AddBestSellerResponseBean {
    public String code;
    public String status;
    public String message;
}
