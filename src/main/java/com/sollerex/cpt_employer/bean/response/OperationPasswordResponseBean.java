package com.sollerex.cpt_employer.bean.response;

/**
 * No data field; only status, message and code are read.
 */
public class OperationPasswordResponseBean {

    /**
     * status : 1
     * message : Successful
     * code : EC000
     */

    public String status;
    public String message;
    public String code;
}
