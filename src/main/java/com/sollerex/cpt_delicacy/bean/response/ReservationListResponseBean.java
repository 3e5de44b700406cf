/*
 * Reply to a reservation list request, wrapping one page of reservations in data.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class ReservationListResponseBean {
    public String code;
    public String status;
    public String message;
    public ReservationListResponseData data;
}
