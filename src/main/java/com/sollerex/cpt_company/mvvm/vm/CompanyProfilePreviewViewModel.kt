/*
 * Loads the employer's basic info for the currently selected department and submits the edited
 * company profile. It reports progress through the base class's loadStartLoading, loadSuccess and
 * loadError calls. getEmployerBasicInfo caches its result in mEmployerInfo and publishes it
 * through the long-lived mEmployerInfoLiveData. uploadCompanyProfile sends whatever
 * mCompanyProfile holds, so the caller must set it first, and it returns a new LiveData on every
 * call. mAdapter and mDatas are held for the view and are not used by these methods.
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
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.sollerex.cpt_company.adapter.ImageShowAdapter
import com.sollerex.cpt_company.bean.CompanyProfile
import com.sollerex.cpt_company.mvvm.model.CompanyProfileModel

import io.reactivex.disposables.Disposable

import okhttp3.Call

class CompanyProfilePreviewViewModel(activity: Activity) :
    BaseViewModel<IBaseView>(activity) {

    private val mCompanyProfileModel = CompanyProfileModel()
    var mCompanyProfile: CompanyProfile? = null
    var mEmployerInfo: EmployerInfo? = null
    val mEmployerInfoLiveData: MutableLiveData<EmployerInfo> = MutableLiveData()
    var mAdapter: ImageShowAdapter? = null
    val mDatas: MutableList<String> = mutableListOf()

    //获取用户基础信息
    fun getEmployerBasicInfo() {
        val curDepartmentId = BaseApplication.cur_department_id
        // Returns silently, with no loading state and no toast, when no department is selected (id
        // 0) or no token is stored.
        if (curDepartmentId == 0 || CheckUtil.isEmpty(tokenFromSP)) return
        mCompanyProfileModel
            .getEmployerInfo(curDepartmentId.toString(), tokenFromSP)
            .doOnSubscribe { loadStartLoading() }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<EmployerInfo>(CommUtils.getContext()) {
                // Collects the subscription into mDisposables instead of leaving it untracked.
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                // The field is assigned before postValue, so mEmployerInfo is already set when
                // observers are notified on the main thread.
                override fun onNext(info: EmployerInfo) {
                    mEmployerInfo = info
                    loadSuccess()
                    mEmployerInfoLiveData.postValue(info)
                }

                // A failure is reported twice: once as the error load state and once as a toast on
                // mActivity.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    ToastUtils.makeText(mActivity, msg)
                }
            })
    }

    /**
     * Observers must watch the returned instance, because each call builds its own LiveData and
     * nothing else holds a reference to it.
     */
    fun uploadCompanyProfile(): LiveData<Boolean> {
        val uploadLiveData = MutableLiveData<Boolean>()
        loadStartLoading()
        mCompanyProfileModel.uploadCompanyProfile(
            tokenFromSP,
            mCompanyProfile,
            object : CallBackUtil.CallBackString() {
                // A network failure posts nothing to uploadLiveData, so the caller sees this
                // outcome only through loadError.
                override fun onFailure(call: Call?, e: Exception?) {
                    loadError(e?.message)
                    e?.printStackTrace()
                }

                override fun onResponse(call: Call?, response: String?) {
                    loadSuccess()
                    // The raw body is parsed as ErrorBean only to read code and message; a null
                    // body yields a null bean, which falls into the false branch.
                    val bean: ErrorBean? = BaseApplication.getGson().fromJson(response, ErrorBean::class.java)
                    // Only code 200 counts as success; for example, a response with code 401 shows
                    // its message as a toast and posts false.
                    if (bean != null && bean.code == 200)
                        uploadLiveData.postValue(true)
                    else {
                        ToastUtils.makeText(CommUtils.getContext(), bean?.message)
                        uploadLiveData.postValue(false)
                    }

                }
            })
        return uploadLiveData
    }
}
