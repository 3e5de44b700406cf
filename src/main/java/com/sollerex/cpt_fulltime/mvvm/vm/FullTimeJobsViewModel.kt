/*
 * Keeps the filters and paging for a full-time job list screen and sends them through
 * FullTimeModel as requests. Each network method makes a new MutableLiveData, subscribes to an Rx
 * call, stores the Disposable in mDisposables, and returns the LiveData, which gets one value when
 * the response arrives. The status-change, delete, expire and repost calls all post true and show
 * a success toast on code 200, or post false and show the server message otherwise. The two picker
 * methods show option wheels whose choice updates the filter fields before the label or object is
 * posted.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.db.UserDBHelper
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.FullTimeJobAdapter
import com.sollerex.cpt_fulltime.bean.FullTimeJobBean
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FullTimeJobsViewModel(activity: Activity) :
    BaseViewModel<IBaseView>(activity) {
    private val mFullTimeModel: FullTimeModel = FullTimeModel()
    // 默认选中部门为当前部门
    var mSelectedDepartment: Department? = null
    /**
     * The date, status and keyword filters go to getFullTimeJobs exactly as they are, null
     * included; for the first "all" option, showStatusPicker sets mSelectedStatus to null.
     */
    var mSelectedStartDate: String? = null
    var mSelectedEndDate: String? = null
    var mSelectedStatus: String? = null
    var mSelectedKeyword: String? = null
    var mDatas: java.util.ArrayList<FullTimeJobBean.JobBean> = arrayListOf()
    /**
     * The adapter is built with the list that mDatas holds at construction, so assigning a new
     * list to mDatas later does not change the list given here.
     */
    var mJobAdapter = FullTimeJobAdapter(mDatas)
    /**
     * Sent as cur_page on every getFullTimeJobs call; it starts at 1 and is not changed in this
     * class.
     */
    var mCurPage: Int = 1
    /**
     * Read in getFullTimeJobs when the request is subscribed; set it to false before the call to
     * skip loadStartLoading.
     */
    var isNeedLoading: Boolean = true
    var isNeedCleanAllData: Boolean = true

    /**
     * Asks the server to set one job's status; the returned LiveData gets true or false once the
     * response is handled.
     */
    fun changeJobStatus(jobId: String, status: String): LiveData<Boolean> {
        val data: MutableLiveData<Boolean> = MutableLiveData()
        // childId is the selected department's id as a string, or null when no department is
        // selected.
        mFullTimeModel.changeJobStatus(token = getTokenFromSP(),
            childId = mSelectedDepartment?.department_id?.toString(),
            job_id = jobId, status = status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                // The subscription goes into the same mDisposables list that every other request
                // here uses.
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: ErrorBean) {
                    // Only code 200 counts as success; any other code shows t.message in a failure
                    // toast.
                    if (t.code == 200) {
                        data.postValue(true)
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                    }else {
                        data.postValue(false)
                        ToastUtils.showFailText(mActivity, t.message)
                    }
                }
            })
        return data
    }

    /**
     * Fetches one page of jobs for the current filters; unlike the four write requests, this chain
     * sets no schedulers of its own.
     */
    fun getFullTimeJobs(): LiveData<List<FullTimeJobBean.JobBean>?> {
        val data: MutableLiveData<List<FullTimeJobBean.JobBean>?> = MutableLiveData()
        mFullTimeModel.getFullTimeJobs(token = getTokenFromSP(),
            childId = mSelectedDepartment?.department_id?.toString(),
            startData = mSelectedStartDate,
            endData = mSelectedEndDate,
            status = mSelectedStatus,
            keyword = mSelectedKeyword,
            cur_page = mCurPage)
            .doOnSubscribe {
                if (isNeedLoading){
                    loadStartLoading()
                }
            }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<FullTimeJobBean>(CommUtils.getContext()){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // On failure only loadError runs and data never receives a value, so observers get
                // nothing for this call.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                }

                override fun onNext(t: FullTimeJobBean) {
                    loadSuccess()
                    // Posts t.list as it is, null included, and does not touch mDatas; the
                    // observer must merge or replace the rows itself.
                    data.postValue(t.list)
                }

            })
        return data
    }

    /**
     * jobIds is passed unchanged as a single string; the result follows the same 200/else rule as
     * changeJobStatus.
     */
    fun requestDeleteJob(jobIds: String):LiveData<Boolean>{
        val data: MutableLiveData<Boolean> = MutableLiveData()
        mFullTimeModel.deleteFullTimeJob(token = getTokenFromSP(),
            jobIds = jobIds,
            childId = mSelectedDepartment?.department_id?.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        data.postValue(true)
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                    }else {
                        data.postValue(false)
                        ToastUtils.showFailText(mActivity, t.message)
                    }
                }
            })
        return data
    }

    /**
     * Marks the jobs in jobIds as expired, using the same success and failure handling as the
     * delete request.
     */
    fun requestExpireJobs(jobIds: String): LiveData<Boolean>{
        val data: MutableLiveData<Boolean> = MutableLiveData()
        mFullTimeModel.expireFullTimeJob(token = getTokenFromSP(),
            jobIds = jobIds,
            childId = mSelectedDepartment?.department_id?.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        data.postValue(true)
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                    }else {
                        data.postValue(false)
                        ToastUtils.showFailText(mActivity, t.message)
                    }
                }

            })
        return data
    }

    /**
     * Reposts a single job by job_id; any code other than 200 posts false and shows the server
     * message.
     */
    fun requestRePostJob(jobId: String): LiveData<Boolean> {
        val data: MutableLiveData<Boolean> = MutableLiveData()
        mFullTimeModel.repostFullTimeJob(token = getTokenFromSP(),
            job_id = jobId,
            childId = mSelectedDepartment?.department_id?.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        data.postValue(true)
                        ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                    }else {
                        data.postValue(false)
                        ToastUtils.showFailText(mActivity, t.message)
                    }
                }
            })
        return data
    }

    // 部门列表选择器
    fun showDepartmentPicker(): LiveData<Department> {
        val data: MutableLiveData<Department> = MutableLiveData()
        // The departments come from the local user database, and their order sets the wheel
        // positions.
        val department: MutableList<Department> = UserDBHelper.getInstance().getDepartment()
        val departmentList = department.map { it.name }
        // The starting wheel position is the selected department's index, found by name. For
        // example, with names [A, B, C] and B selected, it is 1; a name missing from the list
        // gives -1 from indexOf.
        val defaultDepartment: Int = when {
            mSelectedDepartment != null -> {
                departmentList.indexOf(mSelectedDepartment!!.name)
            }
            else -> {
                0
            }
        }
        val pvDepartmentView: OptionsPickerView<String> = OptionsPickerBuilder(mActivity,
            OnOptionsSelectListener { options1, _, _, _ ->
                mSelectedDepartment = department[options1]
                data.postValue(mSelectedDepartment)
            })
            .setOutSideCancelable(true)
            .setSubCalSize(23)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit)).setSelectOptions(defaultDepartment)
            .setSubmitColor(
                CommUtils.getColor(R.color.app_blue)
            )
            .setCancelColor(
                CommUtils.getColor(R.color.app_blue)
            ).setContentTextSize(22).build()
        // Only the first wheel is filled; the second and third levels are null.
        pvDepartmentView.setPicker(departmentList, null, null)
        pvDepartmentView.show()
        return data
    }

    fun showStatusPicker(): LiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData()
        // The position in this list decides what is stored: 0 means no status filter, and each
        // other position stores its display string.
        val statusList: MutableList<String> = arrayListOf(
            CommUtils.getString(R.string.all),
            CommUtils.getString(R.string.active),
            CommUtils.getString(R.string.inactive),
            CommUtils.getString(R.string.expired)
        )
        val pvStatusView: OptionsPickerView<String> =
            OptionsPickerBuilder(mActivity,
                OnOptionsSelectListener { options1, _, _, _ ->
                    mSelectedStatus = when (options1) {
                        0 -> null
                        else -> statusList[options1]
                    }
                    // The label is posted even for "all", so the screen can show it while the
                    // filter itself stays null.
                    data.postValue(statusList[options1])
                })
                .setOutSideCancelable(true)
                .setSubCalSize(23)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSubmitColor(
                    CommUtils.getColor(R.color.app_blue)
                )
                .setCancelColor(
                    CommUtils.getColor(R.color.app_blue)
                ).setContentTextSize(22).build()
        pvStatusView.setPicker(statusList, null, null)
        pvStatusView.show()
        return data
    }


    /**
     * Runs after all property initializers. If no department matches
     * BaseApplication.cur_department_id, mSelectedDepartment stays null and showDepartmentPicker
     * starts at position 0.
     */
    init {
        UserDBHelper.getInstance().getDepartmentById(BaseApplication.cur_department_id.toString())?.let {
            mSelectedDepartment = it
        }
    }
}
