/*
 * Response envelope for the settlement PDF request, with code and message beside the nested Data.
 */
package com.sollerex.cpt_yypay.bean.response;

/**
 * 结算明细 PDF：data.file 为下载地址
 */
public class InvoiceDetailsPdfUrlResponseBean {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public String file;
    }
}
