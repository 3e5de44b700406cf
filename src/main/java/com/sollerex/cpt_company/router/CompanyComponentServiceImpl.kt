/*
 * Registers an ICompanyComponentServer implementation with ARouter under the route path, so
 * callers holding that interface can open CompanyMainActivity; init needs no setup.
 */
package com.sollerex.cpt_company.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_router.company.ICompanyComponentServer
import com.sollerex.cpt_company.ui.CompanyMainActivity

@Route(path = "/company/path/service",name = "模块路由服务")
class CompanyComponentServiceImpl : ICompanyComponentServer {

    override fun init(context: Context?) {

    }

    override fun startCompanyMainActivity() {
        CompanyMainActivity.startInstance()
    }

}
