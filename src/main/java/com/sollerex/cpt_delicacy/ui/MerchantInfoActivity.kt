/*
 * Edit screen for a merchant profile: opening hours for each of seven days, a category, an average
 * expense per person, a reservation status, a description and a grid of images. On start it shows
 * the empty view and asks the view model for categories. Only a non-empty category list triggers
 * the merchant-info request, and that result fills the form. The image grid and the adapter share
 * the view model's mDatas list, in which a "0" entry stands for the add-image slot. Submit checks
 * every field in a fixed order, and the view model's success LiveData closes the screen.
 */
package com.sollerex.cpt_delicacy.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.android.basiclib.base.BaseActivity
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.NetWorkUtil
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.view.PickPhotoDialog
import com.google.gson.Gson
import com.calderio.cs_cptserver.widget.StartEndDateTimePopup
import com.calderio.cs_cptserver.widget.TextFullWidthPopupView
import com.sollerex.cpt_delicacy.R
import com.sollerex.cpt_delicacy.adapter.MerchantInfoImageAdapter
import com.sollerex.cpt_delicacy.bean.response.MerchantInfoResponseData
import com.sollerex.cpt_delicacy.mvvm.vm.MerchantInfoViewModel
import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_merchant_info.*
import org.json.JSONObject

public class MerchantInfoActivity : BaseActivity<MerchantInfoViewModel>() {
    companion object {
        /**
         * Starts the screen from the context returned by CommUtils rather than from an Activity.
         * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
         * context.
         */
        fun startInstant() {
            val context: Context = CommUtils.getContext()
            val intent = Intent(context, MerchantInfoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Built in initView over mViewModel.mDatas. Every later change to that list must be followed
     * by notifyDataSetChanged for the grid to redraw.
     */
    var mMerchantInfoAdapter:MerchantInfoImageAdapter? = null


    override fun getLayoutId(): Int {
        // requestWindowFeature only takes effect before the content view is set, so the no-title
        // and fullscreen window settings are applied here, next to the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        return R.layout.activity_merchant_info
    }

    override fun observeLiveData() {
        mViewModel.mSubmitLiveData?.observe(this, {
            // A false result leaves the form open, so the user can correct it and submit again.
            if (it) {
                finish()
            }
        })

        mViewModel.mCategoryLiveData?.observe(this, {
            // Both lists are rebuilt in the same order, so index i of mCategoryNameList names item
            // i of mMerchantCategoryList. The category popup depends on this. Merchant info is
            // requested only after this point, because setMerchantInfo looks up the saved
            // category_id in this list.
            if (it != null && it.size > 0) {
                mViewModel.mMerchantCategoryList.clear()
                mViewModel.mCategoryNameList.clear()
                mViewModel.mMerchantCategoryList.addAll(it)
                mViewModel.mMerchantCategoryList.forEach {
                    mViewModel.mCategoryNameList.add(it.name)
                }
                mViewModel.getMerchantInfo()
            } else {
                empty_view.errorType = 1
            }
        })

        mViewModel.mMerchantInfoLiveData?.observe(this, {
            if (it != null) {
                // errorType 2 was set in initData. A loaded merchant switches it to 4, and a null
                // result switches it to 1.
                empty_view.errorType = 4
                mViewModel.mMerchantInfo = it
                setMerchantInfo(mViewModel.mMerchantInfo!!)
            } else {
                empty_view.errorType = 1
            }
        })

        mViewModel.mPathLiveData.observe(this, {
            if (it != null) {
                // Replace the trailing "0" add-image slot with the new path
                if(mViewModel.mDatas.size>0){
                    mViewModel.mDatas.removeAt(mViewModel.mDatas.size-1)
                    mViewModel.mDatas.add(it)
                }
                // Example: ["a","0"] becomes ["a","b"] and then ["a","b","0"]. Five images plus
                // the slot become six images with no slot, so picking can't grow the grid past six
                // entries.
                if(mViewModel.mDatas.size<6){
                    mViewModel.mDatas.add("0")
                }
                mMerchantInfoAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun initViews() {
        // Order matters here. initView creates the adapter and fills mTimeViewList, and
        // initListener reads both of them. If the order were swapped, the adapter listener would
        // be skipped through ?. and no time view would get a click handler.
        initView()
        initListener()
        initData()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {
    }

    private fun initData() {
        empty_view.visibility = View.VISIBLE
        // Marks the loading state until the category observer sets errorType to 1 or the merchant
        // observer sets it to 1 or 4.
        empty_view.errorType = 2
        mViewModel?.getMerchantCategory()

    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        RxView.clicks(tv_merchant_info_submit)
            .throttleFirst(1,TimeUnit.SECONDS)
            .subscribe{
                submitMerchantInfo()
            }
        mMerchantInfoAdapter?.setOnItemChildClickListener{adapter, view, position ->
            when(view.id){
                R.id.ll_item_merchant_info_image_root -> {
                    selectImage(position)
                }
                // Deleting an entry re-adds the "0" slot when none is left. Example: six images,
                // delete index 2, and the list becomes five images followed by "0".
                R.id.iv_item_merchant_info_delete -> {
                    mViewModel.mDatas.removeAt(position)
                    if(!mViewModel.mDatas.contains("0")){
                        mViewModel.mDatas.add("0")
                    }
                    mMerchantInfoAdapter?.notifyDataSetChanged()
                }
            }
        }

        RxView.clicks(iv_back)
            .throttleFirst(1,TimeUnit.SECONDS)
            .subscribe{
                finish()
            }

        RxView.clicks(ll_merchant_info_category)
            .throttleFirst(1,TimeUnit.SECONDS)
            .subscribe{
                XPopup.Builder(activity)
                    .hasShadowBg(false)
                    .atView(tv_merchant_info_category)
                    .asCustom(
                        TextFullWidthPopupView(tv_merchant_info_category,mViewModel.mCategoryNameList,object : OnSelectListener{
                            override fun onSelect(position: Int, text: String?) {
                                tv_merchant_info_category.text = text
                                tv_merchant_info_category.setTextColor(CommUtils.getColor(R.color.text_black_title))
                                // position comes from mCategoryNameList and maps straight to
                                // mMerchantCategoryList because both lists share one order.
                                mViewModel.mCategoryId = mViewModel.mMerchantCategoryList[position].id
                            }
                        })
                    )
                    .show()
            }

        RxView.clicks(ll_merchant_info_reservation_status)
            .throttleFirst(1,TimeUnit.SECONDS)
            .subscribe{
                XPopup.Builder(activity)
                    .hasShadowBg(false)
                    .atView(tv_merchant_info_open_status)
                    .asCustom(
                        TextFullWidthPopupView(tv_merchant_info_open_status,mViewModel.mStatusList,object : OnSelectListener{
                            override fun onSelect(position: Int, text: String?) {
                                tv_merchant_info_open_status.text = text
                                tv_merchant_info_open_status.setTextColor(CommUtils.getColor(R.color.text_black_title))
                                // The shown text becomes the reservation status. setMerchantInfo
                                // fills the same field from booking_status.
                                mViewModel.mReservationStatus = text!!
                            }
                        })
                    )
                    .show()
            }

        for (item in mViewModel.mTimeViewList){
            RxView.clicks(item)
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe{
                    // Remembers which view was tapped, so the picker callbacks write the result
                    // back into this same view. The current text is passed on to preset the
                    // picker.
                    mViewModel.mSelectTimePosition = mViewModel.mTimeViewList.indexOf(item)
                    showStartEndDatePicker(item.text.toString().trim())
                }
        }
    }

    private fun initView() {
        // The views are added Monday to Sunday. This matches the keys "1" to "7" read in
        // setMerchantInfo and the mon to sun order used on submit. Clearing first keeps a second
        // call from duplicating entries.
        mViewModel.mTimeViewList.clear()
        mViewModel.mTimeViewList.add(tv_merchant_info_time1)
        mViewModel.mTimeViewList.add(tv_merchant_info_time2)
        mViewModel.mTimeViewList.add(tv_merchant_info_time3)
        mViewModel.mTimeViewList.add(tv_merchant_info_time4)
        mViewModel.mTimeViewList.add(tv_merchant_info_time5)
        mViewModel.mTimeViewList.add(tv_merchant_info_time6)
        mViewModel.mTimeViewList.add(tv_merchant_info_time7)

        // Three columns, so the six-entry image list fills two rows.
        recycler_view_merchant_info.layoutManager = GridLayoutManager(context,3)
        mMerchantInfoAdapter = MerchantInfoImageAdapter(mViewModel.mDatas)
        recycler_view_merchant_info.adapter = mMerchantInfoAdapter
    }

    private fun selectImage(position: Int) {
        // Only the "0" add slot opens the album-or-camera chooser. Tapping an image that is
        // already there does nothing.
        if(mViewModel.mDatas[position].equals("0")){
            PickPhotoDialog(activity).let{
                it.SetOnChooseClickListener(object: PickPhotoDialog.OnChooseClickListener{
                    override fun chooseXiangce() {
                        mViewModel.startAlbum()
                    }

                    override fun chooseXiangji() {
                        mViewModel.startCamera()
                    }
                })
                it.show()
            }
        }
    }

    private fun setMerchantInfo(merchantInfo:MerchantInfoResponseData){
        // operation_hours_1 is turned back into JSON by Gson and read as an object keyed "1" to
        // "7" for Monday to Sunday. JSONObject.getString throws if any key is missing. An empty
        // value leaves the view's current text in place.
        if(merchantInfo.operation_hours_1 != null && !TextUtils.isEmpty(merchantInfo.operation_hours_1.toString())){
            val json = Gson().toJson(merchantInfo.operation_hours_1)
            val jsonObject = JSONObject(json)
            val mon = jsonObject.getString("1")
            val tue = jsonObject.getString("2")
            val wed = jsonObject.getString("3")
            val thu = jsonObject.getString("4")
            val fri = jsonObject.getString("5")
            val sat = jsonObject.getString("6")
            val sun = jsonObject.getString("7")
            if(!TextUtils.isEmpty(mon)){
                tv_merchant_info_time1.text = mon
            }
            if(!TextUtils.isEmpty(tue)){
                tv_merchant_info_time2.text = tue
            }
            if(!TextUtils.isEmpty(wed)){
                tv_merchant_info_time3.text = wed
            }
            if(!TextUtils.isEmpty(thu)){
                tv_merchant_info_time4.text = thu
            }
            if(!TextUtils.isEmpty(fri)){
                tv_merchant_info_time5.text = fri
            }
            if(!TextUtils.isEmpty(sat)){
                tv_merchant_info_time6.text = sat
            }
            if(!TextUtils.isEmpty(sun)){
                tv_merchant_info_time7.text = sun
            }
        }
        if(!TextUtils.isEmpty(merchantInfo.category_id)){
            mViewModel.mCategoryId = merchantInfo.category_id
            // If no category matches, mCategoryId is still set but the label keeps its placeholder
            // text.
            for (item in mViewModel.mMerchantCategoryList){
                if(item.id == merchantInfo.category_id){
                    tv_merchant_info_category.text = item.name
                    tv_merchant_info_category.setTextColor(CommUtils.getColor(R.color.text_black_title))
                    break
                }
            }
        }
        if(!TextUtils.isEmpty(merchantInfo.avg_expense_per_pax)){
            et_merchant_info_avg.setText(merchantInfo.avg_expense_per_pax)
        }
        if(!TextUtils.isEmpty(merchantInfo.about)){
            et_merchant_info_about_merchant.setText(merchantInfo.about)
        }
        if(!TextUtils.isEmpty(merchantInfo.booking_status)){
            tv_merchant_info_open_status.text = merchantInfo.booking_status
            tv_merchant_info_open_status.setTextColor(CommUtils.getColor(R.color.text_black_title))
            mViewModel.mReservationStatus = merchantInfo.booking_status
        }
        // Example: three server images give [i1,i2,i3,"0"], and six images give no add slot.
        if(merchantInfo.images != null && merchantInfo.images.size>0){
            mViewModel.mDatas.clear()
            mViewModel.mDatas.addAll(merchantInfo.images)
            if(mViewModel.mDatas.size<6){
                mViewModel.mDatas.add("0")
            }
        }else{
            mViewModel.mDatas.add("0")
        }
        mMerchantInfoAdapter?.notifyDataSetChanged()
    }

    private fun showStartEndDatePicker(timeStr: String){
        // Only today's date is used. It turns the "HH:mm-HH:mm" text into full timestamps that the
        // picker can preset.
        val nowDate = DateAndTimeUtil.formatLongToDateStr(Calendar.getInstance().timeInMillis.toString(),"yyyy-MM-dd")
        var time1 = 0L
        var time2 = 0L
        // Empty text or "Off" passes 0 for both times. Otherwise "09:00-17:30" is split on "-"
        // into "<today>-09:00" and "<today>-17:30", which are parsed with the "yyyy-MM-dd-HH:mm"
        // pattern.
        if(!TextUtils.isEmpty(timeStr) && !timeStr.equals("Off")){
            val starEnd = timeStr.split("-")
            val start = "$nowDate-"+starEnd[0]
            val end = "$nowDate-"+starEnd[1]
            time1 = DateAndTimeUtil.getTimeStamp(start, "yyyy-MM-dd-HH:mm")
            time2 = DateAndTimeUtil.getTimeStamp(end, "yyyy-MM-dd-HH:mm")
        }
        XPopup.Builder(activity)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .hasShadowBg(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                StartEndDateTimePopup(
                    activity,
                    time1,
                    time2,
                    1,
                    object : StartEndDateTimePopup.OnDateTimeCallback {
                        override fun onDateTimePicked(startTimeMilles: Long, endTimeMilles: Long) {
                            val start = DateAndTimeUtil.stampToDate10(startTimeMilles.toString())
                            val end = DateAndTimeUtil.stampToDate10(endTimeMilles.toString())
                            // The result is written back in the same "start-end" form that the
                            // split above reads the next time the picker opens.
                            val time_desc = "$start-$end"
                            mViewModel.mTimeViewList[mViewModel.mSelectTimePosition].setText(time_desc)
                        }

                        override fun onResetClick() {
                            // "Off" is the text that showStartEndDatePicker treats as having no
                            // preset time. Because it is not empty, a day marked Off still passes
                            // the submit checks.
                            mViewModel.mTimeViewList[mViewModel.mSelectTimePosition].setText("Off")
                        }
                    })).show()
    }

    private fun submitMerchantInfo(){
        // All values are trimmed, so text made only of spaces counts as empty.
        val mon = tv_merchant_info_time1.text.toString().trim()
        val tue = tv_merchant_info_time2.text.toString().trim()
        val wed = tv_merchant_info_time3.text.toString().trim()
        val thu = tv_merchant_info_time4.text.toString().trim()
        val fri = tv_merchant_info_time5.text.toString().trim()
        val sat = tv_merchant_info_time6.text.toString().trim()
        val sun = tv_merchant_info_time7.text.toString().trim()
        val avg = et_merchant_info_avg.text.toString().trim()
        val about = et_merchant_info_about_merchant.text.toString().trim()
        // Checks run in the order the form is laid out. The first failing check shows a toast and
        // stops, so only one message appears per tap.
        if(TextUtils.isEmpty(mon)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Monday open time")
            return
        }
        if(TextUtils.isEmpty(tue)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Tuesday open time")
            return
        }
        if(TextUtils.isEmpty(wed)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Wednesday open time")
            return
        }
        if(TextUtils.isEmpty(thu)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Thursday open time")
            return
        }
        if(TextUtils.isEmpty(fri)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Friday open time")
            return
        }
        if(TextUtils.isEmpty(sat)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Saturday open time")
            return
        }
        if(TextUtils.isEmpty(sun)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Sunday open time")
            return
        }
        if(TextUtils.isEmpty(mViewModel.mCategoryId)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Category")
            return
        }
        if(TextUtils.isEmpty(avg)){
            ToastUtils.makeText(CommUtils.getContext(),"Please input Avg Expense / Pax")
            return
        }
        if(TextUtils.isEmpty(mViewModel.mReservationStatus)){
            ToastUtils.makeText(CommUtils.getContext(),"Please select Reservation Open Status")
            return
        }
        if(TextUtils.isEmpty(about)){
            ToastUtils.makeText(CommUtils.getContext(),"Please input Merchant description")
            return
        }
        if(mViewModel.mDatas.size > 0){
            // The "0" slot is always kept at the end of the list, so a "0" at index 0 means there
            // are no images. An empty list skips this check.
            if(mViewModel.mDatas[0].equals("0")){
                ToastUtils.makeText(CommUtils.getContext(),"Please Upload Merchant Images")
                return
            }
        }
        // Category, reservation status and images are not passed here. The view model already
        // holds them in mCategoryId, mReservationStatus and mDatas.
        mViewModel.submitMerchantInfo(mon,tue,wed,thu,fri,sat,sun,avg,about)
    }
}
