/*
 * Registered with ARouter as a service that other modules look up by path; each start method
 * delegates to the matching activity's startInstant, and init does nothing.
 */
package com.sollerex.cpt_delicacy.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_router.delicacy.IDelicacyComponentServer
import com.sollerex.cpt_delicacy.ui.DelicacyMainActivity
import com.sollerex.cpt_delicacy.ui.ReservationActivity

@Route(path = "/auth/path/service", name = "模块路由服务")
class DelicacyComponentServerImpl : IDelicacyComponentServer {

    override fun startDelicacyMainActivity() {
        DelicacyMainActivity.startInstant()
    }

    override fun startReservationActivity() {
        ReservationActivity.startInstant()
    }

    override fun init(context: Context?) {

    }

}
