/*
 * Shows the user's point promotions as a paged, filterable list in a full-screen activity, with
 * the adapter, data list, page counter and filter fields all held by PointMyPromotionViewModel.
 * initViews binds the recycler, wires the listeners and then makes the first load. Each filter
 * change (keyword, date range, status, reset) and the "event_promotion_rewards_posted" bus event
 * updates the view model's filter fields and goes through onRefresh, which reloads from page 1.
 * Load-more asks for the next page and keeps the current rows. Row callbacks from the adapter open
 * the post screen in different modes, change a status, or delete a row after a dialog, and patch
 * the shared list in place.
 */
package com.calderio.cs_promotion_new.ui.point

import android.annotation.SuppressLint
import android.content.Intent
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
import com.calderio.cs_cptserver.widget.CustomDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.adapter.point.PointMyPromotionAdapter
import com.calderio.cs_promotion_new.bean.response.MyPointPromotionListResponseData
import com.calderio.cs_promotion_new.mvp.viewmodel.PointMyPromotionViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_point_my_promotion.*
import java.util.concurrent.TimeUnit

class PointMyPromotionActivity : BaseActivity<PointMyPromotionViewModel>(), SwipeRefreshLayout.OnRefreshListener {


    /**
     * Filled from the launch intent and passed to every load, but onRefresh clears it, so every
     * load after the first refresh passes an empty id.
     */
    private var promotion_id: String = ""
    /**
     * Search gate: a search sets it false, and it turns true again only when a load result arrives
     * in initData or showError runs. This keeps Enter and the search icon from starting a second
     * search while one is loading.
     */
    private var isSearch = true

