/*
 * Shows the members scheduled for one part-time job and lets the employer change each member's
 * work status, open a member's review screen, and search or refresh the list. The child and job
 * ids come in through the intent, and every load goes through viewModel.getRequestSchedules, whose
 * result comes back on mScheduleLiveData. Rows are kept in viewModel.mDatas and shown by
 * viewModel.mScheduleAdapter. The isSearch flag allows only one search request at a time: it is
 * cleared when a search starts and set again when data or an error arrives.
 */
package com.sollerex.cpt_parttime.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.google.android.material.appbar.AppBarLayout
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.utils.InterNationalUtils
import com.calderio.cs_cptserver.utils.SalaryUtils
import com.calderio.cs_router.YYRouterService
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.ScheduleMemberAdapter
import com.sollerex.cpt_parttime.bean.RequestScheduleBean
import com.sollerex.cpt_parttime.mvp.vm.RequestScheduleViewModel
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_job_schedules.*
import java.util.concurrent.TimeUnit

class JobSchedulesActivity : BaseActivity<RequestScheduleViewModel>(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both ids are read once in getIntentData and sent with every schedule and status request;
     * they stay null if the extras are missing.
     */
    private var mChildId: String? = null
    private var mjobId: String? = null
    /**
     * This is true when a new search may start. It blocks a second search before the current one
     * has answered.
     */
    private var isSearch = true

    companion object {
        @JvmStatic
        fun startInstance(childId: String, jobId: String) {
            // A context that is not an Activity can only start an activity with
            // FLAG_ACTIVITY_NEW_TASK, which is why that flag is added below.
            val context = CommUtils.getContext()
            val intent = Intent(context, JobSchedulesActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent?) {
        mChildId = intent?.getStringExtra("childId")
        mjobId = intent?.getStringExtra("jobId")
    }

    override fun getLayoutId(): Int {
        // Window features must be requested before the content view is set, so this runs here, as
        // a side effect of asking for the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_job_schedules
    }

    override fun initViews() {
        tv_nric_text.text = InterNationalUtils.getNRICByCountry()
        // the mobile number column is hidden for country code 0
        tv_mobule_no.visibility =
            if (BaseApplication.APP_COUNTRY == 0) View.GONE else View.VISIBLE
        // For APP_COUNTRY 19, the residence status, hourly rate and headcount views are hidden,
        // though showData2Views still fills the rate and headcount text.
        if (BaseApplication.APP_COUNTRY == 19) {
            tv_job_schedules_residence_status.visibility = View.GONE
            tv_job_rate.visibility = View.GONE
            tv_job_num.visibility = View.GONE
        }
        initRV()
        // A request is made only when mDatas is empty. If the view model already holds rows, they
        // are shown as they are.
        if (CheckUtil.isEmpty(viewModel.mDatas)) {
            initData()
        }
        initListener()
    }

    private fun initData() {
        viewModel.getRequestSchedules(mChildId, mjobId)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        // Pull-to-refresh is enabled only while the app bar is fully expanded. For example, an
        // offset of -120 from a partly collapsed bar disables it, so the gesture does not fight
        // the scroll.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            refresh_layout.isEnabled = verticalOffset >= 0
        })
        viewModel.mScheduleAdapter
            .setOnPullDownClickListener(object : ScheduleMemberAdapter.OnPullDownClickListener {
                override fun onActionClick(bean: RequestScheduleBean.SchedulesBean?, content: String, itemPosition: Int) {
                    // The status is changed locally only after the server reports success. Then
                    // only that row is redrawn, with a payload, instead of the whole list.
                    viewModel.updateMemberJobStatus(mChildId, bean?.s_id?.toString(), content)
                        .observe(this@JobSchedulesActivity, {
                            if (it) {
                                bean?.work_status = content
                                viewModel.mScheduleAdapter.notifyItemChanged(itemPosition, "abc")
                            }
                        })
                }

                override fun onStarClick(bean: RequestScheduleBean.SchedulesBean?) {
                    // If member_id or s_id is null, toString turns it into the text "null", which
                    // is still passed on.
                    YYRouterService.attendanceComponentServer?.startReviewsActivity(
                        bean?.member_id.toString(),
                        bean?.s_id.toString(),
                        bean?.member_avatar,
                        bean?.member_name,
                        "parttime"
                    )
                }
            })
        // Enter is handled without checking the key action, so a single press can reach this code
        // twice; isSearch stops the second call from sending another request. Returning false
        // leaves the event to other handlers.
        et_search.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString())
                }
            }
            return@OnKeyListener false
        })
        iv_search_icon.setOnClickListener {
            if (isSearch) {
                isSearch = false
                doSearch(et_search.text.toString())
            }
        }
    }

    /**
     * The keyword is stored in the view model before the request. getRequestSchedules is expected
     * to read it there, since it is not passed as an argument.
     */
    private fun doSearch(keyword: String) {
        viewModel.mSearchKeyword = keyword
        refresh_layout.isRefreshing = true
        initData()
    }

    private fun initRV() {
        recycler_view.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(mActivity)
        recycler_view.adapter = viewModel.mScheduleAdapter
        viewModel.mScheduleAdapter.setEnableLoadMore(false)
        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout.setOnRefreshListener(this)
    }

    /**
     * A pull-to-refresh reloads with whatever mSearchKeyword was set last.
     */
    override fun onRefresh() {
        initData()
    }

    @SuppressLint("SetTextI18n")
    private fun showData2Views() {
        val bean = viewModel.mPageData
        if (bean != null) {
            tv_job_title.text = bean.job?.title
            // Text is built by plain concatenation: date "2024-05-01" and time "10:00" give
            // "2024-05-01 10:00".
            tv_job_date.text = bean.job?.date + " " + bean.job?.time
            tv_job_employer.text = bean.employer?.name
            GlideApp.with(mActivity)
                .load(bean.job?.image)
                .placeholder(R.drawable.logo_placeholder_picture)
                .into(iv_job_img)
            tv_job_rate.text = SalaryUtils.getCurrencySignByCountry(
                false,
                true
            ) + bean.job?.hourly_rate + CommUtils.getString(R.string.hr)
            // This shows the filled count against the needed count, for example 3 scheduled of 5
            // needed shows "3/5".
            tv_job_num.text = bean.job?.schedules_count.toString() + "/" + bean.job?.need_count
            // The old rows are always cleared, and the adapter is notified in both branches, so an
            // empty result also empties the list.
            viewModel.mDatas.clear()
            if (!CheckUtil.isEmpty(bean.schedules)) {
                viewModel.mDatas.addAll(bean.schedules)
                viewModel.mScheduleAdapter.notifyDataSetChanged()
            } else {
                viewModel.mScheduleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun observeLiveData() {
        viewModel.mScheduleLiveData.observe(this, Observer {
            // The spinner stops and searching is allowed again on every emission, even a null one.
            // A null result leaves the current rows unchanged.
            refresh_layout.isRefreshing = false
            isSearch = true
            if (it != null) {
                viewModel.mPageData = it
                showData2Views()
                viewModel.isNeedLoading = false
            }
        })
    }

    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        // The meanings of error types 1, 2 and 4 belong to the empty_view widget. Here 1 is used
        // for errors, 2 for empty results and 4 for normal content.
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun onNetworkConnectionChanged(
        isConnected: Boolean,
        networkType: NetWorkUtil.NetworkType?
    ) {
        // When the connection comes back, the list reloads with the current keyword.
        if (isConnected) {
            initData()
        }
    }

    override fun showContent() {
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }
}
