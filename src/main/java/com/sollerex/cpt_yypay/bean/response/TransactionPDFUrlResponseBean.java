/*
 * Envelope for a transaction record PDF, where data.file holds the download address.
 */
package com.sollerex.cpt_yypay.bean.response;

/**
 * 交易记录 PDF：data.file 为下载地址
 */
public class TransactionPDFUrlResponseBean {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public String file;
    }
}
