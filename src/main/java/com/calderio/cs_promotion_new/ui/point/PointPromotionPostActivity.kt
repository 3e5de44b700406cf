/*
 * Hosts the three-step post flow for a promotion and owns the PromotionDetail in its view model
 * that all steps edit. It implements the three step listener interfaces, so the step fragments
 * read and write that detail and read the current mode through it. The mode is kept in the
 * companion's mCurType, set by startInstance and again from the intent in handleIntent. Copy and
 * detail modes load the detail from the server, while post mode restores a draft from ACache. A
 * successful post broadcasts an event, clears the draft and finishes.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.android.basiclib.cache.ACache
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.base.BaseSupportActivity
import com.calderio.cs_cptserver.widget.CustomNoticeDialog
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionOneListener
import com.calderio.cs_promotion_new.interfaces.IPostPromotionThreeListener
import com.calderio.cs_promotion_new.interfaces.IPostPromotionTwoListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PointPromotionPostViewModel
import com.calderio.cs_promotion_new.ui.fragment.PostOneStepFragment
import com.calderio.cs_promotion_new.ui.fragment.PostThreeStepFragment
import com.calderio.cs_promotion_new.ui.fragment.PostTwoStepFragment
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_point_promotion_post.*
import java.util.concurrent.TimeUnit

class PointPromotionPostActivity : BaseSupportActivity<PointPromotionPostViewModel>(),
    IPostPromotionOneListener, IPostPromotionTwoListener, IPostPromotionThreeListener {
    companion object {
        // 创建，新建发布
        const val TYPE_POST = 0

        // 编辑, 重新发布
        const val TYPE_COPY = 1

        // 发布详情
        const val TYPE_DETAIL = 2

        // 当前类型
        var mCurType = TYPE_POST

        /**
         * Sets the companion mode before launching and also puts it in the intent. Because
         * mCurType lives in the companion, it is shared by every instance and read by the step
         * fragments.
         */
        fun startInstance(promotionId: String, type: Int) {
            mCurType = type

            val context = CommUtils.getContext()

            val intent = Intent(context, PointPromotionPostActivity::class.java)

            intent.putExtra("promotionId", promotionId)
            intent.putExtra("type", type)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }
    }


    /**
     * Step fragments write their titles through this view, so it must be looked up before they
     * become visible.
     */
    var mTitleTv: TextView? = null
    /**
     * Only set when initChildFragment creates a new first step. If an existing one is found, this
     * stays null and setFirstPageData does nothing.
     */
    var oneFragment: PointPostOneStepFragment? = null

    override fun handleIntent(intent: Intent?) {
        viewModel.mPromotionid = intent?.getStringExtra("promotionId")
        // The extra falls back to the current mCurType, and a null intent leaves mCurType
        // unchanged.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_point_promotion_post
    }

    /**
     * The title view is found and the first fragment is loaded before data is requested, so
     * setFirstPageData has a fragment to fill.
     */
    override fun initViews() {
        mTitleTv = findViewById<TextView>(R.id.tv_title_text)
        initChildFragment()
        requestPromotionData()
        initListener()
    }

    private fun initChildFragment() {
        findFragment(PointPostOneStepFragment::class.java) ?: run {
            oneFragment = PointPostOneStepFragment.newInstance()
            loadRootFragment(R.id.fl_content, oneFragment!!)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onBackPressedSupport()
        }
    }

    /**
     * Both TYPE_COPY and TYPE_DETAIL fetch from the server, and the page is filled only when the
     * result is true. In post mode, the cached draft is cast to PromotionDetail? and is null if
     * none was saved. The first page is then filled 200 ms later on the main handler.
     */
    private fun requestPromotionData() {
        if (mCurType != TYPE_POST) {
            viewModel.getPromotionRewardsDetail().observe(this, Observer {
                if (it) {
                    setFirstPageData()
                }
            })
        } else {
            viewModel.mPromotionDetail = ACache.get(CommUtils.getContext()).getAsObject("cache_promotion_rewards_daft") as PromotionDetail?
            CommUtils.getHandler().postDelayed({
                setFirstPageData()
            }, 200)
        }
    }

    private fun setFirstPageData() {
        oneFragment?.showData2View(viewModel.mPromotionDetail, mCurType)
    }

    override fun getCurDetailData(): PromotionDetail? {
        return viewModel.mPromotionDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }

    /**
     * Replaces the current detail with a fresh object whose image and redeemable-time lists are
     * empty but not null.
     */
    override fun initDetailData() {
        viewModel.mPromotionDetail = PromotionDetail().also {
            it.refundable = 2
            it.reservation = 2
            it.imageUrls = ArrayList()
            it.redeemable_time = ArrayList()
        }
    }

    /**
     * Detail mode closes at once. Otherwise a dialog asks whether to save a draft. Cancel deletes
     * the cached draft, and OK first flushes the visible step's fields into the detail and then
     * caches it. Both paths finish after a 50 ms delay.
     */
    override fun onBackPressedSupport() {
        if (mCurType == TYPE_DETAIL) {
            ActivityCompat.finishAfterTransition(mActivity)
        } else {
            val dialog = CustomNoticeDialog(mActivity, "Save this draft?")
            dialog.setOnChooseClickListener(object : CustomNoticeDialog.OnChooseClickListener {
                override fun chooseCancel() {
                    ACache.get(CommUtils.getContext()).remove("cache_promotion_rewards_daft")
                    CommUtils.getHandler().postDelayed({
                        ActivityCompat.finishAfterTransition(mActivity)
                    }, 50)
                }

                override fun chooseOk() {

                    // Only the three step fragment types are flushed. Any other top fragment
                    // leaves the detail as it already is.
                    val curFragment = topFragment
                    if (curFragment is PointPostOneStepFragment) {
                        curFragment.saveParams2Detail()
                    } else if (curFragment is PointPostTwoStepFragment) {
                        curFragment.saveParams2Detail()
                    } else if (curFragment is PointPostThreeStepFragment) {
                        curFragment.saveParams2Detail()
                    }

                    ACache.get(CommUtils.getContext()).put("cache_promotion_rewards_daft", viewModel.mPromotionDetail)
                    CommUtils.getHandler().postDelayed({
                        ActivityCompat.finishAfterTransition(mActivity)
                    }, 50)
                }
            })
            dialog.show()
        }
    }

    /**
     * When the post result is false, nothing happens and the activity stays open with the draft
     * kept. When it is true, listeners on "event_promotion_rewards_posted" receive true before the
     * draft is removed and the activity finishes.
     */
    override fun requestPostJob() {
        viewModel.postPromotion(mActivity).observe(this, Observer {
            if (it) {
                LiveEventBus.get<Boolean>("event_promotion_rewards_posted").post(true)
                ACache.get(CommUtils.getContext()).remove("cache_promotion_rewards_daft")
                mActivity.finish()
            }
        })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
