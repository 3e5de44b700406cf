/*
 * Hosts a three-step flow for creating or editing a promotion. It loads the first step fragment
 * and lets each step fragment read and fill the PromotionDetail kept in the view model, through
 * the listener interfaces. The launch mode decides where that detail comes from: a locally cached
 * draft for a new post, or a request through the view model for copy and detail modes. Going back
 * offers to save the draft, except in detail mode. A successful post sends an event and clears the
 * draft.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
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
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionPostViewModel
import com.calderio.cs_promotion_new.ui.fragment.PostOneStepFragment
import com.calderio.cs_promotion_new.ui.fragment.PostThreeStepFragment
import com.calderio.cs_promotion_new.ui.fragment.PostTwoStepFragment
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class PromotionPostActivity : BaseSupportActivity<PromotionPostViewModel>(),
    IPostPromotionOneListener,
    IPostPromotionTwoListener, IPostPromotionThreeListener {

    /**
     * Stays null when a PostOneStepFragment was already restored, so setFirstPageData then does
     * nothing.
     */
    var oneFragment: PostOneStepFragment? = null

    private fun initChildFragment() {
        // The check stops a second root fragment from being added when the fragment manager has
        // restored one after recreation.
        if (findFragment(PostOneStepFragment::class.java) == null) {
            oneFragment = PostOneStepFragment.newInstance()
            loadRootFragment(R.id.fl_content, oneFragment!!)
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops further taps for one second, so a double tap opens at most one back
        // dialog.
        RxView.clicks(findViewById<ImageView>(R.id.iv_back)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onBackPressedSupport()
        }
    }

    private fun requestPromotionData() {
        // Copy and detail modes load the detail remotely, and the page is filled only when the
        // observed value is true.
        if (mCurType != TYPE_POST) {
            mViewModel.getPromotionDetail().observe(this, Observer {
                if (it) {
                    setFirstPageData()
                }
            })
        } else {
            // A new post starts from the locally cached draft
            mViewModel.mPromotionDetail =
                ACache.get(CommUtils.getContext()).getAsObject("cache_promotion_daft") as PromotionDetail?
            CommUtils.getHandler().postDelayed({
                // This runs 200 ms later, outside the initViews pass that just loaded the
                // fragment. The cached draft may be null if none was saved.
                setFirstPageData()
            }, 200)
        }
    }

    private fun setFirstPageData() {
        oneFragment?.showData2View(mViewModel.mPromotionDetail, mCurType)
    }

    companion object {
        const val TYPE_POST: Int = 0//直接发布
        const val TYPE_COPY: Int = 1//复制发布
        const val TYPE_DETAIL: Int = 2//已发布详情修改

        /**
         * This is static and is set both by startInstance and by handleIntent, so every instance
         * of this activity shares one mode.
         */
        var mCurType = 0

        /**
         * The application context has no task of its own, which is why FLAG_ACTIVITY_NEW_TASK is
         * added.
         */
        fun startInstance(promotionId: String, type: Int) {
            mCurType = type
            val context = CommUtils.getContext()
            val intent = Intent(context, PromotionPostActivity::class.java)
            intent.putExtra("promotionId", promotionId)
            intent.putExtra("type", type)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun handleIntent(intent: Intent?) {
        mViewModel.mPromotionid = intent?.getStringExtra("promotionId")
        // If the intent or the extra is missing, the current static value is kept.
        mCurType = intent?.getIntExtra("type", mCurType) ?: mCurType
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so this relies on
        // getLayoutId running before that happens.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_promotion_post
    }

    /**
     * initChildFragment must run first, because setFirstPageData reads oneFragment.
     */
    override fun initViews() {
        initChildFragment()
        requestPromotionData()
        initListener()
    }

    override fun getCurDetailData(): PromotionDetail? {
        return mViewModel.mPromotionDetail
    }

    override fun getCurType(): Int {
        return mCurType
    }

    /**
     * Replaces the held detail with a blank one: refundable and reservation are set to 2, and the
     * image and redeemable-time lists are empty.
     */
    override fun initDetailData() {
        val promotionDetail: PromotionDetail = PromotionDetail()
        promotionDetail.refundable = 2
        promotionDetail.reservation = 2
        promotionDetail.imageUrls = arrayListOf()
        promotionDetail.redeemable_time = arrayListOf()
        mViewModel.mPromotionDetail = promotionDetail
    }

    override fun onBackPressedSupport() {
        // Detail mode closes without the dialog, so editing a published promotion leaves the
        // cached draft untouched.
        if (mCurType == TYPE_DETAIL) {
            ActivityCompat.finishAfterTransition(mActivity)
            return
        }
        val customNoticeDialog =
            CustomNoticeDialog(this!!.mActivity, "Save this draft?").apply {
                setOnChooseClickListener(object : CustomNoticeDialog.OnChooseClickListener {
                    override fun chooseCancel() {
                        // Declining deletes any saved draft, not only the current edits. The
                        // activity then finishes 50 ms later.
                        ACache.get(CommUtils.getContext())
                            .remove("cache_promotion_daft")
                        CommUtils.getHandler().postDelayed({
                            ActivityCompat.finishAfterTransition(mActivity)
                        }, 50)
                    }

                    override fun chooseOk() {
                        // Only the top fragment writes its fields into the shared detail before
                        // that detail is cached under the draft key.
                        if (getTopFragment() is PostOneStepFragment) {
                            (getTopFragment() as PostOneStepFragment).saveParams2Detail()
                        } else if (getTopFragment() is PostTwoStepFragment) {
                            (getTopFragment() as PostTwoStepFragment).saveParams2Detail()
                        } else if (getTopFragment() is PostThreeStepFragment) {
                            (getTopFragment() as PostThreeStepFragment).saveParams2Detail()
                        }
                        ACache.get(CommUtils.getContext()).put(
                            "cache_promotion_daft",
                            mViewModel.mPromotionDetail
                        )
                        CommUtils.getHandler().postDelayed({
                            ActivityCompat.finishAfterTransition(mActivity)
                        }, 50)
                    }
                })
            }
        customNoticeDialog.show()
    }

    override fun requestPostJob() {
        // The draft is removed only on a true result. On false, the activity stays open and the
        // draft is kept.
        mViewModel.postPromotion(mActivity).observe(this, Observer {
            if (it) {
                LiveEventBus.get<Boolean>("event_promotion_posted").post(true)
                ACache.get(CommUtils.getContext()).remove("cache_promotion_daft")
                mActivity.finish()
            }
        })
    }

}