    companion object {
        /**
         * Starting an activity from a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK, so the flag is added here.
         */
        fun startInstance(member_promotion_id: String) {
            val mContext = CommUtils.getContext()
            val intent = Intent(mContext, PointMyPromotionActivity::class.java)
            intent.putExtra("promotion_id", member_promotion_id)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent) {
        // The !! throws if the extra is missing. startInstance always puts it.
        promotion_id = intent.getStringExtra("promotion_id")!!
    }


    override fun getLayoutId(): Int {
        // requestWindowFeature only works before the content view is set, so this relies on
        // getLayoutId being called before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_point_my_promotion
    }

    override fun initViews() {
        // Listeners are set up before initData so that load-more is already disabled and the
        // refresh listener is attached when the first result arrives.
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // Another screen posts this event. The list then shows the spinner and reloads page 1.
        LiveEventBus.get("event_promotion_rewards_posted", Boolean::class.java)
                .observe(this, Observer {
                    refresh_layout.isRefreshing = true
                    onRefresh()
                })
    }

    private fun initView() {
        recycler_view_point_my_promotion.layoutManager = LinearLayoutManager(mContext)
        recycler_view_point_my_promotion.adapter = viewModel.mAdapter
    }

    /**
     * The caller passes hasMember as total_quantity > 0. For example, a quantity of 3 only shows
     * an info dialog, while 0 asks for confirmation and then deletes.
     */
    private fun checkAndShowDeleteDialog(hasMember: Boolean, bean: MyPointPromotionListResponseData.PointPromotionBean, itemPosition: Int) {
        if (hasMember) {
            val customDialog = CustomDialog(mActivity, "You can't delete this promotion!", "Ok", "")
            customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    customDialog.dismiss()
                }

                override fun chooseCancel() {
                    customDialog.dismiss()
                }
            })
            customDialog.show()
        } else {
            val customDialog = CustomDialog(mActivity, "Are you sure you want to delete this promotion?", "Yes", "No")
            customDialog.setOnChooseClickListener(object : CustomDialog.OnChooseClickListener {
                override fun chooseOk() {
                    viewModel.deletePromotion(mActivity, bean.id).observe(this@PointMyPromotionActivity, Observer {
                        if (it) {
                            // The row leaves the shared list first, then the adapter is told. The
                            // range change rebinds the rows below, whose positions shifted. For
                            // example, with 10 rows, deleting index 3 leaves 9, and rows 3 to 8
                            // (count 6) rebind.
                            viewModel.mDatas.removeAt(itemPosition)
                            viewModel.mAdapter?.notifyItemRemoved(itemPosition)
                            viewModel.mAdapter?.notifyItemRangeChanged(itemPosition, viewModel.mDatas.size - itemPosition)
                        }
                    })
                }

                override fun chooseCancel() {
                }
            })
            customDialog.show()
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        /** 监听返回按钮 */
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
        // Only the parent role can add promotions. INVISIBLE hides the button but keeps its layout
        // space.
        if (viewModel.isParentRole) {
            tv_title_add_new.visibility = View.VISIBLE
            RxView.clicks(tv_title_add_new).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // New posts use an empty id with mode 0. Copy uses mode 1 and a title click uses
                // mode 2.
                PointPromotionPostActivity.startInstance("", 0)
            }
        } else {
            tv_title_add_new.visibility = View.INVISIBLE
        }


        // Load-more stays off until the first result arrives, where initData's observer turns it
        // on again.
        viewModel.mAdapter?.setEnableLoadMore(false)
        viewModel.mAdapter?.setPreLoadNumber(4)
        viewModel.mAdapter?.setOnLoadMoreListener({
            // A next-page load keeps the existing rows (no clean) and moves the page counter up by
            // one.
            viewModel.isNeedCleanAllData = false
            viewModel.mCurPage += 1
            initData()
        }, recycler_view_point_my_promotion)

        refresh_layout.setColorSchemeColors(CommUtils.getColor(R.color.colorPrimary),
                CommUtils.getColor(R.color.colorAccent),
                CommUtils.getColor(R.color.attendance_list_bg))
        refresh_layout.setOnRefreshListener(this)

        viewModel.mAdapter?.setOnPullDownClickListener(object : PointMyPromotionAdapter.OnPullDownClickListener {
            override fun onTitleClick(bean: MyPointPromotionListResponseData.PointPromotionBean) {
                PointPromotionPostActivity.startInstance(bean.id, 2)
            }

            override fun onRedeemedClick(bean: MyPointPromotionListResponseData.PointPromotionBean) {
                /** Redeemed */
                PointOneForOneActivity.startInstance(bean.id)

            }

            override fun onStatusClick(bean: MyPointPromotionListResponseData.PointPromotionBean, content: String, itemPosition: Int) {
                viewModel.editPromotionStatus(mActivity, bean.id!!, content)
                        .observe(this@PointMyPromotionActivity, Observer {
                            if (it) {
                                viewModel.mDatas[itemPosition].status_explain = content
                                // Only the status text changes, so the notify carries a payload
                                // and the adapter can do a partial bind of that row.
                                viewModel.mAdapter?.notifyItemChanged(itemPosition, "abc")
                            }

                        })
            }

            override fun onActionClick(bean: MyPointPromotionListResponseData.PointPromotionBean, content: String, itemPosition: Int) {
                if (content == "Copy") {
                    /** Copy */

                    PointPromotionPostActivity.startInstance(bean.id, 1)
                } else if (content == "Delete") {
                    /** Delete */
                    checkAndShowDeleteDialog(bean.total_quantity.toInt()>0, bean, itemPosition)
                }
            }
        })


        // The listener gets both the key-down and key-up events for Enter. The isSearch gate lets
        // only the first one start a search. Returning false leaves the event unconsumed.
        et_search.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                KeyboardUtils.hideSoftkeyboard(mActivity)
                if (isSearch) {
                    isSearch = false
                    doSearch(et_search.text.toString()) //输入结束进行搜索
                }
            }
            false
        }

        /** 点击搜索按钮 */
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
            // The picked status string is shown in the header and the list reloads. The view model
            // keeps the selected status used by the query.
            viewModel.showStatusPicker(mActivity).observe(this, Observer {
                tv_top_status.text = it
                refresh_layout.isRefreshing = true
                onRefresh()
            })
        }

        // Reset clears the dates, the status and the keyword in both the view model and the header
        // views, then reloads. Clearing the search text does not start a search by itself.
        RxView.clicks(tv_title_reset).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            viewModel.mSelectedStartDate = ""
            viewModel.mSelectedEndDate = ""
            tv_top_start_end_date.text = "Start Date - End Date"
            viewModel.mSelectStatus = ""
            tv_top_status.text = "Status"
            viewModel.mKeywords = ""
            et_search.setText("")

            refresh_layout.isRefreshing = true
            onRefresh()
        }

    }

    private fun doSearch(keyword: String) {
        viewModel.mKeywords = keyword
        refresh_layout.isRefreshing = true
        onRefresh()
    }

    private fun initData() {
        viewModel.getPromotionList(promotion_id).observe(this, Observer {
            // The observer runs on any result, whatever its value. It stops the spinner, lets
            // searches run again, and turns load-more back on.
            refresh_layout.isRefreshing = false
            isSearch = true
            viewModel.mAdapter?.setEnableLoadMore(true)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showStartEndDatePicker() {
        // Stored dates are "yyyy-MM-dd" strings. They are turned into millis to preselect the
        // picker, and 0 is passed when no date is set.
        val startTimeMillis = if (!CheckUtil.isEmpty(viewModel.mSelectedStartDate)) {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedStartDate, "yyyy-MM-dd")
        } else {
            0L
        }

        val endTimeMillis = if (!CheckUtil.isEmpty(viewModel.mSelectedEndDate)) {
            DateAndTimeUtil.getTimeStamp(viewModel.mSelectedEndDate, "yyyy-MM-dd")
        } else {
            0L
        }
        XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(StartEndDateTimePopup(mActivity, startTimeMillis, endTimeMillis, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                    override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                        // The view model stores the dates in one format for the query, while the
                        // header label uses another (stampToDate4).
                        viewModel.mSelectedStartDate = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                        viewModel.mSelectedEndDate = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                        tv_top_start_end_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString())+" - "+DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                    override fun onResetClick() {
                        viewModel.mSelectedStartDate = ""
                        viewModel.mSelectedEndDate = ""
                        tv_top_start_end_date.text = "Start Date - End Date"
                        refresh_layout.isRefreshing = true
                        onRefresh()
                    }

                })).show()
    }

    /**
     * On an error, isSearch is also re-armed so the user can search again. The list is hidden, and
     * the empty view shows error type 1 with the message.
     */
    override fun showError(message: String?) {
        refresh_layout.isRefreshing = false
        isSearch = true
        recycler_view_point_my_promotion.visibility = View.GONE
        empty_view.setErrorType(1)
        empty_view.setErrorMessage(message)
    }

    override fun showEmpty(message: String?) {
        recycler_view_point_my_promotion.visibility = View.GONE
        // Type 3 is the empty state. Types 2 and 4 are the loading and content states, set below.
        empty_view.setErrorType(3)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }


    /**
     * Order matters here. The clean flag and page 1 make the next result replace the list.
     * Finishing and disabling load-more stops a page-2 request from running during the reload.
     */
    override fun onRefresh() {
        viewModel.isNeedCleanAllData = true
        promotion_id = ""
        viewModel.mAdapter?.loadMoreComplete()
        viewModel.mAdapter?.setEnableLoadMore(false)
        viewModel.mCurPage = 1
        initData()
    }

    override fun showLoading() {
        recycler_view_point_my_promotion.visibility = View.GONE
        empty_view.setErrorType(2)
    }

    override fun showContent() {
        recycler_view_point_my_promotion.visibility = View.VISIBLE
        empty_view.setErrorType(4)
    }
}
