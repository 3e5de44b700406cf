/*
 * Drives the job-information step of a post editor and hands each user choice back to the view. At
 * construction it builds index-aligned name lists from BaseApplication.HK_Area_List for the
 * cascading area pickers. Each area picker writes the chosen IDs into curProvinceId, curCityId and
 * curAreaId, which preselect the picker the next time it opens, and writes the comma-joined names
 * into jobArea. Industries come from the local database or the network and reach the view through
 * onIndustryListSuccess. The time and industry pickers each return a new LiveData per call, and
 * pickeJobEnd only works after a start time has been chosen in pickeJobStart.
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
import com.sollerex.cpt_parttime.mvp.view.IAustraliaPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 *@Describe: 澳洲 - 岗位编辑 - 岗位信息
 */
class AustraliaPostOnePresenter(view: IAustraliaPostOneView) : BaseViewModel<IAustraliaPostOneView>(view) {

    /**
     * Used only by loadIndustryData to fetch industries over the network.
     */
    private val mGlobalModel = GlobalModel()
    /**
     * 地址显示用
     */
    var jobArea: String? = null
    //当前省份ID
    var curProvinceId: String? = "1"
    //当前城市ID
    var curCityId: String? = "1"
    //当前区域ID
    var curAreaId: String? = "1"

    /**
     * 兼职时间用
     */
    var mJobStartCalendar: Calendar? = null

    /**
     * 选择器的 - 省
     */
    private val provinceNames = ArrayList<String>()

    /**
     * 选择器的 - 两层
     */
    private val countyNames = ArrayList<MutableList<String>>()

    /**
     * 选择器的 - 三层
     */
    private val areaNames = ArrayList<MutableList<MutableList<String>>>()

    /**
     * Builds provinceNames[i], countyNames[i][j] and areaNames[i][j][k] in the same order as
     * HK_Area_List, so picker positions map straight back to tree nodes. If HK_Area_List is null,
     * all three lists stay empty.
     */
    init {
        BaseApplication.HK_Area_List.apply {
            this?.forEach {
                //省
                provinceNames.add(it.name)
                //市
                val cityList = arrayListOf<String>()
                //区域
                val areaList = arrayListOf<MutableList<String>>()
                //下一层
                it.children.forEach { city ->
                    cityList.add(city.name)
                    // A city with null or empty children still gets an empty entry, so
                    // areaNames[i] has exactly one list per city and its indexes stay aligned with
                    // cityList.
                    val area = city.children
                    if (!area.isNullOrEmpty()) {
                        val dataList: MutableList<String> = area.map { it.name }.toMutableList()
                        areaList.add(dataList)
                    } else {
                        areaList.add(mutableListOf())
                    }
                }
                //添加
                countyNames.add(cityList)
                // Both outer lists grow once per province, which keeps them the same length as
                // provinceNames.
                areaNames.add(areaList)
            }
        }
    }


