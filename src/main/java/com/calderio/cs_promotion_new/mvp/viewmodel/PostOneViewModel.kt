/*
 * Backs the screen that enters a promotion. It preselects the current department, loads promotion
 * categories and opens selection popups and date pickers on the activity passed in. Each public
 * method returns a new LiveData that is filled later, so the caller must observe the instance that
 * call returned. Categories come from the local database once marked loaded; otherwise they come
 * from the network, which also rewrites the database. The start picker records its timestamp and
 * the end picker derives its range from it, so the start date is meant to be picked first.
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
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.calderio.cs_cptserver.R
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.Department
import com.calderio.cs_cptserver.bean.IDNameBean
import com.calderio.cs_cptserver.bean.PromotionCategoryEntity
import com.calderio.cs_cptserver.db.PromotionCategoryDBHelper
import com.calderio.cs_cptserver.db.UserDBHelper
import com.calderio.cs_cptserver.widget.BottomMultiplePopupView
import com.calderio.cs_cptserver.widget.BottomSinglePopupView
import com.calderio.cs_promotion_new.bean.ImageBean
import com.calderio.cs_promotion_new.mvp.model.NewPromotionModel
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import okhttp3.Call

/**
 * 促销信息录入 Model
 */
class PostOneViewModel(activity: Activity) : BaseViewModel<IBaseView>(activity) {

    private val mPromotionModel = NewPromotionModel()


    /**
     * 部门
     */
    var mDepartments: List<Department> = UserDBHelper.getInstance().department
    /**
     * Stays null when the current department id has no match in UserDBHelper.
     */
    var mSelectedDepartment: Department? = null

    init {
        val departmentId: String = BaseApplication.cur_department_id.toString()
        val department = UserDBHelper.getInstance().getDepartmentById(departmentId)

        if (department != null) {
            mSelectedDepartment = department
        }
    }

    /**
     * 获取促销类型
     */
    fun loadCategoryData(): LiveData<List<PromotionCategoryEntity>> {
        // A fresh LiveData per call; the recursive path below returns the inner call's LiveData
        // instead of this one.
        val liveData = MutableLiveData<List<PromotionCategoryEntity>>()
        val data = ArrayList<PromotionCategoryEntity>()
        val token = getTokenFromSP()

        // The database is read when categories are already marked loaded, and also whenever there
        // is no token, since the network cannot be asked then.
        if (BaseApplication.isPromotionCategoryLoad || CheckUtil.isEmpty(token)) {
            val queryAllCategory = PromotionCategoryDBHelper.getInstance().queryAllCategory()
            if (CheckUtil.isEmpty(queryAllCategory)) {
                // Clearing the flag makes the recursive call take the network branch, so with a
                // token there is at most one recursion; without a token the returned LiveData
                // never gets a value.
                BaseApplication.isPromotionCategoryLoad = false
                YYLogUtils.w("数据库加载失败-重新请求")
                // 没有token时无法请求网络，避免无限递归
                if (!CheckUtil.isEmpty(token)) {
                    return loadCategoryData()
                }
            } else {
                data.clear()
                data.addAll(queryAllCategory)
                BaseApplication.isPromotionCategoryLoad = true
                YYLogUtils.w("数据库加载成功")
                liveData.postValue(data)
            }

        } else {
            // The result is mapped on the io thread, where a non-empty list replaces the database
            // rows and sets the loaded flag.
            mPromotionModel.promotionCategroy(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    if (!CheckUtil.isEmpty(it)) {
                        data.clear()
                        data.addAll(it)
                        PromotionCategoryDBHelper.getInstance().deleteAll()
                        PromotionCategoryDBHelper.getInstance().saveCategoryList(it)
                        YYLogUtils.w("保存Category数据库成功")
                        BaseApplication.isPromotionCategoryLoad = true
                        true
                    } else {
                        false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }

                    override fun onNext(t: Boolean) {
                        // data is posted whatever the Boolean is, so an empty server list reaches
                        // the observer as an empty list.
                        liveData.postValue(data)
                    }

                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                })
        }

