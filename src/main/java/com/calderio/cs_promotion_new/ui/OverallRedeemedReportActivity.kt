/*
 * Shows a paged, searchable list of promotion redemption report rows, filtered by a status chosen
 * from a list and by an optional start and end date, with pull-to-refresh and load-more. Every
 * search, filter change or refresh resets the view model's page to 1 and requests the first page.
 * The view model answers through one LiveData for first pages and another for appended pages. Both
 * observers write into the view model's mDatas list, which the adapter shows directly, and then
 * renumber every row. The search text, status and dates are kept in the view model, so the
 * callbacks here only update them and then start a reload.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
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
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.OverallRedeemedReportAdapter
import com.calderio.cs_promotion_new.bean.response.OverallRedeemedReportListBean
import com.calderio.cs_promotion_new.mvp.viewmodel.OverallRedeemedReportViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_overall_redeemed_report.*

import java.util.concurrent.TimeUnit

/**
 * 促销活动，总体兑换报告页面
 */
class OverallRedeemedReportActivity : BaseActivity<OverallRedeemedReportViewModel>() {

    /**
     * Stops repeated Enter presses from starting overlapping searches. It is set before a
     * key-triggered search and cleared when either LiveData delivers or when the search text is
     * empty.
     */
    var isSearching: Boolean = false

