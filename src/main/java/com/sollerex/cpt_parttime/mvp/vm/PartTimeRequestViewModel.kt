/*
 * Backs a part-time job request screen. It keeps the list filters (page, department, dates, status
 * and keyword) that getPartTimeJobList sends to PartTimeModel, and it offers delete and
 * status-change requests. Two option pickers write the user's choice back into those filters. Each
 * public method returns a new LiveData that is posted at most once, when the request or picker
 * answers. Every RxJava subscription is added to mDisposables. Pick filters before fetching the
 * list, because the list query reads them at call time.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.db.UserDBHelper
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.adapter.ParttimeRequestAdapter
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PartTimeRequestViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {
    private val mPartTimeModel = PartTimeModel()

    /**
     * The adapter is built once, from the list held here at construction, so assigning a new list
     * to mDatas later does not rebuild mRequestAdapter.
     */
    var mDatas = ArrayList<PartTimeRequestJob.JobBean>()
    var mRequestAdapter = ParttimeRequestAdapter(mDatas)

    /**
     * Page numbers start at 1 and are sent to the model as a string.
     */
    var mCurPage = 1
    /**
     * When false, the list query skips loadStartLoading on subscribe, for example during a silent
     * refresh.
     */
    var isNeedLoading = true
    var isNeedCleanAllData = true

    /**
     * Filters left null are passed to the model as null.
     */
    var mSelectedDepartment: Department? = null
    var mSelectedStartDate: String? = null
    var mSelectedEndDate: String? = null
    var mSelectedStatus: String? = null
    var mSelectedKeyword: String? = null

    init {
        YYLogUtils.e("Request1-ViewModel初始化")
        // The current department id is turned into a string for the lookup; if no department
        // matches, mSelectedDepartment stays null and updateJobStatus will not send anything.
        val department = UserDBHelper.getInstance().getDepartmentById(BaseApplication.cur_department_id.toString())
        if (department != null) {
            mSelectedDepartment = department
        }
    }

    /**
     * 删除工作排期接口
     */
    fun deletePartJob(childId: String?, s_id: String): LiveData<Boolean> {
        val delSuccess = MutableLiveData<Boolean>()

        // With an empty child id, the returned LiveData is never posted, so observers receive
        // nothing.
        if (CheckUtil.isEmpty(childId)) {
            return delSuccess
        } else {
            // The non-null assertion relies on the emptiness check above; work runs on the io
            // scheduler and results arrive on the main thread.
            mPartTimeModel.deletePartJob(getTokenFromSP(), childId!!, s_id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                        override fun addDisposableToList(d: Disposable) {
                            mDisposables.add(d)
                        }

                        // After the base class handles the error, false is posted so the caller
                        // can react.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            delSuccess.postValue(false)
                        }

                        override fun onNext(bean: ErrorBean) {
                            // Only code 200 counts as success; any other code shows the server
                            // message and posts false.
                            if (bean.code == 200) {
                                ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                                delSuccess.postValue(true)
                            } else {
                                ToastUtils.showFailText(mActivity, (bean.message))
                                delSuccess.postValue(false)
                            }
                        }
                    })


            return delSuccess
        }
    }

    /**
     * 获取PartTime工作排期列表
     */
    fun getPartTimeJobList(): LiveData<List<PartTimeRequestJob.JobBean>> {
        val jobLiveData = MutableLiveData<List<PartTimeRequestJob.JobBean>>()
        // Page and filters are read when this is called; with no department selected, null is sent
        // as the department id.
        mPartTimeModel.getPartTimeJobList(
                getTokenFromSP(),
                mCurPage.toString(),
                mSelectedDepartment?.department_id?.toString(),
                mSelectedStartDate,
                mSelectedEndDate,
                mSelectedStatus,
                mSelectedKeyword)
                .doOnSubscribe { if (isNeedLoading) loadStartLoading() }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<PartTimeRequestJob>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable) {
                        mDisposables.add(d)
                    }

                    // Clears the loading state first, then posts the page's job list.
                    override fun onNext(bean: PartTimeRequestJob) {
                        loadSuccess()
                        jobLiveData.postValue(bean.list)
                    }


                    // A failure goes to loadError only, and the returned LiveData stays unposted.
                    override fun onFailedMessage(message: String?) {
                        loadError(message)
                    }
                })
        return jobLiveData
    }

    /**
     * 展示部门选择器
     */
    fun showDepartmentPicker(): LiveData<Department> {
        val departmentLiveData = MutableLiveData<Department>()

        // Rows are read fresh from the local database on each call, so the picker reflects the
        // stored departments.
        val departments = UserDBHelper.getInstance().department

        //选项转换成数组
        val options1Items: ArrayList<String?> = ArrayList(departments.size)
        for (department in departments) {
            options1Items.add(department.name)
        }

        // The initial selection is found by name: with names [A, B, C] and B selected, the index
        // is 1. If names repeat, the first match wins. If no name matches, indexOf gives -1 and
        // that value is passed on as is.
        var selectedIndex = 0
        if (mSelectedDepartment != null) {
            selectedIndex = options1Items.indexOf(mSelectedDepartment?.name)
        }

        val departmentPickerView: OptionsPickerView<String> = OptionsPickerBuilder(mActivity)
                { options1, option2, options3, v ->
                    mSelectedDepartment = departments[options1]
                    departmentLiveData.postValue(mSelectedDepartment)
                }.setOutSideCancelable(true)
                .setSubCalSize(23)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(selectedIndex)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22).build()

        departmentPickerView.setPicker(options1Items, null, null)
        departmentPickerView.show()

        return departmentLiveData
    }


    /**
     * 展示状态选择器
     */
    fun showStatusPicker(): LiveData<String> {
        val statusLiveData = MutableLiveData<String>()

        // Index 0 is the "all" entry, and the rest are specific statuses in this fixed order.
        val statusList = arrayListOf(CommUtils.getString(R.string.all), CommUtils.getString(R.string.active), CommUtils.getString(R.string.inactive), CommUtils.getString(R.string.canceled), CommUtils.getString(R.string.expired))

        val departmentPickerView: OptionsPickerView<String> = OptionsPickerBuilder(mActivity)
                { options1, option2, options3, v ->
                    mSelectedStatus = if (options1 == 0) {
                        null
                    } else {
                        statusList[options1]
                    }
                    // The label is posted even for "all", so the screen can show it while the
                    // filter itself is null.
                    statusLiveData.postValue(statusList[options1])
                }.setOutSideCancelable(true)
                .setSubCalSize(23)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22).build()

        departmentPickerView.setPicker(statusList, null, null)
        departmentPickerView.show()

        return statusLiveData
    }


    /**
     * 更改状态接口
     */
    fun updateJobStatus(job_id: String, status: String): LiveData<Boolean> {
        val updeSuccess = MutableLiveData<Boolean>()

        // Without a selected department or a stored token, the request is skipped and the returned
        // LiveData is never posted.
        if (mSelectedDepartment == null || CheckUtil.isEmpty(getTokenFromSP())) {
            return updeSuccess
        } else {
            // The department id sent here comes from the current department filter, not from the
            // job itself. The result is handled the same way as in deletePartJob.
            mPartTimeModel.updateJobStatus(getTokenFromSP(), mSelectedDepartment?.department_id.toString(), job_id, status)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                        override fun addDisposableToList(d: Disposable) {
                            mDisposables.add(d)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            updeSuccess.postValue(false)
                        }

                        override fun onNext(bean: ErrorBean) {
                            // Code 200 shows a success toast and posts true; any other code shows
                            // the server message and posts false.
                            if (bean.code == 200) {
                                ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                                updeSuccess.postValue(true)
                            } else {
                                ToastUtils.showFailText(mActivity, (bean.message))
                                updeSuccess.postValue(false)
                            }
                        }
                    })

            return updeSuccess
        }
    }

}
