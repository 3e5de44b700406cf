/*
 * Loads paged customer reviews, posts replies to reviews and shows a rating picker for one screen.
 * Each list request reads the filter and paging fields (mStartDate, mEndDate, mRate, mKeyword,
 * mCurPage, mPageSize), so callers set them before calling. Results go out through LiveData, where
 * a posted null means the request failed. Every subscription is added to mDisposables from the
 * base class. No request is made when the stored token is empty.
 */
package com.sollerex.cpt_delicacy.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseBean
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseData
import com.sollerex.cpt_delicacy.bean.response.CustomerReviewResponseList
import com.sollerex.cpt_delicacy.bean.response.ReplyReviewResponseBean
import com.sollerex.cpt_delicacy.bean.response.ReplyReviewResponseData
import com.sollerex.cpt_delicacy.mvvm.model.CustomerReviewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CustomerReviewViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    var isSearching = false

    //定义属性
    var mStartDate: String = ""
    var mEndDate: String = ""
    /**
     * Written by showRatingPicker with an entry of mRatingList, "All" included. An empty value
     * makes the picker open on index 0.
     */
    var mRate: String = ""
    var mKeyword: String = ""
    /**
     * No method here changes the page number. Callers must advance or reset it before calling
     * loadMoreCustomerReviewList or refreshCustomerReviewList.
     */
    var mCurPage: Int = 1
    var mPageSize: Int = 5
    var mReplyPosition: Int = -1
    var mDatas: ArrayList<CustomerReviewResponseList> = ArrayList()
    /**
     * A picker position is an index into this list: position 0 is "All" and position 3 is "3.0".
     */
    var mRatingList: ArrayList<String> = arrayListOf("All", "1.0", "2.0", "3.0", "4.0", "5.0")

    /**
     * Receives first-page and refreshed results. A posted null means an error or a non-"200" code.
     */
    var mCustomerReviewLiveData: MutableLiveData<CustomerReviewResponseData>? = MutableLiveData()
    /**
     * Receives only load-more results, so they stay apart from the results posted to
     * mCustomerReviewLiveData.
     */
    var mLoadCustomerReviewLiveData: MutableLiveData<CustomerReviewResponseData>? = MutableLiveData()
    /**
     * Receives reply results. A posted null means the reply failed.
     */
    var mReplyReviewLiveData: MutableLiveData<ReplyReviewResponseData>? = MutableLiveData()

    var mReviewModel: CustomerReviewModel? = CustomerReviewModel()


    /**
     * 客户评论
     */
    fun getCustomerReviewList() {
        // When the token is empty, nothing is posted to any LiveData, so observers get no callback
        // at all.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mReviewModel?.getCustomerReviewList(
                BaseApplication.cur_department_id,
                mStartDate,
                mEndDate,
                mRate,
                mKeyword,
                mCurPage,
                mPageSize,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : LoadingSubcriber<CustomerReviewResponseBean>(mActivity, false) {

                    // Keeping the disposable in the base class's list lets the base class dispose
                    // of the request with the rest.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Posts null after the base error handling runs, so observers can end
                        // their waiting state.
                        mCustomerReviewLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: CustomerReviewResponseBean) {
                        // The success code is compared as the string "200". Any other code shows
                        // the server message as a toast and posts null.
                        if (responseBean.code == "200") {
                            mCustomerReviewLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mCustomerReviewLiveData?.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 加载更多客户评论
     */
    fun loadMoreCustomerReviewList() {
        // Sends the same request as getCustomerReviewList. Only the LiveData that receives the
        // result differs.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mReviewModel?.getCustomerReviewList(
                BaseApplication.cur_department_id,
                mStartDate,
                mEndDate,
                mRate,
                mKeyword,
                mCurPage,
                mPageSize,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : LoadingSubcriber<CustomerReviewResponseBean>(mActivity, false) {

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mLoadCustomerReviewLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: CustomerReviewResponseBean) {
                        if (responseBean.code == "200") {
                            // Posts the new page to mLoadCustomerReviewLiveData, which leaves
                            // mCustomerReviewLiveData untouched.
                            mLoadCustomerReviewLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mLoadCustomerReviewLiveData?.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 刷新客户评论
     */
    fun refreshCustomerReviewList() {
        // Sends the same request and posts to the same LiveData as getCustomerReviewList, so both
        // reach the same observers.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            mReviewModel?.getCustomerReviewList(
                BaseApplication.cur_department_id,
                mStartDate,
                mEndDate,
                mRate,
                mKeyword,
                mCurPage,
                mPageSize,
                getTokenFromSP()
            )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : LoadingSubcriber<CustomerReviewResponseBean>(mActivity, false) {

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mCustomerReviewLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: CustomerReviewResponseBean) {
                        if (responseBean.code == "200") {
                            mCustomerReviewLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mCustomerReviewLiveData?.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 评论回复
     */
    fun replyReviews(message: String?, id: String?) {
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            // The model receives id before message, the reverse of this method's own parameter
            // order.
            mReviewModel?.replyReviews(BaseApplication.cur_department_id, id, message, getTokenFromSP())?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : LoadingSubcriber<ReplyReviewResponseBean>(mActivity, true) {

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // Shows a fixed "Request Error" toast in addition to the base error
                        // handling.
                        ToastUtils.makeText(CommUtils.getContext(), "Request Error")
                        mReplyReviewLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: ReplyReviewResponseBean) {
                        if (responseBean.code == "200") {
                            // Only the reply data is posted. No method here updates mDatas or uses
                            // mReplyPosition in response.
                            mReplyReviewLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mReplyReviewLiveData?.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 显示评级
     */
    fun showRatingPicker(): MutableLiveData<String> {
        // A new LiveData is made for each call, so only the caller holding this return value hears
        // the chosen rating.
        var rating = MutableLiveData<String>()

        // Finds the current rating's position to preselect it. For example, mRate "3.0" gives 3,
        // and an empty mRate gives 0, which is "All".
        val positionIndex: Int = if (!TextUtils.isEmpty(mRate)) {
            mRatingList.indexOf(mRate)
        } else {
            0
        }

        var pvOptions: OptionsPickerView<String> =
            OptionsPickerBuilder(mActivity) { options1, option2, options3, v ->
                mRate = mRatingList.get(options1)
                // Runs only when the user submits. It first stores the chosen entry in mRate
                // (index 4 gives "4.0"), so the next list request uses it, then posts that entry.
                rating.postValue(mRate)
            }
                .setOutSideCancelable(true)
                .setTitleSize(26)
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.submit))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setSelectOptions(positionIndex)
                .setContentTextSize(22)
                .build()

        // Only the first column is filled. The null second and third lists leave the picker with a
        // single column.
        pvOptions.setPicker(mRatingList, null, null)
        pvOptions.show()

        // Returns before the user chooses anything. The value arrives later through the LiveData,
        // and it never arrives if the picker is cancelled.
        return rating
    }
}
