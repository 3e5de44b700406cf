/*
 * Backs a transactions screen. Its mutable fields hold the filters (department, date range, search
 * text, page, record id), and each list call sends them as query parameters through
 * TransactionsModel. Requests run on the io scheduler and are observed on the main thread. Results
 * go out through LiveData: a body with code "200" posts its data, while any other code or an error
 * shows a toast and posts null. The same model also supplies a PDF URL for the date range and
 * downloads that file, and a picker lets the user choose a department from the local database.
 */
package com.sollerex.cpt_yypay.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.db.UserDBHelper
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.TransactionPDFUrlResponseBean
import com.sollerex.cpt_yypay.bean.response.TransactionResponseBean
import com.sollerex.cpt_yypay.bean.response.TransactionResponseData
import com.sollerex.cpt_yypay.bean.response.TransactionResponseDataList
import com.sollerex.cpt_yypay.mvvm.model.TransactionsModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import java.io.File
import java.util.Calendar

class TransactionsViewModel (activity: Activity) : BaseViewModel<IBaseView>(activity) {
    var mDepartmentId: String? = null
    /**
     * Both dates default to today, formatted by stampToDate2 from the current milliseconds when
     * the view model is built, so the initial range covers a single day.
     */
    var mStartDateStr: String? = DateAndTimeUtil.stampToDate2(Calendar.getInstance().timeInMillis.toString())
    var mEndDateStr: String?= DateAndTimeUtil.stampToDate2(Calendar.getInstance().timeInMillis.toString())
    var mSearchStr: String? = null
    /**
     * Page and size are sent exactly as set; nothing in this class moves mCurPage, so a caller
     * must change it before asking for the next page.
     */
    var mCurPage: Int = 1
    var mPageSize: Int = 10
    var mDatas = arrayListOf<TransactionResponseDataList>()
    var mModel: TransactionsModel? = TransactionsModel()
    /**
     * get and refresh post the whole response data here, while load posts only its list to
     * mLoadTransactionLiveData; on both, null means the request failed or was rejected.
     */
    var mTransactionLiveData = MutableLiveData<TransactionResponseData?>()
    var mLoadTransactionLiveData = MutableLiveData<MutableList<TransactionResponseDataList>?>()
    var mTransactionPdfUrlLiveData = MutableLiveData<String?>()
    var mPdfPathLiveData = MutableLiveData<String?>()
    var mRecordId: String? = null
    var isSearching: Boolean = false
    /**
     * Written by the department picker's submit callback and read again to preselect that
     * department the next time the picker opens.
     */
    var mSelectedDepartment: Department? = null

