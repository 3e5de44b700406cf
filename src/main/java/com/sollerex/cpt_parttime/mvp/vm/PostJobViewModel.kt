/*
 * Loads a part-time job form into the shared mPageDetail, either as a blank template or as an
 * existing job's detail, then submits that object as a form-encoded POST that creates or updates a
 * job. The two loaders go through PartTimeModel's Rx streams and add their subscriptions to
 * mDisposables. The two submitters call OkhttpUtil directly with a callback. Each public method
 * returns a new LiveData that receives at most one value through postValue. Set mChildId, and
 * mjobId for the detail load, before calling the methods that read them; the submitters send
 * whatever mPageDetail holds at call time.
 */
package com.sollerex.cpt_parttime.mvp.vm

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.basiclib.base.BaseViewModel
import com.android.basiclib.base.IBaseView
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.rx.HandleErrorVMSubscriber
import com.android.basiclib.rx.LoadingSubcriber
import com.android.basiclib.rx.Optional
import com.android.basiclib.rx.RxResultCompat
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.DateAndTimeUtil
import com.android.basiclib.uitls.Log.YYLogUtils
import com.android.basiclib.uitls.ToastUtils
import com.android.basiclib.uitls.okhttp.CallBackUtil
import com.android.basiclib.uitls.okhttp.OkhttpUtil
import com.android.basiclib.view.LoadingDialogManager
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.comm.Constants
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel

import io.reactivex.disposables.Disposable

import java.util.HashMap

import okhttp3.Call

/**
 * The activity is handed to the base class, which makes it available as mActivity for toasts and
 * subscriber construction.
 */
class PostJobViewModel(activity: Activity) :BaseViewModel<IBaseView>(activity) {
    private val mPartTimeModel=PartTimeModel()
    /**
     * This is shared state between loading and submitting. It starts as an empty JobRequestDetail,
     * is replaced by the template or detail loaders, and both submitters build their request
     * parameters from it.
     */
    var mPageDetail:JobRequestDetail=JobRequestDetail()
    /**
     * Read by getPartJobDetail and by both submitters. The submitters assert it non-null with !!,
     * so a null value throws before any request is made.
     */
    var mChildId : String?=null
    /**
     * Only getPartJobDetail reads this. editPartJob identifies the job by mPageDetail.job_id
     * instead.
     */
    var mjobId : String?=null

    fun getJobTemplate():LiveData<JobRequestDetail>{
        val c= MutableLiveData<JobRequestDetail>()
        // transformDataWithOptional wraps the payload in an Optional, so a response without data
        // still reaches onNext as an empty Optional rather than failing the stream.
        mPartTimeModel.getPartJobTemplate(getTokenFromSP())
           .compose(RxResultCompat.transformDataWithOptional())
           .subscribe(object : HandleErrorVMSubscriber<Optional<JobRequestDetail>>(mActivity){
               // The subscription is collected in mDisposables together with this view model's
               // other subscriptions.
               override fun addDisposableToList(d: Disposable?) {
                   mDisposables.add(d)
               }

               // On failure the LiveData gets no value; the only feedback is the toast.
               override fun onFailedMessage(errorMsg: String?) {
                   LoadingDialogManager.get().dismissLoading()
                   ToastUtils.makeText(mActivity, errorMsg)
               }

               override fun onNext(t: Optional<JobRequestDetail>) {
                   LoadingDialogManager.get().dismissLoading()
                   // With an empty template the current mPageDetail is kept. On a first call that
                   // is the default empty object, so observers still receive a non-null form on
                   // every successful response.
                   if (!t.isEmpty()){
                       mPageDetail=t.data
                   }
                   // postValue is used instead of setValue because it can be called from a
                   // non-main thread.
                   c.postValue(mPageDetail)
               }
           })
        return c
    }

