/*
 * ViewModel for an employer profile edit screen: it loads the employer's details, the industry
 * list (from a local database cache or the network), shows pickers for area, industry, phone code
 * and bank, picks a logo image and submits the updated profile. Each picker or request method
 * returns a new LiveData that gets a value only after the user chooses or the call finishes, so
 * every caller observes its own result. The pickers write shared fields (curProvinceId, curCityId,
 * mSelectedBankCode), and updateEmployerInfo later reads them, so the pickers must run before the
 * submit. showBankDialog also relies on mBankInfos being filled beforehand.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.MessageFullPost
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_main.bean.BankInfo
import com.sollerex.cpt_main.mvp.model.EmployerModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.Call
import top.zibin.luban.Luban

class MalayEmployerInfoViewModel(activity: Activity) : BaseViewModel<IBaseView?>(activity) {
    //data model
    private val mEmployerModel: EmployerModel = EmployerModel()
    private val mGlobalModel: GlobalModel = GlobalModel()

    /**
     * Ids of the chosen province and city; null means nothing is chosen yet, and pickMalayArea
     * then preselects the first entries. The area picker sets them and updateEmployerInfo sends
     * them.
     */
    var curProvinceId: String? = null
    var curCityId: String? = null

    /**
     * showBankDialog lists these banks in this order, so a clicked position indexes straight back
     * into this list.
     */
    var mBankInfos: List<BankInfo>? = null
    var mSelectedBankCode:String? = null

    /**
     * Two-level lists in the shape setPicker expects. countyNames[i] holds the city names of
     * province i, so both must keep HK_Area_List's order, because the picker callback indexes
     * HK_Area_List with the same positions.
     */
    private val provinceNames: MutableList<String> = java.util.ArrayList()
    private val countyNames: MutableList<List<String>> = java.util.ArrayList()

    //所有国家的手机区号数据
    var mPhoneCodes = arrayOf(
        "+1", "+33", "+34", "+39", "+44",
        "+49", "+60", "+61", "+62", "+63",
        "+65", "+66", "+81", "+82", "+84",
        "+86", "+852", "+855", "+971"
    )

    /**
     * pullDownIndustry shows names from mIndustryNameList but returns mIndustryList[position], so
     * the two lists must share indexes.
     */
    var mIndustryList: ArrayList<IndustryEntity> = ArrayList()
    var mIndustryNameList: ArrayList<String> = ArrayList()

    var mSelectedIndustryId: Int = 0
    val mEmployerInfoliveData: MutableLiveData<EmployerInfo> = MutableLiveData()
    /**
     * An empty string means no new logo, and updateEmployerInfo then uploads no file.
     */
    var mSelectedLogoPath = ""

    /**
     * Gets the compressed path of the first image from startAlbum or startCamera;
     * updateEmployerInfo reads mSelectedLogoPath, not this.
     */
    var mPathLiveData = MutableLiveData<String?>()

    /**
     * Builds the picker name lists once; if HK_Area_List is null both lists stay empty.
     */
    init {
        val list: MutableList<ProvinceBean>? = BaseApplication.HK_Area_List
        if (list != null) {
            for (provinceBean in list) {
                provinceNames.add(provinceBean.name)
                val countyName: MutableList<String> = java.util.ArrayList()
                for (childCityBean in provinceBean.children) {
                    countyName.add(childCityBean.name)
                }
                countyNames.add(countyName)
            }
        }
    }

    /**
     * 获取雇主自己的信息
     */
    fun getEmployerDetail() {
        // Without a department id or a token the method returns at once, and the LiveData keeps
        // its old value.
        val department_id: Int = BaseApplication.cur_department_id
        if (department_id == 0) return
        if (CheckUtil.isEmpty(getTokenFromSP())) return
        //请求雇主信息
        mEmployerModel
            .getEmployerInfo(department_id.toString(), getTokenFromSP())
            .doOnSubscribe {
                // Shows the loading state when the request is subscribed; loadSuccess or loadError
                // ends it.
                loadStartLoading()
            }
            .compose(RxResultCompat.transformData<EmployerInfo>())
            .subscribe(object :
                HandleErrorVMSubscriber<EmployerInfo>(CommUtils.getContext()) {
                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    ToastUtils.makeText(mActivity, msg)
                }

                override fun onNext(t: EmployerInfo) {
                    loadSuccess()
                    //更新ui
                    mEmployerInfoliveData.postValue(t)    //请求成功更新数据
                }
            })
    }

    //请求行业列表
    fun loadIndustryData(): LiveData<List<IndustryEntity>?> {
        val data = MutableLiveData<List<IndustryEntity>?>()
        val token: String? = getTokenFromSP()
        // Takes the cache path when the industries are flagged as loaded, or when there is no
        // token, since a network request needs one.
        if (BaseApplication.isIndustryLoad || (CheckUtil.isEmpty(token))) {
            val entityList: List<IndustryEntity>? =
                IndustryDBHelper.getInstance().queryAllIndustry()
            // A cache that is flagged loaded but empty clears the flag and recurses. With a token,
            // the recursive call takes the network branch and its LiveData is returned, e.g. flag
            // true, database empty, token present → flag false → network request. Without a token,
            // the returned data never receives a value.
            if (CheckUtil.isEmpty(entityList)) {
                //数据库不存在
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                //没有token时无法网络请求，不再重新请求
                if (!CheckUtil.isEmpty(token)) {
                    return loadIndustryData()
                }
            } else {  //存在缓存
                mIndustryList.clear()
                mIndustryList.addAll(entityList!!)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                data.postValue(entityList)   //请求完成
            }
        } else {
            // The map step runs on the io thread, so the list replacement and database writes stay
            // off the UI thread. Deleting before saving keeps old rows from piling up as
            // duplicates; only onNext runs on the main thread.
            mGlobalModel.getIndustrys(token).compose(RxResultCompat.transformData<List<IndustryEntity>>())
                .observeOn(Schedulers.io()).map(object : Function<List<IndustryEntity>, Boolean> {
                    @Throws(java.lang.Exception::class)
                    override fun apply(industryEntities: List<IndustryEntity>): Boolean {
                        if (!CheckUtil.isEmpty(industryEntities)) {
                            mIndustryList.clear()
                            mIndustryList.addAll(industryEntities)
                            //加入行业本地数据库
                            IndustryDBHelper.getInstance().deleteAllIndustry()
                            IndustryDBHelper.getInstance().saveIndustryList(industryEntities)
                            YYLogUtils.w("保存Industry数据库成功")
                            BaseApplication.isIndustryLoad = true
                            return true
                        }
                        // An empty server list leaves the cache untouched and makes onNext post
                        // null.
                        return false
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(
                    CommUtils.getContext()
                ) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    override fun onNext(result: Boolean) {
                        data.postValue(if (result) mIndustryList else null)   //请求完成
                    }
                })
        }
        return data
    }

    /**
     * 显示地区选择框
     * return data 返回选择的省市
     * @param activity
     * @return
     */
    fun pickMalayArea(activity: Activity): LiveData<MessageFullPost?> {
        val data: MutableLiveData<MessageFullPost?> = MutableLiveData()
        //查看当前选中的省份城市位置
        val provinceSelectPos: Int
        var citySelectPos = 0
        // Without area data no picker is shown, and the returned LiveData never gets a value.
        if (BaseApplication.HK_Area_List == null) return data
        if (CheckUtil.isEmpty(curProvinceId)) {
            provinceSelectPos = 0
        } else {
            // Finds the position of the saved province by matching its id, so the picker reopens
            // on the previous choice.
            provinceSelectPos = BaseApplication.HK_Area_List.indexOfFirst {
                it.id == curProvinceId
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            // The city position is looked up only among the children of the chosen province.
            citySelectPos = BaseApplication.HK_Area_List.get(provinceSelectPos)
                .children.indexOfFirst { it.id == curCityId }
        }
        val malayPickerView: OptionsPickerView<String> =
            OptionsPickerBuilder(activity) { options1, options2, options3, v ->
                val provinceBean: ProvinceBean = BaseApplication.HK_Area_List[options1]
                val childCityBean: CountyBean = provinceBean.children.get(options2)

                curProvinceId = provinceBean.id
                curCityId = childCityBean.id
                // setValue is used because the picker callback runs on the main thread.
                data.setValue(MessageFullPost(provinceBean, childCityBean))
            }
                .setTitleText("Select City")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceSelectPos, citySelectPos)
                .build()
        malayPickerView.setPicker(provinceNames, countyNames)
        malayPickerView.show()
        return data
    }

    /**
     * 拉伸行业选择框
     * @param view
     */
    fun pullDownIndustry(view: View): LiveData<IndustryEntity?> {
        val data: MutableLiveData<IndustryEntity?> = MutableLiveData()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(
                TextFullWidthPopupView(view,
                    mIndustryNameList) { position, text -> data.postValue(mIndustryList.get(position)) }
            )
            .show()
        return data
    }

    /**
     * 联系方式-联系方式代码
     * @param view
     */
    fun pullDownPhoneCode(view: View): LiveData<String?> {
        val data: MutableLiveData<String?> = MutableLiveData()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .isCenterHorizontal(true)
            .atView(view)
            .asAttachList(mPhoneCodes, null) { position, text -> data.postValue(text) }
            .show()
        return data
    }

    /**
     * 请求银行代码
     * @param activity
     */
    fun requestBankInfos(activity: Activity): LiveData<Boolean?> {
        val data: MutableLiveData<Boolean?> = MutableLiveData()
        // The response handling is passed to a separate subscriber object, which gets the
        // activity, this ViewModel and the LiveData to post to.
        mEmployerModel.getBankInfos(getTokenFromSP())
            .compose<List<BankInfo>>(RxResultCompat.transformData<List<BankInfo>>())
            .subscribe(MalayEmployerInfoViewModelRequestBankInfosClosure(activity, this, data))
        return data
    }

    /**
     * 显示银行的选择弹窗
     * @param activity
     * @return 返回当前选择的银行的信息(bankName)
     */
    fun showBankDialog(activity: Activity): LiveData<String?> {
        val data: MutableLiveData<String?> = MutableLiveData()
        XPopup.Builder(activity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(
                BottomSinglePopupView(
                    mActivity,
                    mBankInfos?.let {
                        // Builds the names in the same order as mBankInfos so the popup position
                        // maps back to a bank; if mBankInfos is null, a null list is passed.
                        val bankNames:ArrayList<String> = ArrayList(it.size)
                        it.forEach {
                            bankNames.add(it.bank_name)
                        }
                        bankNames
                    }
                ) { text, position ->
                    mSelectedBankCode = mBankInfos?.get(position)?.bank_code
                    data.postValue(text)
                })
            .show()
        return data
    }

    /**
     * [android相册开启]
     */
    fun startAlbum() {
        // Opens the album for at most one image with cropping settings; the result arrives in the
        // listener below.
        ImageSelectEngine.get().openImageSelect(
            mActivity,
            null,
            1,
            false,
            false,
            true,
            true,
            146,
            107,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        // Only the first item's compressed path is used; an empty result leaves
                        // mPathLiveData unchanged.
                        mPathLiveData.setValue(result?.get(0)!!.compressPath)
                    }
                }

                // Cancelling keeps any previously chosen path.
                override fun onCancel() {}
            })
    }

    /**
     * [开启拍照]
     *
     */
    fun startCamera() {
        ImageSelectEngine.get().openCamera(
            mActivity,
            null,
            true,
            true,
            146,
            107,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!CheckUtil.isEmpty(result)) {
                        // Same handling as the album: only the first photo's compressed path is
                        // posted.
                        mPathLiveData.setValue(result?.get(0)!!.compressPath)
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * 请求更新雇主信息
     * @return
     */
    @Throws(IOException::class)
    fun updateEmployerInfo(
        name: String,
        email: String,
        contact_person: String,
        contact_number: String,
        uen_no: String,
        address: String,
        brand: String,
        industry_id: String,
        bankName: String,
        bankAccount: String,
        gst: String,
        gstNumber:String,
        job_people_age: String
    ): LiveData<Boolean> {
        val data: MutableLiveData<Boolean> = MutableLiveData()
        var compressFile: File? = null
        //选择了图片
        if (!CheckUtil.isEmpty(mSelectedLogoPath)) {
            // Luban's get() compresses synchronously on the calling thread and can throw
            // IOException, which is why the method declares it.
            val compressedFiles: MutableList<File?> =
                Luban.with(mActivity).load(File(mSelectedLogoPath)).get()
            // If compression returns no file, the update is still sent, just without a logo.
            if (!CheckUtil.isEmpty(compressedFiles)) {
                compressFile = compressedFiles.get(0)
                YYLogUtils.w("Luban压缩图片成功")
            }
        }
        //执行请求
        mEmployerModel.updateMalayEmployerInfoByOkhttp(
            getTokenFromSP(), name, email, null,
            null, null, contact_person, contact_number, uen_no,
            address, brand, industry_id, BaseApplication.cur_department_id.toString(),
            compressFile, bankName, bankAccount, mSelectedBankCode, gst,gstNumber, curProvinceId,
            curCityId, null, null, job_people_age, object : CallBackUtil.CallBackString() {
                override fun onFailure(call: Call?, e: java.lang.Exception?) {
                    e?.printStackTrace()
                    // Network failure ends loading with the error and reports false to the caller.
                    loadError(e?.message)
                    data.postValue(false)
                }

                override fun onResponse(call: Call?, response: String?) {
                    loadSuccess()
                    if (!CheckUtil.isEmpty(response)) {
                        // Success means the body parses to a code of 200. For example,
                        // {"code":500} or an empty body posts false.
                        data.postValue(BaseApplication.getGson().fromJson(response, ErrorBean::class.java).getCode() == 200)
                    } else {
                        data.postValue(false)
                    }
                }
            })
        return data
    }

}
