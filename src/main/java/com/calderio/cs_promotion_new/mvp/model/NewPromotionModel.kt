/*
 * Builds request parameters for cash promotions and sends them through the cached promotion API
 * service, returning RxJava Observables for the caller to subscribe to. Each service call passes
 * CONTENT_TYPE, ACCEPT and the caller's token. List calls start from listParams, which adds
 * paging, an optional date range and keywords, and then add their own filters. Posting starts from
 * detailParams and adds the cash prices. The companion helpers and constants are shared with the
 * point-promotion models, and the image upload goes through OkHttp multipart with a callback
 * rather than an Observable.
 */
package com.calderio.cs_promotion_new.mvp.model

import android.text.TextUtils

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_cptserver.comm.CommApi
import com.calderio.cs_cptserver.comm.Constants
import com.calderio.cs_promotion_new.bean.OneForOne
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.bean.PromotionPublished
import com.calderio.cs_promotion_new.bean.PromotionRedeem
import com.calderio.cs_promotion_new.bean.PromotionRedeemList
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache
import com.google.gson.Gson

import io.reactivex.Observable

import java.io.File
import java.util.HashMap

/**
 * 现金促销的接口
 */
class NewPromotionModel {

    /**
     * Fetches one page of published cash promotions. status and promotion_id are added only when
     * non-empty, so a null or empty value means no filter. A null token throws at the !! before
     * the service method is called.
     */
    fun getPromotionPublished(
        token: String?,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?,
        status: String?,
        promotion_id: String?
    ): Observable<BaseBean<PromotionPublished>> {
        val map = listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        if (!TextUtils.isEmpty(status)) {
            map["status"] = status!!
        }
        if (!TextUtils.isEmpty(promotion_id)) {
            map["promotion_id"] = promotion_id!!
        }
        return NewPromotionApiServiceCache.get()!!.getPromotionList(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun getPromotionDetail(token: String?, promotion_id: String): Observable<BaseBean<PromotionDetail>> {
        return NewPromotionApiServiceCache.get()!!.getPromotionDetail(promotion_id, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun deletePromotion(token: String?, promotionId: String): Observable<ErrorBean> {
        return NewPromotionApiServiceCache.get()!!.deletePromotion(promotionId, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun editPromotionStatus(token: String?, promotion_id: String, status: String): Observable<ErrorBean> {
        return NewPromotionApiServiceCache.get()!!.editePromotionStatus(promotion_id, status, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun getPlatefromFee(token: String?): Observable<BaseBean<String>> {
        return NewPromotionApiServiceCache.get()!!.getPlatefromFee(CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Sends the fields shared with point promotions plus the cash prices. A missing price goes as
     * an empty string rather than being left out.
     */
    fun postPromotion(token: String?, detail: PromotionDetail): Observable<ErrorBean> {
        val map = detailParams(detail)
        map["origin_price"] = detail.origin_price ?: ""
        map["price"] = detail.price ?: ""
        return NewPromotionApiServiceCache.get()!!.postPromotion(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun promotionCategroy(token: String?): Observable<BaseBean<List<PromotionCategoryEntity>>> {
        return NewPromotionApiServiceCache.get()!!.promotionCategroy(CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Same paging map as the published list, filtered by member_promotion_id only when that id is
     * non-empty.
     */
    fun getPromotionRedeemList(
        token: String?,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?,
        member_promotion_id: String?
    ): Observable<BaseBean<PromotionRedeemList>> {
        val map = listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        if (!TextUtils.isEmpty(member_promotion_id)) {
            map["member_promotion_id"] = member_promotion_id!!
        }
        return NewPromotionApiServiceCache.get()!!.getPromotionRedeemList(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Unlike the other list filters, promotion_id is required here and is always sent.
     */
    fun promotionRedeemedMember(
        token: String?,
        promotionId: String,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?
    ): Observable<BaseBean<OneForOne>> {
        val map = listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        map["promotion_id"] = promotionId
        return NewPromotionApiServiceCache.get()!!.promotionRedeemedMember(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun promotionScan(token: String?, code: String): Observable<BaseBean<PromotionRedeem>> {
        return NewPromotionApiServiceCache.get()!!.promotionScan(code, CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * child_id is left out when it is empty or the literal text "null", so a stringified null id
     * counts as no child.
     */
    fun promotionScanRedeemList(token: String?, code: String, childId: String?): Observable<BaseBean<List<PromotionRewardsRedeem>>> {
        val map = HashMap<String, String>()
        map["code"] = code
        if (!TextUtils.isEmpty(childId) && childId != "null") {
            map["child_id"] = childId!!
        }
        return NewPromotionApiServiceCache.get()!!.promotionScanRedeemList(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun promotionRewardsRedeemMore(token: String?, ids: String): Observable<BaseBean<MutableList<PromotionRewardsRedeem>>> {
        return NewPromotionApiServiceCache.get()!!.promotionRewardsRedeemMore(ids, CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Delegates to the companion helper so PointPromotionModel uses the same upload path.
     */
    fun uploadImage(token: String?, path: String, callback: CallBackUtil.CallBackString) {
        uploadPromotionImage(token, path, callback)
    }

    companion object {
        /**
         * Header values shared by every service call here and imported by the point-promotion
         * models.
         */
        const val CONTENT_TYPE = "application/x-www-form-urlencoded"
        const val ACCEPT = "application/x.yyjobs-api.v10+json"
        /**
         * Fixed page size for every map built by listParams; the report model takes a
         * caller-chosen size instead.
         */
        const val PAGE_SIZE = 10

        /**
         * 列表的分页、日期与关键字参数
         */
        fun listParams(
            selectedStartDate: String?,
            selectedEndDate: String?,
            curPage: Int,
            keywords: String?
        ): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["cur_page"] = curPage.toString()
            map["page_size"] = PAGE_SIZE.toString()
            // The range is sent only when both ends are non-empty; a start with an empty end sends
            // neither. isNullOrEmpty also lets the compiler treat both as non-null below.
            if (!selectedStartDate.isNullOrEmpty() && !selectedEndDate.isNullOrEmpty()) {
                map["start_date"] = selectedStartDate
                map["end_date"] = selectedEndDate
            }
            if (!TextUtils.isEmpty(keywords)) {
                map["keywords"] = keywords!!
            }
            return map
        }

        /**
         * 发布促销与积分促销共有的参数（价格或积分由调用者加上）
         */
        fun detailParams(detail: PromotionDetail): HashMap<String, String> {
            val map = HashMap<String, String>()
            map["category_id"] = detail.category_id.toString()
            map["title"] = detail.title ?: ""
            map["start_date"] = detail.start_date ?: ""
            map["end_date"] = detail.end_date ?: ""
            map["package"] = detail.packageX ?: ""
            map["description"] = detail.description ?: ""
            map["notice"] = detail.notice ?: ""
            map["reservation"] = detail.reservation.toString()
            map["refundable"] = detail.refundable.toString()
            map["tax_rate"] = detail.tax_rate ?: ""
            // Image URLs are comma-joined, e.g. [a, b] becomes "a,b"; a null list gives an empty
            // string.
            map["images"] = (detail.imageUrls ?: emptyList<String>()).joinToString(",")
            // Each selected child contributes its id, e.g. ids 3 and 7 give "3,7".
            map["child_ids"] = (detail.selectedChildIds ?: emptyList()).joinToString(",") { it.id.toString() }
            // redeemable_time is sent as a JSON string built by Gson; a null value serializes as
            // the text "null".
            map["redeemable_time"] = Gson().toJson(detail.redeemable_time)
            return map
        }

        /**
         * 上传促销图片（multipart，字段 image），返回 {code, data: 图片地址}
         */
        fun uploadPromotionImage(token: String?, path: String, callback: CallBackUtil.CallBackString) {
            // Only Accept and Authorization are set. A null token becomes an empty Authorization
            // value instead of throwing as the Observable calls do.
            val header: MutableMap<String, String> = HashMap()
            header["Accept"] = ACCEPT
            header["Authorization"] = token ?: ""
            OkhttpUtil.okHttpUploadFile(Constants.BASE_URL + CommApi.API_PROMOTION_IMAGE_UPLOAD,
                    File(path), "image", "image/*", HashMap(), header, callback)
        }
    }
}
