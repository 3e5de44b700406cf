/*
 * Shows the daily payout report: a paged list of per-day rows with pull-to-refresh, plus the total
 * unsettled amount as an underlined link. The activity and DailyPayoutReportViewModel share state:
 * the ViewModel holds the page number, date range, batch serial, row list and adapter, and the
 * activity sets these before asking it to load. Page one comes back through
 * mDailyPayoutReportLiveData, which replaces the rows, and later pages come through
 * mLoadDailyPayoutReportLiveData, which appends them. Picking or resetting a date range reloads
 * from page one, and row taps open redeem or transaction lists for that row's day.
 */
package com.calderio.cs_promotion_new.ui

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
import com.calderio.cs_promotion_new.adapter.DailyPayoutReportAdapter
import com.calderio.cs_promotion_new.mvp.viewmodel.DailyPayoutReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_daily_payout_report.*

import java.util.concurrent.TimeUnit

/**
 * 晒兑日报
 */
class DailyPayoutReportActivity : BaseActivity<DailyPayoutReportViewModel>() {

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // startInstance() with no argument stores an empty string here, and picking a date range
        // clears it the same way.
        mViewModel.mPatchSnStr = intent?.getStringExtra("batch_sn")
    }

    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_daily_payout_report
    }

    /**
     * Order matters: initView creates the adapter that initListener attaches listeners to, and
     * both exist before initData asks for the first page.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // 日报加载更多
        mViewModel.mLoadDailyPayoutReportLiveData.observe(this, Observer {
            // A null or empty page ends paging through loadMoreEnd; otherwise the rows are
            // appended and paging stays open for another page.
            if (it != null && it.size > 0) {
                //判断是否加载完了，根据服务器返回的条数
                mViewModel.mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(it)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                mViewModel.mAdapter?.loadMoreEnd()
            }

        })
        // 日报数据
        mViewModel.mDailyPayoutReportLiveData.observe(this, Observer {
            // The spinner stops on every first-page result, including null; a null result leaves
            // the label and rows unchanged.
            refresh_layout_daily_payout_report.isRefreshing = false
            if (null != it) {
                // 处理未结算
                val outstanding_payment = SpannableString(CommUtils.getString(R.string.outstanding_payment) + " (" + it.all_unsettled + ") >")
                //下划线
                outstanding_payment.setSpan(UnderlineSpan(), 0, outstanding_payment.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                // For example, all_unsettled of 120 gives the outstanding_payment text followed by
                // " (120) >", with the whole string underlined.
                tv_daily_payout_report_outstanding_payment.text = outstanding_payment
                // 处理列表数据
                val list = it.list
                if (list != null && list.size > 0) {
                    // Load-more is switched back on only when page one has rows, since doRefresh
                    // turned it off.
                    mViewModel.mAdapter?.setEnableLoadMore(true)
                    empty_view.setErrorType(4)
                    mViewModel.mDatas.clear()
                    mViewModel.mDatas.addAll(it.list)
                    mViewModel.mAdapter?.notifyDataSetChanged()
                } else {
                    // An empty first page still clears the old rows, so a new date range never
                    // shows the previous range's data.
                    mViewModel.mDatas.clear()
                    mViewModel.mAdapter?.notifyDataSetChanged()
                    empty_view.setErrorType(3)
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // 点击未结算
        RxView.clicks(tv_daily_payout_report_outstanding_payment).throttleFirst(1, TimeUnit.SECONDS).subscribe { TransactionReportActivity.startInstance("", "", 2) }
        // 晒兑日报列表点击
        mViewModel.mAdapter?.setOnItemChildClickListener { _, view, position ->
            val id = view.id
            // position indexes mDatas directly, the same list the adapter was built on.
            val itemData = mViewModel.mDatas[position]
            when (id) {
                // 兑奖金额
                R.id.tv_item_daily_payout_report_redeemed_amount -> PromotionRedeemListActivity.startInstance(itemData.day, itemData.day, "")
                // 已结算 点击款收金额
                R.id.tv_item_daily_payout_report_amount_received -> TransactionReportActivity.startInstance(itemData.day, itemData.day, 1)
                // 未结算
                R.id.tv_item_daily_payout_report_outstanding_payment -> TransactionReportActivity.startInstance(itemData.day, itemData.day, 2)
                else -> {
                }
            }
        }
        // 加载更多
        mViewModel.mAdapter?.setOnLoadMoreListener({
            // The page number rises before the request, so loadDailyPayoutReportList asks for the
            // next page; doRefresh and initData reset it to 1.
            ++mViewModel.mCurPage
            mViewModel.loadDailyPayoutReportList()
        }, recycler_view_daily_payout_report)
        // 下拉刷新
        refresh_layout_daily_payout_report.setOnRefreshListener { doRefresh() }
        // 返回
        RxView.clicks(iv_back_daily_payout_report).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }
        // 选择日期
        RxView.clicks(ll_daily_payout_report_payout_date).throttleFirst(1, TimeUnit.SECONDS).subscribe { showStartEndDatePicker() }
    }

    private fun doRefresh() {
        // 下拉刷新
        mViewModel.mAdapter?.setEnableLoadMore(false)
        // Load-more stays off while page one reloads and is re-enabled by the first-page observer
        // only if rows arrive.
        mViewModel.mCurPage = 1
        mViewModel.getDailyPayoutReportList()
    }

    private fun initData() {
        empty_view.setErrorType(2)
        mViewModel.mCurPage = 1
        mViewModel.getDailyPayoutReportList()
    }

    private fun initView() {
        recycler_view_daily_payout_report.layoutManager = LinearLayoutManager(mContext)
        // Built on mDatas; the observers change rows only by editing mDatas and then calling
        // notifyDataSetChanged.
        mViewModel.mAdapter = DailyPayoutReportAdapter(mViewModel.mDatas)
        recycler_view_daily_payout_report.adapter = mViewModel.mAdapter
    }

    /** 显示起始结束日期 */
    private fun showStartEndDatePicker() {
        // A null or empty selection becomes 0L; otherwise the stored yyyy-MM-dd string becomes a
        // timestamp preset for the popup.
        val startTime = if (CheckUtil.isEmpty(mViewModel.mSelectedStartDate)) 0L else DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd")
        val endTime = if (CheckUtil.isEmpty(mViewModel.mSelectedEndDate)) 0L else DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd")
        XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(mActivity, startTime, endTime, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The picked range is kept on the ViewModel so the next opening of the
                        // picker starts from it.
                        mViewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        mViewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        // 指定起始结束日期
                        tv_daily_payout_report_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                        // The batch serial from the launch intent is dropped once dates are
                        // picked, and the reset path does not restore it.
                        mViewModel.mPatchSnStr = ""
                        // doRefresh is called directly rather than by a pull, so the spinner is
                        // turned on here and the first-page observer turns it off.
                        refresh_layout_daily_payout_report.isRefreshing = true
                        doRefresh()
                    }

                    override fun onResetClick() {
                        // Reset sets both dates to null, which the next picker opening turns into
                        // 0L for each end.
                        mViewModel.mSelectedStartDate = null
                        mViewModel.mSelectedEndDate = null
                        tv_daily_payout_report_date.text = "Payout Date"
                        refresh_layout_daily_payout_report.isRefreshing = true
                        doRefresh()
                    }
                })).show()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    companion object {
        /**
         * The extra key "batch_sn" must match the key read in getIntentData.
         */
        fun startInstance(batch_sn: String) {
            CommUtils.getContext().apply {
                Intent(this, DailyPayoutReportActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("batch_sn", batch_sn)
                    startActivity(this)
                }
            }
        }

        /**
         * Launches with an empty batch serial.
         */
        fun startInstance() = startInstance("")
    }
}
