/*
 * Backs a merchant-profile editing screen: it loads the category list and the merchant's current
 * info, lets the user pick one image from the album or camera, and submits the edited profile.
 * Each request reads the saved user token, sends it as a bearer value, and does nothing at all
 * when no token is stored. Results go to observers only through the LiveData fields, with null or
 * false marking failure where the code posts them. Before calling submitMerchantInfo, the screen
 * must fill mCategoryId, mReservationStatus and mDatas, because submission reads those fields
 * rather than taking them as arguments.
 */
package com.sollerex.cpt_delicacy.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.uitls.BitmapUtils
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseData
import com.sollerex.cpt_delicacy.bean.response.MerchantInfoResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantInfoResponseData
import com.sollerex.cpt_delicacy.mvvm.model.MerchantInfoModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.Call

import top.zibin.luban.Luban

/**
 * Holds both the UI-facing LiveData and the form state the screen writes into, so one instance
 * must live for the whole edit session.
 */
class MerchantInfoViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {
    //商家类别LiveData
    var mCategoryLiveData: MutableLiveData<List<MerchantCategoryResponseData>>? =
        MutableLiveData()

    //商家信息LiveData
    var mMerchantInfoLiveData: MutableLiveData<MerchantInfoResponseData>? =
        MutableLiveData()
    var mMerchantInfo: MerchantInfoResponseData? = null
    //提交结果
    var mSubmitLiveData: MutableLiveData<Boolean>? = MutableLiveData()
    //商家类别数据
    var mMerchantCategoryList: ArrayList<MerchantCategoryResponseData> = arrayListOf()
    //商家类别名称
    var mCategoryNameList: ArrayList<String> = arrayListOf()
    //营业状态数据
    var mStatusList: ArrayList<String> = arrayListOf()

    //商家类别Id
    var mCategoryId: String = ""
    //营业状态
    var mReservationStatus: String = ""
    //选择条目
    var mSelectTimePosition = -1
    //选择图片LiveData
    var mPathLiveData = MutableLiveData<String>()
    //图片数据
    var mDatas = arrayListOf<String>()
    //时间条目数据
    var mTimeViewList = arrayListOf<TextView>()

    /**
     * All network calls go through this model; the nullable type means every call site uses safe
     * calls and silently skips when it is null.
     */
    private var mMerchantInfoModel: MerchantInfoModel? = MerchantInfoModel()

    /**
     * The status labels are fixed in order, so index 0 is "Closed" and index 1 is "Open" for any
     * picker built from mStatusList.
     */
    init {
        mStatusList.clear()
        mStatusList.add("Closed")
        mStatusList.add("Open")
    }

