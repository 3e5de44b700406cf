/*
 * Shows a paged reservation list that can be filtered by keyword, status and date range, and lets
 * each row be completed, rejected or have its remark read. The filters live on the view model, and
 * every filter change goes through refreshReservationList, which resets to page 1 and disables
 * load-more. The result from mGetReservationListLiveData replaces mViewModel.mDatas, the list the
 * adapter is built on, and turns load-more back on. Load-more then raises mCurPage and appends
 * each page from mLoadReservationListLiveData, while a status change triggers a full refresh.
 */
package com.sollerex.cpt_delicacy.ui

import android.annotation.SuppressLint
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
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calderio.cs_cptserver.widget.RemarksDialog
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.adapter.ReservationAdapter
import com.sollerex.cpt_delicacy.bean.response.ReservationResponseDataList
import com.sollerex.cpt_delicacy.mvvm.vm.ReservationViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_reservation.*
import java.util.concurrent.TimeUnit

class ReservationActivity() : BaseActivity<ReservationViewModel>() {
    /**
     * Stays null until initView runs, so any listener set on it through ?. before then is silently
     * skipped.
     */
    var mAdapter: ReservationAdapter? = null

    /**
     * requestWindowFeature only takes effect before content is added to the window, so the
     * no-title and fullscreen settings are made here, before the layout id is handed back.
     */
    override fun getLayoutId(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_reservation
    }

