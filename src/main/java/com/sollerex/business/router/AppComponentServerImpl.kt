/*
 * Router service registered under a fixed path so other modules can call into app-level state
 * through IAppComponentServer. It keeps no state of its own: the country comes from the static
 * BaseApplication.APP_COUNTRY, and the reset clears cached API service references held by each
 * module's cache object.
 */
package com.sollerex.business.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.http.GlobalApiServiceCache
import com.calderio.cs_promotion_new.http.NewPromotionApiServiceCache
import com.calderio.cs_router.app.IAppComponentServer
import com.sollerex.cpt_company.http.CompanyApiServiceCache
import com.sollerex.cpt_delicacy.http.DelicacyApiServiceCache
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache
import com.sollerex.cpt_fulltime.http.FullTimeApiServiceCache
import com.sollerex.cpt_main.http.MainApiServiceCache
import com.sollerex.cpt_parttime.http.PartTimeApiServiceCache
import com.sollerex.cpt_yypay.http.YYPayApiServiceCache

@Route(path = "/app/path/service", name = "模块路由服务")
class AppComponentServerImpl : IAppComponentServer {
    override fun init(context: Context?) {
    }

    /**
     * Reads the static field on every call, so a change to APP_COUNTRY is seen at once.
     */
    override fun getCurSelectCountry(): Int {
        return BaseApplication.APP_COUNTRY
    }

    /**
     * Sets nine module caches to null; a cache not listed here keeps its current service.
     */
    override fun resetApiService() {
        CompanyApiServiceCache.apiService = null
        DelicacyApiServiceCache.apiService = null
        EmployerApiServiceCache.apiService = null
        FullTimeApiServiceCache.apiService = null
        MainApiServiceCache.apiService = null
        PartTimeApiServiceCache.apiService = null
        NewPromotionApiServiceCache.apiService = null
        YYPayApiServiceCache.apiService = null
        GlobalApiServiceCache.apiService = null
    }
}
