/*
 * Envelope for a payment QR code, where data holds the image url.
 */
package com.sollerex.cpt_yypay.bean.response;

/**
 * 个人收款码：data.url 为收款二维码图片地址
 */
public class QRCodeResponseBean {
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public String url;
    }
}
