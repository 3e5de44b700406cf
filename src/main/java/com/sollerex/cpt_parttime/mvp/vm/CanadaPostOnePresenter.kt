/*
 * Backs a job-posting form: it flattens the cached region tree into parallel name lists for
 * cascading wheel pickers, loads the industry list from the network or a local database, and shows
 * date/time pickers and industry popups. Picker callbacks update curProvinceId, curCityId,
 * curAreaId and jobArea, then report to the view, while date and industry pickers return a
 * LiveData that receives a value only when the user confirms. mJobStartCalendar is written by
 * pickeJobStart and read by pickeJobEnd, so the start time must be chosen before the end time.
 * Industry loading shares the global BaseApplication.isIndustryLoad flag with the rest of the app.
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
import com.sollerex.cpt_parttime.mvp.view.ICanadaPostOneView
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

class CanadaPostOnePresenter constructor(view: ICanadaPostOneView) :
    BaseViewModel<ICanadaPostOneView>(view) {

    /**
     * Source of the getIndustrys request used by loadIndustryData.
     */
    private val mGlobalModel = GlobalModel()
    // 香港的地区的构造
    var curProvinceId: String? = "1"
    /**
     * Matched only among the children of the selected province entry.
     */
    var curCityId: String? = "1"
    /**
     * Matched among the children of the selected city; set to null when the chosen city has no
     * third level.
     */
    var curAreaId: String? = "1"
    /**
     * Comma-joined names of the picked levels, e.g. "P,C" or "P,C,A".
     */
    var jobArea: String? = null

    // 选择区域
    private val provinceNames = ArrayList<String>()// 省
    /**
     * countyNames[i] holds the city names of provinceNames[i], so picker indexes map straight back
     * to HK_Area_List.
     */
    private val countyNames = ArrayList<List<String>>() // 市
    /**
     * areaNames[i][j] holds the area names of city j in province i.
     */
    private val areaNames = ArrayList<List<List<String>>>()// 市下面的区域
    var mJobStartCalendar: Calendar? = null

    /**
     * Runs once at construction; if HK_Area_List is null, all three lists stay empty, and later
     * changes to HK_Area_List are not reflected here.
     */
    init {
        BaseApplication.HK_Area_List?.let {
            for (i in it.indices) {
                provinceNames.add(it[i].name)
                val cityList = ArrayList<String>()//添加海外州或洲的数据
                val areaData = ArrayList<List<String>>()//加省内面的数据
                for (j in it[i].children.indices) { //遍历该州城市
                    cityList.add(it[i].children[j].name)  //添加州内城市点
                    val areaList = ArrayList<String>()//该城市的所有地区列表
                    // A city without children still gets an empty list at the next add, which
                    // keeps areaNames aligned index-for-index with countyNames.
                    if (it[i].children[j].children != null && it[i].children[j].children.size > 0) {
                        for (c in it[i].children[j].children.indices) {
                            areaList.add(it[i].children[j].children[c].name)
                        }
                    }
                    areaData.add(areaList)//添加省内面该城市的所有地区数据
                }
                countyNames.add(cityList)
                areaNames.add(areaData)
            }
        }
    }

    /**
     * Uses the network only when the global flag says industries are not loaded yet and a token
     * exists; otherwise it reads the database, and an empty database clears the flag and calls
     * itself again. On that second call the flag is false, so with a token it takes the network
     * branch instead of looping. With no token and an empty database, the view is never notified.
     */
    fun loadIndustryData() {
        // Filled inside map on the io thread and read in onNext on the main thread; the observeOn
        // switch orders the two.
        val industry = ArrayList<IndustryEntity>()
        val token = getTokenFromSP()
        // 获取行业信息，本地话存储
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)) {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    // An empty response emits false, but onNext still passes the empty list to the
                    // view.
                    if (!CheckUtil.isEmpty(it)) {
                        industry.clear()
                        industry.addAll(it)
                        // Deleting first makes the table match exactly the latest response.
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        return@map true
                    }
                    return@map false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun onFailedMessage(msg: String?)  = ToastUtils.makeText(mActivity, msg)
                    override fun addDisposableToList(disposable: Disposable?) {
                        // Collected in mDisposables so the request belongs to this presenter's
                        // subscriptions.
                        mDisposables.add(disposable)
                    }

                    override fun onNext(ret: Boolean) {
                        view?.onIndustryListSuccess(industry)
                    }
                })
        } else {
            // 从数据库中读取
            val jobs = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(jobs)) {
                BaseApplication.isIndustryLoad = false
                // 则重新加载数据
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // isIndustryLoad was just set to false, so this recursive call requests from the
                // network.
                if (!CheckUtil.isEmpty(token)) loadIndustryData()
            } else {
                industry.clear()
                industry.addAll(jobs)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industry)
            }
        }
    }

    // 香港的地区选择, 两级地区
    fun pickHKArea(activity: Activity) {
        // Shows two wheels, province and city, preselected from the current ids.
        if(BaseApplication.HK_Area_List == null) return
        var provincePos =
            if(CheckUtil.isEmpty(curProvinceId)) 0
            else BaseApplication.HK_Area_List.indexOfFirst { it.id == curProvinceId }.coerceAtLeast(0)
        var cityPos = 0
        if(!CheckUtil.isEmpty(curCityId)) {
            cityPos = BaseApplication.HK_Area_List[provincePos].children.indexOfFirst { it.id == curCityId }
        }

        val options1 = activity
            .let {
                //根据地址数据选择City
                OptionsPickerBuilder(it) { options1: Int, option2: Int, _, _ ->
                    val areaBean = BaseApplication.HK_Area_List[options1]
                    val countyBean = areaBean.children[option2]
                    curProvinceId = areaBean.id
                    curCityId = countyBean.id
                    jobArea = areaBean.name + "," + countyBean.name
                    view?.onCanadaAreaSelected(areaBean, countyBean)
                }
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20) //设置滚轮文字大小
                    .setSelectOptions(provincePos, cityPos)
                    .build<String>()
            }

        // Only two levels are passed, so the area wheel is absent and curAreaId is left unchanged.
        options1.setPicker(provinceNames, countyNames)
        options1.show()
    }

    // 泰国地区
    fun pickThailandArea(activity: Activity) {
        // Three-wheel variant: it resolves province, city and area positions in turn, each inside
        // the previous level's children.
        if(BaseApplication.HK_Area_List == null) return
        var provincePos =
            if(CheckUtil.isEmpty(curProvinceId)) 0
            else BaseApplication.HK_Area_List.indexOfFirst { it.id == curProvinceId }
        var cityPos = 0
        if(!CheckUtil.isEmpty(curCityId)) {
            cityPos = BaseApplication.HK_Area_List[provincePos].children.indexOfFirst { it.id == curCityId }
        }

        var areaPos = 0
        if(!CheckUtil.isEmpty(curAreaId)) {
            areaPos = BaseApplication.HK_Area_List[provincePos].children[cityPos].children.indexOfFirst { it.id == curAreaId }
        }

        val options1 = activity
            .let {
                //根据地址数据选择City
                OptionsPickerBuilder(it) { options1: Int, option2: Int, option3: Int, _ ->
                    val areaBean = BaseApplication.HK_Area_List[options1]
                    val countyBean = areaBean.children[option2]
                    // getOrNull covers cities whose area list is empty; then no third item exists
                    // and the selection is reported as two levels.
                    val area = countyBean.children?.getOrNull(option3)
                    curProvinceId = areaBean.id
                    curCityId = countyBean.id
                    if (area == null) {
                        // Cleared so a stale area id from an earlier pick is not kept for a city
                        // without areas.
                        curAreaId = null
                        jobArea = areaBean.name + "," + countyBean.name
                        view?.onCanadaAreaSelected(areaBean, countyBean)
                    } else {
                        curAreaId = area.id
                        // For example, "P,C,A" when all three wheels apply.
                        jobArea = areaBean.name + "," + countyBean.name + "," + area.name

                        view?.onCanadaAreaSelected(areaBean, countyBean, area)
                    }
                }
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20) //设置滚轮文字大小
                    .setSelectOptions(provincePos, cityPos, areaPos)
                    .build<String>()
            }

        options1.setPicker(provinceNames, countyNames, areaNames)
        options1.show()
    }



    // 选择HKJob结束时间
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        var data = MutableLiveData<String>()
        if(mJobStartCalendar == null) {
            // Without a start there is no range to offer, so the returned LiveData never receives
            // a value.
            ToastUtils.makeText(mActivity, "Please select a start date")
            return data
        }
        //Job 开始时间往后24小时
        val rangeAfter = Calendar.getInstance()
        rangeAfter.time = mJobStartCalendar?.time
        rangeAfter.add(Calendar.HOUR_OF_DAY, 24)

        // The incoming end date is parsed with a day-only pattern, so the initial wheel position
        // falls at midnight of that day; an empty string starts at the current time.
        var jobEndTimeStamp =
            if(CheckUtil.isEmpty(jobEndtDate)) System.currentTimeMillis()
            else DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")

        val cal7 = Calendar.getInstance()
        cal7.timeInMillis = jobEndTimeStamp // 给个默认的选择

        // Flags show year, month, day, hour and minute, with no seconds; the confirmed Date is
        // formatted by stampToDate3.
        TimePickerBuilder(mActivity) { date: Date, _ ->
            data.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubCalSize(23)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setRangDate(mJobStartCalendar!!, rangeAfter)
            .setDate(cal7)
            .setContentTextSize(22)
            .build()
            .show()
        return data
    }

    // 选择Job开始时间
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        // Same picker layout as pickeJobEnd, but the range has no upper bound and confirming
        // records the start for later end picking.
        var data = MutableLiveData<String>()
        val current = System.currentTimeMillis()

        // The start string includes hours and minutes, unlike the day-only end pattern.
        var mstart =
            if(CheckUtil.isEmpty(jobStartDate)) current
            else DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")

        val startDateThen = Calendar.getInstance()
        startDateThen.timeInMillis = mstart

        // 可选范围的起点取开始时间与当前时间中较早的一个
        val cal6 = Calendar.getInstance()
        // For example, a saved start one hour in the past gives a range that begins at that start,
        // so it stays selectable; a future start gives a range that begins now.
        cal6.timeInMillis = if(mstart <= current) mstart else current

        TimePickerBuilder(mActivity) { date: Date, _ ->
            mJobStartCalendar = Calendar.getInstance()
            mJobStartCalendar?.time = date
            data.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubCalSize(23)
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22).setRangDate(cal6, null)
            .setDate(startDateThen)
            .build()
            .show()

        return data
    }

    // 选择工作所属的行业
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>,
                         jobIndustryId:String?=null): LiveData<List<IndustryEntity>> {
        val data = MutableLiveData<List<IndustryEntity>>()

        // Country 1 gets a bottom multi-select popup; every other value gets a single-choice list
        // anchored to the tapped view.
        if(BaseApplication.APP_COUNTRY == 1) {
            val hkSelectList = industryList.map {
                // toInt throws NumberFormatException if an industry_id is not numeric.
                IDNameBean(it.industry_id.toInt(), it.industry_name)
            }

            // Logs the incoming comma-separated ids used to preselect items.
            YYLogUtils.w("香港的多选行业：$jobIndustryId")

            XPopup.Builder(mActivity)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .asCustom(
                    BottomMultiplePopupView(
                        mActivity,
                        hkSelectList,
                        // 逗号分隔的字符串转为 Int 列表
                        StringListUtils.string2CommaList(jobIndustryId)
                            .map {
                                it.toInt()
                            }
                        ,
                        { selectedList ->
                            val ids = selectedList.map {
                                // Each selected item is turned back into an IndustryEntity from
                                // its id and name.
                                IndustryEntity(it.id, it.name)
                            }
                            // Posts the whole selection as one list.
                            data.postValue(ids)
                        }, 3
                    )
                )
                .show()
        } else {
            // 其他国家
            XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)  // 依附于所点击的View
                .asCustom(
                    TextFullWidthPopupView(
                        view,
                        // 传入要选择的行业名称
                        industryList.map { it.industry_name },
                        // 设置选择监听
                        { position: Int, text: String? ->
                            data.postValue(listOf(industryList[position]))
                        }
                    )
                ).show()
        }

        // Empty until a popup callback posts the selection; dismissing without choosing leaves it
        // without a value.
        return data
    }
}
