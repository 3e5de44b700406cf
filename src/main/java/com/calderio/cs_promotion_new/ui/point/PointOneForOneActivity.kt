/*
 * Shows a paged, searchable list of the members who redeemed one point promotion, filtered by a
 * keyword and a redeemed-date range. The promotion id comes in through the intent, and every load
 * goes through initData. initData asks the view model for the current page and, when the result
 * arrives, stops the spinner, allows searching again and turns load-more on. Search, the date
 * picker, reset and pull-to-refresh all set filter fields on the view model and then call
 * onRefresh, which goes back to page 1. Load-more instead advances the page and keeps the rows
 * already shown.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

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
import com.calderio.cs_promotion_new.mvp.viewmodel.PointOneForOneViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_one_for_one.*

import java.util.concurrent.TimeUnit

class PointOneForOneActivity : BaseActivity<PointOneForOneViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    private var mPromotionId: String? = null


    //region Override Methods

    override fun getIntentData(intent: Intent?) {
        // Stays null if the extra is absent, but initData and the view button use it with !!, so
        // callers are expected to go through startInstance, which always sets it.
        mPromotionId = intent?.getStringExtra("promotionId")
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature must run before the content view is set, so it is called here, when
        // the layout id is requested, and not later.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_point_one_for_one
    }

    override fun initViews() {
        initRV()

        initData()

        iniListener()
    }

    override fun observeLiveData() {

    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun showLoading() {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        // Failures also re-arm isSearch, so a failed search does not block the next one.
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(3)
    }

    override fun showContent() {
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    //endregion


    //region Init Views

    private var isSearch = true

    /**
     * Stores the keyword before refreshing, so the new filter applies starting from page 1.
     */
    private fun doSearch(keyword: String) {
        mViewModel.mKeywords = keyword
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mViewModel.mAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // An empty stored date is passed to the popup as 0L. Otherwise the stored "yyyy-MM-dd"
        // text is turned back into a timestamp so the picker opens on the current range.
        val startTime = if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd") else 0L
        val endTime = if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd") else 0L

        XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(mActivity, startTime, endTime, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The view model keeps the stampToDate2 form for the request, while the
                        // label uses stampToDate4. Both formats come from the same picked millis.
                        mViewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        mViewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        tv_top_start_end_date.text =
                                DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) +
                                        "-" +
                                        DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                    override fun onResetClick() {
                        mViewModel.mSelectedStartDate = ""
                        mViewModel.mSelectedEndDate = ""
                        tv_top_start_end_date.text = "Redeemed Date Range"
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }
                }))
                .show()
    }

    @SuppressLint("CheckResult")
    private fun iniListener() {
        RxView.clicks(iv_back)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { finish() }

        // Load-more stays off until the first page has loaded, because the initData callback is
        // what turns it on. Four is the preload count.
        mViewModel.mAdapter.setEnableLoadMore(false)
        mViewModel.mAdapter.setPreLoadNumber(4)
        mViewModel.mAdapter.setOnLoadMoreListener({
            // Keeps the existing rows and moves to the next page. For example, while page 1 is
            // shown, mCurPage becomes 2 before initData runs.
            mViewModel.isNeedCleanAllData = false
            ++mViewModel.mCurPage
            initData()
        }, recycler_view)

        refresh_layout.setColorSchemeColors(CommUtils.getColor(R.color.colorPrimary)
                , CommUtils.getColor(R.color.colorAccent)
                , CommUtils.getColor(R.color.attendance_list_bg))
        refresh_layout.setOnRefreshListener(this)

        // The key action is not checked, so both the down and up ENTER events match. The isSearch
        // guard lets only the first one through until the load finishes. Returning false leaves
        // the event unconsumed.
        et_search.setOnKeyListener { v, keyCode, event ->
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

        RxView.clicks(ll_start_end_box)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    showStartEndDatePicker()
                }

        // Clears both filters and the search text, then reloads once from page 1.
        RxView.clicks(tv_title_reset)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    refresh_layout.isRefreshing = true
                    mViewModel.mSelectedStartDate = ""
                    mViewModel.mSelectedEndDate = ""
                    tv_top_start_end_date.text = CommUtils.getString(R.string.redeemed_date_range)
                    mViewModel.mKeywords = ""
                    et_search.setText("")
                    onRefresh()
                }

        RxView.clicks(tv_title_view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Opens the promotion post screen for this promotion, with 2 as its second
                    // argument.
                    PointPromotionPostActivity.startInstance(mPromotionId!!, 2)
                }
    }
    //endregion


    //region Init Data

    override fun onRefresh() {
        // Finishes any pending load-more and disables it, so scrolling cannot request another page
        // while page 1 is reloading. The flag tells the view model to replace the list rather than
        // append to it.
        mViewModel.isNeedCleanAllData = true
        mViewModel.mAdapter.loadMoreComplete()
        mViewModel.mAdapter.setEnableLoadMore(false)
        mViewModel.mCurPage = 1
        initData()
    }

    private fun initData() {
        // The observer runs once per emission. Only then are the spinner, the search guard and
        // load-more released.
        mViewModel.getPointPromotionRedeemedMembers(mPromotionId!!).observe(this) {
            refresh_layout.isRefreshing = false
            isSearch = true
            mViewModel.mAdapter.setEnableLoadMore(true)
        }
    }
    //endregion


    //region Companion Object
    companion object {
        fun startInstance(
                promotionId: String
        ) {
            // This starts from a non-Activity context, so FLAG_ACTIVITY_NEW_TASK is needed for
            // startActivity to succeed.
            val context = CommUtils.getContext()
            val intent = Intent(context, PointOneForOneActivity::class.java)
            intent.putExtra("promotionId", promotionId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    //endregion
}
