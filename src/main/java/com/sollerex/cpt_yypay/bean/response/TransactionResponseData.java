/*
 * Transaction payload holding a total for all filtered transactions, as a string, and the rows.
 */
package com.sollerex.cpt_yypay.bean.response;

import java.util.List;

public class TransactionResponseData {
    /**
     * total_amount : 合计金额（筛选后的全部交易）
     */
    public String total_amount;
    public List<TransactionResponseDataList> list;
}
