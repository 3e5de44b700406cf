/*
 * Backs a job-posting form. It loads the industry list from the server or a local database cache
 * and shows area pickers built from BaseApplication.HK_Area_List. It also shows start and end
 * date-time pickers and an industry chooser, and reports each result to the view or through
 * LiveData. The picker methods share state: the cur*Id fields preselect the area wheels on the
 * next open, and the start picker's confirm sets mJobStartCalendar, which pickeJobEnd requires, so
 * the start time must be chosen before the end time.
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
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView.OnDepartmentChooseListener
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IGermanyPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar

class GermanyPostOnePresenter(view: IGermanyPostOneView) : BaseViewModel<IGermanyPostOneView>(view) {
    private val mGlobalModel = GlobalModel()

    // 城市/地区
    var curProvinceId: String? = "1"
    /**
     * Ids of the last chosen province, city and area. They preselect the wheels when a picker
     * reopens, and each is matched against HK_Area_List ids. An id that matches no entry falls
     * back to the first province in both pickers, and to the first city in pickThailandArea.
     */
    var curCityId: String?     = "1"
    var curAreaId: String? = "1"




    // 筛选——区域：（省名称）
    private val provinceNames = mutableListOf<String>()
    // 筛选——区域：(省→市)
    private val countyNames   = mutableListOf<MutableList<String>>()
    // 筛选——区域：（省→市→地区）
    private val areaNames     = mutableListOf<MutableList<MutableList<String>>>()

    /**
     * Builds three name lists in the same order as HK_Area_List, so a picker index maps straight
     * back to HK_Area_List entries. The lists are filled only here, so if HK_Area_List is null
     * when the presenter is created, they stay empty.
     */
    init {
        BaseApplication.HK_Area_List?.let {
            it.forEach {
                provinceNames.add(it.name)
                val tempCountyName = mutableListOf<String>()
                val tempAreaName   = mutableListOf<MutableList<String>>()
                it.children.forEach {
                    tempCountyName.add(it.name)
                    val tempChildrens = it.children
                    // A city with null or no children still gets an empty list, which keeps
                    // areaNames[i][j] aligned with countyNames[i][j].
                    if (tempChildrens != null && tempChildrens.size > 0) {
                        val arrayList = ArrayList<String>()
                        tempChildrens.forEach {
                            children -> arrayList.add(children.name) }
                        tempAreaName.add(arrayList)
                    } else {
                        tempAreaName.add(ArrayList<String>())
                    }
                }
                countyNames.add(tempCountyName)
                areaNames.add(tempAreaName)
            }
        }
    }


    /**
     * Comma-joined names of the chosen area, such as "district,city", or "district,city,area" when
     * a third level was chosen.
     */
    var jobArea: String?  = null // 工作地点
    /**
     * Set only when the start-time picker is confirmed; pickeJobEnd refuses to open while it is
     * null.
     */
    var mJobStartCalendar: Calendar? = null


    /**
     * 加载行业信息(本地没有，则去服务器拿，保存到数据库，设置加载好了)
     */
    fun loadIndustryData(){
        // Captured by the subscriber below, which reads it in onNext after the map step has filled
        // it on the io thread.
        val industryList = arrayListOf<IndustryEntity>()
        val token = getTokenFromSP()
        // 判断是否加载过 || 判断本地token是否为空
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)){
            mGlobalModel.getIndustrys(token!!)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    data ->
                    if (!CheckUtil.isEmpty(data)){
                        // The boolean reports whether data arrived, but onNext passes industryList
                        // either way, so an empty response reaches the view as an empty list.
                        industryList.clear()
                        industryList.addAll(data)
                        // Deleting before saving replaces the whole cache with the server copy
                        // instead of merging it.
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(data)
                        YYLogUtils.w("保存Industry数据库成功")
                        // Once this flag is set, later calls skip the network and read the
                        // database.
                        BaseApplication.isIndustryLoad = true
                        true
                    } else {
                        false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()){
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity,msg)
                    }

                    override fun onNext(data: Boolean) {
                        view?.onIndustryListSuccess(industryList)
                    }

                    // Registers the subscription in mDisposables, the collection inherited from
                    // BaseViewModel.
                    override fun addDisposableToList(disposable: Disposable?) { mDisposables.add(disposable) }
                }
                )

        } else {
            val industrys = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(industrys)) { // 同步数据库没有数据。则直接请求
                // Clearing the flag makes the recursive call below take the network branch. With
                // no token and an empty database, the view is never called.
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(token)) loadIndustryData()
            } else{ // 同步数据库有数据
                industryList.clear()
                industryList.addAll(industrys)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industryList)
            }
        }

    }

    /**
     * 地区筛选——[选择工作地点-香港]
     */
    fun pickHKArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) return
        var option1 = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            option1 = -1
            for ((index, district) in BaseApplication.HK_Area_List.withIndex()) {
                if (district.id == curProvinceId) {
                    option1 = index
                    break
                }
            }
        }
        if (option1 < 0) option1 = 0
        var option2 = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            option2 = -1
            for ((index, city) in BaseApplication.HK_Area_List[option1].children.withIndex()) {
                if (city.id == curCityId) {
                    option2 = index
                    break
                }
            }
        }
        /*筛选器，滚轮选中位置初始默认值*/
        val optionsPickerBuilder = OptionsPickerBuilder(
            activity
        ) { option1_selected, option2_selected, option3_selected, v ->
            val district = BaseApplication.HK_Area_List[option1_selected]
            // Selected indices point into HK_Area_List because provinceNames and countyNames were
            // built in its order. Picking the third province and its first city stores their ids
            // and sets jobArea to "thatProvince,thatCity".
            val city = district.children[option2_selected]
            curProvinceId = district.id
            curCityId = city.id
            jobArea = "${district.name},${city.name}"
            view?.onGermanyAreaSelected(district, city)
        }.setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(option1, option2)
            .build<String>()
        // Only two levels are passed, so this picker never shows areas and leaves curAreaId
        // unchanged.
        optionsPickerBuilder.setPicker(provinceNames, countyNames)
        optionsPickerBuilder.show()
    }

    /**
     * 地区筛选——[选择工作地点-泰国]
     */
    fun pickThailandArea(activity: Activity) {
        // Same lookup as pickHKArea but with three wheels. Here an unmatched city id is also reset
        // to index 0 before the area index is searched inside that city.
        if (BaseApplication.HK_Area_List == null) return
        var option1 = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            option1 = -1
            for ((index, district) in BaseApplication.HK_Area_List.withIndex()) {
                if (district.id == curProvinceId) {
                    option1 = index
                    break
                }
            }
        }
        if (option1 < 0) option1 = 0
        var option2 = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            option2 = -1
            for ((index, city) in BaseApplication.HK_Area_List[option1].children.withIndex()) {
                if (city.id == curCityId) {
                    option2 = index
                    break
                }
            }
        }
        if (option2 < 0) option2 = 0
        var option3 = 0
        if (!CheckUtil.isEmpty(curAreaId)) {
            option3 = -1
            for ((index, area) in BaseApplication.HK_Area_List[option1].children[option2].children.withIndex()) {
                if (area.id == curAreaId) {
                    option3 = index
                    break
                }
            }
        }
        val optionsPickerBuilder = OptionsPickerBuilder(
                activity
        ) { option1_selected, option2_selected, option3_selected, v ->
            val district = BaseApplication.HK_Area_List[option1_selected]
            val city = district.children[option2_selected]
            // getOrNull returns null when the chosen city has no areas (its third wheel is the
            // empty placeholder). curAreaId is then cleared, and the view gets the two-argument
            // callback.
            val area = city.children?.getOrNull(option3_selected)
            curProvinceId = district.id
            curCityId = city.id
            curAreaId = area?.id
            if (area == null) {
                jobArea = "${district.name},${city.name}"
                view?.onGermanyAreaSelected(district, city)
                return@OptionsPickerBuilder
            }
            jobArea = "${district.name},${city.name},${area.name}"
            view?.onGermanyAreaSelected(district, city, area)
        }.setDividerColor(Color.BLACK)
         .setTextColorCenter(Color.BLACK)
         .setContentTextSize(20)
         .setSelectOptions(option1, option2, option3)
         .build<Any>()
        // Three parallel levels; the third level relies on the empty placeholders added in init
        // for cities without areas.
        optionsPickerBuilder.setPicker(provinceNames, countyNames, areaNames)
        optionsPickerBuilder.show()
    }



    /**
     * 选择结束时间
     */
    fun pickeJobEnd(jobEndtDate:String):LiveData<String> {
        // The LiveData is returned at once and gets a value only when the user confirms;
        // cancelling leaves it empty.
        val date = MutableLiveData<String>()
        // Without a chosen start time, the method shows a toast and returns the empty LiveData
        // without opening a picker.
        mJobStartCalendar ?: let {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return date
        }

        val startEndCalendar = Calendar.getInstance()
        // Copies the start time so that adding 24 hours leaves mJobStartCalendar unchanged. A
        // 09:00 start gives a range that ends at 09:00 the next day.
        startEndCalendar.time = mJobStartCalendar!!.time
        // 结束时间为开始时间+24h
        startEndCalendar.add(Calendar.HOUR_OF_DAY, 24)

        // timestamp 存的是毫秒
        val endDateTimeStamp = if (CheckUtil.isEmpty(jobEndtDate))
            // The given end date is parsed with the date-only pattern "yyyy-MM-dd"; an empty
            // string preselects the current time instead.
            System.currentTimeMillis() else
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")

        val currentDatePlaytime = Calendar.getInstance()
        currentDatePlaytime?.timeInMillis = endDateTimeStamp

        // The type array shows year, month, day, hour and minute but hides seconds. The confirmed
        // Date's epoch milliseconds are formatted by DateAndTimeUtil.stampToDate3.
        val date_end = TimePickerBuilder(mActivity
        ) { selectDate, v ->
            date.postValue(DateAndTimeUtil.stampToDate3(selectDate.time.toString()))
        }
             .setType(booleanArrayOf(true, true, true, true, true, false))
             .setOutSideCancelable(true)
             .setLabel(" Y", " M", " D", " H", " M", "")
             .setCancelText(CommUtils.getString(R.string.cancel))
             .setSubmitText(CommUtils.getString(R.string.confirm))
             .setSubmitColor(CommUtils.getColor(R.color.app_blue))
             .setCancelColor(CommUtils.getColor(R.color.app_blue))
             .setSubCalSize(23)// 按钮文字大小
        // 年份起始—结束
            .setRangDate(mJobStartCalendar!!, startEndCalendar) // 起始
            .setDate(currentDatePlaytime)
            .setContentTextSize(22)
            .build()
        date_end?.show()

        return date
    }

    /**
     * 选择开始时间
     */
    fun pickeJobStart(jobStartDate: String):LiveData<String> {
        // Like pickeJobEnd, this returns immediately, and the LiveData is filled only on confirm.
        val dateLiveData = MutableLiveData<String>()
        // 当前时间
        val startTimeStamp =   System.currentTimeMillis()

        // 非空则用传入的时间，为空则用当前时间
        val startDateTimeStamp = if (CheckUtil.isEmpty(jobStartDate)) startTimeStamp else DateAndTimeUtil.getTimeStamp(jobStartDate,"yyyy-MM-dd HH:mm")

        // 默认选中时间
        val currentDatePlaytime = Calendar.getInstance().also {
            it?.timeInMillis = startDateTimeStamp
        }

        // 可选的起始时间：传入时间与当前时间中较早的一个
        val startDate = Calendar.getInstance().also {
            // The lower bound is the earlier of the passed time and now, so a start time saved in
            // the past stays selectable. A future start time gives a lower bound of now. The upper
            // bound is null.
            if (startDateTimeStamp <= startTimeStamp) {
                it.timeInMillis = startDateTimeStamp
            } else {
                it.timeInMillis = startTimeStamp
            }
        }



        val mTimePickerView = TimePickerBuilder(mActivity
        ) {
            date, v ->
            mJobStartCalendar = Calendar.getInstance().also {
                it.time = date
            }
            dateLiveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)// 按钮文字大小
            .setContentTextSize(22)// 选择文字
            .setRangDate(startDate,null)
            // 默认选中时间
            .setDate(currentDatePlaytime)
            .build()

        mTimePickerView?.show()
        return dateLiveData
    }


    /**
     * 展示合作[选择行业]
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>,jobIndustryId:String? = null): LiveData<List<IndustryEntity>> {
        val context = mActivity
        val industrysLiveData = MutableLiveData<List<IndustryEntity>>()
        // APP_COUNTRY 1 gets a multi-select bottom popup, and any other value gets a single-select
        // dropdown anchored to the given view.
        when(BaseApplication.APP_COUNTRY){
            1->{// 多选行业
                // The popup works with Int ids, so every industry_id and every entry of
                // jobIndustryId must be a numeric string; toInt throws NumberFormatException
                // otherwise.
                val dataList = industryList.map { industryEntity ->   IDNameBean(industryEntity.industry_id.toInt(), industryEntity.industry_name) }
                YYLogUtils.w("香港的多选行业："+jobIndustryId)
                XPopup.Builder(mActivity).moveUpToKeyboard(false).hasShadowBg(false)
                    .asCustom(BottomMultiplePopupView(context,dataList,StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() } as MutableList<Int>,
                        OnDepartmentChooseListener {
                            // The chosen id/name pairs are turned back into IndustryEntity objects
                            // and posted as one list.
                            industrysLiveData.postValue(it.map { IndustryEntity(it.id, it.name) })
                        },
                        3
                    )).show()
            }
            else->{// 行业下拉栏
                val popupView = XPopup.Builder(context)

                    .hasShadowBg(false)
                    .atView(view)
                    .asCustom(TextFullWidthPopupView(view,industryList.map { it.industry_name },  OnSelectListener{ position, _ -> industrysLiveData.postValue(listOf(industryList[position])) }))
                popupView.show()

            }
        }

        return industrysLiveData
    }




}
