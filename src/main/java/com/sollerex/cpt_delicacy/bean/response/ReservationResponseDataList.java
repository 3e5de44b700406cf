/*
 * One reservation: contact details, appointment date and time, party size, remarks and status.
 */
package com.sollerex.cpt_delicacy.bean.response;

public class ReservationResponseDataList {
    public String remarks;
    public String appointment_date;
    public String contact_person;
    public String any_pax;
    public String status;
    public String id;
    public String contact_number;
    public String appointment_time;
}
