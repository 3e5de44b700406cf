/*
 * Declares the Retrofit endpoints for the delicacy business backend, and each one returns an
 * RxJava Observable of its response bean. Every method takes the Content-Type, Accept and
 * Authorization headers as explicit arguments, so callers must supply all three on each call. All
 * but one also take a HashMap that Retrofit appends to the URL as query parameters. The POST
 * methods declare no @Body or @Field, so their data also travels in the query string. Retrofit
 * builds the implementation at runtime through DelicacyApiServiceCache, and the model classes fill
 * in the maps and header values.
 */
package com.sollerex.cpt_delicacy.http

import com.sollerex.cpt_delicacy.bean.response.BestSellerDetailResponseBean
import com.sollerex.cpt_delicacy.bean.response.BestSellerListResponseBean
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseBean
import com.sollerex.cpt_delicacy.bean.response.DeleteBestSellerResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantInfoResponseBean
import com.sollerex.cpt_delicacy.bean.response.ReplyReviewResponseBean
import com.sollerex.cpt_delicacy.bean.response.ReservationListResponseBean
import com.sollerex.cpt_delicacy.bean.response.UpdateBestSellerStatusResponseBean
import com.sollerex.cpt_delicacy.bean.response.UpdateReservationStatusResponseBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
interface DelicacyApiService {

    /**
     * Merchant info is filtered by whatever keys the caller puts in the map; Retrofit adds each
     * entry as a URL-encoded query parameter.
     */
    @GET("/index.php/api/business/delicacy/merchant")
    fun getMerchantInfo(@QueryMap map:HashMap<String,String>,
                        @Header("Content-Type") contentType: String,
                        @Header("Accept") accept: String,
                        @Header("Authorization") token: String): Observable<MerchantInfoResponseBean>
    /**
     * Takes no query map, so the request carries only the three headers.
     */
    @GET("/index.php/api/business/delicacy/category")
    fun getMerchantCategory(@Header("Content-Type") contentType: String,
                        @Header("Accept") accept: String,
                        @Header("Authorization") token: String): Observable<MerchantCategoryResponseBean>
    @GET("/index.php/api/business/delicacy/reservation")
    fun getReservationList(@QueryMap map:HashMap<String,String>,
                           @Header("Content-Type") contentType: String,
                           @Header("Accept") accept: String,
                           @Header("Authorization") token: String): Observable<ReservationListResponseBean>

    /**
     * Although this is a POST, it sends no body; the status change travels in the query string
     * built from the map.
     */
    @POST("/index.php/api/business/delicacy/reservation/status")
    fun updateReservationStatus(@QueryMap map:HashMap<String,String>,
                           @Header("Content-Type") contentType: String,
                           @Header("Accept") accept: String,
                           @Header("Authorization") token: String): Observable<UpdateReservationStatusResponseBean>

    @GET("/index.php/api/business/delicacy/customer-reviews")
    fun getCustomerReviewList(@QueryMap map:HashMap<String,String>,
                           @Header("Content-Type") contentType: String,
                           @Header("Accept") accept: String,
                           @Header("Authorization") token: String): Observable<CustomerReviewResponseBean>

    /**
     * As with the other POSTs, the reply text is sent as a query parameter, so it is URL-encoded
     * into the request line.
     */
    @POST("/index.php/api/business/delicacy/customer-reviews/reply")
    fun replyReviews(@QueryMap map:HashMap<String,String>,
                     @Header("Content-Type") contentType: String,
                     @Header("Accept") accept: String,
                     @Header("Authorization") token: String): Observable<ReplyReviewResponseBean>

    @GET("/index.php/api/business/delicacy/bestSellers")
    fun getBestSellerList(@QueryMap map:HashMap<String,String>,
                     @Header("Content-Type") contentType: String,
                     @Header("Accept") accept: String,
                     @Header("Authorization") token: String): Observable<BestSellerListResponseBean>
    /**
     * Status update, deletion and detail share one key set built by BestSellerModel: child_id and
     * goods_id, plus goods_status for the update.
     */
    @POST("/index.php/api/business/delicacy/bestSellers/status")
    fun updateBestSellerStatus(@QueryMap map:HashMap<String,String>,
                               @Header("Content-Type") contentType: String,
                               @Header("Accept") accept: String,
                               @Header("Authorization") token: String): Observable<UpdateBestSellerStatusResponseBean>
    @POST("/index.php/api/business/delicacy/bestSellers/delete")
    fun deleteBestSeller(@QueryMap map:HashMap<String,String>,
                               @Header("Content-Type") contentType: String,
                               @Header("Accept") accept: String,
                               @Header("Authorization") token: String): Observable<DeleteBestSellerResponseBean>
    @GET("/index.php/api/business/delicacy/bestSellers/details")
    fun getBestSellerDetail(@QueryMap map:HashMap<String,String>,
                               @Header("Content-Type") contentType: String,
                               @Header("Accept") accept: String,
                               @Header("Authorization") token: String): Observable<BestSellerDetailResponseBean>
}
