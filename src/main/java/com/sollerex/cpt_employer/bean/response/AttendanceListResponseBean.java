/*
 * Wraps a reply whose data is a list of attendance rows.
 */
package com.sollerex.cpt_employer.bean.response;

import java.util.List;

public class AttendanceListResponseBean {

    public String code;
    public String message;
    public String status;
    public List<AttendanceListResponseData> data;
}
