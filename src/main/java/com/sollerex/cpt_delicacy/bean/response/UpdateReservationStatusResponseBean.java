/*
 * Reply to a reservation status update; the primitive data flag is false unless set.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class UpdateReservationStatusResponseBean {
    public String code;
    public String status;
    public String message;
    public boolean data;
}
