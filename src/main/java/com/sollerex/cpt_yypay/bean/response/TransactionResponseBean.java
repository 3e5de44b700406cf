/*
 * Response envelope holding a code, a message and the transaction data.
 */
package com.sollerex.cpt_yypay.bean.response;

public class TransactionResponseBean {
    public String code;
    public String message;
    public TransactionResponseData data;
}
