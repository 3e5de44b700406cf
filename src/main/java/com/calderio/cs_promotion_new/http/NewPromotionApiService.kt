/*
 * Declares the promotion module's Retrofit endpoints as RxJava Observables in two parallel
 * families: plain promotions under /promotion and point promotions under /rewards. Each family
 * offers list, detail, store, status change, destroy, platform fee and daily-payout, overall,
 * overall-detail and transaction reports. Every call takes Content-Type, Accept and Authorization
 * as header arguments, so callers supply them each time. Because every path begins with "/",
 * Retrofit resolves it against the base URL's host and drops any path the base URL has. Store,
 * status and destroy calls parse their reply as ErrorBean. The point redeem list returns
 * PointPromotionRedeemResponseData, whose bean PointPromotionRedeemAdapter renders.
 */
package com.calderio.cs_promotion_new.http

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_promotion_new.bean.OneForOne
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.bean.PromotionPublished
import com.calderio.cs_promotion_new.bean.PromotionRedeem
import com.calderio.cs_promotion_new.bean.PromotionRedeemList
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.bean.response.DailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.MyPointPromotionListResponseData
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointOneForOne
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportResponseBean
import com.calderio.cs_promotion_new.bean.response.PointPromotionRedeemResponseData
import com.calderio.cs_promotion_new.bean.response.PointTransactionReportResponseBean
import com.calderio.cs_promotion_new.bean.response.TransactionReportResponseBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Instances come from NewPromotionApiServiceCache.get(), which builds this interface once through
 * RetrofitUtils.
 */
interface NewPromotionApiService {

    @GET("/index.php/api/business/promotion/promotion/list")
    fun getPromotionList(@QueryMap params: Map<String, String?>
                         , @Header("Content-Type") contentType: String
                         , @Header("Accept") accept: String
                         , @Header("Authorization") token: String): Observable<BaseBean<PromotionPublished>>

    /**
     * The id goes in the promotion_id query parameter, and the same PromotionDetail type is reused
     * by getPromotionRewardsDetail.
     */
    @GET("/index.php/api/business/promotion/promotion/detail")
    fun getPromotionDetail(
            @Query("promotion_id") id: String
            , @Header("Content-Type") contentType: String
            , @Header("Accept") accept: String
            , @Header("Authorization") token: String): Observable<BaseBean<PromotionDetail>>


    /**
     * This is a POST whose only data is the promotion_id query parameter. No request body is
     * declared, and the reply is parsed as ErrorBean.
     */
    @POST("/index.php/api/business/promotion/promotion/destroy")
    fun deletePromotion(@Query("promotion_id") promotionId: String
                        , @Header("Content-Type") contentType: String
                        , @Header("Accept") accept: String
                        , @Header("Authorization") token: String): Observable<ErrorBean>

    /**
     * Both the promotion id and the new status travel as query parameters, and the status value is
     * passed through exactly as given, with no check here.
     */
    @POST("/index.php/api/business/promotion/promotion/change/status")
    fun editePromotionStatus(@Query("promotion_id") promotionId: String,
                             @Query("status") status: String,
                             @Header("Content-Type") contentType: String
                             , @Header("Accept") accept: String
                             , @Header("Authorization") token: String): Observable<ErrorBean>

    /**
     * Takes no parameters besides the headers. The fee comes back as a String inside BaseBean, so
     * any numeric use needs parsing by the caller.
     */
    @GET("/index.php/api/business/promotion/promotion/platform-fee")
    fun getPlatefromFee(@Header("Content-Type") contentType: String
                        , @Header("Accept") accept: String
                        , @Header("Authorization") token: String): Observable<BaseBean<String>>

    @POST("/index.php/api/business/promotion/promotion/store")
    fun postPromotion(@QueryMap params: Map<String, String?>
                      , @Header("Content-Type") contentType: String
                      , @Header("Accept") accept: String
                      , @Header("Authorization") token: String): Observable<ErrorBean>


    /**
     * Category list for plain promotions. Point promotions use promotionPointCategroy on
     * /business/category/list, which returns the same PromotionCategoryEntity list type.
     */
    @GET("/index.php/api/business/promotion/categories")
    fun promotionCategroy(@Header("Content-Type") contentType: String
                          , @Header("Accept") accept: String
                          , @Header("Authorization") token: String):
            Observable<BaseBean<List<PromotionCategoryEntity>>>

