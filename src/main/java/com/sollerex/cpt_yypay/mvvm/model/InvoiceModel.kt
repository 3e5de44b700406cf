/*
 * Builds the query maps and headers for the settlement and invoice requests and returns the
 * Observables from the shared YYPayApiService; it also downloads files directly through
 * OkhttpUtil. Each list method adds a filter key only when its argument is non-empty, always adds
 * the paging keys, and sends the token as the Authorization header. The !! operators make a null
 * token, a null settle id or a missing service throw NullPointerException at call time instead of
 * returning an empty stream.
 */
package com.sollerex.cpt_yypay.mvvm.model

import android.text.TextUtils

import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailsPdfUrlResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseBean
import com.sollerex.cpt_yypay.http.YYPayApiServiceCache

import io.reactivex.Observable

import java.util.HashMap

class InvoiceModel {

    /**
     * Downloads the file at msgUrl straight through OkhttpUtil and reports the result to
     * callBackFile, with no Retrofit service involved.
     */
    fun downLoadTransactionPdf(
        msgUrl: String?,
        tokenFromSP: String?,
        callBackFile: CallBackUtil.CallBackFile
    ) {
        OkhttpUtil.okHttpDownloadFile(msgUrl, callBackFile)
    }

    /**
     * Pages through one settlement. settleId must be non-null, and curPage and pageSize are sent
     * as decimal strings, so page 2 with 20 rows gives cur_page=2 and page_size=20.
     */
    fun getInvoiceDetailList(
        settleId: String?,
        curPage: Int,
        pageSize: Int,
        tokenFromSP: String?
    ): Observable<InvoiceDetailResponseBean> {
        val map = HashMap<String, String>()
        map["settle_id"] = settleId!!
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        return YYPayApiServiceCache.get()?.getInvoiceDetailList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }

    /**
     * Sends only settle_id, and mSettleId must be non-null.
     */
    fun getInvoiceDetailPdfUrl(
        mSettleId: String?,
        tokenFromSP: String?
    ): Observable<InvoiceDetailsPdfUrlResponseBean> {
        val map = HashMap<String, String>()
        map["settle_id"] = mSettleId!!
        return YYPayApiServiceCache.get()?.getInvoiceDetailPdfUrl(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!
    }

    /**
     * Sends the date range only when both ends are non-empty, so a single date is dropped.
     * getInvoiceStatusList instead sends each end on its own.
     */
    fun getInvoiceRecordList(
        departmentId: String?,
        startDateStr: String?,
        endDateStr: String?,
        searchStr: String?,
        curPage: Int,
        pageSize: Int,
        tokenFromSP: String?
    ): Observable<InvoiceRecordResponseBean> {
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(departmentId)) {
            map["child_id"] = departmentId!!
        }
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)) {
            map["start_date"] = startDateStr!!
            map["end_date"] = endDateStr!!
        }
        if (!TextUtils.isEmpty(searchStr)) {
            map["keyword"] = searchStr!!
        }
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        // Logs the final query map at error level, for example {keyword=abc, cur_page=1,
        // page_size=10}.
        YYLogUtils.e(map.toString())
        return YYPayApiServiceCache.get()?.getInvoiceRecordList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!
    }

    fun getInvoiceStatusList(
        curDepartmentId: String?,
        startDateStr: String?,
        endDateStr: String?,
        searchStr: String?,
        curPage: Int,
        pageSize: Int,
        status: String?,
        tokenFromSP: String?
    ): Observable<InvoiceStatusResponseBean> {
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(curDepartmentId)) {
            map["child_id"] = curDepartmentId!!
        }
        if (!TextUtils.isEmpty(startDateStr)) {
            map["start_date"] = startDateStr!!
        }
        if (!TextUtils.isEmpty(endDateStr)) {
            map["end_date"] = endDateStr!!
        }
        if (!TextUtils.isEmpty(searchStr)) {
            map["keyword"] = searchStr!!
        }
        // A null or empty status leaves out invoice_state.
        if (!TextUtils.isEmpty(status)) {
            map["invoice_state"] = status!!
        }
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        YYLogUtils.e(map.toString())
        return YYPayApiServiceCache.get()?.getInvoiceStatusList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!
    }
}
