/*
 * Wraps CompanyApiServiceCache calls for company news, passing the fixed form Content-Type, the
 * v10 Accept value and the caller's token on every request. Each method force-unwraps the cached
 * service with !!, so a null service throws NullPointerException when the method is called, before
 * any Observable exists. getCompanyNewsList is the only method that reshapes its input, turning
 * optional filters into a query map.
 */
package com.sollerex.cpt_company.mvvm.model

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.CheckUtil
import com.sollerex.cpt_company.bean.CompanyNewsResult
import com.sollerex.cpt_company.bean.NewsBean
import com.sollerex.cpt_company.http.CompanyApiServiceCache

import io.reactivex.Observable

class CompanyNewsModel {

    fun companyAddNews(
        token: String, title: String, date: String, content: String
    ): Observable<ErrorBean> {
        // The arguments must follow the interface order: query fields first, then Content-Type,
        // Accept and token.
        return CompanyApiServiceCache.get()?.companyAddNews(
            title, date, content, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json", token
        )!!
    }

    fun companyDeleteNews(token: String, newsId: String): Observable<ErrorBean> {
        return CompanyApiServiceCache.get()?.companyDeleteNews(
            newsId, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json", token
        )!!
    }

    fun companyEditNews(
        token: String, newsId: String, title: String, date: String, content: String
    ): Observable<ErrorBean> {
        return CompanyApiServiceCache.get()?.companyEditNews(
            newsId, title, date, content, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json", token
        )!!
    }

    fun getCompanyNewsDetail(token: String, newsId: String): Observable<BaseBean<NewsBean>> {
        return CompanyApiServiceCache.get()?.getCompanyNewsDetail(
            newsId, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json", token
        )!!
    }

    fun getCompanyNewsList(
        token: String, startDate: String?, endDate: String?, keyword: String?, curPage:Int
    ): Observable<BaseBean<CompanyNewsResult>> {
        // Page size is fixed at 10. For example, curPage 3 with only a keyword sends cur_page=3,
        // page_size=10 and keyword, and leaves out start_date and end_date entirely.
        val map = HashMap<String, String>()
        map["cur_page"] = curPage.toString()
        map["page_size"] = "10"
        if (!CheckUtil.isEmpty(startDate)) {
            map["start_date"] = startDate!!
        }
        if (!CheckUtil.isEmpty(endDate)) {
            map["end_date"] = endDate!!
        }
        if (!CheckUtil.isEmpty(keyword)) {
            map["keyword"] = keyword!!
        }
        return CompanyApiServiceCache.get()?.getCompanyNewsList(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v10+json", token
        )!!
    }

}
