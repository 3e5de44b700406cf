/*
 * Shows a paged list of published promotions that can be narrowed by keyword, start/end date and
 * status, with per-row actions for editing, copying, deleting, changing status and opening
 * redemptions. All filter values and the list data (mDatas behind mAdapter) live on the view
 * model; every filter change goes through onRefresh, which resets paging and calls
 * fetchPromotionList, while scrolling to the end appends the next page. Each fetch's observer ends
 * the spinner, releases the isSearch guard and re-enables load-more, and showError does the same
 * when a load fails. A promotion_id passed in the intent narrows only the fetches made before the
 * first refresh.
 */
package com.calderio.cs_promotion_new.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.KeyboardUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.PromotionListAdapter
import com.calderio.cs_promotion_new.bean.PromotionPublished
import com.calderio.cs_promotion_new.mvp.viewmodel.PromotionListViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_promotion_list.*
import java.util.concurrent.TimeUnit

class PromotionListActivity : BaseActivity<PromotionListViewModel>(), SwipeRefreshLayout.OnRefreshListener {

    // 防止重复搜索，列表加载完成或出错后恢复
    private var isSearch = true

    // 拿到需要搜索的promotion_id
    private var promotion_id: String = ""

    /**
     * The adapter is attached before the first fetch so rows bound from the result have a list to
     * appear in.
     */
    override fun initViews() {
        initRV()
        fetchPromotionList()
        initListener()
    }

    override fun observeLiveData() {

        // 发布成功后从广播接收者中拿回数据后重新获得列表数据
        LiveEventBus.get("event_promotion_posted", Boolean::class.java).observe(this) {
            // Setting isRefreshing in code does not call the OnRefreshListener, so onRefresh is
            // called by hand right after.
            refresh_layout.isRefreshing = true
            onRefresh()
        }

    }

    override fun getLayoutId(): Int {
        // Android only accepts requestWindowFeature before content is added, so this must run
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_promotion_list
    }

