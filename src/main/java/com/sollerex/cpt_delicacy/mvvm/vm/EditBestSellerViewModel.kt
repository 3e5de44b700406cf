/*
 * Backs a screen for editing a best-seller item: it loads the item's details and the merchant's
 * categories, lets the user pick an image from the album or camera, and submits the edited name,
 * price, category and image. Each network result is published through a LiveData for the view to
 * observe. Rx subscriptions are added to mDisposables. The edit call goes through a string
 * callback instead of Rx. The image path and the item and category ids are plain fields, so the
 * view must set mGoodId, mCategoryId and mUploadImagePath before calling getBestSellerDetail or
 * submitBestSeller.
 */
package com.sollerex.cpt_delicacy.mvvm.vm

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.cache.SPUtils
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.uitls.BitmapUtils
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.base.BaseApplication
import com.sollerex.cpt_delicacy.bean.response.AddBestSellerResponseBean
import com.sollerex.cpt_delicacy.bean.response.BestSellerDetailResponseBean
import com.sollerex.cpt_delicacy.bean.response.BestSellerDetailResponseData
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseBean
import com.sollerex.cpt_delicacy.bean.response.MerchantCategoryResponseData
import com.sollerex.cpt_delicacy.mvvm.model.BestSellerModel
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
 * Holds the activity passed to BaseViewModel, which the subscribers and image picker below use as
 * mActivity; both models are created in the init block at the end, so every method can run right
 * after construction.
 */
class EditBestSellerViewModel(activity: Activity) : BaseViewModel<IBaseView?>(activity) {

    //分类内容
    var mCategoryLiveData =
        MutableLiveData<List<MerchantCategoryResponseData>>()

    //商品详情
    var mBestSellerDetailLiveData = MutableLiveData<BestSellerDetailResponseData>()

    //编辑结果
    var mEditBestSellerLiveData = MutableLiveData<String>()

    //分类
    var mCategoryList = ArrayList<MerchantCategoryResponseData>()

    //分类展示名
    var mCategoryNameList = ArrayList<String>()

    //分类id
    var mCategoryId = ""

    //图片
    var mUploadImagePath = ""

    //商品id
    var mGoodId = ""

    //文件路径
    var mPathLiveData = MutableLiveData<String>()

    /**
     * 添加最佳销售的model
     */
    private var mAddBestSellerModel: BestSellerModel?

    /**
     * 获得信息的model
     */
    private var mMerchantInfoModel: MerchantInfoModel?

