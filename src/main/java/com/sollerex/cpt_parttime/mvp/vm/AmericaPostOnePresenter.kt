/*
 * Backs a job-posting form screen: it turns the shared region tree into picker columns, loads the
 * industry list from the local database or the server, and opens pickers for area, start and end
 * time, and industry. Each choice goes back through view callbacks or through a fresh LiveData.
 * The name lists built in init must stay index-aligned with BaseApplication.HK_Area_List, because
 * the picker callbacks map the chosen positions straight back into that tree. State shared between
 * calls is the chosen region ids, the jobArea text and mJobStartCalendar, and a start time must be
 * confirmed before pickeJobEnd will open.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.app.Activity
import android.graphics.Color
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.StringListUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IAmericaPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

/**
 * Each picker method returns a new LiveData per call, and that LiveData gets a value only when the
 * user confirms a choice.
 */
class AmericaPostOnePresenter(view: IAmericaPostOneView) : BaseViewModel<IAmericaPostOneView>(view) {
    private val mGlobalModel = GlobalModel()
    /**
     * Comma-joined names of the chosen province and city, plus the area in the three-level picker;
     * only the picker callbacks set it.
     */
    var jobArea: String? = null
    /**
     * Set when a start time is confirmed; pickeJobEnd refuses to open while it is null and uses it
     * as the lower end of its range.
     */
    var mJobStartCalendar: Calendar? = null

    /**
     * Ids of the last chosen region levels, used to preselect the picker columns on the next open.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"
    /**
     * Picker columns: provinceNames[i] labels HK_Area_List[i], countyNames[i][j] labels its j-th
     * child, and areaNames[i][j] holds that child's sub-area names.
     */
    private val provinceNames = mutableListOf<String>()
    private val countyNames = mutableListOf<List<String>>()
    private val areaNames = mutableListOf<List<List<String>>>()

    /**
     * Walks HK_Area_List once; if it is null, all three column lists stay empty.
     */
    init {
        BaseApplication.HK_Area_List?.forEach {
            provinceNames.add(it.name)
            val cityEntities = mutableListOf<String>()
            val areaEntities = mutableListOf<List<String>>()
            it.children.forEach { cityBean ->
                cityEntities.add(cityBean.name)
                // A city without children still gets an empty list, so areaNames keeps one entry
                // per city and the third column stays aligned with the second.
                if (!cityBean.children.isNullOrEmpty()) {
                    areaEntities.add(cityBean.children.map { areaBean -> areaBean.name })
                } else {
                    areaEntities.add(listOf())
                }
            }
            countyNames.add(cityEntities)
            areaNames.add(areaEntities)
        }
    }

