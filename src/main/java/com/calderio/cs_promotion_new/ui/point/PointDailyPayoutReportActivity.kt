/*
 * Shows a paged daily payout report with a total-outstanding header, pull-to-refresh, load-more, a
 * payout date filter and taps that open other point report screens. The view model holds the list,
 * adapter, page number, selected dates and batch sn. This activity only observes two LiveData
 * streams: `mDailyPayoutReportLiveData` delivers page 1 and replaces the list, and
 * `mLoadDailyPayoutReportLiveData` delivers later pages and appends them. `initView` must create
 * the adapter before `initListener` runs, because the adapter calls use `?.` and would silently
 * attach nothing to a null adapter. Refreshing, picking dates and resetting them all go through
 * `doRefresh`, which restarts at page 1.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.point.PointDailyPayoutReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointDailyPayoutReportResponseBean
import com.calderio.cs_promotion_new.mvp.viewmodel.PointDailyPayoutReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_daily_payout_report.*
import java.util.concurrent.TimeUnit

class PointDailyPayoutReportActivity : BaseActivity<PointDailyPayoutReportViewModel>() {

    companion object {
        /**
         * Starts from the application context, where Android requires `FLAG_ACTIVITY_NEW_TASK` to
         * launch an activity.
         */
        fun startInstance(batch_sn: String) {
            var context = CommUtils.getContext()
            var mIntent = Intent(context, PointDailyPayoutReportActivity::class.java)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mIntent.putExtra("batch_sn", batch_sn)
            context.startActivity(mIntent)
        }

        fun startInstance() {
            startInstance("")
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // `getStringExtra` returns null when the extra is absent, so `mPatchSnStr` may be null
        // here.
        mViewModel.mPatchSnStr = intent?.getStringExtra("batch_sn")
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {

    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_point_daily_payout_report
    }

    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        mViewModel.mLoadDailyPayoutReportLiveData.observe(this, Observer {
            // A non-empty page finishes the load-more spinner and is appended. A null or empty
            // page marks the end, so the list stops asking for more.
            if (it != null && it.size > 0) {
                mViewModel.mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(it)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                mViewModel.mAdapter?.loadMoreEnd()
            }
        })
        mViewModel.mDailyPayoutReportLiveData.observe(this, Observer {
            // Stops the refresh spinner even when the response is null.
            refresh_layout_daily_payout_report.setRefreshing(false)
            if (it != null) {
                // For example, an `all_unsettled` of 120 gives the outstanding_payment text
                // followed by " (120 Points) >", underlined across its full length.
                val outstandingPayment = SpannableString(
                    CommUtils.getString(R.string.outstanding_payment) + " (" +
                            it.all_unsettled + " Points) >"
                )
                outstandingPayment.setSpan(
                    UnderlineSpan(),
                    0,
                    outstandingPayment.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tv_daily_payout_report_outstanding_payment.text = outstandingPayment
                if (it.list != null && it.list.size > 0) {
                    // Load-more is turned back on only when page 1 has rows, since `doRefresh`
                    // turned it off.
                    mViewModel.mAdapter?.setEnableLoadMore(true)
                    // hide the empty layout
                    empty_view.setErrorType(4)
                    // Clearing before adding makes a refresh replace the old rows instead of
                    // appending to them.
                    mViewModel.mDatas.clear()
                    mViewModel.mDatas.addAll(it.list)
                    mViewModel.mAdapter?.notifyDataSetChanged()
                } else {
                    // show the no-data state
                    empty_view.setErrorType(3)
                    // Clearing also on an empty result keeps rows from a previous filter from
                    // lingering.
                    mViewModel.mDatas.clear()
                    mViewModel.mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun initView() {
        recycler_view_daily_payout_report.layoutManager = LinearLayoutManager(mContext)
        mViewModel.mAdapter = PointDailyPayoutReportAdapter(mViewModel.mDatas)
        recycler_view_daily_payout_report.adapter = mViewModel.mAdapter
    }

    private fun initData() {
        // show the loading state
        empty_view.setErrorType(2)
        // Initial load always starts at page 1.
        mViewModel.mCurPage = 1
        mViewModel.getDailyPayoutReportList()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(tv_daily_payout_report_outstanding_payment)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The header opens the transaction report with empty dates and third argument 2,
                // the same value the per-row outstanding tap uses.
                PointTransactionReportActivity.startInstance("", "", 2)
            }
        mViewModel.mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_item_daily_payout_report_redeemed_amount -> {
                    // Each row tap passes the row's day as both start and end, so the target
                    // screen is opened for that single day.
                    val bean = mViewModel.mDatas[position]
                    PointPromotionRedeemActivity.startInstance(
                        bean.day,
                        bean.day,
                        ""
                    )
                }

                R.id.tv_item_daily_payout_report_amount_received -> {
                    val bean = mViewModel.mDatas[position]
                    PointTransactionReportActivity.startInstance(
                        bean.day,
                        bean.day,
                        1
                    )
                }

                R.id.tv_item_daily_payout_report_outstanding_payment -> {
                    val bean = mViewModel.mDatas[position]
                    PointTransactionReportActivity.startInstance(
                        bean.day,
                        bean.day,
                        2
                    )
                }
            }
        }
        mViewModel.mAdapter?.setOnLoadMoreListener({
            // The page is advanced before the request, and nothing here steps it back if the
            // request fails.
            mViewModel.mCurPage++
            mViewModel.loadDailyPayoutReportList()
        }, recycler_view_daily_payout_report)
        refresh_layout_daily_payout_report.setOnRefreshListener {
            doRefresh()
        }
        RxView.clicks(iv_back_daily_payout_report)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }

        RxView.clicks(ll_daily_payout_report_payout_date)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }

    }

    private fun doRefresh() {
        // Load-more is turned off until page 1 arrives, so a scroll-triggered load cannot run
        // alongside the refresh.
        mViewModel.mAdapter?.setEnableLoadMore(false)
        mViewModel.mCurPage = 1
        mViewModel.getDailyPayoutReportList()
    }


    private fun showStartEndDatePicker() {
        // Stored `yyyy-MM-dd` dates are turned into timestamps for the popup's initial range, and
        // 0 is passed when no date is selected.
        val startEndDateTimePopup = XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    mActivity,
                    if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate)) DateAndTimeUtil.getTimeStamp(
                        mViewModel.mSelectedStartDate,
                        "yyyy-MM-dd"
                    ) else 0,
                    if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate)) DateAndTimeUtil.getTimeStamp(
                        mViewModel.mSelectedEndDate,
                        "yyyy-MM-dd"
                    ) else 0,
                    0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            // Picked timestamps are saved back as date strings through
                            // `stampToDate2`. The label uses the `stampToDate4` form joined by
                            // "-".
                            mViewModel.mSelectedStartDate =
                                DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            mViewModel.mSelectedEndDate =
                                DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                            tv_daily_payout_report_date.text =
                                DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" +
                                        DateAndTimeUtil.stampToDate4(endTimeMilles.toString());

                            // Picking a range drops the batch sn the screen may have been opened
                            // with before refreshing.
                            mViewModel.mPatchSnStr = ""
                            // The spinner is shown by hand because this refresh starts in code,
                            // not from a swipe; the page-1 observer turns it off.
                            refresh_layout_daily_payout_report.setRefreshing(true)
                            doRefresh()
                        }

                        override fun onResetClick() {
                            // Reset clears both dates but, unlike a pick, leaves `mPatchSnStr`
                            // unchanged.
                            mViewModel.mSelectedStartDate = null
                            mViewModel.mSelectedEndDate = null
                            tv_daily_payout_report_date.text =
                                "Payout Date"
                            refresh_layout_daily_payout_report.setRefreshing(true)
                            doRefresh()
                        }
                    }
                )
            )
        startEndDateTimePopup.show()
    }
}
