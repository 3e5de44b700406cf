/*
 * Drives the repeat section of the job post form: date-only pickers for the repeat start and end,
 * and a nationality dropdown filled from a string array resource. Each method returns a new
 * LiveData that receives the chosen value when the user confirms. The repeat start must be
 * confirmed before the repeat end can be picked, because confirming stores mRepateStartCalendar,
 * which bounds the end range. The repeat start cannot be earlier than the job start passed in, or
 * than now when none is given.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.mvp.view.IPostTwoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import java.util.Calendar

class PostTwoPresenter(view: IPostTwoView) : BaseViewModel<IPostTwoView>(view) {

    /**
     * Set only by confirming in pickeRepateStart; while it is null, pickeRepateEnd shows a toast
     * and its LiveData never emits.
     */
    var mRepateStartCalendar: Calendar? = null

    /**
     * 选择repeat 结束时间
     */
    fun pickeRepateEnd(repeatEndtDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()
        //不能小于开始时间
        if (mRepateStartCalendar == null) {
            ToastUtils.makeText(mActivity, "Please select a start date")
            return liveData
        }
        // Calendar.add on MONTH keeps the day of month. A start on the 15th allows an end up to
        // the 15th of the next month. A start on the 31st is clamped to the last day of a shorter
        // next month.
        val maxDate = Calendar.getInstance()//结束时间范围(开始时间后1个月)
        maxDate.time = mRepateStartCalendar!!.time
        maxDate.add(
            Calendar.MONTH, 1
        )

        //当前选中的时间
        val selectedDate = Calendar.getInstance()
        // The wheel opens on the given end date, or on today.
        val selectedTimeStamp = if (!CheckUtil.isEmpty(repeatEndtDate))
            DateAndTimeUtil.getTimeStamp(
                repeatEndtDate,
                "yyyy-MM-dd"
            ) else System.currentTimeMillis()
        selectedDate.timeInMillis = selectedTimeStamp

        val onTimeSelectListener =
            com.bigkoo.pickerview.listener.OnTimeSelectListener { date, _ ->
                liveData.postValue(DateAndTimeUtil.stampToDate2(date.time.toString() + ""))
            }

        TimePickerBuilder(mActivity, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setOutSideCancelable(true)
            .setLabel("", "", "", "", "", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)
            .setContentTextSize(22)
            .setRangDate(mRepateStartCalendar!!, maxDate)
            .setDate(selectedDate)
            .build()
            .show()

        return liveData
    }

    /**
     * 选择repeat 开始时间
     */
    fun pickeRepateStart(repeatStartDate: String, jobStartDate: String): LiveData<String> {
        val liveData = MutableLiveData<String>()

        //当前选中的时间
        val selectedDate = Calendar.getInstance()
        val selectedTimeStamp = if (!CheckUtil.isEmpty(repeatStartDate))
            DateAndTimeUtil.getTimeStamp(
                repeatStartDate,
                "yyyy-MM-dd"
            ) else System.currentTimeMillis()
        selectedDate.timeInMillis = selectedTimeStamp

        //不能早于Job的开始时间
        val minDate = Calendar.getInstance()
        // The job start is parsed with hour and minute, so the minimum is that exact moment. With
        // no job start, the minimum is the moment the picker opens. There is no upper bound.
        val minTimeStamp = if (!CheckUtil.isEmpty(jobStartDate))
            DateAndTimeUtil.getTimeStamp(
                jobStartDate,
                "yyyy-MM-dd HH:mm"
            ) else System.currentTimeMillis()
        minDate.timeInMillis = minTimeStamp


        val onTimeSelectListener =
            com.bigkoo.pickerview.listener.OnTimeSelectListener { date, _ ->
                mRepateStartCalendar = Calendar.getInstance()
                mRepateStartCalendar!!.time = date
                liveData.postValue(DateAndTimeUtil.stampToDate2(date.time.toString() + ""))
            }

        val builder = TimePickerBuilder(mActivity, onTimeSelectListener)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setOutSideCancelable(true)
            .setLabel("", "", "", "", "", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)
            .setContentTextSize(22)
            .setRangDate(minDate, null)
            .setDate(selectedDate)
            .build()
        builder.show()
        return liveData
    }

    /**
     * 国籍
     */
    fun showDropDownNationality(view: View): LiveData<String> {
        val liveData = MutableLiveData<String>()
        val nationalities = CommUtils.getStringArray(R.array.nationality_array)
        // Posts the label text itself rather than its position.
        val onSelectListener = OnSelectListener { _, text -> liveData.postValue(text) }
        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(TextFullWidthPopupView(view, nationalities.toList(), onSelectListener))
            .show()
        return liveData
    }
}
