/*
 * Declares the Retrofit GET endpoints for the yypay business API: the payment QR code, the
 * transaction list and its PDF link, settlement records with their details and PDF link, and
 * invoice status. Every method takes the Content-Type, Accept and Authorization headers as
 * arguments, so callers supply them on each request. All methods except getQRCode also take a
 * query map that is appended to the URL. Results arrive as RxJava Observables of the response
 * beans, and YYPayApiServiceCache builds the implementation through RetrofitUtils against
 * Constants.BASE_URL.
 */
package com.sollerex.cpt_yypay.http

import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailsPdfUrlResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseBean
import com.sollerex.cpt_yypay.bean.response.QRCodeResponseBean
import com.sollerex.cpt_yypay.bean.response.TransactionPDFUrlResponseBean
import com.sollerex.cpt_yypay.bean.response.TransactionResponseBean

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap

interface YYPayApiService {
    /**
     * 个人收款码数据
     */
    @GET("/index.php/api/business/yypay/qrcode")
    fun getQRCode(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<QRCodeResponseBean>

    /**
     * TransactionsModel fills this map with child_id, start_date, end_date, keyword, record_id,
     * cur_page and page_size, and leaves out any filter key whose value is empty.
     */
    @GET("/index.php/api/business/yypay/transactions")
    fun getTransactionList(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<TransactionResponseBean>

    /**
     * Declared with a nullable Observable, like getInvoiceStatusList and getInvoiceDetailPdfUrl;
     * the models force the result to non-null with !!.
     */
    @GET("/index.php/api/business/yypay/transactions/pdf")
    fun getTransactionPDFUrl(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<TransactionPDFUrlResponseBean>?

    @GET("/index.php/api/business/yypay/settle")
    fun getInvoiceRecordList(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<InvoiceRecordResponseBean>



    @GET("/index.php/api/business/yypay/invoices")
    fun getInvoiceStatusList(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<InvoiceStatusResponseBean>?


    @GET("/index.php/api/business/yypay/settle/details")
    fun getInvoiceDetailList(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<InvoiceDetailResponseBean>

    /**
     * The query map holds only settle_id, and the Observable carries the settlement PDF link bean.
     */
    @GET("/index.php/api/business/yypay/settle/pdf")
    fun getInvoiceDetailPdfUrl(
        @QueryMap params: HashMap<String, String>,
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Observable<InvoiceDetailsPdfUrlResponseBean>?
}
