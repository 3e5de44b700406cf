/*
 * Exposes the full-time module's screens to other modules through an ARouter service registered
 * under the route path below, with each method starting one activity.
 */
package com.sollerex.cpt_fulltime.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_router.fulltime.IFullTimeComponentServer
import com.sollerex.cpt_fulltime.ui.activity.FullTimeInterviewActivity
import com.sollerex.cpt_fulltime.ui.activity.FullTimeJobAppliedActivity
import com.sollerex.cpt_fulltime.ui.activity.FullTimeMainActivity

@Route(path = "/filltime/path/service", name = "模块路由服务")
class FullTimeComponentServerImpl : IFullTimeComponentServer {


    override fun init(context: Context?) {

    }

    override fun startFullTimeMainActivity() {
        FullTimeMainActivity.startInstance()
    }

    override fun startFullTimeInterviewActivity() {
        FullTimeInterviewActivity.startInstance()
    }

    /**
     * Both ids must be non-null, or the !! throws NullPointerException before the activity starts.
     */
    override fun startFullTimeJobAppliedActivity(childId: String?, jobId: String?) {
        FullTimeJobAppliedActivity.startInstance(childId!!, jobId!!)
    }


}
