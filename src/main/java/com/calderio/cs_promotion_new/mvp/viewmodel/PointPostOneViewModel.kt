/*
 * Backs a promotion form. It preselects the current store, loads promotion categories, shows
 * single-choice and multiple-choice bottom popups and start and end date pickers, and uploads
 * images. Each method returns a new LiveData that is filled later, either from a network callback
 * or from the user's pick, so the caller observes the object returned by each call. The start
 * picker stores the chosen timestamp in mSeletedStartTimestamp and the end picker bounds its range
 * by it, so the start date should be picked first. Network calls use the token from
 * getTokenFromSP.
 */
package com.calderio.cs_promotion_new.mvp.viewmodel

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.calderio.cs_cptserver.R
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_promotion_new.bean.ImageBean
import com.calderio.cs_promotion_new.mvp.model.PointPromotionModel
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import okhttp3.Call

class PointPostOneViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mPromotionModel = PointPromotionModel()

    /**
     * A value of 0 means no start date has been picked yet; in that case showEndDataPicker builds
     * its range from the current time.
     */
    private var mSeletedStartTimestamp: Long = 0//选择开始日期时间戳

    /**
     * 门店选择(这个只管选中门店)
     */
    var mDepartments: List<Department> = UserDBHelper.getInstance().department
    var mSelectedDepartment: Department? = null
    /**
     * Preselects the department whose id equals BaseApplication.cur_department_id. When the lookup
     * returns null, mSelectedDepartment stays null.
     */
    init {
        UserDBHelper.getInstance().getDepartmentById(BaseApplication.cur_department_id.toString())
            ?.let { mSelectedDepartment = it }
    }

    /**
     * 拉取促销分类
     */
    fun loadCategoryData(): LiveData<List<PromotionCategoryEntity>> {
        val result = MutableLiveData<List<PromotionCategoryEntity>>()
        val resultList = ArrayList<PromotionCategoryEntity>()
        val token = getTokenFromSP()
        // With no token, the returned LiveData never receives a value.
        if (CheckUtil.isEmpty(token)) {
            return result
        }
        mPromotionModel.promotionCategroy(token!!)
            .compose(RxResultCompat.transformData())
            .observeOn(Schedulers.io())
            .map {
                if (!CheckUtil.isEmpty(it)) {
                    resultList.clear()
                    resultList.addAll(it)
                    // true marks a non-empty category list. onNext posts resultList either way, so
                    // an empty response reaches observers as the empty list created at the start
                    // of this call.
                    return@map true
                }
                return@map false
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                HandleErrorVMSubscriber<Boolean?>(CommUtils.getContext()) {
                override fun addDisposableToList(disposable: Disposable?) {
                    mDisposables.add(disposable)
                }

                override fun onNext(t: Boolean) {
                    result.postValue(resultList)
                }

                // Failures only show a toast; result receives no value on this path.
                override fun onFailedMessage(msg: String?) {
                    ToastUtils.makeText(mActivity, msg)
                }
            })

        return result
    }

    fun showBottomDialogSelect(data: List<String>): LiveData<Int> {
        // The posted index is the position the user taps in data, so the caller must look it up in
        // a list with the same order.
        var position = MutableLiveData<Int>()
        XPopup.Builder(mActivity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(BottomSinglePopupView(mActivity, data) { _, index ->
                position!!.postValue(index)
            })
            .show()
        return position
    }

    fun showBottomMutableDialogSelect(
        allData: List<IDNameBean>,
        selectedIds: List<Int>
    ): LiveData<List<IDNameBean>> {
        // Receives whatever list BottomMultiplePopupView passes to its callback.
        val result = MutableLiveData<List<IDNameBean>>()
        XPopup.Builder(mActivity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(BottomMultiplePopupView(mActivity, allData, selectedIds) {
                result!!.postValue(it)
            })
            .show()
        return result
    }

    fun showEndDataPicker(): LiveData<String> {
        var result = MutableLiveData<String>()
        //时间选择器
        val startCalendar = Calendar.getInstance()
        // Both bounds are anchored on the picked start date, or on today if none has been picked.
        // For example, a start date on the 10th of a month allows end dates from the 11th of that
        // month up to the 10th ten months later.
        if (mSeletedStartTimestamp > 0) {
            startCalendar.timeInMillis = mSeletedStartTimestamp
        }//起始时间
        startCalendar.add(Calendar.DATE, 1)
        val endCalendar = Calendar.getInstance()
        if (mSeletedStartTimestamp > 0) {
            endCalendar.timeInMillis = mSeletedStartTimestamp
        }//起始时间
        endCalendar.add(Calendar.MONTH, 10)  //设置为结束时间
        //时间选择器 ，自定义布局
        val pvTime =
            TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
                result!!.postValue(
                    DateAndTimeUtil.stampToDate2(
                        date.time.toString() + ""
                    )
                )
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setRangDate(startCalendar, endCalendar)
                .setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(startCalendar)
                .build()
        // The wheels show year, month and day only. They open on the earliest allowed end day,
        // because setDate receives startCalendar after its one-day shift.
        pvTime.show()
        return result
    }

    fun showStartDataPicker(): LiveData<String> {
        var result = MutableLiveData<String>()
        //时间选择器
        val startCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        // Allowed start days run from three months before today to twelve months after it, and the
        // wheels open on today.
        startCalendar.add(Calendar.MONTH, -3)//限制最早可选日期为现在之前3个月，且暂定最晚为1年
        endCalendar.add(Calendar.MONTH, 12)
        //时间选择器 ，自定义布局
        val pvTime =
            TimePickerBuilder(mActivity, OnTimeSelectListener { date, v ->
                mSeletedStartTimestamp = date.time
                // The timestamp saved just above lets a later showEndDataPicker call anchor its
                // range on this day.
                result!!.postValue(
                    DateAndTimeUtil.stampToDate2(
                        date.time.toString() + ""
                    )
                )
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setRangDate(startCalendar, endCalendar)
                .setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(Calendar.getInstance())
                .build()
        pvTime.show()
        return result
    }

    fun uploadImage(path: String): LiveData<String> {
        var result = MutableLiveData<String>()
        val token = getTokenFromSP()
        // Needs a stored token. The result is posted only when the server reply parses with code
        // 200; a transport failure just prints the stack trace, and observers get no value.
        mPromotionModel.uploadImage(token!!, path, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call?, e: Exception?) {
                e?.let { it.printStackTrace() }
            }

            override fun onResponse(call: Call?, response: String?) {
                val uploadRes = BaseApplication.getGson().fromJson(response, ImageBean::class.java)
                // Here the code is compared as the number 200, and data holds the value posted to
                // observers; any other reply is only logged.
                if (uploadRes != null && uploadRes!!.code == 200) {
                    YYLogUtils.e("上传成功")
                    result.postValue(uploadRes.data)
                } else {
                    YYLogUtils.e("上传失败")
                }
            }
        })
        return result
    }
}
