/*
 * Shows a paged transaction list that can be filtered, and exports it as a PDF that is handed to a
 * mail app. The date range, outlet, search text and record id are stored on the view model. Each
 * filter change goes through refreshTransactionList, which sets the page back to 1. Results come
 * back through mTransactionLiveData, which replaces the whole list, or mLoadTransactionLiveData,
 * which appends the next page. The adapter is built on viewModel.mDatas, so the observers change
 * that list in place and then notify the adapter. Export is a three-step chain: a click asks for a
 * URL, the URL observer downloads the file, and the path observer opens a send intent.
 */
package com.sollerex.cpt_yypay.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.basiclib.base.BaseActivity
import com.android.basiclib.engine.permission.getFileUri
import com.android.basiclib.uitls.BitmapUtils
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.EmptyLayout
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.adapter.TransactionAdapter
import com.sollerex.cpt_yypay.mvvm.vm.TransactionsViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * @类名: TransactionsActivity
 * @包名: com.sollerex.cpt_yypay.ui
 * @描述: 交易记录
 */
class TransactionsActivity : BaseActivity<TransactionsViewModel>() {

    companion object {
        fun startInstance() {
            val context = CommUtils.getContext()
            context.startActivity(
                Intent(context, TransactionsActivity::class.java).apply {
                    // The context comes from CommUtils rather than from an Activity, so NEW_TASK
                    // is needed for startActivity to accept the launch.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }

        /**
         * The "record_id" key must match the one read in getIntentData. When a record id is
         * present, initView shows the "Date" placeholder instead of today's range.
         */
        fun startInstance(recordId: String) {
            val context = CommUtils.getContext()
            context.startActivity(
                Intent(context, TransactionsActivity::class.java).apply {
                    putExtra("record_id", recordId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // This is null when the activity was started without the extra. Every later filter change
        // sets it to an empty string, so the record filter only lasts until the user changes a
        // filter.
        viewModel.mRecordId = intent?.getStringExtra("record_id")
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set. For that reason
        // it runs here, where the layout to be set is supplied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_transactions
    }

    override fun initViews() {
        // The order matters: initView creates mAdapter before initListener attaches the load-more
        // listener. If the two were swapped, mAdapter?.setOnLoadMoreListener would do nothing and
        // paging would never start.
        initView()
        initListener()
        initData()
    }

    override fun observeLiveData() {
        // This is the last export step. It receives the local path of the downloaded PDF and
        // closes the dialog opened on the export click. An empty path closes the dialog without
        // sending.
        viewModel.mPdfPathLiveData.observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (!TextUtils.isEmpty(it)) {
                mailContact("", it!!)
            }
        })

        // A non-empty URL starts the download and leaves the dialog open until the path arrives.
        // An empty URL ends the export here.
        viewModel.mTransactionPdfUrlLiveData.observe(this, Observer {
            if (!TextUtils.isEmpty(it)) {
                downLoadPdf(it!!)
            } else {
                LoadingDialogManager.get().dismissLoading()
            }
        })

        // This receives the first page after a refresh. Clearing isSearching lets the Enter key
        // start another search. If the value is null, only the spinner and the flag are reset.
        viewModel.mTransactionLiveData.observe(this, Observer {
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction).isRefreshing = false
            viewModel.isSearching = false

            it?.run {
                findViewById<TextView>(R.id.tv_transaction_total_amount).text = "$" + total_amount
                // With rows present, load-more is re-enabled after refreshTransactionList turned
                // it off. The list is cleared and refilled in place because the adapter holds this
                // same list. An empty result leaves load-more turned off.
                if (list != null && list.size > 0) {
                    findViewById<RecyclerView>(R.id.recycler_view_transaction).visibility = View.VISIBLE
                    findViewById<EmptyLayout>(R.id.empty_view).setErrorType(4)
                    mAdapter?.setEnableLoadMore(true)
                    viewModel.mDatas.clear()
                    viewModel.mDatas.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    findViewById<RecyclerView>(R.id.recycler_view_transaction).visibility = View.GONE
                    findViewById<EmptyLayout>(R.id.empty_view).setErrorType(3)
                }
            }
        })

        // This receives the next page. A null or empty page calls loadMoreEnd so the adapter stops
        // asking for more. mCurPage, which was already increased in the load-more listener, is not
        // decreased.
        viewModel.mLoadTransactionLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                mAdapter?.loadMoreComplete()
                viewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        //导出pdf
        RxView.clicks(findViewById<TextView>(R.id.tv_transactions_pdf))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // throttleFirst ignores repeat taps within one second. The dialog stays open until
                // one of the two export observers closes it.
                LoadingDialogManager.get().showLoading(context)
                viewModel.getTransactionPDFUrl()
            }
        RxView.clicks(findViewById<ImageView>(R.id.iv_back))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                }

        findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction).setOnRefreshListener {
            findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
            refreshTransactionList()
        }

        mAdapter?.setOnLoadMoreListener({
            // The page number goes up before loadTransactionList is called. refreshTransactionList
            // is the only place that sets it back to 1.
            viewModel.mCurPage++
            viewModel.loadTransactionList()
        }, findViewById<RecyclerView>(R.id.recycler_view_transaction))

        RxView.clicks(findViewById<LinearLayout>(R.id.ll_transaction_date))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    showStartEndDatePicker()
                }

        RxView.clicks(findViewById<LinearLayout>(R.id.ll_transaction_outlet))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // A null selection is ignored. A chosen outlet clears the record filter and
                    // reloads the list from page 1, scrolled to the top.
                    viewModel.showDepartmentPicker().observe(this, Observer<Department?> {
                        if (it == null) return@Observer
                        findViewById<TextView>(R.id.tv_transaction_outlet).text = it.name
                        viewModel.mDepartmentId = it.department_id.toString()
                        viewModel.mRecordId = ""
                        findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                        refreshTransactionList()
                    })
                }

