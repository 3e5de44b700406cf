/*
 * Maps a reply whose data part is a single string, not an object.
 */
package com.sollerex.cpt_employer.bean.response;

public class RevisedResponseBean {

    public String status;
    public String message;
    public String code;
    public String data;

}
