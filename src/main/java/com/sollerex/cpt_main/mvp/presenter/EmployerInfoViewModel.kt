/*
 * Backs the employer information screen: it loads the employer's details, industry and bank lists,
 * offers pickers for industry, phone code, bank and logo image, and submits the edited form. Each
 * picker and request returns a fresh LiveData, so callers observe the returned instance and not a
 * shared field. Some methods rely on state filled by earlier calls. loadIndustryData fills
 * mIndustryList before pullDownIndustry can index it, and requestBankInfos fills mBankInfos before
 * showBankDialog lists it. showBankDialog sets mSelectedBankCode, and updateEmployerInfo sends it
 * together with mSelectedLogoPath.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.ZipCodeLocation
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_main.bean.BankInfo
import com.sollerex.cpt_main.mvp.model.EmployerModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.xpopup.XPopup

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import top.zibin.luban.Luban

/**
 * Describe:雇主信息页面VM
 */
class EmployerInfoViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mEmployerModel:EmployerModel = EmployerModel()
    private val mGlobalModel:GlobalModel = GlobalModel()
    /**
     * Stays null until a bank is tapped in showBankDialog, and is passed to the update request
     * unchanged, even when null.
     */
    var mSelectedBankCode:String ?= null
    var mSelectedIndustryId:Int = 0
    /**
     * Shown verbatim as the rows of the phone code popup; the tapped string itself is what
     * pullDownPhoneCode posts.
     */
    var mPhoneCodes = arrayOf(
        "+1",
        "+33",
        "+34",
        "+39",
        "+44",
        "+49",
        "+60",
        "+61",
        "+62",
        "+63",
        "+65",
        "+66",
        "+81",
        "+82",
        "+84",
        "+86",
        "+852",
        "+855",
        "+971"
    )
    //行业数据
    var mIndustryList:ArrayList<IndustryEntity> = ArrayList()
    /**
     * Used as the row labels in pullDownIndustry, where the tapped position indexes mIndustryList,
     * so entry i here must describe mIndustryList[i].
     */
    var mIndustryNameList:ArrayList<String> = ArrayList()

    /**
     * Null until requestBankInfos succeeds; showBankDialog derives its labels from this list and
     * maps the tapped position back into it for the bank code.
     */
    var mBankInfos:List<BankInfo>? = null
    //返回的雇主信息实体
    val mEmployerInfoliveData = MutableLiveData<EmployerInfo>()

    /**
     * An empty string means no logo; updateEmployerInfo compresses and uploads a file only when
     * this is non-empty.
     */
    var mSelectedLogoPath = ""
    /**
     * Receives the compressPath of the first item chosen by startAlbum or startCamera.
     */
    var mPathLiveData = MutableLiveData<String>()

    /**
     * 获取雇主详情
     */
    fun getEmployerDetail() {
        // Returns silently with no loading state and no posted value when there is no department
        // or no token.
        if (BaseApplication.cur_department_id == 0 || CheckUtil.isEmpty(getTokenFromSP()))
            return
        mEmployerModel.getEmployerInfo(BaseApplication.cur_department_id.toString(), getTokenFromSP())
            .doOnSubscribe { loadStartLoading() }
            .compose(RxResultCompat.transformData())
            .subscribe(object :HandleErrorVMSubscriber<EmployerInfo>(CommUtils.getContext()){
                override fun onNext(info: EmployerInfo) {
                    loadSuccess()
                    // Uses postValue, so the update is safe whichever thread the subscriber runs
                    // on.
                    mEmployerInfoliveData.postValue(info)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    ToastUtils.makeText(mActivity, msg)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })

    }

    /**
     * 加载行业数据
     */
    fun loadIndustryData():LiveData<List<IndustryEntity>?> {
        // A new LiveData per call: a caller that keeps an older instance will not see this load's
        // result.
        val liveData = MutableLiveData<List<IndustryEntity>?>();
        var token = getTokenFromSP()
        // Goes to the network only when industries were not loaded yet and a token exists;
        // otherwise it reads the local database.
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)) {// 没有网络获取过行业&　在有用戶token的情況下
            //请求网络数据
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    // An empty response maps to false, leaving isIndustryLoad false and posting
                    // null to the observer.
                    if (!CheckUtil.isEmpty(it)) {
                        mIndustryList.clear()
                        mIndustryList.addAll(it!!)
                        //保存到数据库
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        // Set only after the save, so the next call takes the database branch and
                        // reads what was just stored.
                        BaseApplication.isIndustryLoad = true
                        true
                    } else false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun onNext(z: Boolean) {
                        // Posts the mIndustryList instance itself, which a later load clears and
                        // refills in place.
                        liveData.postValue(if (z) mIndustryList else null)
                    }
                    // Failures only show a toast; the returned LiveData never receives a value in
                    // this case.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                })
        } else {//已经网络获取过数据，只需去获取数据库的数据就可以了
            val list = IndustryDBHelper.getInstance().queryAllIndustry()
            if (!CheckUtil.isEmpty(list)) {
                mIndustryList.clear()
                mIndustryList.addAll(list!!)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                liveData.postValue(list)
            } else {
                // Resetting the flag forces the recursive call below into the network branch, so
                // the recursion goes one level deep.
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // With a token, the result comes from the nested call's LiveData. Without one,
                // null is posted, for example when the database is empty on a logged-out session.
                if (!CheckUtil.isEmpty(token)) return loadIndustryData()
                liveData.postValue(null)
            }
        }
        return liveData
    }

    /**
     * 下拉 行业氛围
     * @param view 点击的view
     */
    fun pullDownIndustry(view: View): LiveData<IndustryEntity> {
        // A value is posted only when a row is tapped; dismissing the popup leaves this LiveData
        // without a value.
        val liveData = MutableLiveData<IndustryEntity>()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, mIndustryNameList) { position, _ ->
                liveData.postValue(mIndustryList[position])
            })
            .show()
        return liveData
    }


    fun pullDownPhoneCode(view: View): LiveData<String> {
        val liveData = MutableLiveData<String>()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .isCenterHorizontal(true)
            .atView(view)
            .asAttachList(mPhoneCodes, null) { _, phone ->
                liveData.postValue(phone)
            }
            .show()
        return liveData
    }

    /**
     * 获取银行信息
     */
    fun requestBankInfos(activity: Activity): LiveData<Boolean> {
        // Only onNext is overridden here, so this LiveData receives true on success and nothing
        // otherwise.
        val liveData = MutableLiveData<Boolean>()
        mEmployerModel.getBankInfos(getTokenFromSP())
            .compose(RxResultCompat.transformData())
            .subscribe(object :LoadingSubcriber<List<BankInfo>>(activity, true){
                override fun onNext(t: List<BankInfo>) {
                    mBankInfos = t
                    liveData.postValue(true)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })

        return liveData
    }

    /**
     * 底部银行列表选择器
     */
    fun showBankDialog(activity: Activity): LiveData<String> {
        // If requestBankInfos has not succeeded yet, mBankInfos is null and the label list passed
        // to the popup is null too.
        val liveData = MutableLiveData<String>()
        XPopup.Builder(activity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(
                BottomSinglePopupView(
                    mActivity, mBankInfos?.run { map { it.bank_name } },
                    BottomSinglePopupView.OnBottomSingleClickListener { name, position ->
                        mSelectedBankCode =  mBankInfos?.get(position)?.bank_code
                        // Posts the displayed bank name, while the code for the same position has
                        // just been stored for updateEmployerInfo.
                        liveData.postValue(name)
                    }
                )
            )
            .show()

        return liveData
    }


    // logo选择
    fun startAlbum() {
        ImageSelectEngine.get().openImageSelect(mActivity, null,
            1, false, false, true, true,
            146, 107,
            object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        // Only the first selected item is used; an empty or null result leaves the
                        // current path unchanged.
                        mPathLiveData.value = result?.get(0)!!.compressPath
                    }
                }

                // Cancelling keeps whatever path was already in mPathLiveData.
                override fun onCancel() {
                }
            })
    }

    // logo拍照
    fun startCamera() {
        ImageSelectEngine.get().openCamera(mActivity, null, true, true,
            146, 107,
            object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: ArrayList<LocalMedia?>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        // Same handling as the album picker: the first item's compressPath is
                        // published and empty results are ignored.
                        mPathLiveData.value = result?.get(0)!!.compressPath
                    }
                }

                override fun onCancel() {
                }
            })
    }


    /**
     * 更新雇主信息
     * @param brand 品牌
     * @param industry_id 行业
     */
    fun updateEmployerInfo(
        name: String,
        email: String,
        zip_code: String,
        contact_person: String,
        contact_number: String,
        uen_no: String,
        address: String,
        brand: String,
        industry_id: String,
        bankName: String,
        bankAccount: String,
        gst: String,
        gstNumber: String
    ): LiveData<Boolean> {
        // The chain runs in a fixed order: check the zip code, turn it into coordinates, then
        // compress the logo and send the update. Any step that yields nothing ends in false.
        val liveData = MutableLiveData<Boolean>()
        // A zip code that is not exactly 6 characters long, such as "1234", is dropped here, so
        // the stream completes empty and the fallback below posts false.
        Observable.just(zip_code).filter {
            it.length == 6
        }.doOnSubscribe {
            loadStartLoading()
        }.subscribeOn(Schedulers.io())
            //通过邮编获取经纬度
            .map {
                // execute() is a blocking call; it runs on the io scheduler set by subscribeOn
                // above. A null body or a code other than 200 becomes an empty list.
                val httpResultCompat = mGlobalModel.zipCodeTransLocation(getTokenFromSP(), it).execute().body()
                if (httpResultCompat != null && httpResultCompat.code == 200) {
                    httpResultCompat.data
                } else ArrayList()
            }
            .filter {
                // Only the first location entry is used, and it must carry a point; otherwise the
                // stream completes empty.
                if (CheckUtil.isEmpty(it) || it[0]?.point == null) return@filter false
                return@filter true
            }.map { it[0].point }
            .switchIfEmpty(Observable.defer<ZipCodeLocation.PointBean> {
                loadError(null)
                liveData.postValue(false)
                Observable.empty()
            })
            // 进行压缩，然后请求接口
            .subscribe(object : HandleErrorVMSubscriber<ZipCodeLocation.PointBean>(CommUtils.getContext()) {

                // No observeOn is applied, so this runs on the io thread. That allows the
                // synchronous Luban compression, and is why results are sent with postValue.
                override fun onNext(bean: ZipCodeLocation.PointBean) {
                    // The logo file stays null when no path was chosen or compression returned
                    // nothing, and the update is then sent without a logo.
                    var files:List<File> ? = null
                    if (!CheckUtil.isEmpty(mSelectedLogoPath))
                        files = Luban.with(mActivity).load(File(mSelectedLogoPath)).get()
                    var file: File? = null
                    if (!CheckUtil.isEmpty(files)) {
                        file = files?.get(0)
                        YYLogUtils.w("Luban压缩图片成功")
                    }

                    val latitude = bean.lat //纬度
                    val longitude = bean.longX //经度
                    val logoFile = file
                    // The outcome of the request reaches the caller through
                    // UpdateEmployerInfoCallback, which receives this ViewModel and the same
                    // liveData.
                    mEmployerModel.updateEmployerInfoByOkhttp(
                        getTokenFromSP(),
                        name,
                        email,
                        zip_code,
                        longitude,
                        latitude,
                        contact_person,
                        contact_number,
                        uen_no,
                        address, brand, industry_id,
                        BaseApplication.cur_department_id.toString(),
                        logoFile,
                        bankName,
                        bankAccount,
                        mSelectedBankCode,
                        gst,gstNumber,null,null,null,null,
                        UpdateEmployerInfoCallback(this@EmployerInfoViewModel, liveData)
                    )
                }

                // Errors from any earlier step, such as an exception from the blocking zip lookup,
                // end loading, show a toast and post false.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    ToastUtils.makeText(mActivity, msg)
                    liveData.postValue(false)
                }

                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }
            })

        return liveData
    }

}
