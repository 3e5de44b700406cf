/*
 * Backs the company-profile edit screen: it fetches the profile, keeps the industry list, opens
 * size and industry dropdowns, and picks one image from the album or camera. Results leave through
 * LiveData, both the long-lived mCompanyProfileLiveData and mPathLiveData and the fresh instances
 * returned per call by loadIndustryData and the two pullDown methods. The industry list is fetched
 * from the server once and stored in a local database. The global flag
 * BaseApplication.isIndustryLoad decides whether later loads read that database or the network.
 * pullDownCompanySize reads size_list from mCompanyProfile, and pullDownIndustry lists
 * mIndustryList, so getCompanyProfile and loadIndustryData must succeed before the matching popup
 * shows any entries.
 */
package com.sollerex.cpt_company.mvvm.vm

import android.app.Activity
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_company.adapter.ImagePickAdapter
import com.sollerex.cpt_company.bean.CompanyProfile
import com.sollerex.cpt_company.mvvm.model.CompanyProfileModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CompanyProfileViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mCompanyProfileModel = CompanyProfileModel()
    private val mGlobalModel = GlobalModel()
    var mCompanyProfile: CompanyProfile? = null
    var mAdapter: ImagePickAdapter? = null
    val mDatas: MutableList<String> = mutableListOf("1")
    var mCompanyProfileLiveData : MutableLiveData<CompanyProfile> = MutableLiveData()
    //行业数据
    var mIndustryList : ArrayList<IndustryEntity> = ArrayList()
    /**
     * Receives the compressed path of the image picked by startAlbum or startCamera.
     */
    var mPathLiveData :MutableLiveData<String> = MutableLiveData()

    fun getCompanyProfile() {
        mCompanyProfileModel
            .getCompanyProfile(tokenFromSP)
            .doOnSubscribe { loadStartLoading() }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<CompanyProfile>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(profile: CompanyProfile) {
                    mCompanyProfile = profile
                    loadSuccess()
                    mCompanyProfileLiveData.postValue(profile)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    // Posting null tells observers the request ended without a profile, while
                    // mCompanyProfile keeps its previous value.
                    mCompanyProfileLiveData.postValue(null)
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                }
            })
    }

    //未加载过时从服务器请求行业数据并存入数据库，否则读取本地数据库
    fun loadIndustryData() : LiveData<List<IndustryEntity>>{
        val industryLiveData = MutableLiveData<List<IndustryEntity>>()
        val token = tokenFromSP
        // The database is used when industries were already loaded, or when there is no token and
        // the network call cannot be made.
        if (BaseApplication.isIndustryLoad || CheckUtil.isEmpty(token)) {
            val list: List<IndustryEntity> = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(list)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // On an empty database with a token, the flag is reset and the method calls
                // itself. That second call takes the network branch, so this recurses only once
                // and returns the inner call's LiveData.
                if (!CheckUtil.isEmpty(token)) return loadIndustryData()
                industryLiveData.postValue(null)
            } else {
                // The database rows are copied into mIndustryList so pullDownIndustry can offer
                // them.
                mIndustryList.clear()
                mIndustryList.addAll(list)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                industryLiveData.postValue(list)
            }
        } else {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io()).map { list->
                    if(!CheckUtil.isEmpty(list)){
                        mIndustryList.clear()
                        mIndustryList.addAll(list)
                        // Deleting before saving keeps the database holding only the latest list,
                        // without duplicates.
                        IndustryDBHelper.getInstance().apply {
                            deleteAllIndustry()
                            saveIndustryList(list)
                        }
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        true
                    } else false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // On failure only a toast is shown, and industryLiveData never receives a
                    // value.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    override fun onNext(isSuccess: Boolean) {
                        // On success this posts mIndustryList itself, not a copy.
                        industryLiveData.postValue(if(isSuccess) mIndustryList else null)
                    }
                })
        }
        return industryLiveData
    }

    /**
     * Each call creates a new popup and LiveData, and the selected text is posted. If
     * mCompanyProfile is null, the popup receives a null list.
     */
    fun pullDownCompanySize(view: View,activity: Activity) : LiveData<String>{
        val dataLiveData = MutableLiveData<String>()
         XPopup.Builder(activity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(
                    TextFullWidthPopupView(
                        view,
                        mCompanyProfile?.size_list
                    ) { position, text ->
                        dataLiveData.postValue(text)
                    })
                .show()
        return dataLiveData
    }

    fun pullDownIndustry(view: View,activity: Activity) :LiveData<IndustryEntity>{
        val dataLiveData = MutableLiveData<IndustryEntity>()
       val mIndustryPopup = XPopup.Builder(activity)
                .hasShadowBg(false)
                .atView(view)
        // The names are built in the same order as mIndustryList, so the popup position maps
        // straight back to the matching IndustryEntity.
        val list = ArrayList<String>(mIndustryList.size)
        for (industry in mIndustryList) {
            list.add(industry.industry_name)
        }
        // The selection posts the whole IndustryEntity at that position, not just its displayed
        // name.
        mIndustryPopup.asCustom(
            TextFullWidthPopupView(view, list,
                OnSelectListener { position, text ->
                    dataLiveData.postValue(mIndustryList[position])
                })
        ).show()
        return dataLiveData
    }

    fun startAlbum() {
        // Only the first returned item is used, and an empty or null result leaves mPathLiveData
        // unchanged.
        ImageSelectEngine.get().openImageSelect(
            mActivity, null, 1, false, false, true,
            true, 104, 76, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        // setValue must run on the main thread, so this relies on the picker
                        // invoking the callback there. The posted compressPath may itself be null.
                        mPathLiveData.setValue(result?.let { it[0] }?.compressPath)
                    }
                }

                override fun onCancel() {}
            })
    }

    fun startCamera() {
        // Handles its result the same way as startAlbum and feeds the same mPathLiveData.
        ImageSelectEngine.get().openCamera(mActivity, null, true,
            true, 104, 76, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        mPathLiveData.setValue(result?.let { it[0] }?.compressPath)
                    }
                }

                override fun onCancel() {}
            })
    }

    fun uploadCompanyProfile() {

    }

}
