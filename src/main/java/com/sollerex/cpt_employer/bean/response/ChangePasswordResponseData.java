/*
 * Holds the email, name and id sent back after a password change.
 */
package com.sollerex.cpt_employer.bean.response;

public class ChangePasswordResponseData {

    public String email;
    public String name;
    public String id;
}
