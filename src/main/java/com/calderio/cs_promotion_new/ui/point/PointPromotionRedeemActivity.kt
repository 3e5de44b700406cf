/*
 * Shows a paged, searchable and date-filterable list of redeemed point promotions. The list state
 * lives in PointPromotionRedeemViewModel: its adapter, current page, keyword, date range and a
 * flag for whether to clear old data. getIntentData copies the launch extras into
 * member_promotion_id and the view model's dates. initViews binds the adapter, requests the list
 * and wires the listeners. Pull-to-refresh, search, date picking and reset all go through
 * onRefresh, which restarts at page 1, while load-more moves to the next page; isSearch holds back
 * repeat searches until a response or error arrives.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.response.PointPromotionRedeemResponseData
import com.calderio.cs_promotion_new.mvp.viewmodel.PointPromotionRedeemViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_promotion_redeem.*
import java.util.concurrent.TimeUnit

/**
 * description:兑换优惠活动历史记录
 */
class PointPromotionRedeemActivity : BaseActivity<PointPromotionRedeemViewModel>(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Comes from the "member_promotion_id" extra and goes into every list request; the
     * two-argument startInstance passes an empty string here.
     */
    private var member_promotion_id: String? = null
    /**
     * Set to false when a search starts and back to true by the initData observer or by showError,
     * so Enter or the search icon does nothing while a search is pending.
     */
    private var isSearch = true

    /**
     * Shows the spinner by hand because no swipe started this refresh, then reloads from page 1
     * with the new keyword.
     */
    private fun doSearch(keyword: String) {
        viewModel.mKeywords = keyword
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    override fun initViews() {
        initView()
        initData()
        initListener()
    }

    override fun getLayoutId(): Int {
        // Android only accepts requestWindowFeature before the content view is set, so these
        // window calls must stay ahead of the layout being inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_point_promotion_redeem;
    }

    private fun initView() {
        recycler_view_point_promotion_redeem.layoutManager = LinearLayoutManager(mContext)
        recycler_view_point_promotion_redeem.adapter = viewModel.mAdapter
    }


    private fun initData() {
        // initData runs on every refresh and every load-more, and each run calls observe again
        // with a new Observer; the Boolean is ignored and the lambda only resets the spinner,
        // search guard and load-more.
        viewModel.getPointPromotionRedeemList(member_promotion_id!!).observe(this, Observer<Boolean> { response ->
            refresh_layout.isRefreshing = false
            isSearch = true
            // Load-more is turned off at the start of onRefresh and turned back on only here, so
            // the adapter cannot ask for another page while a reload is pending.
            viewModel.mAdapter.setEnableLoadMore(true)
        })
    }


    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst keeps the first tap and drops any more taps within one second, so several
        // quick taps cannot call finish twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        // Load-more stays off until the first response arrives in the initData observer.
        viewModel.mAdapter.setEnableLoadMore(false)
        viewModel.mAdapter.setPreLoadNumber(4)
        //上拉加载更多的监听
        viewModel.mAdapter.setOnLoadMoreListener(
                {
                    // Appends rather than replaces: with the clean flag false the view model keeps
                    // the current items, and the page goes from, say, 2 to 3.
                    viewModel.isNeedCleanAllData = false
                    viewModel.mCurPage = viewModel.mCurPage + 1
                    initData()
                }, recycler_view_point_promotion_redeem)
        //列表下拉刷新的监听
        refresh_layout.setColorSchemeColors(
                CommUtils.getColor(R.color.colorPrimary),
                CommUtils.getColor(R.color.colorAccent),
                CommUtils.getColor(R.color.attendance_list_bg))
        refresh_layout.setOnRefreshListener(this)

        viewModel.mAdapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.tv_promotion_title) {
                // Assumes every item in mDatas is a PointPromotionRedeemBean; a different type
                // would throw ClassCastException on this cast.
                val point_promotion_redeem_bean = viewModel.mDatas[i] as PointPromotionRedeemResponseData.PointPromotionRedeemBean
                PointPromotionPostActivity.startInstance(point_promotion_redeem_bean.promotion_id.toString(), 2)
            }
        }

        // The key listener fires for both the down and the up action of Enter; the isSearch guard
        // lets only the first one start a search. Returning false leaves the key to the EditText
        // too.
        et_search.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(context)
                if (isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString())
                }
            }
            return@setOnKeyListener false
        }

        iv_search_icon.setOnClickListener {
            if (isSearch) {
                isSearch = false
                doSearch(et_search.text.toString())
            }
        }
        RxView.clicks(ll_start_end_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showStartEndDatePicker()
        }
        // Clears both dates and the keyword in the view model and on screen, then reloads page 1
        // with no filters.
        RxView.clicks(tv_title_reset).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            refresh_layout.isRefreshing = true
            viewModel.mSelectedStartDate = ""
            viewModel.mSelectedEndDate = ""
            tv_top_start_end_date.text = "Redeemed Date Range"
            viewModel.mKeywords = ""
            et_search.setText("")
            onRefresh()
        }
    }


    /**
     * Stops the spinner and re-enables search so the user can retry after a failure.
     */
    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view_point_promotion_redeem.visibility = View.GONE;
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        recycler_view_point_promotion_redeem.visibility = View.GONE;
        empty_view.setErrorType(3)
    }

    /**
     * Sets the clean flag so the next result replaces the list, closes any pending load-more,
     * blocks more loads until the observer re-enables them, and resets to page 1.
     */
    override fun onRefresh() {
        viewModel.isNeedCleanAllData = true
        viewModel.mAdapter.loadMoreComplete()
        viewModel.mAdapter.setEnableLoadMore(false)
        viewModel.mCurPage = 1
        initData()
    }


    override fun showLoading() {
        recycler_view_point_promotion_redeem.visibility = View.GONE;
        empty_view.setErrorType(2)
    }

    override fun observeLiveData() {

    }

    override fun showContent() {
        recycler_view_point_promotion_redeem.visibility = View.VISIBLE;
        empty_view.setErrorType(4)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // A missing date goes to the popup as 0L; otherwise the stored "yyyy-MM-dd" text is turned
        // into a timestamp.
        val selectedStartTimeMillis = if (CheckUtil.isEmpty(viewModel.mSelectedStartDate)) {
            0L
        } else {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
        }

        val selectedEndTimeMillis = if (CheckUtil.isEmpty(viewModel.mSelectedEndDate)) {
            0L
        } else {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
        }

        // On pick, the dates are saved in the view model with stampToDate2 and the label with
        // stampToDate4 joined by "-", then the list reloads from page 1 with the new range.
        val popup = StartEndDateTimePopup(mActivity, selectedStartTimeMillis, selectedEndTimeMillis, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
            override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())

                refresh_layout.isRefreshing = true
                onRefresh()
            }

            // Clears the range and puts the default label back, then reloads without a date
            // filter.
            override fun onResetClick() {
                viewModel.mSelectedStartDate = ""
                viewModel.mSelectedEndDate = ""
                tv_top_start_end_date.text = CommUtils.getString(R.string.redeemed_date_range)

                refresh_layout.isRefreshing = true
                onRefresh()
            }

        })
        // Shows the picker over a dimmed background; touching outside closes it without changing
        // the filter.
        XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true) //加半透明灰色背景
                .dismissOnTouchOutside(true)
                .asCustom(popup)
                .show()
    }

    companion object {
        /**
         * All overloads go through the three-argument form and pass empty strings for any value
         * not given, because getIntentData reads every extra with !! and needs all three to be
         * present.
         */
        fun startInstance(member_promotion_id: String) {
            startInstance("", "", member_promotion_id)
        }

        fun startInstance(startDate: String, endDate: String) {
            startInstance(startDate, endDate, "")
        }

        fun startInstance(startDate: String, endDate: String, member_promotion_id: String) {

            val context = CommUtils.getContext()
            val intent = Intent(context, PointPromotionRedeemActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("member_promotion_id", member_promotion_id)
            intent.putExtra("start_date", startDate)
            intent.putExtra("end_date", endDate)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getIntentData(intent: Intent) {
        // Throws if any extra is missing; startInstance always puts all three keys.
        member_promotion_id = intent.getStringExtra("member_promotion_id")!!
        viewModel.mSelectedStartDate = intent.getStringExtra("start_date")!!
        viewModel.mSelectedEndDate = intent.getStringExtra("end_date")!!

        // 设置筛选日期
        if (!TextUtils.isEmpty(viewModel.mSelectedStartDate) && !TextUtils.isEmpty(viewModel.mSelectedEndDate)) {
            val startTimeMillis = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
            val endTimeMillis = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
            tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startTimeMillis.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMillis.toString())
        }
    }

}
