/*
 * Shows the details of one finished redemption, passed in as a PromotionRedeem intent extra.
 * getIntentData saves the object in mPromotionRedeem, and showData2View copies its fields into the
 * views; if it is null, the views keep their layout defaults. Confirm opens the redemption history
 * with no date filter and closes this screen.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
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
import kotlinx.android.synthetic.main.activity_point_promotion_redeem_success.*

/**
 *描述：兑换商品成功页面
 */
class PointPromotionRedeemSuccessActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    // Null when the extra is missing; showData2View then fills nothing.
    var mPromotionRedeem: PromotionRedeem? = null


    override fun initViews() {

        showData2View()
        initListener()
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_point_promotion_redeem_success;
    }


    private fun initListener() {
        iv_back.setOnClickListener { finish() }
        btn_redeem_confirm.setOnClickListener {
            // Empty start and end dates open the history without a date range and with an empty
            // member_promotion_id; finish takes this success screen off the back stack.
            PointPromotionRedeemActivity.startInstance("", "")
            finish()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showData2View() {
        mPromotionRedeem?.let {
            // Loads the cover with 5dp rounded corners on all four corners and shows the default
            // picture until the image is ready.
            GlideApp.with(context).load(it.cover_image)
                    .transform(RoundCornersTransformation(context, CommUtils.dip2px(5), RoundCornersTransformation.CornerType.ALL))
                    .placeholder(R.drawable.promotion_defaultpicture)
                    .into(iv_promotion_image)
            tv_promotion_title.text = it.title
            tv_promotion_origin_price.text = it.original_point
            // Replaces the TextView's paint flags with strike-through plus anti-aliasing, so the
            // original price is shown crossed out.
            tv_promotion_origin_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tv_promotion_price.text = it.point
            // The label and the time are joined with one space between them.
            tv_promotion_redeem_from.text = CommUtils.getString(R.string.redeemed_from_mao) + " " + it.time
            tv_promotion_redeem_date.text = it.redeem_at
            tv_promotion_redeem_by.text = it.redeem_by
            tv_promotion_redeem_package.text = it.packageStr
        }
    }

    companion object {
        fun startInstance(promotionRedeem: PromotionRedeem) {

            val context = CommUtils.getContext()
            val intent = Intent(context, PointPromotionRedeemSuccessActivity::class.java)
            // Stored under the key "PromotionRedeem", which getIntentData reads back with
            // getSerializableExtra.
            intent.putExtra("PromotionRedeem", promotionRedeem)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun observeLiveData() {

    }

    override fun getIntentData(intent: Intent?) {
        // A null intent or a missing extra leaves mPromotionRedeem null; an extra of another type
        // would throw on the cast.
        mPromotionRedeem = intent?.getSerializableExtra("PromotionRedeem") as PromotionRedeem?
    }


    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
