/*
 * Shows the details of one redeemed promotion that arrives as a Serializable intent extra.
 * initViews fills the image, title, prices and redemption details from it, then sets both the back
 * and confirm buttons to close the screen.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.transform.RoundCornersTransformation
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRedeem
import kotlinx.android.synthetic.main.activity_promotion_redeem_success.*

class PromotionRedeemSuccessActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    // Null when the extra is missing; showData2View then leaves every view as laid out.
    var mPromotionRedeem: PromotionRedeem? = null
    private fun initListener() {
        // The back button and the confirm button do the same thing: both just close this screen.
        iv_back.setOnClickListener { view: View? -> finish() }
        btn_redeem_confirm.setOnClickListener { view: View? -> finish() }
    }

    @SuppressLint("SetTextI18n")
    private fun showData2View() {
        if (mPromotionRedeem != null) {

            //加载主图
            GlideApp.with(context)
                .load(mPromotionRedeem!!.cover_image)
                .transform(
                    RoundCornersTransformation(
                        context,
                        CommUtils.dip2px(5),
                        RoundCornersTransformation.CornerType.ALL
                    )
                )
                .placeholder(R.drawable.promotion_defaultpicture)
                .into(iv_promotion_image)

            tv_promotion_title.text = mPromotionRedeem!!.title

            // Both prices get a literal S$ prefix, and the original price is drawn struck through.
            tv_promotion_origin_price.text = "S$" + mPromotionRedeem!!.original_price
            // Assigning flags replaces all earlier paint flags with only strike-through and
            // anti-aliasing.
            tv_promotion_origin_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tv_promotion_price.text = "S$" + mPromotionRedeem!!.price

            //发起时间
            tv_promotion_redeem_from.text = CommUtils.getString(R.string.redeemed_from_mao) + " " + mPromotionRedeem!!.time
            tv_promotion_redeem_date.text = mPromotionRedeem!!.redeem_at
            tv_promotion_redeem_by.text = mPromotionRedeem!!.redeem_by

            tv_promotion_redeem_package.text = mPromotionRedeem!!.packageStr
        }
    }

    override fun getIntentData(intent: Intent?) {
        // The cast to a nullable type turns a missing extra into null instead of throwing.
        mPromotionRedeem = intent?.getSerializableExtra("PromotionRedeem") as PromotionRedeem?
    }

    override fun observeLiveData() {
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_promotion_redeem_success
    }

    // The views are filled before the listeners are set.
    override fun initViews() {
        showData2View()
        initListener()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    companion object {
        /**
         * NEW_TASK lets this start work from the context CommUtils returns, even when that context
         * is not an Activity.
         */
        fun startInstance(promotionRedeem: PromotionRedeem) {
            val context = CommUtils.getContext()
            val intent = Intent(context, PromotionRedeemSuccessActivity::class.java)
            intent.putExtra("PromotionRedeem", promotionRedeem)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
