/*
 * Declares the Retrofit interface for company-side endpoints: the profile, employer details, and
 * news list, detail, add, edit and delete. Every method takes Content-Type, Accept and
 * Authorization as per-call header parameters rather than fixed annotations, so each caller must
 * supply all three values on every request. The read calls return an Observable of BaseBean
 * wrapping a typed payload, while the three news write calls return Observable<ErrorBean>. The
 * POST calls also send their fields as query parameters rather than as a form body.
 */
package com.sollerex.cpt_company.http

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.sollerex.cpt_company.bean.CompanyNewsResult
import com.sollerex.cpt_company.bean.CompanyProfile
import com.sollerex.cpt_company.bean.NewsBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CompanyApiService {
    /**
     * The header name is lowercase here, unlike the other methods; HTTP header names are
     * case-insensitive, so the request carries the same header.
     */
    @GET("/index.php/api/business/company/profile")
    fun getCompanyProfile(
        @Header(value = "content-type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<BaseBean<CompanyProfile>>

    @GET("/index.php/api/business/employer/details")
    fun getEmployerInfo(
        @Query(value = "child_id") child_id: String,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<BaseBean<EmployerInfo>>

    /**
     * The map is sent as query parameters exactly as given; CompanyNewsModel fills it with paging
     * keys and any non-empty filters.
     */
    @GET("/index.php/api/business/company/news")
    fun getCompanyNewsList(
        @QueryMap params: Map<String, String>,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<BaseBean<CompanyNewsResult>>

    /**
     * Only news_id identifies the item to remove; the response is read as ErrorBean rather than as
     * a BaseBean payload.
     */
    @POST("/index.php/api/business/company/news/delete")
    fun companyDeleteNews(
        @Query(value = "news_id") newsId: String,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<ErrorBean>

    @GET("/index.php/api/business/company/news/info")
    fun getCompanyNewsDetail(
        @Query(value = "news_id") newsId: String,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<BaseBean<NewsBean>>

    /**
     * Title, published_at and content all go into the URL query string although the method is
     * POST, so the full article text becomes part of the URL.
     */
    @POST("/index.php/api/business/company/news/add")
    fun companyAddNews(
        @Query(value = "title") title: String,
        @Query(value = "published_at") date: String,
        @Query(value = "content") content: String,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<ErrorBean>

    /**
     * Takes the same fields as companyAddNews, plus news_id to select the item whose values are
     * replaced.
     */
    @POST("/index.php/api/business/company/news/edit")
    fun companyEditNews(
        @Query(value = "news_id") newsId: String,
        @Query(value = "title") title: String,
        @Query(value = "published_at") date: String,
        @Query(value = "content") content: String,
        @Header(value = "Content-Type") contentType: String,
        @Header(value = "Accept") accept: String,
        @Header(value = "Authorization") token: String
    ): Observable<ErrorBean>
}
