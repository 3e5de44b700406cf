/*
 * Backs a job-posting form: it shows pickers for the region, the start and end date-times and the
 * industry, and hands each result back. The constructor flattens BaseApplication.HK_Area_List into
 * parallel name lists that the region pickers display. Industry data comes from the network when
 * it is not yet loaded and a token exists; otherwise it comes from the local IndustryDBHelper
 * store. Region choices go to the view callbacks and the stored ids. Times and industries are
 * returned as LiveData. pickeJobStart must be confirmed before pickeJobEnd, because the end picker
 * takes its range from mJobStartCalendar.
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IItalyPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class ItalyPostOnePresenter constructor(view: IItalyPostOneView) : BaseViewModel<IItalyPostOneView>(view) {
    private val mGlobalModel = GlobalModel()
    /**
     * The current ids preselect the picker rows and are overwritten on each confirmed selection;
     * an empty id makes the picker start at the first row.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"
    /**
     * Comma-joined names of the last selection, for example "Province,City", or
     * "Province,City,Area" from the three-level picker.
     */
    var jobArea: String?=null

    /**
     * These lists are parallel to HK_Area_List: countyNames[p] holds the city names of province p,
     * and areaNames[p][c] holds the area names of city c in province p.
     */
    private val provinceNames = mutableListOf<String>()
    private val countyNames = mutableListOf<List<String>>()
    private val areaNames = mutableListOf<MutableList<List<String>>>()

    init {

        // The lists are built once, here, so later changes to HK_Area_List are not reflected; if
        // the list is null, all three stay empty.
        BaseApplication.HK_Area_List?.let {
            it.forEach {
                //省
                provinceNames.add(it.name)
                val countyNamesList = mutableListOf<String>()
                val areaNameslist = mutableListOf<List<String>>()
                it.children.forEach {
                    //市
                    countyNamesList.add(it.name)

                    //区
                    if (it.children != null && it.children.size > 0) {
                        areaNameslist.add(it.children.map { it.name })
                    } else {
                        // The empty placeholder keeps areaNames indexed in step with the cities,
                        // so the picker's third column lines up.
                        areaNameslist.add(mutableListOf())
                    }
                }
                countyNames.add(countyNamesList)
                areaNames.add(areaNameslist)
            }
        }
    }
    //公用变量
    var mJobStartCalendar: Calendar? = null


    /**
     * 加载字典数据
     */
    fun loadIndustryData() {
        // c is filled inside map on the io thread and read in onNext on the main thread, so the
        // view receives the same list instance that was saved.
        val c = arrayListOf<IndustryEntity>()
        val tokenFromSP = getTokenFromSP()
        // The network is used only when the industries are not flagged as loaded and a token
        // exists; every other case reads the database.
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(tokenFromSP)) {
            mGlobalModel.getIndustrys(tokenFromSP)
                    .compose(RxResultCompat.transformData())
                    .observeOn(Schedulers.io())
                    .map {
                        // The database is replaced, and the loaded flag set, only when the
                        // response has entries.
                        if (!CheckUtil.isEmpty(it)) {
                            c.clear()
                            c.addAll(it)
                            //删除数据库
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
                        override fun addDisposableToList(disposable: Disposable?) {
                            mDisposables.add(disposable)
                        }

                        override fun onNext(value: Boolean) {
                            view?.onIndustryListSuccess(c)
                        }

                        override fun onFailedMessage(msg: String?) {
                            ToastUtils.makeText(mActivity, msg)
                        }
                    })
        } else {
            // In the database path, an empty table clears the loaded flag so the retry below takes
            // the network branch.
            val list1 = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(list1)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                //没有token时无法请求网络，避免无限递归
                if (!CheckUtil.isEmpty(tokenFromSP)) {
                    // The recursion ends after one step: the flag is now false and the token is
                    // non-empty, so the call goes to the network branch.
                    loadIndustryData()
                }
            } else {
                c.clear()
                c.addAll(list1)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(c)
            }
        }
    }

    /**
     * 选择地址
     */
    fun pickHKArea(activity: Activity) {

        // Without region data, nothing is shown.
        if (BaseApplication.HK_Area_List == null) {
            return
        }
        //先选好数据
        var provinceIndex = 0
        var cityIndex = 0
        if (CheckUtil.isEmpty(curProvinceId)) {
            provinceIndex = 0
        } else {


            BaseApplication.HK_Area_List.let { it ->
                val indexOfFirst = it.indexOfFirst {
                    it.id == curProvinceId
                }
                // An id that is not found gives -1 and falls back to the first province; for
                // example, curProvinceId "99" with no match gives index 0.
                provinceIndex = indexOfFirst.coerceAtLeast(0)
            }
        }
        if (CheckUtil.isEmpty(curCityId)) {
            cityIndex = 0
        } else {
            // The city is looked up only inside the province that was just resolved.
            BaseApplication.HK_Area_List[provinceIndex].children.let { it ->
                val indexOfFirst = it.indexOfFirst {
                    it.id == curCityId
                }
                cityIndex = indexOfFirst
            }
        }


        // options1 and options2 index HK_Area_List and its children in the same order as
        // provinceNames and countyNames; options3 is unused because only two columns are set.
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
            val province = BaseApplication.HK_Area_List[options1]
            val county = BaseApplication.HK_Area_List[options1]?.children!![options2]
            curProvinceId = province?.id
            curCityId = county.id
            jobArea="${province.name},${county.name}"
            view?.onGermanyAreaSelected(province, county)
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(provinceIndex, cityIndex)
                .build<String>()
        // Two columns only, so areas are not offered here.
        pvOptions.setPicker(provinceNames, countyNames)
        pvOptions.show()
    }

    /**
     * 选择地址
     */
    fun pickThailandArea(activity: Activity) {

        if (BaseApplication.HK_Area_List == null) {
            return
        }
        //先选好数据
        var provinceIndex = 0
        var cityIndex = 0
        var areaIndex = 0
        if (CheckUtil.isEmpty(curProvinceId)) {
            provinceIndex = 0
        } else {


            BaseApplication.HK_Area_List.let { it ->
                val indexOfFirst = it.indexOfFirst {
                    it.id == curProvinceId
                }
                provinceIndex = indexOfFirst
            }
        }
        if (CheckUtil.isEmpty(curCityId)) {
            cityIndex = 0
        } else {
            BaseApplication.HK_Area_List[provinceIndex].children.let { it ->
                val indexOfFirst = it.indexOfFirst {
                    it.id == curCityId
                }
                cityIndex = indexOfFirst
            }
        }
        if (CheckUtil.isEmpty(curAreaId)) {
            areaIndex = 0
        } else {
            // The area id is searched among the children of the resolved city.
            BaseApplication.HK_Area_List[provinceIndex].children.let { it ->
                it[cityIndex].children.let { it ->
                    val indexOfFirst = it.indexOfFirst {
                        it.id == curAreaId
                    }
                    areaIndex = indexOfFirst
                }
            }
        }


        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, options2, options3, v ->
            val province = BaseApplication.HK_Area_List[options1]
            val county = BaseApplication.HK_Area_List[options1]?.children!![options2]
            // getOrNull is used because a city may have an empty area list (the placeholder built
            // in init), in which case area is null.
            val area = BaseApplication.HK_Area_List[options1]?.children!![options2].children?.getOrNull(options3)
            curProvinceId = province?.id
            curCityId = county.id
            curAreaId = area?.id
            // Without an area, curAreaId becomes null and the two-argument callback is used, so
            // the view gets no area.
            if (area == null) {
                jobArea = "${province?.name},${county.name}"
                view?.onGermanyAreaSelected(province, county)
                return@OnOptionsSelectListener
            }
            jobArea= "${province?.name},${county.name},${area.name}"
            view?.onGermanyAreaSelected(province, county, area)
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setSelectOptions(provinceIndex, cityIndex, areaIndex)
                .build<Any>()
        // Three columns; cities without areas show an empty third column, thanks to the
        // placeholders.
        pvOptions.setPicker(provinceNames, countyNames, areaNames)
        pvOptions.show()
    }


    //拉取日期选择器结束时间
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()

        // Precondition: a start time must already be confirmed. Otherwise the returned LiveData
        // never emits.
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return liveData
        }

        // The preset end is parsed as a date only ("yyyy-MM-dd"), while the start is parsed with
        // hours and minutes; an empty string presets the current time.
        val time =
                if (!CheckUtil.isEmpty(jobEndtDate)) {
                    DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
                } else {
                    System.currentTimeMillis()
                }

        val instance = Calendar.getInstance()
        instance?.timeInMillis = time

        //可选范围的结束时间为开始时间后24小时
        val instance1 = Calendar.getInstance()

        instance1.time = mJobStartCalendar?.time
        // The selectable end range runs from the start up to 24 hours later; for example, a start
        // at 09:00 allows ends up to 09:00 the next day.
        instance1.add(Calendar.HOUR_OF_DAY, 24)


        // The chosen Date's millisecond value is formatted by stampToDate3 and posted; postValue
        // delivers it on the main thread.
        val pvTime = TimePickerBuilder(mActivity) { date, _ ->// 选中事件回调
            val dateformat = date.time.toString()
            liveData.postValue(DateAndTimeUtil.stampToDate3(dateformat))
        }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)// 点击外部dismiss default true
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubCalSize(23)//确定和取消文字大小
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setRangDate(mJobStartCalendar!!, instance1)
                .setDate(instance)
                .setContentTextSize(22)
                .build()
        pvTime.show()

        return liveData
    }


    //拉取日期选择器开始时间
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()
        // The earliest selectable start is the earlier of the preset time and now: a past preset
        // keeps its own time, and a future one is clamped to now.
        val nowTime = System.currentTimeMillis()
        val time =
                if (!CheckUtil.isEmpty(jobStartDate)) {
                    DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
                } else {
                    nowTime
                }
        val instance = Calendar.getInstance()
        instance?.timeInMillis = time

        val sartDay = Calendar.getInstance()
        // The range is given no upper bound (null below), so only this lower bound limits the
        // start.
        if (time <= nowTime) {
            sartDay.timeInMillis = time
        } else {
            sartDay.timeInMillis = nowTime
        }


        val pvTime = TimePickerBuilder(mActivity) { date, _ ->// 选中事件回调

            val c = Calendar.getInstance()
            c.time = date
            // Only confirming updates the shared start; cancelling keeps any earlier value, so
            // pickeJobEnd keeps using it.
            mJobStartCalendar = c
            val dateformat = date.time.toString()
            liveData.postValue(DateAndTimeUtil.stampToDate3(dateformat))
        }
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)// 点击外部dismiss default true
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubCalSize(23)//确定和取消文字大小
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setContentTextSize(22)
                .setRangDate(sartDay, null)
                .setDate(instance)
                .build()
        pvTime.show()
        return liveData

    }


    //拉取职位下拉框
    //industryList 表示后台数据 已接收
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>, jobIndustryId: String? = null): LiveData<List<IndustryEntity>> {
        val data = MutableLiveData<List<IndustryEntity>>()

        // When APP_COUNTRY is 1, a multi-select bottom popup is shown; otherwise a single-select
        // list is anchored to the given view.
        if (BaseApplication.APP_COUNTRY == 1) {
            //多选
            //单选转多选
            // 将1,2,3 转为数组
            val industryDataList = mutableListOf<IDNameBean>()
            industryList.forEach {
                // toInt throws NumberFormatException if an industry_id is not numeric.
                industryDataList.add(IDNameBean(it.industry_id.toInt(), it.industry_name))
            }
            YYLogUtils.w("香港的多选行业：$jobIndustryId")
            // The preselection comes from the comma string jobIndustryId; for example, "1,2,3"
            // becomes [1, 2, 3].
            XPopup.Builder(mActivity)
                    .moveUpToKeyboard(false) //如果不加这个，评论弹窗会移动到软键盘上面
                    .hasShadowBg(false)// 去掉半透明背景
                    .asCustom(BottomMultiplePopupView(
                            mActivity,
                            industryDataList,
                            StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() }.toMutableList(),
                            object : BottomMultiplePopupView.OnDepartmentChooseListener {
                                override fun onDepartmentSelected(departmentChildList: MutableList<IDNameBean>) {
                                    val industryArrRawNew = mutableListOf<IndustryEntity>()
                                    departmentChildList.forEach {
                                        // The selected items are turned back into IndustryEntity
                                        // objects holding only their id and name.
                                        industryArrRawNew.add(IndustryEntity(it.id, it.name))
                                    }
                                    data.postValue(industryArrRawNew)
                                }

                            }, 3)
                    ).show()

        } else {
            var builder = XPopup.Builder(mActivity)
                    .hasShadowBg(false)
                    .atView(view)
            // The names keep the order of industryList, so the popup position maps straight back
            // to the entity.
            val strings = mutableListOf<String>()
            industryList.forEach {
                strings.add(it.industry_name)
            }
            builder.asCustom(TextFullWidthPopupView(view, strings, object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    // Single selection still emits a list, with one element, so both modes share
                    // the same LiveData type.
                    data.postValue(listOf(industryList[position]))
                }

            })).show()
        }

        // Emits only when the user makes a selection; dismissing the popup leaves it empty.
        return data

    }


}
