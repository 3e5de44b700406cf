/*
 * Runs step two of the promotion posting flow, where the summary, package and notice text of the
 * promotion detail held by the host activity are shown and edited. The host is captured in
 * onAttach as IPostPromotionTwoListener and supplies both the shared detail and the current mode.
 * On start the fields are filled from that detail and locked in detail mode. Next validates the
 * fields, copies them into the shared detail and pushes step three, while Previous copies them
 * back without checks and pops.
 */
package com.calderio.cs_promotion_new.ui.point

import android.content.Context
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseSupportFragment
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionTwoListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PointPostTwoViewModel
import kotlinx.android.synthetic.main.fragment_promotion_post_two.*

class PointPostTwoStepFragment : BaseSupportFragment<PointPostTwoViewModel>() {
    // Set in onAttach, so every method that uses it must run after attachment; the cast there
    // throws if the host activity does not implement the interface.
    private lateinit var mTwoListener: IPostPromotionTwoListener

    companion object {
        fun newInstance() = PointPostTwoStepFragment()
    }

    override fun getLayoutId() = R.layout.fragment_promotion_post_two

    override fun initViews() {
        initData()
        initListener()
    }

    // In TYPE_DETAIL mode this returns true at once, since the fields are read-only. Otherwise it
    // checks the three fields in order and stops at the first empty one. For example, a filled
    // summary with an empty package shows only the package toast, and the notice is never checked.
    private fun checkParams(): Boolean {
        if (mTwoListener.getCurType() != PointPromotionPostActivity.TYPE_DETAIL) {
            val desc = et_promotion_desc.text.toString()
            if (CheckUtil.isEmpty(desc)) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Summary")
                return false
            }
            val pac = et_promotion_package.text.toString()
            if (CheckUtil.isEmpty(pac)) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Package")
                return false
            }
            val notice = et_promotion_notice.text.toString()
            if (CheckUtil.isEmpty(notice)) {
                ToastUtils.makeText(mActivity, "Please Enter Promotion Notice")
                return false
            }
        }
        return true
    }

    private fun initData() {
        showData2View(mTwoListener.getCurDetailData(), mTwoListener.getCurType())
    }

    private fun initListener() {
        // Saving comes before start so that step three and the host see the edited values in the
        // shared detail.
        btn_post_next.setOnClickListener {
            if (checkParams()) {
                saveParams2Detail()
                start(PointPostThreeStepFragment.newInstance())
            }
        }

        // Going back saves without validation, so partly entered text is kept when the user
        // returns to this step.
        btn_post_previous.setOnClickListener {
            saveParams2Detail()
            pop()
        }
    }

    // Enabled state is set in both branches, so it always matches the given type. A null detail
    // leaves the field text as it was.
    private fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {
        if (type == PointPromotionPostActivity.TYPE_DETAIL) {
            et_promotion_desc.isEnabled = false
            et_promotion_package.isEnabled = false
            et_promotion_notice.isEnabled = false
        } else {
            et_promotion_desc.isEnabled = true
            et_promotion_package.isEnabled = true
            et_promotion_notice.isEnabled = true
        }

        mPromotionDetail?.let {
            et_promotion_desc.setText(mPromotionDetail.description)
            et_promotion_package.setText(mPromotionDetail.packageX)
            et_promotion_notice.setText(mPromotionDetail.notice)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mTwoListener = context as IPostPromotionTwoListener
    }

    // Sets the title each time this step becomes visible again, for example after popping back
    // from step three. Assumes the host is PointPromotionPostActivity.
    override fun onSupportVisible() {
        super.onSupportVisible()
        (activity as PointPromotionPostActivity).mTitleTv?.text = "Add Promotion - Step2"
    }

    // Public so the host can flush this step's input when saving a draft. The text is read first,
    // but it is written only if the host currently holds a non-null detail.
    fun saveParams2Detail() {
        val desc = et_promotion_desc.text.toString()
        val pac = et_promotion_package.text.toString()
        val notice = et_promotion_notice.text.toString()

        mTwoListener.getCurDetailData()?.let {
            it.description = desc
            it.packageX = pac
            it.notice = notice
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
