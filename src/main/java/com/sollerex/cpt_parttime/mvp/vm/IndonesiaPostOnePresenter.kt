/*
 * Backs a job-posting screen. It loads the industry list from the server or a local database,
 * shows two- or three-level region pickers built from the cached area tree, lets the user pick
 * start and end times, and opens an industry selection popup. The region name lists are flattened
 * once from BaseApplication.HK_Area_List at construction, so the pickers and their callbacks index
 * the same tree by position. Industries and regions reach the screen through view callbacks, while
 * the time and industry pickers return a new LiveData on each call. The start-time picker must be
 * confirmed before the end-time picker opens, because the end range is built from the stored start
 * calendar.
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
import com.sollerex.cpt_parttime.mvp.view.IIndonesiaPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

class IndonesiaPostOnePresenter(view: IIndonesiaPostOneView) : BaseViewModel<IIndonesiaPostOneView>(view) {
    private val mGlobalModel: GlobalModel
    /**
     * Set only when the start-time picker is confirmed; pickeJobEnd refuses to open while this is
     * null and uses it as the lower bound of the end range.
     */
    var mJobStartCalendar: Calendar? = null
    /**
     * The three ids start at "1" and are overwritten by the region pickers' confirm callbacks; on
     * the next open they choose which row is preselected.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"
    /**
     * Comma-joined names of the last confirmed region, for example "P,C" from the two-level picker
     * or "P,C,A" from the three-level one.
     */
    var jobArea: String? = null

    /**
     * These three lists run parallel to HK_Area_List: provinceNames[i], countyNames[i][j] and
     * areaNames[i][j][k] name the same nodes as the tree's indexes i, j and k.
     */
    private val provinceNames = mutableListOf<String>()
    private val countyNames = mutableListOf<MutableList<String>>()
    private val areaNames = mutableListOf<MutableList<MutableList<String>>>()

    init {
        mGlobalModel = GlobalModel()

        BaseApplication.HK_Area_List?.forEach { province ->
            provinceNames.add(province.name)
            val countyName = mutableListOf<String>()
            val areaName = mutableListOf<MutableList<String>>()
            province.children.forEach { county ->
                countyName.add(county.name)
                // A county with no children still gets an empty list, so areaNames[i] keeps one
                // entry per county and the indexes stay aligned with countyNames[i].
                if(!county.children.isNullOrEmpty()){
                    areaName.add(county.children.map { area ->
                        area.name
                    } as MutableList<String>)
                } else {
                    areaName.add(mutableListOf())
                }
            }
            countyNames.add(countyName)
            areaNames.add(areaName)
        }
    }

    /**
     * Fetches industries from the network only on the first load while a token exists; otherwise
     * it reads the database. If the database is empty, it clears the flag and calls itself once,
     * which then takes the network branch.
     */
    fun loadIndustryData() {
        val tempList = ArrayList<IndustryEntity>()
        val Token: String? = getTokenFromSP()

        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(Token)) {
            mGlobalModel.getIndustrys(Token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map { industryEntities ->
                    when(CheckUtil.isEmpty(industryEntities)){
                        false->{
                            tempList.clear()
                            tempList.addAll(industryEntities)

                            // The old rows are deleted before the new list is saved, so the table
                            // holds only the latest server list.
                            IndustryDBHelper.getInstance().deleteAllIndustry()
                            IndustryDBHelper.getInstance().saveIndustryList(industryEntities)
                            YYLogUtils.w("保存Industry数据库成功")

                            BaseApplication.isIndustryLoad = true
                            return@map true
                        }
                        // An empty server list leaves isIndustryLoad false, so the next call tries
                        // the network again.
                        true->{
                            return@map false
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun onFailedMessage(message: String) {
                        ToastUtils.makeText(mActivity, message)
                    }

                    override fun addDisposableToList(disposable: Disposable) {
                        mDisposables.add(disposable)
                    }

                    // The Boolean is ignored: onNext always passes tempList, which stays empty
                    // when the server returned nothing.
                    override fun onNext(t: Boolean) {
                        view?.onIndustryListSuccess(tempList)
                    }
                })
        } else {
            val industryEntities: MutableList<IndustryEntity> = IndustryDBHelper.getInstance().queryAllIndustry()
            if(CheckUtil.isEmpty(industryEntities)){
                // When there is no token, the database is empty and nothing is delivered to the
                // view, so onIndustryListSuccess is not called at all.
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(Token)) loadIndustryData()
            }else{
                tempList.clear()
                tempList.addAll(industryEntities)
                BaseApplication.isIndustryLoad = true

                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(tempList)
            }
        }
    }

    /**
     * Opens a two-level province/city picker. It preselects the rows that match curProvinceId and
     * curCityId, and on confirm it stores the new ids and jobArea and notifies the view.
     */
    fun pickHKArea(activity: Activity) {
        // 加载本地地区数据
        if (BaseApplication.HK_Area_List == null) return

        var curProvince = 0
        var curCity = 0

        if (!CheckUtil.isEmpty(curProvinceId)) {
            // coerceAtLeast(0) falls back to the first province when the id is not in the list.
            curProvince = BaseApplication.HK_Area_List.indexOfFirst { provinceBean -> provinceBean.id == curProvinceId }.coerceAtLeast(0)
        }

        if (!CheckUtil.isEmpty(curCityId)) {
            val cities: MutableList<CountyBean> = BaseApplication.HK_Area_List[curProvince].children
            // stays -1 when the city is not found
            curCity = -1
            for (i in cities.indices) {
                if (cities[i].id == curCityId) {
                    curCity = i
                    break
                }
            }
        }

        // options1 and options2 are row indexes, which map straight into HK_Area_List because the
        // name lists were built from it in the same order.
        val pickView = OptionsPickerBuilder(activity) { options1, options2, _, _ ->
            val curProvice = BaseApplication.HK_Area_List[options1]
            val curCity = curProvice.children[options2]

            curProvinceId = curProvice.id
            curCityId = curCity.id
            jobArea = "${curProvice.name},${curCity.name}"

            view?.onIndonesiaAreaSelected(curProvice, curCity)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(curProvince, curCity)
            .build<Any>()

        // Only the province and county name lists are passed, so the picker shows two wheels and
        // areaNames is not used here.
        pickView.setPicker(provinceNames as MutableList<Any>?, countyNames as MutableList<MutableList<Any>>?)
        pickView.show()
    }

    /**
     * The three-level version of pickHKArea: it also preselects the area matching curAreaId and
     * records the area in curAreaId and jobArea.
     */
    fun pickThailandArea(activity: Activity) {
        // 加载本地地区数据
        if (BaseApplication.HK_Area_List == null) return

        var curProvince = 0
        var curCity = 0
        var curArea = 0

        if (!CheckUtil.isEmpty(curProvinceId)) {
            curProvince = BaseApplication.HK_Area_List.indexOfFirst { provinceBean -> provinceBean.id == curProvinceId }
        }

        if (!CheckUtil.isEmpty(curCityId)) {
            val cities: MutableList<CountyBean> = BaseApplication.HK_Area_List[curProvince].children
            curCity = cities.indexOfFirst { countyBean -> countyBean.id == curCityId }
        }

        if (!CheckUtil.isEmpty(curAreaId)) {
            // The area lookup reuses the province and city indexes found above, so the preselected
            // area is searched under that city only.
            val areas: MutableList<AreaBean> = BaseApplication.HK_Area_List[curProvince].children[curCity].children
            // stays -1 when the area is not found
            curArea = -1
            for (i in areas.indices) {
                if (areas[i].id == curAreaId) {
                    curArea = i
                    break
                }
            }
        }

        val pickView = OptionsPickerBuilder(activity) { options1, options2, options3, _ ->
            val curProvice = BaseApplication.HK_Area_List[options1]
            val curCity = curProvice.children[options2]
            // When the chosen city has no areas, the callback returns before any id, jobArea or
            // view update, so the previous selection is kept.
            val curArea = curCity.children?.getOrNull(options3) ?: return@OptionsPickerBuilder

            curProvinceId = curProvice.id
            curCityId = curCity.id
            curAreaId = curArea.id
            jobArea = "${curProvice.name},${curCity.name},${curArea.name}"

            view?.onIndonesiaAreaSelected(curProvice, curCity, curArea)
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(20)
            .setSelectOptions(curProvince, curCity, curArea)
            .build<Any>()

        pickView.setPicker(provinceNames as MutableList<ProvinceBean>?, countyNames as MutableList<MutableList<CountyBean>>?, areaNames as MutableList<MutableList<MutableList<AreaBean>>>?)
        pickView.show()
    }

    /**
     * Opens a date-and-time picker limited to the 24 hours after the confirmed start. The chosen
     * time is posted to the returned LiveData, which gets no value if no start was chosen or the
     * picker is cancelled.
     */
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val data = MutableLiveData<String>()
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return data
        }

        val endCalendar = Calendar.getInstance()
        endCalendar.setTime(mJobStartCalendar?.time)
        // For example, a start at 09:00 gives an end range that runs up to 09:00 on the following
        // day.
        endCalendar.add(Calendar.HOUR_OF_DAY, 24)
        // A non-empty jobEndtDate is read with the date-only pattern to preselect the wheel; an
        // empty one preselects the current time.
        val mJobEndTimeStamp = if (!CheckUtil.isEmpty(jobEndtDate)) {
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        } else {
            System.currentTimeMillis()
        }
        val selectCalendar = Calendar.getInstance()
        selectCalendar?.setTimeInMillis(mJobEndTimeStamp)

        // postValue hands the formatted time to the main thread; each call returns a new LiveData,
        // so the caller must observe the one it gets back.
        TimePickerBuilder(mActivity) { date, v ->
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
            .setRangDate(mJobStartCalendar, endCalendar)
            .setDate(selectCalendar)
            .setContentTextSize(22)
            .build().show()

        return data
    }

    /**
     * Opens the start picker with no upper bound. On confirm it stores the chosen time in
     * mJobStartCalendar for pickeJobEnd and posts the formatted time.
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val data = MutableLiveData<String>()
        val nowTimeStamp = System.currentTimeMillis()
        val startTimeStamp = if (!CheckUtil.isEmpty(jobStartDate)) {
            DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        } else {
            nowTimeStamp
        }

        val selectCalendar = Calendar.getInstance()
        selectCalendar?.setTimeInMillis(startTimeStamp)
        val nowCalendar = Calendar.getInstance()
        // The lower bound is the earlier of the existing start and now, so a start already in the
        // past stays selectable instead of being clipped.
        nowCalendar.setTimeInMillis(if (startTimeStamp <= nowTimeStamp) startTimeStamp else nowTimeStamp)
        TimePickerBuilder(mActivity) { date, v ->
            mJobStartCalendar = Calendar.getInstance()
            mJobStartCalendar?.setTime(date)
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
            .setRangDate(nowCalendar, null)
            .setDate(selectCalendar)
            .setContentTextSize(22)
            .build().show()

        return data
    }

    /**
     * 下拉选择行业
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>, jobIndustryId: String? = null): LiveData<MutableList<IndustryEntity>> {
        // Opens the industry popup. When APP_COUNTRY is 1 it is multiple choice, with the ids in
        // jobIndustryId preselected; otherwise it is a single-choice list anchored at view. The
        // choice is posted to the returned LiveData.
        val data = MutableLiveData<MutableList<IndustryEntity>>()

        when {
            // 1: Hong Kong, multiple choice
            BaseApplication.APP_COUNTRY == 1 -> {
                // industry_id is converted with toInt, so each id must parse as an integer or the
                // popup cannot be built.
                val industryList = industryList.map {
                    return@map IDNameBean(it.industry_id.toInt(), it.industry_name)
                }.toMutableList()
                YYLogUtils.w("香港的多选行业：$jobIndustryId")
                // The comma-separated jobIndustryId is split and converted to ints to mark the
                // current choices; the same integer parsing applies to it.
                XPopup.Builder(mActivity)
                    .moveUpToKeyboard(false) //输入框不会被键盘顶到
                    .hasShadowBg(false)
                    .asCustom(BottomMultiplePopupView(mActivity, industryList, StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() }, BottomMultiplePopupView.OnDepartmentChooseListener {
                        //回调行业选择
                        data.postValue(it.map {
                            // The chosen id/name pairs are turned back into IndustryEntity
                            // objects, so callers get the same type in both branches.
                            return@map IndustryEntity(it.id, it.name)
                        }.toMutableList())
                    }, 3)).show()
            }
            else -> {
                // The text list is built in the same order as industryList, so the selected index
                // i returns the matching entity as a one-element list.
                XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(TextFullWidthPopupView(view, industryList.map {
                    return@map it.industry_name
                }.toList() as MutableList<String>, OnSelectListener { i, text ->
                    data.postValue(listOf(industryList[i]) as MutableList<IndustryEntity>?)
                })).show()
            }
        }

        // The data is returned before any choice is made; a value arrives only when the user
        // confirms in the popup.
        return data
    }
}
