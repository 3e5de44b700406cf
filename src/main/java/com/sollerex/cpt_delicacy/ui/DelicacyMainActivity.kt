/*
 * A full-screen home screen for the delicacy section. Its back button closes it, and four image
 * buttons each open another screen: merchant info, best sellers, reservation or customer reviews.
 * Each button's clicks are throttled to one per second.
 */
package com.sollerex.cpt_delicacy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.sollerex.cpt_delicacy.R
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Description：美食首页
 *
 */
class DelicacyMainActivity : BaseActivity<BaseViewModel<IBaseView>>() {

    companion object {

        fun startInstant() {
            CommUtils.getContext().let {
                Intent(it, DelicacyMainActivity::class.java).apply {

                    // A new task is needed because the context from CommUtils.getContext() may not
                    // be an Activity, and starting an activity from a non-Activity context without
                    // this flag fails.
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(this)
                }
            }
        }

    }

    /**
     *获取布局文件
     */
    override fun getLayoutId(): Int {
        // requestWindowFeature must run before any content view is set, so these window calls have
        // to stay ahead of the layout being applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_delicacy_main
    }

    /**
     *初始化View
     */
    override fun initViews() {
        initListener()
    }

    /**
     *观察数据
     **/
    override fun observeLiveData() {

    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean, networkType: NetWorkUtil.NetworkType?
    ) {
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Inside with(TimeUnit.SECONDS), `this` is the time unit. throttleFirst(1, this) therefore
        // passes the first click and drops any further clicks for the next second, so a double tap
        // opens only one screen.
        with(TimeUnit.SECONDS) {
            RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, this).subscribe {
                finish()
            }
            // 商家信息
            RxView.clicks(findViewById<ImageView>(R.id.iv_merchant_info)).throttleFirst(1, this)
                .subscribe {
                    MerchantInfoActivity.startInstant()
                }
            // 热卖商品
            RxView.clicks(findViewById<ImageView>(R.id.iv_best_sellers)).throttleFirst(1, this)
                .subscribe {
                    BestSellersActivity.startInstant()
                }
            // 预约
            RxView.clicks(findViewById<ImageView>(R.id.iv_reservation)).throttleFirst(1, this)
                .subscribe {
                    ReservationActivity.startInstant()
                }
            // 顾客评价
            RxView.clicks(findViewById<ImageView>(R.id.iv_customer_reviews)).throttleFirst(1, this)
                .subscribe {
                    CustomerReviewActivity.startInstant()
                }
        }
    }

}