    companion object {
        /**
         * Starts the screen from the application context rather than from an Activity, which is
         * why the new-task flag is added.
         */
        fun startInstance() {
            val context: Context = CommUtils.getContext()
            context.startActivity(Intent(context, OverallRedeemedReportActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so it is called
        // here, next to the layout id, instead of later.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        return R.layout.activity_overall_redeemed_report
    }

    /**
     * initView must run first, because initListener reaches the adapter through mAdapter?. and
     * would silently attach nothing if the adapter were still null.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // Handles pages after the first. For example, a page of 10 rows arriving after 20 shown
        // rows gives 30 rows numbered 1 to 30. A null or empty page ends load-more for good.
        mViewModel.mLoadOverallRedeemedLiveData.observe(this, Observer { list ->
            isSearching = false
            if (null != list && list.size > 0) {
                mViewModel.mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(list)
                addIndexToList(mViewModel.mDatas)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                mViewModel.mAdapter?.loadMoreEnd()
            }
        })

        // Handles first pages. It replaces the list, stops the refresh spinner and turns load-more
        // back on after doRefresh switched it off.
        mViewModel.mOverallRedeemedLiveData.observe(this, Observer { list ->
            isSearching = false
            refresh_layout_overall_redeemed_report.isRefreshing = false
            if (null != list && list.size > 0) {
                //有数据，内容显示
                empty_view.setErrorType(4)
                mViewModel.mAdapter?.setEnableLoadMore(true)
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(list)
                addIndexToList(mViewModel.mDatas)
                mViewModel.mAdapter?.notifyDataSetChanged()
            } else {
                empty_view.setErrorType(3)
                // Clearing here keeps rows from an earlier query from staying on screen when a new
                // filter or search returns nothing.
                mViewModel.mDatas.clear()
                mViewModel.mAdapter?.notifyDataSetChanged()
            }
        })


    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    private fun initView() {
        recycler_view_overall_redeemed_report.layoutManager = LinearLayoutManager(mContext)
        // The adapter wraps the view model's own mDatas list, so the observers change that list in
        // place and call notifyDataSetChanged instead of passing a new list.
        mViewModel.mAdapter = OverallRedeemedReportAdapter(mViewModel.mDatas)
        recycler_view_overall_redeemed_report.adapter = mViewModel.mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        //itemView 子控件点击
        mViewModel.mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val id: Int = view.id
            // The position indexes mDatas directly, because the adapter displays that same list.
            val itemData: OverallRedeemedReportListBean = mViewModel.mDatas.get(position)
            if (id == R.id.tv_item_overall_redeemed_report_promotion_title) {
                // 跳转到促销活动详情
                PromotionPostActivity.startInstance(itemData.id, 2)
            } else if (id == R.id.ll_item_overall_redeem_report_quantities) {
                // 跳转到总体兑换报告 one for one 页面
                OneForOneActivity.startInstance(itemData.id)
            }
        }

        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                }

        mViewModel.mAdapter?.setOnLoadMoreListener({
            // The page number goes up before the request, and the load-more observer appends
            // whatever that page returns.
            mViewModel.mCurPage = mViewModel.mCurPage + 1
            mViewModel.loadOverallRedeemedReportList()
        }, recycler_view_overall_redeemed_report)
        //刷新页面
        refresh_layout_overall_redeemed_report.setOnRefreshListener {
            doRefresh()
        }
        // throttleFirst passes the first click and drops the others within one second, so a double
        // tap opens only one picker.
        RxView.clicks(ll_overall_redeemed_status).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    showStatusPicker()
                }

        RxView.clicks(ll_overall_redeemed_date).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    showStartEndDatePicker()
                }

        //监听输入框输入值，保存
        et_overall_redeemed_report_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Stores the trimmed text, so text made only of spaces is saved as an empty string
                // and doSearch rejects it.
                mViewModel.mSearchStr = if (s?.length == 0) "" else s?.toString()?.trim()!!
            }

        })

        // Enter is checked without looking at the key action, so a press can arrive here more than
        // once. isSearching lets only the first one through until a result comes back.
        et_overall_redeemed_report_search.setOnKeyListener(View.OnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_ENTER) {
                if (!isSearching) {
                    isSearching = true
                    doSearch()
                }
            }
            // Returning false leaves the key event unconsumed, so the text field still handles it.
            return@OnKeyListener false
        })

        // This path does not check or set isSearching. Only the one-second throttle limits it.
        RxView.clicks(iv_overall_redeemed_report_search).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    doSearch()
                }
    }

    private fun initData() {
        empty_view.setErrorType(2)
        mViewModel.getOverallRedeemedReportList()
    }

    private fun doSearch() {
        KeyboardUtils.hideSoftkeyboard(mActivity)
        // An empty search is refused with a toast instead of reloading, so clearing the box does
        // not reload the list on its own.
        if (TextUtils.isEmpty(mViewModel.mSearchStr)) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_input_search_content))
            isSearching = false
        } else {
            // Scrolls to the top and shows the spinner before the first-page request, whose
            // observer later hides it.
            recycler_view_overall_redeemed_report.scrollToPosition(0)
            refresh_layout_overall_redeemed_report.setRefreshing(true)
            doRefresh()

        }
    }

    private fun doRefresh() {
        mViewModel.mCurPage = 1
        // Load-more stays off while a first page is loading. The observer turns it back on only
        // for a non-empty result, so an empty result leaves it off.
        mViewModel.mAdapter?.setEnableLoadMore(false)
        mViewModel.getOverallRedeemedReportList()
    }

    fun showStatusPicker() {
        // The picker opens on the index of the current status, or on index 0 when no status has
        // been chosen yet.
        var mStatusPosition: Int = if (!TextUtils.isEmpty(mViewModel.mStatus)) mViewModel.mStatusList.indexOf(mViewModel.mStatus) else 0
        val pickerView: OptionsPickerView<String> = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
            //获取选中的状态
            mViewModel.mStatus = mViewModel.mStatusList.get(options1)
            mViewModel.mStatusPosition = options1
            //设置选中的状态
            tv_overall_redeemed_status.text = mViewModel.mStatus

            recycler_view_overall_redeemed_report.scrollToPosition(0)
            refresh_layout_overall_redeemed_report.setRefreshing(true)
            doRefresh()
        })
                .setOutSideCancelable(true)
                .setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(mStatusPosition)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .build<String>()
        pickerView.setPicker(mViewModel.mStatusList, null, null)
        pickerView.show()
    }

    private fun showStartEndDatePicker() {
        // Stored dates are converted back to timestamps with the yyyy-MM-dd pattern so the popup
        // opens on them. A missing date is passed as 0.
        val selectedStartTime: Long = if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate)) DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd") else 0
        val selectedEndTime: Long = if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate)) DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd") else 0
        XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(mActivity, selectedStartTime, selectedEndTime,
                        0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The stored form must parse back with the yyyy-MM-dd pattern used when
                        // the popup is opened again, while the label uses a separate display
                        // format.
                        mViewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        mViewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())

                        tv_overall_redeemed_report_date.text = (DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-"
                                + DateAndTimeUtil.stampToDate4(endTimeMilles.toString()))
                        recycler_view_overall_redeemed_report.scrollToPosition(0)
                        refresh_layout_overall_redeemed_report.setRefreshing(true)
                        doRefresh()
                    }

                    override fun onResetClick() {
                        // Nulling both dates makes the next popup open with 0 for both the start
                        // and the end.
                        mViewModel.mSelectedStartDate = null
                        mViewModel.mSelectedEndDate = null

                        tv_overall_redeemed_report_date.text = "Start Date - End Date"

                        recycler_view_overall_redeemed_report.scrollToPosition(0)
                        refresh_layout_overall_redeemed_report.setRefreshing(true)
                        doRefresh()
                    }
                }))
                .show()
    }

    //1,2,3,4循环追加
    private fun addIndexToList(datas: ArrayList<OverallRedeemedReportListBean>?) {
        if (null != datas && datas.size > 0) {
            for (i in datas.indices) {
                // Numbers rows from 1 across the whole list on every call, so the numbering stays
                // continuous after appends. For example, three rows get "1", "2" and "3".
                datas[i].index = (i + 1).toString()
            }
        }
    }
}
