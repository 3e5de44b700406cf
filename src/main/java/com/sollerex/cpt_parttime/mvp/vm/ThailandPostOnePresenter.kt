/*
 * Drives the pickers for the first step of a post form. These are a cascading region picker built
 * from the app-wide area tree, an industry list loaded from the server or a local database, an
 * industry selection popup, and start and end date-time pickers. The init block flattens
 * BaseApplication.HK_Area_List into parallel name lists that share the tree's indexes, so picker
 * positions map straight back to tree nodes. The chosen region ids, jobArea and the start calendar
 * stay in the presenter and shape the next picker opened. Results reach the caller through view
 * callbacks or a new LiveData per call, and pickeJobEnd only opens after pickeJobStart has set
 * mJobStartCalendar.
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
import com.sollerex.cpt_parttime.mvp.view.IThailandPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class ThailandPostOnePresenter(view: IThailandPostOneView) : BaseViewModel<IThailandPostOneView>(view) {

    private val mGlobalModel: GlobalModel = GlobalModel()

    /**
     * Ids of the last chosen province, city and area; both region pickers search the tree for them
     * to preselect positions, and only the three-level picker's confirm updates curAreaId.
     */
    var curProvinceId: String? = "1"
    var curCityId: String? = "1"
    var curAreaId: String? = "1"

    /**
     * Parallel name lists for the cascading picker: provinceNames[i] names tree node i,
     * countyNames[i][j] its j-th child and areaNames[i][j][k] that child's k-th child, so column
     * positions (0,1) name node 0's second child.
     */
    private val provinceNames = ArrayList<String>()
    private val countyNames = ArrayList<List<String>>()
    private val areaNames = ArrayList<List<List<String>>>()

    /**
     * Comma-joined names of the chosen region, for example "P,C,A" from the three-level picker or
     * "P,C" from the two-level one.
     */
    var jobArea: String? = null
    /**
     * Set only by the start picker's confirm callback; pickeJobEnd refuses to open while it is
     * null and uses it as its lower bound.
     */
    var mJobStartCalendar: Calendar? = null//记住上份开始时间

    /**
     * Runs once per presenter; when the area tree is null all three name lists stay empty.
     */
    init {
        BaseApplication.HK_Area_List?.forEach {
            provinceNames.add(it.name)
            val countyList = ArrayList<String>()
            val areagory = ArrayList<List<String>>()
            it.children.forEach { county ->
                countyList.add(county.name)
                if (county?.children != null && county?.children?.size!! > 0) {
                    val areas = mutableListOf<String>()
                    county.children.map { area ->
                        areas.add(area.name)
                    }
                    areagory.add(areas)
                } else {
                    areagory.add(ArrayList())
                }
            }
            countyNames.add(countyList)
            areaNames.add(areagory)
        }
    }

    /***
     * 泰国选择地区
     */
    fun pickThailandArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) return

        var provinceSelect = 0
        var citySelect = 0
        var areaSelect = 0

        //pick province
        if (!CheckUtil.isEmpty(curProvinceId)) {
            // indexOfFirst returns -1 for an id not in the tree; coerceAtLeast(0) falls back to
            // the first province so the child lookups below index a real entry.
            provinceSelect = BaseApplication.HK_Area_List.indexOfFirst {
                it.id == curProvinceId
            }.coerceAtLeast(0)
        }
        //pick city
        if (!CheckUtil.isEmpty(curCityId)) {
            citySelect = BaseApplication.HK_Area_List[provinceSelect].children.indexOfFirst {
                it.id == curCityId
            }.coerceAtLeast(0)
        }
        //pick area
        if (!CheckUtil.isEmpty(curAreaId)) {
            areaSelect = BaseApplication.HK_Area_List[provinceSelect].children[citySelect].children.indexOfFirst {
                it.id == curAreaId
            }
        }
        //返回的分别是三个级别的选中位置
        val pvOptions = OptionsPickerBuilder(activity) { options1, option2, options3, _ ->
            //返回的分别是三个级别的选中位置
            val province = BaseApplication.HK_Area_List[options1]
            val city = province.children[option2]
            // When the chosen city has no area at options3, the callback returns early without
            // changing any state or notifying the view.
            val area = city.children?.getOrNull(options3) ?: return@OptionsPickerBuilder

            curProvinceId = province.id
            curCityId = city.id
            curAreaId = area.id

            jobArea = "${province.name},${city.name},${area.name}"

            view?.onThailandAreaSelected(province, city, area)

        }.setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(provinceSelect, citySelect, areaSelect) //设置默认选中项
            .build<String>()
        // Passing all three lists makes the picker cascade: the second and third columns show the
        // sub-lists under the current first and second column positions.
        pvOptions.setPicker(provinceNames, countyNames, areaNames)

        pvOptions.show()
    }

    /***
     * 香港选择地区
     */
    fun pickHKArea(activity: Activity) {
        // Same preselection as the three-level picker but only two levels deep; curAreaId is
        // neither read nor changed here.
        if (BaseApplication.HK_Area_List == null) return
        var provinceSelect = 0
        var citySelect = 0

        //pick province
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provinceSelect = BaseApplication.HK_Area_List.indexOfFirst {
                it.id == curProvinceId
            }
        }
        //pick city
        if (!CheckUtil.isEmpty(curCityId)) {
            citySelect = BaseApplication.HK_Area_List[provinceSelect].children.indexOfFirst {
                it.id == curCityId
            }
        }
        //返回的分别是三个级别的选中位置
        val pvOptions = OptionsPickerBuilder(activity) { options1, option2, options3, _ ->
            //返回的分别是三个级别的选中位置
            val province = BaseApplication.HK_Area_List[options1]
            val city = province.children[option2]

            curProvinceId = province.id
            curCityId = city.id

            jobArea = "${province.name},${city.name}"
        }.setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(provinceSelect, citySelect) //设置默认选中项
            .build<String>()
        // With only two lists the picker shows province and city columns, and options3 in the
        // callback is ignored.
        pvOptions.setPicker(provinceNames, countyNames)

        pvOptions.show()
    }

    /***
     * 行业信息
     */
    fun loadIndustryData() {
        // Filled in the map step on an io thread and read by onNext after the switch back to the
        // main thread.
        val industryList = ArrayList<IndustryEntity>()
        val token = getTokenFromSP()
        // The server is asked only when the industry data is not yet marked loaded and a token
        // exists; every other case reads the local database.
        if (!BaseApplication.isIndustryLoad && !CheckUtil.isEmpty(token)) {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    var isSaveSuc = false
                    // An empty response leaves isSaveSuc false and the database untouched; onNext
                    // still fires and passes the empty list to the view.
                    if (!CheckUtil.isEmpty(it)) {
                        industryList.clear()
                        industryList.addAll(it)
                        // Existing rows are deleted before saving, so the table holds only the
                        // latest server list.
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        isSaveSuc = true
                        // Marking the data loaded makes later calls read the database instead of
                        // calling the server again.
                        BaseApplication.isIndustryLoad = true
                    }
                    isSaveSuc
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                        override fun addDisposableToList(d: Disposable?) {
                            mDisposables.add(d)
                        }

                        override fun onNext(t: Boolean) {
                            view?.onIndustryListSuccess( industryList)
                        }

                        override fun onFailedMessage(message: String?) {
                            ToastUtils.makeText(mActivity, message)
                        }
                    }
                )
        } else {
            // Also reached when the flag is already set; an empty table clears the flag so the
            // recursive call below takes the server branch.
            val industrys = IndustryDBHelper.getInstance().queryAllIndustry()
            if (CheckUtil.isEmpty(industrys)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                // Without a token a new request is impossible, so retrying would only recurse
                if (!CheckUtil.isEmpty(token)) {
                    loadIndustryData()
                }
            } else {
                industryList.clear()
                industryList.addAll(industrys)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess( industryList)
            }
        }
    }

    /***
     * 弹出行业选择
     */
    fun pullDownIndustry(
        view: View, industryList: List<IndustryEntity>, jobIndustryId: String? = null
    ): LiveData<List<IndustryEntity>> {
        // A new LiveData for each call; it only gets a value from the popup's selection callback.
        val selectIndustryResultLiveData = MutableLiveData<List<IndustryEntity>>()
        // When APP_COUNTRY is 1, a bottom multi-select popup is shown; any other value shows a
        // single-choice list anchored to the given view.
        if (BaseApplication.APP_COUNTRY == 1) {

            val industrylist = ArrayList<IDNameBean>(industryList.size)
            industryList.forEach {
                // industry_id is parsed with toInt, so a non-numeric id throws
                // NumberFormatException here.
                val id2Int = it.industry_id.toInt()
                industrylist.add(IDNameBean(id2Int, it.industry_name))
            }
            YYLogUtils.w("香港的多选行业：$jobIndustryId")
            XPopup.Builder(mActivity).moveUpToKeyboard(false).hasShadowBg(false).asCustom(
                BottomMultiplePopupView(mActivity, industrylist,
                    ArrayList<Int>().apply {
                        // Ids parsed from jobIndustryId by StringListUtils are converted with
                        // toInt and passed as the preselected ids.
                        val selectinds = StringListUtils.string2CommaList(jobIndustryId)
                        selectinds.forEach {
                            this.add(it.toInt())
                        }
                    }, BottomMultiplePopupView.OnDepartmentChooseListener { idNames ->
                        selectIndustryResultLiveData.postValue(ArrayList<IndustryEntity>().apply {
                            idNames.forEach {
                                this.add(IndustryEntity(it.id, it.name))
                            }
                        })
                    }, 3
                )
            ).show()
        } else {

            val builder = XPopup.Builder(mActivity).hasShadowBg(false).atView(view)
            builder.asCustom(TextFullWidthPopupView(view, ArrayList<String>().apply {
                industryList.forEach {
                    add(it.industry_name)
                }
            }, OnSelectListener { position, _ ->
                selectIndustryResultLiveData.postValue(listOf<IndustryEntity>(industryList[position]))
            })
            ).show()
        }

        return selectIndustryResultLiveData
    }

    /***
     * 弹出时间选择
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val selectTimeResultLiveData = MutableLiveData<String>()
        // With no previous start date, the picker opens on the current time.
        val todayStamp = System.currentTimeMillis()
        val jobStampDate = if (!CheckUtil.isEmpty(jobStartDate)) {
            DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        } else todayStamp

        val selectedDate = Calendar.getInstance()
        selectedDate?.timeInMillis = jobStampDate

        val timeBound = Calendar.getInstance()
        // The earliest selectable moment is the earlier of the stored date and now. A stored date
        // of yesterday allows yesterday onward, while a stored date next week only allows now
        // onward. The end bound is passed as null.
        val bound = if (jobStampDate <= todayStamp) {
            jobStampDate
        } else todayStamp
        timeBound.timeInMillis = bound

        val pvTime =
            /***
             * 获取时间
             */
            TimePickerBuilder(mActivity) { date, _ ->
                mJobStartCalendar = Calendar.getInstance()
                mJobStartCalendar?.time = date
                // The picked time in milliseconds is formatted by stampToDate3, the same
                // formatting the end picker uses.
                val jobStartDate = DateAndTimeUtil.stampToDate3(date.time.toString())
                selectTimeResultLiveData.postValue(jobStartDate)
            }.setType(booleanArrayOf(true, true, true, true, true, false)).setOutSideCancelable(
                true
            ).setLabel(
                " Y", " M", " D", " H", " M", ""
            ).setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm)).setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue)).setContentTextSize(22)
                .setRangDate(timeBound, null)
                .setDate(selectedDate)
                .build()
        pvTime.show()

        return selectTimeResultLiveData
    }

    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val selectTimeResultLiveData = MutableLiveData<String>()
        // With no chosen start there is no range to offer, so a toast is shown and the returned
        // LiveData never receives a value.
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return selectTimeResultLiveData
        }

        val timeBoundStart = Calendar.getInstance()
        timeBoundStart.time = mJobStartCalendar?.time
        // The upper bound is the start plus 24 hours, so a start of 09:00 allows end times up to
        // 09:00 the next day.
        timeBoundStart.add(Calendar.HOUR_OF_DAY, 24)

        //终点
        val todayStamp = if (!CheckUtil.isEmpty(jobEndtDate)) {
            // A previous end date is parsed with the date-only pattern, unlike the start picker's
            // pattern with hours and minutes.
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        } else {
            System.currentTimeMillis()
        }

        val selectedDate = Calendar.getInstance()
        selectedDate?.timeInMillis = todayStamp

        val pvTime =
            /***
             * 获取时间
             */
            TimePickerBuilder(mActivity) { date, _ ->
                val jobStartDate = DateAndTimeUtil.stampToDate3(date.time.toString())
                // Only the LiveData is updated; mJobStartCalendar stays as the start picker left
                // it.
                selectTimeResultLiveData.postValue(jobStartDate)
            }.setType(booleanArrayOf(true, true, true, true, true, false)).setOutSideCancelable(
                true
            ).setLabel(
                " Y", " M", " D", " H", " M", ""
            ).setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm)).setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setRangDate(mJobStartCalendar!!, timeBoundStart!!)
                .setDate(selectedDate)
                .setContentTextSize(22)
                .build()
        pvTime.show()

        return selectTimeResultLiveData
    }
}
