/*
 * One invoice record row, with every field, amounts and dates included, kept as a String.
 */
package com.sollerex.cpt_yypay.bean.response;

public class InvoiceRecordResponseDataList {
    public String settle_id;
    public String no;
    public String created_date;
    public String created_time;
    public String employer_name;
    public String order_total;
    public String fee_total;
    public String discount_total;
}
