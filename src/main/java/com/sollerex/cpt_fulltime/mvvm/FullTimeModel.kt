/*
 * Turns job-posting, applicant and interview actions into requests for the full-time job service
 * and hands back the resulting RxJava Observables. Each method gets the service from
 * FullTimeApiServiceCache.get() and either passes its arguments straight through or first builds a
 * String-to-String map, leaving out optional fields that CheckUtil or TextUtils report as empty.
 * Status labels are turned into numeric codes by comparing them with the strings
 * CommUtils.getString returns for resource ids, so callers must pass that same text. Every call
 * also sends the token and two media-type strings, whose version part is v10 for stations,
 * posting, editing and template saving and v9 for everything else.
 */
package com.sollerex.cpt_fulltime.mvvm

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.android.basiclib.uitls.Log.YYLogUtils
import com.calderio.cs_cptserver.bean.EducationEntity
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity
import com.calderio.cs_cptserver.bean.HighlightEntity
import com.calderio.cs_cptserver.bean.StationsEntity
import com.sollerex.cpt_fulltime.R
import com.sollerex.cpt_fulltime.bean.AppliedDetail
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.bean.FullTimeJobBean
import com.sollerex.cpt_fulltime.bean.InterViewDateTime
import com.sollerex.cpt_fulltime.bean.InterviewNotificationBean
import com.sollerex.cpt_fulltime.bean.InterviewReuslt
import com.sollerex.cpt_fulltime.bean.JobTemplate
import com.sollerex.cpt_fulltime.bean.PositionBean
import com.sollerex.cpt_fulltime.bean.ResumeInfo
import com.sollerex.cpt_fulltime.http.FullTimeApiServiceCache
import io.reactivex.Observable

/**
 * Holds no fields, so instances are interchangeable and calls do not depend on each other's order;
 * each method fetches the service again through FullTimeApiServiceCache.get().
 */
class FullTimeModel {

