/*
 * Backs a job-posting form by loading industries, showing the area, time, billing and industry
 * pickers, and keeping what the user picked. The init block flattens the global area tree once
 * into name lists that the area pickers display. Area choices are stored in the cur*Id fields and
 * jobArea and sent to the view through onHKAreaSelected. Industries reach the view through
 * onIndustryListSuccess, while the time, billing and industry pickers each return a new LiveData
 * that gets a value when the user confirms. pickeJobStart must confirm a start time before
 * pickeJobEnd will open, because it stores the mJobStartCalendar that the end picker uses as its
 * range.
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
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.AreaBean
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IHKPostOneView
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

/**
 * The view passed in is handed to BaseViewModel; callbacks below reach it through the nullable
 * view property.
 */
class HKPostOnePresenter(view: IHKPostOneView) : BaseViewModel<IHKPostOneView>(view) {

    private val mGlobalModel = GlobalModel()

    /**
     * Filled in init with exactly two labels; callers can pass it to pullDownBillingMethod, which
     * posts the chosen label back.
     */
    var mBillingMethodList : java.util.ArrayList<String> = java.util.ArrayList()

    var jobArea: String? = null
    var mJobStartCalendar : Calendar? = null
    /**
     * The "1" defaults are only starting guesses: the pickers look each ID up by position and fall
     * back to index 0 when it is empty or not found.
     */
    var curProvinceId: String? = "1" //当前选中的省级单位ID
    var curCityId: String? = "1" //当前选中的市级单位ID
    var curAreaId: String? = "1" //当前选中的地区ID

    /**
     * These three lists are parallel to BaseApplication.HK_Area_List, so picker indices map
     * straight back to the tree: provinceNames[p], countyNames[p][c] and areaNames[p][c][a] name
     * province p, its city c and that city's area a.
     */
    private val provinceNames: MutableList<String> = ArrayList()
    private val countyNames: MutableList<List<String>> = ArrayList()
    private val areaNames: MutableList<List<List<String>>> = ArrayList()

    init {
        mBillingMethodList.add("Per Hour")
        mBillingMethodList.add("Per Room")

        // A null HK_Area_List is read as empty, which leaves all three name lists empty.
        for (provinceBean in BaseApplication.HK_Area_List?: arrayListOf()){
            provinceNames.add(provinceBean.name)
            val countyList:MutableList<String> = java.util.ArrayList()
            val areaList:MutableList<MutableList<String>> = java.util.ArrayList()
             for (countyBean in provinceBean.children){
                 countyList.add(countyBean.name)
                 // A city without children still gets an empty entry, so areaNames[p] keeps the
                 // same length as countyNames[p] and the indices stay aligned.
                 if ((countyBean.children?.size ?: 0) > 0){
                     val areas = countyBean.children.map { it.name }.toMutableList()
                     areaList.add(areas)
                 } else {
                     areaList.add(java.util.ArrayList())
                 }
             }
             countyNames.add(countyList)
             areaNames.add(areaList)
        }
    }

