/*
 * Backs an employer profile screen in a view model: it loads the employer's details, industries,
 * addresses, banks and area trees, shows pickers and popups, and sends the edited profile back to
 * the server. Each picker or popup returns a new LiveData, or uses a shared one, that gets a value
 * only when the user confirms a choice. The pickers write curProvinceId, curCityId and curAreaId,
 * and showBankDialog writes mSelectedBankCode. The two update methods read these fields together
 * with mSelectedLogoPath, so the choices must be made before an update is sent. Network results go
 * to the base class loading hooks and are collected in mDisposables.
 */
package com.sollerex.cpt_main.mvp.presenter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.engine.ImageSelectEngine
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorSubscriber
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.view.LoadingDialogManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.AreaBean
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.EmployerInfo
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.MessageFullPost
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.utils.InterNationalUtils
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_main.bean.AreaCallback
import com.sollerex.cpt_main.bean.BankInfo
import com.sollerex.cpt_main.bean.DistrictsArea
import com.sollerex.cpt_main.mvp.model.EmployerModel
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.xpopup.XPopup
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.Call
import top.zibin.luban.Luban

class HKEmployerInfoViewModel(activity: Activity) : BaseViewModel<IBaseView?>(activity) {

    /**
     * Request models: mEmployerModel handles employer, area, address and bank calls, and
     * mGlobalModel handles only the industry list.
     */
    private val mEmployerModel = EmployerModel()
    private val mGlobalModel = GlobalModel()

    //选择城市
     var jobArea //拼接实际应该显示的汉字工作地点
             : String? = null
    var mSelectedIndustryId = 0
    /**
     * Choices shown by pullDownPhoneCode; the tapped string is posted unchanged, so these entries
     * are exactly what the screen receives.
     */
    var mPhoneCodes = arrayOf(
        "+1",
        "+31",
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
        "+971",
    )
    /**
     * Filled by loadIndustryData from the server or the database; pullDownIndustry posts entries
     * from this list by position.
     */
    var mIndustryList: ArrayList<IndustryEntity> = ArrayList()
    /**
     * Labels shown by pullDownIndustry. They must be kept index-aligned with mIndustryList,
     * because a tap at position p posts mIndustryList[p].
     */
    var mIndustryNameList: ArrayList<String> = ArrayList()
    /**
     * Labels shown by pullDownAddress; a tap posts the entry at the same position.
     */
    var mAddressNameList: ArrayList<String> = ArrayList()
    /**
     * Read by showBankDialog both for the labels and to look up bank_code by the tapped position.
     */
    var mBankInfos: List<BankInfo>? = null

    /**
     * Receives the employer record from getEmployerDetail via postValue.
     */
    val mEmployerInfoliveData = MutableLiveData<EmployerInfo>()
    /**
     * Read by both update methods; an empty path means no logo file is compressed or sent.
     */
    var mSelectedLogoPath: String= ""
    /**
     * Set by startAlbum and startCamera to the compressPath of the first picked image.
     */
    var mPathLiveData = MutableLiveData<String>()
    /**
     * Gets the address list on success and null on failure, so observers must handle null.
     */
    var mAddressListLiveData = MutableLiveData<List<String>?>()
    var mSelectedBankCode: String? = null //存储选择了哪个银行
    /**
     * Sent only by updateNetherlandsEmployerInfo.
     */
    var mDetailedAddressStr: String = ""

    //选中的id
    var curProvinceId: String? = ""
    /**
     * All three ids are written by whichever picker the user confirms, then read to preselect the
     * next picker and sent by both update methods. pickCambodiaArea and pickHKArea never change
     * curAreaId, so a value left by pickThailandArea stays.
     */
    var curCityId: String? = ""
    var curAreaId: String? = ""

    /**
     * Parallel name lists for the HK pickers: provinceNames[i], countyNames[i][j] and
     * areaNames[i][j][k] name the same nodes as HK_Area_List[i].children[j].children[k].
     */
    private val provinceNames: MutableList<String> = ArrayList()
    private val countyNames: MutableList<List<String>> = ArrayList()
    private val areaNames: MutableList<List<List<String>>> = ArrayList()

