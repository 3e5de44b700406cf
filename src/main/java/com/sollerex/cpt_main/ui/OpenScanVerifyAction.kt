/*
 * Opens the router's scan-verify screen; does nothing when promotionComponentServer is null.
 */
package com.sollerex.cpt_main.ui

import com.calderio.cs_router.YYRouterService

internal object OpenScanVerifyAction : Function0<Unit> {
    override fun invoke() {
        YYRouterService.promotionComponentServer?.startScanVerityActivity()
    }

}