    //加载所有的行业数据
    fun loadIndustryData() {
        // Shared by the server and database branches; the view always receives this same list
        // instance.
        val industrys = ArrayList<IndustryEntity>()
        val accessToken = getTokenFromSP()
        // The server is asked only when the app-wide flag says industries are not loaded and a
        // token exists; in every other case the local database is read.
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(accessToken)) {
            //从服务器拉取
            val handleError = mGlobalModel.getIndustrys(accessToken)
                .compose(RxResultCompat.transformData<MutableList<IndustryEntity>>())// 使用tranformer封装
                .observeOn(Schedulers.io())
                .map { arrayList: MutableList<IndustryEntity>? ->
                    if (!CheckUtil.isEmpty(arrayList)) {
                        // Runs on an io thread: the database is cleared and then refilled with the
                        // server list, and only after that is the global flag set. An empty
                        // response returns false, but onNext still runs and hands the view the
                        // empty list.
                        industrys.clear()
                        industrys.addAll(arrayList!!)
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(arrayList)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        return@map true
                    } else {
                        return@map false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
            // The disposable is kept in mDisposables so the base class can track the request;
            // failures are shown as a toast rather than passed to the view.
            handleError.subscribe(object :
                HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(mActivity, msg)
                }

                override fun onNext(aBoolean: Boolean) {
                    view?.onIndustryListSuccess(industrys)
                }
            })
        } else {
            // Reached when industries are marked loaded or there is no token.
            val industryList = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(industryList)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // Because the flag was just reset to false, the recursive call takes the server
                // branch; with no token nothing is fetched and the view is not notified.
                if (!CheckUtil.isEmpty(accessToken)) loadIndustryData()
            } else {
                industrys.clear()
                industrys.addAll(industryList)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industrys)
            }
        }
    }

    //选择香港地址
    fun pickHKArea(activity: Activity) {
        // With no area data, no picker is shown and no field changes.
        if (BaseApplication.HK_Area_List == null) {
            return //地址数据为空就直接返回
        }
        //找到选择省市区的位置
        val defPro = BaseApplication.HK_Area_List

        //** 初始化选中位置
        //选择省
        var selectedProPos = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            // A province ID that is not found selects the first province, e.g. curProvinceId "9"
            // with no match gives position 0.
            val index = defPro.indexOfFirst { it.id == curProvinceId }
            selectedProPos = if (index == -1) 0 else index
        }
        //选择市
        var selectedCityPos = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            // Cities are searched only inside the province chosen above, so a city ID from another
            // province falls back to 0.
            val hasCity = defPro[selectedProPos].children
            val index = hasCity.indexOfFirst { it.id == curCityId }
            selectedCityPos = if (index == -1) 0 else index
        }

        //弹出选择器
        val pvOptions: OptionsPickerView<String> =
            OptionsPickerBuilder(activity) { options1, options2, options3, v -> //移动选择：
                //返回的分别是三个级别的选中位置
                val province_Data = BaseApplication.HK_Area_List!![options1]
                val city_Data = province_Data.children[options2]
                curProvinceId = province_Data.id
                curCityId = city_Data.id
                jobArea = province_Data.name + "," + city_Data.name
                // This picker has only two levels: options3 is ignored, curAreaId is left as it
                // was, and the view gets an empty AreaBean as the area.
                view?.onHKAreaSelected(province_Data, city_Data, AreaBean())
            }
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(selectedProPos, selectedCityPos)
                .build<String>()
        // Province and city lists only, which is why the callback above never reads a third
        // column.
        pvOptions.setPicker(provinceNames, countyNames)
        pvOptions.show() //弹出选择器
    }

    //选择泰国地址
    fun pickThailandArea(activity: Activity) {
        // Reads the same HK_Area_List and name lists as pickHKArea, but adds a third level for the
        // area.
        if (BaseApplication.HK_Area_List == null) {
            return //地址数据为空就直接返回
        }
        //找到选择省市区的位置
        val defPro = BaseApplication.HK_Area_List

        //** 初始化选中位置
        //选择省
        var selectedProPos = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            val index = defPro.indexOfFirst { it.id == curProvinceId }
            selectedProPos = if (index == -1) 0 else index
        }
        //选择市
        var selectedCityPos = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            val hasCity = defPro[selectedProPos].children
            val index = hasCity.indexOfFirst { it.id == curCityId }
            selectedCityPos = if (index == -1) 0 else index
        }
        //选择区
        var selectedAreaPos = 0
        if (!CheckUtil.isEmpty(curAreaId)) {
            // Areas are searched in the province and city chosen above, with the same fallback to
            // 0.
            val hasArea: List<AreaBean> = defPro[selectedProPos].children[selectedCityPos].children
            val index = hasArea.indexOfFirst { it.id == curAreaId }
            selectedAreaPos = if (index == -1) 0 else index
        }

        //弹出选择器
        val pvOptions: OptionsPickerView<String> =
            OptionsPickerBuilder(activity) { options1, options2, options3, v ->
                val province_Data = BaseApplication.HK_Area_List!![options1]
                val city_Data = province_Data.children[options2]
                // If the chosen city has no area at options3, for example an empty child list, the
                // callback stops before changing any ID, jobArea or the view.
                val area_Data = city_Data.children?.getOrNull(options3) ?: return@OptionsPickerBuilder
                curProvinceId = province_Data.id
                curCityId = city_Data.id
                curAreaId = area_Data.id
                // Stored as comma-joined names, e.g. province "P", city "C" and area "A" give
                // "P,C,A".
                jobArea = province_Data.name + "," + city_Data.name + "," + area_Data.name
                view?.onHKAreaSelected(province_Data, city_Data, area_Data)
            }
                .setDividerColor((Color.BLACK))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(selectedProPos, selectedCityPos, selectedAreaPos)
                .build()
        // areaNames supplies the third column; a city with an empty entry shows no areas.
        pvOptions.setPicker(provinceNames, countyNames, areaNames)
        pvOptions.show() //弹出选择器
    }

    /**
     * Without a stored start time it shows a toast and returns LiveData that never receives a
     * value.
     */
    fun pickeJobEnd(jobEndtDate: String):LiveData<String>{
        val jobEndDate = MutableLiveData<String>()
        if (mJobStartCalendar == null){
            ToastUtils.makeText(mActivity,"Please select a start date")
            return jobEndDate
        }

        val startCalendar = Calendar.getInstance()
        startCalendar.time = mJobStartCalendar?.time
        // The end is limited to the range from the start time to 24 hours after it, e.g. a start
        // at 09:00 allows ends up to 09:00 the next day.
        startCalendar.add(Calendar.HOUR_OF_DAY,24)

        // The preset end date is parsed as "yyyy-MM-dd" only, unlike the start picker's
        // "yyyy-MM-dd HH:mm"; an empty value presets the picker to the current time.
        val selectTimeStamp: Long = if (!CheckUtil.isEmpty(jobEndtDate))   //工作日期
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        else
            System.currentTimeMillis()

        //选中时间点
        val defDate = Calendar.getInstance()
        defDate?.timeInMillis = selectTimeStamp

        val timePickerViewew = TimePickerBuilder(mActivity,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // stampToDate3 takes the millisecond timestamp as a string, so the Date is
                    // turned into its epoch-millis text first.
                    val timeStamp: String = date.time.toString() + ""
                    val dateStr = DateAndTimeUtil.stampToDate3(timeStamp)
                    jobEndDate.postValue(dateStr);
                }
            })
            .setType(booleanArrayOf(true, true, true, true, true, false)).setOutSideCancelable(true).setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(
                CommUtils.getColor(R.color.app_blue)
            )
            .setCancelColor(
                CommUtils.getColor(R.color.app_blue)
            )
            .setRangDate(mJobStartCalendar!!,startCalendar)
            .setDate(defDate)
            .setContentTextSize(22)
            .setSubCalSize(23)
            .build()
        // The LiveData returned below is filled later, when the user confirms.
        timePickerViewew.show()
        return jobEndDate
    }

    /**
     * Confirming saves the chosen moment in mJobStartCalendar, which pickeJobEnd needs before it
     * can open.
     */
    fun pickeJobStart(jobStartDate: String):LiveData<String>{
        val jobStartLiveData = MutableLiveData<String>()
        val startCalendar = Calendar.getInstance()
        val timeStamp = System.currentTimeMillis()

        val selectTimeStamp: Long = if (!CheckUtil.isEmpty(jobStartDate))   //工作日期
                    DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        else
            timeStamp
        //选中时间点
        val selectedDate = Calendar.getInstance()
        selectedDate?.timeInMillis = selectTimeStamp

        // The lower bound is the earlier of the preset and now, so a start already in the past can
        // still be kept, while a future preset does not block earlier times. The upper bound is
        // left null.
        startCalendar.timeInMillis = if(selectTimeStamp <= timeStamp) selectTimeStamp else timeStamp

        val timePickerViewew = TimePickerBuilder(mActivity,
            object : OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View?) {
                    // A new Calendar is made on each confirm, so later end pickers are limited by
                    // the newest start.
                    mJobStartCalendar = Calendar.getInstance()
                    mJobStartCalendar!!.time = date

                    val timeStamp: String = date.time.toString() + ""
                    val dateStr = DateAndTimeUtil.stampToDate3(timeStamp)
                    jobStartLiveData.postValue(dateStr);
                }
            })
            .setType(booleanArrayOf(true, true, true, true, true, false)).setOutSideCancelable(true).setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(
                CommUtils.getColor(R.color.app_blue)
            )
            .setCancelColor(
                CommUtils.getColor(R.color.app_blue)
            )
            .setContentTextSize(22)
            .setRangDate(startCalendar,null)
            .setDate(selectedDate)
            .setSubCalSize(23)
            .build()
        timePickerViewew.show()
        return jobStartLiveData
    }

    /**
     * The popup is anchored under the given view; the label at the tapped position is posted to
     * the returned LiveData.
     */
    fun pullDownBillingMethod(view: View, billingMethodList: List<String>): LiveData<String> {
        val billingMethod = MutableLiveData<String>()
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, billingMethodList) { position, text ->
                billingMethod.postValue(billingMethodList[position])
            })
            .show()
        return billingMethod
    }

    /**
     * When APP_COUNTRY is 1, a multi-select bottom popup is shown with the IDs in the
     * comma-separated jobIndustryId pre-checked. Any other country gets a single-choice list. Both
     * branches post a list of IndustryEntity.
     */
    fun pullDownIndustry(view: View,industryList: List<IndustryEntity>,jobIndustryId: String? = null): LiveData<List<IndustryEntity>> {
        val selectIndustry = MutableLiveData<List<IndustryEntity>>()
        //1 为香港
        if (BaseApplication.APP_COUNTRY == 1) {
            val dateList: MutableList<IDNameBean> = java.util.ArrayList()
            for (i in industryList.indices) {
                // IDNameBean takes an Int ID, so each industry_id is converted with toInt.
                dateList.add(IDNameBean(industryList[i].industry_id.toInt(), industryList[i].industry_name))
            }

            //可多选行业
            YYLogUtils.w("香港的多选行业：$jobIndustryId")

            XPopup.Builder(mActivity)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(mActivity,dateList,
                        StringListUtils.string2CommaList(jobIndustryId).map { it.toInt()
                        },object : BottomMultiplePopupView.OnDepartmentChooseListener {
                        override fun onDepartmentSelected(departmentIds: MutableList<IDNameBean>?) {
                            // The chosen beans are turned back into IndustryEntity objects built
                            // only from id and name.
                            val selectIndustryList = departmentIds!!.map {
                                IndustryEntity(it.id,it.name)
                            }
                            selectIndustry.postValue(selectIndustryList)
                        }
                    },3)
                )
                .show()
        } else {
            // The single choice is wrapped in a one-element list so it has the same LiveData type
            // as the multi-select branch.
            XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(TextFullWidthPopupView(view, industryList.map { it.industry_name }) { position, _ ->
                    selectIndustry.postValue(listOf(industryList[position]))
                })
                .show()
        }
        // Returned at once and empty; the popup callbacks fill it with postValue.
        return selectIndustry
    }
}