    /**
     * Flattens BaseApplication.HK_Area_List once, at construction, into the three name lists. If
     * that list is null here, the lists stay empty even if it is filled later.
     */
    init {
        val provinceBeans = BaseApplication.HK_Area_List
        if (provinceBeans != null) {
            for (provinceBean in provinceBeans) {
                provinceNames.add(provinceBean.name)

                //County集合
                val tempCountyNameList = ArrayList<String>()
                //area集合
                val tempAreaList = ArrayList<List<String>>()
                val countyList = provinceBean.children
                for (countyBean in countyList) {
                    //添加County数据
                    tempCountyNameList.add(countyBean.name)
                    // A county with null or no children still adds an empty list, so areaNames[i]
                    // keeps one entry per county. For example, counties [A(a1,a2), B()] give
                    // areaNames[i] = [[a1,a2], []].
                    if (countyBean.children != null && countyBean.children.size > 0) {
                        //添加counties数据到area集合
                        val areaNameList = countyBean.children.map {
                            it.name
                        }
                        tempAreaList.add(areaNameList)
                    } else {
                        tempAreaList.add(ArrayList())
                    }
                }
                countyNames.add(tempCountyNameList)
                areaNames.add(tempAreaList)
            }
        }
    }

 
    /**
     * Cache of the Cambodia tree; fetchCountryArea requests it only while this is empty.
     */
    var mCambodiaAreaList: ArrayList<CountyBean> = ArrayList()

    /**
     * One LiveData shared by every pickCambodiaArea call, unlike the per-call LiveData the HK
     * pickers return.
     */
    var mAreaSelectLD: MutableLiveData<AreaCallback?> =  MutableLiveData()


    /**
     * Shows a two-level picker over mCambodiaAreaList and assumes the list is non-empty, which
     * fetchCountryArea checks before calling.
     */
    private fun pickCambodiaArea(activity: Activity) {
        val first: MutableList<String> =
            ArrayList()
        val second: MutableList<List<String>> =
            ArrayList()
        for (countyBean in mCambodiaAreaList) {
            first.add(countyBean.name)
            val name: MutableList<String> =
                ArrayList(countyBean.children.size)
            for (child in countyBean.children) {
                name.add(child.name)
            }
            second.add(name)
        }
        var smartFirstSelect = 0
        var smartSecondSelect = 0
        // Preselection is searched only when both ids are set. If the province id is not found,
        // the first column stays 0 and the city id is searched among the children of entry 0.
        if (!CheckUtil.isEmpty(curProvinceId) && !CheckUtil.isEmpty(curCityId)) {
            for ((index, people) in mCambodiaAreaList.withIndex()) {
                if (people.id == curProvinceId) {
                    smartFirstSelect = index
                    break
                }
            }
            for ((index, child) in mCambodiaAreaList[smartFirstSelect].children.withIndex()) {
                if (child.id == curCityId) {
                    smartSecondSelect = index
                    break
                }
            }
        }
        YYLogUtils.w("curProvinceId:$curProvinceId curCityId:$curCityId cityPos:$smartFirstSelect areaPos:$smartSecondSelect")

        val continentView = OptionsPickerBuilder(activity
        ) { options1: Int, options2: Int, options3: Int, v: View? ->
            val firstBean = mCambodiaAreaList[options1]
            // options1 and options2 index the same lists the picker was given, so they map
            // directly back to the beans; the third column is not used.
            val secondBean = firstBean.children[options2]
            curProvinceId = firstBean.id
            curCityId = secondBean.id
            // setValue here requires the main thread, which is where the picker calls back.
            mAreaSelectLD.value = AreaCallback(firstBean, secondBean)
        }
            .setTitleText("Select City")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(15)
            .setSelectOptions(smartFirstSelect, smartSecondSelect)
            .setDecorView(
                activity.window.decorView
                    .findViewById<ViewGroup>(android.R.id.content)
            )
            .build<String>()

        continentView.setPicker(first, second)
        continentView.show()
    }

