/*
 * Shows a paged list of overall redeemed point reports, filtered by a status, a date range and a
 * search string that all live in the view model. Pull-to-refresh, search, status and date changes
 * all go through doRefresh, which resets mCurPage to 1 and asks the view model for the first page.
 * That result arrives on mOverallRedeemedLiveData and replaces mDatas. Load-more raises mCurPage,
 * and its result arrives on mLoadOverallRedeemedLiveData and is appended. Both observers renumber
 * every row and clear isSearching. The adapter is built on the view model's own mDatas list, so
 * the code changes that list in place and then notifies the adapter.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.point.PointOverallRedeemedReportAdapter
import com.calderio.cs_promotion_new.bean.response.PointOverallRedeemedReportListBean
import com.calderio.cs_promotion_new.mvp.viewmodel.PointOverallRedeemedReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_overall_redeemed_report.*
import java.util.concurrent.TimeUnit

class PointOverallRedeemedReportActivity :
    BaseActivity<PointOverallRedeemedReportViewModel>() {
    /**
     * Only the Enter-key path checks this flag. Enter sets it, and it is cleared by either
     * observer or by doSearch when the search text is empty.
     */
    var isSearching = false

    override fun getLayoutId(): Int {
        // Full screen without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_point_overall_redeemed_report
    }

    override fun initViews() {
        // Order matters: initView creates mAdapter, and initListener registers its listeners
        // through mAdapter?. calls, which do nothing while the adapter is null. Only then does
        // initData start the first load.
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        mViewModel.mLoadOverallRedeemedLiveData.observe(this) {
            isSearching = false
            // A null or empty page counts as the end of the data. loadMoreEnd stops further
            // load-more calls, and mCurPage keeps the value it was raised to.
            if (it != null && it.size > 0) {
                mViewModel.mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(it)
                // The whole list is renumbered, not just the new rows. Appending 20 rows to 20
                // gives indices "1" to "40".
                addIndexToList(mViewModel.mDatas)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                mViewModel.mAdapter?.loadMoreEnd()
            }
        }

        // This is the result for page one after a refresh or a filter change, so it replaces the
        // rows instead of appending them.
        mViewModel.mOverallRedeemedLiveData.observe(this) {
            isSearching = false
            refresh_layout_overall_redeemed_report.isRefreshing = false
            if (it != null && it.size > 0) {
                empty_view.setErrorType(4)
                // Turns load-more back on after doRefresh turned it off.
                mViewModel.mAdapter?.setEnableLoadMore(true)
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(it)
                addIndexToList(mViewModel.mDatas)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                empty_view.setErrorType(3)
                // Clears the old rows so that an empty result for a new filter does not leave the
                // previous query's rows on screen.
                mViewModel.mDatas.clear()
                mViewModel.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initData() {
        empty_view.setErrorType(2)
        mViewModel.getOverallRedeemedReportList()
    }

    private fun initView() {
        recycler_view_overall_redeemed_report.layoutManager =
            LinearLayoutManager(mContext)
        // The adapter is given the mDatas list itself. The observers only clear and add to that
        // list and never assign a new one, so the adapter sees every change after
        // notifyDataSetChanged.
        mViewModel.mAdapter = PointOverallRedeemedReportAdapter(mViewModel.mDatas)
        recycler_view_overall_redeemed_report.adapter = mViewModel.mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        mViewModel.mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val rewardOrConversionBean = mViewModel.mDatas[position]
            when (view.id) {
                R.id.tv_item_overall_redeemed_report_promotion_title -> {
                    PointPromotionPostActivity.startInstance(rewardOrConversionBean.id, 2)
                }
                R.id.ll_item_overall_redeem_report_quantities -> {
                    PointOneForOneActivity.startInstance(rewardOrConversionBean.id)
                }
            }
        }

        // throttleFirst ignores repeated taps within one second of the first one.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { finish() }

        mViewModel.mAdapter?.setOnLoadMoreListener({
            // The page is raised before the request, so the view model reads the next page number.
            mViewModel.mCurPage++
            mViewModel.loadOverallRedeemedReportList()
        }, recycler_view_overall_redeemed_report)

        refresh_layout_overall_redeemed_report.setOnRefreshListener { doRefresh() }

        RxView.clicks(ll_overall_redeemed_status)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { showStatusPicker() }

        RxView.clicks(ll_overall_redeemed_date)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { showStartEndDatePicker() }

        et_overall_redeemed_report_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text is trimmed, so text made only of spaces becomes empty and
                // doSearch rejects it.
                if (s?.length == 0) {
                    mViewModel.mSearchStr = ""
                } else {
                    mViewModel.mSearchStr = s?.toString()?.trim()!!
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })

        // Returns false, so the key event is not consumed. The isSearching check keeps a second
        // Enter event from starting another search while one is still running.
        et_overall_redeemed_report_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!isSearching) {
                    isSearching = true
                    doSearch()
                }
            }
            false
        }

        RxView.clicks(iv_overall_redeemed_report_search)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { doSearch() }
    }

    private fun doRefresh() {
        mViewModel.mCurPage = 1
        // Load-more stays off until a non-empty first page comes back, so the list cannot ask for
        // the next page of the old query during a refresh.
        mViewModel.mAdapter?.setEnableLoadMore(false)
        mViewModel.getOverallRedeemedReportList()
    }

    private fun doSearch() {
        KeyboardUtils.hideSoftkeyboard(mActivity)
        // With no search text there is no request and no observer callback. isSearching is
        // therefore cleared here so that Enter works again.
        if (TextUtils.isEmpty(mViewModel.mSearchStr)) {
            isSearching = false
            ToastUtils.makeText(
                CommUtils.getContext(),
                CommUtils.getString(R.string.please_input_search_content)
            )
        } else {
            // Jumps to the top and shows the spinner. The mOverallRedeemedLiveData observer hides
            // the spinner when the result arrives.
            recycler_view_overall_redeemed_report.scrollToPosition(0)
            refresh_layout_overall_redeemed_report.isRefreshing = true
            doRefresh()
        }
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    /**
     * The index is a 1-based string that matches each row's position in the list.
     */
    private fun addIndexToList(datas: ArrayList<PointOverallRedeemedReportListBean>?) {
        if (datas != null && datas.isNotEmpty()) {
            for (i in 0 until datas.size) {
                datas[i].index = (i + 1).toString()
            }
        }
    }

    private fun showStartEndDatePicker() {
        // 0 is passed to the popup for any end of the range that has not been chosen, for example
        // after a reset.
        var startTimeMilles: Long = 0L
        var endTimeMilles: Long = 0L
        if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate)) {
            // Stored dates are yyyy-MM-dd strings and are turned back into millisecond timestamps
            // to set the popup's start values.
            startTimeMilles = DateAndTimeUtil.getTimeStamp(
                mViewModel.mSelectedStartDate,
                "yyyy-MM-dd"
            )
        }
        if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate)) {
            endTimeMilles = DateAndTimeUtil.getTimeStamp(
                mViewModel.mSelectedEndDate,
                "yyyy-MM-dd"
            )
        }
        val startEndDateTimePopupWindow =
            StartEndDateTimePopup(mActivity,
                startTimeMilles,
                endTimeMilles,
                0,
                object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The picked range is saved in one format for the view model and shown in
                        // the label in another.
                        mViewModel.mSelectedStartDate =
                            DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        mViewModel.mSelectedEndDate =
                            DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        tv_overall_redeemed_report_date.text =
                            DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" +
                                    DateAndTimeUtil.stampToDate4(
                                        endTimeMilles.toString()
                                    )
                        recycler_view_overall_redeemed_report.scrollToPosition(0)
                        refresh_layout_overall_redeemed_report.isRefreshing = true
                        doRefresh()
                    }

                    override fun onResetClick() {
                        // Clearing both dates means the next popup opens with 0 for both ends and
                        // the label shows its default text.
                        mViewModel.mSelectedStartDate = null
                        mViewModel.mSelectedEndDate = null
                        tv_overall_redeemed_report_date.text = "Start Date - End Date"
                        recycler_view_overall_redeemed_report.scrollToPosition(0)
                        refresh_layout_overall_redeemed_report.isRefreshing = true
                        doRefresh()
                    }
                })
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(startEndDateTimePopupWindow)
            .show()
    }


    companion object {
        fun startInstance() {
            val context = CommUtils.getContext()
            val intent = Intent(context, PointOverallRedeemedReportActivity::class.java)
            // The context comes from CommUtils instead of a calling Activity, and Android requires
            // FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    fun showStatusPicker() {
        // If mStatus is not found in mStatusList, indexOf gives -1. When no status has been chosen
        // yet, the first entry is preselected.
        var selectedIndex = if (!TextUtils.isEmpty(mViewModel.mStatus)) {
            mViewModel.mStatusList.indexOf(mViewModel.mStatus)
        } else {
            0
        }

        val statusPicker: OptionsPickerView<String> =
            OptionsPickerBuilder(mActivity,
                { options1, _, _, _ ->
                    mViewModel.mStatus = mViewModel.mStatusList[options1]
                    // The position is kept next to the status text so the choice can be found
                    // again by index.
                    mViewModel.mStatusPosition = options1
                    tv_overall_redeemed_status.text = mViewModel.mStatus
                    recycler_view_overall_redeemed_report.scrollToPosition(0)
                    refresh_layout_overall_redeemed_report.isRefreshing = true
                    doRefresh()
                })
                .setOutSideCancelable(true)
                .setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(selectedIndex)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .build()
        // A single column, with null for the second and third levels, which the picker leaves
        // unused.
        statusPicker.setPicker(mViewModel.mStatusList, null, null)
        statusPicker.show()
    }
}