    /**
     * Unlike most map-taking calls here, this map's values are non-null String, so the type itself
     * keeps null values out.
     */
    @GET("/index.php/api/business/promotion/redeem")
    fun getPromotionRedeemList(@QueryMap params: Map<String, String>
                               , @Header("Content-Type") contentType: String
                               , @Header("Accept") accept: String
                               , @Header("Authorization") token: String): Observable<BaseBean<PromotionRedeemList>>

    /**
     * Returns the report response bean directly rather than inside BaseBean, like the overall and
     * transaction reports after it.
     */
    @GET("/index.php/api/business/promotion/report/daily-payout")
    fun getDailyPayoutReportList(@QueryMap params: Map<String, String?>
                                 , @Header("Content-Type") contentType: String
                                 , @Header("Accept") accept: String
                                 , @Header("Authorization") token: String): Observable<DailyPayoutReportResponseBean>?


    @GET("/index.php/api/business/promotion/report/overall")
    fun getOverallRedeemedReportList(@QueryMap params: Map<String, String?>
                                     , @Header("Content-Type") contentType: String
                                     , @Header("Accept") accept: String
                                     , @Header("Authorization") token: String): Observable<OverallRedeemedReportResponseBean>


    /**
     * Per-member detail of the overall report, filtered by whatever keys the caller puts in
     * params. Its reply is BaseBean<OneForOne>, while the point version returns PointOneForOne.
     */
    @GET("/index.php/api/business/promotion/report/overall/details")
    fun promotionRedeemedMember(@QueryMap params: Map<String, String?>
                                , @Header("Content-Type") contentType: String
                                , @Header("Accept") accept: String
                                , @Header("Authorization") token: String): Observable<BaseBean<OneForOne>>


    /**
     * Transaction report for plain promotions. Which query keys params may carry is decided by the
     * server, not by this interface.
     */
    @GET("/index.php/api/business/promotion/report/transaction")
    fun getTransactionReportList(@QueryMap params: Map<String, String?>
                                 , @Header("Content-Type") contentType: String
                                 , @Header("Accept") accept: String
                                 , @Header("Authorization") token: String): Observable<TransactionReportResponseBean>

    /**
     * 添加促销扫描
     */
    @POST("/index.php/api/business/promotion/scan")
    fun promotionScan(@Query("code") code: String
                      , @Header("Content-Type") contentType: String
                      , @Header("Accept") accept: String
                      , @Header("Authorization") token: String): Observable<BaseBean<PromotionRedeem>>

    /**
     * 批量兑换促销
     */
    @POST("/index.php/api/business/promotion/redeem")
    fun promotionRewardsRedeemMore(@Query("ids") ids: String
                                   , @Header("Content-Type") contentType: String
                                   , @Header("Accept") accept: String
                                   , @Header("Authorization") token: String): Observable<BaseBean<MutableList<PromotionRewardsRedeem>>>

    /**
     * 扫描促销列表
     */
    @GET("/index.php/api/business/promotion/redeem/index")
    fun promotionScanRedeemList(@QueryMap params: Map<String, String>
                                , @Header("Content-Type") contentType: String
                                , @Header("Accept") accept: String
                                , @Header("Authorization") token: String
    ): Observable<BaseBean<List<PromotionRewardsRedeem>>>

    ///Point Promotion Api
    /**
     * 积分促销分类列表
     */
    @GET("/index.php/api/business/category/list")
    fun promotionPointCategroy(@Header("Content-Type") contentType: String
                               , @Header("Accept") accept: String
                               , @Header("Authorization") token: String):
            Observable<BaseBean<List<PromotionCategoryEntity>>>

    /**
     * 添加积分促销
     */
    @POST("/index.php/api/business/rewards/store")
    fun postPromotionRewards(@QueryMap params: Map<String, String?>
                             , @Header("Content-Type") contentType: String
                             , @Header("Accept") accept: String
                             , @Header("Authorization") token: String): Observable<ErrorBean>

