/*
 * Shows a filterable, paged list of full-time job interviews and lets the user act on each one:
 * change its status, reject it with a reason, add a remark, reschedule it or open the candidate's
 * resume. The list, page number, filters and adapter all live in FullTimeInterviewViewModel, so
 * this activity mostly turns taps into view model fields and then calls onRefresh or
 * onLoadMoreRequested. Both paths run initData, and every reply comes back through showData2RV.
 * That method reads isNeedCleanAllData to choose between replacing the list and appending to it.
 * The isSearch flag stops a second keyword search from starting until the current request has
 * answered.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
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
import com.android.basiclib.uitls.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_cptserver.widget.RemarksDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.InterviewAdapter
import com.sollerex.cpt_fulltime.bean.InterviewReuslt
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeInterviewViewModel
import com.sollerex.cpt_fulltime.widet.InterviewNotificationPopup
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_full_time_interview.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Acts as its own pull-to-refresh listener and its own load-more listener, so both gestures go
 * straight into onRefresh and onLoadMoreRequested.
 */
class FullTimeInterviewActivity : BaseActivity<FullTimeInterviewViewModel>(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 给EditText设置一个标记变量，判断是否开始搜索
     */
    private var isSearch = true

    companion object{
        /**
         * Starts from the application context rather than an activity, which is why
         * FLAG_ACTIVITY_NEW_TASK is added; without it, Android refuses to start an activity from a
         * non-activity context.
         */
        fun startInstance(){
            val mContext = CommUtils.getContext()
            val intent = Intent(mContext, FullTimeInterviewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }
    }

    /**
     * requestWindowFeature throws if content has already been added, so these window changes are
     * made here, ahead of handing back the layout id.
     */
    override fun getLayoutId(): Int {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //隐藏状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_full_time_interview
    }

    /**
     * Only fetches when the view model's list is empty, so a view model that still holds data
     * shows it again without a new request.
     */
    override fun initViews() {
        initRV()
        if (CheckUtil.isEmpty(viewModel.mDatas)){
            initData()
        }
        initListener()
    }

    override fun observeLiveData() {
    }

    /**
     * Ends the refresh spinner and sets isSearch back to true, so a failed request does not leave
     * search blocked; the message is shown in the empty view with error type 1.
     */
    override fun showError(e: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(e)
    }

    override fun showLoading() {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showContent() {
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    /**
     * Load-more works in append mode: clearing isNeedCleanAllData makes showData2RV add the next
     * page after the current items instead of replacing them.
     */
    override fun onLoadMoreRequested() {
        viewModel.isNeedCleanAllData = false
        viewModel.mCurPage += 1
        initData()
    }

    /**
     * When the network returns, the list is reloaded from page 1 and the spinner is shown by hand,
     * because onRefresh does not show it.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
        if (isConnected){
            //重新加载数据
            refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    /**
     * Resets to page 1 in replace mode and turns load-more off while this request runs, so a
     * scroll cannot ask for page 2 before page 1 has arrived; showData2RV turns load-more back on.
     */
    override fun onRefresh() {
        viewModel.isNeedCleanAllData = true
        viewModel.mInterviewAdapter.loadMoreComplete()
        viewModel.mInterviewAdapter.setEnableLoadMore(false)
        viewModel.mCurPage = 1
        initData()
    }

    /**
     * 执行查询
     */
    private fun doSearch(searchContent: String) {
        // The keyword goes into the view model before the refresh, so the page 1 request carries
        // it.
        viewModel.mSelectedKeyword = searchContent
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    private fun initData() {
        // Each call observes the LiveData that getInterviewList returns, and every result goes to
        // showData2RV.
        viewModel.getInterviewList().observe(this, Observer {
            showData2RV(it)
        })
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst lets one click through per second and drops the rest, which stops double
        // taps from opening a dialog twice or finishing twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe{
            finish()
        }

        // Load-more starts disabled and is first enabled in showData2RV; it asks for the next page
        // when 6 items remain below the visible area.
        viewModel.mInterviewAdapter.setEnableLoadMore(false)
        viewModel.mInterviewAdapter.setPreLoadNumber(6)
        viewModel.mInterviewAdapter.setOnLoadMoreListener(this, recycler_view)

        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout.setOnRefreshListener(this)

        RxView.clicks(ll_date_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showStartEndDatePicker()
        }

        RxView.clicks(fl_position_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // If the job list is already cached, its titles are shown in a bottom popup; if not,
            // it is fetched first and the view model's own picker is used. Both routes end in
            // showPositionJob with the chosen index.
            if (!CheckUtil.isEmpty(viewModel.mAllFullTimeJobs)) {
                //选择职位
                val list = viewModel.mAllFullTimeJobs?.map { it.title }
                XPopup.Builder(mActivity)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .asCustom(
                        BottomSinglePopupView(
                            mActivity,
                            ArrayList(list),
                            BottomSinglePopupView.OnBottomSingleClickListener { content, position ->
                                //选择某个职位后触发筛选
                                showPositionJob(position)
                            })
                    )
                    .show()

            } else {
                viewModel.getAllFullTimeJobs().observe(this, Observer {
                    viewModel.showPositionPicker(mActivity).observe(this, Observer {
                        showPositionJob(it)
                    })
                })
            }

        }
        // The picked status text becomes the header label, and the list reloads from page 1.
        RxView.clicks(fl_status_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            viewModel.showStatusPicker(mActivity).observe(this, Observer {
                tv_top_status.text = it
                refresh_layout.isRefreshing = true
                onRefresh()
            })
        }
        //重置按钮
        RxView.clicks(tv_title_reset).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Clears all four filters, both the view model fields and their header labels, then
            // makes a single refresh, so the reload happens once rather than once for each filter.
            refresh_layout.isRefreshing = true
            viewModel.mSelectedStartDate = null
            viewModel.mSelectedEndDate = null
            tv_top_date.text = CommUtils.getString(R.string.date)
            viewModel.mSelectedPositionJobId = null
            tv_top_position.text = CommUtils.getString(R.string.position)
            viewModel.mSelectedStatus = null
            tv_top_status.text = CommUtils.getString(R.string.status)
            viewModel.mSelectedKeyword = null
            et_search.setText("")
            onRefresh()
        }

        //搜索框按键监听
        et_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) { //判断是否是“enter”键
                KeyboardUtils.hideSoftkeyboard(mActivity)
                // isSearch is cleared here and set back only by showData2RV or showError, so
                // pressing Enter again while a query is pending does not start a second search.
                if(isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString())
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it as
            // usual.
            false
        }

        iv_search_icon.setOnClickListener {
            if(isSearch) {
                isSearch = false
                doSearch(et_search.text.toString())
            }
        }

        viewModel.mInterviewAdapter.setOnItemClickListener(object : InterviewAdapter.OnItemClickListener{
            override fun onActionClick(
                itemBean: InterviewReuslt.InterviewBean,
                content: String,
                itemPosition: Int
            ) {
                // The action is chosen by comparing the button label with localized strings. "Not
                // selected" needs a reason dialog first, and "re-arrange" opens the scheduling
                // popup. Any other label is sent straight to the server as the new status.
                if (content == CommUtils.getString(R.string.not_selected)) {
                    //点击了不录取，需要弹出窗口填写回复，然后调用录取不录取接口
                    showRejectDialog(itemBean.id.toString(), itemPosition)
                }else if (content == CommUtils.getString(R.string.re_arrange)) {
                    //重新安排
                    showInterviewDialog(itemBean.id)
                }
                else {
                    // The row is changed only after the server confirms; the status is sent with
                    // an empty reason.
                    viewModel.changeInterviewStatus(itemBean.id.toString(), content, "")
                        .observe(this@FullTimeInterviewActivity, Observer {
                            if (it == true) {
                                // The local bean is updated and only that row is notified, with a
                                // payload, so the list does not reload.
                                viewModel.mDatas[itemPosition].status = content
                                viewModel.mInterviewAdapter.notifyItemChanged(itemPosition, "abc")
                            }
                        })
                }
            }

            override fun onRemarkClick(itemBean: InterviewReuslt.InterviewBean, itemPosition: Int) {
                showRemarkDialog(itemBean, itemPosition)
            }

            override fun onResumeClick(itemBean: InterviewReuslt.InterviewBean) {
                ResumeInfoActivity.startInstance(
                    BaseApplication.cur_department_id.toString(),
                    itemBean.resumes_id, itemBean.job_id, itemBean.member_id
                )
            }

        })
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = viewModel.mInterviewAdapter
    }

    /**
     * Always stops the spinner, sets isSearch back and enables load-more, then handles four cases.
     * Data in replace mode swaps the whole list and scrolls to the top. Data in append mode
     * inserts the new range. No data on page 1 in replace mode shows the empty state. No data in
     * any other case marks the end of paging.
     */
    private fun showData2RV(mList: MutableList<InterviewReuslt.InterviewBean>) {
        refresh_layout.isRefreshing = false
        isSearch = true
        viewModel.mInterviewAdapter.setEnableLoadMore(true)
        if (!CheckUtil.isEmpty(mList)) {
            if (viewModel.isNeedCleanAllData) {
                viewModel.mDatas.clear()
                viewModel.mDatas.addAll(mList)
                viewModel.mInterviewAdapter.notifyDataSetChanged()
                if (viewModel.mDatas.size > 0) {
                    recycler_view.scrollToPosition(0)
                }
            } else {
                viewModel.mDatas.addAll(mList)
                // The new items now sit at the end of the list. For example, 20 items plus a
                // 10-item page gives notifyItemRangeInserted(20, 10).
                viewModel.mInterviewAdapter.notifyItemRangeInserted(viewModel.mDatas.size - mList.size, mList.size)
                viewModel.mInterviewAdapter.loadMoreComplete()
            }
        } else {
            // Only an empty first page in replace mode clears the list. An empty later page just
            // tells the adapter that paging is over, and the rows already loaded stay.
            if (viewModel.isNeedCleanAllData && viewModel.mCurPage == 1) {
                viewModel.mDatas.clear()
                viewModel.mInterviewAdapter.notifyDataSetChanged()
                recycler_view.visibility = View.GONE
                empty_view.setErrorType(3)
            } else {
                viewModel.mInterviewAdapter.loadMoreEnd()
            }
        }
        // Both flags go back to false, so any later result counts as an append unless onRefresh
        // sets replace mode again.
        viewModel.isNeedLoading = false
        viewModel.isNeedCleanAllData = false
    }

    /**
     * The popup cannot be dismissed by tapping outside it. After the server accepts the new
     * schedule, the list reloads. If the reply holds a non-empty string, it is parsed as a URI and
     * opened with ACTION_VIEW.
     */
    private fun showInterviewDialog(interviewId: Int) {
        val popup = XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(false)
            .asCustom(InterviewNotificationPopup(mActivity) { datetime, name, tel, location, zipcode, remark ->
                viewModel.rearrangeInterview(interviewId.toString(), datetime, name, tel, zipcode, location, remark)
                    .observe(this, Observer {
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                        refresh_layout.isRefreshing = true
                        onRefresh()
                        if (!CheckUtil.isEmpty(it)) {//打开返回的链接
                            val data = Uri.parse(it)
                            startActivity(Intent(Intent.ACTION_VIEW, data))
                        }
                    })
            })
        popup.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showPositionJob(position: Int) {
        if (!CheckUtil.isEmpty(viewModel.mAllFullTimeJobs)) {
            if (viewModel.mAllFullTimeJobs?.get(position)?.id == 0) {
                viewModel.mSelectedPositionJobId = null
                tv_top_position.text = CommUtils.getString(R.string.position)
            } else {
                viewModel.mSelectedPositionJobId = viewModel.mAllFullTimeJobs?.get(position)?.id.toString()
                tv_top_position.text = viewModel.mAllFullTimeJobs?.get(position)?.title
            }
            //刷新搜索结果
            refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    /**
     * positionId is the adapter row. On success, both the status and the failure reason are
     * written to that row's bean, so the row shows the reason without a reload.
     */
    private fun showRejectDialog(interviewId: String, positionId: Int) {
        val popup = RemarksDialog(
            mActivity,
            CommUtils.getString(R.string.please_enter_a_reason_here))
        popup.setRemarkDialogClickListener { remark ->
            viewModel.changeInterviewStatus(interviewId, CommUtils.getString(R.string.not_selected), remark).observe(this, Observer {
                if (it == true) {
                    viewModel.mDatas[positionId].status = CommUtils.getString(R.string.not_selected)
                    viewModel.mDatas[positionId].interview_failled_reason = remark
                    viewModel.mInterviewAdapter.notifyItemChanged(positionId, "abc")
                }
            })
        }
        popup.show()
    }

    /**
     * After the server accepts the remark, it is stored locally in one of two fields, depending on
     * the item's current status.
     */
    private fun showRemarkDialog(itemBean: InterviewReuslt.InterviewBean, itemPosition: Int) {
        val popup = RemarksDialog(mActivity,
            CommUtils.getString(R.string.please_enter_a_reason_here))
        popup.setRemarkDialogClickListener { remark ->
            viewModel.interviewRemark(itemBean.id.toString(), remark).observe(
                this@FullTimeInterviewActivity,
                Observer {
                    if (it == true) {
                        // The status is checked both as the raw value "4" and as the localized
                        // "not selected" text. In either case the remark is shown as the failure
                        // reason; in every other case it becomes the ordinary remark.
                        if (itemBean.status == "4" || itemBean.status == CommUtils.getString(R.string.not_selected)) {
                            viewModel.mDatas[itemPosition].interview_failled_reason = remark
                        } else {
                            viewModel.mDatas[itemPosition].remark = remark
                        }
                        viewModel.mInterviewAdapter.notifyItemChanged(itemPosition, "abc")
                    }
                })
        }
        popup.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // Dates already chosen are stored as "yyyy-MM-dd" strings and turned back into timestamps
        // for the picker; 0L is passed when no date is set.
        val startDate = if (CheckUtil.isEmpty(viewModel.mSelectedStartDate)) {
            0L
        } else {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
        }
        val endDate = if (CheckUtil.isEmpty(viewModel.mSelectedEndDate)) {
            0L
        } else {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
        }
        val popup = XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(mActivity, startDate, endDate, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The picked range is stored through stampToDate2 for the query, while the
                        // header shows it formatted by stampToDate4 and joined with a hyphen.
                        viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        tv_top_date.text = "${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-" +
                                "${DateAndTimeUtil.stampToDate4(endTimeMilles.toString())}"

                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                    // Clearing inside the picker removes both dates and reloads, but it sets the
                    // header to the publish_date string, while the reset button uses the date
                    // string.
                    override fun onResetClick() {
                        viewModel.mSelectedStartDate = null
                        viewModel.mSelectedEndDate = null
                        tv_top_date.text = CommUtils.getString(R.string.publish_date)

                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                })
            )
        popup.show()
    }
}
