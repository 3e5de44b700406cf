/*
 * Shows the applicants for one full-time job and lets the employer filter them by status, search,
 * page through them, reject, shortlist, invite to interview and add remarks. The activity holds no
 * list of its own: the rows, page number, status filter, search keyword and the clean-data flag
 * all live on the view model. Every reload (pull-to-refresh, status tab, search, network
 * reconnect, bulk action) goes through doRefresh, which resets paging and calls initData. initData
 * observes getAppliedDetails and passes the result to showData2TopView and showData2RV. Single-row
 * actions patch mDatas in place and rebind one item, while bulk actions send comma-joined ids and
 * then reload the first page.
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
import com.android.basiclib.glideconfig.GlideApp
import com.android.basiclib.transform.RoundCornersTransformation
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.RemarksDialog
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.AppliedMemberAdapter
import com.sollerex.cpt_fulltime.bean.AppliedDetail
import com.sollerex.cpt_fulltime.mvvm.vm.FullTimeJobAppliedViewModel
import com.sollerex.cpt_fulltime.widet.InterviewNotificationPopup
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_full_time_job_applied.*
import java.util.concurrent.TimeUnit

class FullTimeJobAppliedActivity : BaseActivity<FullTimeJobAppliedViewModel>(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Mirrors the header select-all icon. checkAll toggles it, onAppliedMemberChecked recomputes
     * it from the rows, and doRefresh resets it to false.
     */
    private var isAllChecked = false
    /**
     * Set on the first result, so the header is filled only once per activity instance and later
     * loads leave its text and counts unchanged.
     */
    private var isTopViewInflated = false
    /**
     * Cleared when a search starts and set back to true only when a load result or an error
     * arrives.
     */
    private var isSearch = true  // 防止重复触发搜索请求

    /**
     * An error re-arms isSearch just as a successful load does, so a failed search does not block
     * later searches; empty_view gets type 1 together with the message.
     */
    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    /**
     * Both extras may be null if they were not supplied; onResumeClick later dereferences them
     * with !!.
     */
    override fun getIntentData(intent: Intent?) {
        mViewModel.mChildId = intent?.getStringExtra("childId")
        mViewModel.mJobId = intent?.getStringExtra("jobId")
    }

    /**
     * requestWindowFeature has to run before the window content is set, so these window calls must
     * stay ahead of that point.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_full_time_job_applied
    }

    /**
     * Both branches end in initData. When the view model already holds rows, doRefresh first
     * resets the selection, paging and clean flag so the reload replaces the rows instead of
     * appending to them.
     */
    override fun initViews() {
        initRV()
        if (CheckUtil.isEmpty(mViewModel.mDatas)){
            initData()
        } else {
            doRefresh()
        }
        initListener()
    }

    /**
     * The message is ignored here; only the empty state (type 2) is shown.
     */
    override fun showEmpty(message: String?) {
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showContent() {
        recycler_view.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }

    /**
     * Each call registers an observer on the value returned by getAppliedDetails. The result stops
     * the spinner, re-arms searching and feeds both the header and the list; it.data is read
     * without a null check.
     */
    private fun initData() {
        mViewModel.getAppliedDetails().observe(this, Observer {
            refresh_layout.isRefreshing = false
            isSearch = true
            showData2TopView(it)
            showData2RV(it.data.apply_list)
        })
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops any further clicks within one second of the first, so a double tap
        // cannot finish twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }

        // verticalOffset is 0 only when the app bar is fully expanded, so swipe-to-refresh works
        // only then and cannot compete with collapsing the bar.
        appbar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            refresh_layout.isEnabled = verticalOffset >= 0
        })

        // ENTER produces both a key-down and a key-up event; the isSearch gate lets only the first
        // one start a search. Returning false leaves the key event unconsumed.
        et_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                 /*隐藏软键盘*/
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (isSearch) {
                    isSearch = false
                    val content: String = et_search.text.toString()
                    doSearch(content)
                }

            }
            false
        }

        // Shares the same gate as the ENTER key, so the icon and the keyboard cannot start
        // overlapping searches.
        iv_search_icon.setOnClickListener {
            if (isSearch) {
                isSearch = false
                val content: String = et_search.text.toString()
                doSearch(content)
            }
        }

        // The four status tabs set the filter codes "1" to "4" and reload page one. The spinner is
        // turned on by hand because a reload started from code does not show it.
        RxView.clicks(tv_status_applied).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.mStatus = "1"
            refresh_layout.isRefreshing = true
            doRefresh()
        }

        RxView.clicks(tv_status_reject).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.mStatus = "2"
            refresh_layout.isRefreshing = true
            doRefresh()
        }
        RxView.clicks(tv_status_shortlist).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.mStatus = "3"
            refresh_layout.isRefreshing = true
            doRefresh()
        }

        RxView.clicks(tv_status_interview).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.mStatus = "4"
            refresh_layout.isRefreshing = true
            doRefresh()
        }

        // content is the action's label text, and it is matched against string resources, so the
        // branches depend on the adapter passing exactly those localized strings.
        mViewModel.mAppliedAdapter.setOnItemClickListener(object : AppliedMemberAdapter.OnItemClickListener {
            override fun onActionClick(itemBean: AppliedDetail.ApplyMemberBean, content: String, itemPosition: Int) {
                // A single reject goes through the reason dialog with the row position, so only
                // that row is patched afterwards.
                if (content == CommUtils.getString(R.string.reject)) {
                    showRemarkDialog(itemBean.id.toString(), itemPosition)
                } else if(content == CommUtils.getString(R.string.invite_for_interview)){
                    // "Reject" is the literal that showRemarkDialog writes after a single reject.
                    if (itemBean.status == "Reject") {
                        ToastUtils.makeText(mActivity, CommUtils.getString(R.string.you_ve_rejected_you_cant_invite_an_interview))
                    } else {
                        showInterviewDialog(itemBean.id)
                    }

                } else {
                    // Any other label is sent as the new status. On success that same label
                    // becomes the row's status, and the "abc" payload asks for a partial rebind of
                    // that row.
                    mViewModel.updateFullTimeJobAppliedStatus(itemBean.id.toString(), content, "")
                        .observe(this@FullTimeJobAppliedActivity, Observer {
                            if (it) {
                                mViewModel.mDatas[itemPosition].status = content
                                mViewModel.mAppliedAdapter.notifyItemChanged(itemPosition, "abc")
                            }
                        })
                }
            }

            // Example: 3 rows with 3 checked gives allCount == checkedCount and shows the checked
            // icon; an empty list gives 0 == 0 and also counts as all checked.
            override fun onAppliedMemberChecked() {
                val allCount = mViewModel.mDatas.size
                val checkedCount = mViewModel.mDatas.filter {
                    it.isChecked
                }.size
                if (allCount == checkedCount) {
                    isAllChecked = true
                    iv_title_all_checked.setImageResource(R.drawable.check_blue_change)
                } else {
                    isAllChecked = false
                    iv_title_all_checked.setImageResource(R.drawable.check_blue_unchange)
                }
            }

            // The remark is written to reject_reason for a rejected row and to remark otherwise,
            // so the edit goes to the field that row displays.
            override fun onRemarkClick(itemBean: AppliedDetail.ApplyMemberBean, itemPosition: Int) {
                val dialog = RemarksDialog(mActivity, CommUtils.getString(R.string.please_enter_a_reason_here))
                dialog.setRemarkDialogClickListener { content ->
                    mViewModel.updateAppliedRemark(itemBean.id.toString(), content)
                        .observe(
                            this@FullTimeJobAppliedActivity,
                            Observer {
                                if (it) {
                                    if (itemBean.status == "Reject"){
                                        mViewModel.mDatas[itemPosition].reject_reason = content
                                    }else{
                                        mViewModel.mDatas[itemPosition].remark = content
                                    }
                                    mViewModel.mAppliedAdapter.notifyItemChanged(itemPosition, "abc")
                                }
                            })
                }

                dialog.show()
            }

            // The !! operators throw if the activity was started without childId or jobId.
            override fun onResumeClick(itemBean: AppliedDetail.ApplyMemberBean) {
                ResumeInfoActivity.startInstance(
                    mViewModel.mChildId!!,
                    itemBean.resumes_id,
                    mViewModel.mJobId!!,
                    itemBean.member_id
                )
            }

        })

        iv_title_all_checked.setOnClickListener {

            checkAll()
        }

        // A bulk reject asks for confirmation, then opens the reason dialog with position -1,
        // which makes a successful reject reload the list instead of patching one row.
        RxView.clicks(btn_jobs_reject).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val checkedIds = getCheckedIds()
            if (!CheckUtil.isEmpty(checkedIds)) {
                val dialog : CustomDialog  =  CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_reject_the_specified_member))
                    dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                        override fun chooseOk() {
                               showRemarkDialog(checkedIds, -1)
                        }

                        override fun chooseCancel() {
                        }
                    })
                    dialog.show()
            } else {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_the_specified_member))
            }
        }

        // A bulk shortlist sends the short_list label for all checked ids. On success it reloads
        // through onRefresh, which also clears the status filter.
        RxView.clicks(btn_jobs_shortlist).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val checkedIds = getCheckedIds()
            if (!CheckUtil.isEmpty(checkedIds)) {
                val dialog : CustomDialog  = CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_shortlist_the_specified_member))
                    dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                        override fun chooseOk() {
                                val status = CommUtils.getString(R.string.short_list)
                                mViewModel.updateFullTimeJobAppliedStatus(checkedIds, status, "")
                                    .observe(this@FullTimeJobAppliedActivity, Observer { _status ->
                                        if (_status) {
                                            refresh_layout.isRefreshing = true
                                            onRefresh()
                                        }
                                    })
                        }

                        override fun chooseCancel() {

                        }
                    })
                    dialog.show()
            } else {
                ToastUtils.makeText(mActivity, "Please select the specified member")
            }
        }

    }

    /**
     * Flips the flag, applies it to every row and rebinds the whole list; the icon is chosen from
     * the new value.
     */
    private fun checkAll() {
        isAllChecked = !isAllChecked
        if (isAllChecked) {
            iv_title_all_checked.setImageResource(R.drawable.check_blue_change)
            mViewModel.mDatas.forEach {
                it.isChecked = true
            }
            mViewModel.mAppliedAdapter.notifyDataSetChanged()
        } else {
            iv_title_all_checked.setImageResource(R.drawable.check_blue_unchange)
            mViewModel.mDatas.forEach {
                it.isChecked = false
            }
            mViewModel.mAppliedAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Joins the ids of the checked rows with commas and drops the trailing comma, e.g. ids 7 and 9
     * build "7,9," and return "7,9", while a single id 7 builds "7," and returns "7". With nothing
     * checked it returns "", which the callers' isEmpty check rejects.
     */
    private fun getCheckedIds(): String {
        val builder = StringBuilder()
        mViewModel.mDatas.filter { it.isChecked }.map { it.id.toString() }.toList().forEach {
            builder.append("${it},")
        }
        val str = builder.toString()
        return if (str.length > 1) str.substring(0, str.length - 1) else ""
    }

    /**
     * A swipe refresh clears the status filter but keeps the last search keyword.
     */
    override fun onRefresh() {
        mViewModel.mStatus = ""
        doRefresh()
    }


    /**
     * Finishes any pending load-more and disables it so no next-page request fires during the
     * reload; showData2RV turns it back on. The clean flag together with page 1 makes the next
     * result replace the list.
     */
    private fun doRefresh() {
        iv_title_all_checked.setImageResource(R.drawable.check_blue_unchange)
        isAllChecked = false
        mViewModel.isNeedCleanAllData = true
        mViewModel.mAppliedAdapter.loadMoreComplete()
        mViewModel.mAppliedAdapter.setEnableLoadMore(false)
        mViewModel.mCurPage = 1
        initData()
    }

    /**
     * The keyword stays on the view model, so later refreshes and tab switches keep using it until
     * another search replaces it; an empty box stores "".
     */
    private fun doSearch(word: String) {
        mViewModel.mSearchKeyword = word
        refresh_layout.isRefreshing = true
        doRefresh()
    }

    /**
     * Only a regained connection triggers a reload of page one; losing the connection does nothing
     * here.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
        if (isConnected) {
            doRefresh()
        }
    }

    /**
     * Load-more stays off until the first result arrives, and the preload number asks for the next
     * page when the user scrolls within 5 items of the end.
     */
    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.adapter = mViewModel.mAppliedAdapter
        mViewModel.mAppliedAdapter.setEnableLoadMore(false)
        mViewModel.mAppliedAdapter.setPreLoadNumber(5)
        mViewModel.mAppliedAdapter.setOnLoadMoreListener(this, recycler_view)
        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary), CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout.setOnRefreshListener(this)
    }

    /**
     * Clearing the clean flag makes showData2RV append the next page instead of replacing the
     * list.
     */
    override fun onLoadMoreRequested() {
        mViewModel.isNeedCleanAllData = false
        mViewModel.mCurPage += 1
        initData()
    }

    /**
     * 显示已经申请(applied:XX) 拒绝拒绝(rejected:XX0 安排面试(arrangeinterview:XX) 预选(preselect:XX) 列表
     *  的数据
     */
    private fun showData2RV(list: List<AppliedDetail.ApplyMemberBean>) {
        // Load-more is re-enabled after every result, undoing the disable from doRefresh.
        mViewModel.mAppliedAdapter.setEnableLoadMore(true)
        if (!CheckUtil.isEmpty(list)) {
            // A replacing load swaps in the new rows and jumps back to the top.
            if (mViewModel.isNeedCleanAllData) {  // 是否需要清空之前的数据
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(list)
                mViewModel.mAppliedAdapter.notifyDataSetChanged()
                if (mViewModel.mDatas.size > 0) {
                    recycler_view.scrollToPosition(0)
                }
            } else {
                mViewModel.mDatas.addAll(list)
                // The insert starts at the old size, e.g. 20 rows plus 10 new gives 30, notified
                // as an insert at 20 of 10 items.
                mViewModel.mAppliedAdapter.notifyItemRangeInserted(mViewModel.mDatas.size - list.size, list.size)
                mViewModel.mAppliedAdapter.loadMoreComplete()
            }

        } else {
            // An empty first page after a refresh clears the list. An empty result in any other
            // case means there are no more pages, so load-more is ended.
            if (mViewModel.isNeedCleanAllData && mViewModel.mCurPage == 1) { // 加载最新一页
                mViewModel.mDatas.clear()
                mViewModel.mAppliedAdapter.notifyDataSetChanged()
            } else {
                mViewModel.mAppliedAdapter.loadMoreEnd()
            }
        }

        // Reset so that loads default to appending until doRefresh marks the next one as a
        // replacement.
        mViewModel.isNeedCleanAllData = false
    }

    /**
     * 显示已经申请(applied:XX) 拒绝拒绝(rejected:XX0 安排面试(arrangeinterview:XX) 预选(preselect:XX) Tab
     *  的数据
     */
   @SuppressLint("SetTextI18n")
   private fun showData2TopView(appliedDetail: AppliedDetail?) {
       // Guarded by isTopViewInflated, so only the first result fills the header.
       if (!isTopViewInflated){
           isTopViewInflated = true
           val bean = appliedDetail?.data
           if (!CheckUtil.isEmpty(bean?.logo)){ // 职位logo
               GlideApp
                   .with(this)
                   .load(bean?.logo)
                   .transform(
                       RoundCornersTransformation(
                           mContext,
                           CommUtils.dip2px(5),
                           RoundCornersTransformation.CornerType.ALL
                       )
                   )
                   .placeholder(R.drawable.logo_placeholder_picture)
                   .into(iv_full_job_img)
           }
           tv_full_job_title.text = bean?.job_name // 职位名称
           tv_full_job_post.text = bean?.created_at // 发布时间
           tv_full_job_expire.text = bean?.expired_at // 结束时间

           // If bean is null, each template part renders as the text "null".
           tv_job_rate.text = "${bean?.salary}/${bean?.salary_type}" // 工资数量
           tv_job_num.text = "${bean?.applied_count}/${bean?.need_staff_num}" // 已招人数/所需招聘总人数

           tv_applied_count.text = "(${bean?.apply_count})" // 已经申请人数
           tv_reject_count.text = "(${bean?.reject_count})" // 已经拒绝人数
           tv_shortlist_count.text = "(${bean?.shortlist_count})"  // 预选总人数
           tv_interview_count.text = "(${bean?.interview_count})"  // 已经面试的人数
       }



    }


    // 邀请面试
    private fun showInterviewDialog(appliedId: Int) {
        // The popup returns the six interview fields. The result observer always shows a success
        // toast and, if the returned url is not empty, opens it with ACTION_VIEW.
        XPopup.Builder(mActivity)
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
        .asCustom(
            InterviewNotificationPopup(
                mActivity
            ) { dateTimes, contactName, contactPhone, address, zipCode, nodes ->
                mViewModel.interviewNotification(
                    appliedId.toString(),
                    dateTimes,
                    contactName,
                    contactPhone,
                    address,
                    zipCode,
                    nodes
                ).observe(this@FullTimeJobAppliedActivity, Observer {url ->
                    ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                    YYLogUtils.e("url:${url}")
                    if (!CheckUtil.isEmpty(url)){
                        val uri = Uri.parse(url)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }

                })
            }
        ).show()
    }


    /**
     * ids is either one row id or a comma-joined list. A position of -1 marks the bulk case, which
     * reloads the list, while a real position patches only that row with the reject status, code
     * "2" (the same code the reject tab filters by) and the entered reason.
     */
    private fun showRemarkDialog(ids: String, itemPosition: Int) {
        val dialog: RemarksDialog = RemarksDialog(mActivity, CommUtils.getString(R.string.please_enter_a_reason_here))
            dialog.setRemarkDialogClickListener { content ->
                mViewModel.updateFullTimeJobAppliedStatus(
                    ids,
                    CommUtils.getString(R.string.reject),
                    content
                ).observe(
                    this@FullTimeJobAppliedActivity,
                    Observer {
                        if (it) {
                            if (itemPosition >= 0) { // 单个
                                mViewModel.mDatas[itemPosition].status = "Reject"
                                mViewModel.mDatas[itemPosition].origin_status = "2"
                                mViewModel.mDatas[itemPosition].reject_reason = content
                                mViewModel.mAppliedAdapter.notifyItemChanged(itemPosition, "abc")
                            } else { // 多个
                                refresh_layout.isRefreshing = true
                                onRefresh()
                            }
                        }
                    }
                )
            }

            dialog.show()
    }


    companion object {
        /**
         * The activity is started from the application context rather than from an activity, which
         * is why FLAG_ACTIVITY_NEW_TASK is added.
         */
        fun startInstance(childId: String, jobId: String) {
            val context = CommUtils.getContext()
            val intent = Intent(context, FullTimeJobAppliedActivity::class.java)
            intent.putExtra("childId", childId)
            intent.putExtra("jobId", jobId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Left empty; each request's result is observed where the request is made.
     */
    override fun observeLiveData() {

    }

}
