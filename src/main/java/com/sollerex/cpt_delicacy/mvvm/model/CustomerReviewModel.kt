/*
 * Builds the customer review requests for a department: a paged, filtered review list and a reply
 * to one review. Both go through the cached Retrofit service as Observables, with the same headers
 * and the token as Authorization.
 */
package com.sollerex.cpt_delicacy.mvvm.model

import android.text.TextUtils

import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseBean
import com.sollerex.cpt_delicacy.bean.response.ReplyReviewResponseBean
import com.sollerex.cpt_delicacy.http.DelicacyApiServiceCache

import io.reactivex.Observable

class CustomerReviewModel {
    /**
     * For example, department 3, rate "5", an empty keyword, and page 2 of size 10 give
     * child_id=3, rate=5, cur_page=2 and page_size=10; the dates are added only when both are
     * non-empty.
     */
    fun getCustomerReviewList(
        curDepartmentId: Int, startDate: String,
        endDate: String, rate: String,
        keyword: String, curPage: Int,pageSize:Int,tokenFromSP:String?
    ): Observable<CustomerReviewResponseBean> {
        val hashMap = HashMap<String, String>()
        hashMap["child_id"] = curDepartmentId.toString()
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            hashMap["start_date"] = startDate
            hashMap["end_date"] = endDate
        }
        // "All" means no rate filter
        if (!TextUtils.isEmpty(rate)&&!rate.equals("All")) {
            hashMap["rate"] = rate
        }
        if (!TextUtils.isEmpty(keyword)) {
            hashMap["keyword"] = keyword
        }
        hashMap["cur_page"] = curPage.toString()
        hashMap["page_size"] = pageSize.toString()
        return DelicacyApiServiceCache.get()?.getCustomerReviewList(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }
    fun replyReviews(curDepartmentId: Int, id:String?, message:String?, tokenFromSP:String?
    ):Observable<ReplyReviewResponseBean>{
        val hashMap = HashMap<String, String>()
        hashMap["child_id"]=curDepartmentId.toString()
        // The review id is sent as reply_id. A null id, message or token throws
        // NullPointerException before any request is made.
        hashMap["reply_id"]=id!!
        hashMap["contents"]=message!!

        return DelicacyApiServiceCache.get()?.replyReviews(
            hashMap,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenFromSP!!
        )!!

    }
}