        // Enter searches only when the stored text is not empty and no search is running. Enter
        // sends both a key-down and a key-up event, and the isSearching flag stops the second one
        // from sending another request until the result observer clears the flag. Returning false
        // lets the EditText handle the key as usual.
        findViewById<EditText>(R.id.et_transaction_search).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(viewModel.mSearchStr)) {
                        if (!viewModel.isSearching) {
                            viewModel.isSearching = true
                            findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                            refreshTransactionList()
                        }
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                    }
                }
                return false
            }
        })
        findViewById<EditText>(R.id.et_transaction_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Clearing the field reloads the unfiltered list at once. Any other edit only stores
            // the trimmed text and clears the record id. The search itself runs on Enter or the
            // search icon, so text of only spaces is stored as empty and triggers the toast.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isEmpty()) {
                    viewModel.mSearchStr = ""
                    viewModel.mRecordId = ""
                    findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                    refreshTransactionList()
                } else {
                    viewModel.mRecordId = ""
                    viewModel.mSearchStr = s?.toString()?.trim()!!
                }
            }
        })

        // Unlike the Enter path, the icon does not check isSearching, so every throttled tap with
        // text present starts a refresh.
        RxView.clicks(findViewById<ImageView>(R.id.iv_transaction_search))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(viewModel.mSearchStr)) {
                        viewModel.mRecordId = ""
                        findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                        refreshTransactionList()
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), "Please input Search content")
                    }
                }
    }

    private fun initView() {
        // The adapter is given viewModel.mDatas itself, which is why the observers edit that list
        // directly.
        findViewById<RecyclerView>(R.id.recycler_view_transaction).layoutManager = LinearLayoutManager(mContext)
        mAdapter = TransactionAdapter(viewModel.mDatas)
        findViewById<RecyclerView>(R.id.recycler_view_transaction).adapter = mAdapter

        // Both ends of the label use the same current timestamp, so the default label reads
        // today-today. mStartDateStr and mEndDateStr are left unset here.
        val endTimeMilles = Calendar.getInstance().timeInMillis.toString()
        if (!TextUtils.isEmpty(viewModel.mRecordId)) {
            findViewById<TextView>(R.id.tv_transaction_date).text =  "Date"
        } else {
            findViewById<TextView>(R.id.tv_transaction_date).text = "${DateAndTimeUtil.stampToDate4(endTimeMilles)}-${DateAndTimeUtil.stampToDate4(endTimeMilles)}"
        }
    }

    private fun initData() {
        // Puts the empty view into its loading state before the first request.
        findViewById<EmptyLayout>(R.id.empty_view).setErrorType(2)
        viewModel.getTransactionList()
    }

    /**
     * Every filter change comes through here. It resets to page 1, shows the spinner, and turns
     * off load-more so no next-page request runs while page 1 reloads.
     */
    private fun refreshTransactionList() {
        viewModel.mCurPage = 1
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout_transaction).isRefreshing = true
        mAdapter?.setEnableLoadMore(false)
        viewModel.refreshTransactionList()
    }

    private fun showStartEndDatePicker() {
        // The stored strings are parsed back with the "yyyy-MM-dd" pattern. An unset value is
        // passed to the popup as 0.
        val startDateMilles = if (!CheckUtil.isEmpty(viewModel.mStartDateStr)) DateAndTimeUtil.getTimeStamp(viewModel.mStartDateStr, "yyyy-MM-dd") else 0L
        val endDateMilles = if (!CheckUtil.isEmpty(viewModel.mEndDateStr)) DateAndTimeUtil.getTimeStamp(viewModel.mEndDateStr,  "yyyy-MM-dd") else 0L
        XPopup.Builder(context).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).hasShadowBg(true).dismissOnTouchOutside(true)
                .asCustom(
                        StartEndDateTimePopup(activity, startDateMilles, endDateMilles, 0, object : StartEndDateTimePopup.OnDateTimeCallback {
                            override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                                // stampToDate2 must produce the same "yyyy-MM-dd" form that the
                                // parse on reopening expects, or the popup would open with wrong
                                // initial dates.
                                viewModel.mStartDateStr = DateAndTimeUtil.stampToDate2(startTimeMilles.toString())
                                viewModel.mEndDateStr = DateAndTimeUtil.stampToDate2(endTimeMilles.toString())
                                findViewById<TextView>(R.id.tv_transaction_date).text = "${DateAndTimeUtil.stampToDate4(startTimeMilles.toString())}-${DateAndTimeUtil.stampToDate4(endTimeMilles.toString())}"
                                viewModel.mRecordId = ""
                                findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                                refreshTransactionList()
                            }

                            // Reset clears the stored range and restores the "Date" label. Unlike
                            // a picked range, it leaves mRecordId unchanged.
                            override fun onResetClick() {
                                viewModel.mStartDateStr = ""
                                viewModel.mEndDateStr = ""
                                findViewById<TextView>(R.id.tv_transaction_date).text = "Date"
                                findViewById<RecyclerView>(R.id.recycler_view_transaction).scrollToPosition(0)
                                refreshTransactionList()
                            }
                        })
                ).show()
    }

    /**
     * This stays null until initView runs. Before then every mAdapter?. call in this class does
     * nothing.
     */
    var mAdapter: TransactionAdapter? = null

    /**
     * The file name comes from mStartDateStr, so with no range set it is "Transaction.pdf". An
     * existing file with that name is deleted first, so each export replaces the previous one.
     * Only IOException is caught here.
     */
    private fun downLoadPdf(filePath: String) {
        try {
            if (!BitmapUtils.getInstance(applicationContext).isFileExist("")) {
                BitmapUtils.getInstance(applicationContext).createSDDir("")
            }
            val path = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH()
            val bitmapName = "Transaction${viewModel.mStartDateStr}.pdf"
            if (BitmapUtils.getInstance(mContext).isFileExist(bitmapName)) {
                YYLogUtils.e("onGetMessageSuccess--file is exit")
                BitmapUtils.getInstance(mContext).deleteBitmap("$path$bitmapName")
            } else {
                YYLogUtils.e("onGetMessageSuccess--file no exit")
            }

            viewModel.downLoadPdf(filePath, path, bitmapName)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    //调起邮件应用，发送带PDF附件的邮件
    fun mailContact(mailAdress: String,filePath: String)
    {
        // The PDF is attached as EXTRA_STREAM through a URI built by getFileUri. If no app accepts
        // the intent, ActivityNotFoundException is caught and a toast is shown.
        val uri = Uri.parse("mailto:$mailAdress")
        val intent = Intent(Intent.ACTION_SEND, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_TEXT,  "Please kindly check the Transaction PDF in the attached.")
        //邮件附带附件
        val file =  File(filePath)
        intent.putExtra(Intent.EXTRA_STREAM, mContext.getFileUri(file))
        intent.setType("application/octet-stream")
        try{
            startActivity(intent)
        }catch (activity:ActivityNotFoundException)
        {
            ToastUtils.makeText(mContext,"Uninstall Email Application")
        }
    }

    /**
     * Network changes are not acted on by this screen.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
