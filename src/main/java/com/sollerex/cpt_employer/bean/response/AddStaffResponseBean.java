/*
 * Maps the reply to adding staff: status, message and code as strings, with the new staff record
 * in data.
 */
package com.sollerex.cpt_employer.bean.response;

public class AddStaffResponseBean {

    /**
     * data : {"s_id":"ff8080816f02c83b016f1c0710d21d8e","adjusted_checkin_time":"09:10","adjusted_checkout_time":"12:10","member_nric":"111111111","member_id":"ff8080816eca8e34016f11401abd003c"}
     * message : Successful
     * code : EC000
     * status : 1
     */

    public AddStaffResponseData data;
    public String message;
    public String code;
    public String status;
}