    /**
     * Returns at once with no LiveData update when no token is stored, so observers get no value
     * in that case. Posts the full data object, list included, to mTransactionLiveData.
     */
    fun getTransactionList() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel?.getTransactionList(
            mDepartmentId,
            mStartDateStr,
            mEndDateStr,
            mSearchStr,
            mCurPage,
            mPageSize,
            mRecordId,
            getTokenFromSP()
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<TransactionResponseBean>(mActivity, false) {
                override fun addDisposableToList(disposable: Disposable?) {
                    // Registering the subscription in mDisposables lets the base view model
                    // dispose it; without this an in-flight request could outlive the screen.
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    // Posting null on error lets observers leave their loading state as they would
                    // for a rejected response.
                    mTransactionLiveData.postValue(null)
                }

                override fun onNext(responseBean: TransactionResponseBean) {
                    // The status code is compared as a string, so only the exact text "200" counts
                    // as success.
                    if (responseBean.code == "200") {
                        mTransactionLiveData.postValue(responseBean.data)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mTransactionLiveData.postValue(null)
                    }
                }
            })
    }
    /**
     * Unlike the list calls, the department here comes from BaseApplication.cur_department_id
     * rather than mDepartmentId, and only the date range and token are sent, with no search,
     * paging or record id.
     */
    fun getTransactionPDFUrl() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel?.getTransactionPDFUrl(
            BaseApplication.cur_department_id,
            mStartDateStr,
            mEndDateStr,
            getTokenFromSP()
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<TransactionPDFUrlResponseBean>(mActivity, false) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mTransactionPdfUrlLiveData.postValue(null)
                }

                override fun onNext(responseBean: TransactionPDFUrlResponseBean) {
                    if (responseBean.code == "200") {
                        // Only the file field of the response data is published; a caller would
                        // pass it to downLoadPdf as the url.
                        mTransactionPdfUrlLiveData.postValue(responseBean.data.file)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mTransactionPdfUrlLiveData.postValue(null)
                    }
                }
            })
    }
    /**
     * Sends the same request as getTransactionList but posts just data.list to a separate
     * LiveData, so an observer can handle appended pages apart from a full reload.
     */
    fun loadTransactionList() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel?.getTransactionList(
            mDepartmentId,
            mStartDateStr,
            mEndDateStr,
            mSearchStr,
            mCurPage,
            mPageSize,
            mRecordId,
            getTokenFromSP()
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<TransactionResponseBean>(mActivity, false) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mLoadTransactionLiveData.postValue(null)
                }

                override fun onNext(responseBean: TransactionResponseBean) {
                    if (responseBean.code == "200") {
                        mLoadTransactionLiveData.postValue(responseBean.data.list)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mLoadTransactionLiveData.postValue(null)
                    }
                }
            })
    }
    /**
     * Same request and same target LiveData as getTransactionList; the two differ only by name.
     */
    fun refreshTransactionList() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel?.getTransactionList(
            mDepartmentId,
            mStartDateStr,
            mEndDateStr,
            mSearchStr,
            mCurPage,
            mPageSize,
            mRecordId,
            getTokenFromSP()
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<TransactionResponseBean>(mActivity, false) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mTransactionLiveData.postValue(null)
                }

                override fun onNext(responseBean: TransactionResponseBean) {
                    if (responseBean.code == "200") {
                        mTransactionLiveData.postValue(responseBean.data)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mTransactionLiveData.postValue(null)
                    }
                }
            })
    }

    fun showDepartmentPicker(): LiveData<Department?> {
        val data = MutableLiveData<Department?>()
        // Departments come from the local user database, and names keeps the same order, so a
        // picker index maps straight back to a Department.
        val department = UserDBHelper.getInstance().department
        val names = department.map { it.name }
        // Preselect the currently chosen department, if any
        var i = if (mSelectedDepartment != null) names.indexOf(mSelectedDepartment!!.name) else 0
        // Preselection matches on name. For example, with names [A, B, C] and B selected before, i
        // is 1.
        val pickerView = OptionsPickerBuilder(mActivity
        ) { options1, option2, options3, v ->
            mSelectedDepartment = department[options1]
            // A new LiveData is made on each call and only receives a value when the user submits;
            // cancelling posts nothing.
            data.postValue(mSelectedDepartment)
        }
            .setOutSideCancelable(true)
            .setSubCalSize(23)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSelectOptions(i)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<String>()
        // Only one level of options is used, so the second and third lists are null.
        pickerView.setPicker(names, null, null)
        pickerView.show()

        return data
    }

    /**
     * Returns without posting when no token is stored. CallBackFile is given filePath and fileName
     * for the download target, and the resulting file's absolute path or null is posted to
     * mPdfPathLiveData.
     */
    fun downLoadPdf(url: String?, filePath: String?, fileName: String?) {
        if (TextUtils.isEmpty(getTokenFromSP())) return
        mModel?.downLoadTransactionPdf(url, getTokenFromSP(),object :CallBackUtil.CallBackFile(filePath,fileName){
            override fun onFailure(call: Call, e: Exception) {
                ToastUtils.makeText(CommUtils.getContext(), "DownLoad File Failed")
                // Null signals a failed download to observers, after the toast.
                mPdfPathLiveData.postValue(null)
            }

            override fun onResponse(call: Call, response: File?) {
                // The response is unwrapped with !!, so a null File here throws instead of
                // posting.
                YYLogUtils.e("downLoadMessageFile--Success--path=" + response!!.absolutePath)
                mPdfPathLiveData.postValue( response.absolutePath)
            }
        })
    }
}
