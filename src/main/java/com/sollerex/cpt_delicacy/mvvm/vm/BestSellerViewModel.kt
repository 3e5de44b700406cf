/*
 * Drives a best-seller management screen: it loads merchant categories and pages of best-seller
 * items, and it sends delete and status-update requests through two model objects. Each request
 * checks for a stored token first, runs on the io scheduler, and delivers its result on the main
 * thread. Results reach the screen through the LiveData fields, and failed list or category loads
 * post null. The list requests read their filters and paging from mutable fields that the caller
 * sets beforehand. The category and status pickers write the user's choice back into those same
 * fields.
 */
package com.sollerex.cpt_delicacy.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.bean.response.BestSellerListResponseBean
import com.sollerex.cpt_delicacy.bean.response.BestSellerResponseList
import com.sollerex.cpt_delicacy.bean.response.DeleteBestSellerResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseData
import com.sollerex.cpt_delicacy.bean.response.UpdateBestSellerStatusResponseBean
import com.sollerex.cpt_delicacy.mvvm.model.BestSellerModel
import com.sollerex.cpt_delicacy.mvvm.model.MerchantInfoModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Each subscription adds its Disposable to mDisposables, which is inherited from BaseViewModel, so
 * these requests are tracked with the base class's other disposables.
 */
class BestSellerViewModel(activity: Activity): BaseViewModel<IBaseView>(activity) {
    /**
     * Receives the category list on code "200", and null on failure or any other code.
     */
    var mCategoryLiveData: MutableLiveData<List<MerchantCategoryResponseData>> = MutableLiveData()
    /**
     * Shared by getBestSellersList and refreshBestSellersList, so the first load and a refresh
     * look the same to an observer; null means the request failed.
     */
    var mBestSellerListLiveData: MutableLiveData<List<BestSellerResponseList>> = MutableLiveData()
    /**
     * Only loadMoreBestSellersList posts here, so an observer can tell a further page apart from a
     * replacement list.
     */
    var mLoadMoreBestSellerListLiveData: MutableLiveData<List<BestSellerResponseList>> = MutableLiveData()
    /**
     * Receives true only on code "200", and false on any other code or on a stream error.
     */
    var mUpdateStatusLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mDeleteBestSellerLiveData: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * showCategoryPicker shows mCategoryNameList but returns mCategoryList[options1], so the two
     * lists must stay parallel (name i belongs to category i). Nothing in this class fills either
     * list.
     */
    var mCategoryList: ArrayList<MerchantCategoryResponseData> = ArrayList()
    var mCategoryNameList: ArrayList<String?> = ArrayList()
    var mDatas = ArrayList<BestSellerResponseList>()
    var mStatusList: ArrayList<String?> = ArrayList()
    /**
     * The date, status, category and keyword fields go unchanged into every list request, so
     * callers must set them before they call a list method.
     */
    var mStartDateStr: String = ""
    var mEndDateStr: String = ""
    var mStatus: String = ""
    var mCategoryId: String = ""
    var mKeyword: String = ""
    /**
     * Nothing here changes mCurPage. The caller must set it before each list call; for example,
     * with mCurPage 2 and mPageSize 3, the request sends page 2 and size 3.
     */
    var mCurPage = 1
    var mPageSize: Int = 3
    var isSearching: Boolean = false

    var mSelectCategory: MerchantCategoryResponseData? = null

    var mMerchantInfoModel: MerchantInfoModel? = MerchantInfoModel()
    var mBestSellerModel: BestSellerModel? = BestSellerModel()

    /**
     * The insertion order fixes the status picker's positions: 0 "All", 1 "Active", 2 "Inactive".
     */
    init {
        mStatusList.add("All")
        mStatusList.add("Active")
        mStatusList.add("Inactive")
    }

