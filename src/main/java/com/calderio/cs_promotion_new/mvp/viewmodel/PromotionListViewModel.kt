/*
 * Drives a paged list of published promotions and the deletes and status changes made from it.
 * mDatas is handed to PromotionListAdapter once in init, and handleData later changes that same
 * list in place and tells the adapter which rows changed. getPromotionList reads the filters, page
 * and flags at call time, so callers set mCurPage, isNeedCleanAllData and the filters first.
 * Delete, status change and the status picker each return a fresh LiveData for their result.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.SPUtils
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
import com.calderio.cs_cptserver.R
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_promotion_new.adapter.PromotionListAdapter
import com.calderio.cs_promotion_new.bean.PromotionPublished
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PromotionListViewModel : BaseViewModel<IBaseView>() {

    var mCurDepartmentId = ""
    private val mPromotionModel = NewPromotionModel()
    lateinit var mAdapter: PromotionListAdapter
    /**
     * Page requested by getPromotionList; nothing here advances it, so the caller increments it
     * for load-more and resets it to 1 for a refresh.
     */
    var mCurPage: Int = 1
    private var isNeedShowPreloader = true  //只有第一次进来显示提示框，之后下拉刷新的时候不显示
    var isNeedCleanAllData = true   //只有刷新，筛选的时候需要清除数据，需要清除

    /**
     * Shared with mAdapter; handleData mutates this object, so the adapter only sees rows added to
     * it.
     */
    var mDatas = arrayListOf<PromotionPublished.PromotionBean>()

    var mSelectedStartDate = ""
    var mSelectedEndDate = ""
    var mKeywords = ""
    var mSelectStatus = ""  //状态的默认值是空字符串

    var isParentRole: Boolean = false

    init {
        mCurDepartmentId = BaseApplication.cur_department_id.toString()
        //这里需要判断本页面是调用的祖父还是老的
        val parentDepartmentId = SPUtils.getInstance(CommUtils.getContext())
            .getInt("parent_department_id", 0)
        YYLogUtils.e("mCurDepartmentId:${mCurDepartmentId} parentId${parentDepartmentId}")
        // Compared as strings, e.g. 12 and 12 gives true; with no stored key the parent reads 0,
        // so only a current id of "0" matches. Fixed for this view model's life and passed to the
        // adapter.
        isParentRole = mCurDepartmentId == parentDepartmentId.toString()

        mAdapter = PromotionListAdapter(mDatas, isParentRole)
    }

    /**
     * With rows, a clearing load replaces everything and redraws, otherwise rows are appended.
     * With no rows, a clearing load on page 1 empties the list and shows no-data; any other empty
     * page ends load-more.
     */
    private fun handleData(list: List<PromotionPublished.PromotionBean>) {
        if (!CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData) {
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {
                mDatas.addAll(list)
                // Example: 10 rows shown, 5 arrive; size becomes 15, so positions 10 to 14 are
                // reported inserted.
                mAdapter.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter.loadMoreComplete()
            }
        } else {
            if (isNeedCleanAllData && mCurPage == 1) {
                mDatas.clear()
                mAdapter.notifyDataSetChanged()
                loadNoData()
            } else {
                mAdapter.loadMoreEnd()//没有数据，完成加载
            }
        }
        // Both flags drop after any delivered page, so the preloader shows only once and later
        // pages append until the caller sets isNeedCleanAllData again. A failed request never
        // reaches here and leaves them unchanged.
        isNeedShowPreloader = false
        isNeedCleanAllData = false
    }

    /**
     * 删除推广
     */
    fun deletePromotion(activity: Activity, promotionId: String): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        // Runs on the io scheduler and is handled on the main thread. Only a reply code of 200
        // posts true; any other code or a thrown error shows the message and posts false.
        mPromotionModel.deletePromotion(getTokenFromSP(), promotionId = promotionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    // The base subscriber's onError runs before the toast and the false result.
                    super.onError(t)
                    ToastUtils.showFailText(CommUtils.getContext(), t.message)
                    data.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        ToastUtils.showSuccessText(CommUtils.getContext(), CommUtils.getString(R.string.successful))
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(CommUtils.getContext(), t.message)
                        data.postValue(false)
                    }
                }

            })
        return data
    }

    /**
     * 修改推广状态
     */
    fun editPromotionStatus(activity: Activity, promotionId: String, status: String): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        // Same flow as deletePromotion; the list is not changed here, so callers refresh it after
        // a true result.
        mPromotionModel.editPromotionStatus(getTokenFromSP(), promotion_id = promotionId, status = status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.showFailText(CommUtils.getContext(), t.message)
                    data.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    if (t.code == 200) {
                        ToastUtils.showSuccessText(CommUtils.getContext(), CommUtils.getString(R.string.successful))
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(CommUtils.getContext(), t.message)
                        data.postValue(false)
                    }
                }

            })
        return data
    }

    /**
     * The loading view starts on subscribe only while isNeedShowPreloader is still true. A failure
     * message goes to loadError and posts false.
     */
    fun getPromotionList(promotion_id: String): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        mPromotionModel.getPromotionPublished(
            token = getTokenFromSP(),
            mSelectedStartDate, mSelectedEndDate, mCurPage, mKeywords, mSelectStatus, promotion_id = promotion_id
        )
            .doOnSubscribe { if (isNeedShowPreloader) loadStartLoading() }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<PromotionPublished>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    c.postValue(false)
                }

                override fun onNext(t: PromotionPublished) {
                    loadSuccess()
                    c.postValue(true)
                    // Runs for every successful reply, including an empty page, which is how the
                    // no-data and load-end states are reached.
                    handleData(t.data)
                }

            })

        return c
    }

    fun showStatusPicker(mActivity: Activity): LiveData<String> {
        val data = MutableLiveData<String>()
        val list = arrayListOf("All", "Upcoming", "Ongoing", "End", "Inactive")
        val picker: OptionsPickerView<String> = OptionsPickerBuilder(mActivity) { option1, option2, option3, v ->
            mSelectStatus = if (option1 == 0) {
                "" //All 对应空字符串
            } else {
                // Example: index 2 sets the filter to "Ongoing"; index 0 ("All") sets the
                // empty-string default.
                list[option1]
            }
            // The label is posted, not the filter value, so observers get "All" while
            // mSelectStatus is empty; choosing does not reload, so the caller calls
            // getPromotionList afterwards.
            data.postValue(list[option1])
        }
            .setOutSideCancelable(true)
            .setSubCalSize(23)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue)).setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<String>()
        // Only the first column gets options, so only option1 carries a choice.
        picker.setPicker(list, null, null)
        picker.show()
        return data
    }


}
