/*
 * An ARouter service that implements IPartTimeComponentServer, so other modules can open part-time
 * screens through the router path without depending on this module's classes. Each method
 * delegates to the target activity's static startInstance.
 */
package com.sollerex.cpt_parttime.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_router.ARouterPath
import com.calderio.cs_router.parttime.IPartTimeComponentServer
import com.sollerex.cpt_parttime.ui.activity.AdHocJobsMainActivity
import com.sollerex.cpt_parttime.ui.activity.JobSchedulesActivity
import com.sollerex.cpt_parttime.ui.activity.OutletListActivity
import com.sollerex.cpt_parttime.ui.activity.PartTimeRequestListActivity
import com.sollerex.cpt_parttime.ui.activity.StaffClothingActivity

/**
 * Registered under PATH_SERVICE_PARTTIME; init needs no setup.
 */
@Route(path = ARouterPath.PATH_SERVICE_PARTTIME, name = "模块路由服务")
class PartTimeComponentServerImpl : IPartTimeComponentServer {

    override fun init(context: Context?) {

    }

    override fun startPartTimeRequestActivity() {
        PartTimeRequestListActivity.startInstance()
    }

    override fun startOutletListActivity() {
        OutletListActivity.startInstance()
    }

    override fun startAdHocJobsMainActivity() {
        AdHocJobsMainActivity.startInstance()
    }

    override fun startJobSchedulesActivity(extra1: String?, extra2: String?) {
        // The !! operator throws a NullPointerException if either extra is null, so callers must
        // pass both.
        JobSchedulesActivity.startInstance(extra1!!, extra2!!)
    }

    override fun startStaffClothingActivity() {
        StaffClothingActivity.startInstance()
    }
}
