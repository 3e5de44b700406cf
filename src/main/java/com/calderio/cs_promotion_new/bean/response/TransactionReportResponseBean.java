/*
 * Outer response of the transaction report; data holds the unpaid total, paging and rows.
 */
package com.calderio.cs_promotion_new.bean.response;

public class TransactionReportResponseBean{


    /**
     * status : ok
     * code : 200
     * message : ok
     */

    public String status;
    public String code;
    public String message;
    public TransactionReportResponseData data;

}
