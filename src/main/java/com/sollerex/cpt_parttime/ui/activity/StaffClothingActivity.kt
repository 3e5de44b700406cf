/*
 * Shows a paged list of jobs for vest/T-shirt sizing, which can be filtered by search text and by
 * a start/end date range, and opens the sizing screen for the job the user taps. Every filter
 * change goes through refreshList. That method resets the view model's page to 1 and asks it to
 * refresh. Results come back through two LiveData streams: one replaces the whole list and the
 * other appends the next page. The adapter is built on the view model's mDatas list, so the
 * observers change that list and then call notifyDataSetChanged.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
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
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.StaffClothingAdapter
import com.sollerex.cpt_parttime.bean.StaffClothingListData
import com.sollerex.cpt_parttime.mvp.vm.StaffClothingViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_staff_clothing.*

/**
 * 背心/T恤設碼
 */
class StaffClothingActivity : BaseActivity<StaffClothingViewModel>() {

    // Stays null until initView runs, so any mAdapter?. call made before that is silently skipped.
    var mAdapter: StaffClothingAdapter? = null
    // Set just before a search from the search icon or the Enter key, and cleared only when a
    // first-page result reaches the observer. While it is true, further triggers from those two
    // sources send no new request.
    var isSearching: Boolean = false

    /**
     * 搜索
     */
    private fun doSearch() {
        // Shows the spinner here because the refresh listener is not called when the refresh state
        // is set in code.
        refresh_layout.isRefreshing = true
        refreshList()
    }

    private fun initData() {

        mViewModel.getStaffClothingList()
    }

    private fun initListener() {
        // throttleFirst lets through at most one tap per second. The isSearching check then also
        // blocks a second request while the first is still running.
        RxView.clicks(iv_search_icon).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                refresh_layout.isRefreshing = true
                if (!isSearching) { //是否在搜索
                    isSearching = true
                    //点击只触发一次请求
                    doSearch()
                }
            }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field searches at once with an empty string. Any other edit only
                // stores the trimmed text, and the search waits for the icon or the Enter key.
                // This path does not check or set isSearching.
                if (s != null && s.isEmpty()) { //当删完后搜索
                    mViewModel.mSearchStr = ""
                    doSearch()
                } else {
                    mViewModel.mSearchStr = s?.toString()?.trim()
                }
            }
        })
        // The listener ignores the key action, so both the press and the release of Enter match.
        // The isSearching guard keeps that to one request. It returns false, so the key event
        // still passes on to the field.
        et_search.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (!isSearching) { //是否在搜索
                    isSearching = true
                    //点击只触发一次请求
                    doSearch()
                }
            }
            false
        }
        refresh_layout.setOnRefreshListener {
            //下拉刷新
            refreshList()
        }
        // Only registered if initView has already created the adapter. The page number is raised
        // before the load, so the view model requests the next page. For example, after a refresh
        // to page 1, the first scroll to the bottom asks for page 2.
        mAdapter?.setOnLoadMoreListener({
            //上拉加载更多
            mViewModel.mCurPage += 1
            mViewModel.loadStaffClothingList()
        }, recycler_view)
        // The position indexes mDatas directly, which works because the adapter was built on that
        // same list. Only taps on the item's root view open the detail screen.
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            val staffClothingData: StaffClothingListData =
                mViewModel.mDatas[position] as StaffClothingListData
            //跳转到背心/T恤设码详情
            if (view.id == R.id.ll_item_staff_clothing_root) {
                StaffClothingSizeActivity.startInstance(
                    staffClothingData.job_id, staffClothingData.job_date, staffClothingData.job_time
                )
            }
        }
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(ll_date_box).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }
    }

    private fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = StaffClothingAdapter(mViewModel.mDatas)
        recycler_view.adapter = mAdapter
    }

    /**
     * 刷新列表
     */
    private fun refreshList() {
        mViewModel.mCurPage = 1
        mAdapter?.loadMoreComplete()
        mAdapter?.setEnableLoadMore(false)
        mViewModel.refreshStaffClothingList()
    }

    /**
     * 显示起止时间选择
     */
    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // An unset start or end date is passed to the popup as 0. The stored strings are parsed
        // with the "yyyy-MM-dd" pattern, so whatever stampToDate2 stores below must be readable
        // that way when the popup opens again.
        val startMilles: Long = if (!CheckUtil.isEmpty(mViewModel.mStartDateStr)) {
            DateAndTimeUtil.getTimeStamp(mViewModel.mStartDateStr, "yyyy-MM-dd")
        } else {
            0L
        }
        val endMilles: Long = if (!CheckUtil.isEmpty(mViewModel.mEndDateStr)) {
            DateAndTimeUtil.getTimeStamp(mViewModel.mEndDateStr, "yyyy-MM-dd")
        } else {
            0L
        }
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter) //弹出动画
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    mActivity,
                    startMilles,
                    endMilles,
                    0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(
                            startTimeMilles: Long,
                            endTimeMilles: Long
                        ) {
                            // The view model keeps the stampToDate2 form for the request, while
                            // the header shows both ends in the stampToDate4 form, joined by a
                            // hyphen.
                            mViewModel.mStartDateStr =
                                DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            mViewModel.mEndDateStr =
                                DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                            tv_top_date.text =
                                "${
                                    DateAndTimeUtil.stampToDate4(startTimeMilles.toString())
                                }-${
                                    DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                                }"
                            refresh_layout.isRefreshing = true
                            refreshList()
                        }

                        // Reset clears both dates back to null. The next picker then opens with 0
                        // for each end, and the header shows the plain date label again.
                        override fun onResetClick() {
                            mViewModel.mStartDateStr = null
                            mViewModel.mEndDateStr = null
                            tv_top_date.text = CommUtils.getString(R.string.date)
                            refresh_layout.isRefreshing = true
                            refreshList()
                        }
                    }))
            .show()
    }

    override fun getLayoutId(): Int {
        // Android only accepts requestWindowFeature before the content view is set, so this works
        // only if the layout id is read before that happens.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_staff_clothing
    }

    override fun observeLiveData() {

        // A non-empty first page replaces mDatas completely and turns load-more back on. An empty
        // or null result hides the list and shows the empty view. In that case mDatas keeps its
        // old rows and load-more stays off from refreshList.
        mViewModel.mStaffClothingListLiveData.observe(this, Observer {
            refresh_layout.isRefreshing = false
            isSearching = false
            if (it != null && it.size > 0) {
                empty_view.setErrorType(4)
                recycler_view.visibility = View.VISIBLE
                mAdapter?.setEnableLoadMore(true)
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                empty_view.setErrorType(3)
                recycler_view.visibility = View.GONE
            }
        })
        // A non-empty page is appended to the rows already shown. An empty or null page calls
        // loadMoreEnd, which stops further page requests until the next refresh.
        mViewModel.mLoadStaffClothingListLiveData.observe(this, Observer {
            if (it != null && it.size > 0) {
                mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        })
    }

    override fun initViews() {
        // initView must run before initListener, because the load-more and item-click listeners
        // are attached through mAdapter, which is only created in initView.
        initView()
        initData()
        initListener()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
    }

    companion object {
        @JvmStatic
        fun startInstance() {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context from CommUtils
            // is not an activity.
            CommUtils.getContext().apply {
                startActivity(
                    Intent(
                        this, StaffClothingActivity::class.java
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
