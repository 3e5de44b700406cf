/*
 * Runs the create, edit and save-as-template requests for a full-time job post, and loads an
 * existing post so it can be edited. The calls share state through public fields. mChildId is sent
 * with every request, mjobId picks the post to load, and mPageDetail is the body of all three
 * write calls. A loaded detail replaces mPageDetail, so a load must finish before an edit is sent
 * if the edit should start from server data. Each call returns a new LiveData for the caller to
 * observe, and every subscription is added to mDisposables.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.adapter.PostPagerAdapter
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * desc: 发布需求和编辑需求的ViewModel
 */
class FullTimePostViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    /**
     * Builds the request observables that each method below subscribes to.
     */
    var mFullTimeModel = FullTimeModel()

    var mCurPagePosition:Int = 0
    var mChildId: String? = null
    var mjobId: String? = null
    /**
     * Holds the form contents that post, edit and save-as-template send. getFullTimeJobDetail
     * overwrites it with the loaded job.
     */
    var mPageDetail = FullJobDetail()
    var mJobTemplates: List<FullJobDetail>? = null
    var mPostPagerAdapter: PostPagerAdapter? = null

    //发布全职需求
    fun postFullTimeJob(): LiveData<Boolean> {
        // Each call makes a fresh LiveData, so a caller must observe the instance this call
        // returns; repeated calls never share a result.
        val c = MutableLiveData<Boolean>()
        mFullTimeModel.postFullTimeJob(getTokenFromSP(), mChildId, mPageDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                    // The server reports its outcome in the body. Code 200 shows the shared
                    // success text and posts true. Any other code shows the server's own message
                    // and posts false.
                    override fun onNext(t: ErrorBean) {
                        if (t.code == 200) {
                            ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                            c.postValue(true)
                        } else {
                            ToastUtils.showFailText(mActivity, t.message)
                            c.postValue(false)
                        }
                    }

                    // Network or parse errors first go through the base subscriber's handling,
                    // then post false, so the observer gets an answer on failure too.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        c.postValue(false)
                    }

                    // Registering the subscription in mDisposables lets the base view model
                    // dispose of it along with its other work.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun handleResultManually(): Boolean {
                        return true
                    }
                })
        return c
    }

    //编辑全职需求
    fun editFullTimeJob(): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        // Sends the same mPageDetail body as postFullTimeJob, with the detail's id passed
        // separately to name the post being updated. The response is handled exactly as for a new
        // post.
        mFullTimeModel.editFullTimeJob(getTokenFromSP(), mChildId,mPageDetail.id.toString(), mPageDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                    override fun onNext(t: ErrorBean) {
                        if (t.code == 200) {
                            ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                            c.postValue(true)
                        } else {
                            ToastUtils.showFailText(mActivity, t.message)
                            c.postValue(false)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        c.postValue(false)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun handleResultManually(): Boolean {
                        return true
                    }
                })
        return c
    }

    //保存全职模版
    fun saveJobTemplate(): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        // Same body and the same true/false handling as postFullTimeJob; only the model call
        // differs.
        mFullTimeModel.saveFullTimeJobTemplate(getTokenFromSP(), mChildId, mPageDetail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : LoadingSubcriber<ErrorBean>(mActivity, true) {
                    override fun onNext(t: ErrorBean) {
                        if (t.code == 200) {
                            ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful))
                            c.postValue(true)
                        } else {
                            ToastUtils.showFailText(mActivity, t.message)
                            c.postValue(false)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        c.postValue(false)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun handleResultManually(): Boolean {
                        return true
                    }
                })
        return c
    }

    //获取待编辑的岗位详情
    fun getFullTimeJobDetail(): LiveData<FullJobDetail> {
        val c = MutableLiveData<FullJobDetail>()
        // Unlike the write calls, the response is unwrapped by RxResultCompat.transformData, so
        // onNext receives the FullJobDetail itself instead of a code and message.
        mFullTimeModel.getFullJobDetail(getTokenFromSP(),mChildId,mjobId)
                .compose(RxResultCompat.transformData())
                .subscribe(object : LoadingSubcriber<FullJobDetail>(mActivity, true) {
                    override fun onNext(t: FullJobDetail) {
                        // Replacing mPageDetail makes the loaded job the body that a later
                        // editFullTimeJob or saveJobTemplate sends. c only receives a value when a
                        // detail arrives.
                        mPageDetail = t
                        c.postValue(t)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                })
        return c
    }

}
