/*
 * Shows a paged, pull-to-refresh list of part-time job requests that can be filtered by date
 * range, department, status and keyword, and lets the user edit, copy, delete or view a job, open
 * its applicants or change its status. Every filter change ends in onRefresh, which sets the view
 * model to page 1 and marks the next result as a replacement. initData then asks the view model
 * for a page, and showData2RV either replaces or appends to mDatas, which the adapter displays.
 * onLoadMoreRequested advances mCurPage and keeps the existing rows. The rows, adapter, page
 * counter and filters all live in PartTimeRequestViewModel, and this activity only reads and sets
 * them.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.CancelJobDialog
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.PickDepartmentDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.ParttimeRequestAdapter
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob
import com.sollerex.cpt_parttime.mvp.vm.PartTimeRequestViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_part_time_request_list.*
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * Serves as both the refresh listener for refresh_layout and the load-more listener for the
 * adapter, so both gestures arrive at onRefresh and onLoadMoreRequested below.
 */
class PartTimeRequestListActivity : BaseActivity<PartTimeRequestViewModel>(),
    SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Search gate: starting a search sets it to false, and showData2RV and showError set it back
     * to true, so repeated Enter presses or icon taps while a request is pending start only one
     * search.
     */
    private var isSearch = true
    override fun getLayoutId(): Int {
        // requestWindowFeature only works before content is set, so these calls stay valid only
        // while getLayoutId runs ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_part_time_request_list
    }

    override fun initViews() {
        initRV()
        // A new request is made only when the view model holds no rows, so a list it already holds
        // is shown as it is.
        if (CheckUtil.isEmpty(mViewModel.mDatas)) {
            initData()
        }
        initListener()
        findViewById<TextView>(R.id.tv_top_department).text = mViewModel.mSelectedDepartment?.name
    }

    override fun observeLiveData() {
        // Any sender that posts this event forces a reload from page 1, with the spinner shown
        // first.
        LiveEventBus.get("event_part_time_job_refresh", Boolean::class.java)
            .observe(this) {
                refresh_layout.isRefreshing = true
                onRefresh()
            }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Each call adds another observer to the LiveData the view model returns, and showData2RV
        // handles both refresh and load-more results, telling them apart by isNeedCleanAllData.
        mViewModel.getPartTimeJobList().observe(this, Observer {
            showData2RV(it)
        })
    }

    private fun showData2RV(it: List<PartTimeRequestJob.JobBean>) {
        // Every result stops the spinner and allows searching again, whatever branch follows.
        refresh_layout.isRefreshing = false
        isSearch = true
        // onRefresh turns load-more off while the request runs, and any result turns it back on
        // here.
        mViewModel.mRequestAdapter.setEnableLoadMore(true)
        if (!CheckUtil.isEmpty(it)) {
            if (mViewModel.isNeedCleanAllData) {
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(it)
                mViewModel.mRequestAdapter.notifyDataSetChanged()
                if (mViewModel.mDatas.size > 0) {
                    recycler_view.scrollToPosition(0)
                }
            } else {
                // In append mode, the new rows are added and announced as an inserted range. For
                // example, with 20 rows held and 10 new ones, the size becomes 30 and the adapter
                // gets notifyItemRangeInserted(20, 10).
                mViewModel.mDatas.addAll(it)
                mViewModel.mRequestAdapter.notifyItemRangeInserted(
                    mViewModel.mDatas.size - it.size,
                    it.size
                )
                mViewModel.mRequestAdapter.loadMoreComplete()
            }
        } else {
            // An empty page-1 refresh clears the list and shows empty view type 3. Any other empty
            // result, such as a later page, only tells the adapter that there is nothing more to
            // load.
            if (mViewModel.isNeedCleanAllData && mViewModel.mCurPage == 1) {
                mViewModel.mDatas.clear()
                mViewModel.mRequestAdapter.notifyDataSetChanged()
                recycler_view.visibility = View.GONE
                empty_view.setErrorType(3)
            } else {
                mViewModel.mRequestAdapter.loadMoreEnd()
            }
        }
        // Both flags are reset, so the next result counts as an append unless onRefresh sets
        // isNeedCleanAllData again.
        mViewModel.isNeedLoading = false
        mViewModel.isNeedCleanAllData = false
    }

    /**
     * On an error, the spinner stops, searching is allowed again, and the list is hidden behind
     * error type 1 with the message. The list comes back only through showContent.
     */
    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    /**
     * Unlike showError, this leaves the spinner and isSearch as they are.
     */
    override fun showEmpty(message: String?) {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }


    /**
     * 初始化监听器
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initListener() {
        // Load-more stays off until the first result arrives in showData2RV. The preload number of
        // 7 makes the adapter ask for the next page before the user reaches the last row.
        mViewModel.mRequestAdapter.setEnableLoadMore(false)
        mViewModel.mRequestAdapter.setPreLoadNumber(7)
        mViewModel.mRequestAdapter.setOnLoadMoreListener(this, recycler_view)
        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout.setOnRefreshListener(this)
        mViewModel.mRequestAdapter.setOnPullDownClickListener(object :
            ParttimeRequestAdapter.OnPullDownClickListener {
            override fun onActionClick(bean: PartTimeRequestJob.JobBean, content: String, itemPosition:Int) {
                // Actions are chosen by comparing the label text with localized strings. Edit,
                // copy and title click open PostPartTmeJobActivity in modes 1, 2 and 3, and
                // nothing opens while no department is selected.
                if (content.equals(CommUtils.getString(R.string.edit))){
                    mViewModel.mSelectedDepartment?.let { PostPartTmeJobActivity.startInstance(it.department_id.toString(),bean.job_id.toString(),1) }
                }else if (content.equals(CommUtils.getString(R.string.copy))){
                    mViewModel.mSelectedDepartment?.let { PostPartTmeJobActivity.startInstance(it.department_id.toString(),bean.job_id.toString(),2) }
                } else if (content.equals(CommUtils.getString(R.string.delete))){
                    var dialog = CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_delete_this_job), CommUtils.getString(R.string.yes), CommUtils.getString(R.string.no))
                    // Deletion starts only after the user confirms in the dialog. The listener
                    // receives this activity, the job and the row's adapter position.
                    dialog.setOnChooseClickListener(DeleteJobChooseListener(this@PartTimeRequestListActivity,bean,itemPosition))
                    dialog.show()
                }
            }

            override fun onAppliedClick(bean: PartTimeRequestJob.JobBean) {
                mViewModel.mSelectedDepartment?.let { JobSchedulesActivity.startInstance(it.department_id.toString(),bean.job_id.toString()) }
            }

            override fun onJobTitleClick(bean: PartTimeRequestJob.JobBean) {
                mViewModel.mSelectedDepartment?.let { PostPartTmeJobActivity.startInstance(it.department_id.toString(),bean.job_id.toString(),3) }
            }

            override fun onStatusClick(bean: PartTimeRequestJob.JobBean, content: String, itemPosition:Int) {
                // When APP_COUNTRY is 19, only the active and canceled labels do anything, and
                // canceling waits for CancelJobDialog's confirm callback. For other values, any
                // label is sent straight to updateJobStatus.
                if ( BaseApplication.APP_COUNTRY==19){
                    if (content.equals(CommUtils.getString(R.string.active))){
                        mViewModel.updateJobStatus(bean.job_id.toString(),content).observe(this@PartTimeRequestListActivity, Observer {
                            if (it){
                                // Once the update succeeds, the bean is changed in place and its
                                // row is redrawn. The non-null payload lets RecyclerView do a
                                // partial bind of that row instead of a full rebind.
                                bean.status=content
                                mViewModel.mRequestAdapter.notifyItemChanged(itemPosition,"abc")
                            }
                        })
                    }else if(content.equals(CommUtils.getString(R.string.canceled))){
                        var dialog= CancelJobDialog(mActivity)
                        dialog.setConfirmInputListener{
                            mViewModel.updateJobStatus(bean.job_id.toString(),content).observe(this@PartTimeRequestListActivity, Observer {
                                if (it){
                                    bean.status=content
                                    mViewModel.mRequestAdapter.notifyItemChanged(itemPosition,"abc")
                                }
                            })
                        }
                        dialog.show()
                    }
                }else{
                    mViewModel.updateJobStatus(bean.job_id.toString(),content).observe(this@PartTimeRequestListActivity, Observer {
                        if (it){
                            bean.status=content
                            mViewModel.mRequestAdapter.notifyItemChanged(itemPosition,"abc")
                        }
                    })
                }
            }
        })

        // Toolbar clicks are throttled to one per second, so a double tap cannot finish twice or
        // open two screens.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }

        RxView.clicks(tv_title_reset)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                refresh_layout.isRefreshing = true

                // Reset clears the date range, status and keyword, restores the department saved
                // under ORDER_DEPARTMENT_ID (0 when none is saved), and reloads page 1. If no
                // department matches that id, the current department stays selected.
                mViewModel.mSelectedStartDate = null
                mViewModel.mSelectedEndDate = null
                tv_top_date.text = "Date"

                val uInt = SPUtils.getInstance(mContext).getInt("ORDER_DEPARTMENT_ID", 0)
                val mDepartment =
                    UserDBHelper.getInstance().getDepartmentById(uInt.toString())
                if (mDepartment != null) {
                    mViewModel.mSelectedDepartment = mDepartment
                    tv_top_department.text = mDepartment.name
                }
                mViewModel.mSelectedStatus = null
                tv_top_status.text = CommUtils.getString(R.string.status)

                mViewModel.mSelectedKeyword = null
                et_search.setText("")

                onRefresh()
            }

        RxView.clicks(tv_title_post)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // When APP_COUNTRY is 19, the user may first choose a department through
                // showDepartmentDialog. Otherwise the post screen opens in mode 0 for the current
                // department.
                if (BaseApplication.APP_COUNTRY==19){
                    showDepartmentDialog()
                }else{
                    PostPartTmeJobActivity.startInstance(mViewModel.mSelectedDepartment?.department_id.toString(),"",0)
                }


            }

        RxView.clicks(ll_date_box)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }

        RxView.clicks(fl_department_box)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Each tap adds an observer to the picker's LiveData, and every department it
                // emits updates the label and reloads page 1.
                mViewModel.showDepartmentPicker().observe(this, Observer { department ->
                    tv_top_department.text = department.name
                    refresh_layout.isRefreshing = true
                    onRefresh()
                })
            }

        RxView.clicks(fl_status_box)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Works the same way as the department picker: each status the picker emits
                // relabels the box and reloads from page 1.
                mViewModel.showStatusPicker().observe(this, Observer { status ->
                    tv_top_status.text = status
                    refresh_layout.isRefreshing = true
                    onRefresh()
                })
            }

        // The key listener receives both key-down and key-up events for Enter, so isSearch is what
        // keeps this to one search. Returning false lets the EditText handle the key as well.
        et_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(mActivity)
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
    }

    /**
     * The keyword is stored exactly as typed, an empty string included, and then the list reloads
     * from page 1.
     */
    private fun doSearch(keyword:String) {
        mViewModel.mSelectedKeyword = keyword
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    private fun showDepartmentDialog() {
        var mDepartments = UserDBHelper.getInstance().department
        // With no departments, or only one, no picker appears and the post screen opens for the
        // current department. With more than one, the chosen department is passed to the post
        // screen instead.
        if (mDepartments == null || mDepartments.size <= 1) {
            PostPartTmeJobActivity.startInstance(mViewModel.mSelectedDepartment?.department_id.toString(),"",0)
        }else{
            val dialog = PickDepartmentDialog(mActivity, mDepartments)
            dialog.setOnChooseClickListener {
                    department ->
                PostPartTmeJobActivity.startInstance(department?.department_id.toString(),"",0)
            }
            dialog.show()

        }
    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // A value of 0 means no date is preselected. Stored dates are yyyy-MM-dd strings, which
        // are turned back into milliseconds for the popup.
        var startTimeMilles=0L
        var endTimeMilles=0L
        if (!CheckUtil.isEmpty( mViewModel.mSelectedStartDate)) {
            startTimeMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedStartDate, "yyyy-MM-dd")
        }
        if (!CheckUtil.isEmpty( mViewModel.mSelectedEndDate)) {
            endTimeMilles = DateAndTimeUtil.getTimeStamp(mViewModel.mSelectedEndDate, "yyyy-MM-dd")
        }
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    mActivity,
                    startTimeMilles,
                    endTimeMilles,
                    0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            // The filter values are built with stampToDate2, while the label joins
                            // two stampToDate4 strings with a hyphen, so the label text is not the
                            // stored filter value.
                            mViewModel.mSelectedStartDate =DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            mViewModel.mSelectedEndDate =DateAndTimeUtil.stampToDate2(endTimeMilles.toString())

                            tv_top_date.text =DateAndTimeUtil.stampToDate4(startTimeMilles.toString())  + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }

                        override fun onResetClick() {
                            // Clearing the dates removes the date filter and restores the default
                            // label before reloading page 1.
                            mViewModel.mSelectedStartDate = null
                            mViewModel.mSelectedEndDate = null
                            tv_top_date.text = CommUtils.getString(R.string.date)
                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }
                    })
            )
            .show()
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
        // Getting a connection back reloads page 1, and losing it changes nothing here.
        if (isConnected) {
            refresh_layout.isRefreshing = true
            onRefresh()
        }
    }

    override fun onLoadMoreRequested() {
        // Keeps the current rows and asks for the next page, and showData2RV appends whatever
        // comes back.
        mViewModel.isNeedCleanAllData = false
        mViewModel.mCurPage++
        initData()
    }

    /**
     * 刷新
     */
    override fun onRefresh() {
        // The flags are set before initData so that the result replaces the rows. loadMoreComplete
        // clears any pending load-more state before load-more is turned off for the length of the
        // request.
        mViewModel.isNeedCleanAllData = true
        mViewModel.mRequestAdapter.loadMoreComplete()
        mViewModel.mRequestAdapter.setEnableLoadMore(false)
        mViewModel.mCurPage = 1
        initData()
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        // The adapter belongs to the view model, and the activity only attaches it to the
        // RecyclerView.
        recycler_view.adapter = mViewModel.mRequestAdapter
    }

    /**
     * 出现数据
     */
    override fun showContent() {
        // showData2RV never makes the list visible itself, so after an error or empty state the
        // rows appear again only when this runs.
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    companion object {
        @JvmStatic
      fun  startInstance(){
            val context = CommUtils.getContext()
          context.startActivity(Intent(context, PartTimeRequestListActivity::class.java).apply {
              addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          })
        }
    }
}
