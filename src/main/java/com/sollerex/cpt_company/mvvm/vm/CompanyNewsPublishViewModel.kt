/*
 * Backs the screen that creates, edits or views a single company news item, and picks its date.
 * For an edit, the caller first sets mNewsId. getCompanyNewsDetail then loads the item into
 * mNewsBean, and companyEditNews sends the changed fields under that same id. companyAddNews needs
 * no id. The add and edit requests treat only a response code of 200 as success and toast the
 * server message otherwise. pickNewsDate opens a date-and-minute picker and reports the chosen
 * time as text.
 */
package com.sollerex.cpt_company.mvvm.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.sollerex.cpt_company.R
import com.sollerex.cpt_company.bean.NewsBean
import com.sollerex.cpt_company.mvvm.model.CompanyNewsModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class CompanyNewsPublishViewModel : BaseViewModel<IBaseView>() {
    private val mCompanyNewsModel = CompanyNewsModel()

    /**
     * Filled only by getCompanyNewsDetail, just before it posts true, so an observer of that true
     * can read it.
     */
    var mNewsBean: NewsBean? = null

    var mNewsId: String? = null
    //选中的时间（日期）
    private var mNewsDateCalendar: Calendar? = null

    /**
     * The loading state ends with loadSuccess even when the server returns a non-200 code. In that
     * case false is posted and the message is toasted.
     */
    fun companyAddNews(title: String, date: String, content: String): LiveData<Boolean> {
        var data = MutableLiveData<Boolean>()
        mCompanyNewsModel.companyAddNews(getTokenFromSP(), title, date, content).doOnSubscribe { loadStartLoading() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onFailedMessage(msg: String?) {
                loadError(msg)
                data.postValue(false)
            }

            override fun onNext(t: ErrorBean) {
                loadSuccess()
                if (t.code == 200) {
                    data.postValue(true)
                } else {
                    data.postValue(false)
                    ToastUtils.showFailText(CommUtils.getContext(), t.message)
                }
            }
        })
        return data
    }

    fun companyEditNews(title: String, date: String, content: String): LiveData<Boolean> {
        var data = MutableLiveData<Boolean>()
        // With no id set, the returned LiveData never emits, so an observer gets no callback at
        // all.
        if (CheckUtil.isEmpty(mNewsId)) return data
        mCompanyNewsModel.companyEditNews(getTokenFromSP(), mNewsId!!, title, date, content).doOnSubscribe { loadStartLoading() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HandleErrorVMSubscriber<ErrorBean>(CommUtils.getContext()) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onFailedMessage(msg: String?) {
                loadError(msg)
                data.postValue(false)
            }

            override fun onNext(t: ErrorBean) {
                loadSuccess()
                if (t.code == 200) {
                    data.postValue(true)
                } else {
                    data.postValue(false)
                    ToastUtils.showFailText(CommUtils.getContext(), t.message)
                }
            }
        })
        return data
    }

    fun getCompanyNewsDetail(): LiveData<Boolean> {
        var data = MutableLiveData<Boolean>()
        // As in the edit path, an empty mNewsId returns a LiveData that never emits.
        if (CheckUtil.isEmpty(mNewsId)) return data

        // Unlike add and edit, no schedulers are set here, and the stream goes through
        // RxResultCompat.transformData before the subscriber sees a NewsBean.
        mCompanyNewsModel.getCompanyNewsDetail(getTokenFromSP(), mNewsId!!).doOnSubscribe { loadStartLoading() }.compose(RxResultCompat.transformData()).subscribe(object : HandleErrorVMSubscriber<NewsBean>(CommUtils.getContext()) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onFailedMessage(msg: String?) {
                loadError(msg)
                data.postValue(false)
            }

            override fun onNext(t: NewsBean) {
                mNewsBean = t
                loadSuccess()
                data.postValue(true)
            }
        })
        return data
    }

    fun pickNewsDate(jobStartDate: String, mActivity: Activity): LiveData<String> {
        var data = MutableLiveData<String>()
        // An existing date must match yyyy-MM-dd HH:mm to preset the wheels. An empty one opens
        // the picker at the current time.
        val curMillis = if (CheckUtil.isEmpty(jobStartDate)) System.currentTimeMillis() else DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        var selectedDate = Calendar.getInstance()
        if (selectedDate != null) {
            selectedDate.timeInMillis = curMillis
        }

        // Each call builds a new picker and a new LiveData. Only a confirmed choice posts a value,
        // so cancelling or tapping outside leaves the observer without a value.
        var pvTimeStart = TimePickerBuilder(mActivity) { date, v ->
            run {
                mNewsDateCalendar = Calendar.getInstance()
                mNewsDateCalendar?.time = date
                data.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
            }
        }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .setDate(selectedDate)
                .build()
        pvTimeStart.show()
        return data
    }

}
