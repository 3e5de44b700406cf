/*
 * Invoice status payload holding a total amount string and its rows.
 */
package com.sollerex.cpt_yypay.bean.response;

import java.util.List;

public class InvoiceStatusResponseData {
    public String total_amount;
    public List<InvoiceStatusResponseDataList> list;
}