    /**
     * Uses the database copy when industries were already loaded or there is no token; otherwise
     * it fetches from the server and replaces the stored rows. Either path ends in
     * onIndustryListSuccess with businessList.
     */
    fun loadIndustryData() {
        val businessList = arrayListOf<IndustryEntity>()
        val token = getTokenFromSP()
        if (BaseApplication.isIndustryLoad || CheckUtil.isEmpty(token)) {
            val queryAllIndustry = IndustryDBHelper.getInstance().queryAllIndustry()
            if (queryAllIndustry.isNullOrEmpty()) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // The flag was just cleared, so with a token this call takes the network branch
                // instead of repeating the database read; without a token nothing is delivered.
                if (!CheckUtil.isEmpty(token)) loadIndustryData()
            } else {
                businessList.clear()
                businessList.addAll(queryAllIndustry)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(businessList)
            }
        } else {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    // An empty response maps to false, but onNext still runs, so the view then
                    // receives an empty businessList.
                    if (!it.isNullOrEmpty()) {
                        businessList.clear()
                        businessList.addAll(it)
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        true
                    } else {
                        false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    // Puts the subscription into mDisposables alongside the presenter's other
                    // subscriptions.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(t: Boolean) {
                        view?.onIndustryListSuccess(businessList)
                    }

                    // On failure only a toast is shown; no view callback runs.
                    override fun onFailedMessage(message: String?) {
                        ToastUtils.makeText(mActivity, message)
                    }
                })

        }
    }

    /**
     * Two-level picker over province and city. The stored ids are turned back into indexes to
     * preselect the columns, and an unknown province id falls back to index 0.
     */
    fun pickHKArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) return
        var provinceIndex = 0
        var cityIndex = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provinceIndex = BaseApplication.HK_Area_List.indexOfFirst {
                it.id == curProvinceId
            }.coerceAtLeast(0)
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            // The city index is searched only inside the chosen province; a curCityId matching its
            // third child gives 2.
            cityIndex = BaseApplication.HK_Area_List[provinceIndex].children.indexOfFirst {
                it.id == curCityId
            }
        }

        // The picker reports positions into provinceNames and countyNames, which match
        // HK_Area_List and its children by index, so the entities are read directly from the tree.
        val pv = OptionsPickerBuilder(activity) { options1, option2, options3, v ->
            val provinceEntity = BaseApplication.HK_Area_List[options1]
            val cityEntity = provinceEntity.children[option2]
            curProvinceId = provinceEntity.id
            curCityId = cityEntity.id
            // Only two levels are chosen here, so curAreaId keeps its earlier value.
            jobArea = "${provinceEntity.name},${cityEntity.name}"
            view?.onAmericaAreaSelected(provinceEntity, cityEntity)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(provinceIndex, cityIndex)
            .build<String>()
        pv.setPicker(provinceNames, countyNames)
        pv.show()
    }

    /**
     * Three-level version of pickHKArea; the area index is looked up under the preselected
     * province and city.
     */
    fun pickThailandArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) return
        var provinceIndex = 0
        var cityIndex = 0
        var areaIndex = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provinceIndex = BaseApplication.HK_Area_List.indexOfFirst {
                it.id == curProvinceId
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            cityIndex = BaseApplication.HK_Area_List[provinceIndex].children.indexOfFirst {
                it.id == curCityId
            }
        }
        if (!CheckUtil.isEmpty(curAreaId)) {
            areaIndex = BaseApplication.HK_Area_List[provinceIndex].children[cityIndex].children.indexOfFirst {
                it.id == curAreaId
            }
        }

        val pv = OptionsPickerBuilder(activity) { options1, options2, options3, v ->
            val provinceEntity = BaseApplication.HK_Area_List[options1]
            val countyEntity = provinceEntity.children[options2]
            // getOrNull and the null-safe call cover cities with no sub-areas, whose third column
            // is the empty list added in init.
            val areaEntity = countyEntity.children?.getOrNull(options3)
            curProvinceId = provinceEntity.id
            curCityId = countyEntity.id
            curAreaId = areaEntity?.id
            // A city without sub-areas gets a two-part jobArea and the two-argument callback;
            // curAreaId has just been set to null.
            if (areaEntity == null) {
                jobArea = "${provinceEntity.name},${countyEntity.name}"
                view?.onAmericaAreaSelected(provinceEntity, countyEntity)
                return@OptionsPickerBuilder
            }
            jobArea = "${provinceEntity.name},${countyEntity.name},${areaEntity.name}"
            view?.onAmericaAreaSelected(provinceEntity, countyEntity, areaEntity)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(provinceIndex, cityIndex, areaIndex)
            .build<String>()
        pv.setPicker(provinceNames, countyNames, areaNames)
        pv.show()
    }


    /**
     * Opens a date-and-hour-and-minute picker whose range runs from the confirmed start time to 24
     * hours later.
     */
    fun pickeJobEnd(jobEndtDate: String) :LiveData<String>{
        val liveData = MutableLiveData<String>()
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return liveData
        }
        val minCalendar = Calendar.getInstance()
        minCalendar.time = mJobStartCalendar?.time
        // Despite its name, minCalendar is the upper bound of the range: a start at 09:30 allows
        // choices up to 09:30 the next day.
        minCalendar.add(Calendar.HOUR_OF_DAY, 24)

        // The earlier end value is parsed with a day-only pattern, so the preselection starts at
        // the beginning of that day; an empty value preselects the current time.
        val selectStamp = if (!CheckUtil.isEmpty(jobEndtDate)) {
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        } else {
            System.currentTimeMillis()
        }
        val selectCalendar = Calendar.getInstance()
        selectCalendar.timeInMillis = selectStamp

        val timePickerView = TimePickerBuilder(mActivity) { date, v ->
            val jobEndDate = DateAndTimeUtil.stampToDate3(date.time.toString())
            // The picker's confirm callback posts the formatted time, so only observers of this
            // call's LiveData see it.
            liveData.postValue(jobEndDate)
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubCalSize(23)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setRangDate(mJobStartCalendar!!, minCalendar)
            .setDate(selectCalendar)
            .setContentTextSize(22)
            .build()
        timePickerView.show()
        return liveData
    }

    /**
     * The earliest selectable time is now, or the saved start if that is earlier, so the
     * preselected value always lies inside the range; there is no upper bound.
     */
    fun pickeJobStart(jobStartDate: String) :LiveData<String>{
        val liveData = MutableLiveData<String>()
        val nowTimeStamp = System.currentTimeMillis()
        val selectStamp = if (!CheckUtil.isEmpty(jobStartDate)) {
            DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        } else {
            nowTimeStamp
        }

        val selectCalendar = Calendar.getInstance()
        selectCalendar.timeInMillis = selectStamp

        val minCalendar = Calendar.getInstance()
        // A saved start one hour ago gives a minimum one hour ago, while a saved start tomorrow
        // gives a minimum of now.
        val minStamp = if (selectStamp <= nowTimeStamp) selectStamp else nowTimeStamp
        minCalendar.timeInMillis = minStamp

        val timePickerView = TimePickerBuilder(mActivity) { date, v ->
            mJobStartCalendar = Calendar.getInstance()
            mJobStartCalendar?.time = date

            val jobStartDate = DateAndTimeUtil.stampToDate3(date.time.toString())
            liveData.postValue(jobStartDate)
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubCalSize(23)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .setRangDate(minCalendar, null)
            .setDate(selectCalendar)
            .build()
        timePickerView.show()
        return liveData
    }

    /**
     * When APP_COUNTRY is 1, shows a bottom multi-select preselected from the comma-separated
     * jobIndustryId; otherwise shows a single-choice list anchored at view. Both post the chosen
     * industries as a list.
     */
    fun pullDownIndustry(view:View, industryList:List<IndustryEntity>, jobIndustryId: String? = null):LiveData<List<IndustryEntity>> {
        val liveData = MutableLiveData<List<IndustryEntity>>()
        if (BaseApplication.APP_COUNTRY == 1) {
            // industry_id is asserted non-null and parsed as an Int, so a null or non-numeric id
            // throws before the popup opens.
            val set2List: MutableList<IDNameBean> =
                industryList.map { IDNameBean(it.industry_id!!.toInt(), it.industry_name) }.toMutableList()

            YYLogUtils.w("香港的多选行业："+jobIndustryId)

            XPopup.Builder(mActivity)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(mActivity, set2List, StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() }.toMutableList(), object:BottomMultiplePopupView.OnDepartmentChooseListener{
                        override fun onDepartmentSelected(departmentList: MutableList<IDNameBean>) {
                            val departmentNameList =
                                departmentList.map { IndustryEntity(it.id, it.name) }
                            liveData.postValue(departmentNameList)
                        }
                    },3)
                )
                .show()
        } else {
            XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(
                    TextFullWidthPopupView(
                        view,
                        industryList.map { it.industry_name },
                        object : OnSelectListener {
                            override fun onSelect(position: Int, text: String?) {
                                // position indexes industryList directly, because the popup's
                                // labels were mapped from it in the same order.
                                liveData.postValue(listOf(industryList[position]))
                            }
                        }
                    )
                )
                .show()
        }
        // Returned before any selection; the value arrives later, or never if nothing is chosen.
        return liveData
    }
}
