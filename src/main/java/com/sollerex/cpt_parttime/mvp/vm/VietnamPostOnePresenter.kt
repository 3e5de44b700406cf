/*
 * Backs a job-posting form. It flattens the cached region tree from BaseApplication into picker
 * column lists, opens region, date-time and industry pickers, and returns results through view
 * callbacks or through a LiveData created for each call. Industry data is read from the local
 * database, and a network fetch refills that database when the shared load flag is false or the
 * database is empty. Confirmed picks update shared presenter state: the cur*Id fields set the next
 * region picker's default position and jobArea holds the chosen names. mJobStartCalendar is set
 * when a start time is confirmed, and it must be set before the end-time picker will open.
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
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IVietnamPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

class VietnamPostOnePresenter(view: IVietnamPostOneView) : BaseViewModel<IVietnamPostOneView>(view) {

    private val mGlobalModel = GlobalModel()
    /**
     * Null until a start time is confirmed; while it is null, pickeJobEnd refuses to open, and
     * once set it becomes the lower bound of the end picker's 24-hour window.
     */
    var mJobStartCalendar: Calendar? = null //保存Job开始时间的参数
    /**
     * Comma-joined names from the last confirmed region pick: province P and city C give "P,C",
     * and the three-level picker adds the area name as a third part.
     */
    var jobArea: String? = null

    /**
     * These three lists follow the order of HK_Area_List: provinceNames[i] is province i,
     * countyNames[i][j] is its city j and areaNames[i][j] holds that city's area names. They are
     * built once in init, so they reflect the region list as it was when the presenter was
     * constructed.
     */
    private val provinceNames: MutableList<String> = mutableListOf() //省的列表（第一级）
    private val countyNames: MutableList<MutableList<String>> = mutableListOf() //城市列表（第二级）
    private val areaNames: MutableList<MutableList<List<String>>> = mutableListOf() //地区列表（第三级）

    /**
     * Ids of the last confirmed region pick, used here to pre-position the pickers; they start at
     * "1", and the two-level picker leaves curAreaId unchanged.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"

    init {
        //重置三级地址
        BaseApplication.HK_Area_List?.let {
            // If HK_Area_List is null at construction, all three lists stay empty.
            for (bean in it) {
                provinceNames.add(bean.name)
                val cNames: MutableList<String> = ArrayList() //该省的城市列表（第二级）
                val cAreas: MutableList<List<String>> = ArrayList() //该省的所有地区列表（第三级）
                // Each city adds exactly one row to cAreas, so areaNames[i] has as many rows as
                // countyNames[i]. A city whose children are null or empty gets an empty row rather
                // than being skipped, because skipping it would shift every later city's areas
                // onto the wrong city.
                bean.children.forEach { sub ->
                    cNames.add(sub.name)
                    val cGrandList = sub.children
                    cGrandList?.let { grandList ->
                        if (grandList.size > 0) {
                            val cArea = grandList.map { it.name }
                            cAreas.add(cArea)
                        } else {
                            cAreas.add(ArrayList())
                        }
                    }
                    // Covers the null case that the let block above skips, so together the two
                    // branches add one row for any city.
                    if (cGrandList == null) cAreas.add(ArrayList())
                }
                countyNames.add(cNames)
                areaNames.add(cAreas)
            }
        }
    }

    /**
     * 加载本地缓存的行业分类列表数据
     */
    fun loadIndustryData() {
        // Filled by whichever branch runs and then handed to the view; in the network branch it is
        // filled on the io thread before delivery on the main thread.
        val mutableListOf = ArrayList<IndustryEntity>()
        val token = getTokenFromSP()
        //第一次请求，如果SP存储失败，重新请求
        if ((!BaseApplication.isIndustryLoad) && !CheckUtil.isEmpty(token)) {
            // Taken only when the process-wide isIndustryLoad flag is false and a token exists;
            // the response replaces the whole industry table rather than being merged into it.
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    // A non-empty response refills the list and the table and sets the flag. An
                    // empty one emits false, but onNext still forwards the list, so in that case
                    // the view receives an empty list.
                    if (!CheckUtil.isEmpty(it)) {
                        //更新列表&保存数据库
                        mutableListOf.apply {
                            clear()
                            addAll(it)
                        }
                        // Deleting before saving makes the table hold exactly the latest response.
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        true //保存成功
                    } else {
                        //保存失败
                        false
                    }

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    // Runs for both true and false emissions.
                    override fun onNext(t: Boolean) {
                        view?.onIndustryListSuccess(mutableListOf)
                    }


                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }
                })
        } else {
            // Reached when the flag is already true or there is no token, so the database is the
            // source here.
            val queryAllIndustry = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(queryAllIndustry)) {
                //查询失败，接口重加载
                BaseApplication.isIndustryLoad = false
                // Clearing the flag first makes the recursive call take the network branch, so the
                // recursion goes one level deep. With no token, nothing is reported and the view
                // gets no industry list.
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(token)) loadIndustryData()
            } else {
                mutableListOf.apply {
                    clear()
                    addAll(queryAllIndustry)
                }
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(mutableListOf)
            }
        }
    }

    /**
     * 获取地址，选择越南
     */
    fun pickHKArea(activity: Activity) {
        val hkArea = BaseApplication.HK_Area_List
        hkArea?.let {
            var provinceIndex = 0 //该省的下标
            var cityIndex = 0 //该城市的下标
            //设置2个默认选项
            if (!CheckUtil.isEmpty(curProvinceId)) {
                // An id that matches no province falls back to index 0.
                provinceIndex = it.indexOfFirst { mAreaBean -> mAreaBean.id == curProvinceId }.coerceAtLeast(0)
            }
            if (!CheckUtil.isEmpty(curCityId)) {
                cityIndex = it[provinceIndex].children.indexOfFirst { bean -> bean.id == curCityId }
            }
            //条件选择器
            val pvOptions = OptionsPickerBuilder(activity,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    val pName = BaseApplication.HK_Area_List[options1]
                    // Picker positions index HK_Area_List directly because provinceNames and
                    // countyNames were built in the same order.
                    val cName = pName.children[option2]
                    // Only the province and city ids change here.
                    curProvinceId = pName.id
                    curCityId = cName.id
                    jobArea = pName.name + "," + cName.name
                    view?.onVietnamAreaSelected(pName, cName)
                })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceIndex, cityIndex) //设置默认选中项
                .build<String>()

            // Only two columns are shown, so options3 is unused in this picker.
            pvOptions.setPicker(provinceNames, countyNames)
            pvOptions.show()

        }
    }

    /**
     * 获取地址，选择泰国
     */
    fun pickThailandArea(activity: Activity) {
        val hkArea = BaseApplication.HK_Area_List
        hkArea?.let {
            var provinceIndex = 0 //该省的下标
            var cityIndex = 0 //该城市的下标
            var areaIndex = 0 //该地区的下标

            //设置3个默认选项
            if (!CheckUtil.isEmpty(curProvinceId)) {
                provinceIndex = it.indexOfFirst { mAreaBean -> mAreaBean.id == curProvinceId }
            }
            if (!CheckUtil.isEmpty(curCityId)) {
                cityIndex = it[provinceIndex].children.indexOfFirst { bean -> bean.id == curCityId }
            }
            // The area default is looked up inside the province and city found above.
            if (!CheckUtil.isEmpty(curAreaId)) {
                areaIndex =
                    it[provinceIndex].children[cityIndex].children.indexOfFirst { bean -> bean.id == curAreaId }
            }
            //条件选择器
            val pvOptions = OptionsPickerBuilder(activity,
                OnOptionsSelectListener { options1, option2, options3, v ->
                    //返回的分别是三个级别的选中位置
                    val proRegion = BaseApplication.HK_Area_List[options1]
                    val cityRegion = proRegion.children[option2]
                    // If the city's area list is null or has no entry at options3, as happens for
                    // a city that init gave an empty row, the selection is dropped: no field
                    // changes and the view is not called.
                    val areaRegion = cityRegion.children?.getOrNull(options3) ?: return@OnOptionsSelectListener
                    curProvinceId = proRegion.id
                    curCityId = cityRegion.id
                    curAreaId = areaRegion.id
                    // Example: province P, city C and area A give jobArea "P,C,A".
                    jobArea = proRegion.name + "," + cityRegion.name + "," + areaRegion.name
                    view?.onVietnamAreaSelected(proRegion, cityRegion, areaRegion)
                })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceIndex, cityIndex, areaIndex) //设置默认选中项
                .build<Any>()

            // The third column depends on init's rule of one area row per city, so column
            // positions line up with HK_Area_List children.
            pvOptions.setPicker(provinceNames, countyNames, areaNames)
            pvOptions.show()
        }
    }

    //选择结束时间
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        // A new LiveData is created on each call and receives a value only when the user confirms,
        // so the caller must observe the instance returned by that call.
        val liveData = MutableLiveData<String>()
        // Without a start time, the method shows a toast and returns a LiveData that never
        // receives a value.
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return liveData
        }

        // The end window spans the 24 hours after the start: a start at 09:00 allows ends from
        // 09:00 that day up to 09:00 the next day.
        val endTime = Calendar.getInstance()
        endTime.time = mJobStartCalendar?.time
        endTime.add(Calendar.HOUR_OF_DAY, 24)

        // The preselected time is the existing end value parsed as a date only (yyyy-MM-dd), or
        // the current time when that value is empty.
        val ts = if (!CheckUtil.isEmpty(jobEndtDate)) {
            //输入的日期
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        } else {
            System.currentTimeMillis()
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ts
        //条件选择器
        val pvOptions = TimePickerBuilder(mActivity,
            OnTimeSelectListener { date, v ->
                liveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
            })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .setSubCalSize(23)
            .setRangDate(mJobStartCalendar!!, endTime)
            .setDate(calendar)
            .build()

        pvOptions.show()
        return liveData
    }

    /**
     * 选择开始日期
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        // Same per-call LiveData pattern as pickeJobEnd, except that the existing value is parsed
        // with hours and minutes.
        val liveData = MutableLiveData<String>()
        val curTs = System.currentTimeMillis() //当前时间戳
        val ts = if (!CheckUtil.isEmpty(jobStartDate)) {
            //输入的日期
            DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        } else {
            curTs
        }
        val startTime = Calendar.getInstance()
        startTime.timeInMillis = ts
        // Despite its name, this becomes the earliest selectable start and is passed as the
        // range's lower bound with no upper bound. Example: an existing start of yesterday 10:00
        // keeps that time as the floor, while an existing start later than now gives a floor of
        // now.
        val endTime = Calendar.getInstance()
        //end的时间：如果输入的日期比curTs还要早，end时间为输入的日期，如果输入的日期比curTs还要晚，end时间为curTs，
        endTime.timeInMillis = if (ts <= curTs) {
            ts
        } else {
            curTs
        }
        //条件选择器
        val pvOptions = TimePickerBuilder(mActivity,
            OnTimeSelectListener { date, v ->
                mJobStartCalendar = Calendar.getInstance() //保存开始时间
                // Each confirm replaces the stored Calendar with a new one. This is what allows
                // pickeJobEnd to open, and it defines that picker's 24-hour window.
                mJobStartCalendar?.time = date
                // Seconds are hidden in the picker; the text posted is stampToDate3 applied to the
                // picked millisecond timestamp.
                liveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
            })
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setContentTextSize(22)
            .setSubCalSize(23)
            .setRangDate(endTime, null)
            .setDate(startTime)
            .build()

        pvOptions.show()

        return liveData
    }

    /**
     * 下拉选择平台所有行业-ID
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>, jobIndustryId: String? = null): LiveData<List<IndustryEntity>> {
        // Inside this method, view is the View parameter, which shadows the presenter's view
        // field; it anchors the single-choice popup.
        val liveData = MutableLiveData<List<IndustryEntity>>()
        // When APP_COUNTRY is 1, a multiple-choice bottom popup opens, preselected from the
        // comma-separated jobIndustryId; any other value opens a single-choice list.
        if (BaseApplication.APP_COUNTRY == 1) {
            //选择三个行业
            val mNames = industryList.map { IDNameBean(it.industry_id.toInt(), it.industry_name) }
            YYLogUtils.w("香港的多选行业：" + jobIndustryId)
            XPopup.Builder(mActivity)
                .moveUpToKeyboard(false)
                .hasShadowBg(false) //去掉半透明背景
                .asCustom(
                    BottomMultiplePopupView(mActivity, mNames, StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() }, { mList ->
                        val newList = mList.map { IndustryEntity(it.id, it.name) }
                        // Chosen items come back as new IndustryEntity objects built from each id
                        // and name, whereas the single-choice branch posts the original entry
                        // taken from industryList.
                        liveData.postValue(newList)
                    }, 3)
                )
                .show()
        } else {
            //只能选择一个
            XPopup.Builder(mActivity)
                .hasShadowBg(false) //去掉半透明背景
                .atView(view)
                .asCustom(
                    TextFullWidthPopupView(
                        view,
                        industryList.map { it.industry_name },
                        OnSelectListener { position, text ->
                            liveData.postValue(listOf(industryList[position]))
                        })
                )
                .show()
        }
        // Returned before any choice is made; the selection arrives later through postValue.
        return liveData
    }
}
