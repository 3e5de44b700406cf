/*
 * Builds query maps for the transaction list and its PDF link and returns the Observables from the
 * shared YYPayApiService; it also downloads the PDF directly through OkhttpUtil. String filters
 * become query keys only when non-empty. The token must be non-null because !! forces it into the
 * Authorization header.
 */
package com.sollerex.cpt_yypay.mvvm.model

import android.text.TextUtils

import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.sollerex.cpt_yypay.bean.response.TransactionPDFUrlResponseBean
import com.sollerex.cpt_yypay.bean.response.TransactionResponseBean
import com.sollerex.cpt_yypay.http.YYPayApiServiceCache

import io.reactivex.Observable

import java.util.HashMap

class TransactionsModel {
    /**
     * Sends each end of the date range on its own. A non-empty recordId adds record_id, and
     * cur_page and page_size are always present.
     */
    fun getTransactionList(
        curDepartmentId: String?,
        startDateStr: String?,
        endDateStr: String?,
        searchStr: String?,
        curPage: Int,
        pageSize: Int,
        recordId: String?,
        tokenFromSP: String?
    ): Observable<TransactionResponseBean> {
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
        if (!TextUtils.isEmpty(recordId)) {
            map["record_id"] = recordId!!
        }
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        YYLogUtils.e(map.toString())
        return YYPayApiServiceCache.get()?.getTransactionList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!
    }

    /**
     * Sends no paging keys, only child_id and the optional dates.
     */
    fun getTransactionPDFUrl(
        curDepartmentId: Int,
        startDateStr: String?,
        endDateStr: String?,
        tokenFromSP: String?
    ): Observable<TransactionPDFUrlResponseBean> {
        val map = HashMap<String, String>()
        // An Int never converts to an empty string, so child_id is always sent; for example, 0
        // becomes child_id=0.
        if (!TextUtils.isEmpty(curDepartmentId.toString())) {
            map["child_id"] = curDepartmentId.toString()
        }
        if (!TextUtils.isEmpty(startDateStr)) {
            map["start_date"] = startDateStr!!
        }
        if (!TextUtils.isEmpty(endDateStr)) {
            map["end_date"] = endDateStr!!
        }
        YYLogUtils.e(map.toString())
        return YYPayApiServiceCache.get()?.getTransactionPDFUrl(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!
    }

    /**
     * Downloads from msgUrl through OkhttpUtil and reports to callBackFile, so the file never
     * passes through the Rx chain.
     */
    fun downLoadTransactionPdf(
        msgUrl: String?,
        tokenFromSP: String?,
        callBackFile: CallBackUtil.CallBackFile
    ) {
        OkhttpUtil.okHttpDownloadFile(msgUrl, callBackFile)
    }
}
