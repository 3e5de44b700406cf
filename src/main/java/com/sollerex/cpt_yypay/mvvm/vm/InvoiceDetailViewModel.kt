/*
 * Holds the state and requests behind an invoice detail screen: the invoice detail list, paged
 * list loads, the PDF link and the PDF download. Each request first reads the token from shared
 * preferences and returns with no LiveData update when it is empty. Responses come back on the
 * main thread and are posted to LiveData, with null standing for every failure, so observers must
 * treat null as an error. mSettleId, mCurPage and mPageSize must be set before a list request,
 * because all three are read when it is sent.
 */
package com.sollerex.cpt_yypay.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseData
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailResponseDataList
import com.sollerex.cpt_yypay.bean.response.InvoiceDetailsPdfUrlResponseBean
import com.sollerex.cpt_yypay.mvvm.model.InvoiceModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.Call

/**
 * Invoice Detail
 * ******************(^_^)***********************
 */
class InvoiceDetailViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    /**
     * Settlement id sent with every list and PDF link request; it may stay null, in which case
     * null is passed on to the model.
     */
    var mSettleId: String? = null
    var mTotal: String? = null
    /**
     * Page number sent with list requests; no method here changes it, so the caller must move it
     * forward before calling loadInvoiceDetailList, for example from 1 to 2 for the second page of
     * 10 rows.
     */
    var mCurPage: Int = 1
    var mPageSize: Int = 10

    var mModel: InvoiceModel = InvoiceModel()

    //data
    var mDetailListLiveData: MutableLiveData<InvoiceDetailResponseData> = MutableLiveData()
    /**
     * Holds the remote PDF link for the invoice, or null when the link request failed.
     */
    var mDetailPdfUrlLiveData: MutableLiveData<String> = MutableLiveData()
    var mPdfPathLiveData = MutableLiveData<String>() //pdf 保存的绝对地址

    //list
    var mLoadListLiveData: MutableLiveData<List<InvoiceDetailResponseDataList>> =
        MutableLiveData()
    var mDatas: ArrayList<InvoiceDetailResponseDataList> = ArrayList()

    //---------------------- Data Func ----------------------

    fun getInvoiceDetailList() {
        // The token is read again for the request itself, so an empty token stops the call before
        // any subscriber is made and no loading or null value is shown.
        if (TextUtils.isEmpty(getTokenFromSP())) {
            return
        }
        // The request runs on the IO scheduler and the results come back on the main thread, so
        // the toasts and LiveData updates below run on the UI thread.
        mModel.getInvoiceDetailList(mSettleId, mCurPage, mPageSize, getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<InvoiceDetailResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceDetailResponseBean) {
                    // Success is the string code "200"; any other code shows the server message
                    // and posts null.
                    if (responseBean.code == "200") {
                        mDetailListLiveData.postValue(responseBean.data)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mDetailListLiveData.postValue(null)
                    }
                }

                // Keeps the subscription in the base class list so it can be released together
                // with the others.
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // super.onError runs first so the base subscriber handles its own error state
                // before the toast and the null result.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mDetailListLiveData.postValue(null)
                }
            })
    }

    /**
     * Fetches the link to the invoice PDF; on success mDetailPdfUrlLiveData gets the file field of
     * the response, which a caller can then pass to downLoadPdf.
     */
    fun getInvoiceDetailsPdfUrl() {
        if (TextUtils.isEmpty(getTokenFromSP())) {
            return
        }
        mModel.getInvoiceDetailPdfUrl(mSettleId, getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : HandleErrorVMSubscriber<InvoiceDetailsPdfUrlResponseBean>(mActivity) {
                override fun onNext(responseBean: InvoiceDetailsPdfUrlResponseBean) {
                    if (responseBean.code == "200") {
                        mDetailPdfUrlLiveData.postValue(responseBean.data.file)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mDetailPdfUrlLiveData.postValue(null)
                    }
                }

                // HandleErrorVMSubscriber hands request errors here as a message, so a failure is
                // shown as a toast and also ends in a null link.
                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                    mDetailPdfUrlLiveData.postValue(null)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })
    }


    /**
     * Saves the file at url under filePath/fileName through CallBackFile and posts its absolute
     * path to mPdfPathLiveData, or null on failure.
     */
    fun downLoadPdf(
        url: String?,
        filePath: String?,
        fileName: String?
    ) { //Invoice 下载 pdf
        if (TextUtils.isEmpty(getTokenFromSP())) {
            return
        }
        mModel?.downLoadTransactionPdf(
            url,
            getTokenFromSP(),
            object : CallBackUtil.CallBackFile(filePath, fileName) {

                override fun onFailure(call: Call, e: Exception) {
                    ToastUtils.makeText(CommUtils.getContext(), "DownLoad File Failed")
                    mPdfPathLiveData.postValue(null)
                }

                // postValue is used because LiveData accepts it from any thread, whichever thread
                // this callback runs on.
                override fun onResponse(call: Call, response: File?) {
                    YYLogUtils.e("downLoadMessageFile--Success--path=" + response!!.absolutePath)
                    mPdfPathLiveData.postValue(response.absolutePath)
                }
            })
    }

    //  ------------------------------------- 分页加载 ------------------------------------
    fun loadInvoiceDetailList() {
        // Same request as getInvoiceDetailList, but only the row list of the current page is
        // posted, to mLoadListLiveData, so the page can be added to rows already shown.
        if (TextUtils.isEmpty(getTokenFromSP())) {
            return
        }
        mModel.getInvoiceDetailList(mSettleId, mCurPage, mPageSize, getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<InvoiceDetailResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceDetailResponseBean) {
                    if (responseBean.code == "200") {
                        // A successful response with no row list posts null here, the same value a
                        // failed request posts.
                        mLoadListLiveData.postValue(responseBean.data.list)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mLoadListLiveData.postValue(null)
                    }
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mLoadListLiveData.postValue(null)
                }
            })
    }

    /**
     * Same request and same target LiveData as getInvoiceDetailList, so a refresh replaces the
     * whole detail data; callers reset mCurPage first if they want the first page.
     */
    fun refreshInvoiceDetailList() {
        if (TextUtils.isEmpty(getTokenFromSP())) {
            return
        }
        // If a refresh and another update are posted before the main thread runs them, LiveData
        // delivers only the latest value.
        mModel.getInvoiceDetailList(mSettleId, mCurPage, mPageSize, getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<InvoiceDetailResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceDetailResponseBean) {
                    if (responseBean.code == "200") {
                        mDetailListLiveData.postValue(responseBean.data)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mDetailListLiveData.postValue(null)
                    }
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mDetailListLiveData.postValue(null)
                }
            })
    }
}
