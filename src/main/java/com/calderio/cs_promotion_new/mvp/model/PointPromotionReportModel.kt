/*
 * Builds query maps for three point-promotion reports and fetches them through the cached
 * promotion API service with the shared header constants. Unlike the list models, callers choose
 * the page size. The daily payout report filters by batch and child, while the other two filter by
 * status and keywords. reportParams supplies paging and the date range, and searchParams adds
 * status and keywords on top.
 */
package com.calderio.cs_promotion_new.mvp.model

import android.text.TextUtils

import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportResponseBean
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel.Companion.ACCEPT
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel.Companion.CONTENT_TYPE

import io.reactivex.Observable

import java.util.HashMap

/**
 * 积分促销报表的接口，参数与 PromotionReportModel 相同
 */
class PointPromotionReportModel {
    /**
     * employerId is sent as child_id and patchSnStr as batch_sn, each only when non-empty. A null
     * token throws before the request.
     */
    fun getPointDailyPayoutReportList(
        employerId: String,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        pageSize: Int,
        patchSnStr: String?,
        tokenFromSP: String?
    ): Observable<PointDailyPayoutReportResponseBean> {
        val map = reportParams(curPage, pageSize, selectedStartDate, selectedEndDate)
        if (!TextUtils.isEmpty(patchSnStr)) {
            map["batch_sn"] = patchSnStr!!
        }
        if (!TextUtils.isEmpty(employerId)) {
            map["child_id"] = employerId
        }
        // The trailing !! throws if the service returns a null Observable.
        return NewPromotionApiServiceCache.get()!!.getPointDailyPayoutReportList(map, CONTENT_TYPE, ACCEPT, tokenFromSP!!)!!
    }

    /**
     * Both search-style reports take the same arguments and share one map builder.
     */
    fun getPointOverallRedeemedReportList(
        selectedStartDate: String?,
        selectedEndDate: String?,
        statusPosition: Int,
        curPage: Int,
        pageSize: Int,
        searchStr: String,
        tokenFromSP: String?
    ): Observable<PointOverallRedeemedReportResponseBean> {
        val map = searchParams(curPage, pageSize, selectedStartDate, selectedEndDate, statusPosition, searchStr)
        return NewPromotionApiServiceCache.get()!!.getPointOverallRedeemedReportList(map, CONTENT_TYPE, ACCEPT, tokenFromSP!!)!!
    }

    fun getPointTransactionReportList(
        selectedStartDate: String?,
        selectedEndDate: String?,
        statusPosition: Int,
        curPage: Int,
        pageSize: Int,
        searchStr: String,
        tokenFromSP: String?
    ): Observable<PointTransactionReportResponseBean> {
        val map = searchParams(curPage, pageSize, selectedStartDate, selectedEndDate, statusPosition, searchStr)
        return NewPromotionApiServiceCache.get()!!.getPointTransactionReportList(map, CONTENT_TYPE, ACCEPT, tokenFromSP!!)!!
    }

    /** page, and the date range when both ends are chosen */
    private fun reportParams(curPage: Int, pageSize: Int, startDate: String?, endDate: String?): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
            map["start_date"] = startDate
            map["end_date"] = endDate
        }
        return map
    }

    /** the report params, with the status (0 = all) and the search keywords */
    private fun searchParams(curPage: Int, pageSize: Int, startDate: String?, endDate: String?, statusPosition: Int, searchStr: String): HashMap<String, String> {
        val map = reportParams(curPage, pageSize, startDate, endDate)
        // Position 0 sends no status; any other position is sent as its number, e.g. 2 sends
        // status=2.
        if (statusPosition != 0) {
            map["status"] = statusPosition.toString()
        }
        if (!TextUtils.isEmpty(searchStr)) {
            map["keywords"] = searchStr
        }
        return map
    }
}