    /**
     * 核对 行业 数据
     */
    fun loadIndustryData() {
        // Filled on the io thread inside map and read later on the main thread in onNext. Each
        // call gets a fresh list, so it is empty unless this call loaded data.
        val c = arrayListOf<IndustryEntity>()
        var token = getTokenFromSP()
        // Reads the database when industries are marked loaded, or when there is no token and the
        // network cannot be used.
        if (BaseApplication.isIndustryLoad || CheckUtil.isEmpty(token)) {//行业加载好了、没有token，则直接读取数据库
            IndustryDBHelper.getInstance().queryAllIndustry().let { data: MutableList<IndustryEntity>? ->
                if (CheckUtil.isEmpty(data)) {//但是数据库没有
                    // Clearing the flag makes the recursive call skip this branch and go to the
                    // network. For example, flag true, empty database and token "abc" lead to one
                    // recursive call that fetches remotely. Without a token the method returns and
                    // the view gets no callback.
                    BaseApplication.isIndustryLoad = false
                    YYLogUtils.w("行业数据库加载失败-重新请求")
                    if (CheckUtil.isEmpty(token)) return
                    loadIndustryData()
                } else {//直接回调
                    c.clear()
                    c.addAll(data!!)
                    BaseApplication.isIndustryLoad = true
                    YYLogUtils.w("行业数据库加载成功")
                    view?.onIndustryListSuccess(c)
                }
            }
            // Stops the database path from also starting a network request.
            return
        }
        //需要从网络获取
        mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    //数据不为空判断
                    if (CheckUtil.isEmpty(it)) {
                        // An empty response leaves the cache untouched. onNext ignores the
                        // Boolean, so the view is still called, with the empty list c.
                        return@map false
                    }
                    c.clear()
                    c.addAll(it)
                    //更新数据库
                    IndustryDBHelper.getInstance().deleteAllIndustry()
                    IndustryDBHelper.getInstance().saveIndustryList(it)
                    YYLogUtils.w("保存Industry数据库成功")
                    BaseApplication.isIndustryLoad = true
                    return@map true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean?>(CommUtils.getContext()) {

                    override fun addDisposableToList(d: Disposable?) {
                        // Registers the subscription in the base class's mDisposables list.
                        mDisposables.add(d!!)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    // The success flag is not checked; the view always receives whatever c holds.
                    override fun onNext(isSuccess: Boolean) {
                        view?.onIndustryListSuccess(c)
                    }
                })
    }

    /**
     * 选择香港地址
     * 二级联动
     */
    fun pickHKArea(activity: Activity) {
        // With no area data the picker is not shown at all.
        if (BaseApplication.HK_Area_List == null) {
            return
        } else {
            // The picker has only two levels, so options3 is ignored. options1 and options2 index
            // HK_Area_List directly because the name lists were built in the same order.
            val pickerBuilder = OptionsPickerBuilder(activity) { options1, options2, options3, _ ->
                //返回的分别是各级别的选中位置
                val item1 = BaseApplication.HK_Area_List!![options1] //省
                val item2 = item1!!.children[options2] //市
                //回显ID
                curProvinceId = item1!!.id
                curCityId = item2!!.id
                //提交参数
                this.jobArea = "${item1.name},${item2.name}"
                //界面选择展示
                view?.onAustraliaAreaSelected(item1, item2)
            }.setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
            //回显绑定当前项，省找不到时为 0
            var oP1 = 0
            //省
            var oP2 = 0
            //市
            if (!CheckUtil.isEmpty(curProvinceId)) {
                //获取Id对应的省 索引
                for ((index, i) in BaseApplication.HK_Area_List!!.withIndex()) {
                    // Linear search by ID. If no province matches, oP1 stays 0 and the first
                    // province is preselected.
                    if (i.id == curProvinceId) {
                        oP1 = index
                        break
                    }
                }
            } else {
                oP1 = 0
            }
            if (!CheckUtil.isEmpty(curCityId)) {
                // Starts at -1, so when curCityId is not among the chosen province's cities, -1 is
                // passed to setSelectOptions.
                oP2 = -1
                val list = BaseApplication.HK_Area_List!![oP1].children
                //获取Id对应的市 索引
                for ((index, i) in list.withIndex()) {
                    if (i.id == curCityId) {
                        oP2 = index
                        break
                    }
                }
            }
            //选择指定位置
            val pickerView = pickerBuilder.setSelectOptions(oP1, oP2).build<String>()
            //设置两层数据
            pickerView.setPicker(provinceNames, countyNames)
            //显示
            pickerView.show()
        }
    }

