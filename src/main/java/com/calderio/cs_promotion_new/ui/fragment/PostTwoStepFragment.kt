/*
 * Runs the second step of a multi-step promotion post form, editing the description, package and
 * notice text of a `PromotionDetail` that the host activity owns. `onAttach` binds the host as
 * `IPostPromotionTwoListener`, so it must run before `initViews`. `initViews` then fills and
 * enables the fields from `curDetailData`, and `saveParams2Detail` writes the field text back into
 * that same shared object. When `getCurType()` returns 2, the fields are disabled and validation
 * is skipped.
 */
package com.calderio.cs_promotion_new.ui.fragment

import android.content.Context
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseSupportFragment
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.interfaces.IPostPromotionTwoListener
import com.calderio.cs_promotion_new.mvp.viewmodel.PostTwoViewModel
import kotlinx.android.synthetic.main.fragment_promotion_post_two.*

class PostTwoStepFragment : BaseSupportFragment<PostTwoViewModel>() {
    // Set only in `onAttach`; any read before attach throws
    // `UninitializedPropertyAccessException`.
    private lateinit var mTwoListener: IPostPromotionTwoListener
    companion object {
        fun newInstance(): PostTwoStepFragment {
            return PostTwoStepFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_promotion_post_two;
    }

    override fun initViews() {
        initData()
        initListener()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws `ClassCastException` if the hosting activity does not implement the listener.
        mTwoListener = context as IPostPromotionTwoListener
    }

    // 校验参数的合法性
    private fun checkParams(): Boolean {
        // With type 2, every check is skipped and true is returned. Otherwise the fields are
        // checked in order (description, package, notice), and the first empty one shows its toast
        // and stops the checks.
        if (mTwoListener.getCurType() != 2) {
            if (CheckUtil.isEmpty(et_promotion_desc.getText().toString())) {
                ToastUtils.makeText(
                    mActivity,
                    CommUtils.getString(R.string.please_enter_promotion_summary)
                )
                return false
            }
            if (CheckUtil.isEmpty(et_promotion_package.getText().toString())) {
                ToastUtils.makeText(
                    mActivity,
                    CommUtils.getString(R.string.please_enter_promotion_package)
                )
                return false
            }
            if (CheckUtil.isEmpty(et_promotion_notice.getText().toString())) {
                ToastUtils.makeText(
                    mActivity,
                    CommUtils.getString(R.string.please_enter_promotion_notice)
                )
                return false
            }
        }
        return true
    }

    private fun initData() {
        var promotionDetail: PromotionDetail? =
            mTwoListener.curDetailData
        showData2View(promotionDetail, mTwoListener.getCurType())
    }

    private fun initListener() {
        btn_post_next.setOnClickListener {
            if (checkParams()) {
                // Saving before `start` puts the edits into the shared detail, which is the object
                // the next step reads through the host.
                saveParams2Detail()
                start(PostThreeStepFragment.newInstance())
            }
        }

        btn_post_previous.setOnClickListener {
            // Going back also saves, without validation, so partly filled text is kept when the
            // user returns to this step.
            saveParams2Detail()
            pop()
        }
    }

    fun saveParams2Detail() {
        val promotionDetString: String = et_promotion_desc.text.toString()
        val promotionPackage: String = et_promotion_package.text.toString()
        val promotionNotice: String = et_promotion_notice.text.toString()


        var promotionDetail: PromotionDetail? =
            mTwoListener.curDetailData
        // With no current detail, the typed text is not stored anywhere.
        if (promotionDetail != null) {
            promotionDetail.description = promotionDetString
            promotionDetail.packageX = promotionPackage
            promotionDetail.notice = promotionNotice
        }
    }

    private fun showData2View(mPromotionDetail: PromotionDetail?, type: Int) {
        if (type == 2) {
            et_promotion_desc.setEnabled(false)
            et_promotion_package.setEnabled(false)
            et_promotion_notice.setEnabled(false)
        } else {
            et_promotion_desc.setEnabled(true)
            et_promotion_package.setEnabled(true)
            et_promotion_notice.setEnabled(true)

        }

        // A null detail leaves the fields with whatever text the layout gives them.
        if (mPromotionDetail != null) {
            et_promotion_desc.setText(mPromotionDetail.description)
            et_promotion_package.setText(mPromotionDetail.packageX)
            et_promotion_notice.setText(mPromotionDetail.notice)
        }

    }


}
