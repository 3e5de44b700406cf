/*
 * Loads one promotion's detail by id, reshapes it for editing, and submits it back.
 * getPromotionDetail fetches with mPromotionid, and on success handleData stores the result in
 * mPromotionDetail after deriving image URLs, selected employer entries and date-only start and
 * end strings. postPromotion then sends that same mPromotionDetail, so it must be set, by the
 * fetch or by the caller, before posting. Each call returns a new LiveData that is posted true or
 * false when its request ends, and the subscriptions go into mDisposables.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.entity.ErrorBean
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionDetail
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PromotionPostViewModel : BaseViewModel<IBaseView>() {
    private val mPromotionModel = NewPromotionModel()
    /**
     * Id read by getPromotionDetail; when it is empty no request is sent.
     */
    var mPromotionid: String? = null
    var mChildId: String? = null
    /**
     * Set from the last successful detail response and posted as is by postPromotion; null until
     * then unless the caller assigns it.
     */
    var mPromotionDetail: PromotionDetail? = null

    /**
     * 处理返回的数据
     */
    private fun handleData(t: PromotionDetail?) {
        // The response is stored first; the blocks below edit this same object in place.
        mPromotionDetail = t

        t?.let {
            // Collects each resource's href, in order, into imageUrls; the list is sized to the
            // resource count.
            val list: MutableList<String> = ArrayList(t.resource.size)
            t.resource.forEach {
                list.add(it.href)
            }
            t.imageUrls = list
        }

        mPromotionDetail?.let {
            // Each redeem_employer entry becomes an IDNameBean of its e_admin_id and
            // e_company_name, stored as selectedChildIds.
            val list = arrayListOf<IDNameBean>()
            it.redeem_employer.forEach {
                list.add(IDNameBean(it.e_admin_id, it.e_company_name))
            }
            it.selectedChildIds = list
        }

        mPromotionDetail?.let {
            // Keeps only the first ten characters, trimmed, so a value holding a date and a time
            // keeps just the date part.
            it.start_date = it.start_date.substring(0, 10).trim()
        }

        mPromotionDetail?.let {
            // Same ten-character cut as start_date.
            it.end_date = it.end_date.substring(0, 10).trim()
        }
    }

    /**
     * 获取权益详情
     */
    fun getPromotionDetail(): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        // When CheckUtil.isEmpty reports the id as empty, nothing is subscribed and the returned
        // LiveData never gets a value.
        if (!CheckUtil.isEmpty(mPromotionid)) {
            mPromotionModel.getPromotionDetail(token = getTokenFromSP(), promotion_id = mPromotionid!!)
                .doOnSubscribe { loadStartLoading() }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<PromotionDetail>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // Failure sets the page's error state, shows the message as a toast and posts
                    // false.
                    override fun onFailedMessage(msg: String?) {
                        loadError(msg)
                        ToastUtils.showFailText(CommUtils.getContext(), msg)
                        c.postValue(false)
                    }

                    override fun onNext(t: PromotionDetail) {
                        loadSuccess()
                        // handleData runs before true is posted, so observers find
                        // mPromotionDetail already reshaped.
                        handleData(t)
                        c.postValue(true)
                    }
                })
        }
        return c
    }

    /**
     * 提交权益
     */
    fun postPromotion(activity: Activity): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        // mPromotionDetail!! throws if no detail was loaded or assigned; the request runs on the
        // IO scheduler and results arrive on the main thread.
        mPromotionModel.postPromotion(getTokenFromSP(), mPromotionDetail!!)
            .doOnSubscribe { }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: ErrorBean) {
                    // Only a response code of 200 counts as success; any other code shows the
                    // server message and posts false.
                    if (t.code == 200) {
                        ToastUtils.showSuccessText(activity, CommUtils.getString(R.string.successful))
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(activity, t.message)
                        data.postValue(false)
                    }
                }

                override fun handleResultManually(): Boolean {
                    return true
                }

                // Errors go through the base handling first and then post false, so a thrown error
                // still reports an outcome.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    data.postValue(false)
                }

            })
        return data
    }
}