    /**
     * 选择泰国地址
     * 三级联动
     */
    fun pickThailandArea(activity: Activity) {
        // Same guard as pickHKArea: no picker without area data.
        if (BaseApplication.HK_Area_List == null) {
            return
        } else {
            val pickerBuilder = OptionsPickerBuilder(activity) { options1, options2, options3, _ ->
                //返回的分别是三个级别的选中位置
                val item1 = BaseApplication.HK_Area_List!![options1] //省
                val item2 = item1!!.children[options2] //市
                // A city whose area list is empty yields no item3, so the callback returns early.
                // In that case no ID, jobArea or view callback is updated.
                val item3 = item2!!.children?.getOrNull(options3) ?: return@OptionsPickerBuilder //区域
                //回显ID
                curProvinceId = item1!!.id
                curCityId = item2!!.id
                // All three IDs are replaced together, so they always describe one path through
                // the tree.
                curAreaId = item3!!.id
                //提交参数
                this.jobArea = "${item1.name},${item2.name},${item3.name}"
                //界面选择展示
                view?.onAustraliaAreaSelected(item1, item2, item3)
            }.setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
            //回显绑定当前项，省市找不到时为 0
            var oP1 = 0
            //省
            var oP2 = 0
            //市
            var oP3 = 0
            //区域
            if (!CheckUtil.isEmpty(curProvinceId)) {
                //获取Id对应的省 索引
                for ((index, i) in BaseApplication.HK_Area_List!!.withIndex()) {
                    // If no province matches, oP1 stays 0.
                    if (i.id == curProvinceId) {
                        oP1 = index
                        break
                    }
                }
            } else {
                oP1 = 0
            }
            if (!CheckUtil.isEmpty(curCityId)) {
                // Unlike the two-level picker, this falls back to the first city (0) when
                // curCityId is not found. That keeps the area lookup below pointing at a real
                // city.
                oP2 = 0
                val list = BaseApplication.HK_Area_List!![oP1].children
                //获取Id对应的市 索引
                for ((index, i) in list.withIndex()) {
                    if (i.id == curCityId) {
                        oP2 = index
                        break
                    }
                }
            }
            if (!CheckUtil.isEmpty(curAreaId)) {
                // Stays -1 when curAreaId is not among that city's areas.
                oP3 = -1
                // Uses the indexes resolved above, so the area search runs under the preselected
                // province and city.
                val list = BaseApplication.HK_Area_List!![oP1].children[oP2].children
                //获取Id对应的区域 索引
                for ((index, i) in list.withIndex()) {
                    if (i.id == curAreaId) {
                        oP3 = index
                        break
                    }
                }
            }
            //选择指定位置
            val pickerView = pickerBuilder.setSelectOptions(oP1, oP2, oP3).build<String>()
            //设置三层数据
            pickerView.setPicker(provinceNames, countyNames, areaNames)
            //显示
            pickerView.show()
        }
    }

    /**
     * 选择工作开始时间
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        // A new LiveData per call; only the caller holding this instance sees the picked value.
        val mLiveData = MutableLiveData<String>()
        val currentTime = System.currentTimeMillis()
        //展示的选中时间
        var selectDate = currentTime
        if (!CheckUtil.isEmpty(jobStartDate)) {
            // An existing value must match "yyyy-MM-dd HH:mm". The picker opens on that time; with
            // an empty value it opens on now.
            selectDate = DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        }
        // The lower range bound computed below is the earlier of the shown time and now. For
        // example, a saved start of yesterday 10:00 keeps yesterday as the earliest choice, while
        // a saved start next week makes now the earliest. There is no upper bound.
        val now_calendar = Calendar.getInstance().apply {
            timeInMillis = selectDate
        }


        //可选的最早时间：选中时间与当前时间中较早的那个
        selectDate = if (selectDate <= currentTime) selectDate else currentTime
        //时间选择器
        TimePickerBuilder(mActivity) { date, _ ->
            mJobStartCalendar = Calendar.getInstance().apply {
                // Stored for pickeJobEnd, which uses it as the lower bound and to compute the
                // upper bound.
                time = date
            }
            // Formats the picked epoch milliseconds with stampToDate3. postValue delivers it on
            // the main thread.
            mLiveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        }
                .setType(booleanArrayOf(true, true, true, true, true, false))// 是否显示年月日时分秒
                .setOutSideCancelable(true) // 点击外部dismiss default true
                .setLabel(" Y", " M", " D", " H", " M", "") //设置空字符串以隐藏单位提示   hide label
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .setDate(now_calendar)// 如果不设置的话，默认是系统时间
                .setRangDate(newCalendar(selectDate), null)
                .build()
                .show()
        return mLiveData
    }

    /**
     * Wraps an epoch-millisecond value in a Calendar for setRangDate.
     */
    private fun newCalendar(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }

