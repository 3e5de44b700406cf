/*
 * Holds signature and s_id strings that start empty instead of null.
 */
package com.sollerex.cpt_employer.bean.response;

public class UpdateStaffResponseData {

    public String checkin_signature = "";
    public String checkout_signature = "";
    public String s_id = "";
}