    /**
     * 获取商家类别
     */
    fun getMerchantCategory(){
        val sp = SPUtils.getInstance(CommUtils.getContext())
        // A missing token falls back to the empty default, which the check below treats as not
        // logged in.
        val userToken = sp.getString(
            "user_token", ""
        )
        // With no token no request is made and no LiveData is posted, so observers receive nothing
        // rather than a failure value.
        if (!TextUtils.isEmpty(userToken)) {
            // The token is appended directly after "bearer" with no separator, so a stored "abc"
            // is sent as "bearerabc".
            val token = "bearer$userToken"
            // The request runs on the IO scheduler and the callbacks run on the main thread.
            mMerchantInfoModel?.getMerchantCategory(token)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : HandleErrorVMSubscriber<MerchantCategoryResponseBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        // Each subscription is kept in the shared mDisposables list so it can be
                        // disposed together with the view model's other work.
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                        // Posts null so observers can tell a failed load from a successful one and
                        // must handle a null list.
                        mCategoryLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: MerchantCategoryResponseBean) {
                        // Here the response code is compared as the string "200", while submission
                        // compares an integer code.
                        if (responseBean.code == "200") {
                            mCategoryLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                            mCategoryLiveData?.postValue(null)
                        }
                    }
                })
        }
    }

    /**
     * 获取商家信息
     */
    fun getMerchantInfo(){
        val sp = SPUtils.getInstance(CommUtils.getContext())
        val userToken = sp.getString(
            "user_token", ""
        )
        if (!TextUtils.isEmpty(userToken)) {
            val token = "bearer$userToken"
            mMerchantInfoModel?.getMerchantInfo(BaseApplication.cur_department_id,token)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : HandleErrorVMSubscriber<MerchantInfoResponseBean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    // Unlike the category request, a failure here only shows a toast and leaves
                    // mMerchantInfoLiveData unchanged.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                    }

                    override fun onNext(responseBean: MerchantInfoResponseBean) {
                        if (responseBean.code == "200") {
                            mMerchantInfoLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean.message)
                        }
                    }
                })
        }
    }

    //开启相册
    fun startAlbum() {
        ImageSelectEngine.get()
            .openImageSelect(mActivity, null, 1, false, false, true, true, 146, 107, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null or empty result is ignored, so the previously chosen path stays
                    // published.
                    if (!CheckUtil.isEmpty(result)) {
                        // Only the first selected item is used, and its compressed path is what
                        // observers receive.
                        mPathLiveData.value = result?.get(0)!!.compressPath
                    }
                }

                // Cancelling keeps whatever path was already in mPathLiveData.
                override fun onCancel() {}
            })
    }

    //开启相机
    fun startCamera() {
        ImageSelectEngine.get()
            .openCamera(mActivity, null, true, true, 146, 107, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        mPathLiveData.value = result?.get(0)!!.compressPath
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * The seven day strings, the average and the description come from the caller. The category,
     * the reservation status and the images come from fields set earlier by the screen.
     */
    fun submitMerchantInfo(monTimeStr:String,tuesTimeStr:String,wedTimeStr:String,thurTimeStr:String,firTimeStr:String,satTimeStr:String,sunTimeStr:String,avg:String,aboutMerchantStr:String) {
        val sp = SPUtils.getInstance(CommUtils.getContext())
        val userToken = sp.getString(
            "user_token", ""
        )
        if (!TextUtils.isEmpty(userToken)) {
            val token = "bearer$userToken"
            var httpPaths= arrayListOf<String>()
            var localPaths= arrayListOf<String>()
            for(s in mDatas){
                // A prefix check for "http" already matches "https" entries, so both go to
                // httpPaths.
                if(s.startsWith("http")||s.startsWith("https")){
                    httpPaths.add(s)
                }else if(s != "0"){
                    // Entries equal to "0" are dropped from both lists.
                    localPaths.add(s)
                }
            }

            // Wraps the local paths in an Observable so compression runs off the main thread. The
            // loading dialog is shown as soon as this chain is subscribed.
            Observable.just(localPaths)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { LoadingDialogManager.get().showLoading(mActivity) }
                .observeOn(Schedulers.io()) //下面的map属于线程计算操作
                .map { strings ->
                    val paths: MutableList<String> = ArrayList()
                    // The map reads the captured localPaths rather than its strings parameter, and
                    // skips "0" again before compressing.
                    for (path in localPaths) {
                        if (path == "0") {
                            continue
                        }
                        paths.add(path)
                    }
                    val PATH: String = BitmapUtils.getInstance(
                        CommUtils.getContext()
                    ).getSDPATH()
                    // The target directory is created if missing so Luban can write its output
                    // there.
                    val temFile = File(PATH)
                    if (!temFile.exists()) {
                        temFile.mkdirs()
                    }
                    // Luban's get() compresses synchronously on the IO thread, drops empty paths,
                    // and returns inputs under 100 KB uncompressed. An empty localPaths list
                    // yields an empty file list, and submission still proceeds.
                    Luban.with(CommUtils.getContext()).load(paths)
                        .filter { s -> !TextUtils.isEmpty(s) }
                        .ignoreBy(100)
                        .setTargetDir(PATH)
                        .get()
                }
                .observeOn(AndroidSchedulers.mainThread()) //下面的操作，主线程
                .subscribe(object : LoadingSubcriber<List<File>>(mActivity, false) {
                    override fun addDisposableToList(disposable: Disposable) {
                        mDisposables.add(disposable)
                    }
                    // Runs on the main thread with the compressed files. The upload then goes
                    // through an OkHttp-style callback, which is why the loading dialog is
                    // dismissed there and not by this subscriber.
                    override fun onNext(files: List<File>) {
                        var cur_department_id= BaseApplication.cur_department_id.toString()

                        // The local images are sent as files and the existing remote images as
                        // URLs, so the server receives the full image set.
                        mMerchantInfoModel?.submitMerchantInfo(cur_department_id,monTimeStr,tuesTimeStr,wedTimeStr,thurTimeStr,firTimeStr,satTimeStr,sunTimeStr,mCategoryId,avg, mReservationStatus,aboutMerchantStr,files,httpPaths,token,object : CallBackUtil.CallBackString() {
                            // On a transport failure the dialog is closed, the exception message
                            // is shown, and false is posted.
                            override fun onFailure(call: Call, e: Exception) {
                                YYLogUtils.e("Exception---" + e.message)
                                LoadingDialogManager.get().dismissLoading()
                                ToastUtils.makeText(CommUtils.getContext(), e.message)
                                mSubmitLiveData?.postValue(false)
                            }

                            override fun onResponse(call: Call, response: String) {
                                YYLogUtils.e("reportAdhocs--response=$response")
                                LoadingDialogManager.get().dismissLoading()
                                // The raw response is parsed as ErrorBean, and only its integer
                                // code and message are used.
                                val bean: ErrorBean =
                                    BaseApplication.getGson().fromJson(response, ErrorBean::class.java)
                                // Both branches show the server message; only the value posted to
                                // mSubmitLiveData differs, so observers should rely on it rather
                                // than the toast.
                                if (bean.getCode() == 200) {
                                    ToastUtils.makeText(
                                        CommUtils.getContext(),
                                        bean.getMessage()
                                    )
                                    mSubmitLiveData?.postValue(true)
                                } else {
                                    ToastUtils.makeText(
                                        CommUtils.getContext(),
                                        bean.getMessage()
                                    )
                                    mSubmitLiveData?.postValue(false)
                                }
                            }
                        })
                    }
                })
        }
    }
}
