/*
 * Lists promotion redemptions for one member promotion page by page, filtered by a date range and
 * a keyword that are kept on the view model. Each reload goes through onRefresh, which resets the
 * page to 1 and marks the data for clearing before initData asks the view model for the list.
 * Load-more instead raises the page and keeps existing rows. The observer on the returned data
 * stops the spinner, turns load-more back on and releases the isSearch guard, which showError also
 * releases. getIntentData seeds the id and dates from the intent, and initViews attaches the
 * adapter, makes the first request and wires the listeners.
 */
package com.calderio.cs_promotion_new.ui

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
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionRedeemListViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_promotion_redeem_list.*
import java.util.concurrent.TimeUnit

/**
 * Also serves as the swipe-refresh listener, so pulling down and every reload made in code share
 * onRefresh.
 */
class PromotionRedeemListActivity : BaseActivity<PromotionRedeemListViewModel>(),
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds an empty string when the activity is started through the date-only startInstance
     * overload; initData passes it on unchanged.
     */
    private var member_promotion_id: String? = null
    /**
     * True while no search request is pending. A search sets it false, and the data observer or
     * showError sets it back to true, so Enter or the search icon cannot start a second search
     * before the first one answers.
     */
    private var isSearch = true//搜索未完成不访问

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst keeps the first click and drops any further clicks within one second.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }

        // Load-more stays off until the first response arrives, because the observer in initData
        // is what turns it on.
        mViewModel.mAdapter.setEnableLoadMore(false)
        mViewModel.mAdapter.setPreLoadNumber(4)
        // Loads the next page, for example page 1 becomes 2; isNeedCleanAllData is false so the
        // view model is told to keep the rows already loaded.
        mViewModel.mAdapter.setOnLoadMoreListener({
            mViewModel.isNeedCleanAllData = false
            mViewModel.mCurPage += 1
            initData()
        }, recycler_view)
        refresh_layout.setColorSchemeColors(CommUtils.getColor(R.color.colorPrimary),
                CommUtils.getColor(R.color.colorAccent),
                CommUtils.getColor(R.color.attendance_list_bg))
        refresh_layout.setOnRefreshListener(this)
        // Only taps on the title child view react; that row's promotion_id is opened in
        // PromotionPostActivity with the argument 2.
        mViewModel.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_promotion_title) {
                val bean = mViewModel.mDatas[position]
                PromotionPostActivity.startInstance(bean.promotion_id.toString(), 2)
            }
        }

        // An OnKeyListener receives both the down and the up event for Enter, and the isSearch
        // guard lets only the first one start a search. Returning false leaves the event
        // unconsumed.
        et_search.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) { //EditText键盘监听到回车时隐藏键盘
                KeyboardUtils.hideSoftkeyboard(context)
                if (isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString())
                }
            }
            false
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

        // Clears both dates and the keyword to empty strings, not to today as getIntentData does,
        // then reloads with the spinner showing.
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
    }

    /**
     * 日期选择框 yyyy-MM-dd
     */
    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // These stay zero when the matching date is empty; only non-empty dates are parsed with
        // the yyyy-MM-dd pattern before they reach the popup.
        var startMilles = 0L
        var endMilles = 0L

        if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate)) {
            startMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd")
        }
        if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate)) {
            endMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd")
        }

        val pop = XPopup.Builder(context)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(mActivity, startMilles, endMilles, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    // Stores the picked range on the view model in stampToDate2 form for the
                    // request, shows it in stampToDate4 form, then reloads from page 1.
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        mViewModel.apply {
                            mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        }
                        tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())

                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                    // Resetting in the popup clears only the dates; the keyword is kept.
                    override fun onResetClick() {
                        mViewModel.mSelectedStartDate = ""
                        mViewModel.mSelectedEndDate = ""
                        tv_top_start_end_date.text = CommUtils.getString(R.string.redeemed_date_range)

                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                }))
        pop.show()

    }


    private fun initData() {
        // The !! throws if getIntentData left the id null; startInstance always writes a string
        // for it.
        mViewModel.getPromotionRedeemList(member_promotion_id!!).observe(this,
                Observer {
                    refresh_layout.isRefreshing = false
                    isSearch = true
                    mViewModel.mAdapter.setEnableLoadMore(true)
                })
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mViewModel.mAdapter
    }

    override fun getLayoutId(): Int {
        // Android accepts requestWindowFeature only before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_promotion_redeem_list
    }

    companion object {
        fun startInstance(member_promotion_id: String) {
            startInstance("", "", member_promotion_id)
        }

        fun startInstance(startDate: String, endDate: String) {
            startInstance(startDate, endDate, "")
        }

        /**
         * All three extras are always written, with empty strings for any that the shorter
         * overloads omit, so the !! reads in getIntentData find a value.
         */
        fun startInstance(startDate: String, endDate: String, member_promotion_id: String) {
            val context = CommUtils.getContext()
            val intent = Intent(context, PromotionRedeemListActivity::class.java)
            // NEW_TASK is required when startActivity is called from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("member_promotion_id", member_promotion_id)
            intent.putExtra("start_date", startDate)
            intent.putExtra("end_date", endDate)
            context.startActivity(intent)
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun observeLiveData() {

    }

    /**
     * Also ends the spinner and frees the search guard, so a failed request does not leave the
     * guard closed.
     */
    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(3)
    }

    override fun showLoading() {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showContent() {
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    @SuppressLint("SetTextI18n")
    override fun getIntentData(intent: Intent) {
        member_promotion_id = intent.getStringExtra("member_promotion_id")!!
        mViewModel.mSelectedStartDate = intent.getStringExtra("start_date")!!
        mViewModel.mSelectedEndDate = intent.getStringExtra("end_date")!!


        // An incoming range is shown only if both dates are present. If either is empty, both
        // become today's date, so the first request covers only today.
        if (!TextUtils.isEmpty(mViewModel.mSelectedStartDate) && !TextUtils.isEmpty(mViewModel.mSelectedEndDate)) {
            val startMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd")
            val endMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd")
            tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endMilles.toString())

        } else {
            val startMilles = System.currentTimeMillis()
            val endMilles = System.currentTimeMillis()
            mViewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startMilles.toString())
            mViewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endMilles.toString())
            tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endMilles.toString())

        }

    }

    override fun onRefresh() {
        mViewModel.isNeedCleanAllData = true
        // Closes any pending load-more and keeps load-more off while page 1 reloads; the observer
        // in initData turns it back on.
        mViewModel.mAdapter.loadMoreComplete()
        mViewModel.mAdapter.setEnableLoadMore(false)//设置不可加载更多
        mViewModel.mCurPage = 1
        initData()
    }

    override fun initViews() {
        // The adapter is attached before the first request, and the listeners are wired after it.
        initRV()
        initData()
        initListener()
    }

    /**
     * The keyword is stored on the view model, so later refreshes and load-more pages keep using
     * it until it is reset.
     */
    private fun doSearch(keywords: String) {
        mViewModel.mKeywords = keywords
        refresh_layout.isRefreshing = true
        onRefresh()
    }
}
