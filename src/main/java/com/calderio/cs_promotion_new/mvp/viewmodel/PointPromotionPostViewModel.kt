/*
 * Loads one promotion by mPromotionid and reshapes the response into fields that other code reads
 * from mPromotionDetail. It also sends that same held object back to the server.
 * getPromotionRewardsDetail stores the result through handleData, and postPromotion submits
 * mPromotionDetail as it stands. So the detail must be loaded or assigned before posting. Both
 * methods report the outcome as a Boolean on a new LiveData.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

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
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PointPromotionPostViewModel : BaseViewModel<IBaseView>() {

    private val mPromotionModel = PointPromotionModel()
    /**
     * Must be set before getPromotionRewardsDetail is called; the request is only made when
     * CheckUtil.isEmpty reports it non-empty.
     */
    var mPromotionid: String? = null
    var mChildId: String? = null
    /**
     * Written by handleData and read by postPromotion, whose !! throws if this is still null.
     */
    var mPromotionDetail: PromotionDetail? = null

    /**
     * 获取返点详情
     */
    fun getPromotionRewardsDetail(): LiveData<Boolean> {
        val c: MutableLiveData<Boolean> = MutableLiveData()
        // With an empty id no request starts, so the returned LiveData never receives a value and
        // observers get no callback at all.
        if (!CheckUtil.isEmpty(mPromotionid)) {
            mPromotionModel.getPromotionRewardsDetail(
                getTokenFromSP(),
                mPromotionid!!
            )
                .doOnSubscribe { loadStartLoading() }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<PromotionDetail>(CommUtils.getContext()) {

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        loadError(msg)
                        ToastUtils.showFailText(
                            CommUtils.getContext(),
                            msg
                        )
                        c.postValue(false)
                    }

                    override fun onNext(t: PromotionDetail) {
                        loadSuccess()
                        // handleData runs before true is posted, so mPromotionDetail is already
                        // replaced when the success value is set.
                        handleData(t)
                        c.postValue(true)
                    }
                })
        }
        return c
    }

    /**
     * 处理返点详情数据
     */
    private fun handleData(t: PromotionDetail) {
        mPromotionDetail = t
        //图片
        val gifs: ArrayList<String> = ArrayList()
        // Each resource href is copied in order into a new list that replaces imageUrls.
        t.resource.map {
            gifs.add(it.href)
        }
        t.imageUrls = gifs
        //可兑换的雇主
        mPromotionDetail?.apply {
            val childs: ArrayList<IDNameBean> = ArrayList()
            // Each redeem_employer entry becomes an IDNameBean of e_admin_id and e_company_name,
            // stored as selectedChildIds.
            t.redeem_employer.map {
                childs.add(IDNameBean(it.e_admin_id, it.e_company_name))
            }
            selectedChildIds = childs
        }
        //开始时间
        mPromotionDetail?.apply {
            // Keeps only the first 10 characters and drops anything after them, such as a time
            // part; a value shorter than 10 characters makes substring throw.
            start_date = t.start_date.substring(0, 10).trim()
        }
        //结束时间
        mPromotionDetail?.apply {
            end_date = t.end_date.substring(0, 10).trim()
        }
    }

    /**
     * Unlike the detail load, this call sets its own schedulers, io for the request and the main
     * thread for results, and does not use RxResultCompat.transformData, so the raw ErrorBean
     * arrives in onNext.
     */
    fun postPromotion(activity: Activity): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        mPromotionModel.postPromotionRewards(
            getTokenFromSP(),
            mPromotionDetail!!
        )
            .doOnSubscribe { }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity, true) {
                // Returning true makes this subscriber judge the result itself in onNext, by code:
                // 200 shows the success toast and posts true, while any other code shows the
                // server message and posts false.
                override fun handleResultManually(): Boolean {
                    return true
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    // The base handler runs first, and false is then posted so the observer still
                    // gets an answer when the request fails.
                    super.onError(t)
                    data.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        ToastUtils.showSuccessText(
                            activity,
                            CommUtils.getString(R.string.successful)
                        )
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(activity, t.message)
                        data.postValue(false)
                    }
                }
            })
        return data
    }
}
