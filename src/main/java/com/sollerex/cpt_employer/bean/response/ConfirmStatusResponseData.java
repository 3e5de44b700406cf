/*
 * Holds the confirmation flag as a string rather than a number.
 */
package com.sollerex.cpt_employer.bean.response;

public class ConfirmStatusResponseData {

    /**
     * confirm : 1
     */

    public String confirm;// 0是没有确认，1是已经确认过
}
