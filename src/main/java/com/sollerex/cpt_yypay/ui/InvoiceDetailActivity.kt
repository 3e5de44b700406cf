/*
 * Shows the invoice detail list for one settlement and lets the user email it as a PDF. The settle
 * id from the launch intent is stored in the view model, and the view model then loads the first
 * page. Its LiveData results drive the list, the total and an empty view. Refresh resets paging,
 * and load-more advances it. The PDF button runs a chain: fetch the URL, download it to local
 * storage, then open a send intent with the file attached.
 */
package com.sollerex.cpt_yypay.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.engine.permission.getFileUri
import com.android.basiclib.uitls.BitmapUtils
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.LoadingDialogManager
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.adapter.InvoiceDetailAdapter
import com.sollerex.cpt_yypay.mvvm.vm.InvoiceDetailViewModel
import com.jakewharton.rxbinding2.view.RxView
import kotlinx.android.synthetic.main.activity_invoice_detail.*
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class InvoiceDetailActivity:BaseActivity<InvoiceDetailViewModel>(){

    var mAdapter: InvoiceDetailAdapter?=null

    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the start still works when the shared context is not an
         * Activity.
         */
        fun startInstance(settleId: String) {
            val ctx = CommUtils.getContext()
            val intent = Intent(ctx, InvoiceDetailActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("settle_id", settleId)
            }
            ctx.startActivity(intent)
        }
    }

    override fun getIntentData(intent: Intent?) {
        super.getIntentData(intent)
        // The key must match the one written in startInstance; if the extra is absent, the id
        // becomes null.
        mViewModel.mSettleId = intent?.getStringExtra("settle_id")
    }

    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so it has to run
        // before the returned layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return R.layout.activity_invoice_detail
    }

    override fun initViews() {
        // Order matters: iniView creates mAdapter, and initListener registers load-more on it
        // through a safe call, which would silently do nothing if the adapter were still null.
        iniView()
        initListener()
        initData()
    }


    override fun observeLiveData() {
        // Last step of the PDF chain. It closes the loading dialog opened by the button and shares
        // the file with an empty mail address.
        mViewModel.mPdfPathLiveData.observe(this, Observer {
            LoadingDialogManager.get().dismissLoading()
            if (!it.isNullOrEmpty()){
                mailContact("", it)
            }
        })

        mViewModel.mDetailPdfUrlLiveData.observe(this, Observer {
            if (!it.isNullOrEmpty()){
                // An empty URL means no download will follow, so the dialog is closed here
                // instead.
                downLoadPdf(it)
            }else{
                LoadingDialogManager.get().dismissLoading()
            }
        })

        mViewModel.mDetailListLiveData.observe(this, Observer {
            refresh_layout_invoice_details.isRefreshing = false
            if (it!=null){
                mViewModel.mTotal = it.paid_total
                if (!mViewModel.mTotal.isNullOrEmpty()){
                    // The first $ is a literal dollar sign, so a total of "12.50" shows as
                    // "$12.50".
                    tv_invoice_detail_total.text = "$${mViewModel.mTotal}"
                }
                if (!it.list.isNullOrEmpty() && it.list.size > 0) {
                    recycler_view_invoice_detail.visibility = View.VISIBLE
                    empty_view.setErrorType(4)
                    // Re-enables the load-more that the refresh disabled. This happens only when
                    // rows came back.
                    mAdapter?.setEnableLoadMore(true)
                    // The list is refilled in place because the adapter was built on this same
                    // mDatas instance.
                    mViewModel.mDatas.clear()
                    mViewModel.mDatas.addAll(it.list)
                    mAdapter?.notifyDataSetChanged()
                } else {
                    recycler_view_invoice_detail.visibility = View.GONE
                    empty_view.setErrorType(3)
                }
            }
        })

        mViewModel.mLoadListLiveData.observe(this, Observer {
            // A non-empty page is appended. A null or empty page calls loadMoreEnd, which ends
            // further paging for this list.
            if (!it.isNullOrEmpty() && it.size > 0) {
                mAdapter?.loadMoreComplete()
                mViewModel.mDatas.addAll(it)
                mAdapter?.notifyDataSetChanged()
            } else {
                mAdapter?.loadMoreEnd()
            }
        })
    }


    private fun iniView() {
        recycler_view_invoice_detail.layoutManager = LinearLayoutManager(mContext)
        mAdapter = InvoiceDetailAdapter(mViewModel.mDatas)
        recycler_view_invoice_detail.adapter = mAdapter
    }

    private fun initData() {
        empty_view.setErrorType(2)
        mViewModel.getInvoiceDetailList()
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // throttleFirst drops any taps within one second of the first, so a double tap starts only
        // one PDF request.
        RxView.clicks(tv_invoice_detail_pdf).throttleFirst(1, TimeUnit.SECONDS).subscribe{
            LoadingDialogManager.get().showLoading(mActivity)
            mViewModel.getInvoiceDetailsPdfUrl()
        }
        RxView.clicks(iv_back).throttleFirst(1, TimeUnit.SECONDS).subscribe{
            finish()
        }
        refresh_layout_invoice_details.setOnRefreshListener {
            recycler_view_invoice_detail.scrollToPosition(0)
            refreshInvoiceDetailList()
        }
        mAdapter?.setOnLoadMoreListener({
            // The page number is raised before loading, so the first load-more asks for page 2
            // after the initial page 1.
            mViewModel.mCurPage ++
            mViewModel.loadInvoiceDetailList()
        },recycler_view_invoice_detail)
    }

    private fun refreshInvoiceDetailList(){
        // Paging is disabled while the counter resets to 1, so a load-more cannot run against the
        // old page number during the refresh.
        refresh_layout_invoice_details.isRefreshing = true
        mViewModel.mCurPage = 1
        mAdapter?.setEnableLoadMore(false)
        mViewModel.refreshInvoiceDetailList()
    }


    private fun downLoadPdf(it:String?){
        try {
            if (!BitmapUtils.getInstance(applicationContext).isFileExist("")) {
                BitmapUtils.getInstance(applicationContext).createSDDir("")
            }
            val SDPATH =
                BitmapUtils.getInstance(CommUtils.getContext()).sdpath
            // The file name embeds the settle id, so id "A1" gives "Invoice_detailsA1.pdf". A null
            // id gives "Invoice_detailsnull.pdf".
            val name ="Invoice_details${mViewModel.mSettleId}.pdf"
            if (BitmapUtils.getInstance(mContext).isFileExist(name)) {
                YYLogUtils.e("onGetMessageSuccess--file is exit")
                // Any earlier copy with the same name is deleted before the new download is
                // written.
                BitmapUtils.getInstance(mContext).deleteBitmap("$SDPATH$name")
            }else{
                YYLogUtils.e("onGetMessageSuccess--file no exit")
            }
            mViewModel.downLoadPdf(it, SDPATH, name)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an ACTION_SEND intent with a fixed body text. The PDF is attached as a stream URI
     * from getFileUri. If no app can handle the send, a toast is shown instead of crashing.
     */
    fun mailContact(mailAdress: String, filePath:String) {
        val uri = Uri.parse("mailto:" + mailAdress)
        val intent =  Intent(Intent.ACTION_SEND,uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_TEXT, "Please kindly check the Invoice Detail PDF in the attached.")

        val file= File(filePath)
        intent.putExtra(Intent.EXTRA_STREAM, mContext.getFileUri(file))
        intent.type = "application/octet-stream"

        try {
            startActivity(intent)
        }catch (e:ActivityNotFoundException){
            ToastUtils.makeText(mContext,"Uninstall Email Application")
        }

    }

    /**
     * Empty: a network change does not reload the list.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }
}
