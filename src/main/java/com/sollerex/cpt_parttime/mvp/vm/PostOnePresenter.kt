/*
 * Drives the first page of a job post form: anchored popups pick rate type, billing method and
 * industry, and wheel pickers pick the job start and end date-times. Every picker method builds a
 * fresh LiveData, returns it at once and posts the user's choice later, so callers must observe
 * each returned object. Rate types come from the server only when the caller's list is empty.
 * Industries come from the server once and are then cached in the industry database, with
 * BaseApplication.isIndustryLoad recording that the cache is filled. The start picker must be
 * confirmed before the end picker because it stores mJobStartCalendar, which bounds the end range.
 */
package com.sollerex.cpt_parttime.mvp.vm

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
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.IndustryEntity
import com.calderio.cs_cptserver.db.IndustryDBHelper
import com.calderio.cs_cptserver.http.GlobalModel
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel
import com.sollerex.cpt_parttime.mvp.view.IPostOneView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class PostOnePresenter(view: IPostOneView) : BaseViewModel<IPostOneView>(view) {
    private val mGlobalModel = GlobalModel()
    private val mPartJobModel = PartTimeModel()


    /**
     * Set only when the user confirms in pickTimeJobStart. It stays null until then, and while it
     * is null pickTimeJobEnd shows a toast instead of a picker.
     */
    var mJobStartCalendar: Calendar? = null

    //计费方式
    var mBillingMethodList = ArrayList<String>()

    //当前选中的费率类型
    var mRateTypeSelectPosition = 0

    //费率类型
    var mRateTypeList = ArrayList<String>()

    /**
     * The billing methods are always these two. Rate types are seeded only when APP_COUNTRY is not
     * 0; otherwise the list stays empty until fetchPartJobRateType fills it.
     */
    init {
        mBillingMethodList.add("Per Hour")
        mBillingMethodList.add("Per Room")
        if (BaseApplication.APP_COUNTRY != 0) {
            mRateTypeList.add("Normal")
            mRateTypeList.add("Special")
        }
    }


    //费率类型
    fun pullDownRateType(view: View, rateTypeList: List<String>): LiveData<Int> {
        // Emits the index of the chosen entry, not its text. An empty list means no options are
        // known yet, so they are fetched first and the popup opens after the fetch.
        val liveData = MutableLiveData<Int>()
        if (rateTypeList.isEmpty()) {
            fetchPartJobRateType(view, liveData)
        } else {
            showRateTypePopup(view, rateTypeList, liveData)
        }
        return liveData
    }


    //从服务器获取费率类型
    private fun fetchPartJobRateType(view: View, liveData: MutableLiveData<Int>) {
        val token = getTokenFromSP()
        // The loading state starts on subscribe and ends in onNext or onFailedMessage. The
        // subscription is registered in mDisposables through addDisposableToList.
        mPartJobModel.getPartJobRateType(token)
            .doOnSubscribe { loadStartLoading() }
            .compose(RxResultCompat.transformData())
            .subscribe(object : HandleErrorVMSubscriber<List<IDNameBean>>(CommUtils.getContext()) {
                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }

                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(CommUtils.getContext(), msg)
                    loadError(msg)
                }

                override fun onNext(t: List<IDNameBean>) {
                    loadSuccess()
                    // If the server returns an empty list, loading ends but no popup appears and
                    // the returned LiveData never emits. The existing mRateTypeList is left
                    // unchanged.
                    if (t.isNotEmpty()) {
                        mRateTypeList.clear()
                        mRateTypeList.addAll(t.map { it.name })
                        showRateTypePopup(view, mRateTypeList, liveData)
                    }
                }

            })
    }

    private fun showRateTypePopup(
        view: View,
        rateTypeList: List<String>,
        livedata: MutableLiveData<Int>
    ) {
        // The popup is anchored under the tapped view with no dimmed background. The chosen index
        // is posted, so observers receive it on the main thread.
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, rateTypeList) { i, _ -> livedata.postValue(i) })
            .show()
    }


    //加载行业Industry
    fun loadIndustryData() {
        val token = getTokenFromSP()
        val industryDatas = arrayListOf<IndustryEntity>()
        // The server is skipped when the cache is already marked loaded or when there is no token
        // to send. In either case the database is read instead.
        val isLoadFromDB = BaseApplication.isIndustryLoad || CheckUtil.isEmpty(token)
        if (!isLoadFromDB) {
            mGlobalModel.getIndustrys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map message@{
                    if (!CheckUtil.isEmpty(it)) {
                        industryDatas.clear()
                        industryDatas.addAll(it)
                        IndustryDBHelper.getInstance().deleteAllIndustry()
                        IndustryDBHelper.getInstance().saveIndustryList(it)
                        YYLogUtils.w("保存Industry数据库成功")
                        BaseApplication.isIndustryLoad = true
                        return@message true
                    }
                    false

                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun addDisposableToList(d: Disposable?) {
                        mDisposables.add(d)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    // Called for both true and false, so after an empty server reply the view
                    // receives an empty list.
                    override fun onNext(t: Boolean) {
                        view?.onIndustryListSuccess(industryDatas)
                    }

                })
        } else {
            val temp = IndustryDBHelper.getInstance().queryAllIndustry()
            // An empty cache clears the loaded flag. The retry then takes the network branch
            // because the flag is now false. Without a token nothing is requested and the view
            // gets no callback.
            if (CheckUtil.isEmpty(temp)) {
                BaseApplication.isIndustryLoad = false
                YYLogUtils.w("行业数据库加载失败-重新请求")
                //没有token时无法请求，避免无限递归
                if (!CheckUtil.isEmpty(token)) {
                    loadIndustryData()
                }
            } else {
                industryDatas.clear()
                industryDatas.addAll(temp)
                BaseApplication.isIndustryLoad = true
                YYLogUtils.w("行业数据库加载成功")
                view?.onIndustryListSuccess(industryDatas)
            }
        }
    }

    /**
     * 选择开始时间
     */
    fun pickTimeJobStart(jobStartDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()
        val nowTimeStamp = System.currentTimeMillis()//当前时间
        val selectedDate = Calendar.getInstance()//当前选中的时间
        // The wheel opens on the given date, or on now if none is given.
        val startTimeStamp =
            if (!CheckUtil.isEmpty(jobStartDate)) DateAndTimeUtil.getTimeStamp(
                jobStartDate,
                "yyyy-MM-dd HH:mm"
            ) else nowTimeStamp
        selectedDate.timeInMillis = startTimeStamp
        val onTimeSelectListener =
            com.bigkoo.pickerview.listener.OnTimeSelectListener { date, _ ->
                mJobStartCalendar = Calendar.getInstance()
                mJobStartCalendar!!.time = date
                //此处重新给开始时间赋值
                liveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString() + ""))
            }
        val data = Calendar.getInstance()
        // The earliest selectable time is the earlier of the given start and now. A past start of
        // 08:00 with now at 10:00 allows picking back to 08:00. A future start allows picking from
        // now. The range has no upper bound.
        data.timeInMillis = if (startTimeStamp > nowTimeStamp) nowTimeStamp else startTimeStamp

        TimePickerBuilder(mActivity, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)
            .setContentTextSize(22)
            .setRangDate(data, null)
            .setDate(selectedDate)
            .build()
            .show()
        return liveData
    }

    /**
     * 选择结束时间
     */
    fun pickTimeJobEnd(jobEndtDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()
        //不能小于开始时间
        if (mJobStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return liveData
        }

        // For example, a start of 09:00 lets the end be at most 09:00 the next day.
        val maxDate = Calendar.getInstance()//结束时间范围(开始时间后24小时)
        maxDate.time = mJobStartCalendar!!.time
        maxDate.add(Calendar.HOUR_OF_DAY, 24)
        //当前选中的时间
        val selectedDate = Calendar.getInstance()
        // This is parsed with a day-only pattern, while the start date is parsed with hour and
        // minute.
        val selectedTimeStamp = if (!CheckUtil.isEmpty(jobEndtDate))
            DateAndTimeUtil.getTimeStamp(
                jobEndtDate,
                "yyyy-MM-dd"
            ) else System.currentTimeMillis()
        selectedDate.timeInMillis = selectedTimeStamp

        val onTimeSelectListener =
            com.bigkoo.pickerview.listener.OnTimeSelectListener { date, _ ->
                liveData.postValue(DateAndTimeUtil.stampToDate3(date.time.toString() + ""))
            }
        TimePickerBuilder(mActivity, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setOutSideCancelable(true)
            .setLabel(" Y", " M", " D", " H", " M", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)
            .setContentTextSize(22)
            .setRangDate(mJobStartCalendar!!, maxDate)
            .setDate(selectedDate)
            .build()
            .show()
        return liveData
    }

    /**
     * 计费方式
     */
    fun pullDownBillingMethod(view: View, billingMethodList: List<String>): LiveData<String> {
        val liveData = MutableLiveData<String>()
        // Posts the text at the chosen position of the caller's list.
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, billingMethodList) { position, text ->
                liveData.postValue(billingMethodList[position])
            })
            .show()
        return liveData
    }


    /**
     * 行业
     */
    fun pullDownIndustry(view: View, industryList: List<IndustryEntity>): LiveData<IndustryEntity> {
        val liveData = MutableLiveData<IndustryEntity>()

        // Labels are the industry_name values. The whole entity at the same position is posted, so
        // the labels and the entities must stay in the same order.
        val onSelectListener = OnSelectListener { position, text -> liveData.postValue(industryList[position]) }

        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, industryList.map { it.industry_name }, onSelectListener))
            .show()

        return liveData
    }

}
