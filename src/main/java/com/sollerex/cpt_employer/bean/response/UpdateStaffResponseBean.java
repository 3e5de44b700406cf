/*
 * Maps the reply to updating staff. It keeps only status, message and code, and has no field for
 * the data part shown in the sample above.
 */
package com.sollerex.cpt_employer.bean.response;

public class UpdateStaffResponseBean {

    /**
     * data : {"s_id":"ff8080816f02c83b016f196414681c7c","adjusted_checkin_time":"09:00","adjusted_checkout_time":"10:00","member_nric":"999999999","member_id":"ff8080816cc82aa6016cc846c4c5070e"}
     * message : Successful
     * code : EC000
     * status : 1
     */

    public String message;
    public String code;
    public String status;

}
