/*
 * Keeps the filters and the paged list for a screen of published point promotions, and wraps the
 * calls that change a promotion's status or delete one. getPromotionList sends the current dates,
 * keywords, page and status to PointPromotionModel and passes the returned items to handleData.
 * handleData either replaces mDatas or appends to it, then tells the shared adapter which rows
 * changed. Both flags are cleared after every handled result, so a caller wanting a fresh first
 * page must set isNeedCleanAllData to true and mCurPage to 1 before calling again. Each network
 * method returns a new LiveData that gets a true or false result, and each subscription is added
 * to mDisposables.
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
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.calderio.cs_cptserver.R
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_promotion_new.adapter.point.PointMyPromotionAdapter
import com.calderio.cs_promotion_new.bean.response.MyPointPromotionListResponseData
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PointMyPromotionViewModel :BaseViewModel<IBaseView>(){
    /**
     * The dates and keywords are sent to getPromotionList as they are, so empty strings are sent
     * when nothing is set.
     */
    var mSelectedStartDate = ""
    var mSelectedEndDate = ""
    var mKeywords = ""

    /**
     * Set by showStatusPicker, where index 0 ("All") is stored as an empty string.
     */
    var mSelectStatus = ""//选中的活动状态名称，All 时为空

    var mCurDepartmentId =""//当前的角色部门ID
    /**
     * Sent with each list request; handleData only treats an empty result as "no data" when this
     * is 1.
     */
    var mCurPage = 1


    /**
     * Set to false after the first handled result and never set back to true in this class, so the
     * loading state is shown only before the first response.
     */
    private var isNeedShowPreloader = true
    /**
     * When true, the next result replaces the list; when false, it is appended.
     */
    var isNeedCleanAllData = true
    /**
     * The adapter holds this same list, so it must be changed in place and followed by an adapter
     * notify call.
     */
    var mDatas= ArrayList<MyPointPromotionListResponseData.PointPromotionBean>()
    var mModel = PointPromotionModel()
    var isParentRole = false
    var mAdapter: PointMyPromotionAdapter? = null


    init {
        mCurDepartmentId = BaseApplication.cur_department_id.toString()
        // If the key is missing the parent id defaults to 0, so the role is parent only when the
        // current id is also "0".
        val parentId = SPUtils.getInstance(CommUtils.getContext()).getInt("parent_department_id",0)
        YYLogUtils.e("mCurDepartmentId:$mCurDepartmentId parentId$parentId")
        isParentRole =  mCurDepartmentId == parentId.toString()//index部门ID 为总部

        // Built once with the shared list and the role flag; a later change to isParentRole does
        // not reach the adapter.
        mAdapter = PointMyPromotionAdapter(
            mDatas,
            isParentRole
        )
    }


    /**
     * On load-more with 3 rows already shown and 10 new ones, mDatas grows to 13 and the inserted
     * range starts at 13 - 10 = 3, with a count of 10.
     */
    private fun handleData(list: List<MyPointPromotionListResponseData.PointPromotionBean>) {
        if (!CheckUtil.isEmpty(list)) {
            if (isNeedCleanAllData) {
                mDatas.clear()
                mDatas.addAll(list)
                mAdapter?.notifyDataSetChanged()
            } else {
                mDatas.addAll(list)
                mAdapter?.notifyItemRangeInserted(mDatas.size - list.size, list.size)
                mAdapter?.loadMoreComplete()
            }
        } else {
            // An empty first page on a refresh clears the list and shows the no-data state; any
            // other empty result only ends load-more.
            if (isNeedCleanAllData && mCurPage == 1) {
                mDatas.clear()
                mAdapter?.notifyDataSetChanged()
                loadNoData()
            } else {
                mAdapter?.loadMoreEnd()
            }
        }
        // Both flags are cleared whichever branch ran.
        isNeedShowPreloader = false
        isNeedCleanAllData = false

    }

    /**
     * 编辑促销活动状态
     */
    fun editPromotionStatus(activity : Activity,promotionId : String,status : String) : LiveData<Boolean> {
        // A new LiveData is made for each call, so the caller must observe the instance this
        // returns.
        val data = MutableLiveData<Boolean>()
        // The request runs on the io scheduler and the callbacks on the main thread, where the
        // toasts are shown.
        mModel.editPromotionRewardsStatus(getTokenFromSP(),promotionId,status).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity,true){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.showFailText(CommUtils.getContext(),t.message)
                    data.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    // Only code 200 counts as success; any other code shows the server message and
                    // posts false.
                    if(t.code == 200){
                        ToastUtils.showSuccessText(CommUtils.getContext(),CommUtils.getString(R.string.successful))
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(CommUtils.getContext(),t.message)
                        data.postValue(false)
                    }
                }

            })
        return data
    }

    /**
     * 删除一个已发布的积分促销活动
     */
    fun deletePromotion(activity : Activity,promotionId : String) : LiveData<Boolean> {
        // Works the same way as editPromotionStatus: a toast plus true or false on the returned
        // LiveData.
        val data = MutableLiveData<Boolean>()
        mModel.deletePromotionRewards(getTokenFromSP(),promotionId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : LoadingSubcriber<ErrorBean>(activity,true){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    ToastUtils.showFailText(CommUtils.getContext(),t.message)
                    data.postValue(false)
                }

                override fun onNext(t: ErrorBean) {
                    if(t.code == 200){
                        ToastUtils.showSuccessText(CommUtils.getContext(),CommUtils.getString(R.string.successful))
                        data.postValue(true)
                    } else {
                        ToastUtils.showFailText(CommUtils.getContext(),t.message)
                        data.postValue(false)
                    }
                }

            })
        return data
    }
    /**
     * 选择活动的状态
     */
    fun showStatusPicker(mActivity : Activity) : LiveData<String>{
        val data = MutableLiveData<String>()
        val list = arrayListOf("All","Upcoming","Ongoing","End","Inactive")
        val pvOptions =  OptionsPickerBuilder(mActivity,
            OnOptionsSelectListener { options1, option2, options3, v ->
                val content  = if (options1 ==0){
                    ""
                }else{
                    list[options1]
                }
                mSelectStatus = content
                data.postValue(list[options1])
            }
        )
            .setOutSideCancelable(true)
            .setSubCalSize(23)
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.submit))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .build<String>()

        // The picker has one column, because the second and third lists are null.
        pvOptions.setPicker(list, null, null)
        pvOptions.show()

        return data
    }

    fun getPromotionList(promotion_id : String): LiveData<Boolean> {
        val c = MutableLiveData<Boolean>()
        // Uses every current filter field, so set the fields before calling.
        mModel.getPromotionRewardsPublished(getTokenFromSP(),mSelectedStartDate,mSelectedEndDate,mCurPage,mKeywords,mSelectStatus,promotion_id)
            .doOnSubscribe {
                if(isNeedShowPreloader){
                    loadStartLoading()
                }
            }
            .compose(RxResultCompat.transformData()).subscribe(object : HandleErrorVMSubscriber<MyPointPromotionListResponseData>(CommUtils.getContext()){
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // Shows the error state and posts false; the list and the flags stay unchanged.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    c.postValue(false)
                }

                override fun onNext(t: MyPointPromotionListResponseData) {
                    // Posts true, then merges the items through handleData.
                    loadSuccess()
                    c.postValue(true)
                    handleData(t.data)
                }

            })
        return c
    }

}
