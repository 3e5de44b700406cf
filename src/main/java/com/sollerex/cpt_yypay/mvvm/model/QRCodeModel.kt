/*
 * Fetches the personal payment QR code data from the shared service and sends the token as the
 * Authorization header.
 */
package com.sollerex.cpt_yypay.mvvm.model

import com.sollerex.cpt_yypay.bean.response.QRCodeResponseBean
import com.sollerex.cpt_yypay.http.YYPayApiServiceCache

import io.reactivex.Observable

class QRCodeModel {
    /**
     * 个人收款码数据
     */
    fun getQRCode(tokenFromSP: String?): Observable<QRCodeResponseBean> {
        // Throws NullPointerException if the token or the service is null.
        return YYPayApiServiceCache.get()?.getQRCode(
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenFromSP!!
        )!!
    }
}
