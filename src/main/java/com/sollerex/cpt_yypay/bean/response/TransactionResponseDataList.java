/*
 * One transaction row: order number, date, time, names, amounts as strings and an order state
 * code.
 */
package com.sollerex.cpt_yypay.bean.response;

public class TransactionResponseDataList {
    public String no;
    public String created_date;
    public String created_time;
    public String employer_name;
    public String order_amount;
    public String discount_amount;
    public String member_name;
    /**
     * 0 Successful, 1 Partial Refund, 2 Refund
     */
    public String order_state;
}
