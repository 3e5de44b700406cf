/*
 * Shows a paged, filterable list of invoice statuses with a total amount, backed by
 * InvoiceStatusViewModel. The date range popup, outlet and status pickers, and search box each
 * write their value into the view model and then call refreshInvoiceStatus, which goes back to
 * page 1 and asks for a fresh list. Two LiveData streams drive the screen. mInvoiceStatusLiveData
 * replaces the list and total on each refresh, while mLoadInvoiceStatusLiveData appends the later
 * pages that the adapter's load-more callback requests. The adapter and the view model share the
 * same mDatas list, so rows are changed in place and followed by notifyDataSetChanged.
 */
package com.sollerex.cpt_yypay.ui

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
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.adapter.InvoiceStatusAdapter
import com.sollerex.cpt_yypay.mvvm.vm.InvoiceStatusViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import kotlinx.android.synthetic.main.activity_invoice_status.*

import java.util.concurrent.TimeUnit

class InvoiceStatusActivity  : BaseActivity<InvoiceStatusViewModel>() {

    companion object {
        /**
         * Starts the screen from the application context, which is not an activity, so
         * FLAG_ACTIVITY_NEW_TASK is added to let it launch.
         */
        fun startInstance() {
            CommUtils.getContext().startActivity(
                Intent(
                    CommUtils.getContext(),
                    InvoiceStatusActivity::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    /**
     * Created in initView and nullable, so the listeners and observers reach it through safe
     * calls.
     */
    var mAdapter: InvoiceStatusAdapter? = null

    override fun getLayoutId(): Int {
        // A window feature can only be requested before content is set, so this relies on
        // getLayoutId running before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_invoice_status
    }

    /**
     * The order matters: initView must create mAdapter before initListener registers the load-more
     * callback on it, or that callback is silently skipped by the safe call.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        recycler_view_invoice_status.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the view model's own mDatas list, so the observers below change that
        // list and then only notify the adapter.
        mAdapter = InvoiceStatusAdapter(viewModel.mDatas)
        recycler_view_invoice_status.adapter = mAdapter
    }

    private fun initData() {
        // 2: loading state
        empty_view.setErrorType(2)
        // Starts the first load; its result arrives through mInvoiceStatusLiveData.
        viewModel.getInvoiceStatusList()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Each click stream keeps only the first tap in any one-second window, so a double tap
        // does not act twice.
        RxView.clicks(iv_back)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }
        RxView.clicks(tv_invoice_status_record)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                InvoiceRecordActivity.startInstance()
            }
        refresh_layout_invoice_status.setOnRefreshListener {
            recycler_view_invoice_status.scrollToPosition(0)
            refreshInvoiceStatus()
        }
        // Load-more bumps mCurPage before fetching, so after page 1 the next request asks for page
        // 2; refreshInvoiceStatus sets it back to 1.
        mAdapter?.setOnLoadMoreListener({
            viewModel.mCurPage++
            viewModel.loadInvoiceStatusList()
        }, recycler_view_invoice_status)
        RxView.clicks(ll_invoice_status_date)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }
        RxView.clicks(ll_invoice_status_outlet)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // A new Observer is attached to the LiveData that showDepartmentPicker returns on
                // each tap. The picked department's id is stored as a string before the list is
                // refreshed.
                viewModel.showDepartmentPicker().observe(this, Observer {
                    tv_invoice_status_outlet.text = it.name
                    viewModel.mDepartmentId = it.department_id.toString()
                    recycler_view_invoice_status.scrollToPosition(0)
                    refreshInvoiceStatus()
                })
            }
        // On Enter, the list refreshes only when mSearchStr is non-empty and no search is in
        // flight. isSearching is cleared again when mInvoiceStatusLiveData delivers. Returning
        // false lets the key event reach the EditText as usual.
        et_invoice_status_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(viewModel.mSearchStr)) {
                        if (!viewModel.isSearching) {
                            viewModel.isSearching = true
                            recycler_view_invoice_status.scrollToPosition(0)
                            refreshInvoiceStatus()
                        }
                    } else
                        ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                }
                return false
            }
        })
        et_invoice_status_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // mSearchStr follows the trimmed text on every edit. Emptying the box drops the search
            // term and reloads at once, while other edits wait for Enter or the search icon.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 0) {
                    viewModel.mSearchStr = ""
                    recycler_view_invoice_status.scrollToPosition(0)
                    refreshInvoiceStatus()
                } else
                    viewModel.mSearchStr = s?.toString()?.trim()!!
            }
        })
        RxView.clicks(iv_invoice_status_search)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (TextUtils.isEmpty(viewModel.mSearchStr)) {
                    ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                    return@subscribe
                }
                recycler_view_invoice_status.scrollToPosition(0)
                refreshInvoiceStatus()
            }
        RxView.clicks(ll_invoice_status_status)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The picked string is only written to the label here before the list is
                // refreshed.
                viewModel.showStatusPicker().observe(this, Observer {
                    tv_invoice_status_status.text = it
                    recycler_view_invoice_status.scrollToPosition(0)
                    refreshInvoiceStatus()
                })
            }
    }

    /**
     * This is the shared refresh path for every filter. Load-more is turned off while page 1
     * reloads, and the observer turns it back on only when the new page has rows.
     */
    private fun refreshInvoiceStatus() {
        viewModel.mCurPage = 1
        refresh_layout_invoice_status.isRefreshing = true
        mAdapter?.setEnableLoadMore(false)
        viewModel.refreshInvoiceStatusList()
    }

    override fun observeLiveData() {
        viewModel.mInvoiceStatusLiveData.observe(this, Observer {
            // Every delivery, null included, stops the spinner and releases the search guard so
            // that Enter works again.
            refresh_layout_invoice_status.isRefreshing = false
            viewModel.isSearching = false
            if (it != null) {
                // The amount is shown exactly as delivered with a dollar prefix, so a total_amount
                // of 12.5 reads "$12.5".
                tv_invoice_status_total.text = "$" + it.total_amount
                val list = it.list
                if (list != null && list.size > 0) {
                    recycler_view_invoice_status.visibility = View.VISIBLE
                    // 4: hide the empty layout
                    empty_view.setErrorType(4)
                    mAdapter?.setEnableLoadMore(true)
                    // The rows are replaced rather than appended, because this stream carries page
                    // 1.
                    viewModel.mDatas.clear()
                    viewModel.mDatas.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // A null or empty list hides the recycler, and load-more stays off as
                    // refreshInvoiceStatus left it.
                    recycler_view_invoice_status.visibility = View.GONE
                    // 3: no data state
                    empty_view.setErrorType(3)
                }
            }
        })
        viewModel.mLoadInvoiceStatusLiveData.observe(this, Observer {
            // A non-empty page is appended and the load-more footer is reset. A null or empty page
            // calls loadMoreEnd to mark the end of the data.
            if (it != null && it.size > 0) {
                mAdapter?.loadMoreComplete()
                viewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        })
    }

    private fun showStartEndDatePicker(){
        // Stored dates are yyyy-MM-dd strings. They are turned into timestamps to preselect the
        // popup's range, with 0L when a date is not set.
        val start =if(!CheckUtil.isEmpty(viewModel.mStartDateStr)) DateAndTimeUtil.getTimeStamp(viewModel.mStartDateStr,"yyyy-MM-dd") else 0L
        val end =if(!CheckUtil.isEmpty(viewModel.mEndDateStr)) DateAndTimeUtil.getTimeStamp(viewModel.mEndDateStr,"yyyy-MM-dd") else 0L
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(activity,
                    start,
                    end, 0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            // The picked millisecond values go back to the view model as strings
                            // through stampToDate2. The label uses stampToDate4 for both ends,
                            // joined by a hyphen.
                            viewModel.mStartDateStr = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                            viewModel.mEndDateStr = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                            tv_invoice_status_date.text = "${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-${DateAndTimeUtil.stampToDate4(endTimeMilles.toString())}"
                            recycler_view_invoice_status.scrollToPosition(0)
                            refreshInvoiceStatus()
                        }

                        override fun onResetClick() {
                            // Reset stores empty strings, so the next time the popup opens it gets
                            // 0L for both ends. The label returns to "Date".
                            viewModel.mStartDateStr = ""
                            viewModel.mEndDateStr = ""
                            tv_invoice_status_date.text = "Date"
                            recycler_view_invoice_status.scrollToPosition(0)
                            refreshInvoiceStatus()
                        }
                    })

            ).show()
    }

    /**
     * Left empty, so a change in network state does not reload this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