    /**
     * 选择工作时间（结束）
     */
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val mLiveData = MutableLiveData<String>()
        // Without a start time the user sees a toast and the returned LiveData never receives a
        // value.
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return mLiveData
        }
        //可选的最大时间 = 工作开始时间 + 24小时
        val maxCalendar = Calendar.getInstance().apply {
            // Copies the start time rather than mutating mJobStartCalendar. For a start of day 1
            // at 09:00, the latest end is day 2 at 09:00.
            time = mJobStartCalendar!!.time
            add(Calendar.HOUR_OF_DAY, 24)
        }
        //展示的选中时间
        var selectDate = System.currentTimeMillis()
        if (!CheckUtil.isEmpty(jobEndtDate)) {
            // Unlike the start picker, this parses with "yyyy-MM-dd" only, so any time part of the
            // given string is not part of the pattern.
            selectDate = DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        }

        // The initial position may lie outside the start-to-start+24h range set below.
        val now_calendar = Calendar.getInstance().apply {
            timeInMillis = selectDate
        }
        //时间选择器
        TimePickerBuilder(mActivity) { date, _ ->
            mLiveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        }
                .setType(booleanArrayOf(true, true, true, true, true, false))// 是否显示年月日时分秒
                .setOutSideCancelable(true) // 点击外部dismiss default true
                .setLabel(" Y", " M", " D", " H", " M", "") //设置空字符串以隐藏单位提示   hide label
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setRangDate(mJobStartCalendar!!, maxCalendar)
                .setDate(now_calendar)// 如果不设置的话，默认是系统时间
                .setContentTextSize(22)
                .build()
                .show()

        // Receives the formatted end time once the user confirms.
        return mLiveData
    }

    /**
     * 下拉选择行业
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>,
                         jobIndustryId: String? = null): LiveData<List<IndustryEntity>> {
        // A new LiveData per call; every delivery is a list, even in single-select mode.
        val mLiveData = MutableLiveData<List<IndustryEntity>>()

        // When APP_COUNTRY is 1, several industries can be chosen; any other value shows a
        // single-choice list anchored to the view.
        if (BaseApplication.APP_COUNTRY == 1) {//香港地区多选
            // Converts each industry_id String to Int for IDNameBean. The already-selected IDs are
            // read the same way from the comma-separated jobIndustryId.
            val array = industryList.map { IDNameBean(it.industry_id.toInt(), it.industry_name) }
            YYLogUtils.w("香港的多选行业：${jobIndustryId}")
            XPopup.Builder(mActivity)
                    .moveUpToKeyboard(false) //弹窗不随软键盘上移
                    .hasShadowBg(false)
                    .asCustom(BottomMultiplePopupView(mActivity, array, StringListUtils.string2CommaList(jobIndustryId).map { it.toInt() },
                            BottomMultiplePopupView.OnDepartmentChooseListener {
                                // Rebuilds IndustryEntity objects from only the chosen IDs and
                                // names.
                                val items = it.map { IndustryEntity(it.id, it.name) }
                                mLiveData.postValue(items)
                            }
                            , 3))
                    .show()
        } else {//其它地区单选
            XPopup.Builder(mActivity)
                    .hasShadowBg(false)
                    .atView(view)
                    .asCustom(TextFullWidthPopupView(view, industryList.map { it.industry_name },
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String?) {
                                    // position indexes industryList directly because the displayed
                                    // names were mapped from it in the same order.
                                    mLiveData.postValue(listOf(industryList[position]))
                                }
                            }))
                    .show()
        }

        return mLiveData
    }
}