        return liveData
    }


    fun showBottomDialogSelect(data: List<String>): LiveData<Int> {
        val liveData = MutableLiveData<Int>()
        // The popup reports both the text and its index; only the index is posted.
        val bottomView = BottomSinglePopupView(mActivity, data) { str, position ->
            liveData.postValue(position)
        }
        XPopup.Builder(mActivity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(bottomView)
            .show()
        return liveData
    }


    fun showBottomMutableDialogSelect(allData: List<IDNameBean>, selectedIds: List<Int?>): LiveData<List<IDNameBean>> {
        val liveData = MutableLiveData<List<IDNameBean>>()
        val bottomView = BottomMultiplePopupView(mActivity, allData, selectedIds) {
            liveData.postValue(it)
        }
        XPopup.Builder(mActivity)
            .moveUpToKeyboard(false)
            .hasShadowBg(false)
            .asCustom(bottomView)
            .show()
        return liveData
    }


    /**
     * 促销结束时间
     */
    private var mSeletedStartTimestamp: Long = 0
    /**
     * Range starts one day after the picked start date, or after now if mSeletedStartTimestamp is
     * still 0, and ends ten months after that same base. For a start on the 10th, the first day
     * offered is the 11th and the last is the 10th ten months later. The picker opens on that
     * first day. An end date already chosen is not rechecked if the start changes.
     */
    fun showEndDataPicker(): LiveData<String> {
        val liveData = MutableLiveData<String>()

        val start = Calendar.getInstance()

        if (mSeletedStartTimestamp > 0) {
            start.timeInMillis = mSeletedStartTimestamp
        }

        start.add(Calendar.DAY_OF_MONTH, 1)

        val end = Calendar.getInstance()

        if (mSeletedStartTimestamp > 0) {
            end.timeInMillis = mSeletedStartTimestamp
        }
        end.add(Calendar.MONTH, 10)
        val pvTime = TimePickerBuilder(mActivity) { date, v ->
            liveData.postValue(DateAndTimeUtil.stampToDate2("${date.time}"))
        }.setType(booleanArrayOf(true, true, true, false, false, false))
            .setRangDate(start, end)
            .setOutSideCancelable(true)
            .setLabel("", "", "", "", "", "")
            .setCancelText(CommUtils.getString(R.string.cancel))
            .setSubmitText(CommUtils.getString(R.string.confirm))
            .setSubmitColor(CommUtils.getColor(R.color.app_blue))
            .setCancelColor(CommUtils.getColor(R.color.app_blue))
            .setSubCalSize(23)
            .setContentTextSize(22)
            .setDate(start)
            .build()
        pvTime.show()
        return liveData
    }


    /**
     * 促销开始日期
     */
    fun showStartDataPicker(): LiveData<String> {
        val liveData = MutableLiveData<String>()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Start dates run from three months before to twelve months after now, with today selected
        // when the picker opens.
        startDate.add(Calendar.MONTH, -3)
        endDate.add(Calendar.MONTH, 12)
        val pvTime = TimePickerBuilder(mActivity) { date, v ->

            mSeletedStartTimestamp = date.time
            // The timestamp stored just above becomes the base for showEndDataPicker.
            liveData.postValue(DateAndTimeUtil.stampToDate2("${date.time}"))
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRangDate(startDate, endDate)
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
        return liveData
    }

    /**
     * 上传图片
     */
    fun uploadImage(path: String): LiveData<String> {
        val liveData = MutableLiveData<String>()
        val token = getTokenFromSP()
        mPromotionModel.uploadImage(token, path, object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call?, e: java.lang.Exception?) {
                // On failure only the stack trace is printed and nothing is posted, so the
                // observer gets no value.
                e?.printStackTrace()
            }

            override fun onResponse(call: Call?, response: String?) {
                val bean = BaseApplication.getGson().fromJson(response, ImageBean::class.java)
                // Here the code is compared as the number 200, and only then is bean.data posted;
                // the null check covers a body that parses to nothing.
                if (bean != null && bean.code == 200) {
                    YYLogUtils.e("上传成功")
                    liveData.postValue(bean.data)
                } else {
                    YYLogUtils.e("上传失败")
                }
            }
        })
        return liveData
    }
}