    /**
     * The order matters: initListener registers click and load-more listeners on mAdapter, which
     * initView creates.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        empty_view.setErrorType(2)
        mViewModel?.getReservationList()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops any further taps within one second of the first. Reset does not
        // refresh directly; setting the search text to empty goes through the text watcher, whose
        // empty-text branch clears the keyword and refreshes with the cleared filters.
        RxView.clicks(tv_reservation_reset)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mViewModel.mStartDateStr = ""
                mViewModel.mEndDateStr = ""
                tv_reservation_date.text = "Date"
                mViewModel.mStatus = ""
                tv_reservation_status.text = "Status"
                et_reservation_search.setText("")
            }
        et_reservation_search.setOnKeyListener(object :View.OnKeyListener{
           override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // onKey is called for both the press and the release of Enter, so isSearching
                // keeps the second call from starting another refresh; the list observer clears
                // it. Returning false leaves the key event to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(mViewModel.mKeyword)) {
                        if (!mViewModel.isSearching) {
                            mViewModel.isSearching = true
                            refreshReservationList()
                        }
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(),"Please input Search content")
                    }
                }
            return false
            }
        })
        et_reservation_search.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only empty text refreshes at once. Any other text just stores the trimmed
                // keyword and waits for Enter or the search icon. For example, typing "ab" and
                // deleting both letters refreshes once, when the length reaches 0.
                if (s != null && s.isEmpty()) {
                    mViewModel.mKeyword = ""
                    recycler_view_reservation.scrollToPosition(0)
                    refreshReservationList()
                } else {
                    mViewModel.mKeyword = s?.toString()?.trim()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        RxView.clicks(iv_reservation_search)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe() {
                // Unlike the Enter key, this path does not check or set isSearching; the
                // one-second throttle limits repeats.
                if (TextUtils.isEmpty(mViewModel.mKeyword)) {
                    ToastUtils.makeText(CommUtils.getContext(),"Please input Search content")
                    return@subscribe
                }
                refreshReservationList()
            }

        RxView.clicks(ll_reservation_status).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mViewModel.showStatusPicker().observe(this, Observer {
                // Shows whatever value the view model left in mStatus after the picker emits.
                tv_reservation_status.text = mViewModel.mStatus
                recycler_view_reservation.scrollToPosition(0)
                refreshReservationList()
            })
        }
        mAdapter?.setOnClickStatusListener(object : ReservationAdapter.OnClickStatusListener {
            override fun onCompleteListener(item: ReservationResponseDataList) {
                // Sends status "2" with an empty remark. The outcome comes back through
                // mUpdateReservationStatusLiveData, whose observer reloads page 1.
                mViewModel.updateReservationStatus(item.id, "2","")
            }

            override fun onRejectListener(item: ReservationResponseDataList) {
                // Rejecting needs a remark, so status "3" is sent only when the dialog reports its
                // entered text.
                val dialog = RemarksDialog(mActivity,null)
                dialog.setRemarkDialogClickListener {
                    mViewModel.updateReservationStatus(item.id, "3", it)
                }
                dialog.show()
            }

            override fun onRemarkListener(item: ReservationResponseDataList?) {
                // A read-only dialog with the submit button hidden, opened only when the row has a
                // non-empty remark.
                if (!TextUtils.isEmpty(item?.remarks)) {
                    val dialog = RemarksDialog(mActivity,null)
                    dialog.setTitle(CommUtils.getString(R.string.remark))
                    dialog.setMessage(item?.remarks)
                    dialog.setSubmitVisibility(false)
                    dialog.show()
                }
            }

        })
        RxView.clicks(ll_reservation_date).throttleFirst(1, TimeUnit.SECONDS).subscribe() {
            showStartEndDatePicker()
        }
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page number is raised before the request, so page 2 is asked for after the first
            // load.
            mViewModel.mCurPage += 1
            mViewModel.loadReservationList()
        }, recycler_view_reservation)

        refresh_layout_reservation.setColorSchemeColors(
            CommUtils.getColor(R.color.colorPrimary),
            CommUtils.getColor(R.color.colorAccent),
            CommUtils.getColor(R.color.attendance_list_bg)
        )
        refresh_layout_reservation.setOnRefreshListener {
            refreshReservationList()
        }

        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            finish()
        }
    }

    private fun initView() {
        recycler_view_reservation.layoutManager = LinearLayoutManager(mContext)
        mAdapter = ReservationAdapter(mViewModel.mDatas)
        recycler_view_reservation.adapter = mAdapter
    }

    private fun refreshReservationList() {
        // Turning load-more off while page 1 reloads stops a scroll to the bottom from asking for
        // the next page of the old list. Only a non-empty result turns it back on.
        refresh_layout_reservation.isRefreshing = true
        mViewModel.mCurPage = 1
        mAdapter?.setEnableLoadMore(false)
        mViewModel.refreshReservationList()
    }

    override fun observeLiveData() {
        mViewModel.mUpdateReservationStatusLiveData.observe(this, Observer {
            refreshReservationList()
        })
        mViewModel.mLoadReservationListLiveData.observe(this, Observer {
            // A null or empty page calls loadMoreEnd, which stops further load-more requests until
            // a refresh enables them again.
            if (it != null && it.size > 0) {
                mViewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
                mAdapter?.loadMoreComplete()
            } else {
                mAdapter?.loadMoreEnd()
            }
        })
        mViewModel.mGetReservationListLiveData.observe(this, Observer {
            // The spinner and isSearching are cleared whatever the result. On an empty result, the
            // list view is hidden but mDatas keeps the old rows and load-more stays off.
            refresh_layout_reservation.isRefreshing = false
            mViewModel.isSearching = false
            if (it != null && it.size > 0) {
                empty_view.setErrorType(4)
                recycler_view_reservation.visibility = View.VISIBLE
                mAdapter?.setEnableLoadMore(true)
                mViewModel.mDatas.clear()
                mViewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                empty_view.setErrorType(3)
                recycler_view_reservation.visibility = View.GONE
            }
        })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    private fun showStartEndDatePicker() {
        // The view model keeps dates as "yyyy-MM-dd" strings. An empty string is passed to the
        // popup as 0, and a set date as its timestamp.
        var startTime: Long =
            if (!CheckUtil.isEmpty(mViewModel.mStartDateStr)) DateAndTimeUtil.getTimeStamp(
                mViewModel.mStartDateStr,
                "yyyy-MM-dd"
            ) else {
                0
            }
        var endTime: Long =
            if (!CheckUtil.isEmpty(mViewModel.mEndDateStr)) DateAndTimeUtil.getTimeStamp(
                mViewModel.mEndDateStr,
                "yyyy-MM-dd"
            ) else {
                0
            }
        val customPopup = StartEndDateTimePopup(mActivity, startTime, endTime,0,object : StartEndDateTimePopup.OnDateTimeCallback {
            override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                // The picked milliseconds are turned back into strings for the view model through
                // stampToDate2, and into the button label through stampToDate4.
                mViewModel.mStartDateStr = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                mViewModel.mEndDateStr = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                tv_reservation_date.text = DateAndTimeUtil.stampToDate4(startTimeMilles.toString()) + "-" + DateAndTimeUtil.stampToDate4(endTimeMilles.toString())
                recycler_view_reservation.scrollToPosition(0)
                refreshReservationList()
            }

            override fun onResetClick() {
                // Clears both dates and the label like the reset button, but refreshes directly
                // because the search text is not touched.
                mViewModel.mStartDateStr = ""
                mViewModel.mEndDateStr = ""
                tv_reservation_date.text = "Date"
                recycler_view_reservation.scrollToPosition(0)
                refreshReservationList()
            }
        })
        XPopup.Builder(mActivity).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(customPopup)
            .show()

    }

    companion object {
        /**
         * Starts from the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
         * required. CLEAR_TOP brings back an existing instance and closes the activities above it.
         */
        fun startInstant() {
            val context = CommUtils.getContext()
            val intent = Intent(context, ReservationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
