/*
 * Fetches pages of invoice records from InvoiceModel, filtered by department, date range and
 * search text, and passes each result to the view through LiveData. It also shows a one-column
 * picker for choosing a department. All three list methods send the same request, built from the
 * current filter and paging fields, so a caller sets those fields first and then calls one of
 * them. The first-load and refresh methods post to mInvoiceRecordLiveData, while
 * loadInvoiceRecordList posts to mLoadInvoiceRecordLiveData. Every subscription is added to the
 * base class's mDisposables.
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
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.db.UserDBHelper
import com.sollerex.cpt_yypay.R
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceRecordResponseDataList
import com.sollerex.cpt_yypay.mvvm.model.InvoiceModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InvoiceRecordViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    /**
     * All three list methods read these filter and paging fields when they build the request. This
     * class never changes mCurPage, so the caller advances or resets it before each call.
     */
    var mDepartmentId: String? = null
    var mStartDateStr: String? = null
    var mEndDateStr: String? = null
    var mSearchStr: String? = null
    /**
     * The picker's submit callback sets this field. The next time the picker opens, it is read
     * again to preselect that department.
     */
    var mSelectedDepartment: Department? = null
    var mCurPage: Int = 1
    var mPageSize: Int = 10
    var mDatas: ArrayList<InvoiceRecordResponseDataList> = ArrayList()
    /**
     * Receives the list from getInvoiceRecordList and refreshInvoiceRecordList. A null value means
     * the server returned a non-200 code or the request failed.
     */
    var mInvoiceRecordLiveData = MutableLiveData<List<InvoiceRecordResponseDataList>>()
    /**
     * Follows the same rules as mInvoiceRecordLiveData, but only loadInvoiceRecordList feeds it,
     * so observers can tell an extra page apart from a fresh list.
     */
    var mLoadInvoiceRecordLiveData = MutableLiveData<List<InvoiceRecordResponseDataList>>()
    var isSearching:Boolean = false
    var mModel = InvoiceModel()

    fun getInvoiceRecordList() {

        // Without a stored token, no request is sent and neither LiveData receives a value, so
        // observers waiting for a result get nothing.
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel.getInvoiceRecordList(mDepartmentId,mStartDateStr,mEndDateStr,mSearchStr,mCurPage,mPageSize,getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<InvoiceRecordResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceRecordResponseBean) {
                    // The code is compared as a string. Any other value shows the server message
                    // and posts null.
                    if (responseBean.code == "200") {
                        mInvoiceRecordLiveData.postValue(responseBean.data.list)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mInvoiceRecordLiveData.postValue(null)
                    }
                }

                override fun onError(t: Throwable) {
                    // The base handling runs before the toast and the null post.
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mInvoiceRecordLiveData.postValue(null)
                }

                // Registers the subscription with the base class's mDisposables.
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })
    }

    /**
     * Sends the same request as getInvoiceRecordList; only the target LiveData differs.
     */
    fun loadInvoiceRecordList() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel.getInvoiceRecordList(mDepartmentId,mStartDateStr,mEndDateStr,mSearchStr,mCurPage,mPageSize,getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

            ?.subscribe(object : LoadingSubcriber<InvoiceRecordResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceRecordResponseBean) {
                    if (responseBean.code == "200") {
                        mLoadInvoiceRecordLiveData.postValue(responseBean.data.list)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mLoadInvoiceRecordLiveData.postValue(null)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mLoadInvoiceRecordLiveData.postValue(null)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })
    }

    /**
     * Sends the same request to the same target LiveData as getInvoiceRecordList.
     */
    fun refreshInvoiceRecordList() {
        if (TextUtils.isEmpty(getTokenFromSP())) return

        mModel.getInvoiceRecordList(mDepartmentId,mStartDateStr,mEndDateStr,mSearchStr,mCurPage,mPageSize,getTokenFromSP())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<InvoiceRecordResponseBean>(mActivity, false) {
                override fun onNext(responseBean: InvoiceRecordResponseBean) {
                    if (responseBean.code == "200") {
                        mInvoiceRecordLiveData.postValue(responseBean.data.list)
                    } else {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mInvoiceRecordLiveData.postValue(null)
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                    mInvoiceRecordLiveData.postValue(null)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })
    }

    /**
     * Returns a new LiveData right away. It gets a value only when the user submits, so cancelling
     * leaves it empty.
     */
    fun showDepartmentPicker(): LiveData<Department> {
        val liveData = MutableLiveData<Department>()

        val departmentName: MutableList<String?> = ArrayList()
        val departments = UserDBHelper.getInstance().department

        // Names are collected in database order, so an index in departmentName is also an index in
        // departments.
        departments.forEach {
            departmentName.add(it.name)
        }
        // 默认选中当前已选的部门
        val selectedOption = mSelectedDepartment?.let { departmentName.indexOf(it.name) } ?: 0

        // options1 is the chosen row of the single list. The second and third levels are unused
        // because setPicker receives null for them.
        val pickerView = OptionsPickerBuilder(mActivity) { options1, options2, options3, _ ->
            val department = departments[options1]
            mSelectedDepartment = department
            liveData.postValue(mSelectedDepartment)
        }
            .apply {
                setOutSideCancelable(true)
                setSubCalSize(23)
                setCancelText(CommUtils.getString(R.string.cancel))
                setSubmitText(CommUtils.getString(R.string.submit))
                setSelectOptions(selectedOption)
                setSubmitColor(CommUtils.getColor(R.color.app_blue))
                setCancelColor(CommUtils.getColor(R.color.app_blue))
                setContentTextSize(22)
            }
            .build<String?>().apply {
                setPicker(departmentName, null, null)
            }

        pickerView.show()

        return liveData
    }


}
