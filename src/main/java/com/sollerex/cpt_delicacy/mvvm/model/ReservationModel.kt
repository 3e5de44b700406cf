/*
 * Builds the query maps for listing a merchant's reservations and for changing one reservation's
 * status, and returns the cached API service's Observables without subscribing to them. Optional
 * filters are added only when they are non-empty. The list call turns status labels into the
 * numeric codes the API takes.
 */
package com.sollerex.cpt_delicacy.mvvm.model

import android.text.TextUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.sollerex.cpt_delicacy.bean.response.ReservationListResponseBean
import com.sollerex.cpt_delicacy.bean.response.UpdateReservationStatusResponseBean
import com.sollerex.cpt_delicacy.http.DelicacyApiServiceCache
import io.reactivex.Observable
import java.util.HashMap

class ReservationModel {
    /**
     * 获取预约列表
     */
    fun getReservationList(
        curDepartmentId: Int,
        startDateStr: String?,
        endDateStr: String?,
        status: String?,
        keyword: String?,
        curPage: Int,
        pageSize: Int,
        tokenStr: String
    ): Observable<ReservationListResponseBean> {
        val params = HashMap<String, String>()
        params["merchant_id"] = curDepartmentId.toString()

        // The date range is sent only when both ends are non-empty; a single bound is dropped, not
        // sent alone.
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)) {
            params["start_date"] = startDateStr!!
            params["end_date"] = endDateStr!!
        }
        if (!TextUtils.isEmpty(status)) {
            // Any label other than these three adds no status key, so the list is not filtered by
            // status.
            when (status) {
                "Pending" -> {
                    params["status"] = "1"
                }

                "Complete" -> {
                    params["status"] = "2"
                }

                "Reject" -> {
                    params["status"] = "3"
                }
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            params["keyword"] = keyword!!
        }
        params["cur_page"] = curPage.toString()
        params["page_size"] = pageSize.toString()

        YYLogUtils.e("params=$params")
        return DelicacyApiServiceCache.get()?.getReservationList(
            params, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenStr
        )!!
    }

    /**
     * 更新预约状态
     * 1 pending 2 complete 3 reject
     */
    fun updateReservationStatus(
        reservationId: String?,
        status: String,
        rejectReason: String,
        tokenFromSP: String?
    ): Observable<UpdateReservationStatusResponseBean> {
        val params = HashMap<String, String>()
        // Both reservationId and tokenFromSP are asserted non-null, so a null value throws
        // NullPointerException before any request is made; status is sent as given, with no label
        // mapping.
        params["reservation_id"] = reservationId!!
        params["status"] = status
        // An empty reason leaves out reject_reason entirely instead of sending a blank value.
        if (!TextUtils.isEmpty(rejectReason)) {
            params["reject_reason"] = rejectReason
        }
        return DelicacyApiServiceCache.get()?.updateReservationStatus(
            params,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenFromSP!!
        )!!
    }
}
