/*
 * Backs the promotion scan screen. It sends a scanned code to NewPromotionModel, either to redeem
 * the code or to list the rewards that can be redeemed for it. Each result comes back through a
 * fresh LiveData. Both requests pass through RxResultCompat.transformData and a
 * HandleErrorVMSubscriber whose disposable is added to mDisposables, and both report progress
 * through the base view model's loading, success and error callbacks. The department looked up in
 * init is the only shared state, and only the reward list request reads it.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_promotion_new.R
import com.calderio.cs_promotion_new.bean.PromotionRedeem
import com.calderio.cs_promotion_new.bean.PromotionRewardsRedeem
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel
import io.reactivex.disposables.Disposable

class PromotionScanViewModel : BaseViewModel<IBaseView>() {

    private val mPromotionModel = NewPromotionModel()

    /**
     * Set once in init and never changed here; it stays null when no department matches the
     * current id.
     */
    private var mSelectedDepartment: Department? = null

    init {
        // The current department id is looked up as a string; when the lookup returns null the let
        // block is skipped and the field keeps null.
        UserDBHelper.getInstance().getDepartmentById(BaseApplication.cur_department_id.toString())?.let {
            mSelectedDepartment = it
        }
    }

    /**
     * 扫码核销促销码
     */
    fun promotionRedeem(code: String): LiveData<PromotionRedeem?> {
        // A new LiveData is made on every call, so the caller must observe the returned object; it
        // gets one value: the bean on success or null on failure.
        val liveData = MutableLiveData<PromotionRedeem?>()

        mPromotionModel.promotionScan(getTokenFromSP(), code)
                .doOnSubscribe { loadStartLoading() }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<PromotionRedeem>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        loadError(msg)
                        // Null is posted so observers still learn that the request ended without a
                        // result.
                        liveData.postValue(null)
                        ToastUtils.showFailText(CommUtils.getContext(), msg)
                    }

                    override fun onNext(bean: PromotionRedeem) {
                        loadSuccess()
                        liveData.postValue(bean)
                        ToastUtils.showSuccessText(CommUtils.getContext(), CommUtils.getString(R.string.successful))
                    }
                })

        return liveData
    }

    /**
     * 查询核销奖励列表
     */
    fun promotionRewardsRedeemList(code: String): LiveData<List<PromotionRewardsRedeem>?> {
        val liveData = MutableLiveData<List<PromotionRewardsRedeem>?>()

        // When no department was loaded, the ?. call yields null and toString turns it into the
        // text "null", which is sent as the department id.
        mPromotionModel.promotionScanRedeemList(getTokenFromSP(), code, mSelectedDepartment?.department_id.toString())
                .doOnSubscribe { loadStartLoading() }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorVMSubscriber<List<PromotionRewardsRedeem>>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        loadError(msg)
                        liveData.postValue(null)
                        ToastUtils.showFailText(CommUtils.getContext(), msg)
                    }

                    override fun onNext(bean: List<PromotionRewardsRedeem>) {
                        loadSuccess()
                        // Unlike a redeem, a successful list load shows no success toast.
                        liveData.postValue(bean)
                    }
                })

        return liveData
    }
}