    private fun initRV() {
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        // mAdapter and its mDatas belong to the view model, so row edits below change mDatas in
        // place and then notify the adapter.
        recycler_view.adapter = viewModel.mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {

        // throttleFirst drops further clicks for one second after the first, so a double tap does
        // not act twice; the returned Disposables are discarded, hence the CheckResult
        // suppression.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe { finish() }

        // INVISIBLE rather than GONE keeps the title bar layout the same for both roles.
        if (viewModel.isParentRole) {
            tv_title_post.visibility = View.VISIBLE
            RxView.clicks(tv_title_post).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Mode 0 with an empty id is used here; Copy passes 1 and title taps pass 2, each
                // with the row's id.
                PromotionPostActivity.startInstance("", 0)
            }
        } else
            tv_title_post.visibility = View.INVISIBLE

        viewModel.mAdapter.run {
            // Load-more stays off until a page has arrived; fetchPromotionList's observer turns it
            // on.
            setEnableLoadMore(false)
            setPreLoadNumber(4)
            setOnLoadMoreListener({

                // Appends instead of replacing; e.g. after page 1 a scroll to the end sets
                // mCurPage to 2 and keeps the existing rows.
                viewModel.isNeedCleanAllData = false
                viewModel.mCurPage++
                fetchPromotionList()

            }, recycler_view)
        }

        refresh_layout.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout.setOnRefreshListener(this)

        viewModel.mAdapter.setOnPullDownClickListener(object : PromotionListAdapter.OnPullDownClickListener {

            override fun onTitleClick(bean: PromotionPublished.PromotionBean) {
                PromotionPostActivity.startInstance(bean.id, 2)
            }

            override fun onStatusClick(bean: PromotionPublished.PromotionBean?, content: String, itemPosition: Int) {
                // On success only the tapped row's status text is updated locally, with no
                // refetch; the non-null payload lets a payload-aware bind redraw part of the row.
                viewModel.editPromotionStatus(mActivity, bean?.id!!, content).observe(this@PromotionListActivity) {

                    if (it) {
                        viewModel.mDatas[itemPosition].status_explain = content
                        viewModel.mAdapter.notifyItemChanged(itemPosition, "abc")
                    }
                }
            }

            override fun onRedeemedClick(bean: PromotionPublished.PromotionBean) {
                OneForOneActivity.startInstance(bean.id)
            }

            override fun onActionClick(bean: PromotionPublished.PromotionBean, content: String, itemPosition: Int) {
                // Menu text is matched literally; any other value does nothing.
                if (content == "Copy") {
                    PromotionPostActivity.startInstance(bean.id, 1)
                } else if (content == "Delete") {
                    // A positive total_quantity selects the info-only dialog instead of the delete
                    // confirmation.
                    checkAndShowDeleteDialog(bean.total_quantity.toInt() > 0, bean, itemPosition)
                }
            }

        })

        // The listener gets both key down and key up for Enter; the isSearch guard lets only the
        // first start a search until results or an error arrive. Returning false leaves the event
        // to the EditText.
        et_search.setOnKeyListener { view, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString())
                }
            }
            return@setOnKeyListener false
        }

        iv_search_icon.setOnClickListener {

            if (isSearch) {
                isSearch = false
                doSearch(et_search.text.toString())
            }

        }

        RxView.clicks(ll_start_end_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            showStartEndDatePicker()
        }

        RxView.clicks(fl_status_box).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The emitted value is the picked status label shown in the filter bar.
            viewModel.showStatusPicker(mActivity).observe(this@PromotionListActivity) {
                tv_top_status.text = it
                refresh_layout.isRefreshing = true
                onRefresh()
            }
        }

        RxView.clicks(tv_title_reset).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Clears all four filters and restores their placeholder labels before one reload;
            // setText here does not trigger a search, since searching only starts from Enter or
            // the icon.
            viewModel.mSelectedStartDate = ""
            viewModel.mSelectedEndDate = ""
            tv_top_start_end_date.text = CommUtils.getString(R.string.start_date_end_date)
            viewModel.mSelectStatus = ""
            tv_top_status.text = CommUtils.getString(R.string.status)
            viewModel.mKeywords = ""
            et_search.setText("")
            refresh_layout.isRefreshing = true
            onRefresh()
        }

    }

    /**
     * With hasMember true the dialog only informs, and both buttons just dismiss it; otherwise Yes
     * sends the delete request.
     */
    private fun checkAndShowDeleteDialog(hasMember: Boolean, bean: PromotionPublished.PromotionBean, position: Int) {
        if (hasMember) {
            val dialog = CustomDialog(
                mActivity,
                CommUtils.getString(R.string.you_cant_delete_this_promotion),
                CommUtils.getString(R.string.ok),
                ""
            )
            dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseCancel() {
                    dialog.dismiss()
                }

                override fun chooseOk() {
                    dialog.dismiss()
                }
            })
            dialog.show()
        } else {
            val dialog = CustomDialog(
                mActivity,
                CommUtils.getString(R.string.are_you_sure_you_want_to_delete_this_promotion),
                CommUtils.getString(R.string.yes),
                CommUtils.getString(R.string.no)
            )
            dialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    viewModel.deletePromotion(mActivity, bean.id).observe(this@PromotionListActivity) {
                        if (it) {
                            // The row is removed locally on success; e.g. with 5 rows, deleting
                            // position 1 leaves 4 and rebinds positions 1 to 3 (count 4 - 1 = 3)
                            // so their stored positions stay correct.
                            viewModel.mDatas.removeAt(position)
                            viewModel.mAdapter.notifyItemRemoved(position)
                            viewModel.mAdapter.notifyItemRangeChanged(position, viewModel.mDatas.size - position)
                        }
                    }
                }

                override fun chooseCancel() {
                }
            })
            dialog.show()
        }
    }

    /**
     * An empty string clears the keyword filter.
     */
    private fun doSearch(s: String) {
        viewModel.mKeywords = s
        refresh_layout.isRefreshing = true
        onRefresh()
    }


    override fun onRefresh() {
        // Order matters: any pending load-more is ended and load-more disabled so a scroll during
        // the reload cannot request page 2 of the old results, then paging restarts at page 1 with
        // old rows cleared.
        viewModel.isNeedCleanAllData = true
        // From the first refresh on, the list is no longer narrowed to the intent's promotion.
        promotion_id = ""
        viewModel.mAdapter.loadMoreComplete()
        viewModel.mAdapter.setEnableLoadMore(false)
        viewModel.mCurPage = 1
        fetchPromotionList()
    }

    private fun fetchPromotionList() {

        // Each call observes the fresh LiveData that getPromotionList returns for the current page
        // and filters.
        viewModel.getPromotionList(promotion_id).observe(this) {
            refresh_layout.isRefreshing = false
            isSearch = true
            viewModel.mAdapter.setEnableLoadMore(true)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // Stored yyyy-MM-dd strings become timestamps to preselect the picker; 0L means no date
        // chosen.
        val start_time = if (!CheckUtil.isEmpty(viewModel.mSelectedStartDate)) DateAndTimeUtil.getTimeStamp(
            viewModel.mSelectedStartDate, "yyyy-MM-dd"
        ) else 0L
        val end_time = if (!CheckUtil.isEmpty(viewModel.mSelectedEndDate)) DateAndTimeUtil.getTimeStamp(
            viewModel.mSelectedEndDate, "yyyy-MM-dd"
        ) else 0L
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    mActivity,
                    start_time,
                    end_time,
                    0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            // Stored filter dates and the shown label use different formatters,
                            // stampToDate2 and stampToDate4.
                            viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                            tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) +
                                    " - " + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }

                        // Clears only the date range; the keyword and status filters stay.
                        override fun onResetClick() {
                            viewModel.mSelectedStartDate = ""
                            viewModel.mSelectedEndDate = ""
                            tv_top_start_end_date.text = CommUtils.getString(R.string.start_date_end_date)
                            refresh_layout.isRefreshing = true
                            onRefresh()
                        }

                    })
            )
            .show()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun showError(message: String?) {
        // The spinner and search guard are restored here as well, so the user can retry after a
        // failed load.
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        // The message is not shown; only the empty-state type changes.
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

    companion object {
        /**
         * Starts from an app-level context, and Android needs FLAG_ACTIVITY_NEW_TASK to start an
         * activity from outside an Activity.
         */
        fun startInstance(member_promotion_id: String) {
            val context = CommUtils.getContext()
            val intent = Intent(context, PromotionListActivity::class.java)
            intent.putExtra("promotion_id",member_promotion_id)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent) {
        // Callers must supply the "promotion_id" extra, which startInstance always does; an empty
        // string means no narrowing.
        promotion_id = intent.getStringExtra("promotion_id")!!
    }

}
