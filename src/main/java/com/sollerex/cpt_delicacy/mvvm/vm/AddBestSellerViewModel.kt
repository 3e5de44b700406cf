/*
 * Backs the add-best-seller screen: it loads merchant categories into LiveData, lets the user pick
 * or take one image whose path goes to mPathLiveData, and submits a new best-seller entry. To
 * submit, it compresses the image at mUploadImagePath on an IO thread with Luban. It then passes
 * the first resulting file, with the name, price, mCategoryId and the current department id, to
 * BestSellerModel as a multipart upload. Rx subscriptions register their Disposables in the base
 * class's mDisposables, and both network paths do nothing when no user token is stored. Results
 * reach the UI through mCategoryLiveData, mSubmitLiveData and toasts.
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

class AddBestSellerViewModel(activity: Activity) :
    BaseViewModel<IBaseView>(activity) {
    /**
     * Receives the category list on success and null on any failure, so observers can tell a
     * failed load from an empty list.
     */
    var mCategoryLiveData: MutableLiveData<List<MerchantCategoryResponseData>?> =
        MutableLiveData<List<MerchantCategoryResponseData>?>()
    /**
     * Posted with an empty string only after a successful submit; failures show a toast and post
     * nothing.
     */
    var mSubmitLiveData: MutableLiveData<String?> =
        MutableLiveData<String?>()
    var mCategoryList =
        ArrayList<MerchantCategoryResponseData>()

    var mCategoryNameList = ArrayList<String>()
    /**
     * Passed unchanged to addBestSeller on submit; it stays empty until the caller sets it.
     */
    var mCategoryId = ""

    /**
     * This is the source path for the submitted image; submitBestSeller reads this field, not
     * mPathLiveData, so the picked path must be copied here before submitting.
     */
    var mUploadImagePath = ""
    var mPathLiveData = MutableLiveData<String?>()
    /**
     * Assigned in the init block at the end of the class.
     */
    private var mAddBestSellerModel: BestSellerModel?
    private var mMerchantInfoModel: MerchantInfoModel?

    /**
     * 获取分类列表
     */
    fun getCategoryList() {
        val tokenFromSP = SPUtils.getInstance(CommUtils.getContext()).getString(
            "user_token",
            ""
        )
        // With no stored user_token, nothing is requested and mCategoryLiveData is left unchanged.
        if (!TextUtils.isEmpty(tokenFromSP)) {
            // The token is prefixed with "bearer" before it reaches the model; the request runs on
            // an IO thread and results arrive on the main thread.
            mMerchantInfoModel?.getMerchantCategory("bearer$tokenFromSP")
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object :
                    HandleErrorVMSubscriber<MerchantCategoryResponseBean?>(
                        CommUtils.getContext()
                    ) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(CommUtils.getContext(), msg)
                        mCategoryLiveData?.postValue(null)
                    }

                    override fun onNext(responseBean: MerchantCategoryResponseBean) {
                        // A response counts as success only when code is the string "200";
                        // otherwise its message is shown as a toast.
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

    fun startAlbum() {
        ImageSelectEngine.get()
            .openImageSelect(mActivity,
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
                        if (!CheckUtil.isEmpty(result)) {
                            // Only the first selected item is used, and its compressPath is
                            // stored; setValue must be called on the main thread.
                            mPathLiveData.value = result?.get(0)!!.compressPath
                        }
                    }

                    override fun onCancel() {

                    }
                })

    }

    fun startCamera() {
        ImageSelectEngine.get()
            .openCamera(mActivity,
                null,
                true,
                true,
                146,
                107,
                object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                        if (!CheckUtil.isEmpty(result)) {
                            // Handled the same way as the album result: the first item's
                            // compressPath replaces the current value.
                            mPathLiveData.value = result?.get(0)!!.compressPath
                        }
                    }

                    override fun onCancel() {

                    }
                })
    }

    /**
     * 提交
     */
    fun submitBestSeller(
        nameStr: String,
        priceStr: String
    ) {
        val tokenFromSP = SPUtils.getInstance(CommUtils.getContext()).getString(
            "user_token",
            ""
        )
        if (!TextUtils.isEmpty(tokenFromSP)) {
            val tokenStr = "bearer$tokenFromSP"
            // The chain stays on IO threads through the map because Luban's get() compresses
            // synchronously and would otherwise block the main thread.
            Observable.just(
                mUploadImagePath
            ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map {
                    val imagePath: String = BitmapUtils.getInstance(
                        CommUtils.getContext()
                    ).getSDPATH()
                    val dirFirstFile = File(imagePath)
                    // Creates the target directory first so Luban has somewhere to write the
                    // compressed files.
                    if (!dirFirstFile.exists()) {
                        dirFirstFile.mkdirs()
                    }
                    // The filter skips an empty path, and ignoreBy(100) leaves images under about
                    // 100 KB uncompressed; the map returns the resulting list of files.
                    return@map Luban.with(CommUtils.getContext())
                        .load(mUploadImagePath)
                        .filter { path -> !TextUtils.isEmpty(path) }
                        .ignoreBy(100)
                        .setTargetDir(imagePath)
                        .get()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<List<File>>(mActivity) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    // Compression errors are only logged and close the loading dialog; no toast or
                    // LiveData update reaches the UI.
                    override fun onFailedMessage(msg: String?) {
                        YYLogUtils.e("msg--$msg")
                        LoadingDialogManager.get().dismissLoading()
                    }

                    override fun onNext(files: List<File>) {
                        // Only files[0] is uploaded, matching the single path loaded above; the
                        // department id is read from BaseApplication at submit time.
                        mAddBestSellerModel?.addBestSeller(
                            BaseApplication.cur_department_id,
                            nameStr,
                            priceStr,
                            mCategoryId,
                            files[0],
                            tokenStr,
                            object : CallBackUtil.CallBackString() {
                                // Network failures close the dialog and are only logged; the user
                                // sees no toast.
                                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                                    LoadingDialogManager.get().dismissLoading()
                                    YYLogUtils.e("Exception--" + e?.message)
                                }

                                override fun onResponse(call: Call?, response: String?) {
                                    YYLogUtils.e("response--$response")
                                    LoadingDialogManager.get().dismissLoading()
                                    // Gson returns null for a null body, and the safe calls below
                                    // treat that as a failure with a null message.
                                    val responseBean = BaseApplication.getGson().fromJson(
                                        response,
                                        AddBestSellerResponseBean::class.java
                                    )

                                    if (responseBean?.code == "200") {
                                        ToastUtils.makeText(
                                            CommUtils.getContext(),
                                            responseBean.message
                                        )
                                        mSubmitLiveData.postValue("")
                                    } else {
                                        ToastUtils.makeText(
                                            CommUtils.getContext(),
                                            responseBean?.message
                                        )
                                    }
                                }
                            })
                    }
                })
        }
    }


    init {
        // Both models are created when the view model is built and are never reassigned, so the
        // safe calls on them elsewhere always find an instance.
        mAddBestSellerModel = BestSellerModel()
        mMerchantInfoModel = MerchantInfoModel()
    }
}
