/*
 * Builds form-style parameter maps for three paged report queries and passes each one to the
 * shared API service. Each method returns the resulting Observable without subscribing to it.
 * Every request sends cur_page and page_size, adds optional filters only when they carry a value,
 * and passes the same two content-type strings plus the caller's token. Callers subscribe and
 * choose threads themselves, and nothing is kept between calls.
 */
package com.calderio.cs_promotion_new.mvp.model

import android.text.TextUtils

import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.bean.response.TransactionReportResponseBean
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache

import io.reactivex.Observable

import java.util.HashMap

class PromotionReportModel {
    fun getDailyPayoutReportList(
        employerId: String,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        pageSize: Int,
        patchSnStr: String?,
        tokenFromSP: String?
    ): Observable<DailyPayoutReportResponseBean> {

        // Filters are added only when present, so an empty or null argument leaves its key out of
        // the request instead of sending an empty value.
        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!TextUtils.isEmpty(patchSnStr)) {
            map["batch_sn"] = patchSnStr!!
        }

        if (!TextUtils.isEmpty(employerId)) {
            map["child_id"] = employerId
        }

        // Dates are sent only as a pair: with a start date but an empty end date, neither key is
        // sent.
        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        // The token must be non-null and the service cache must return an instance; otherwise the
        // !! operators throw NullPointerException before any Observable is returned.
        return NewPromotionApiServiceCache.get()?.getDailyPayoutReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
    }

    fun getOverallRedeemedReportList(
        selectedStartDate: String?,
        selectedEndDate: String?,
        statusPosition: Int,
        curPage: Int,
        pageSize: Int,
        searchStr: String,
        tokenFromSP: String?
    ): Observable<OverallRedeemedReportResponseBean> {

        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        // Position 0 means no status filter and leaves the key out; any other position, such as 3,
        // is sent as the string "3".
        if (statusPosition != 0) {
            map["status"] = statusPosition.toString()
        }

        if (!TextUtils.isEmpty(searchStr)) {
            map["keywords"] = searchStr
        }

        return NewPromotionApiServiceCache.get()?.getOverallRedeemedReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
    }

    fun getTransactionReportList(
        selectedStartDate: String?,
        selectedEndDate: String?,
        statusPosition: Int?,
        curPage: Int,
        pageSize: Int,
        searchStr: String,
        tokenFromSP: String?
    ): Observable<TransactionReportResponseBean> {

        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        // Here the status is nullable, and null is treated the same as 0, so neither adds a status
        // key.
        if (statusPosition != null && statusPosition != 0) {
            map["status"] = statusPosition.toString()
        }

        if (!TextUtils.isEmpty(searchStr)) {
            map["keywords"] = searchStr
        }

        return NewPromotionApiServiceCache.get()?.getTransactionReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
    }
}
