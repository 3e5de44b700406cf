/*
 * Shows a paged transaction report with filters for payout date range, status and search text, all
 * kept on the view model. Launch extras can preset the date range and status before the first
 * load. Each filter change, pull-to-refresh or valid search goes through doRefresh, which resets
 * to page 1 and disables load-more until the first-page observer turns it back on. Load-more bumps
 * the page and appends rows, and after every update the rows are renumbered from 1.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.TransactionReportAdapter
import com.calderio.cs_promotion_new.bean.response.TransactionReportListBean
import com.calderio.cs_promotion_new.mvp.viewmodel.TransactionReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_transaction_report.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 交易报告
 */
class TransactionReportActivity : BaseActivity<TransactionReportViewModel>() {

    /**
     * Set when the Enter key starts a search and cleared only when first-page data arrives or the
     * search text is empty, so repeated key events cannot queue overlapping searches.
     */
    var isSearching = false

    companion object {
        /**
         * Starts from the application context rather than an Activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is required.
         */
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, TransactionReportActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Dates are read back with the yyyy-MM-dd pattern, and statusPosition is an index into
         * viewModel.mStatusList.
         */
        fun startInstance(startDate: String, endDate: String, statusPosition: Int) {
            val context = CommUtils.getContext()
            val intent = Intent(context, TransactionReportActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("start_date", startDate)
            intent.putExtra("end_date", endDate)
            intent.putExtra("status_position", statusPosition)
            context.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // Dates are null when launched through the no-argument startInstance, and then the date
        // label keeps its default text.
        viewModel.mSelectedStartDate = intent?.getStringExtra("start_date")
        viewModel.mSelectedEndDate = intent?.getStringExtra("end_date")
        // Missing extra yields 0, and position 0 leaves mStatus and the status label untouched.
        viewModel.mStatusPosition = intent!!.getIntExtra("status_position", 0)

        if (!TextUtils.isEmpty(viewModel.mSelectedStartDate) && !TextUtils.isEmpty(viewModel.mSelectedEndDate)) {
            // Parses both yyyy-MM-dd strings into timestamps and reformats them with stampToDate4
            // for the label, joined by "-".
            val startTimeStamp = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
            val endTimeStamp = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
            tv_transaction_report_payout_date.text = DateAndTimeUtil.stampToDate4(startTimeStamp.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeStamp.toString())
        }
        if (viewModel.mStatusPosition != 0) {
            // The position must be a valid index into mStatusList, or this lookup throws.
            viewModel.mStatus = viewModel.mStatusList[viewModel.mStatusPosition]
            tv_transaction_report_status.text = viewModel.mStatus
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature throws if called after content has been added, so the title and
        // fullscreen setup happen as a side effect of supplying the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_transaction_report
    }

    /**
     * Order matters: initView creates the adapter, initListener attaches to it through mAdapter?.,
     * which would silently skip if it were still null, and only then is data requested.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // Handles a first-page result, whether from the initial load, a refresh, a filter change
        // or a search.
        viewModel.mTransactionReportLiveData.observe(this, Observer {
            refresh_layout_transaction_report.isRefreshing = false
            this.isSearching = false
            tv_transaction_report_outstanding_payment.text = "$" + it.unpaid_total

            val list = it.data
            // A non-empty page replaces mDatas entirely and re-enables load-more, which doRefresh
            // disabled.
            if (list != null && list.size > 0) {
                empty_view.setErrorType(4)
                viewModel.mAdapter?.setEnableLoadMore(true)
                viewModel.mDatas.clear()
                viewModel.mDatas.addAll(it.data)
                addIndexToList(viewModel.mDatas)
                viewModel.mAdapter?.notifyDataSetChanged()
            } else {
                empty_view.setErrorType(3)
                // An empty result still clears the list so rows from the previous filter do not
                // linger.
                viewModel.mDatas.clear()
                viewModel.mAdapter?.notifyDataSetChanged()
            }
        })

        // Handles load-more pages. mCurPage was already incremented before the request, and a null
        // or empty page ends paging.
        viewModel.mLoadTransactionReportLiveData.observe(this, Observer {
            if (it != null && it.size > 0) {
                viewModel.mAdapter?.loadMoreComplete()
                viewModel.mDatas.addAll(it)
                // Renumbers the whole list, so 20 existing rows plus 20 appended rows are labelled
                // 1 to 40.
                addIndexToList(viewModel.mDatas)
                viewModel.mAdapter?.notifyDataSetChanged()
            } else {
                viewModel.mAdapter?.loadMoreEnd()
            }
        })
    }

    private fun initView() {
        recycler_view_transaction_report.layoutManager = LinearLayoutManager(context)
        // The adapter is given the mDatas list itself, so the observers mutate mDatas and then
        // call notifyDataSetChanged rather than handing over a new list.
        viewModel.mAdapter = TransactionReportAdapter(viewModel.mDatas)
        recycler_view_transaction_report.adapter = viewModel.mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Only a tap on the promotion title reacts, opening PromotionPostActivity with that row's
        // promotion_id and 2.
        viewModel.mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = viewModel.mDatas[position]
            when (view.id) {
                R.id.tv_item_transaction_report_promotion_title -> {
                    PromotionPostActivity.startInstance(bean.promotion_id, 2)
                }
            }
        }

        // throttleFirst keeps the first click and drops further clicks within one second.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        viewModel.mAdapter?.setOnLoadMoreListener({
            // The page is advanced before the request, so loadTransactionReportList fetches the
            // next page.
            viewModel.mCurPage++
            viewModel.loadTransactionReportList()
        }, recycler_view_transaction_report)
        refresh_layout_transaction_report.setOnRefreshListener {
            doRefresh()
        }
        RxView.clicks(ll_transaction_report_payout_date).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showStartEndDatePicker()
        }
        RxView.clicks(ll_transaction_report_status).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showStatusPicker()
        }
        et_transaction_report_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps mSearchStr in sync on every keystroke. Trimming turns spaces-only input into
            // "", which doSearch rejects.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isEmpty()) {
                    viewModel.mSearchStr = ""
                } else {
                    viewModel.mSearchStr = s.toString().trim()
                }
            }
        })
        // Key listeners see both key-down and key-up for Enter; the isSearching guard makes only
        // the first start a search. Returning false leaves the event unconsumed.
        et_transaction_report_search.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && !isSearching) {
                isSearching = true
                doSearch()
            }
            false
        }
        // The button path does not touch isSearching and relies on the one-second throttle
        // instead.
        RxView.clicks(iv_transaction_report_search).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            doSearch()
        }
    }

    /**
     * 平台结算日期选择
     */
    private fun showStartEndDatePicker() {
        // Zero is passed to the popup when no date has been chosen yet.
        var startTimeMilles = 0L
        var endTimeMilles = 0L
        if (!CheckUtil.isEmpty(viewModel.mSelectedStartDate)) {//格式必须是yyyy-MM-dd
            startTimeMilles = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
        }
        if (!CheckUtil.isEmpty(viewModel.mSelectedEndDate)) {//格式必须是yyyy-MM-dd
            endTimeMilles = DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
        }
        XPopup.Builder(activity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(
                        activity,
                        startTimeMilles,
                        endTimeMilles,
                        0,
                        object : StartEndDateTimePopup.OnDateTimeCallback {
                            override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                                // Stored with stampToDate2 and parsed on reopen as yyyy-MM-dd, so
                                // the two formats must agree.
                                viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                                viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                                tv_transaction_report_payout_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                                // Scrolls to the top and shows the spinner before reloading, so
                                // the new first page is visible.
                                recycler_view_transaction_report.scrollToPosition(0)
                                refresh_layout_transaction_report.isRefreshing = true
                                doRefresh()
                            }

                            // Reset clears both dates, restores the default label and reloads
                            // without a date filter.
                            override fun onResetClick() {
                                viewModel.mSelectedStartDate = null
                                viewModel.mSelectedEndDate = null
                                tv_transaction_report_payout_date.text = CommUtils.getString(R.string.payout_date)
                                recycler_view_transaction_report.scrollToPosition(0)
                                refresh_layout_transaction_report.isRefreshing = true
                                doRefresh()
                            }
                        }))
                .show()
    }

    fun showStatusPicker() {
        var selectedPosition = 0
        // indexOf finds the current status's position to preselect the wheel; with no status
        // chosen, the first entry is preselected.
        if (!TextUtils.isEmpty(viewModel.mStatus)) {
            selectedPosition = viewModel.mStatusList.indexOf(viewModel.mStatus)
        }

        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            //确定
            viewModel.mStatus = viewModel.mStatusList[options1]
            // The index is stored alongside the text so mStatus and mStatusPosition stay
            // consistent.
            viewModel.mStatusPosition = options1
            tv_transaction_report_status.text = viewModel.mStatus
            recycler_view_transaction_report.scrollToPosition(0)
            refresh_layout_transaction_report.isRefreshing = true
            doRefresh()
        })
                .setOutSideCancelable(true)
                .setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(selectedPosition)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .build<String>()
        // Single-level picker: only mStatusList is supplied, and the second and third levels are
        // null.
        pvOptions.setPicker(viewModel.mStatusList, null, null)
        pvOptions.show()
    }

