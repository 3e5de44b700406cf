/*
 * Wraps the password change reply with the account's email, name and id.
 */
package com.sollerex.cpt_employer.bean.response;

public class ChangePasswordResponseBean {

    public ChangePasswordResponseData data;
    public String code;
    public String status;
    public String message;
}
