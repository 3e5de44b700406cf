/*
 * Backs the full-time interview screens. It holds the list filters and paging state, calls
 * FullTimeModel to list, reschedule, remark and change the status of interviews and to load
 * positions, and opens the status and position pickers. Each network method creates a new
 * MutableLiveData and subscribes a subscriber whose addDisposableToList puts the Disposable into
 * mDisposables. It then returns the LiveData at once, and results arrive later through postValue.
 * The filter fields and mCurPage are read when getInterviewList is called, and showPositionPicker
 * lists whatever getAllFullTimeJobs has put into mAllFullTimeJobs.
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
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.InterviewAdapter
import com.sollerex.cpt_fulltime.bean.InterViewDateTime
import com.sollerex.cpt_fulltime.bean.InterviewNotificationBean
import com.sollerex.cpt_fulltime.bean.InterviewReuslt
import com.sollerex.cpt_fulltime.bean.PositionBean
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FullTimeInterviewViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mFullTimeModel = FullTimeModel()
    /**
     * Page number sent with the next getInterviewList request; it starts at 1.
     */
    var mCurPage = 1
    /**
     * When true, getInterviewList calls loadStartLoading as the request is subscribed; set it to
     * false to fetch without that call.
     */
    var isNeedLoading = true
    var isNeedCleanAllData = true

    /**
     * The filter fields are passed unchanged to getInterviewList, so a null field is sent as null;
     * showStatusPicker sets mSelectedStatus.
     */
    var mSelectedPositionJobId: String? = null
    var mSelectedStartDate: String? = null
    var mSelectedEndDate: String? = null
    var mSelectedStatus: String? = null
    var mSelectedKeyword: String? = null
    /**
     * Options for showPositionPicker; after getAllFullTimeJobs succeeds, it holds an "all" entry
     * with id 0 at index 0, followed by the fetched positions.
     */
    var mAllFullTimeJobs: MutableList<PositionBean> = mutableListOf()

    //面试列表
    var mDatas = arrayListOf<InterviewReuslt.InterviewBean>()
    var mInterviewAdapter = InterviewAdapter(mDatas)

    /**
     * Requests page mCurPage of interviews for BaseApplication.cur_department_id using the current
     * filters, and posts that page's list to the returned LiveData; a failure goes to loadError
     * and posts nothing.
     */
    fun getInterviewList(): LiveData<MutableList<InterviewReuslt.InterviewBean>> {
        val c: MutableLiveData<MutableList<InterviewReuslt.InterviewBean>> = MutableLiveData()
        val obs = mFullTimeModel.getInterviewList(
                getTokenFromSP(), BaseApplication.cur_department_id.toString(),
                mSelectedStartDate, mSelectedEndDate, mSelectedStatus, mSelectedKeyword, mCurPage, mSelectedPositionJobId
        ).doOnSubscribe {
            if (isNeedLoading) {
                loadStartLoading()
            }
        }.compose(RxResultCompat.transformData())
        object : HandleErrorVMSubscriber<InterviewReuslt>(CommUtils.getContext()) {
            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onFailedMessage(msg: String?) {
                loadError(msg)
            }

            override fun onNext(t: InterviewReuslt) {
                // loadSuccess is called before the list is posted, and postValue hands the list to
                // observers on the main thread later.
                loadSuccess()
                c.postValue(t.list)
            }
        }.let { obs.subscribe(it) }
        return c
    }

    //rearrange面试返回event_url
    fun rearrangeInterview(
            interview_id: String, dateTimes: List<InterViewDateTime>, contact_person: String,
            contact_number: String, zip_code: String, address: String, note: String
    ): LiveData<String> {
        val c: MutableLiveData<String> = MutableLiveData()
        // Sends the new date times, contact details and address for interview_id; on success the
        // LiveData receives create_event_url from the InterviewNotificationBean.
        val obs = mFullTimeModel.rearrangeInterview(
                getTokenFromSP(), interview_id, dateTimes, contact_person,
                contact_number, zip_code, address, note
        )
                .compose(RxResultCompat.transformData())
        // No failure callback is overridden, so on failure this LiveData never gets a value.
        object : LoadingSubcriber<InterviewNotificationBean>(mActivity, true) {
            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onNext(t: InterviewNotificationBean) {
                c.postValue(t.create_event_url)
            }
        }.let { obs.subscribe(it) }
        return c
    }

    fun getAllFullTimeJobs(): LiveData<Boolean> {
        // The Boolean only signals that mAllFullTimeJobs is filled; the positions themselves are
        // read from that field.
        val c: MutableLiveData<Boolean> = MutableLiveData()
        val obs = mFullTimeModel.getPositionList(getTokenFromSP())
                .compose(RxResultCompat.transformData())
        object : LoadingSubcriber<List<PositionBean>>(mActivity, true) {
            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onNext(list: List<PositionBean>) {
                val allJobs = PositionBean().apply {
                    this.title = CommUtils.getString(R.string.all)
                    this.id = 0
                }
                // Fetched jobs are appended first, then "all" is inserted at the front; for three
                // fetched jobs the list becomes [all, job1, job2, job3].
                mAllFullTimeJobs.addAll(list)
                mAllFullTimeJobs.add(0, allJobs)
                c.postValue(true)
            }
        }.let { obs.subscribe(it) }
        return c
    }

    fun interviewRemark(id: String, remark: String): LiveData<Boolean> {
        val c: MutableLiveData<Boolean> = MutableLiveData()
        // The raw ErrorBean is checked here instead of going through transformData. Switching to
        // the main thread lets the toast in onNext be shown.
        val obs = mFullTimeModel.interviewRemark(getTokenFromSP(), id, remark)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        object : LoadingSubcriber<ErrorBean>(mActivity, true) {
            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onNext(t: ErrorBean) {
                // Code 200 posts true; any other code shows the bean's message as a toast and
                // posts false.
                when (t.code) {
                    200 -> {
                        c.postValue(true)
                    }
                    else -> {
                        ToastUtils.showFailText(mActivity, t.message)
                        c.postValue(false)
                    }
                }
            }
        }.let { obs.subscribe(it) }
        return c
    }

    fun changeInterviewStatus(interview_id: String, status: String, remark: String): LiveData<Boolean> {
        val c: MutableLiveData<Boolean> = MutableLiveData()
        // Uses the same pattern as interviewRemark: the raw ErrorBean code decides true or false,
        // with a toast on any code other than 200.
        val obs = mFullTimeModel.changeInterviewStatus(getTokenFromSP(), interview_id, status, remark)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        object : LoadingSubcriber<ErrorBean>(mActivity, true) {
            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onNext(t: ErrorBean) {
                when (t.code) {
                    200 -> {
                        c.postValue(true)
                    }
                    else -> {
                        ToastUtils.showFailText(mActivity, t.message)
                        c.postValue(false)
                    }
                }
            }
        }.let { obs.subscribe(it) }
        return c
    }

    //region UI
    fun showStatusPicker(activity: Activity): LiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData()
        // Picker indexes map directly onto this list. Index 0 ("all") sets mSelectedStatus to
        // null, and any other index stores the label itself; for example, index 2 stores the
        // interview_reject text.
        val options1Items: ArrayList<String> = arrayListOf(
            CommUtils.getString(R.string.all),
            CommUtils.getString(R.string.pending_interview),
            CommUtils.getString(R.string.interview_reject),
            CommUtils.getString(R.string.interview_accept),
            CommUtils.getString(R.string.interview_not_selected),
            CommUtils.getString(R.string.interview_selected),
            CommUtils.getString(R.string.reinterview),
            CommUtils.getString(R.string.no_show)
        )

        //弹窗
        val listener = OnOptionsSelectListener { options1, options2, options3, v ->
            mSelectedStatus = if (options1 == 0) null else options1Items[options1]
            // The label is posted in every case, including "all", so the view can show the choice.
            data.postValue(options1Items[options1])
        }
        val tx1 = OptionsPickerBuilder(activity, listener).setOutSideCancelable(true)
            .setSubCalSize(23).setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22).build<String>()
        // Only the first column is filled, so the picker shows a single list.
        tx1.setPicker(options1Items, null, null)
        tx1.show()
        return data
    }

    /**
     * Opens a bottom list of the titles in mAllFullTimeJobs and posts the tapped index, which is a
     * position in that same list. If getAllFullTimeJobs has not filled the list yet, the popup has
     * no entries.
     */
    fun showPositionPicker(activity: Activity): LiveData<Int> {
        val data: MutableLiveData<Int> = MutableLiveData()

        //弹窗
        XPopup.Builder(activity).moveUpToKeyboard(false).hasShadowBg(false)
            .asCustom(
                BottomSinglePopupView(
                    mActivity, mAllFullTimeJobs.map { it.title } as ArrayList<String>?
                ) { text, index ->
                    data.postValue(index)
                }
            ).show()
        // Returned before any choice is made; the index arrives when the user taps an entry.
        return data
    }
}
//endregion UI