    private fun doRefresh() {
        // Resetting to page 1 and disabling load-more prevents a scroll-triggered page request
        // from running before the fresh first page replaces the list.
        viewModel.mCurPage = 1
        viewModel.mAdapter?.setEnableLoadMore(false)
        viewModel.getTransactionReportList()
    }

    /**
     * Empty input only shows a toast and clears isSearching so Enter works again; otherwise it
     * reloads page 1 with the current search text.
     */
    private fun doSearch() {
        KeyboardUtils.hideSoftkeyboard(activity)
        if (TextUtils.isEmpty(viewModel.mSearchStr)) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_input_search_content))
            isSearching = false
        } else {
            refresh_layout_transaction_report.isRefreshing = true
            recycler_view_transaction_report.scrollToPosition(0)
            doRefresh()
        }
    }

    private fun initData() {
        // The first request does not go through doRefresh, so it keeps the view model's current
        // mCurPage and leaves load-more as it is.
        empty_view.setErrorType(2)
        viewModel.getTransactionReportList()
    }

    /**
     * 给列表添加第几位的参数
     */
    private fun addIndexToList(datas: ArrayList<TransactionReportListBean>?) {
        // Writes 1-based position strings into each row, so three rows get "1", "2", "3".
        if (datas != null && datas.size > 0) {
            val size = datas.size
            for (i in 0 until size) {
                datas[i].indexStr = (i + 1).toString()
            }
        }
    }

    /**
     * Connectivity changes are ignored on this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
