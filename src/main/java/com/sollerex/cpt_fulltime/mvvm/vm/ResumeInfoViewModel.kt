/*
 * Loads a resume and the address of its PDF through FullTimeModel, and downloads that PDF to a
 * file in storage. Each method returns a new LiveData at once and fills it later with postValue
 * from a subscriber or download callback. The caller must set the id fields first. downloadPDF
 * reads resumePDFPath, which only a successful getResumePDF sets, so getResumePDF must succeed
 * before downloadPDF is called.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.app.Activity
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.BitmapUtils
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.sollerex.cpt_fulltime.bean.ResumeInfo
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel
import io.reactivex.disposables.Disposable
import okhttp3.Call
import java.io.File

class ResumeInfoViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {
    private val mFullTimeModel = FullTimeModel()
    var mResumeId: String? = null
    var mChildId: String? = null
    var mMemberId: String? = null
    var mJobId: String? = null


    /**
     * Needs mChildId and mResumeId set, or the !! throws before any request is made. Each call
     * makes its own LiveData, so observers of an earlier call never receive later results.
     */
    fun getResumeInfo(): LiveData<ResumeInfo> {
        val data = MutableLiveData<ResumeInfo>()
        mFullTimeModel.getResumeInfo(getTokenFromSP(), mChildId!!, mResumeId!!)
            .compose(RxResultCompat.transformData())
            .subscribe(object : LoadingSubcriber<ResumeInfo>(mActivity, true) {
                override fun addDisposableToList(disposable: Disposable?) {
                }

                override fun onNext(t: ResumeInfo) {
                    data.postValue(t)
                }
            })
        return data
    }

    /**
     * Starts empty, and a failed getResumePDF leaves it unchanged, so an address from an earlier
     * success is kept.
     */
    var resumePDFPath:String = ""


    fun getResumePDF(): LiveData<String> {
        val data = MutableLiveData<String>()
        mFullTimeModel.getResumePDF(getTokenFromSP(), mJobId!!, mMemberId!!)
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<String>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    // The subscription is added to mDisposables, the view model's collection of
                    // disposables.
                    mDisposables.add(disposable)
                }

                // A failure still posts a value, so an observer hears back instead of waiting.
                override fun onFailedMessage(msg: String?) {
                    data.postValue("")
                }


                override fun onNext(t: String) {
                    resumePDFPath = t
                    data.postValue(t)
                }
            })
        return data
    }




    /**
     * Observers get the downloaded File only on success. Before the call, resumePDFPath should
     * already hold the address from getResumePDF.
     */
    fun downloadPDF(): LiveData<File> {
        val fileData: MutableLiveData<File> = MutableLiveData()
        if (!BitmapUtils.getInstance(CommUtils.getContext()).isFileExist("")) {
            BitmapUtils.getInstance(CommUtils.getContext()).createSDDir("")
        }
        val filePath = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH()

        // The extension is taken from the URL text. For example, an address ending in /cv.pdf
        // gives pdf and a name such as resume_123.pdf. The millisecond timestamp keeps downloads
        // made at different times from overwriting each other.
        val suffix = MimeTypeMap.getFileExtensionFromUrl(resumePDFPath)
        val fName = "resume_" + System.currentTimeMillis() + "." + suffix

        OkhttpUtil.okHttpDownloadFile(resumePDFPath, object : CallBackUtil.CallBackFile(filePath, fName) {
            override fun onFailure(call: Call?, e: Exception?) {
                e?.printStackTrace()
            }

            override fun onResponse(call: Call?, response: File?) {
                // postValue may be called from a background thread, so the download callback can
                // deliver the file here.
                fileData.postValue(response)
            }
        })
        return fileData
    }


}
