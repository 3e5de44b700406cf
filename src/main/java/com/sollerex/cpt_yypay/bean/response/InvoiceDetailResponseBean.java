/*
 * Response envelope for invoice details: code and message wrapping the detail data.
 */
package com.sollerex.cpt_yypay.bean.response;

public class InvoiceDetailResponseBean {
    public String code;
    public String message;
    public InvoiceDetailResponseData data;
}