    fun getPartJobDetail():LiveData<JobRequestDetail>{
        val c= MutableLiveData<JobRequestDetail>()
        // When either id is null or empty, the returned LiveData never emits and no request is
        // made.
        if (CheckUtil.isEmpty(mChildId)||CheckUtil.isEmpty(mjobId)){
            ToastUtils.makeText(mActivity,"Job或Department为空！！！")
            return c
        }
        // The !! assertions cannot fail here, because the guard above has already returned on null
        // or empty ids.
        mPartTimeModel.getPartJobDetail(getTokenFromSP(), mChildId!!, mjobId!!)
            .compose(RxResultCompat.transformData())
            .subscribe(object : LoadingSubcriber<JobRequestDetail>(mActivity,true){
                override fun addDisposableToList(d: Disposable?) {
                    mDisposables.add(d)
                }
                override fun onNext(t: JobRequestDetail) {
                    // The detail is stored before it is posted, so a later editPartJob submits
                    // this record, including its job_id, along with any edits the screen makes to
                    // it.
                    mPageDetail= t
                    c.postValue(t)
                }
            })
        return c
    }

    //发布招聘信息
    fun postPartJob():LiveData<Boolean>{
        // Posts true only when the server answers with code 200. It posts false on a transport
        // failure, on a non-200 code, or when the body parses to null.
        val b:MutableLiveData<Boolean> = MutableLiveData()
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        // The API version is picked from APP_COUNTRY: 1 gives v16 and 0 gives v10. Any other
        // value, for example 2, falls through to v9.
        headers["Accept"] = when (BaseApplication.APP_COUNTRY) {
                1 -> "application/x.yyjobs-api.v16+json"
                0 -> "application/x.yyjobs-api.v10+json"
                else -> "application/x.yyjobs-api.v9+json"
            }
        headers["Authorization"] = getTokenFromSP()
        // The title, head count, hourly rate, start and end dates, address and industry are always
        // added. child_id is always added too, and its !! throws when mChildId is null. The other
        // fields are added only when non-empty. The job_break_hours field goes out under the key
        // "break_hours".
        val params:MutableMap<String,String> = java.util.HashMap()
        params["child_id"] = mChildId!!
        params["job_title"] = mPageDetail.job_title
        params["job_need_people_count"] = mPageDetail.job_need_people_count
        params["job_hour_rate"] = mPageDetail.job_hour_rate
        if (!CheckUtil.isEmpty(mPageDetail.job_zip)){
            params["job_zip"] = mPageDetail.job_zip!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_break_hours)){
            params["break_hours"] = mPageDetail.job_break_hours!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.paid_rest_break)){
            params["paid_rest_break"] = mPageDetail.paid_rest_break!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.meals)){
            params["meals"] = mPageDetail.meals!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_people_language)){
            params["job_people_language"] = mPageDetail.job_people_language!!
        }
        // Grouped fields are sent all together or not at all. For example, with a province and
        // city set but job_area_id empty, none of the three location keys is sent.
        if (!CheckUtil.isEmpty(mPageDetail.job_area_main_id) && !CheckUtil.isEmpty(mPageDetail.job_area_child_id)){
            params["job_area_main_id"] = mPageDetail.job_area_main_id!!
            params["job_area_child_id"] = mPageDetail.job_area_child_id!!
        }
        if (!TextUtils.isEmpty(mPageDetail.job_province_id) && !TextUtils.isEmpty(mPageDetail.job_city_id) && !TextUtils.isEmpty(mPageDetail.job_area_id)){
            params["job_province_id"] = mPageDetail.job_province_id!!
            params["job_city_id"] = mPageDetail.job_city_id!!
            params["job_area_id"] = mPageDetail.job_area_id!!
        }
        if (!TextUtils.isEmpty(mPageDetail.job_area)){
            params["job_area"] = mPageDetail.job_area!!
        }
        // Logs the travel allowance before the emptiness check, so an empty or null value is still
        // visible in the log.
        YYLogUtils.w(" 交通补贴：" + mPageDetail.travel_allowance)
        if (!TextUtils.isEmpty(mPageDetail.travel_allowance)){
            params["travel_allowance"] = mPageDetail.travel_allowance!!
        }

        // Start and end values are converted by DateAndTimeUtil.stampToDate3 before sending, not
        // passed through as stored.
        params["job_start_date"] = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
        params["job_end_date"] = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
        // job_address is asserted non-null, so a form without an address throws here instead of
        // omitting the key.
        params["job_address"] = mPageDetail.job_address!!
        params["job_industry_id"] = mPageDetail.job_industry_id
        if (!CheckUtil.isEmpty(mPageDetail.job_people_age)){
            params["job_people_age"] = mPageDetail.job_people_age!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.employement_status)){
            params["employement_status"] = mPageDetail.employement_status!!
        }
        if (!TextUtils.isEmpty(mPageDetail.food_certificate_required)){
            params["food_certificate_required"] = mPageDetail.food_certificate_required!!
        }
        if (!TextUtils.isEmpty(mPageDetail.rsa_certificate)){
            params["rsa_certificate"] = mPageDetail.rsa_certificate!!
        }
        if (!TextUtils.isEmpty(mPageDetail.food_handler)){
            params["food_handler"] = mPageDetail.food_handler!!
        }
        if (!TextUtils.isEmpty(mPageDetail.provide_clothing)){
            params["provide_clothing"] = mPageDetail.provide_clothing!!
        }
        if (!TextUtils.isEmpty(mPageDetail.typhoid_vaccine)){
            params["typhoid_vaccine"] = mPageDetail.typhoid_vaccine!!
        }
        if (!TextUtils.isEmpty(mPageDetail.medical_examination_required)){
            params["medical_examination_required"] = mPageDetail.medical_examination_required!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_people_sex)){
            params["job_people_sex"] = mPageDetail.job_people_sex!!
        }
        // Both repeat bounds must be present before any repeat key is sent. The weekend exclusion
        // flags are sent only inside that case. The model's repeat_start_date and repeat_end_date
        // go out as "repeat_start" and "repeat_end".
        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date) && !CheckUtil.isEmpty(mPageDetail.repeat_end_date)){
            params["repeat_start"] = mPageDetail.repeat_start_date!!
            params["repeat_end"] = mPageDetail.repeat_end_date!!
            if (!CheckUtil.isEmpty(mPageDetail.repeat_not_sat)){
                params["repeat_not_sat"] = mPageDetail.repeat_not_sat!!
            }
            if (!CheckUtil.isEmpty(mPageDetail.repeat_not_sun)){
                params["repeat_not_sun"] = mPageDetail.repeat_not_sun!!
            }
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_requirements)){
            params["job_requirements"] = mPageDetail.job_requirements!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_note)){
            params["job_note"] = mPageDetail.job_note!!
        }
        // The unit is reduced to one of two values: any text containing "room" in any case becomes
        // "room", and any other non-empty text becomes "hour". For example, "Per Room" gives
        // "room" and "hourly" gives "hour". An empty unit sends no key.
        if (!TextUtils.isEmpty(mPageDetail.job_unit)){
            if (mPageDetail.job_unit!!.contains("room", ignoreCase = true)){
                params["job_unit"] = "room"
            }else{
                params["job_unit"] = "hour"
            }
        }
        if (!TextUtils.isEmpty(mPageDetail.rate_type)){
            params["rate_type"] = mPageDetail.rate_type!!
        }
        // Logs the complete parameter map.
        YYLogUtils.w("post-params:$params")
        val url=Constants.BASE_URL + "/index.php/api/business/part_time/job/store"
        // onFailure handles transport errors. onResponse receives the raw body string, which is
        // parsed only for its code and message.
        OkhttpUtil.okHttpPost(url, params, headers,object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call?, e: Exception?) {
                e?.printStackTrace()
                ToastUtils.makeText(mActivity, e?.message)
                b.postValue(false)
            }

            override fun onResponse(call: Call?, response: String?) {
                // Gson returns null for a null body, which leads to the false branch below.
                val errorBean= BaseApplication.getGson().fromJson(response, ErrorBean::class.java)
                if (errorBean!=null){
                    // Only code 200 counts as success. Any other code shows the server's message
                    // and posts false.
                    if (errorBean.code==200){
                        ToastUtils.makeText(mActivity,CommUtils.getString(R.string.successful))
                        b.postValue(true)
                    }else{
                        ToastUtils.makeText(mActivity,errorBean.message)
                        b.postValue(false)
                    }
                }else{
                    b.postValue(false)
                }
            }
        })
        return b
    }

    //编辑招聘信息
    fun editPartJob():LiveData<Boolean>{
        // Works like postPartJob but adds job_id and posts to the update endpoint. The result
        // LiveData follows the same true and false rules.
        val b:MutableLiveData<Boolean> = MutableLiveData()
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        // The API version is chosen by the same APP_COUNTRY mapping as in postPartJob.
        headers["Accept"] = when (BaseApplication.APP_COUNTRY) {
            1 -> "application/x.yyjobs-api.v16+json"
            0 -> "application/x.yyjobs-api.v10+json"
            else -> "application/x.yyjobs-api.v9+json"
        }
        headers["Authorization"] = getTokenFromSP()
        val params:MutableMap<String,String> = java.util.HashMap()
        // As in postPartJob, child_id comes from mChildId through !!, so a null value throws
        // before the request is built.
        params["child_id"] = mChildId!!
        // The target job comes from mPageDetail, not mjobId. Editing therefore relies on
        // mPageDetail holding the record that getPartJobDetail stored.
        params["job_id"] = mPageDetail.job_id.toString()
        params["job_title"] = mPageDetail.job_title
        params["job_need_people_count"] = mPageDetail.job_need_people_count
        params["job_hour_rate"] = mPageDetail.job_hour_rate
        if (!CheckUtil.isEmpty(mPageDetail.job_zip)){
            params["job_zip"] = mPageDetail.job_zip!!
        }
        // The same all-or-nothing rules for area and location groups apply as in postPartJob.
        if (!CheckUtil.isEmpty(mPageDetail.job_area_main_id) && !CheckUtil.isEmpty(mPageDetail.job_area_child_id)){
            params["job_area_main_id"] = mPageDetail.job_area_main_id!!
            params["job_area_child_id"] = mPageDetail.job_area_child_id!!
        }
        if (!TextUtils.isEmpty(mPageDetail.job_province_id) && !TextUtils.isEmpty(mPageDetail.job_city_id) && !TextUtils.isEmpty(mPageDetail.job_area_id)){
            params["job_province_id"] = mPageDetail.job_province_id!!
            params["job_city_id"] = mPageDetail.job_city_id!!
            params["job_area_id"] = mPageDetail.job_area_id!!
        }
        if (!TextUtils.isEmpty(mPageDetail.travel_allowance)){
            params["travel_allowance"] = mPageDetail.travel_allowance!!
        }
        if (!TextUtils.isEmpty(mPageDetail.job_area)){
            params["job_area"] = mPageDetail.job_area!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_break_hours)){
            params["break_hours"] = mPageDetail.job_break_hours!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.paid_rest_break)){
            params["paid_rest_break"] = mPageDetail.paid_rest_break!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.meals)){
            params["meals"] = mPageDetail.meals!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_people_language)){
            params["job_people_language"] = mPageDetail.job_people_language!!
        }
        // Dates get the same stampToDate3 conversion as on creation.
        params["job_start_date"] = DateAndTimeUtil.stampToDate3(mPageDetail.job_start_date)
        params["job_end_date"] = DateAndTimeUtil.stampToDate3(mPageDetail.job_end_date)
        params["job_address"] = mPageDetail.job_address
        params["job_industry_id"] = mPageDetail.job_industry_id
        if (!CheckUtil.isEmpty(mPageDetail.job_people_age)){
            params["job_people_age"] = mPageDetail.job_people_age!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.employement_status)){
            params["employement_status"] = mPageDetail.employement_status!!
        }
        if (!TextUtils.isEmpty(mPageDetail.food_certificate_required)){
            params["food_certificate_required"] = mPageDetail.food_certificate_required!!
        }
        if (!TextUtils.isEmpty(mPageDetail.rsa_certificate)){
            params["rsa_certificate"] = mPageDetail.rsa_certificate!!
        }
        if (!TextUtils.isEmpty(mPageDetail.food_handler)){
            params["food_handler"] = mPageDetail.food_handler!!
        }
        if (!TextUtils.isEmpty(mPageDetail.provide_clothing)){
            params["provide_clothing"] = mPageDetail.provide_clothing!!
        }
        if (!TextUtils.isEmpty(mPageDetail.typhoid_vaccine)){
            params["typhoid_vaccine"] = mPageDetail.typhoid_vaccine!!
        }
        if (!TextUtils.isEmpty(mPageDetail.medical_examination_required)){
            params["medical_examination_required"] = mPageDetail.medical_examination_required!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_people_sex)){
            params["job_people_sex"] = mPageDetail.job_people_sex!!
        }
        // The repeat bounds and weekend flags follow the same nesting as in postPartJob. Without
        // both bounds, no repeat key is sent.
        if (!CheckUtil.isEmpty(mPageDetail.repeat_start_date) && !CheckUtil.isEmpty(mPageDetail.repeat_end_date)){
            params["repeat_start"] = mPageDetail.repeat_start_date!!
            params["repeat_end"] = mPageDetail.repeat_end_date!!
            if (!CheckUtil.isEmpty(mPageDetail.repeat_not_sat)){
                params["repeat_not_sat"] = mPageDetail.repeat_not_sat!!
            }
            if (!CheckUtil.isEmpty(mPageDetail.repeat_not_sun)){
                params["repeat_not_sun"] = mPageDetail.repeat_not_sun!!
            }
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_requirements)){
            params["job_requirements"] = mPageDetail.job_requirements!!
        }
        if (!CheckUtil.isEmpty(mPageDetail.job_note)){
            params["job_note"] = mPageDetail.job_note!!
        }
        if (!TextUtils.isEmpty(mPageDetail.job_unit)){
            // The same "room" or "hour" normalization is applied as on creation.
            if (mPageDetail.job_unit.contains("room", ignoreCase = true)){
                params["job_unit"] = "room"
            }else{
                params["job_unit"] = "hour"
            }
        }
        if (!TextUtils.isEmpty(mPageDetail.rate_type)){
            params["rate_type"] = mPageDetail.rate_type!!
        }
        // Logs the complete edit parameter map.
        YYLogUtils.w("eidt - params:$params")
        val url= Constants.BASE_URL + "/index.php/api/business/part_time/job/update"
        // The response is handled exactly as for creation: code 200 posts true and anything else
        // posts false.
        OkhttpUtil.okHttpPost(url, params, headers,object : CallBackUtil.CallBackString() {
            override fun onFailure(call: Call?, e: Exception?) {
                e?.printStackTrace()
                ToastUtils.makeText(mActivity, e?.message)
                b.postValue(false)
            }

            override fun onResponse(call: Call?, response: String?) {
                val errorBean= BaseApplication.getGson().fromJson(response, ErrorBean::class.java)
                if (errorBean!=null){
                    if (errorBean.code==200){
                        ToastUtils.makeText(mActivity,CommUtils.getString(R.string.successful))
                        b.postValue(true)
                    }else{
                        ToastUtils.makeText(mActivity,errorBean.message)
                        b.postValue(false)
                    }
                }else{
                    b.postValue(false)
                }
            }
        })
        return b
    }
}
