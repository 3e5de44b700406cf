/*
 * One invoice row, with every field kept as a string, including amounts, date, time and state.
 */
package com.sollerex.cpt_yypay.bean.response;

public class InvoiceDetailResponseDataList {
    public String no;
    public String created_date;
    public String created_time;
    public String employer_name;
    public String order_amount;
    public String fee_amount;
    public String discount_amount;
    public String member_name;
    /**
     * 0 Pending, 1 Processed, 2 Rejected
     */
    public String invoice_state;
}
