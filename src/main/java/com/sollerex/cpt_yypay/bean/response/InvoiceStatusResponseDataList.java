package com.sollerex.cpt_yypay.bean.response;

/** A row of the invoice status list: the same fields as a row of an invoice's detail. */
public class InvoiceStatusResponseDataList extends InvoiceDetailResponseDataList {
}