    /**
     * Takes no token, unlike most calls here; only the two media-type strings are sent.
     */
    fun getFullTimeEducation():Observable<BaseBean<List<EducationEntity>>>
    {
        return FullTimeApiServiceCache.get().getFullTimeEducation(
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json")
    }

    /**
     * Uses the v10 media-type string, while the other lookup lists here use v9; keep that in mind
     * if the versions are ever aligned.
     */
    fun getFullTimeStations():Observable<BaseBean<List<StationsEntity>>>
    {
        return FullTimeApiServiceCache.get().getFullTimeStations(
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v10+json")
    }
    fun getFullTimeHighLight(
            token: String
    ):Observable<BaseBean<List<HighlightEntity>>>
    {
        return FullTimeApiServiceCache.get().getFullTimeHighLight(
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    fun getFullTimeCategorys(
        token: String
    ):Observable<BaseBean<List<FullTimeCategoryEntity>>>
    {
        return FullTimeApiServiceCache.get().getFullTimeCategorys(
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Builds the form map for a new posting, and editFullTimeJob and saveFullTimeJobTemplate
     * repeat the same steps, so a field change usually has to be made in all three. A null childId
     * throws NullPointerException before any request is built. Optional text fields are left out
     * when empty, and the area pair is sent only when both ids are present.
     */
    fun postFullTimeJob(
            token: String,
            childId: String?,
            detail: FullJobDetail
    ):Observable<ErrorBean>
    {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["title"] = detail.title
        params["location"] = detail.location
        if (!CheckUtil.isEmpty(detail.zip_code))
        {
            params["zip_code"] = detail.zip_code
        }
        // Both ids are needed together: if only one of area_main_id and area_child_id is set,
        // neither is sent.
        if (!CheckUtil.isEmpty(detail.area_main_id) && !CheckUtil.isEmpty(detail.area_child_id))
        {
            params["area_main_id"] = detail.area_main_id
            params["area_child_id"] = detail.area_child_id
        }
        if (!TextUtils.isEmpty(detail.province_id))
        {
            params["province_id"] = detail.province_id
        }
        if (!TextUtils.isEmpty(detail.city_id))
        {
            params["city_id"] = detail.city_id
        }
        if (!TextUtils.isEmpty(detail.area_id))
        {
            params["area_id"] = detail.area_id
        }
        if (!TextUtils.isEmpty(detail.area))
        {
            params["area"] = detail.area
        }
        // These required fields are copied without an emptiness check, so an empty value goes out
        // as an empty string, not as a missing key.
        params["need_staff_num"] = detail.need_staff_num
        params["category_id"] = detail.category_id
        params["type"] = detail.type
        params["salary_type"] = detail.salary_type
        // Unlike editFullTimeJob and saveFullTimeJobTemplate, an empty salary bound is left out
        // here rather than sent as "0".
        if (!CheckUtil.isEmpty(detail.min_salary))
        {
            params["min_salary"] = detail.min_salary
        }
        if (!CheckUtil.isEmpty(detail.max_salary))
        {
            params["max_salary"] = detail.max_salary
        }
        if (!CheckUtil.isEmpty(detail.stationsId))
            params["station_id"] = detail.stationsId
        params["description"] = detail.description
        params["employment"] = detail.employment
        if (!CheckUtil.isEmpty(detail.hygiene_cert))
            params["hygiene_cert"] = detail.hygiene_cert
        params["experience_year"] = detail.experience_year
        // Joins the open_employers ids into a comma list, for example ids 3 and 7 become "3,7,"
        // and then "3,7" once the trailing comma is cut.
        val openNameBuilder = StringBuilder()
        val openName:MutableList<String> = ArrayList()
        for (i in detail.open_employers)
            openName.add(i.id.toString())
        for (name in openName){
            openNameBuilder.append("$name,")
        }
        var open = openNameBuilder.toString()
        // A single id such as 5 gives "5," of length 2, which is cut to "5". An empty list gives
        // "", which is still sent because this key is not guarded.
        if (open.length > 1)
        {
            open = open.substring(0,open.length - 1)
        }
        params["open_employers"] = open
        // The education id is read from education_level_id but sent under the key
        // highest_education_id.
        params["highest_education_id"] = detail.education_level_id.toString()
        // Highlights use the same join-and-trim steps as open_employers, but the key is left out
        // entirely when the list is empty.
        if (!CheckUtil.isEmpty(detail.highlights))
        {
            val highBuilder = StringBuilder()
            val highName:MutableList<String> = ArrayList()
            for (i in detail.highlights)
                highName.add(i.id.toString())
            for (name in highName){
                highBuilder.append("$name,")
            }
            var high = highBuilder.toString()
            if (high.length > 1)
            {
                high = high.substring(0,high.length - 1)
            }
            params["highlights"] = high
        }
        if (!CheckUtil.isEmpty(detail.work_time))
            params["work_time"] = detail.work_time
        if (!CheckUtil.isEmpty(detail.resume_to_mail))
            params["resume_to_mail"] = detail.resume_to_mail
        if (!CheckUtil.isEmpty(detail.resume_to_whatsapp))
            params["resume_to_whatsapp"] = detail.resume_to_whatsapp
        // Writes the whole detail and the final map to the log before the request, which helps
        // when matching a server rejection to the fields that were sent.
        YYLogUtils.w(detail.toString())
        YYLogUtils.e("post-params:$params")
        return FullTimeApiServiceCache.get().postFullTimeJob(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v10+json",
                token)
    }
    /**
     * Builds the same form map as postFullTimeJob plus job_id, which names the posting to update.
     * The request also goes out with the v10 media-type string.
     */
    fun editFullTimeJob(
            token: String,
            childId: String?,
            job_id: String,
            detail: FullJobDetail
    ):Observable<ErrorBean>
    {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["job_id"] = job_id
        params["title"] = detail.title
        params["location"] = detail.location
        if (!CheckUtil.isEmpty(detail.zip_code))
        {
            params["zip_code"] = detail.zip_code
        }
        if (!CheckUtil.isEmpty(detail.area_main_id) && !CheckUtil.isEmpty(detail.area_child_id))
        {
            params["area_main_id"] = detail.area_main_id
            params["area_child_id"] = detail.area_child_id
        }
        if (!TextUtils.isEmpty(detail.province_id))
        {
            params["province_id"] = detail.province_id
        }
        if (!TextUtils.isEmpty(detail.city_id))
        {
            params["city_id"] = detail.city_id
        }
        if (!TextUtils.isEmpty(detail.area_id))
        {
            params["area_id"] = detail.area_id
        }
        if (!TextUtils.isEmpty(detail.area))
        {
            params["area"] = detail.area
        }
        params["need_staff_num"] = detail.need_staff_num
        params["category_id"] = detail.category_id
        params["type"] = detail.type
        params["salary_type"] = detail.salary_type
        // An empty salary bound is sent as "0" here, where postFullTimeJob leaves it out. This
        // keeps the key in the form even when the field has been cleared.
        if (!CheckUtil.isEmpty(detail.min_salary))
        {
            params["min_salary"] = detail.min_salary
        }else{
            params["min_salary"] = "0"
        }
        if (!CheckUtil.isEmpty(detail.max_salary))
        {
            params["max_salary"] = detail.max_salary
        }else{
            params["max_salary"] = "0"
        }
        if (!CheckUtil.isEmpty(detail.stationsId))
            params["station_id"] = detail.stationsId
        params["description"] = detail.description
        params["employment"] = detail.employment
        if (!CheckUtil.isEmpty(detail.hygiene_cert))
            params["hygiene_cert"] = detail.hygiene_cert
        params["experience_year"] = detail.experience_year
        // Same join as in postFullTimeJob: ids become a comma list with the last comma removed,
        // and an empty list is sent as "".
        val openNameBuilder = StringBuilder()
        val openName:MutableList<String> = ArrayList()
        for (i in detail.open_employers)
            openName.add(i.id.toString())
        for (name in openName){
            openNameBuilder.append("$name,")
        }
        var open = openNameBuilder.toString()
        if (open.length > 1)
        {
            open = open.substring(0,open.length - 1)
        }
        params["open_employers"] = open
        params["highest_education_id"] = detail.education_level_id.toString()
        if (!CheckUtil.isEmpty(detail.highlights))
        {
            val highBuilder = StringBuilder()
            val highName:MutableList<String> = ArrayList()
            for (i in detail.highlights)
                highName.add(i.id.toString())
            for (name in highName){
                highBuilder.append("$name,")
            }
            var high = highBuilder.toString()
            if (high.length > 1)
            {
                high = high.substring(0,high.length - 1)
            }
            params["highlights"] = high
        }
        // As in postFullTimeJob, the contact fields are added only when not empty, so a field
        // cleared during editing is left out of the form rather than sent as an empty value.
        if (!CheckUtil.isEmpty(detail.work_time))
            params["work_time"] = detail.work_time
        if (!CheckUtil.isEmpty(detail.resume_to_mail))
            params["resume_to_mail"] = detail.resume_to_mail
        if (!CheckUtil.isEmpty(detail.resume_to_whatsapp))
            params["resume_to_whatsapp"] = detail.resume_to_whatsapp
        YYLogUtils.w(detail.toString())
        YYLogUtils.e("edit-params:$params")
        return FullTimeApiServiceCache.get().editFullTimeJob(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v10+json",
                token)
    }
    /**
     * Maps the status label to a code: active 1, inactive 2, and the label from R.string.expire 3.
     * Any other text, including a label that does not match the current string resources, falls
     * back to 1.
     */
    @SuppressLint("DefaultLocale")
    fun changeJobStatus(token: String, childId: String?, job_id: String, status: String):Observable<ErrorBean>
    {
        val statusInt = when(status)
        {
            CommUtils.getString(R.string.active) -> 1
            CommUtils.getString(R.string.inactive) -> 2
            CommUtils.getString(R.string.expire) -> 3
            else->{1}
        }
        // childId is forced non-null here, and the code goes out as text, for example "2" for the
        // inactive label.
        return FullTimeApiServiceCache.get().changeJobStatus(
                childId!!,job_id,statusInt.toString(),
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * jobIds is passed through unchanged as one string, so any joining of several ids must already
     * have been done by the caller.
     */
    fun expireFullTimeJob(token: String, childId: String?, jobIds: String):Observable<ErrorBean>
    {
        return FullTimeApiServiceCache.get().expireFullTimeJob(
                childId!!,jobIds,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Takes the same arguments as expireFullTimeJob and differs only in the service method it
     * calls.
     */
    fun deleteFullTimeJob(token: String, childId: String?, jobIds: String):Observable<ErrorBean>
    {
        return FullTimeApiServiceCache.get().deleteFullTimeJob(
                childId!!,jobIds,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Takes a single job_id rather than an id list, unlike the expire and delete calls.
     */
    fun repostFullTimeJob(token: String, childId: String?, job_id: String):Observable<ErrorBean>
    {
        return FullTimeApiServiceCache.get().repostFullTimeJob(
                childId!!,job_id,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Builds a paged job-list query, with 15 items per page unless pageSize is given. The date
     * range is sent only when both ends are non-empty, so a single bound is dropped.
     */
    fun getFullTimeJobs(
        token: String, childId: String?, startData: String?,
        endData: String?, status: String?, keyword: String?,
        cur_page: Int, pageSize: Int = 15):Observable<BaseBean<FullTimeJobBean>>
    {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["cur_page"] = cur_page.toString()
        params["page_size"] = pageSize.toString()
        if (!CheckUtil.isEmpty(startData) && (!CheckUtil.isEmpty(endData)))
        {
            params["start_date"] = startData!!
            params["end_date"] = endData!!
        }
        // Here expired is matched against R.string.expired, while changeJobStatus uses
        // R.string.expire. A label matching none of the three branches adds no status key, so the
        // list is not filtered by status.
        if (!CheckUtil.isEmpty(status))
        {
            when (status){
                CommUtils.getString(R.string.active) -> params["status"] = "1"
                CommUtils.getString(R.string.inactive) -> params["status"] = "2"
                CommUtils.getString(R.string.expired) -> params["status"] = "3"
            }
        }
        if (!CheckUtil.isEmpty(keyword))
            params["keyword"] = keyword!!
        return FullTimeApiServiceCache.get().getFullTimeJobs(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Maps the applicant status label to a code: applied 1, reject 2, short_list 3, and anything
     * else 1.
     */
    @SuppressLint("DefaultLocale")
    fun updateFullTimeJobAppliedStatus(
            token: String,
            childId: String?,
            applyId: String,
            status: String,
            remark: String
    ):Observable<ErrorBean>
    {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["job_apply_id"] = applyId
        val statusInt = when(status)
        {
            CommUtils.getString(R.string.applied) -> "1"
            CommUtils.getString(R.string.reject) -> "2"
            CommUtils.getString(R.string.short_list) -> "3"
            else->{"1"}
        }
        params["status"] = statusInt
        // The remark is sent under reject_reason and only when it is not empty, whatever status
        // was chosen.
        if (!CheckUtil.isEmpty(remark))
        {
            params["reject_reason"] = remark
        }
        return FullTimeApiServiceCache.get().updateFullTimeJobAppliedStatus(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Passes the remark as given, with no emptiness check, so an empty string is sent.
     */
    fun updateAppliedRemark(
            token: String,
            childId: String?,
            applyId: String,
            remark: String
    ):Observable<ErrorBean> {
        return FullTimeApiServiceCache.get().updateAppliedRemark(
                childId!!,applyId,remark,
                "application/x-www-form-urlencoded","application/x.yyjobs-api.v9+json",token)
    }
    /**
     * Takes no childId, unlike the other applicant calls; the job and member ids alone identify
     * the resume.
     */
    fun getResumePDF(
            token: String,
            jobId: String,
            memberId: String
    ):Observable<BaseBean<String>> {
        return FullTimeApiServiceCache.get().getResumePDF(jobId,memberId,"application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",token)
    }
    /**
     * Forces childId non-null and passes resumeId through unchanged.
     */
    fun getResumeInfo(
            token: String,
            childId: String?,
            resumeId: String
    ):Observable<BaseBean<ResumeInfo>>  {
        return FullTimeApiServiceCache.get().getResumeInfo(childId!!,resumeId,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",token)
    }
    /**
     * Both childId and jobId are forced non-null, so a null for either throws before the request
     * is made.
     */
    fun getFullJobDetail(
            token: String,
            childId: String?,
            jobId: String?):Observable<BaseBean<FullJobDetail>>
    {

        return FullTimeApiServiceCache.get().getFullJobDetail(childId!!,jobId!!,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",token)
    }
    /**
     * Builds a template form like the posting form, but more fields are optional here: employment,
     * experience_year and open_employers are left out when empty. Empty salary bounds become "0",
     * and resume_to_whatsapp is never sent from this method.
     */
    fun saveFullTimeJobTemplate(
            token: String,
            childId: String?,
            detail: FullJobDetail
    ):Observable<ErrorBean> {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["title"] = detail.title
        params["location"] = detail.location
        if (!CheckUtil.isEmpty(detail.zip_code))
        {
            params["zip_code"] = detail.zip_code
        }
        if (!CheckUtil.isEmpty(detail.area_main_id) && !CheckUtil.isEmpty(detail.area_child_id))
        {
            params["area_main_id"] = detail.area_main_id
            params["area_child_id"] = detail.area_child_id
        }
        if (!TextUtils.isEmpty(detail.province_id))
        {
            params["province_id"] = detail.province_id
        }
        if (!TextUtils.isEmpty(detail.city_id))
        {
            params["city_id"] = detail.city_id
        }
        if (!TextUtils.isEmpty(detail.area_id))
        {
            params["area_id"] = detail.area_id
        }
        if (!TextUtils.isEmpty(detail.area))
        {
            params["area"] = detail.area
        }
        params["need_staff_num"] = detail.need_staff_num
        params["category_id"] = detail.category_id
        params["type"] = detail.type
        params["salary_type"] = detail.salary_type
        if (!CheckUtil.isEmpty(detail.min_salary))
        {
            params["min_salary"] = detail.min_salary
        }else{
            params["min_salary"] = "0"
        }
        if (!CheckUtil.isEmpty(detail.max_salary))
        {
            params["max_salary"] = detail.max_salary
        }else{
            params["max_salary"] = "0"
        }
        if (!CheckUtil.isEmpty(detail.stationsId))
            params["station_id"] = detail.stationsId
        params["description"] = detail.description
        if (!CheckUtil.isEmpty(detail.employment))
        {
            params["employment"] = detail.employment
        }
        if (!CheckUtil.isEmpty(detail.hygiene_cert))
            params["hygiene_cert"] = detail.hygiene_cert
        if (!CheckUtil.isEmpty(detail.experience_year))
        {
            params["experience_year"] = detail.experience_year
        }
        // Unlike the post and edit forms, an empty open_employers list leaves out the key instead
        // of sending "".
        if (!CheckUtil.isEmpty(detail.open_employers))
        {
            val openNameBuilder = StringBuilder()
            val openName:MutableList<String> = ArrayList()
            for (i in detail.open_employers)
                openName.add(i.id.toString())
            for (name in openName){
                openNameBuilder.append("$name,")
            }
            var open = openNameBuilder.toString()
            if (open.length > 1)
            {
                open = open.substring(0,open.length - 1)
            }
            params["open_employers"] = open
        }
        if (!CheckUtil.isEmpty(detail.highlights))
        {
            val highBuilder = StringBuilder()
            val highName:MutableList<String> = ArrayList()
            for (i in detail.highlights)
                highName.add(i.id.toString())
            for (name in highName){
                highBuilder.append("$name,")
            }
            var high = highBuilder.toString()
            if (high.length > 1)
            {
                high = high.substring(0,high.length - 1)
            }
            params["highlights"] = high
        }
        if (!CheckUtil.isEmpty(detail.work_time))
            params["work_time"] = detail.work_time
        if (!CheckUtil.isEmpty(detail.resume_to_mail))
            params["resume_to_mail"] = detail.resume_to_mail

        // Logs the detail and the map under a "post-template" label so these requests can be told
        // apart from posting and editing in the log.
        YYLogUtils.w(detail.toString())
        YYLogUtils.e("post-template-params:$params")
        return FullTimeApiServiceCache.get().saveFullTimeJobTemplate(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v10+json",
                token)
    }
    /**
     * The page size is fixed at "15". positionJobId, when non-empty, narrows the list to one job
     * through the job_id key.
     */
    fun getInterviewList(
            token: String, childId: String?, startData: String?,
            endData: String?, status: String?, keyword: String?,
            cur_page: Int, positionJobId: String?
    ):Observable<BaseBean<InterviewReuslt>>{
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["cur_page"] = cur_page.toString()
        params["page_size"] = "15"
        if (!CheckUtil.isEmpty(startData) && (!CheckUtil.isEmpty(endData)))
        {
            params["start_date"] = startData!!
            params["end_date"] = endData!!
        }
        if (!CheckUtil.isEmpty(positionJobId))
        {
            params["job_id"] = positionJobId!!
        }
        // Maps seven interview labels to codes 1 to 7 in the order shown; unknown text adds no
        // status key, so the list is not filtered by status.
        if (!CheckUtil.isEmpty(status))
        {
            when (status){
                CommUtils.getString(R.string.pending_interview) -> params["status"] = "1"
                CommUtils.getString(R.string.interview_reject) -> params["status"] = "2"
                CommUtils.getString(R.string.interview_accept) -> params["status"] = "3"
                CommUtils.getString(R.string.interview_not_selected) -> params["status"] = "4"
                CommUtils.getString(R.string.interview_selected) -> params["status"] = "5"
                CommUtils.getString(R.string.reinterview) -> params["status"] = "6"
                CommUtils.getString(R.string.no_show) -> params["status"] = "7"
            }
        }
        // The search text goes under "keywords", while getFullTimeJobs uses "keyword".
        if (!CheckUtil.isEmpty(keyword))
            params["keywords"] = keyword!!
        return FullTimeApiServiceCache.get().getInterviewList(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }

    /**
     * Sends only the token and the two media-type strings; no paging or filters are passed.
     */
    fun getPositionList(token: String):Observable<BaseBean<List<PositionBean>>>
    {
        return FullTimeApiServiceCache.get().getPositionList(
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }

    /**
     * Label to code: no_show 7, re_arrange 6, selected 5, not_selected 4, and anything else 1. The
     * text is compared with strings from different resource ids than those getInterviewList uses
     * for filtering.
     */
    fun changeInterviewStatus(
            token: String, interview_id: String, status: String, remark: String
    ):Observable<ErrorBean>
    {
        val statusStr = if (status == CommUtils.getString(R.string.no_show)){
            "7"
        }else if (status == CommUtils.getString(R.string.re_arrange)){
            "6"
        }else if (status == CommUtils.getString(R.string.selected)){
            "5"
        }else if (status == CommUtils.getString(R.string.not_selected)){
            "4"
        }else{
            "1"
        }
        val params = HashMap<String,String>()
        params["interview_id"] = interview_id
        params["status"] = statusStr
        // The remark key is added only when the text is not empty.
        if (!CheckUtil.isEmpty(remark))
            params["remark"] = remark
        return FullTimeApiServiceCache.get().changeInterviewStatus(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }

    /**
     * Sends a fixed status of "6" together with the new contact details and time options, so no
     * status label is needed from the caller.
     */
    fun rearrangeInterview(
            token: String, interview_id: String,
            dateTimes: List<InterViewDateTime>,
            contact_person: String,
            contact_number: String,
            zip_code: String,
            address: String,
            note: String
    ):Observable<BaseBean<InterviewNotificationBean>>{
        val params = HashMap<String,String>()
        params["interview_id"] = interview_id
        params["status"] = "6"
        params["contact_person"] = contact_person
        params["contact_number"] = contact_number
        if (!CheckUtil.isEmpty(zip_code))
            params["zip_code"] = zip_code
        params["address"] = address
        params["note"] = note
        // Each option becomes an indexed key joining date and time with a space, for example two
        // entries give face_time_options[0] and face_time_options[1]. An empty list sends no
        // option keys at all.
        for ((index,dateTime) in dateTimes.withIndex())
        {
            params["face_time_options[$index]"] = "${dateTime.date} ${dateTime.time}"
        }
        YYLogUtils.e("Params:$params")
        return FullTimeApiServiceCache.get().rearrangeInterview(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }

    /**
     * Builds the first interview invitation for an application; the fields match
     * rearrangeInterview except that this uses child_id and job_apply_id and sends no status.
     */
    fun interviewNotification(
            token: String, childId: String?, applyId: String,
            dateTimes: List<InterViewDateTime>, contactName: String,
            contactPhone: String, address: String, zipCode: String,
            nodes: String
    ):Observable<BaseBean<InterviewNotificationBean>> {
        // childId is forced non-null, and zip_code is the only field here that is left out when
        // empty.
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["job_apply_id"] = applyId
        params["contact_person"] = contactName
        params["contact_number"] = contactPhone
        if (!CheckUtil.isEmpty(zipCode))
            params["zip_code"] = zipCode
        params["address"] = address
        params["note"] = nodes
        // Same indexed encoding as rearrangeInterview, so the order of dateTimes decides which
        // option gets index 0.
        for ((index,dateTime) in dateTimes.withIndex())
        {
            params["face_time_options[$index]"] = "${dateTime.date} ${dateTime.time}"
        }
        YYLogUtils.e("Params:$params")
        return FullTimeApiServiceCache.get().interviewNotification(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
 
    /**
     * Passes the interview id and remark through unchanged; an empty remark is still sent.
     */
    fun interviewRemark(
            token: String, interview_id: String, remark: String
    ):Observable<ErrorBean>{
        return FullTimeApiServiceCache.get().interviewRemark(
                interview_id,remark,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * Asks for page 1 with a page size of 9999 so that every template fits in one response and no
     * paging is needed.
     */
    fun getFullTimeJobTemplate(
            token: String, childId: String?
    ):Observable<BaseBean<JobTemplate>>{
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["cur_page"] = "1"
        params["page_size"] = "9999"
        return FullTimeApiServiceCache.get().getFullTimeJobTemplate(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
    /**
     * The page size is fixed at "10". status is sent as given, with no label mapping, so the
     * caller must already pass the code the server expects. A null jobId throws before the map is
     * complete.
     */
    fun getFullTimeJobApplied(
            token: String, childId: String?, jobId: String?,
            keyword: String?, cur_page: Int, status: String):Observable<BaseBean<AppliedDetail>>
    {
        val params = HashMap<String,String>()
        params["child_id"] = childId!!
        params["job_id"] = jobId!!
        params["cur_page"] = cur_page.toString()
        params["page_size"] = "10"
        if (!CheckUtil.isEmpty(status))
            params["status"] = status
        if (!CheckUtil.isEmpty(keyword))
            params["keywords"] = keyword!!
        return FullTimeApiServiceCache.get().getFullTimeJobApplied(
                params,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v9+json",
                token)
    }
}
