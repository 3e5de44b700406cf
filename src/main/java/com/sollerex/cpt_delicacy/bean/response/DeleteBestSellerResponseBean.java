/*
 * Reply to a delete-best-seller request, carrying only code, status and message strings.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class DeleteBestSellerResponseBean {
    public String code;
    public String status;
    public String message;
}
