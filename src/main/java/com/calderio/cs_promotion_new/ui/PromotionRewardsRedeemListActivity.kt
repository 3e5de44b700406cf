/*
 * Lets the user pick several reward items and redeem them in one request. The items arrive as a
 * Serializable "list" extra, and getIntentData copies them into the view model's mDatas, which the
 * view model's adapter displays. Tapping a row flips its selected flag and redraws only that row.
 * The redeem button gathers the selected items and shows a confirmation popup. On confirm, their
 * ids are sent to promotionRewardsRedeemMore: a non-empty result opens the success screen and
 * closes this one, and an empty result shows a failure toast.
 */
package com.calderio.cs_promotion_new.ui

import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.StringListUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionRewardsRedeemListViewModel
import com.calderio.cs_promotion_new.widget.popup.ScanRedeemConfirmPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlin.jvm.JvmStatic

/**
 * 积分兑换多奖励选择页面
 */
class PromotionRewardsRedeemListActivity: BaseActivity<PromotionRewardsRedeemListViewModel>() {

    /**
     * When the extra is missing or empty, mDatas is left as it was rather than cleared.
     */
    override fun getIntentData(intent: Intent?) {
        val datas =
            intent?.getSerializableExtra("list") as ArrayList<PromotionRewardsRedeem>?
        if (!CheckUtil.isEmpty(datas)) {
            // The contents are swapped in place, so the same mDatas object remains in use.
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
        return R.layout.activity_promotion_rewards_redeem_list
    }

    override fun initViews() {
        initRV()
        initListener()
    }


    private fun initRV() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mViewModel.mAdapter

        //点击选择
        mViewModel.mAdapter.setOnClickListener {
            YYLogUtils.d("点击的索引：" + it)
            mViewModel.mDatas.get(it).apply {
                this.selected = !this.selected
            }
            // The "check" payload asks for a partial rebind of that row. How much is actually
            // redrawn depends on the adapter's payload handling.
            mViewModel.mAdapter.notifyItemChanged(it, "check")
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<FrameLayout>(R.id.btn_group_redeem).setOnClickListener {
            // The filter keeps list order. For example, with three items where the first and third
            // are selected, the popup receives those two in that order.
            val datas =   mViewModel.mDatas.filter {
                it.selected
            }
            if (!CheckUtil.isEmpty(datas)) {
                //跳转到确认兑换界面
                showConfirmPopup(datas)
            } else {
                // Nothing is sent, and no popup opens, when no item is selected.
                ToastUtils.makeText(mActivity, "Select Goods First")
            }
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?,
    ) {
    }

    override fun observeLiveData() {
    }

    private fun request2Redeem(selectedIds: MutableList<String>) {
        val userIdsStr: String = StringListUtils.list2CommaStr(selectedIds)
        // Each call observes a freshly returned LiveData, and the observer is bound to this
        // activity's lifecycle.
        mViewModel.promotionRewardsRedeemMore(userIdsStr)
            .observe(this) {
                if (!CheckUtil.isEmpty(it)) {
                    PromotionRewardsRedeemMoreSuccessActivity.startInstance(ArrayList(it))
                    // Finishing after the start removes the selection list from the back stack, so
                    // Back from the success screen does not return to already-redeemed items.
                    finish()
                } else {
                    //兑换失败
                    ToastUtils.makeText(mActivity, "Redeem Failed")
                }
            }
    }

    private fun showConfirmPopup(selectedList: List<PromotionRewardsRedeem>) {
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asCustom(
                ScanRedeemConfirmPopup(mActivity,selectedList) {
                    // The list is presized to the selection count and filled with ids in selection
                    // order.
                    val selectedIdList: MutableList<String> = ArrayList(selectedList.size)
                    selectedList.forEach {
                        selectedIdList.add(it.id)
                    }
                    request2Redeem(selectedIdList)
            }).show()

    }

    companion object {
        @JvmStatic
        fun startInstance(list: ArrayList<PromotionRewardsRedeem>) {
            val context = CommUtils.getContext()
            context.startActivity(Intent(context,
                PromotionRewardsRedeemListActivity::class.java).apply {
                // The key must match the one getIntentData reads. An ArrayList is used because the
                // extra goes through Serializable.
                this.putExtra("list",list)
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            })
        }
    }

}
