/*
 * Backs the full-time job screen: it loads job categories and stations, shows region pickers, and
 * shows a drop-down list, handing each result back through a new LiveData. At construction it
 * flattens BaseApplication.HK_Area_List into parallel name lists that every picker uses as its
 * wheel data. Categories and stations each try the network first, cache the result in a local
 * database, and fall back to that database once an application-wide loaded flag is set. The picker
 * methods read and write curProvinceId, curCityId and curAreaId, so each picker opens on the last
 * choice made by any picker in this presenter.
 */
package com.sollerex.cpt_fulltime.mvvm.vm

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.CountyBean
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity
import com.calderio.cs_cptserver.bean.MessageFullPost
import com.calderio.cs_cptserver.bean.ProvinceBean
import com.calderio.cs_cptserver.bean.StationsEntity
import com.calderio.cs_cptserver.db.FullTimeCategoryDBHelper
import com.calderio.cs_cptserver.db.StationsDBHelper
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_fulltime.mvvm.FullTimeModel
import com.sollerex.cpt_fulltime.mvvm.view.IFullTimeOneView
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FullTimeOnePresenter(view: IFullTimeOneView) : BaseViewModel<IBaseView>(view) {

    private val mFullTimeModel: FullTimeModel = FullTimeModel()

    /**
     * Starts at "1" and is matched against province ids to preselect the picker; if no province
     * has this id, the first province is preselected.
     */
    var curProvinceId: String? = "1"//省id
    var curCityId: String? = "1"//市id
    var curAreaId: String? = "1"//区id

    /**
     * Set by pickHKArea to "province,city" and by pickThailandArea to "province,city,area", using
     * names, for example "P,C,A".
     */
    var jobArea: String? = null

    /**
     * These three lists follow the index order of HK_Area_List: provinceNames[i] is province i,
     * countyNames[i][j] is county j of that province, and areaNames[i][j] holds that county's area
     * names.
     */
    private val provinceNames = ArrayList<String>()
    private val countyNames = ArrayList<List<String>>()
    private val areaNames = ArrayList<List<List<String>>>()

    /**
     * Built once here, so later changes to HK_Area_List are not seen; if the list is null, all
     * three name lists stay empty.
     */
    init {
        if (BaseApplication.HK_Area_List != null) {
            for (province: ProvinceBean in BaseApplication.HK_Area_List) {
                val provinceName = province.name
                provinceNames.add(provinceName)

                val countyNameItems = ArrayList<String>()
                val areaNameWrapper = ArrayList<List<String>>()
                for (county: CountyBean in province.children) {
                    val countyName = county.name
                    countyNameItems.add(countyName)
                    //---添加地区列表
                    if (county.children != null && county.children.size > 0) {
                        areaNameWrapper.add(county.children.map { it.name })
                    } else {
                        // An empty entry for a county without areas keeps areaNames[i][j] defined
                        // for every county, so the three-level picker's indexes stay aligned.
                        areaNameWrapper.add(ArrayList())
                    }
                }
                countyNames.add(countyNameItems)
                areaNames.add(areaNameWrapper)
            }

        }
    }

    /**
     * 获取数据类别数据
     */
    fun loadCategoryData(): LiveData<List<FullTimeCategoryEntity>> {
        // Each call returns a fresh LiveData, so the caller must observe the instance it gets
        // back.
        val categoryData = MutableLiveData<List<FullTimeCategoryEntity>>()
        val categoryList = ArrayList<FullTimeCategoryEntity>()
        val token = getTokenFromSP()
        // The network is used only when categories are not yet marked loaded and a token exists;
        // otherwise the local database is read.
        if (!BaseApplication.isFullTimeCategoryLoad && !CheckUtil.isEmpty(token)) {
            mFullTimeModel.getFullTimeCategorys(token)
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    if (!CheckUtil.isEmpty(it)) {
                        //数据保存
                        categoryList.clear()
                        // categoryList is filled here on the io thread and posted later from
                        // onNext on the main thread; the closure shares the list between the two.
                        categoryList.addAll(it!!)
                        //持久化
                        FullTimeCategoryDBHelper.getInstance().deleteAll()
                        FullTimeCategoryDBHelper.getInstance().saveCategoryList(it)
                        YYLogUtils.w("保存Category数据库成功")
                        BaseApplication.isFullTimeCategoryLoad = true
                        return@map true
                    } else {
                        // false still reaches onNext, which then posts categoryList while it is
                        // still empty, so observers get an empty list for an empty response.
                        return@map false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(t: Boolean) {
                        categoryData.postValue(categoryList)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }
                })
        } else {
            //加载本地数据库
            val list: List<FullTimeCategoryEntity>? =
                FullTimeCategoryDBHelper.getInstance().queryAllCategory()
            // An empty database clears the flag, so the recursive call takes the network branch.
            // Without a token nothing is requested, and the returned LiveData never gets a value.
            if (CheckUtil.isEmpty(list)) {
                BaseApplication.isFullTimeCategoryLoad = false
                YYLogUtils.w("数据库加载失败-重新请求")
                // The LiveData from the recursive call is returned in place of this one.
                if (!CheckUtil.isEmpty(token)) return loadCategoryData()
            } else {
                categoryList.clear()
                categoryList.addAll(list!!)
                BaseApplication.isFullTimeCategoryLoad = true
                YYLogUtils.w("数据库加载成功")
                categoryData.postValue(categoryList)
            }
        }
        return categoryData
    }

    /**
     * 获取站台数据
     */
    fun loadStationsData(): LiveData<List<StationsEntity>> {
        val categoryData = MutableLiveData<List<StationsEntity>>()
        val categoryList = ArrayList<StationsEntity>()
        // Unlike categories, stations are requested without any token check.
        if (!BaseApplication.isFullTimeStationsLoad) {
            mFullTimeModel.getFullTimeStations()
                .compose(RxResultCompat.transformData())
                .observeOn(Schedulers.io())
                .map {
                    if (!CheckUtil.isEmpty(it)) {
                        //数据保存
                        categoryList.clear()
                        categoryList.addAll(it)
                        //持久化
                        StationsDBHelper.getInstance().deleteAll()
                        StationsDBHelper.getInstance().saveList(it)
                        YYLogUtils.w("保存站台数据库成功")
                        BaseApplication.isFullTimeStationsLoad = true
                        return@map true
                    } else {
                        return@map false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HandleErrorVMSubscriber<Boolean>(CommUtils.getContext()) {
                    override fun addDisposableToList(disposable: Disposable?) {
                        mDisposables.add(disposable)
                    }

                    override fun onNext(t: Boolean) {
                        categoryData.postValue(categoryList)
                    }

                    override fun onFailedMessage(msg: String?) {
                        ToastUtils.makeText(mActivity, msg)
                    }
                })
        } else {
            //加载本地数据库
            val list: List<StationsEntity>? =
                StationsDBHelper.getInstance().queryAll()
            if (CheckUtil.isEmpty(list)) {
                BaseApplication.isFullTimeStationsLoad = false
                YYLogUtils.w("数据库加载失败-重新请求")
                // The flag was just cleared, so this call goes to the network branch and recurses
                // only one level.
                return loadStationsData()
            } else {
                categoryList.clear()
                categoryList.addAll(list!!)
                BaseApplication.isFullTimeStationsLoad = true
                YYLogUtils.w("数据库加载成功")
                categoryData.postValue(categoryList)
            }
        }
        return categoryData
    }

    /**
     * 选择香港地区
     */
    fun pickHKArea(activity: Activity): LiveData<MessageFullPost> {
        val areaData = MutableLiveData<MessageFullPost>()
        // With no area data, the returned LiveData never receives a value and no picker is shown.
        if (BaseApplication.HK_Area_List == null) {
            return areaData
        }

        var provinceSelection = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            // indexOfFirst returns -1 when curProvinceId is not found, which is reset to the first
            // province.
            provinceSelection = BaseApplication.HK_Area_List.indexOfFirst { it.id == curProvinceId }
            if (provinceSelection == -1) provinceSelection = 0
        }
        var citySelection = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            // The city index is searched only inside the preselected province and is kept only
            // when found; otherwise it stays 0.
            val index = BaseApplication.HK_Area_List[provinceSelection].children.indexOfFirst { it.id == curCityId }
            if (index != -1) citySelection = index
        }

        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
                val provinceBean = BaseApplication.HK_Area_List[options1]
                // options1 and option2 can index HK_Area_List directly because provinceNames and
                // countyNames were built from it in the same order.
                val cityBean = provinceBean.children[option2]

                curProvinceId = provinceBean.id
                curCityId = cityBean.id

                jobArea = provinceBean.name+","+cityBean.name
                // Set with value rather than postValue, so observers are updated synchronously
                // inside the selection callback.
                areaData.value = MessageFullPost(provinceBean, cityBean, null)
                //返回的分别是三个级别的选中位置
            })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceSelection, citySelection)
                .build<String>()
        // Only two levels are given, so the picker shows province and county, and options3 is not
        // read in the listener.
        pvOptions.setPicker(provinceNames, countyNames)//添加数据
        pvOptions.show()
        return areaData
    }

    /**
     * 选择马来地区
     */
    fun pickMalayArea(activity: Activity): LiveData<MessageFullPost> {
        val areaData = MutableLiveData<MessageFullPost>()
        if (BaseApplication.HK_Area_List == null) {
            return areaData
        }

        var provinceSelection = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provinceSelection = BaseApplication.HK_Area_List.indexOfFirst { it.id == curProvinceId }
            if (provinceSelection == -1) provinceSelection = 0
        }
        var citySelection = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            citySelection = BaseApplication.HK_Area_List[provinceSelection].children.indexOfFirst { it.id == curCityId }
        }

        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
                val provinceBean = BaseApplication.HK_Area_List[options1]
                val cityBean = provinceBean.children[option2]

                curProvinceId = provinceBean.id
                curCityId = cityBean.id

                // jobArea is left unchanged here; only the ids and the emitted message reflect the
                // choice.
                areaData.value = MessageFullPost(provinceBean, cityBean)
                //返回的分别是三个级别的选中位置
            })
                .setTitleText("Select City")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceSelection, citySelection)
                .build<String>()
        pvOptions.setPicker(provinceNames, countyNames)//添加数据
        pvOptions.show()
        return areaData
    }

    /**
     * 选择泰国地区
     */
    fun pickThailandArea(activity: Activity): LiveData<MessageFullPost> {
        val areaData = MutableLiveData<MessageFullPost>()
        if (BaseApplication.HK_Area_List == null) {
            return areaData
        }

        var provinceSelection = 0
        if (!CheckUtil.isEmpty(curProvinceId)) {
            provinceSelection = BaseApplication.HK_Area_List.indexOfFirst { it.id == curProvinceId }
            if (provinceSelection == -1) provinceSelection = 0
        }
        var citySelection = 0
        if (!CheckUtil.isEmpty(curCityId)) {
            var index = BaseApplication.HK_Area_List[provinceSelection].children.indexOfFirst { it.id == curCityId }
            // A city id missing from the preselected province falls back to the first city, so the
            // area lookup below has a valid city index.
            if (index == -1) index = 0
            citySelection = index
        }
        var areaSelection = 0
        if (!CheckUtil.isEmpty(curAreaId)) {
            // A null children list gives -1 through the elvis operator, so the area selection
            // stays 0.
            val index = BaseApplication.HK_Area_List[provinceSelection].children[citySelection].children?.indexOfFirst { it.id == curAreaId } ?: -1
            if (index != -1) areaSelection = index
        }

        val pvOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
                val provinceBean = BaseApplication.HK_Area_List[options1]
                val cityBean = provinceBean.children[option2]
                // A county with no areas has an empty name list, so getOrNull returns null and the
                // listener returns without changing the ids or jobArea and without emitting.
                val areaBean = cityBean.children?.getOrNull(options3) ?: return@OnOptionsSelectListener

                curProvinceId = provinceBean.id
                curCityId = cityBean.id
                curAreaId = areaBean.id

                // Example: choosing province P, city C and area A sets jobArea to "P,C,A".
                jobArea = provinceBean.name+","+cityBean.name+","+areaBean.name

                areaData.value = MessageFullPost(provinceBean, cityBean, areaBean)
                //返回的分别是三个级别的选中位置
            })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceSelection, citySelection, areaSelection)
                .build<String>()
        // areaNames is passed as the third level, so options3 indexes the area list of the
        // selected county.
        pvOptions.setPicker(provinceNames, countyNames,areaNames)//添加数据
        pvOptions.show()
        return areaData
    }

    /**
     * Shows a full-width popup anchored at view, listing data; the index of the tapped entry is
     * posted and its text is ignored.
     */
    fun pullDownFullView(view: View, data: List<String>): LiveData<Int> {
        val position = MutableLiveData<Int>()

        XPopup.Builder(mActivity)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(
                TextFullWidthPopupView(
                    view,
                    data
                ) { index, text -> position.postValue(index) }
            )
            .show()

        // Only taps post a value; closing the popup without choosing leaves this LiveData empty.
        return position
    }
}