    /**
     * Point-promotion counterpart of editePromotionStatus. The id parameter is named promotionId
     * but is sent under the rewards_id query key.
     */
    @POST("/index.php/api/business/rewards/change/status")
    fun editePromotionRewardsStatus(@Query("rewards_id") promotionId: String,
                                    @Query("status") status: String,
                                    @Header("Content-Type") contentType: String
                                    , @Header("Accept") accept: String
                                    , @Header("Authorization") token: String): Observable<ErrorBean>


    /**
     * Deletes a point promotion by rewards_id, which is sent as a query parameter of a bodiless
     * POST.
     */
    @POST("/index.php/api/business/rewards/destroy")
    fun deletePromotionRewards(@Query("rewards_id") promotionId: String
                               , @Header("Content-Type") contentType: String
                               , @Header("Accept") accept: String
                               , @Header("Authorization") token: String): Observable<ErrorBean>

    /**
     * Reads a point promotion by rewards_id into the same PromotionDetail type as
     * getPromotionDetail, so a change to that type affects both calls.
     */
    @GET("/index.php/api/business/rewards/details")
    fun getPromotionRewardsDetail(
            @Query("rewards_id") id: String
            , @Header("Content-Type") contentType: String
            , @Header("Accept") accept: String
            , @Header("Authorization") token: String): Observable<BaseBean<PromotionDetail>>

    /**
     * Point-promotion list, whose MyPointPromotionListResponseData is wrapped in BaseBean, whereas
     * the point report calls below return their beans unwrapped.
     */
    @GET("/index.php/api/business/rewards/list")
    fun getPromotionRewardsList(@QueryMap params: Map<String, String?>
                                , @Header("Content-Type") contentType: String
                                , @Header("Accept") accept: String
                                , @Header("Authorization") token: String): Observable<BaseBean<MyPointPromotionListResponseData>>

    /**
     * Same shape as getPlatefromFee but on the /rewards path, so the fee for point promotions is
     * fetched by a separate request.
     */
    @GET("/index.php/api/business/rewards/platform-fee")
    fun getPointPlatefromFee(@Header("Content-Type") contentType: String
                             , @Header("Accept") accept: String
                             , @Header("Authorization") token: String): Observable<BaseBean<String>>


    /**
     * Daily payout report for point promotions, returned as PointDailyPayoutReportResponseBean
     * without a BaseBean wrapper.
     */
    @GET("/index.php/api/business/rewards/report/daily-payout")
    fun getPointDailyPayoutReportList(@QueryMap params: Map<String, String?>
                                      , @Header("Content-Type") contentType: String
                                      , @Header("Accept") accept: String
                                      , @Header("Authorization") token: String): Observable<PointDailyPayoutReportResponseBean>?


    @GET("/index.php/api/business/rewards/report/overall")
    fun getPointOverallRedeemedReportList(@QueryMap params: Map<String, String?>
                                          , @Header("Content-Type") contentType: String
                                          , @Header("Accept") accept: String
                                          , @Header("Authorization") token: String): Observable<PointOverallRedeemedReportResponseBean>


    /**
     * The reply's PointOneForOne holds the DataBean type that PointPromotionOne4OneAdapter renders
     * row by row.
     */
    @GET("/index.php/api/business/rewards/report/overall/details")
    fun promotionPointRedeemedMember(@QueryMap params: Map<String, String?>
                                     , @Header("Content-Type") contentType: String
                                     , @Header("Accept") accept: String
                                     , @Header("Authorization") token: String): Observable<BaseBean<PointOneForOne>>


    /**
     * Point transaction report, parsed into PointTransactionReportResponseBean, with filters
     * supplied only through params like the other reports.
     */
    @GET("/index.php/api/business/rewards/report/transaction")
    fun getPointTransactionReportList(@QueryMap params: Map<String, String?>
                                      , @Header("Content-Type") contentType: String
                                      , @Header("Accept") accept: String
                                      , @Header("Authorization") token: String): Observable<PointTransactionReportResponseBean>


    /**
     * 积分促销兑换列表
     */
    @GET("/index.php/api/business/rewards/redeem/list")
    fun getPointPromotionRedeemList(@QueryMap params: Map<String, String?>
                                    , @Header("Content-Type") contentType: String
                                    , @Header("Accept") accept: String
                                    , @Header("Authorization") token: String
    ): Observable<BaseBean<PointPromotionRedeemResponseData>>


}
