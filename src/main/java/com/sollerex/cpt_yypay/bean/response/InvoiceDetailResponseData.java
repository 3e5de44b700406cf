/*
 * Payload of the invoice detail response: the paid total and its list of invoice rows.
 */
package com.sollerex.cpt_yypay.bean.response;

import java.util.List;

public class InvoiceDetailResponseData {
    /**
     * paid_total : 本次结算付给商家的金额
     */
    public String paid_total;
    public List<InvoiceDetailResponseDataList> list;
}