    /**
     * 获取商品详情
     */
    fun getBestSellerDetail() {
        // The token comes back from getTokenFromSP and is passed to the model unchanged; when it
        // is empty nothing is requested and no LiveData value is posted.
        val token = getTokenFromSP()
        if (!TextUtils.isEmpty(token)) {
            // The request runs on the io scheduler and its result is handled on the main thread,
            // so the toasts and postValue calls below run on the UI thread.
            mAddBestSellerModel
                ?.getBestSellerDetail(BaseApplication.cur_department_id, mGoodId, token)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    object :
                        HandleErrorVMSubscriber<BestSellerDetailResponseBean?>(mActivity) {
                        override fun addDisposableToList(disposable: Disposable?) {
                            mDisposables.add(disposable)
                        }

                        // Posting null on failure lets the observer tell a failed load apart from
                        // no emission at all.
                        override fun onFailedMessage(msg: String?) {
                            ToastUtils.makeText(CommUtils.getContext(), msg)
                            mBestSellerDetailLiveData.postValue(null)
                        }

                        override fun onNext(responseBean: BestSellerDetailResponseBean) {
                            // Only the string code "200" counts as success; any other code, such
                            // as "500", posts null and shows the server's message.
                            if (responseBean?.code == "200") {
                                mBestSellerDetailLiveData.postValue(responseBean.data)
                            } else {
                                mBestSellerDetailLiveData.postValue(null)
                                ToastUtils.makeText(CommUtils.getContext(), responseBean?.message)
                            }
                        }
                    })
        }
    }

    /**
     * 获取分类
     */
    fun getCategoryList() {
        // Reads the token straight from the "user_token" preference, defaulting to an empty string
        // so that a missing token skips the request.
        val token =
            SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "")
        if (!TextUtils.isEmpty(token)) {
            // The header joins "bearer" and the token with no space, so a token "abc" is sent as
            // "bearerabc".
            val header = "bearer$token"
            // Category results follow the same rule as the detail load: data on code "200",
            // otherwise a toast and a null post.
            mMerchantInfoModel?.getMerchantCategory(header)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : HandleErrorVMSubscriber<MerchantCategoryResponseBean?>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                        mCategoryLiveData?.postValue(null)
                    }

                    override fun onNext( responseBean: MerchantCategoryResponseBean) {
                        if (responseBean?.code == "200") {
                            mCategoryLiveData?.postValue(responseBean.data)
                        } else {
                            ToastUtils.makeText(CommUtils.getContext(), responseBean?.message)
                            mCategoryLiveData?.postValue(null)
                        }
                    }
                })
        }
    }


    /**
     * 打开相册
     */
    fun startAlbum() {
        // Asks ImageSelectEngine for a single image; the boolean flags and the 146 and 107 values
        // go to the engine as given, and the chosen path arrives through the listener below.
        ImageSelectEngine.get().openImageSelect(mActivity,
            null,
            1,
            false,
            false,
            true,
            true,
            146,
            107,
            object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    // Only the first item's compressPath is used; an empty or null result, or a
                    // cancel, leaves mPathLiveData unchanged.
                    if (!CheckUtil.isEmpty(result)) {
                        mPathLiveData.value = result?.get(0)?.compressPath
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * 打开相机
     */
    fun startCamera() {
        // Same flow as startAlbum, but the image comes from the camera; the first result's
        // compressPath is set on mPathLiveData.
        ImageSelectEngine.get().openCamera(mActivity,
            null,
            true,
            true,
            146,
            107,
            object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        mPathLiveData.value = result?.get(0)?.compressPath
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * 提交最佳数据信息
     */
    fun submitBestSeller(nameStr: String, priceStr: String) {
        // Nothing is sent when the stored token is empty, so callers get no callback and no
        // LiveData update in that case.
        var token =
            SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "")
        if (!TextUtils.isEmpty(token)) {
            token = "bearer$token"

            if (mUploadImagePath.contains("http")) {
                // This overload carries no file, so the item keeps its current image while the
                // name, price and category mCategoryId are updated.
                mAddBestSellerModel?.editBestSeller(
                    mGoodId,
                    BaseApplication.cur_department_id,
                    nameStr,
                    priceStr,
                    mCategoryId,
                    token,
                    object : CallBackUtil.CallBackString() {
                        override fun onFailure(call: Call?, e: Exception?) {
                            LoadingDialogManager.get().dismissLoading()
                            YYLogUtils.e("Exception--" + e?.message)
                        }

                        // The loading dialog is dismissed before parsing, so it closes on both
                        // success and server error; only code "200" posts "1" to
                        // mEditBestSellerLiveData.
                        override fun onResponse(call: Call?, response: String?) {
                            YYLogUtils.e("response--$response")
                            LoadingDialogManager.get().dismissLoading()
                            // The raw string is parsed with the application's shared Gson into
                            // AddBestSellerResponseBean; a null response body gives a null bean
                            // and falls through to the else branch.
                            val bean =
                                BaseApplication.getGson().fromJson(
                                    response,
                                    AddBestSellerResponseBean::class.java
                                )
                            if (bean?.code == "200") {
                                ToastUtils.makeText(CommUtils.getContext(), bean?.message)
                                mEditBestSellerLiveData.postValue("1")
                            } else {
                                ToastUtils.makeText(CommUtils.getContext(), bean?.message)
                            }
                        }

                    })
            } else {
                // Compression is blocking file work, so the map step runs on the io scheduler and
                // only the result is moved to the main thread.
                Observable.just(mUploadImagePath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map {
                        // The target directory from BitmapUtils is created first because Luban
                        // writes its output files into it.
                        val sdpath = BitmapUtils.getInstance(CommUtils.getContext()).sdpath
                        val file = File(sdpath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // Luban loads the single path, drops empty paths through the filter, skips
                        // compressing images under the ignoreBy(100) size threshold, and get()
                        // returns the resulting file list synchronously inside map.
                        Luban.with(CommUtils.getContext())
                            .load(mUploadImagePath)
                            .filter { !TextUtils.isEmpty(it) }
                            .ignoreBy(100)
                            .setTargetDir(sdpath)
                            .get()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HandleErrorVMSubscriber<MutableList<File?>?>(mActivity) {
                        override fun addDisposableToList(disposable: Disposable?) {
                            mDisposables.add(disposable)
                        }

                        // A compression error only logs and closes the loading dialog; no edit
                        // request is made and no LiveData value is posted.
                        override fun onFailedMessage(msg: String?) {
                            YYLogUtils.e("msg--" + msg)
                            LoadingDialogManager.get().dismissLoading()
                        }

                        // Only the first compressed file is sent; the non-null assertion throws if
                        // the list's first entry is null.
                        override fun onNext(files: MutableList<File?>) {
                            // Same server call as the remote-image branch, plus the compressed
                            // file, using the token that already has the "bearer" prefix.
                            mAddBestSellerModel?.editBestSeller(
                                mGoodId,
                                BaseApplication.cur_department_id,
                                nameStr,
                                priceStr,
                                mCategoryId,
                                files?.get(0)!!,
                                token,
                                object : CallBackUtil.CallBackString() {
                                    override fun onFailure(call: Call?, e: Exception?) {
                                        LoadingDialogManager.get().dismissLoading()
                                        YYLogUtils.e("Exception--" + e?.message)
                                    }

                                    override fun onResponse(call: Call?, response: String?) {
                                        YYLogUtils.e("response--$response")
                                        LoadingDialogManager.get().dismissLoading()
                                        val bean =
                                            BaseApplication.getGson().fromJson(
                                                response,
                                                AddBestSellerResponseBean::class.java
                                            )
                                        // Success handling matches the remote-image branch: a
                                        // toast with the server message, and "1" posted to
                                        // mEditBestSellerLiveData only when the code is "200".
                                        if (bean?.code == "200") {
                                            ToastUtils.makeText(CommUtils.getContext(), bean?.message)
                                            mEditBestSellerLiveData.postValue("1")
                                        } else {
                                            ToastUtils.makeText(CommUtils.getContext(), bean?.message)
                                        }
                                    }

                                })
                        }
                    })
            }
        }
    }

    /**
     * Both models are built here because their fields are declared without initial values; every
     * call reaches them through safe calls, so a null model would skip a request without any
     * error.
     */
    init {
        mAddBestSellerModel = BestSellerModel()
        mMerchantInfoModel = MerchantInfoModel()
    }
}
