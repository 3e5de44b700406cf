/*
 * Backs a reservation list screen: it fetches pages of reservations for the current department,
 * filtered by date range, status and keyword, and offers a status picker and a status update call.
 * Each fetch reads the stored user token, calls ReservationModel on the io scheduler and handles
 * the reply on the main thread. Replies reach the screen through LiveData: first or refreshed
 * pages through mGetReservationListLiveData, and further pages through
 * mLoadReservationListLiveData. Callers set the filter and paging fields before starting a fetch,
 * because every request reads them at the moment it is built.
 */
package com.sollerex.cpt_delicacy.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.R
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_delicacy.bean.response.ReservationListResponseBean
import com.sollerex.cpt_delicacy.bean.response.ReservationResponseDataList
import com.sollerex.cpt_delicacy.bean.response.UpdateReservationStatusResponseBean
import com.sollerex.cpt_delicacy.mvvm.model.ReservationModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReservationViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    /**
     * Builds the network observables; the methods below only subscribe to them and add the thread
     * hops.
     */
    var mModel=ReservationModel()

    /**
     * The four filter fields are passed unchanged into each list request, so null means the
     * request carries no value for that filter.
     */
    var mStartDateStr:String?=null
    var mEndDateStr:String?=null
    var mStatus:String?=null
    var mKeyword:String?=null

    /**
     * Nothing in this class changes the page number, so the caller must advance or reset it before
     * loading or refreshing.
     */
    var mCurPage=1
    var mPageSize=10

    var isSearching=false

    var mDatas=ArrayList<ReservationResponseDataList>()

    /**
     * The status picker shows these entries, and its chosen entry is stored verbatim in mStatus.
     */
    var mStatusList= arrayListOf("All", "Pending", "Complete", "Reject")

    /**
     * Receives the rows of a first or refreshed page.
     */
    var mGetReservationListLiveData=MutableLiveData<List<ReservationResponseDataList>>()

    /**
     * Receives the rows of a following page, or null when the server returns a non-200 code.
     */
    var mLoadReservationListLiveData=MutableLiveData<List<ReservationResponseDataList>>()

    /**
     * Posts true only after a successful status update; failures post nothing.
     */
    var mUpdateReservationStatusLiveData=MutableLiveData<Boolean>()
    //预约请求列表
    fun getReservationList(){
        // With no stored token the method returns quietly and no LiveData is posted.
        val token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token","")
        if(!TextUtils.isEmpty(token)){
            // The header value is the literal "bearer" followed directly by the stored token.
            val mToken = "bearer${token}"
            mModel.getReservationList(BaseApplication.cur_department_id,mStartDateStr,mEndDateStr
                ,mStatus,mKeyword,mCurPage,mPageSize,mToken)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :HandleErrorVMSubscriber<ReservationListResponseBean>(CommUtils.getContext()){
                    override fun onNext(responseBean: ReservationListResponseBean) {
                        // A transport success can still carry an error code, so only "200" counts
                        // as success.
                        if (responseBean.code == "200") {
                            // Unlike the load and refresh methods, a non-200 code here only shows
                            // a toast and leaves the LiveData unchanged.
                            mGetReservationListLiveData?.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        }
                    }

                    // Network or parsing failures only show the message; no LiveData is posted for
                    // them.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                    }

                    // Registers the subscription in mDisposables, the list held by the base class.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        }
    }
    //预约请求列表
    fun loadReservationList(){
        val token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token","")
        if(!TextUtils.isEmpty(token)){
            val mToken = "bearer${token}"
            mModel.getReservationList(BaseApplication.cur_department_id,mStartDateStr,mEndDateStr
                ,mStatus,mKeyword,mCurPage,mPageSize,mToken)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :HandleErrorVMSubscriber<ReservationListResponseBean>(CommUtils.getContext()){
                    override fun onNext(responseBean: ReservationListResponseBean) {
                        if (responseBean.code == "200") {
                            mLoadReservationListLiveData?.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            // Posting null lets an observer end its load-more state even when no
                            // rows come back.
                            mLoadReservationListLiveData?.postValue(null)
                        }
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        }
    }
    //预约请求列表
    fun refreshReservationList(){
        val token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token","")
        if(!TextUtils.isEmpty(token)){
            val mToken = "bearer${token}"
            // Sends the same request as getReservationList, but on a non-200 code it also posts
            // null to the same LiveData.
            mModel.getReservationList(BaseApplication.cur_department_id,mStartDateStr,mEndDateStr
                ,mStatus,mKeyword,mCurPage,mPageSize,mToken)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :HandleErrorVMSubscriber<ReservationListResponseBean>(CommUtils.getContext()){
                    override fun onNext(responseBean: ReservationListResponseBean) {
                        if (responseBean.code == "200") {
                            mGetReservationListLiveData?.postValue(responseBean.data.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mGetReservationListLiveData?.postValue(null)
                        }
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(),msg)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables?.add(disposable)
                    }

                })
        }
    }

    /**
     * 显示状态选择器
     */
    fun showStatusPicker(): MutableLiveData<String> {
        val liveData=MutableLiveData<String>()
        // The picker opens on the current status, for example "Complete" gives index 2, and it
        // opens on "All" when no status is set.
        val index=if (TextUtils.isEmpty(mStatus)) 0 else  mStatusList.indexOf(mStatus!!)
        val pv = OptionsPickerBuilder(mActivity,
            { options1, options2, options3, v ->
                this.mStatus = mStatusList[options1]
                // The filter is updated before the post, so an observer that reloads sees the new
                // status.
                liveData.postValue(mStatus)
            }).setOutSideCancelable(true)
            .setTitleSize(26)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSelectOptions(index)
            .setSubmitColor(CommUtils.getColor(com.sollerex.cpt_delicacy.R.color.app_blue))
            .setCancelColor(CommUtils.getColor(com.sollerex.cpt_delicacy.R.color.app_blue))
            .setContentTextSize(22)
            .build<String>()
        // Only the first column is filled, so only options1 in the callback carries a choice.
        pv.setPicker(mStatusList, null, null)
        pv.show()
        // A new LiveData is returned on each call, so only the observer of this call sees the
        // selection.
        return liveData
    }

    /**
     * 更新预约状态
     */
    fun updateReservationStatus(reservationId:String?,status:String,rejectReason:String){
        // getTokenFromSP is called twice, once for this check and again when the request is built.
        if(TextUtils.isEmpty(getTokenFromSP())){
            return
        }
        // LoadingSubcriber is created with the activity, unlike the list fetches, which use the
        // application context.
        mModel.updateReservationStatus(reservationId, status, rejectReason,getTokenFromSP())?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :LoadingSubcriber<UpdateReservationStatusResponseBean>(mActivity,true){
            override fun onNext(responseBean: UpdateReservationStatusResponseBean) {
                if (responseBean.code == "200") {
                    ToastUtils.makeText(CommUtils.getContext(),responseBean.message)
                    mUpdateReservationStatusLiveData.postValue(true)
                }else{
                    ToastUtils.makeText(CommUtils.getContext(),responseBean.message)
                }
            }

            // Calls the base handler first, then shows a generic toast on top of it.
            override fun onError(t: Throwable) {
                super.onError(t)
                ToastUtils.makeText(CommUtils.getContext(),"Request Error")
            }

            override fun addDisposableToList(disposable: Disposable?) {
                mDisposables.add(disposable)
            }
        })
    }

}
