package com.calderio.cs_promotion_new.mvp.model

import android.text.TextUtils

import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportResponseBean
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache

import io.reactivex.Observable

import java.util.HashMap

/**
 * 积分促销报表的接口，参数与 PromotionReportModel 相同
 */
class PointPromotionReportModel {
    fun getPointDailyPayoutReportList(
        employerId: String,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        pageSize: Int,
        patchSnStr: String?,
        tokenFromSP: String?
    ): Observable<PointDailyPayoutReportResponseBean> {

        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!TextUtils.isEmpty(patchSnStr)) {
            map["batch_sn"] = patchSnStr!!
        }

        if (!TextUtils.isEmpty(employerId)) {
            map["child_id"] = employerId
        }

        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        return NewPromotionApiServiceCache.get()?.getPointDailyPayoutReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
    }

    fun getPointOverallRedeemedReportList(
        selectedStartDate: String?,
        selectedEndDate: String?,
        statusPosition: Int,
        curPage: Int,
        pageSize: Int,
        searchStr: String,
        tokenFromSP: String?
    ): Observable<PointOverallRedeemedReportResponseBean> {

        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        if (statusPosition != 0) {
            map["status"] = statusPosition.toString()
        }

        if (!TextUtils.isEmpty(searchStr)) {
            map["keywords"] = searchStr
        }

        return NewPromotionApiServiceCache.get()?.getPointOverallRedeemedReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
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

        val map = HashMap<String, String>()

        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()

        if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
            map["start_date"] = selectedStartDate
            map["end_date"] = selectedEndDate
        }

        if (statusPosition != 0) {
            map["status"] = statusPosition.toString()
        }

        if (!TextUtils.isEmpty(searchStr)) {
            map["keywords"] = searchStr
        }

        return NewPromotionApiServiceCache.get()?.getPointTransactionReportList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json",
            tokenFromSP!!
        )!!
    }
}