    /**
     * Opens the picker from the cache, or requests the tree first and opens the picker once it
     * arrives.
     */
    fun fetchCountryArea(activity: Activity) {
        if (!CheckUtil.isEmpty(mCambodiaAreaList)) {
            pickCambodiaArea(activity)
        } else {
            mEmployerModel.getCambodiaArea()
                .doOnSubscribe {
                    loadStartLoading()
                }
                .compose(RxResultCompat.transformData())
                .subscribe(object : HandleErrorSubscriber<List<DistrictsArea>>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onNext(districtsAreas: List<DistrictsArea>) {
                        loadSuccess()
                        // An empty response still ends loading but opens no picker and leaves the
                        // cache empty, so the next call requests again.
                        if (!CheckUtil.isEmpty(districtsAreas)) {
                            mCambodiaAreaList.clear()
                            // Both branches build the same tree and differ only in whether
                            // khmerName or name becomes the display name of each node.
                            if (InterNationalUtils.currentLanguageIsKhmer()) {
                                for (districtsArea in districtsAreas) {
                                    val countyBean = CountyBean()
                                    val chileList=ArrayList<AreaBean>()
                                    for (childBean in districtsArea.children) {
                                        val areaBean= AreaBean()
                                        areaBean.id = childBean.id
                                        areaBean.name = childBean.khmerName
                                        chileList.add(areaBean)
                                    }
                                    countyBean.id = districtsArea.id
                                    countyBean.name = districtsArea.khmerName
                                    countyBean.children = chileList
                                    mCambodiaAreaList.add(countyBean)
                                }
                            } else {
                                for (districtsArea in districtsAreas) {
                                    val countyBean = CountyBean()
                                    val chileList=ArrayList<AreaBean>()
                                    for (childBean in districtsArea.children) {
                                        val areaBean= AreaBean()
                                        areaBean.id = childBean.id
                                        areaBean.name = childBean.name
                                        chileList.add(areaBean)
                                    }
                                    countyBean.id = districtsArea.id
                                    countyBean.name = districtsArea.name
                                    countyBean.children = chileList
                                    mCambodiaAreaList.add(countyBean)
                                }
                            }
                            // The picker opens only after the cache has been rebuilt, so its
                            // indices match mCambodiaAreaList.
                            pickCambodiaArea(activity)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        loadError(t.message)
                    }
                })
        }
    }



    /**
     * Starts no loading dialog itself, but dismisses one on both success and failure.
     */
    fun getAddressList() {
        mEmployerModel.getAddressList().compose(RxResultCompat.transformData()).subscribe(object :
            HandleErrorVMSubscriber<List<String>?>(CommUtils.getContext()) {
            override fun addDisposableToList(d: Disposable?) {
                mDisposables.add(d)
            }

            override fun onNext(t: List<String>) {
                LoadingDialogManager.get()
                    .dismissLoading()
                mAddressListLiveData.postValue(t)
            }

            // Shows the server message and posts null, so an observer can tell failure from an
            // empty list.
            override fun onFailedMessage(msg: String?) {
                LoadingDialogManager.get()
                    .dismissLoading()
                ToastUtils.makeText(
                    CommUtils.getContext(),
                    msg
                )
                mAddressListLiveData.postValue(null)
            }
        })
    }

