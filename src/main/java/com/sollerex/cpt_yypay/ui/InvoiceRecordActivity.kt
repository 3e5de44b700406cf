/*
 * Shows a paged, filterable list of invoice records and opens a detail screen when a record is
 * tapped. The date range, employer department and search text are stored on the view model.
 * Changing any of them scrolls to the top and calls refreshInvoiceRecordList, which goes back to
 * page 1 and asks the view model to reload. Results come back on two LiveData streams. The refresh
 * stream replaces the shared mDatas list and switches the empty view, while the load-more stream
 * appends the next page or ends paging. The adapter is built over viewModel.mDatas, so both
 * streams change that one list in place and then notify the adapter.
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
import com.android.basiclib.uitls.DateAndTimeUtil.stampToDate2
import com.android.basiclib.uitls.DateAndTimeUtil.stampToDate4
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.adapter.InvoiceRecordAdapter
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseDataList
import com.sollerex.cpt_yypay.mvvm.vm.InvoiceRecordViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import kotlinx.android.synthetic.main.activity_invoice_record.*

import java.util.concurrent.TimeUnit

class InvoiceRecordActivity : BaseActivity<InvoiceRecordViewModel>() {
    override fun getLayoutId(): Int {
        // requestWindowFeature has to run before any content view is set, so it is called here,
        // ahead of returning the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_invoice_record
    }

    /**
     * The order matters: initView creates mAdapter before initListener attaches listeners through
     * mAdapter?. If the order were reversed, those listeners would be skipped silently because
     * mAdapter would still be null.
     */
    override fun initViews() {
        initView()
        initListener()
        initData()
    }

    var mAdapter: InvoiceRecordAdapter? = null

    private fun initView() {
        recycler_view_invoice_record.layoutManager = LinearLayoutManager(context)
        // The adapter holds the view model's own mDatas list. The observers therefore edit this
        // list in place instead of replacing it.
        mAdapter = InvoiceRecordAdapter(viewModel.mDatas)
        recycler_view_invoice_record.adapter = mAdapter
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst handles only the first click in each one-second window, so a double tap
        // does not run the action twice.
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                finish()
            }

        mAdapter?.setOnInvoiceRecordListener(object : InvoiceRecordAdapter.OnInvoiceRecordClickListener {
                override fun onClickDetail(item: InvoiceRecordResponseDataList?) {
                    InvoiceDetailActivity.startInstance(item?.settle_id!!)
                }
            })

        refresh_layout_invoice_record.setOnRefreshListener {
            recycler_view_invoice_record.scrollToPosition(0)
            refreshInvoiceRecordList()
        }

        mAdapter?.setOnLoadMoreListener({
            // The page number is raised before the request. refreshInvoiceRecordList sets it back
            // to 1.
            viewModel.mCurPage++
            viewModel.loadInvoiceRecordList()
        }, recycler_view_invoice_record)

        RxView.clicks(ll_invoice_record_date).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showStartEndDatePicker()
            }

        RxView.clicks(ll_invoice_record_employer).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Each employer click starts a new observation of the picker result. A pick stores
                // the department id as a string, shows its name and reloads from the top.
                viewModel.showDepartmentPicker().observe(this, Observer<Department> { d ->
                    viewModel.mDepartmentId = d.department_id.toString()
                    tv_invoice_record_employer.text = d.name
                    recycler_view_invoice_record.scrollToPosition(0)
                    refreshInvoiceRecordList()
                })
            }

        et_invoice_record_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // onKey fires for both key down and key up. The isSearching flag lets only the
                // first one start a search, and the refresh observer clears the flag when results
                // arrive.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(viewModel.mSearchStr)) {
                        if (!viewModel.isSearching) {
                            viewModel.isSearching = true
                            recycler_view_invoice_record.scrollToPosition(0)
                            refreshInvoiceRecordList()
                        }
                    } else {
                        ToastUtils.makeText(
                            CommUtils.getContext(),
                            "Please input Search content"
                        )
                    }
                }
                // Returning false leaves the key event unconsumed, so the text field still
                // receives it.
                return false
            }
        })

        et_invoice_record_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field drops the search filter and reloads the list without it.
                if (s != null && s.length == 0) {
                    viewModel.mSearchStr = ""
                    recycler_view_invoice_record.scrollToPosition(0)
                    refreshInvoiceRecordList()
                } else {
                    // The text is trimmed, so input made only of spaces stores an empty string,
                    // and the search checks then reject it.
                    viewModel.mSearchStr = s?.toString()?.trim()!!
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        RxView.clicks(iv_invoice_record_search).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The search icon does not check isSearching, so it can start a refresh while
                // another is still running.
                if (TextUtils.isEmpty(viewModel.mSearchStr)) {
                    ToastUtils.makeText(
                        CommUtils.getContext(),
                        "Please input Search content"
                    )
                    return@subscribe
                }
                recycler_view_invoice_record.scrollToPosition(0)
                refreshInvoiceRecordList()
            }
    }

    private fun initData() {
        // 2: loading state
        empty_view.setErrorType(2)
        // The first load calls getInvoiceRecordList, not refreshInvoiceRecordList, so the
        // pull-to-refresh spinner is not shown and mCurPage is not reset here.
        viewModel.getInvoiceRecordList()
    }

    private fun refreshInvoiceRecordList() {
        refresh_layout_invoice_record.isRefreshing = true
        // Load-more stays off during a refresh. It is turned back on only when the refresh returns
        // at least one record.
        mAdapter?.setEnableLoadMore(false)
        viewModel.mCurPage = 1
        viewModel.refreshInvoiceRecordList()
    }

    private fun showStartEndDatePicker() {
        // Each bound stays 0 when no date is stored. The stored strings are parsed with the
        // yyyy-MM-dd pattern.
        var start = 0L
        var end = 0L
        if (!CheckUtil.isEmpty(viewModel.mStartDateStr)) {
            start = DateAndTimeUtil.getTimeStamp(
                viewModel.mStartDateStr,
                "yyyy-MM-dd"
            )
        }
        if (!CheckUtil.isEmpty(viewModel.mEndDateStr)) {
            end =
                DateAndTimeUtil.getTimeStamp(viewModel.mEndDateStr, "yyyy-MM-dd")
        }
        XPopup.Builder(mActivity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    mActivity,
                    start,
                    end,
                    0,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(
                            startTimeMilles: Long,
                            endTimeMilles: Long
                        ) {

                            // These stored strings are parsed again with yyyy-MM-dd when the
                            // picker reopens, so the output of stampToDate2 must match that
                            // pattern.
                            viewModel.mStartDateStr = stampToDate2(startTimeMilles.toString())
                            viewModel.mEndDateStr = stampToDate2(endTimeMilles.toString())

                            tv_invoice_record_date.text = stampToDate4(startTimeMilles.toString()) +
                                    "-" + stampToDate4(endTimeMilles.toString())
                            recycler_view_invoice_record.scrollToPosition(0)
                            refreshInvoiceRecordList()
                        }

                        override fun onResetClick() {
                            // Empty strings mean no date filter, and showStartEndDatePicker then
                            // passes 0 for both bounds.
                            viewModel.mStartDateStr = ""
                            viewModel.mEndDateStr = ""

                            tv_invoice_record_date.text = "Date"
                            recycler_view_invoice_record.scrollToPosition(0)
                            refreshInvoiceRecordList()

                        }
                    })).show()
    }

    /**
     * Connectivity changes do nothing here, so the list reloads only through user actions.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    override fun observeLiveData() {
        viewModel.mInvoiceRecordLiveData.observe(this, Observer { appointmentListRes ->
            refresh_layout_invoice_record.isRefreshing = false
            viewModel.isSearching = false
            if (appointmentListRes != null && appointmentListRes.size > 0) {
                recycler_view_invoice_record.visibility = View.VISIBLE
                // 4: hide the empty layout
                empty_view.setErrorType(4)
                mAdapter?.setEnableLoadMore(true)
                // The old list is cleared before the new one is added, so a refresh replaces the
                // records instead of stacking them. The list stays the same object the adapter
                // holds.
                viewModel.mDatas.clear()
                viewModel.mDatas.addAll(appointmentListRes)
                mAdapter?.notifyDataSetChanged()
            } else {
                // With no records the list is hidden, and load-more stays disabled from
                // refreshInvoiceRecordList.
                recycler_view_invoice_record.visibility = View.GONE
                // 3: no data state
                empty_view.setErrorType(3)
            }
        })
        viewModel.mLoadInvoiceRecordLiveData.observe(this,
            Observer { appointmentListRes ->
                if (appointmentListRes != null && appointmentListRes.size > 0) {
                    mAdapter?.loadMoreComplete()
                    viewModel.mDatas.addAll(appointmentListRes)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mAdapter?.loadMoreEnd() //显示没有更多数据
                }
            })
    }

    companion object {
        fun startInstance() {
            // NEW_TASK is added because starting an activity from a context that is not an
            // Activity requires it.
            CommUtils.getContext().startActivity(
                Intent(CommUtils.getContext(), InvoiceRecordActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }
}
