/*
 * Presents the first step of a job posting form: it loads the industry list from the local
 * database or the network, and shows pickers for area, job start time, job end time and industry.
 * Area names are copied once from BaseApplication.HK_Area_List into two parallel lists that feed
 * the options picker. The industry list and area choices reach the view through IMalayPostOneView
 * callbacks. Each time or industry picker returns its own LiveData, which gets a value only when
 * the user confirms. pickeJobStart must be confirmed before pickeJobEnd can open, because only the
 * start picker sets mJobStartCalendar, and the end picker's range is built from it.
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
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IMalayPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class MalayPostOnePresenter(view: IMalayPostOneView) : BaseViewModel<IMalayPostOneView>(view) {
    private val mGlobalModel = GlobalModel()
    /**
     * Parallel to countyNames: index i of countyNames holds the city names of province i, and the
     * picker links the two wheels by position.
     */
    private val provinceNames = mutableListOf<String>()
    private val countyNames = mutableListOf<MutableList<String>>()
    /**
     * Ids from the last confirmed area choice, set in pickMalayArea's listener and used to
     * preselect the wheels the next time the picker opens.
     */
    var curProvinceId: String? = null
    var curCityId: String? = null
    /**
     * Null until a start time is confirmed, and pickeJobEnd refuses to open while it is null.
     */
    var mJobStartCalendar: Calendar? = null


    /**
     * The lists are filled only if the area list is already present when the presenter is built;
     * otherwise they stay empty.
     */
    init {
        BaseApplication.HK_Area_List?.let {
            it.forEach {
                provinceNames.add(it.name)
                countyNames.add(it.children.map { it.name }.toMutableList())
            }
        }
    }


    /**
     * 加载行业列表
     */
    fun loadIndustryData() {
        // Holds the list handed to the view; on the network path it is filled on an io thread in
        // map and read on the main thread in onNext.
        val c = arrayListOf<IndustryEntity>()
        val token = getTokenFromSP()
        var isLoadDb = false
        // The database is read when industries are already marked as loaded or there is no token,
        // so the network is used only with a token and no prior load.
        if (BaseApplication.isIndustryLoad || CheckUtil.isEmpty(token)) {
            isLoadDb = true
        }
        if (isLoadDb) {
            val industryEntities = IndustryDBHelper.getInstance().queryAllIndustry()
            // An empty table clears the flag and retries; with a token, the retry now takes the
            // network branch because the flag is false, and without a token the view gets nothing.
            if (CheckUtil.isEmpty(industryEntities)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                if (!CheckUtil.isEmpty(token)) loadIndustryData()
            } else {
                c.clear()
                c.addAll(industryEntities)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(c)
            }
        } else {
            // This branch is reached only when the token is non-empty, per the check above.
            mGlobalModel.getIndustrys(token!!)
                    .compose(RxResultCompat.transformData())
                    .observeOn(Schedulers.io())
                    .map {
                        // An empty response maps to false, but onNext still calls the view with c,
                        // which is then empty.
                        if (!CheckUtil.isEmpty(it)){
                            c.clear()
                            c.addAll(it)
                            // Deleting before saving leaves the table holding only the latest
                            // list.
                            IndustryDBHelper.getInstance().deleteAllIndustry()
                            IndustryDBHelper.getInstance().saveIndustryList(it)
                            YYLogUtils.w("保存Industry数据库成功")
                            BaseApplication.isIndustryLoad = true
                            return@map true
                        }
                        return@map false
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                        override fun addDisposableToList(disposable: Disposable?) {
                            // The subscription goes into mDisposables, which BaseViewModel owns.
                            mDisposables.add(disposable as Disposable)
                        }

                        override fun onNext(t: Boolean) {
                            view?.onIndustryListSuccess(c)
                        }

                        override fun onFailedMessage(message: String?) {
                            // On failure only a toast is shown; the view gets no industry
                            // callback.
                            ToastUtils.makeText(mActivity, message)
                        }
                    })
        }
    }


    /**
     * select Malay  area  region
     */
    fun pickMalayArea(activity: Activity) {
        if (BaseApplication.HK_Area_List == null) return
        // With no saved province, the first wheel starts at position 0.
        val option1 = BaseApplication.HK_Area_List?.let { list ->
            if (!CheckUtil.isEmpty(curProvinceId)) {
                list.indexOfFirst { curProvinceId == it.id }
            } else 0
        } ?: 0
        var option2 = 0
        // The city position is looked up among the children of the province chosen for option1.
        if (!CheckUtil.isEmpty(curCityId)) {
            BaseApplication.HK_Area_List[option1].children.let { list ->
                option2 = list.indexOfFirst { curCityId == it.id }
            }
        }
        //条件选择器
        val pvOptions = activity.let { it ->
            OptionsPickerBuilder(it, OnOptionsSelectListener { options1, option2, _, _ ->
                //返回的分别是三个级别的选中位置
                val province = BaseApplication.HK_Area_List[options1]
                // This option2 is the listener's parameter, which shadows the outer preselection
                // variable.
                val city = province.children[option2]
                curProvinceId = province.id
                curCityId = city.id
                view?.onMalayAreaSelected(province, city)
            }).setTitleText("Select City")
                    .setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setSelectOptions(option1, option2).build<String>()
        }
        // The wheels are filled after build with the parallel name lists from init.
        pvOptions?.setPicker(provinceNames, countyNames)
        pvOptions?.show()

    }

    /**
     * select Job End  time
     */
    fun pickeJobEnd(jobEndtDate: String): LiveData<String> {
        val data = MutableLiveData<String>()
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return data
        }
        // The latest end is the start plus 24 hours, so a start at 09:00 allows ends up to 09:00
        // the next day.
        val startCalr = Calendar.getInstance()
        startCalr.time = mJobStartCalendar!!.time
        startCalr.add(Calendar.HOUR_OF_DAY, 24)
        // The existing end text is parsed as yyyy-MM-dd only; with no text, the wheel opens at the
        // current time.
        val stamp = if (!CheckUtil.isEmpty(jobEndtDate))
            DateAndTimeUtil.getTimeStamp(jobEndtDate, "yyyy-MM-dd")
        else
            System.currentTimeMillis()

        val selectedDate: Calendar = Calendar.getInstance()
        selectedDate.timeInMillis = stamp
        TimePickerBuilder(mActivity, OnTimeSelectListener { date, _ ->
            data.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText("Cancel")
                .setSubmitText("Confirm")
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setRangDate(mJobStartCalendar, startCalr)
                .setDate(selectedDate)
                .setContentTextSize(22)
                .build()
                .show()
        return data
    }

    /**
     * select Job start time
     */
    fun pickeJobStart(jobStartDate: String): LiveData<String> {
        val data = MutableLiveData<String>()
        val currentTimeMillis = System.currentTimeMillis()
        val stamp = if (!CheckUtil.isEmpty(jobStartDate))
            DateAndTimeUtil.getTimeStamp(jobStartDate, "yyyy-MM-dd HH:mm")
        else
            currentTimeMillis

        val selectedDate: Calendar = Calendar.getInstance()
        selectedDate.timeInMillis = stamp

        val startDate: Calendar = Calendar.getInstance()
        // The earliest choice is the earlier of now and the existing start. An existing start from
        // yesterday keeps yesterday selectable, while a future one lets the range begin at now.
        val maxTime = if (stamp <= currentTimeMillis) stamp else currentTimeMillis
        startDate.timeInMillis = maxTime

        TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
            mJobStartCalendar = Calendar.getInstance()
            mJobStartCalendar!!.time = date
            data.postValue(DateAndTimeUtil.stampToDate3(date.time.toString()))
        })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setOutSideCancelable(true)
                .setLabel(" Y", " M", " D", " H", " M", "")
                .setCancelText("Cancel")
                .setSubmitText("Confirm")
                .setSubCalSize(23)
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setContentTextSize(22)
                .setRangDate(startDate, null)
                .setDate(selectedDate)
                .build()
                .show()
        return data
    }


    /**
     * Names are mapped in list order, so the popup's position indexes straight back into
     * industryList; the popup is anchored to the tapped view.
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>): LiveData<IndustryEntity> {
        val data = MutableLiveData<IndustryEntity>()
        XPopup.Builder(mActivity)
                .hasShadowBg(false)
                .atView(view)// 依附于所点击的View，内部会自动判断在上方或者下方显示
                .asCustom(TextFullWidthPopupView(view, industryList.map { it.industry_name }.toMutableList(),
                        OnSelectListener { position, _ ->
                            data.postValue(industryList[position])
                        }))
                .show()
        return data
    }


}
