/*
 * Shows a paged list of full-time job postings for one department, with filters for publish date,
 * department, status and keyword, pull-to-refresh, batch expire and delete through checkboxes, and
 * actions on each row. The list rows, the adapter, the page number, the filters and the
 * isNeedCleanAllData flag all live in the view model, so this class changes that shared state and
 * then tells the adapter what moved. Every filter change and reload goes through onRefresh, which
 * sets the clean flag and page 1 before calling initData, while onLoadMoreRequested clears the
 * flag and advances the page. initData observes getFullTimeJobs and hands each result to
 * showData2RV, which replaces or appends rows according to the flag and then clears it, so the
 * flag must be set before each request starts.
 */
package com.sollerex.cpt_fulltime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.FullTimeJobAdapter
import com.sollerex.cpt_fulltime.bean.FullTimeJobBean
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeJobsViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_full_time_jobs.*
import java.util.concurrent.TimeUnit

/**
 * Serves as the adapter's load-more listener and the refresh layout's listener, so both paging and
 * pull-down come back into initData through onLoadMoreRequested or onRefresh.
 */
class FullTimeJobsActivity : BaseActivity<FullTimeJobsViewModel>() ,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Mirrors the select-all icon; it is reset to false on every refresh and recomputed by
     * onItemJobChecked after each row toggle.
     */
    private var isAllChecked = false
    /**
     * Guards keyword search: it is cleared when a search starts and set back to true only in
     * showData2RV or showError, so further Enter presses or icon taps are ignored until the
     * pending result arrives.
     */
    private var isSearch = true

    override fun getLayoutId(): Int {
        // Android accepts requestWindowFeature only before the content view is set, so the
        // no-title and fullscreen window settings are applied here, while the layout id is being
        // fetched.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_full_time_jobs
    }

    override fun initViews() {
        // The adapter is attached before any data is requested, so the first result has a list to
        // fill.
        initRV()
        // Rows the view model already holds are shown without sending a new request.
        if (CheckUtil.isEmpty(mViewModel.mDatas)) {
            initData()
        }
        initListener()
    }

    override fun observeLiveData() {
        // Another screen can post true on this key to force a reload from page 1; a posted false
        // does nothing.
        LiveEventBus.get("event_full_time_job_refresh", Boolean::class.java)
            .observe(this) {
                if (it) {
                    refresh_layout.isRefreshing = true
                    onRefresh()
                }
            }
    }

    private fun initData() {
        // Each call observes the LiveData returned by getFullTimeJobs for the current page and
        // filters. A null result is treated as an empty page, so showData2RV can still choose
        // between the empty view and end-of-list.
        mViewModel.getFullTimeJobs().observe(this) {
            showData2RV(it ?: emptyList())
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // 返回
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        // 批量过期
        RxView.clicks(btn_jobs_expire)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    // ids is a comma-separated string of the checked job ids; when it is empty, a
                    // toast is shown instead of the confirmation dialog.
                    val ids = getCheckedIds()
                    if (!CheckUtil.isEmpty(ids)) {
                        val dialog =
                            CustomDialog(this@FullTimeJobsActivity.context, CommUtils.getString(R.string.are_you_sure_you_want_to_expire_the_specified))
                        dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                            override fun chooseOk() {
                                // On success the whole list reloads from page 1 rather than
                                // patching rows, so the expired states come from the server.
                                mViewModel.requestExpireJobs(ids).observe(this@FullTimeJobsActivity) {
                                    if (it) {
                                        refresh_layout.isRefreshing = true
                                        onRefresh()
                                    }
                                }
                            }

                            override fun chooseCancel() {
                            }

                        })
                        dialog.show()
                    } else {
                        ToastUtils.makeText(this@FullTimeJobsActivity.context, CommUtils.getString(R.string.please_select_the_specified_job))
                    }
                }
        // 批量删除
        RxView.clicks(btn_jobs_delete)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    val ids = getCheckedIds()
                    if (!CheckUtil.isEmpty(ids)) {
                        val dialog =
                            CustomDialog(this@FullTimeJobsActivity.context, CommUtils.getString(R.string.are_you_sure_you_want_to_delete_the_specified_job))
                        dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                            override fun chooseOk() {
                                // The same comma-separated ids go to requestDeleteJob, which the
                                // single-row delete below also uses with a single id.
                                mViewModel.requestDeleteJob(ids).observe(this@FullTimeJobsActivity) {
                                    if (it) {
                                        refresh_layout.isRefreshing = true
                                        onRefresh()
                                    }
                                }
                            }

                            override fun chooseCancel() {
                            }

                        })
                        dialog.show()
                    } else {
                        ToastUtils.makeText(this@FullTimeJobsActivity.context, CommUtils.getString(R.string.please_select_the_specified_job))
                    }
                }
        // 全选
        iv_job_all_checked.setOnClickListener {
            // Only rows already loaded into mDatas are toggled; rows on pages not yet fetched are
            // not part of the selection.
            if (!isAllChecked) {
                isAllChecked = true
                iv_job_all_checked.setImageResource(R.drawable.check_blue_change)
                for (item in mViewModel.mDatas) {
                    item.isChecked = true
                }
                mViewModel.mJobAdapter.notifyDataSetChanged()
            } else {
                isAllChecked = false
                iv_job_all_checked.setImageResource(R.drawable.check_blue_unchange)
                for (item in mViewModel.mDatas) {
                    item.isChecked = false
                }
                mViewModel.mJobAdapter.notifyDataSetChanged()
            }
        }
        // 加载更多设置
        mViewModel.mJobAdapter.setEnableLoadMore(false) // 禁用加载更多
        // Load-more starts disabled and only showData2RV turns it on, so the adapter cannot ask
        // for page 2 before page 1 has arrived; once enabled, it requests the next page when the
        // list is scrolled to within 7 items of its end.
        mViewModel.mJobAdapter.setPreLoadNumber(7)
        mViewModel.mJobAdapter.setOnLoadMoreListener(this, recycler_view)
        mViewModel.mJobAdapter.setOnPullDownClickListener(object : FullTimeJobAdapter.OnPullDownClickListener {
                override fun onJobTitleClick(bean: FullTimeJobBean.JobBean?) {
                    // Opens the post screen in mode 3 for this job; the modes used here are 0 for
                    // a new post, 1 for edit, 2 for copy and 3 for a title click. It needs a
                    // selected department and a non-null bean, because the !! operators throw
                    // otherwise.
                    FullTimePostActivity.startInstance(mViewModel.mSelectedDepartment?.department_id?.toString()!!, bean!!.id.toString(), 3)
                }

                override fun onItemJobChecked() {
                    // Compares the checked count with the row count: with 5 rows and 5 checked,
                    // select-all turns on, and unchecking one (4 of 5) turns it off. With no rows,
                    // 0 equals 0, so the icon shows as checked.
                    val jobNum = mViewModel.mDatas.size
                    val checkedJobNum = mViewModel.mDatas.filter {
                        it.isChecked
                    }
                    if (checkedJobNum.size == jobNum) {
                        isAllChecked = true
                        iv_job_all_checked.setImageResource(R.drawable.check_blue_change)
                    } else {
                        isAllChecked = false
                        iv_job_all_checked.setImageResource(R.drawable.check_blue_unchange)
                    }
                }

                override fun onStatusClick(bean: FullTimeJobBean.JobBean?, content: String, itemPosition: Int) {
                    // Only a successful status change updates the local row; the non-null payload
                    // makes RecyclerView deliver it as a partial bind instead of a full rebind.
                    mViewModel.changeJobStatus(bean?.id.toString(), content).observe(this@FullTimeJobsActivity) { result ->
                        if (result) {
                            mViewModel.mDatas[itemPosition].status = content
                            mViewModel.mJobAdapter.notifyItemChanged(itemPosition, "abc")
                        }
                    }
                }

                override fun onActionClick(bean: FullTimeJobBean.JobBean?, content: String, itemPosition: Int) {
                    // The action is chosen by comparing its label with localized string resources,
                    // so the adapter must pass exactly the same text.
                    if (content == CommUtils.getString(R.string.edit)) {
                        FullTimePostActivity.startInstance(mViewModel.mSelectedDepartment?.department_id?.toString()!!, bean?.id?.toString()!!, 1)
                    } else if (content == CommUtils.getString(R.string.copy)) {
                        FullTimePostActivity.startInstance(mViewModel.mSelectedDepartment?.department_id?.toString()!!, bean?.id?.toString()!!, 2)
                    } else if (content == CommUtils.getString(R.string.delete)) {
                        // A single delete removes the row locally instead of reloading. Rebinding
                        // the rows after it keeps the positions captured in their listeners
                        // current: deleting position 2 of 6 leaves 5 rows, so positions 2 to 4 (3
                        // rows) are rebound.
                        mViewModel.requestDeleteJob(bean?.id.toString()).observe(this@FullTimeJobsActivity) {
                            if (it) {
                                mViewModel.mDatas.removeAt(itemPosition)
                                mViewModel.mJobAdapter.notifyItemRemoved(itemPosition)
                                mViewModel.mJobAdapter.notifyItemRangeChanged(
                                    itemPosition,
                                    mViewModel.mDatas.size - itemPosition
                                )
                            }
                        }
                    } else if (content == CommUtils.getString(R.string.repost)) {
                        // The repost result is observed but not used, and the list is not
                        // refreshed afterwards.
                        mViewModel.requestRePostJob(bean?.id.toString()).observe(this@FullTimeJobsActivity) { }
                    }
                }

                override fun onAppliedClick(bean: FullTimeJobBean.JobBean?) {
                    // Opens the applicants screen for this job under the currently selected
                    // department.
                    FullTimeJobAppliedActivity.startInstance(mViewModel.mSelectedDepartment?.department_id?.toString()!!, bean!!.id.toString())
                }
            })
        // 刷新控件事件
        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        ) // 设置加载圈的旋转颜色
        refresh_layout.setOnRefreshListener(this)
        // 重置
        RxView.clicks(tv_title_reset)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    // Reset clears the date, status and keyword filters and restores the
                    // department stored under ORDER_DEPARTMENT_ID (0 if nothing is stored) before
                    // reloading. If no department matches that id, the current selection stays.
                    refresh_layout.isRefreshing = true

                    mViewModel.mSelectedStartDate = null
                    mViewModel.mSelectedEndDate = null
                    tv_top_date.text = CommUtils.getString(R.string.publish_date)

                    val mSelectedDepartmentId = SPUtils.getInstance(applicationContext)
                        .getInt("ORDER_DEPARTMENT_ID", 0)
                    val department = UserDBHelper.getInstance().getDepartmentById(mSelectedDepartmentId.toString())
                    if (department != null) {
                        mViewModel.mSelectedDepartment = department
                        tv_top_department.text = department.name
                    }

                    mViewModel.mSelectedStatus = null
                    tv_top_status.text = CommUtils.getString(R.string.status)

                    mViewModel.mSelectedKeyword = null
                    et_search.setText("")

                    onRefresh()
                }
        // 添加新的全职
        RxView.clicks(tv_title_post)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    // Mode 0 with an empty job id opens the post screen for a new posting.
                    FullTimePostActivity.startInstance(mViewModel.mSelectedDepartment?.department_id?.toString()!!, "", 0)
                }
        // 选择发布时间
        RxView.clicks(ll_date_box)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    showStartEndDatePicker()
                }
        // 分店筛选
        RxView.clicks(fl_department_box)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    // Each department the picker emits updates the label and reloads the list from
                    // page 1.
                    mViewModel.showDepartmentPicker().observe(this@FullTimeJobsActivity) {
                        tv_top_department.text = it.name
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }
                }
        // 状态筛选
        RxView.clicks(fl_status_box)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe {
                    // The emitted value is a status label string, shown as is in the header before
                    // the reload.
                    mViewModel.showStatusPicker().observe(this@FullTimeJobsActivity) {
                        tv_top_status.text = it
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }
                }
        // 关键词搜索
        et_search.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // onKey fires for both key-down and key-up, and the isSearch guard lets only the
                // first of them start a search. Returning false lets the EditText still handle the
                // key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideSoftkeyboard(context)
                    if (isSearch) {
                        isSearch = false
                        doSearch(et_search.text.toString())
                    }
                }
                return false
            }
        })
        iv_search_icon.setOnClickListener {
            if (isSearch) {
                isSearch = false
                doSearch(et_search.text.toString())
            }
        }
    }

    private fun doSearch(keyword: String) {
        // The keyword is stored in the view model before the refresh so the request picks it up.
        mViewModel.mSelectedKeyword = keyword
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    /**
     * 获取选中职位的 id，以逗号分隔
     */
    private fun getCheckedIds(): String {
        // Builds the comma list and trims the trailing comma: ids 12 and 15 give "12,15," and then
        // "12,15"; a single id 7 gives "7," (length 2) and then "7"; no checked rows give "".
        val sb = StringBuilder()
        val selectedItem = mViewModel.mDatas.filter {
            it.isChecked
        }
        val idList = selectedItem.map {
            it.id.toString()
        }
        for (n in idList) {
            sb.append(n + ",")
        }
        val ids = sb.toString()
        return if (ids.length > 1) ids.substring(0, ids.length - 1) else ""
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(
            context
        )
        // The adapter belongs to the view model, so it shares its data list with
        // mViewModel.mDatas.
        recycler_view.adapter = mViewModel.mJobAdapter
    }

    private fun showData2RV(data: List<FullTimeJobBean.JobBean>) {
        // Every result stops the spinner and allows searching again, whether rows came back or
        // not.
        refresh_layout.isRefreshing = false
        isSearch = true
        mViewModel.mJobAdapter.setEnableLoadMore(true)

        if (!CheckUtil.isEmpty(data)) { // 初始化数据 + 重新刷新
            // The clean flag set by onRefresh means the list is replaced; without it, this page is
            // appended.
            if (mViewModel.isNeedCleanAllData) {
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(data)
                mViewModel.mJobAdapter.notifyDataSetChanged()
                // 滚动到列表顶部
                if (mViewModel.mDatas.size > 0) {
                    recycler_view.scrollToPosition(0)
                }
            } else {
                mViewModel.mDatas.addAll(data)
                // The insert starts at the new size minus the page size: 20 rows plus 10 new ones
                // make 30, so 10 items are inserted from position 20.
                mViewModel.mJobAdapter.notifyItemRangeInserted(
                    mViewModel.mDatas.size - data.size,
                    data.size
                )
                // 完成本次加载更多
                mViewModel.mJobAdapter.loadMoreComplete()
            }
        } else {
            // An empty first page after a refresh clears the list and shows the empty view with
            // type 3; an empty later page marks the end so the adapter stops asking for more.
            if (mViewModel.isNeedCleanAllData && mViewModel.mCurPage == 1) {
                mViewModel.mDatas.clear()
                mViewModel.mJobAdapter.notifyDataSetChanged()
                recycler_view.visibility = View.GONE
                empty_view.setErrorType(3)
            } else {
                mViewModel.mJobAdapter.loadMoreEnd()
            }
        }
        // Both flags are cleared after every result, so the next load-more appends unless
        // onRefresh sets the clean flag again.
        mViewModel.isNeedLoading = false
        mViewModel.isNeedCleanAllData = false
    }

    /**
     * 筛选发布日期
     */
    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // The current date filter is turned into milliseconds so the popup can preselect it; 0 is
        // passed when no date is set.
        val startDateStamp = if (!CheckUtil.isEmpty(mViewModel.mSelectedStartDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd") else 0L
        val endDateStamp = if (!CheckUtil.isEmpty(mViewModel.mSelectedEndDate))
            DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd") else 0L

        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(mActivity, startDateStamp, endDateStamp, 0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            // 更新数据
                            mViewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            mViewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())

                            tv_top_date.text =
                                        DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" +
                                        DateAndTimeUtil.stampToDate4(endTimeMilles.toString())

                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }

                        override fun onResetClick() {
                            // 更新数据
                            mViewModel.mSelectedStartDate = null
                            mViewModel.mSelectedEndDate = null
                            tv_top_date.text = CommUtils.getString(R.string.publish_date)

                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }
                    }))
            .show()
    }

    override fun showError(message: String?) {
        // Errors stop the spinner and allow searching again, as a normal result does, then hide
        // the list behind the error message.
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showLoading() {
        // The list is hidden here and in showData2RV and showError.
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showContent() {
        // Within this class, this is the only place that makes the list visible again.
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    override fun onLoadMoreRequested() {
        // The page is advanced and the clean flag cleared before initData, so showData2RV appends
        // the next page.
        mViewModel.isNeedCleanAllData = false
        mViewModel.mCurPage++
        initData()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
        // Regaining the network reloads the list from page 1 with the current filters.
        if (isConnected) {
            refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    override fun onRefresh() {
        // The clean flag and page 1 must be set before initData. loadMoreComplete clears any
        // load-more footer that is still pending, and load-more stays off until showData2RV turns
        // it back on.
        mViewModel.isNeedCleanAllData = true
        mViewModel.mJobAdapter.loadMoreComplete()
        mViewModel.mJobAdapter.setEnableLoadMore(false)
        mViewModel.mCurPage = 1

        // Select-all is reset because the rows are about to be replaced.
        isAllChecked = false
        iv_job_all_checked.setImageResource(R.drawable.check_blue_unchange)

        initData()
    }

    companion object {
        fun startInstance() {
            // The context comes from CommUtils rather than from an activity, and starting an
            // activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            val context = CommUtils.getContext()
            val intent = Intent(
                context,
                FullTimeJobsActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
