/*
 * Response envelope for settlement records; its nested Data holds the list of record rows.
 */
package com.sollerex.cpt_yypay.bean.response;

import java.util.List;

/**
 * 结算记录
 */
public class InvoiceRecordResponseBean {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public List<InvoiceRecordResponseDataList> list;
    }
}