    //从服务器获取这个帐号的工商信息
    fun getEmployerDetail() {
        val cur_department_id = BaseApplication.cur_department_id
        // Returns without a request and without touching mEmployerInfoliveData when no department
        // is selected (id 0) or no token is stored.
        if (cur_department_id==0||CheckUtil.isEmpty(getTokenFromSP())) {
            return
        }
        mEmployerModel.getEmployerInfo(cur_department_id.toString(), getTokenFromSP())
            .doOnSubscribe {
                loadStartLoading()
            }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<EmployerInfo?>(CommUtils.getContext()) {
                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onNext(employerInfo: EmployerInfo) {
                    loadSuccess()
                    mEmployerInfoliveData.postValue(employerInfo)
                }

                // Failure shows the message twice: through loadError and as a toast.
                override fun onFailedMessage(msg: String?) {
                    loadError(msg)
                    ToastUtils.makeText(mActivity, msg)
                }
            })
    }

    //加载行业数据   先从服务器加载再写入数据库
    fun loadIndustryData(): LiveData<List<IndustryEntity>?> {
        val industryListLiveData = MutableLiveData<List<IndustryEntity>?>()
        val token = getTokenFromSP()
        // Goes to the server only while the global flag says industries are not loaded and a token
        // exists; otherwise it reads the local database.
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)) {
            //从服务器获取数据
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    // Runs on the io scheduler: it replaces both the in-memory list and the
                    // database rows, then sets the flag. Because of that, later calls in this
                    // process read from the database instead.
                    if (!CheckUtil.isEmpty(it)) {
                        mIndustryList.clear()
                        mIndustryList.addAll(it)

                        //调用Dao写入数据库
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        return@map true
                    } else {
                        // An empty server list leaves the flag false and makes onNext post null.
                        return@map false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onNext(b: Boolean) {
                        // The posted value is mIndustryList itself, not a snapshot.
                        industryListLiveData.postValue(if (b) mIndustryList else null)
                    }

                    // On failure only a toast is shown and nothing is posted, so observers receive
                    // no value.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(
                            mActivity,
                            msg
                        )
                    }
                })
        } else {//从数据库加载
            val industryList = IndustryDBHelper.getInstance()
                .queryAllIndustry()
            // An empty database clears the flag. With a token, the recursive call then takes the
            // network branch (flag false, token present), so it recurses at most once and returns
            // that call's LiveData.
            if (CheckUtil.isEmpty(industryList)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // Without a token the network cannot help, so null is posted right away.
                if (CheckUtil.isEmpty(token)) {
                    industryListLiveData.postValue(null)
                    return industryListLiveData
                }
                return loadIndustryData()
            } else {
                // The database list is copied into mIndustryList and the flag is set, so later
                // calls keep using the database.
                mIndustryList.clear()
                mIndustryList.addAll(industryList)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                industryListLiveData.postValue(industryList)
            }
        }
        return industryListLiveData
    }

    //选择地区（二级）
    fun pickHKArea(activity: Activity): LiveData<MessageFullPost> {
        val areaLiveData = MutableLiveData<MessageFullPost>()
        // With no area data, the returned LiveData never gets a value.
        if (BaseApplication.HK_Area_List == null) {
            return areaLiveData
        }
        //如果没找到就当0处理
        var smartFirstSelect = 0
        var smartSecondSelect = 0
        // Ids that are not found leave index 0, so the picker opens at the first province, or at
        // the first county of the chosen province.
        if (!CheckUtil.isEmpty(curProvinceId)) {
            for ((index1, provice) in BaseApplication.HK_Area_List.withIndex()) {
                if (provice.id == curProvinceId) {
                    smartFirstSelect = index1
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            val countyBeans = BaseApplication.HK_Area_List[smartFirstSelect].children
            for ((index1, counties) in countyBeans.withIndex()) {
                if (counties.id == curCityId) {
                    smartSecondSelect = index1
                    break
                }
            }
        }

        // 没有第三级，用二维选择器
        val double = OptionsPickerBuilder(activity
        ) { options1: Int, options2: Int, options3: Int, v: View? ->
            val provinceBean = BaseApplication.HK_Area_List[options1]
            // For example, confirming province "P" and county "C" stores both ids and sets jobArea
            // to "P,C", with no space after the comma.
            val countyBean = provinceBean.children[options2]
            curProvinceId = provinceBean.id
            curCityId = countyBean.id
            jobArea = provinceBean.name + "," + countyBean.name
            // The third slot of MessageFullPost is null because this picker has only two levels.
            areaLiveData.value = MessageFullPost(provinceBean, countyBean, null)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(smartFirstSelect, smartSecondSelect)
            .build<String>()
        // The columns come from the name lists built in init, so they follow HK_Area_List as it
        // was at construction.
        double.setPicker(provinceNames, countyNames)
        double.show()

        return areaLiveData
    }

    //泰国三级联动选择器
    fun pickThailandArea(activity: Activity): LiveData<MessageFullPost> {
        val areaLiveData = MutableLiveData<MessageFullPost>()
        // Same preselection as pickHKArea plus a third level. The area search runs inside the
        // province and county indices found above, or inside index 0 when those ids were not
        // found.
        if (BaseApplication.HK_Area_List == null) {
            return areaLiveData
        }
        //如果没找到就当0处理
        var smartFirstSelect = 0
        var smartSecondSelect = 0
        var areaSecondSelect = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            for ((index1, provice) in BaseApplication.HK_Area_List.withIndex()) {
                if (provice.id == curProvinceId) {
                    smartFirstSelect = index1
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            val countyBeans = BaseApplication.HK_Area_List[smartFirstSelect].children
            for ((index1, counties) in countyBeans.withIndex()) {
                if (counties.id == curCityId) {
                    smartSecondSelect = index1
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curAreaId)) {
            val areaBeans =
                BaseApplication.HK_Area_List[smartFirstSelect].children[smartSecondSelect].children
            for ((index1, areas) in areaBeans.withIndex()) {
                if (areas.id == curAreaId) {
                    areaSecondSelect = index1
                    break
                }
            }
        }

        //进行弹窗选择
        val continentView = OptionsPickerBuilder(mActivity
        ) { options1: Int, options2: Int, options3: Int, v: View? ->
            val provinceBean = BaseApplication.HK_Area_List[options1]
            val countyBean = provinceBean.children[options2]
            // A county with no areas shows an empty third column (see init). Confirming it returns
            // early, so no id, jobArea or LiveData value changes.
            val areaBean = countyBean.children?.getOrNull(options3) ?: return@OptionsPickerBuilder
            curProvinceId = provinceBean.id
            curCityId = countyBean.id
            curAreaId = areaBean.id
            // For example, P, C and area A give "P,C A": a comma between the first two names and a
            // space before the area.
            jobArea = provinceBean.name + "," + countyBean.name + " " + areaBean.name
            areaLiveData.value = MessageFullPost(provinceBean, countyBean, areaBean)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(smartFirstSelect, smartSecondSelect, areaSecondSelect)
            .build<String>()
        // Passing areaNames makes this a three-column picker; it is built from mActivity.
        continentView.setPicker(provinceNames, countyNames, areaNames)
        continentView.show()

        return areaLiveData
    }

    fun pullDownAddress(view: View): LiveData<String> {
        val data = MutableLiveData<String>()
        // The popup is attached to the given view and lists mAddressNameList; the tapped entry is
        // posted.
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(
                TextFullWidthPopupView(
                    view,
                    mAddressNameList
                ) { position: Int, text: String? ->
                    data.postValue(mAddressNameList[position])
                }
            )
            .show()
        return data
    }

    /**
     * The popup shows mIndustryNameList but posts the IndustryEntity at the same position in
     * mIndustryList, so the two lists must be the same length and order.
     */
    fun pullDownIndustry(view: View): LiveData<IndustryEntity> {
        val data = MutableLiveData<IndustryEntity>()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(
                TextFullWidthPopupView(
                    view,
                    mIndustryNameList
                ) { position: Int, text: String? ->
                    data.postValue(mIndustryList[position])
                }
            )
            .show()
        return data
    }

    fun pullDownPhoneCode(view: View): LiveData<String> {
        val data = MutableLiveData<String>()
        // Tapping "+852", for example, posts "+852".
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .isCenterHorizontal(true)
            .atView(view)
            .asAttachList(
                mPhoneCodes, null
            ) { position: Int, text: String ->
                data.postValue(
                    text
                )
            }
            .show()
        return data
    }

    fun requestBankInfos(activity: Activity): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        // The result is handled by HKEmployerInfoViewModelRequestBankInfosClosure, which is given
        // the activity, this view model and the LiveData returned here.
        mEmployerModel.getBankInfos(getTokenFromSP())
            .compose(RxResultCompat.transformData())
            .subscribe(HKEmployerInfoViewModelRequestBankInfosClosure(activity, this, data))
        return data
    }


    fun showBankDialog(activity: Activity): LiveData<String> {
        val data = MutableLiveData<String>()
        // When mBankInfos is null, the safe call skips the mapTo, so the popup gets null instead
        // of a list of names.
        XPopup.Builder(activity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(
                BottomSinglePopupView(
                    mActivity,
                    mBankInfos?.mapTo(ArrayList<String>(mBankInfos!!.size)) { it.bank_name }) { text: String, position: Int ->
                    mSelectedBankCode = mBankInfos?.get(position)?.bank_code
                    data.postValue(text)
                }
            )
            .show()
        return data
    }

    fun startAlbum() {
        // Opens the image picker for a single image. The result callback keeps only the compressed
        // path of the first item.
        ImageSelectEngine.get()
            .openImageSelect(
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
                    // An empty or null result takes the empty else branch and leaves mPathLiveData
                    // unchanged; cancelling does the same.
                    override fun onResult(result: ArrayList<LocalMedia>?) =
                        if (!CheckUtil.isEmpty(result)) {
                            mPathLiveData.value = result?.get(0)?.compressPath
                        } else {
                        }


                    override fun onCancel() = Unit
                })
    }

    fun startCamera() {
        // Camera variant of startAlbum with the same result handling into mPathLiveData.
        ImageSelectEngine.get()
            .openCamera(
                mActivity,
                null,
                true,
                true,
                146,
                107,
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) =
                        if (!CheckUtil.isEmpty(result)) {
                            mPathLiveData.value = result?.get(0)?.compressPath
                        } else {
                        }

                    override fun onCancel() = Unit
                })
    }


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
        gstNumber: String,
        jobArea: String?
    ): LiveData<Boolean> {
        val updateLiveData =
            MutableLiveData<Boolean>()
        // If no logo is selected, or compression returns no files, the logo is sent as null.
        var compressLogoFile: File? = null
        if (!CheckUtil.isEmpty(mSelectedLogoPath)) {
            val compressedFiles = Luban.with(mActivity)
                .load(File(mSelectedLogoPath))
                .get()
            if (!CheckUtil.isEmpty(compressedFiles)) {
                compressLogoFile = compressedFiles[0]
                YYLogUtils.w("Luban压缩图片成功")
            }
        }
        YYLogUtils.w(
            "curProvinceId:" + curProvinceId + " curCityId:" + curCityId + " curAreaId:" + curAreaId
        )
        // The jobArea sent is the parameter, which shadows the property set by the pickers. The
        // area ids and bank code come from the view model's fields.
        mEmployerModel.updateEmployerInfoByOkhttp(
            getTokenFromSP(),
            name,
            email,
            null,
            null,
            null,
            contact_person,
            contact_number,
            uen_no,
            address,
            brand,
            industry_id,
            BaseApplication.cur_department_id.toString(),
            compressLogoFile,
            bankName,
            bankAccount,
            mSelectedBankCode,
            gst,
            gstNumber,
            curProvinceId,
            curCityId,
            curAreaId,
            jobArea,
            object : CallBackUtil.CallBackString() {
                // A transport failure reports through loadError and posts false. postValue works
                // from any thread.
                override fun onFailure(call: Call?, e: Exception?) {
                    e?.printStackTrace()
                    loadError(e?.message)
                    updateLiveData.postValue(false)
                }

                // Loading ends on any response, but success is decided only by the parsed body.
                override fun onResponse(call: Call?, response: String?) {
                    loadSuccess()
                    if (!CheckUtil.isEmpty(response)) {
                        val errorBean =
                            BaseApplication.getGson().fromJson<ErrorBean>(
                                response,
                                ErrorBean::class.java
                            )
                        // True only when the body's code field equals 200. For example, a body
                        // with code 401 posts false.
                        updateLiveData.postValue(errorBean.code == 200)
                    }else{
                        updateLiveData.postValue(false)
                    }
                }
            }
        )
        return updateLiveData
    }


    /**
     * Same flow as updateEmployerInfo but with a different field set. zipCode goes where that
     * method passes null, there is no gst flag, and mDetailedAddressStr is also sent.
     */
    @Throws(IOException::class)
    fun updateNetherlandsEmployerInfo(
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
        gstNumber: String,
        jobArea: String?,
        zipCode: String?,
    ): LiveData<Boolean> {
        val updateLiveData =
            MutableLiveData<Boolean>()
        // Logo compression follows the same rules as in updateEmployerInfo: a null file when
        // nothing is selected or nothing is produced.
        var compressLogoFile: File? = null
        if (!CheckUtil.isEmpty(mSelectedLogoPath)) {
            val compressedFiles = Luban.with(mActivity)
                .load(File(mSelectedLogoPath))
                .get()
            if (!CheckUtil.isEmpty(compressedFiles)) {
                compressLogoFile = compressedFiles[0]
                YYLogUtils.w("Luban压缩图片成功")
            }
        }
        YYLogUtils.w(
            "curProvinceId:" + curProvinceId + " curCityId:" + curCityId + " curAreaId:" + curAreaId
        )
        // As in updateEmployerInfo, the jobArea parameter is sent instead of the property, and the
        // ids and bank code come from the picker fields.
        mEmployerModel.updateNetherLandsEmployerInfoByOkhttp(
            getTokenFromSP(),
            name,
            email,
            zipCode,
            null,
            null,
            contact_person,
            contact_number,
            uen_no,
            address,
            brand,
            industry_id,
            BaseApplication.cur_department_id.toString(),
            compressLogoFile,
            bankName,
            bankAccount,
            mSelectedBankCode,
            gstNumber,
            curProvinceId,
            curCityId,
            curAreaId,
            jobArea,
            mDetailedAddressStr,
            object : CallBackUtil.CallBackString() {
                // A transport failure posts false after loadError, as in updateEmployerInfo.
                override fun onFailure(call: Call?, e: Exception?) {
                    e?.printStackTrace()
                    loadError(e?.message)
                    updateLiveData.postValue(false)
                }

                // Success means a non-empty body whose code parses to 200; anything else posts
                // false.
                override fun onResponse(call: Call?, response: String?) {
                    loadSuccess()
                    if (!CheckUtil.isEmpty(response)) {
                        val errorBean =
                            BaseApplication.getGson().fromJson<ErrorBean>(
                                response,
                                ErrorBean::class.java
                            )
                        updateLiveData.postValue(errorBean.code == 200)
                    }else{
                        updateLiveData.postValue(false)
                    }
                }
            }
        )
        return updateLiveData
    }

}
