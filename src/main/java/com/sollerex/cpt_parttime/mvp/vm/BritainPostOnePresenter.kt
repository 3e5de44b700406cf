/*
 * Backs a job-posting form: it turns the app-wide area tree into picker columns, loads the
 * industry list from the database or the server, and opens pickers for area, start time, end time
 * and industry. The area pickers read and write curProvinceId, curCityId and curAreaId, so
 * reopening a picker starts at the last choice, and they report the choice through the view's
 * onCanadaAreaSelected. The time and industry pickers each return a new LiveData that emits only
 * when the user confirms. pickeJobStart must be confirmed before pickeJobEnd, because the end
 * picker is bounded by the start calendar it stores.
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
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.AreaBean
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IBritainPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

/**
 * Keeps picker state between calls; mActivity and mDisposables are not declared here and are
 * inherited from BaseViewModel.
 */
class BritainPostOnePresenter(view: IBritainPostOneView) :
    BaseViewModel<IBritainPostOneView>(view) {
    private val mGlobalModel = GlobalModel()
    /**
     * IDs of the last chosen province, city and district; they start at "1", and an empty value
     * skips the position lookup in the pickers.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"
    /**
     * Comma-joined names of the last chosen area, e.g. province "A" and city "B" give "A,B"; it
     * stays null until a picker is confirmed.
     */
    var jobArea: String? = null
    /**
     * Set only by confirming pickeJobStart; pickeJobEnd will not open while it is null and uses it
     * as its lower bound.
     */
    var mJobStartCalendar: Calendar? = null

    /**=======地区联动菜单数据开始=========**/
    private val provinceNames: MutableList<String> = ArrayList()
    /**
     * Second picker column, indexed like provinceNames: entry i holds the county names of province
     * i.
     */
    private val countyNames //省下面的市名集合
            : MutableList<MutableList<String>> = ArrayList()
    /**
     * Third picker column, indexed first by province and then by the county's position in that
     * province's list.
     */
    private val areaNames //市下面区县名集合
            : MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * Runs once per presenter, so later changes to HK_Area_List do not reach these name lists; if
     * the list is null all three stay empty.
     */
    init {
        BaseApplication.HK_Area_List?.let { areaList ->
            areaList.forEach { province ->
                provinceNames.add(province.name)
                val countyNameOfProvince: MutableList<String> = ArrayList()
                val areaNamesOfProvince: MutableList<MutableList<String>> = ArrayList()
                province.children.forEach { county ->
                    countyNameOfProvince.add(county.name)
                    val areaNamesOfCity: MutableList<String> = ArrayList()
                        county?.children?.let { districtList ->
                            if (districtList.size > 0) {
                                districtList?.forEach { district ->
                                    areaNamesOfCity.add(district.name)
                                }
                                areaNamesOfProvince.add(areaNamesOfCity)
                            }
                        }
                }
                countyNames.add(countyNameOfProvince)
                areaNames.add(areaNamesOfProvince)
            }
        }

    }

    /**
     * 加载行业数据
     */
    fun loadIndustryData() {
        val industryList = ArrayList<IndustryEntity>()
        val userToken = getTokenFromSP()
        // Reads the database when the data is already marked as loaded, or when there is no token
        // to call the server with.
        if (BaseApplication.isIndustryLoad || CheckUtil.isEmpty(userToken)) {//已经加载过或者没有token，读数据库
            val dbIndustryList: List<IndustryEntity> =
                IndustryDBHelper.getInstance().queryAllIndustry()
            //数据库中行业数据为空时重新请求
            if (CheckUtil.isEmpty(dbIndustryList)) {
                // Clearing the flag makes the recursive call below take the network branch, so the
                // recursion is at most one level deep; without a token nothing reaches the view.
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(userToken)) loadIndustryData()
            } else {
                industryList.clear()
                industryList.addAll(dbIndustryList)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industryList)
            }
        } else {//走接口
             // The server result is saved on the io scheduler, replacing every stored industry,
             // and only then is the view notified on the main thread.
             mGlobalModel.getIndustrys(userToken).compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                 .map(Function<List<IndustryEntity>, Boolean> { result ->
                     if (!CheckUtil.isEmpty(result)) {
                         industryList.clear()
                         industryList.addAll(result)
                         IndustryDBHelper.getInstance().deleteAllIndustry()
                         IndustryDBHelper.getInstance().saveIndustryList(result)
                         YYLogUtils.w("保存Industry数据库成功")
                         BaseApplication.isIndustryLoad = true
                         return@Function true
                     }else{
                         // A false result still reaches onNext; industryList is then still empty,
                         // so the view receives an empty list.
                         return@Function false
                     }
                 }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {

                    // Puts the subscription into the inherited mDisposables alongside the
                    // presenter's other subscriptions.
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(t: Boolean) {
                        view?.onIndustryListSuccess(industryList)
                    }

                    // Failure messages from the subscriber are shown as a toast on mActivity.
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }
                })
        }
    }


    /**
     * 选择地区
     */
    fun pickHKArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) {
            return
        }
        // These positions preselect the picker; provincePosition is the index of curProvinceId in
        // HK_Area_List, and it falls back to 0 when no province matches.
        var provincePosition = 0
        var citySpecialId = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provincePosition = 0
            for ((index, bean) in BaseApplication.HK_Area_List.withIndex()) {
                if (bean.id == curProvinceId) {
                    provincePosition = index
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            // If curCityId is set but not found in that province, citySpecialId stays -1; it is 0
            // only when curCityId is empty. Example: a curCityId that matches the third county
            // gives 2.
            citySpecialId = -1
            for ((index, cBean) in BaseApplication.HK_Area_List.get(provincePosition).children.withIndex()) {
                if (cBean.id == curCityId) {
                    citySpecialId = index
                    break
                }
            }
        }

        val optionsPickerView: OptionsPickerView<String>? =
            OptionsPickerBuilder(
                activity
            ) { options1, options2, options3, v ->
                val provinceBean: ProvinceBean =
                    BaseApplication.HK_Area_List.get(options1)
                val bean: CountyBean = provinceBean.children.get(options2)
                // Only province and city are updated here; curAreaId keeps its previous value.
                curProvinceId = provinceBean.id
                curCityId = bean.id
                jobArea = provinceBean.name + "," + bean.name
                view?.onCanadaAreaSelected(provinceBean, bean)
            }
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provincePosition, citySpecialId)
                .build<String>()
        // Two columns, provinceNames and countyNames; their indexes follow HK_Area_List and its
        // children, which the callback relies on when it maps options1 and options2 back to beans.
        optionsPickerView!!.setPicker(
            provinceNames,
            countyNames
        )
        optionsPickerView!!.show()
    }

    /**
     * 选择地区
     */
    fun pickThailandArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) {
            return
        }
        var provincePosition = 0
        // Unlike pickHKArea, an unmatched city falls back to 0 here, while an unmatched district
        // gives -1.
        var cityPosition = 0
        var areaPosition = 0

        if (!CheckUtil.isEmpty(curProvinceId)) {
            provincePosition = 0
            for ((index, bean) in BaseApplication.HK_Area_List.withIndex()) {
                if (bean.id == curProvinceId) {
                    provincePosition = index
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curCityId)) {
            cityPosition = 0
            for ((index, cBean) in BaseApplication.HK_Area_List
                .get(provincePosition)
                .children.withIndex()
            ) {
                if (cBean.id == curCityId) {
                    cityPosition = index
                    break
                }
            }
        }
        if (!CheckUtil.isEmpty(curAreaId)) {
            areaPosition = -1
            // The district search uses cityPosition, so it looks either in the city found above or
            // in the first city of the province.
            for ((index, aBean) in BaseApplication.HK_Area_List
                .get(provincePosition)
                .children.get(cityPosition).children.withIndex()
            ) {
                if (aBean.id == curAreaId) {
                    areaPosition = index
                    break
                }
            }
        }

        val optionsPickerView: OptionsPickerView<String>? =
            OptionsPickerBuilder(
                activity
            ) { options1, options2, options3, v ->
                val provinceBean: ProvinceBean =
                    BaseApplication.HK_Area_List.get(options1)
                // options1, options2 and options3 index directly into HK_Area_List and its
                // children, so the name columns must stay in the same order as that tree.
                val bean: CountyBean = provinceBean.children.get(options2)
                val areaBean: AreaBean = bean.children.get(options3)
                curProvinceId = provinceBean.id
                curCityId = bean.id
                curAreaId = areaBean.id
                // Example: province "A", city "B" and district "C" give "A,B,C".
                jobArea = provinceBean.name + "," + bean.name + "," + areaBean.name
                view?.onCanadaAreaSelected(provinceBean, bean, areaBean)
            }
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provincePosition, cityPosition, areaPosition)
                .build<String>()
        // Three linked columns: the district column is taken from areaNames by province and county
        // index.
        optionsPickerView!!.setPicker(
            provinceNames,
            countyNames,
            areaNames
        )
        optionsPickerView!!.show()
    }

    /**
     * 选择结束时间
     * @param jobEndtDate String
     */
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        // A new LiveData on each call; it is posted only when the user confirms, and never when no
        // start time has been chosen.
        val data = MutableLiveData<String>()
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return data
        }
        //结束时间最晚为开始时间后24小时
        val maxCalendar: Calendar = Calendar.getInstance()
        // Copies the start's milliseconds instead of sharing the Calendar, so adding 24 hours
        // leaves mJobStartCalendar unchanged. Example: a start at 09:00 gives a latest end of
        // 09:00 the next day.
        maxCalendar.time = mJobStartCalendar?.time
        maxCalendar.add(Calendar.HOUR_OF_DAY, 24)
        val startTimeStamp: Long
        // An existing end value is parsed as a date only (yyyy-MM-dd), so its hour and minute are
        // not restored; with no value the picker opens at the current time.
        startTimeStamp = if (!CheckUtil.isEmpty(jobEndtDate)) {
            DateAndTimeUtil.getTimeStamp(
                jobEndtDate,
                "yyyy-MM-dd"
            )
        } else {
            System.currentTimeMillis()
        }
        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = startTimeStamp
        TimePickerBuilder(mActivity) { date, v ->
                val time = date.time.toString()
                // The chosen Date's epoch milliseconds are passed as a string to stampToDate3, and
                // postValue delivers the formatted value to observers on the main thread.
                data.postValue(DateAndTimeUtil.stampToDate3(time))
            }.setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setRangDate(mJobStartCalendar!!, maxCalendar)
                .setDate(selectedDate)
                .setContentTextSize(22)
                .build()
                .show()
        return data
    }

    /**
     * 选择开始时间
     * @param jobStartDate String
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val data = MutableLiveData<String>()
        val nowTimeStamp = System.currentTimeMillis()
        val startTimeStamp: Long
        // An existing start is parsed together with its minutes (yyyy-MM-dd HH:mm), unlike the
        // date-only parse in pickeJobEnd.
        startTimeStamp = if (!CheckUtil.isEmpty(jobStartDate)) {
            DateAndTimeUtil.getTimeStamp(
                jobStartDate,
                "yyyy-MM-dd HH:mm"
            )
        } else {
            nowTimeStamp
        }
        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = startTimeStamp
        val startDate = Calendar.getInstance()
        //可选范围的起点取开始时间与当前时间中较早的一个
        val pastMaxRang = nowTimeStamp
        // Example: a saved start two days ahead gives a lower bound of now; a saved start from
        // yesterday keeps yesterday as the bound, so it can still be shown as selected. The range
        // has no upper end.
        startDate.timeInMillis = if (startTimeStamp > pastMaxRang) pastMaxRang else startTimeStamp
        val timePickerView =
            TimePickerBuilder(mActivity) { date, v ->
                mJobStartCalendar = Calendar.getInstance()
                // Stores the confirmed start so that pickeJobEnd can bound the end time from it.
                mJobStartCalendar!!.time = date
                val time = date.time.toString()
                data.postValue(DateAndTimeUtil.stampToDate3(time))
            }.setType(booleanArrayOf(true, true, true, true, true, false)) //依次代表年月日时分秒是否显示
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .setRangDate(startDate, null)
                .setDate(selectedDate)
                .build()
        timePickerView.show()
        return data
    }

    /**
     * 选择行业
     * @param industryList List<IndustryEntity>
     */
    fun pullDownIndustry(view: View, industryList : List<IndustryEntity>, jobIndustryId: String? = null): LiveData<List<IndustryEntity>>{
        val data = MutableLiveData<List<IndustryEntity>>()
        // APP_COUNTRY 1 gets a bottom multi-select sheet; any other value gets a single-choice
        // list anchored at view.
        if (BaseApplication.APP_COUNTRY == 1) {
            //香港的多选菜单
            val dataList: MutableList<IDNameBean> =
                java.util.ArrayList(industryList.size)
            // industry_id is converted with toInt, which throws NumberFormatException for a
            // non-numeric id.
            for (menu in industryList) {
                dataList.add(
                    IDNameBean(
                        menu.industry_id.toInt(),
                        menu.industry_name
                    )
                )
            }
            YYLogUtils.w("香港的多选行业：$jobIndustryId" )
            // The comma-separated ids in jobIndustryId are converted to ints and preselected in
            // the sheet.
            XPopup.Builder(mActivity)
                .moveUpToKeyboard(false) //弹窗不随软键盘上移
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(
                        mActivity,
                        dataList,
                        StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() },
                        BottomMultiplePopupView.OnDepartmentChooseListener { maps ->
                            val list : MutableList<IndustryEntity> = ArrayList()
                            // Each confirmation posts a new list built from each chosen item's id
                            // and name.
                            maps.forEach {
                                list.add(IndustryEntity(it.id, it.name))
                            }
                            data.postValue(list)
                        },
                        3
                    )

                ).show()
        } else {
            //定义 标题栏 菜单下拉列表内容
            val item: MutableList<String> = java.util.ArrayList(industryList.size)
            // Menu items follow the order of industryList, so the selected position indexes it
            // directly.
            for (menu in industryList) {
                item.add(menu.industry_name)
            }
            val popupView = XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(
                    TextFullWidthPopupView(view, item, object : OnSelectListener {
                        override fun onSelect(position: Int, text: String?) {
                            // A single choice is still posted as a one-element list, so both
                            // branches produce the same LiveData type.
                            data.postValue(listOf(industryList[position]))
                        }
                    })
                )
            popupView.show()
        }
        // The LiveData is returned at once and stays empty until a selection is made; the caller
        // must observe this instance.
        return data
    }


}
