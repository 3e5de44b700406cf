/*
 * Holds the filters and paging state for an invoice status list, fetches pages through
 * InvoiceModel, and publishes the results in two LiveData fields. getInvoiceStatusList and
 * refreshInvoiceStatusList post the whole response data to mInvoiceStatusLiveData, while
 * loadInvoiceStatusList posts only the rows to mLoadInvoiceStatusLiveData. Each request reads the
 * filter fields and mCurPage at call time, so they must be set before the call. The two picker
 * methods write the user's choice into this object and also return a new LiveData that receives
 * it.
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
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseBean
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseData
import com.sollerex.cpt_yypay.bean.response.InvoiceStatusResponseDataList
import com.sollerex.cpt_yypay.mvvm.model.InvoiceModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InvoiceStatusViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    /**
     * Page number sent with every request. None of the fetch methods here change it, so the caller
     * has to advance or reset it.
     */
    var mCurPage: Int = 1

    var mPageSize: Int = 10

    /**
     * Set by the department picker. Its name chooses the row that is selected when the picker next
     * opens.
     */
    var mSelectedDepartment: Department? = null

    var mDatas = ArrayList<InvoiceStatusResponseDataList>()

    var mStartDateStr: String? = null
    var mEndDateStr: String? = null
    var mDepartmentId: String? = null
    var mSearchStr: String? = null

    /**
     * Status options in the order the status picker shows them. A submitted pick sets mStatus to
     * the entry at the picked index.
     */
    var mStatusList = ArrayList<String>()

    var mStatus : String? = null

    var isSearching : Boolean = false

    init {
        mStatusList.add("all")
        mStatusList.add("pending")
        mStatusList.add("processed")
        mStatusList.add("rejected")
    }

    var mModel : InvoiceModel =InvoiceModel()

    /**
     * Gets the full response data from getInvoiceStatusList and refreshInvoiceStatusList. It gets
     * null when a request fails or returns a code other than "200".
     */
    var mInvoiceStatusLiveData : MutableLiveData<InvoiceStatusResponseData?> = MutableLiveData()
    /**
     * Gets only the row list of a page from loadInvoiceStatusList. It gets null on the same
     * failures.
     */
    var mLoadInvoiceStatusLiveData : MutableLiveData<List<InvoiceStatusResponseDataList>?> = MutableLiveData()
    
    fun getInvoiceStatusList(){
        // With an empty token no request is made and nothing is posted, so observers get no value
        // at all. The token is read again for the request itself.
        if(!TextUtils.isEmpty(getTokenFromSP())) {
            // The request runs on the IO scheduler, and onNext and onError run on the main thread.
            mModel.getInvoiceStatusList(
                mDepartmentId,
                mStartDateStr,
                mEndDateStr,
                mSearchStr,
                mCurPage,
                mPageSize,
                mStatus,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : LoadingSubcriber<InvoiceStatusResponseBean>(mActivity, false) {
                    override fun onNext(responseBean: InvoiceStatusResponseBean) {
                        // The code is compared as the string "200". Any other code shows the
                        // server's message as a toast and posts null.
                        if (responseBean.code == "200") {
                            mInvoiceStatusLiveData.postValue(responseBean.data)
                        }else{
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mInvoiceStatusLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // The base subscriber's own error handling runs first, then the toast and
                        // the null value.
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                        mInvoiceStatusLiveData.postValue(null)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        // Stores the subscription in the base class's mDisposables collection.
                        mDisposables.add(disposable)
                    }
                })
        }
    }


    fun loadInvoiceStatusList(){
        if(!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getInvoiceStatusList(
                mDepartmentId,
                mStartDateStr,
                mEndDateStr,
                mSearchStr,
                mCurPage,
                mPageSize,
                mStatus,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : LoadingSubcriber<InvoiceStatusResponseBean>(mActivity, false) {
                    override fun onNext(responseBean: InvoiceStatusResponseBean) {
                        if (responseBean.code == "200") {
                            // Posts data.list only, not the whole data object that the other two
                            // methods post.
                            mLoadInvoiceStatusLiveData.postValue(responseBean.data.list)
                        }else{
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadInvoiceStatusLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                        mLoadInvoiceStatusLiveData.postValue(null)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                })
        }
    }

    /**
     * Sends the same request with the same fields and posts to the same LiveData as
     * getInvoiceStatusList. It does not reset mCurPage itself.
     */
    fun refreshInvoiceStatusList(){
        if(!TextUtils.isEmpty(getTokenFromSP())) {
            mModel.getInvoiceStatusList(
                mDepartmentId,
                mStartDateStr,
                mEndDateStr,
                mSearchStr,
                mCurPage,
                mPageSize,
                mStatus,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : LoadingSubcriber<InvoiceStatusResponseBean>(mActivity, false) {
                    override fun onNext(responseBean: InvoiceStatusResponseBean) {
                        if (responseBean.code == "200") {
                            mInvoiceStatusLiveData.postValue(responseBean.data)
                        }else{
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mInvoiceStatusLiveData.postValue(null)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                        mInvoiceStatusLiveData.postValue(null)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                })
        }
    }

    /**
     * Departments are read from UserDBHelper and their names are listed in the same order, so the
     * picked index maps straight back into departments. The returned LiveData gets a value only
     * when the user submits a choice.
     */
    fun showDepartmentPicker(): LiveData<Department> {
        val liveData = MutableLiveData<Department>()

        val departments = UserDBHelper.getInstance().getDepartment()
        var departmentOneList: MutableList<String?> = java.util.ArrayList(departments.size)

        departments.forEach {
            departmentOneList.add(it.name)
        }

        var options1 = 0
        if (mSelectedDepartment != null) {
            // indexOf returns -1 when the saved name is no longer among the department names, and
            // that -1 is then passed to setSelectOptions. When no department has been picked
            // before, row 0 is used.
            options1 = departmentOneList.indexOf(mSelectedDepartment!!.name)
        }

        //条件选择器
        val pvOptions = OptionsPickerBuilder(
            mActivity
        ) { options1, option2, options3, v ->
                mSelectedDepartment = departments[options1]
                // Stores the department first and then posts it, so mSelectedDepartment is already
                // up to date when observers run.
                liveData.postValue(mSelectedDepartment)

        }
            .setOutSideCancelable(true)
            .setSubCalSize(23)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSelectOptions(options1)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<Any>()


        // The cast matches the builder's Any type. Only the first level is filled, with nulls for
        // the second and third levels.
        pvOptions.setPicker(departmentOneList as MutableList<Any?>, null, null)
        pvOptions.show()

        return liveData
    }

    /**
     * Returns a new LiveData on each call, which receives the status string once the user submits.
     */
    fun showStatusPicker() : MutableLiveData<String>{
        val liveData = MutableLiveData<String>()

        var options1 = 0
        if (!TextUtils.isEmpty(mStatus)) {
            // For example, if mStatus is "processed", indexOf gives 2, so the third row is
            // selected when the picker opens.
            options1 = mStatusList.indexOf(mStatus)
        }

        //条件选择器
        val pvOptions = OptionsPickerBuilder(
            mActivity
        ) { options1, option2, options3, v ->
            mStatus = mStatusList[options1]
                liveData.postValue(mStatus)
        }
            .setOutSideCancelable(true)
            .setTitleSize(26)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSelectOptions(options1)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<Any>()


        // Uses mStatusList as the single picker level, so the picked index reads back from the
        // same list.
        pvOptions.setPicker(mStatusList as MutableList<Any?>, null, null)
        pvOptions.show()

        return liveData
    }

}