    /**
     * With an empty token it returns without posting anything. Only code "200" posts true; other
     * codes and stream errors post nothing, so observers never receive false from this method.
     */
    fun deleteBestSeller(item: BestSellerResponseList) {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The token is read again here instead of reusing token, so the request uses whatever
        // getTokenFromSP returns at this moment.
        mBestSellerModel?.deleteBestSeller(BaseApplication.cur_department_id, item.id, getTokenFromSP())?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?. subscribe(object : LoadingSubcriber<DeleteBestSellerResponseBean>(mActivity, true){
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }
                    override fun onNext(responseBean: DeleteBestSellerResponseBean) {
                        if (responseBean.code == "200") {
                            mDeleteBestSellerLiveData.postValue(true)
                        }
                    }
                })
    }

    /**
     * Sends the current filter fields with mCurPage and mPageSize and posts the item list taken
     * from responseBean.data.data.
     */
    fun getBestSellersList() {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mBestSellerModel?.let {
            it.getBestSellerList(BaseApplication.cur_department_id, mStartDateStr, mEndDateStr, mStatus, mCategoryId, mKeyword, mCurPage, mPageSize, getTokenFromSP())?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : HandleErrorVMSubscriber<BestSellerListResponseBean>(CommUtils.getContext()) {

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // Posts null before the toast so the observer still gets a result when the request
                // fails.
                override fun onFailedMessage(msg: String?) {
                    mBestSellerListLiveData.postValue(null)
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                }

                override fun onNext(responseBean: BestSellerListResponseBean) {
                    when(responseBean.code) {
                        "200" -> {
                            mBestSellerListLiveData.postValue(responseBean.data.data)
                        }
                        else -> {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mBestSellerListLiveData.postValue(null)
                        }
                    }
                }

            })
        }
    }

    /**
     * Posts the category list but does not copy it into mCategoryList or mCategoryNameList;
     * filling those is left to the caller.
     */
    fun getCategoryList() {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        val token1 = getTokenFromSP()
        mMerchantInfoModel?.getMerchantCategory(token1)?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : HandleErrorVMSubscriber<MerchantCategoryResponseBean>(CommUtils.getContext()) {

            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }

            override fun onFailedMessage(msg: String?) {
                ToastUtils.makeText(CommUtils.getContext(), msg)
                mCategoryLiveData?.postValue(null)
            }

            override fun onNext(responseBean: MerchantCategoryResponseBean) {
                when(responseBean.code) {
                    "200" -> {
                        mCategoryLiveData?.postValue(responseBean.data)
                    }
                    else -> {
                        ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        mCategoryLiveData?.postValue(null)
                    }
                }
            }

        })
    }

    /**
     * Builds the same request as getBestSellersList from the same fields; only the target LiveData
     * differs. The caller must advance mCurPage first, otherwise the current page is fetched
     * again.
     */
    fun loadMoreBestSellersList() {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mBestSellerModel?.let {
            it.getBestSellerList(BaseApplication.cur_department_id, mStartDateStr, mEndDateStr, mStatus, mCategoryId, mKeyword, mCurPage, mPageSize, getTokenFromSP())?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : HandleErrorVMSubscriber<BestSellerListResponseBean>(CommUtils.getContext()) {

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    mLoadMoreBestSellerListLiveData.postValue(null)
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                }

                override fun onNext(responseBean: BestSellerListResponseBean) {
                    when(responseBean.code) {
                        "200" -> {
                            mLoadMoreBestSellerListLiveData.postValue(responseBean.data.data)
                        }
                        else -> {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadMoreBestSellerListLiveData.postValue(null)
                        }
                    }
                }

            })
        }
    }

    /**
     * Same request and same LiveData as getBestSellersList. A refresh differs only in the paging
     * and filter values the caller has set before calling.
     */
    fun refreshBestSellersList() {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mBestSellerModel?.let {
            it.getBestSellerList(BaseApplication.cur_department_id, mStartDateStr, mEndDateStr, mStatus, mCategoryId, mKeyword, mCurPage, mPageSize, getTokenFromSP())?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : HandleErrorVMSubscriber<BestSellerListResponseBean>(CommUtils.getContext()) {

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onFailedMessage(msg: String?) {
                    mBestSellerListLiveData.postValue(null)
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                }

                override fun onNext(responseBean: BestSellerListResponseBean) {
                    when(responseBean.code) {
                        "200" -> {
                            mBestSellerListLiveData.postValue(responseBean.data.data)
                        }
                        else -> {
                            mBestSellerListLiveData.postValue(null)
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        }
                    }
                }

            })
        }
    }

    /**
     * Returns a new LiveData on every call. It gets a value only when the user confirms a choice,
     * and mSelectCategory is updated at the same time.
     */
    fun showCategoryPicker(): LiveData<MerchantCategoryResponseData> {
        var selectData = MutableLiveData<MerchantCategoryResponseData>()
        // Finds the previous choice by name in mCategoryNameList. For example, if mSelectCategory
        // is named like the third entry, the picker opens at 2; with no previous choice it opens
        // at 0.
        val selectedIndex = if (mSelectCategory != null) mCategoryNameList.indexOf(mSelectCategory?.name) else 0
        val view = OptionsPickerBuilder(mActivity
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            var category = mCategoryList[options1]
            mSelectCategory = category
            selectData.postValue(category)
        }.
        setOutSideCancelable(true)
                .setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(selectedIndex)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .build<Any>()
        view.setPicker(mCategoryNameList, null, null)
        view.show()
        return selectData
    }

    /**
     * Works like showCategoryPicker, but the choice is stored as text in mStatus, which the next
     * list request sends as its status filter.
     */
    fun showStatusPicker(): MutableLiveData<String> {
        var selectData = MutableLiveData<String>()
        // When mStatus is empty the picker opens at 0 ("All"); otherwise it opens at the position
        // of the stored label, for example 2 for "Inactive".
        var selectedIndex = if (!TextUtils.isEmpty(mStatus)) mStatusList.indexOf(mStatus) else 0
        val view = OptionsPickerBuilder(mActivity
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            var status = mStatusList.get(options1)
            // mStatus stores the label itself, so choosing "All" sends "All" rather than leaving
            // the filter empty.
            mStatus = status!!
            selectData.postValue(status)
        }.
        setOutSideCancelable(true).setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSelectOptions(selectedIndex)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .build<Any>()
        view.setPicker(mStatusList, null, null)
        view.show()
        return selectData
    }

    /**
     * text is passed straight to the model as the new status, and the outcome is reported as a
     * Boolean on mUpdateStatusLiveData.
     */
    fun updateStatus(item: BestSellerResponseList, text: String) {
        val token = getTokenFromSP()
        if (TextUtils.isEmpty(token)) {
            return;
        }
        mBestSellerModel?.updateBestSellerStatus(BaseApplication.cur_department_id, item.id, text, getTokenFromSP())?.subscribeOn(
                Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : LoadingSubcriber<UpdateBestSellerStatusResponseBean>(mActivity, true){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
                // Posts false after the base handling so observers receive a result on failure as
                // well as on success.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mUpdateStatusLiveData.postValue(false)
                }
                override fun onNext(responseBean: UpdateBestSellerStatusResponseBean) {
                    when(responseBean.code) {
                        "200" -> {
                            mUpdateStatusLiveData.postValue(true)
                            // The server message is shown on both branches, so any wording comes
                            // from the response.
                            ToastUtils.makeText(mActivity, responseBean.message)
                        }
                        else -> {
                            mUpdateStatusLiveData.postValue(false)
                            ToastUtils.makeText(mActivity, responseBean.message)
                        }
                    }
                }
            })
    }

}
