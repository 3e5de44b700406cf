/*
 * Implements the promotion module's routing service, registered with ARouter under the service
 * path so callers holding only IPromotionComponentServer can open promotion screens. Each method
 * forwards its argument to the matching activity's static startInstance. The class keeps no state,
 * so its methods can be called in any order.
 */
package com.calderio.cs_promotion_new.router

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.calderio.cs_promotion_new.ui.DailyPayoutReportActivity
import com.calderio.cs_promotion_new.ui.PromotionListActivity
import com.calderio.cs_promotion_new.ui.PromotionMainActivity
import com.calderio.cs_promotion_new.ui.PromotionRedeemListActivity
import com.calderio.cs_promotion_new.ui.PromotionScanQRCodeActivity
import com.calderio.cs_promotion_new.ui.PromotionVerifyCodeActivity
import com.calderio.cs_promotion_new.ui.point.PointDailyPayoutReportActivity
import com.calderio.cs_promotion_new.ui.point.PointMyPromotionActivity
import com.calderio.cs_promotion_new.ui.point.PointPromotionRedeemActivity
import com.calderio.cs_router.promotion.IPromotionComponentServer

@Route(path = "/promotion/path/service", name = "模块路由服务")
class PromotionComponentServerImpl : IPromotionComponentServer {

    /**
     * Left empty, so no setup has to happen before the start methods are called.
     */
    override fun init(context: Context?) {

    }

    /**
     * 开启晒兑日报
     */
    override fun startDailyPayoutReportActivity(batchSnStr: String) {
        DailyPayoutReportActivity.startInstance(batchSnStr)
    }

    /**
     * 开启输入码验证页面
     */
    override fun startInputVerityActivity() {
        PromotionVerifyCodeActivity.startInstance()
    }

    /**
     * 开启扫码验证页面
     */
    override fun startScanVerityActivity() {
        PromotionScanQRCodeActivity.startInstance()
    }

    /**
     * 开启促销列表页面
     */
    override fun startPromotionListActivity(promotionId: String) {
        PromotionListActivity.startInstance(promotionId)
    }

    /**
     * 促销赎回列表
     */
    override fun startPromotionRedeemListActivity(memberPromotionId: String) {
        PromotionRedeemListActivity.startInstance(memberPromotionId)
    }

    /**
     * 打开现金促销
     */
    override fun startPromotionMainActivity() {
        PromotionMainActivity.startInstance()
    }

    /**
     * The point variants accept nullable ids but assert them with !!, so a null id throws
     * NullPointerException here and no screen opens.
     */
    override fun startPointDailyPayoutReportActivity(batchSn: String?) {
        PointDailyPayoutReportActivity.startInstance(batchSn!!)
    }

    override fun startPointMyPromotionActivity(promotionId: String?) {
        PointMyPromotionActivity.startInstance(promotionId!!)
    }

    override fun startPointPromotionRedeemActivity(memberPromotionId: String?) {
        PointPromotionRedeemActivity.startInstance(memberPromotionId!!)
    }


}
