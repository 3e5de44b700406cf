/*
 * Shows, read-only, the rewards returned by a multi-item redeem request. startInstance puts the
 * items in the intent under "list", getIntentData copies them into the view model's mDatas, and
 * initRV attaches the view model's adapter to the RecyclerView. The only interaction is the back
 * icon, which finishes the screen.
 */
package com.calderio.cs_promotion_new.ui

import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionRewardsRedeemMoreSuccessViewModel
import kotlin.jvm.JvmStatic

/**
 * 积分兑换多奖励成功页面
 */
class PromotionRewardsRedeemMoreSuccessActivity: BaseActivity<PromotionRewardsRedeemMoreSuccessViewModel>() {

    /**
     * Reads the same "list" key that startInstance writes. A missing or empty extra leaves mDatas
     * unchanged.
     */
    override fun getIntentData(intent: Intent?) {
        val datas =
            intent?.getSerializableExtra("list") as ArrayList<PromotionRewardsRedeem>?
        if (!CheckUtil.isEmpty(datas)) {
            mViewModel.mDatas.clear()
            mViewModel.mDatas.addAll(datas!!)
        }
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_promotion_rewards_redeem_more_success
    }

    override fun initViews() {
        initRV()
        initListener()
    }


    private fun initRV() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mViewModel.mAdapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?,
    ) {
    }

    override fun observeLiveData() {
    }



    /**
     * Callers pass an ArrayList, as the list screen does by wrapping its result, because the extra
     * goes through Serializable. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is
     * not an Activity.
     */
    companion object {
        @JvmStatic
        fun startInstance(list: ArrayList<PromotionRewardsRedeem>) {
            val context = CommUtils.getContext()
            context.startActivity(Intent(context,
                PromotionRewardsRedeemMoreSuccessActivity::class.java).apply {
                this.putExtra("list",list)
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

}
