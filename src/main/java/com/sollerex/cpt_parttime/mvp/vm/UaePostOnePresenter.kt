/*
 * Backs the first step of a posting form with pickers for the working area, the job start and end
 * time, and the industry, plus loading of the industry list. Area names are copied from
 * BaseApplication.HK_Area_List into three nested name lists at construction, and picker indexes
 * are mapped back into that same list. The start time must be confirmed before the end picker will
 * open, because pickeJobStart stores mJobStartCalendar and pickeJobEnd uses it as its range. Each
 * picker method returns a LiveData at once and posts to it only when the user confirms.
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
import com.sollerex.cpt_parttime.mvp.view.IUaePostOneView
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class UaePostOnePresenter(view: IUaePostOneView) : BaseViewModel<IUaePostOneView>(view) {

    private val mGlobalModel = GlobalModel()

    /**
     * Ids of the current selection, used to preselect picker rows when a picker opens and
     * overwritten by each confirmed area pick.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"

    /**
     * Comma-joined names of the picked area, such as "P,C" from the two-level picker or "P,C,A"
     * when a third-level area was chosen.
     */
    var jobArea: String? = null
    /**
     * Set only by the pickeJobStart confirm callback; pickeJobEnd shows a toast and returns while
     * it is null.
     */
    var mJobStartCalendar: Calendar? = null

    /**
     * provinceNames[i] is HK_Area_List[i].name, so picker column indexes line up with the area
     * beans.
     */
    private val provinceNames: MutableList<String> = ArrayList()

    /**
     * countyNames[i][j] is the name of HK_Area_List[i].children[j].
     */
    private val countyNames: MutableList<MutableList<String>> = ArrayList()

    /**
     * areaNames[i][j][k] is the name of HK_Area_List[i].children[j].children[k].
     */
    private val areaNames: MutableList<MutableList<MutableList<String>>> = ArrayList()

    /**
     * Runs once, so if HK_Area_List is null at construction the name lists stay empty for the life
     * of this presenter; a null province or city name throws through the !! operators.
     */
    init {
        BaseApplication.HK_Area_List?.run {
            forEach { province ->
                val province_name = province.name!!
                provinceNames.add(province_name)

                val county1_names = ArrayList<String>()
                val area2_names = ArrayList<MutableList<String>>()
                province.children.forEach { county ->
                    val county_name = county.name!!
                    county1_names.add(county_name)
                    val children = county.children
                    // A city without children still gets an empty list, which keeps areaNames
                    // aligned index by index with countyNames.
                    if (children != null && children.size > 0) {
                        val area_name = ArrayList<String>() // 该省份该城市所有的区
                        county.children.forEach { area ->
                            val area_names = area.name
                            area_name.add(area_names)
                        }
                        area2_names.add(area_name)
                    } else {
                        area2_names.add(ArrayList())
                    }
                }
                countyNames.add(county1_names)
                areaNames.add(area2_names)
            }
        }
    }

    /**
     * Takes the network path when the industry data is not marked loaded and a token exists, and
     * otherwise reads the local database, so the view receives the list through
     * onIndustryListSuccess either way.
     */
    fun loadIndustryData() {
        // Filled inside the map step and read later in onNext, which is why it is declared outside
        // the chain.
        val industryIds = ArrayList<IndustryEntity>()
        val token = getTokenFromSP()
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)) {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map { indurys: List<IndustryEntity> ->
                    if (!CheckUtil.isEmpty(indurys)) {
                        // Runs on the io scheduler, so replacing the database rows happens off the
                        // main thread before the result moves back to the main thread.
                        industryIds.clear()
                        industryIds.addAll(indurys)
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(indurys)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        return@map true
                    }
                    return@map false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    // Called whether map returned true or false, so an empty response reaches the
                    // view as an empty industryIds list.
                    override fun onNext(result: Boolean) {
                        view?.onIndustryListSuccess(industryIds)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }
                })
        } else {
            //查询一次数据库
            val dbids = IndustryDBHelper.getInstance().queryAllIndustry()
            // An empty database clears the loaded flag and calls this method again; with the flag
            // false and a token present that call takes the network branch, so it does not recurse
            // further, and with no token the view gets no callback.
            if (CheckUtil.isEmpty(dbids)) {
                //重新网络加载
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(token)) {
                    loadIndustryData()
                }
            } else {
                industryIds.clear()
                industryIds.addAll(dbids)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industryIds)
            }
        }
    }

    /**
     * Two-level picker for province and city, preselecting rows from curProvinceId and curCityId.
     */
    fun pickHKArea(activity: Activity) { //初始化地址选择
        if (BaseApplication.HK_Area_List == null) {
            return
        }
        //洲州

        val provinceIndex = if (CheckUtil.isEmpty(curProvinceId)) 0 else {
            // An id not found gives -1 from indexOfFirst, which coerceAtLeast turns into row 0.
            BaseApplication.HK_Area_List.indexOfFirst { areaBean -> areaBean.id == curProvinceId }.coerceAtLeast(0)
        }
        val cityIndex = if (CheckUtil.isEmpty(curCityId)) 0 else {
            BaseApplication.HK_Area_List.get(provinceIndex)
                .children.indexOfFirst { cityBean -> cityBean.id == curCityId }
        }
        // options1 and option2 are row indexes into provinceNames and countyNames, which match
        // HK_Area_List and its children, so the same indexes fetch the selected beans.
        val pvOptions = OptionsPickerBuilder(
            activity
        ) { options1, option2, optionsValue, v ->
            val province = BaseApplication.HK_Area_List.get(options1)
            val city = province.children.get(option2)
            curProvinceId = province.id
            curCityId = city.id
            jobArea = province.name + "," + city.name

            view?.onUaeAreaSelected(
                province,
                city
            )
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(provinceIndex, cityIndex)
            .build<String>()
        // Only two columns are passed, so no third column is shown and curAreaId is left
        // unchanged.
        pvOptions.setPicker(
            provinceNames,
            countyNames
        )
        pvOptions.show()
    }

    //泰国地址
    fun pickThailandArea(activity: Activity) { //初始化地址选择
        if (BaseApplication.HK_Area_List == null) {
            return
        }

        val provinceIndex = if (CheckUtil.isEmpty(curProvinceId)) 0 else {
            BaseApplication.HK_Area_List.indexOfFirst { areaBean -> areaBean.id == curProvinceId }
        }
        val cityIndex = if (CheckUtil.isEmpty(curCityId)) 0 else {
            BaseApplication.HK_Area_List.get(provinceIndex)
                .children.indexOfFirst { cityBean -> cityBean.id == curCityId }
        }
        // The area row is looked up inside the city found at cityIndex.
        val areaIndex = if (CheckUtil.isEmpty(curAreaId)) 0 else {
            BaseApplication.HK_Area_List.get(provinceIndex)
                .children.get(cityIndex).children.indexOfFirst { areaBean -> areaBean.id == curAreaId }
        }
        val pvOptions = OptionsPickerBuilder(
            activity
        ) { options1, option2, option3, v ->
            val province = BaseApplication.HK_Area_List.get(options1)
            val city = province.children.get(option2)
            // getOrNull guards cities whose children list is null or empty, where option3 may
            // point at no entry.
            val area = city.children?.getOrNull(option3)

            curProvinceId = province.id
            curCityId = city.id
            // Without an area only two names are joined and the two-argument view callback is
            // used.
            if (area == null) {
                curAreaId = null
                jobArea = province.name + "," + city.name
                view?.onUaeAreaSelected(
                    province,
                    city
                )
            } else {
                curAreaId = area.id
                jobArea = province.name + "," + city.name + "," + area.name
                view?.onUaeAreaSelected(
                    province,
                    city,
                    area
                )
            }
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(provinceIndex, cityIndex, areaIndex)
            .build<Any>()
        pvOptions.setPicker(
            provinceNames,
            countyNames,
            areaNames
        )
        pvOptions.show()
    }

    //任务结束时间
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val resultStr = MutableLiveData<String>()
        val instance = Calendar.getInstance()
        if (null == mJobStartCalendar) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return resultStr
        }
        val selectedDate = Calendar.getInstance()
        // Copies the start time into a new Calendar so adding 24 hours does not move
        // mJobStartCalendar itself.
        selectedDate.time = mJobStartCalendar!!.time
        selectedDate.add(Calendar.HOUR_OF_DAY, 24)
        // An existing end value is parsed with only a date pattern; with no value the picker opens
        // at the current time.
        val mStamp =
            if (!CheckUtil.isEmpty(jobEndtDate)) DateAndTimeUtil.getTimeStamp(
                jobEndtDate,
                "yyyy-MM-dd"
            ) else System.currentTimeMillis()
        instance.timeInMillis = mStamp
        val pvTime =
            TimePickerBuilder(
                mActivity
            ) { date, v ->
                resultStr.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
            }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setRangDate(mJobStartCalendar!!, selectedDate)
                .setDate(instance)
                .setContentTextSize(22)
                .build()
        pvTime.show()
        return resultStr
    }

    // 开始时间  。选择后回调 拼接时分秒结果
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val resultStr = MutableLiveData<String>()
        val currentStamp = System.currentTimeMillis() //获取当前时间
        // An existing start value is parsed as "yyyy-MM-dd HH:mm"; otherwise the picker opens at
        // the current time.
        val mLastTimeStamp =
            if (!CheckUtil.isEmpty(jobStartDate)) DateAndTimeUtil.getTimeStamp(
                jobStartDate,
                "yyyy-MM-dd HH:mm"
            ) else currentStamp
        val instance = Calendar.getInstance()
        instance.timeInMillis = mLastTimeStamp
        val now = Calendar.getInstance()
        // If the previous start is 10:00 and it is now 12:00, the minimum becomes 10:00, so the
        // earlier value stays selectable; a future value leaves the minimum at now.
        now.timeInMillis = if (mLastTimeStamp > currentStamp) currentStamp else mLastTimeStamp
        val pvTime =
            TimePickerBuilder(
                mActivity
            ) { date, v -> //选中事件回调
                mJobStartCalendar = Calendar.getInstance()
                mJobStartCalendar?.time = date
                resultStr.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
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
                .setRangDate(now, null)
                .setDate(instance)
                .build()
        pvTime.show()
        return resultStr
    }

    //下拉行业
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>, jobIndustryId: String? = null): LiveData<List<IndustryEntity>> {
        val industryResult = MutableLiveData<List<IndustryEntity>>()
        if (BaseApplication.APP_COUNTRY != 1) {
            val industryName = industryList.map { it.industry_name }
            XPopup.Builder(mActivity).hasShadowBg(false).atView(view).asCustom(
                TextFullWidthPopupView(
                    view, industryName
                ) { position, text ->
                    industryResult.postValue(listOf(industryList.get(position)))
                }
            ).show()
        } else {
            //多选行业选择弹窗
            val allIndustryIds = ArrayList<IDNameBean>(industryList.size).apply {
                industryList.forEach {
                    // The !! and toInt() throw when an industry id is null or not numeric.
                    add(IDNameBean(it.industry_id!!.toInt(), it.industry_name))
                }
            }

            YYLogUtils.w("香港的多选行业：$jobIndustryId")
            // The comma-separated jobIndustryId string is turned into Int ids for preselection;
            // any non-numeric entry throws in toInt().
            XPopup.Builder(mActivity)
                        .moveUpToKeyboard(false)
                        .hasShadowBg(false)
                        .asCustom(
                            BottomMultiplePopupView(
                                mActivity,
                                allIndustryIds,
                                StringListUtils.string2CommaList(jobIndustryId).let { ids ->
                                    ArrayList<Int>(ids.size).apply {
                                        ids.forEach {
                                            add(
                                                it.toInt()
                                            )
                                        }
                                    }
                                },
                                { jobIndustrys ->
                                    industryResult.postValue(
                                        ArrayList<IndustryEntity>(jobIndustrys.size).apply {
                                            // Selected entries are turned back into IndustryEntity
                                            // objects holding only id and name.
                                            jobIndustrys.forEach {
                                                add(IndustryEntity(it.id, it.name))
                                            }
                                        }
                                    )
                                },
                                3
                            )
                        ).show()
        }
        // Returned before the user chooses anything; observers get a value only after a choice is
        // confirmed in the popup.
        return industryResult
    }

}
