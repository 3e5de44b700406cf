/*
 * Points-based counterpart to NewPromotionModel. It reuses that model's listParams, detailParams,
 * header constants and upload helper, and differs in endpoints and field names. Filters name the
 * promotion as rewards_id where the cash version uses promotion_id, and a post carries
 * original_point and point instead of prices. Calls return Observables from the same cached
 * service, with the caller's token passed on each one.
 */
package com.calderio.cs_promotion_new.mvp.model

import android.text.TextUtils

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.bean.response.MyPointPromotionListResponseData
import com.calderio.cs_promotion_new.bean.response.PointOneForOne
import com.calderio.cs_promotion_new.bean.response.PointPromotionRedeemResponseData
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel.Companion.ACCEPT
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel.Companion.CONTENT_TYPE

import io.reactivex.Observable

/**
 * 积分促销（rewards）的接口
 */
class PointPromotionModel {

    /**
     * The promotion_id argument is sent under the key rewards_id; status and the id are dropped
     * when empty.
     */
    fun getPromotionRewardsPublished(
        token: String?,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?,
        status: String?,
        promotion_id: String?
    ): Observable<BaseBean<MyPointPromotionListResponseData>> {
        val map = NewPromotionModel.listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        if (!TextUtils.isEmpty(status)) {
            map["status"] = status!!
        }
        if (!TextUtils.isEmpty(promotion_id)) {
            map["rewards_id"] = promotion_id!!
        }
        return NewPromotionApiServiceCache.get()!!.getPromotionRewardsList(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun getPromotionRewardsDetail(token: String?, promotionId: String): Observable<BaseBean<PromotionDetail>> {
        return NewPromotionApiServiceCache.get()!!.getPromotionRewardsDetail(promotionId, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun deletePromotionRewards(token: String?, promotionId: String): Observable<ErrorBean> {
        return NewPromotionApiServiceCache.get()!!.deletePromotionRewards(promotionId, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun editPromotionRewardsStatus(token: String?, promotionId: String, status: String): Observable<ErrorBean> {
        return NewPromotionApiServiceCache.get()!!.editePromotionRewardsStatus(promotionId, status, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun getPointPlatefromFee(token: String?): Observable<BaseBean<String>> {
        return NewPromotionApiServiceCache.get()!!.getPointPlatefromFee(CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Missing point values on the detail are sent as empty strings.
     */
    fun postPromotionRewards(token: String?, detail: PromotionDetail): Observable<ErrorBean> {
        val map = NewPromotionModel.detailParams(detail)
        map["original_point"] = detail.original_point ?: ""
        map["point"] = detail.point ?: ""
        return NewPromotionApiServiceCache.get()!!.postPromotionRewards(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * 积分促销分类列表
     */
    fun promotionCategroy(token: String): Observable<BaseBean<List<PromotionCategoryEntity>>> {
        // The token parameter is non-null here, so there is no null check before the call.
        return NewPromotionApiServiceCache.get()!!.promotionPointCategroy(CONTENT_TYPE, ACCEPT, token)
    }

    /**
     * Filters redemptions by member_promotion_id when it is non-empty, the same key the cash list
     * uses.
     */
    fun getPointPromotionRedeemList(
        token: String?,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?,
        member_promotion_id: String?
    ): Observable<BaseBean<PointPromotionRedeemResponseData>> {
        val map = NewPromotionModel.listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        if (!TextUtils.isEmpty(member_promotion_id)) {
            map["member_promotion_id"] = member_promotion_id!!
        }
        return NewPromotionApiServiceCache.get()!!.getPointPromotionRedeemList(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    fun promotionPointRedeemedMember(
        token: String?,
        promotionId: String,
        selectedStartDate: String?,
        selectedEndDate: String?,
        curPage: Int,
        keywords: String?
    ): Observable<BaseBean<PointOneForOne>> {
        val map = NewPromotionModel.listParams(selectedStartDate, selectedEndDate, curPage, keywords)
        // Same paging as the cash redeemed-member list, but the promotion is named by rewards_id.
        map["rewards_id"] = promotionId
        return NewPromotionApiServiceCache.get()!!.promotionPointRedeemedMember(map, CONTENT_TYPE, ACCEPT, token!!)
    }

    /**
     * Shares the cash upload endpoint and form field.
     */
    fun uploadImage(token: String, path: String, callback: CallBackUtil.CallBackString) {
        NewPromotionModel.uploadPromotionImage(token, path, callback)
    }
}
