/*
 * Exposes the payment module's three screens through an ARouter service registered at a route
 * path, so other modules can open them by settlement or record id without referencing the
 * activities directly.
 */
package com.sollerex.cpt_yypay.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_router.yypay.IYYPayComponentServer
import com.sollerex.cpt_yypay.ui.InvoiceDetailActivity
import com.sollerex.cpt_yypay.ui.TransactionsActivity
import com.sollerex.cpt_yypay.ui.YYPayMainActivity

@Route(path = "/yypay/path/service", name = "模块路由服务")
class YYPayComponentServerImpl : IYYPayComponentServer {
    /**
     * Empty: the activity starters need no setup here.
     */
    override fun init(context: Context?) {
    }

    override fun startInvoiceDetailActivity(settleId: String) {
        InvoiceDetailActivity.startInstance(settleId)
    }

    override fun startTransactionsActivity(recordId: String) {
        TransactionsActivity.startInstance(recordId)
    }

    override fun startYYPayMainActivity() {
        YYPayMainActivity.startInstance()
    }

}
