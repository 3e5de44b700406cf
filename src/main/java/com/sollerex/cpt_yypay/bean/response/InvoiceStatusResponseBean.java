/*
 * Response envelope holding a code, a message and the invoice status data.
 */
package com.sollerex.cpt_yypay.bean.response;

public class InvoiceStatusResponseBean {
    public String code;
    public String message;
    public InvoiceStatusResponseData data;
}
