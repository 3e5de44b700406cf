/*
 * Builds request parameters for the part-time hiring screens and passes them to the API service
 * from PartTimeApiServiceCache.get(). Each method returns that service's Observable unchanged, so
 * callers subscribe and handle results themselves. Most methods copy their arguments into a
 * HashMap of form fields, add optional fields only when they are set, then pass the map with the
 * form content type, a versioned media-type string and the token. Status labels from the string
 * resources are turned into numeric codes before sending. The class keeps no state; some methods
 * read the department from BaseApplication.cur_department_id or SPUtils instead of a parameter.
 */
package com.sollerex.cpt_parttime.mvp.model

import android.text.TextUtils

import com.android.basiclib.cache.SPUtils
import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.android.basiclib.uitls.CheckUtil
import com.android.basiclib.uitls.CommUtils
import com.calderio.cs_cptserver.base.BaseApplication
import com.calderio.cs_cptserver.bean.IDNameBean
import com.sollerex.cpt_parttime.R
import com.sollerex.cpt_parttime.bean.JobRequestDetail
import com.sollerex.cpt_parttime.bean.JobTemplateListResponseData
import com.sollerex.cpt_parttime.bean.OutletListResponseData
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob
import com.sollerex.cpt_parttime.bean.RequestScheduleBean
import com.sollerex.cpt_parttime.bean.StaffClothingDetailResponseData
import com.sollerex.cpt_parttime.bean.StaffClothingResponseData
import com.sollerex.cpt_parttime.bean.StaffClothingStatisticsResponseData
import com.sollerex.cpt_parttime.http.PartTimeApiServiceCache

import io.reactivex.Observable

import java.util.HashMap

/**
 * Holds no fields, so one instance can serve any number of calls; every request is built fresh
 * from the arguments and from global values read at call time.
 */
class PartTimeModel {

    /**
     * 获取招聘列表
     */
    fun getPartTimeJobList(
        token: String,
        curPage: String,
        child_id: String?,
        startDate: String?,
        endDate: String?,
        status: String?,
        keyword: String?
    ): Observable<BaseBean<PartTimeRequestJob>> {
        // Page size is fixed at 15 here, unlike getJobTemplateList and getOutletList, where the
        // caller chooses it.
        val map = HashMap<String, String>()
        map["cur_page"] = curPage
        map["page_size"] = "15"
        // When child_id is missing or empty, the int stored under ORDER_DEPARTMENT_ID in SPUtils
        // is sent as a string instead; if nothing is stored, the request sends "0".
        if (!CheckUtil.isEmpty(child_id)) {
            map["child_id"] = child_id!!
        } else {
            map["child_id"] = SPUtils.getInstance(CommUtils.getContext())
                .getInt("ORDER_DEPARTMENT_ID", 0).toString()
        }
        // The dates are only null-checked, so an empty string is still sent as start_date or
        // end_date, whereas keyword below is skipped when CheckUtil.isEmpty reports it empty.
        if (startDate != null) {
            map["start_date"] = startDate
        }
        if (endDate != null) {
            map["end_date"] = endDate
        }
        // The filter arrives as a displayed label and is compared with the current locale's
        // strings: Active sends 4, Inactive 5, Canceled 3 and Expired 2. Any other text adds no
        // status field at all.
        if (status != null) {
            if (status == CommUtils.getString(R.string.active)) {
                map["status"] = "4"
            } else if (status == CommUtils.getString(R.string.inactive)) {
                map["status"] = "5"
            } else if (status == CommUtils.getString(R.string.canceled)) {
                map["status"] = "3"
            } else if (status == CommUtils.getString(R.string.expired)) {
                map["status"] = "2"
            }
        }

        if (!CheckUtil.isEmpty(keyword)) {
            // The !! assumes CheckUtil.isEmpty treats null as empty; a null that passed that check
            // would throw here.
            map["keyword"] = keyword!!
        }
        // Arguments go in this order: field map, form content type, versioned media-type string,
        // then token. The other map-based methods use the same order.
        return PartTimeApiServiceCache.get().getPartTimeJobList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            token
        )
    }

    /**
     * Add Outlet
     */
    fun addOutlet(
        departmentId: String, outletNameStr: String, tokenStr: String
    ): Observable<BaseBean<Any?>> {
        // Sends only child_id and outlet_name; editOutlet sends the same two plus id, and
        // deleteOutlet names the outlet by outlet_id.
        val map = HashMap<String, String>()
        map["child_id"] = departmentId
        map["outlet_name"] = outletNameStr
        return PartTimeApiServiceCache.get().addOutlet(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * Delete Job Template
     */
    fun deleteJobTemplate(
        adminId: String, id: String, tokenStr: String
    ): Observable<BaseBean<Any?>> {
        // adminId is sent under child_id, the same key that other methods fill from departmentId
        // or childId.
        val map = HashMap<String, String>()
        map["child_id"] = adminId
        map["template_id"] = id
        return PartTimeApiServiceCache.get().deleteJobTemplate(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * Delete Outlet
     */
    fun deleteOutlet(
        adminId: String, outletId: String, tokenStr: String
    ): Observable<BaseBean<Any?>> {
        val map = HashMap<String, String>()
        map["child_id"] = adminId
        map["outlet_id"] = outletId
        return PartTimeApiServiceCache.get().deleteOutlet(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * 删除Job
     */
    fun deletePartJob(
        token: String, childId: String, jobId: String
    ): Observable<ErrorBean> {
        // The ids are passed as separate positional arguments rather than in a map, and the result
        // type is ErrorBean instead of a BaseBean.
        return PartTimeApiServiceCache.get().deletePartJob(
            childId, jobId, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            token
        )
    }

    /**
     * 修改 Job
     */
    fun editJob(
        childId: String,
        jobId: String,
        templateId: String,
        outletId: String,
        startTime: String,
        endTime: String,
        requiredStaffStr: String,
        hourlyRateStr: String,
        tokenStr: String
    ): Observable<BaseBean<Any?>> {
        // Sends the same fields as postJob plus job_id, which identifies the job being edited;
        // outletId is sent under co_department_id.
        val map = HashMap<String, String>()
        map["child_id"] = childId
        map["job_template_id"] = templateId
        map["co_department_id"] = outletId
        map["job_id"] = jobId
        map["job_start_date"] = startTime
        map["job_end_date"] = endTime
        map["job_need_people_count"] = requiredStaffStr
        map["job_hour_rate"] = hourlyRateStr
        return PartTimeApiServiceCache.get().editJob(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * Edit Job Template
     */
    fun editJobTemplate(
        departmentId: String,
        id: String, industryId: Int, jobTitle: String, jobLocationStr: String,
        detailAddressStr: String, ageStr: String, languageStr: String, foodHygieneCertStr: String,
        genderStr: String, contactStr: String, contactNumStr: String, jobRequirementStr: String,
        importantNotesStr: String,
        tokenStr: String
    ): Observable<BaseBean<Any?>>? {
        // Required fields are always put in the map, even when empty. The six optional fields
        // below are added only when non-empty, so a blank form field omits the key rather than
        // sending an empty value. The return type is nullable, but this body always returns the
        // service call.
        val map: MutableMap<String, String> = HashMap()
        map["child_id"] = departmentId
        // id selects the template. Apart from id, and child_id arriving as a String, the map
        // matches submitJobTemplate.
        map["id"] = id
        map["industry_id"] = industryId.toString()
        map["job_title"] = jobTitle
        map["location"] = jobLocationStr
        map["address_detail"] = detailAddressStr
        map["contact_name"] = contactStr
        map["contact_no"] = contactNumStr
        if (!CheckUtil.isEmpty(ageStr))
            map["age"] = ageStr
        if (!CheckUtil.isEmpty(languageStr))
            map["language"] = languageStr
        if (!CheckUtil.isEmpty(foodHygieneCertStr))
            map["food_certificate_required"] = foodHygieneCertStr
        if (!CheckUtil.isEmpty(genderStr))
            map["gender"] = genderStr
        if (!CheckUtil.isEmpty(jobRequirementStr))
            map["description"] = jobRequirementStr
        if (!CheckUtil.isEmpty(importantNotesStr))
            map["note"] = importantNotesStr
        return PartTimeApiServiceCache.get().editJobTemplate(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * Edit Outlet
     */
    fun editOutlet(
        departmentId: String, outletId: String, outletNameStr: String, tokenStr: String
    ): Observable<BaseBean<Any?>> {
        val map = HashMap<String, String>()
        map["child_id"] = departmentId
        map["id"] = outletId
        map["outlet_name"] = outletNameStr
        return PartTimeApiServiceCache.get().editOutlet(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * 通过Job Id获取招聘
     */
    fun getJobDetail(
        childId: String,
        jobId: String, tokenStr: String
    ): Observable<BaseBean<JobRequestDetail>> {
        // Sends the ids in a map with the fixed v9 media-type string. By contrast,
        // getPartJobDetail passes the ids positionally and picks its media type by country.
        val map = HashMap<String, String>()
        map["child_id"] = childId
        map["job_id"] = jobId
        return PartTimeApiServiceCache.get().getJobDetail(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", tokenStr
        )
    }

    /**
     * 获取Job template list
     */
    fun getJobTemplateList(
        departmentId: Int,
        currentPage: Int,
        pageSize: Int,
        jobIndustryId: String,
        jobLocationStr: String,
        keywordStr: String,
        tokenStr: String
    ): Observable<BaseBean<JobTemplateListResponseData>> {
        // The numeric arguments are converted with toString. Filters are added only when
        // non-empty, so passing "" for all three sends just child_id, cur_page and page_size.
        val map = HashMap<String, String>()
        map["child_id"] = departmentId.toString()
        map["cur_page"] = currentPage.toString()
        map["page_size"] = pageSize.toString()
        if (!CheckUtil.isEmpty(jobIndustryId))
            map["industry_id"] = jobIndustryId
        if (!CheckUtil.isEmpty(jobLocationStr))
            map["location"] = jobLocationStr
        if (!CheckUtil.isEmpty(keywordStr))
            map["keyword"] = keywordStr
        return PartTimeApiServiceCache.get().getJobTemplateList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * 获取 outlet list
     */
    fun getOutletList(
        departmentId: Int,
        currentPage: Int,
        pageSize: Int,
        jobIndustryId: String,
        jobLocationStr: String,
        keywordStr: String,
        tokenStr: String
    ): Observable<BaseBean<OutletListResponseData>> {
        // Builds exactly the same fields as getJobTemplateList, including the industry and
        // location filters, but calls getOutletList.
        val map = HashMap<String, String>()
        map["child_id"] = departmentId.toString()
        map["cur_page"] = currentPage.toString()
        map["page_size"] = pageSize.toString()
        if (!CheckUtil.isEmpty(jobIndustryId))
            map["industry_id"] = jobIndustryId
        if (!CheckUtil.isEmpty(jobLocationStr))
            map["location"] = jobLocationStr
        if (!CheckUtil.isEmpty(keywordStr))
            map["keyword"] = keywordStr
        return PartTimeApiServiceCache.get().getOutletList(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * 通过Job Id获取招聘
     */
    fun getPartJobDetail(
        token: String,
        childId: String,
        jobId: String
    ): Observable<BaseBean<JobRequestDetail>> {
        return PartTimeApiServiceCache.get().getPartJobDetail(
            childId, jobId, "application/x-www-form-urlencoded",
            when (BaseApplication.APP_COUNTRY) {
                1 -> "application/x.yyjobs-api.v16+json"
                0 -> "application/x.yyjobs-api.v10+json"
                else -> "application/x.yyjobs-api.v9+json"
            },
            token
        )
    }


    /**
     * 获取兼职 rate type
     */
    fun getPartJobRateType(token: String): Observable<BaseBean<List<IDNameBean>>> {
        // Takes no department argument. It reads BaseApplication.cur_department_id at call time,
        // so that value must be set before this runs.
        return PartTimeApiServiceCache.get().getPartJobRateType(
            BaseApplication.cur_department_id.toString(),
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v16+json",
            token
        )
    }

    /**
     * 获取兼职 Job template
     */
    fun getPartJobTemplate(tokenFromSP: String): Observable<BaseBean<JobRequestDetail>> {
        // Sends no ids at all, only the two media strings and the token.
        return PartTimeApiServiceCache.get().getPartJobTemplate(
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v15+json",
            tokenFromSP
        )
    }

    /**
     * 通过Job Id获取schedule
     */
    fun getRequestSchedules(
        token: String,
        childId: String,
        jobId: String,
        keyword: String?
    ): Observable<BaseBean<RequestScheduleBean>> {
        val map = HashMap<String, String>()
        map["child_id"] = childId
        map["job_id"] = jobId
        // The keyword is optional; when it is empty, only child_id and job_id are sent.
        if (!CheckUtil.isEmpty(keyword))
            map["keyword"] = keyword!!
        return PartTimeApiServiceCache.get().getRequestSchedules(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", token
        )
    }

    fun getStaffClothingList(
        startDateStr: String?,
        endDateStr: String?,
        searchStr: String?,
        curPage: Int,
        pageSize: Int,
        tokenStr: String?
    ): Observable<BaseBean<StaffClothingResponseData>> {
        val map = HashMap<String, String>()
        // employer_admin_id comes from BaseApplication.cur_department_id, not from a parameter;
        // the statistics and detail requests below do the same.
        map["employer_admin_id"] = BaseApplication.cur_department_id.toString()
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        // The date filter is sent only when both ends are non-empty, since TextUtils.isEmpty is
        // true for null and "". The two ends are joined into one field, so start "S" and end "E"
        // give "S - E". A start without an end is dropped, and so is an end without a start.
        if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr))
            map["date"] = "$startDateStr - $endDateStr"
        if (!TextUtils.isEmpty(searchStr))
            // The !! cannot throw here, because TextUtils.isEmpty returning false already excludes
            // null.
            map["keyword"] = searchStr!!
        // tokenStr may be null and is passed through as it is.
        return PartTimeApiServiceCache.get().getStaffClothingList(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v15+json", tokenStr
        )
    }
    
    fun getStaffClothingStatisticsData(
        jobId: String,
        tokenStr: String?
    ): Observable<BaseBean<StaffClothingStatisticsResponseData>> {
        val map = HashMap<String, String>()
        // No paging fields are sent; the request is keyed only by department and job_id.
        map["employer_admin_id"] = BaseApplication.cur_department_id.toString()
        map["job_id"] = jobId
        return PartTimeApiServiceCache.get().getStaffClothingStatisticsData(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v15+json", tokenStr
        )
    }

    /**
     * 获取员工服装详情
     */
    fun getStaffClothingDetail(
        jobId: String?,
        curPage: Int,
        pageSize: Int,
        tokenStr: String?
    ): Observable<BaseBean<StaffClothingDetailResponseData>> {
        val map = HashMap<String, String>()
        map["employer_admin_id"] = BaseApplication.cur_department_id.toString()
        map["cur_page"] = curPage.toString()
        map["page_size"] = pageSize.toString()
        // jobId is declared nullable, but !! throws a NullPointerException on null before any
        // request is made, so callers must pass a job id.
        map["job_id"] = jobId!!
        return PartTimeApiServiceCache.get().getStaffClothingDetail(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v15+json", tokenStr
        )
    }

    /**
     * 发送 Job
     */
    fun postJob(
        childId: String,
        templateId: String,
        outletId: String,
        startTime: String,
        endTime: String,
        requiredStaffStr: String,
        hourlyRateStr: String,
        tokenStr: String
    ): Observable<BaseBean<Any?>> {
        // Sends the same fields as editJob without job_id. Times, staff count and rate are sent
        // exactly as the caller formatted them, with no parsing or checking.
        val map = HashMap<String, String>()
        map["child_id"] = childId
        map["job_template_id"] = templateId
        map["co_department_id"] = outletId
        map["job_start_date"] = startTime
        map["job_end_date"] = endTime
        map["job_need_people_count"] = requiredStaffStr
        map["job_hour_rate"] = hourlyRateStr
        return PartTimeApiServiceCache.get().postJob(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * Submit Job Template
     */
    fun submitJobTemplate(
        departmentId: Int, industryId: Int, jobTitle: String, jobLocationStr: String,
        detailAddressStr: String, ageStr: String, languageStr: String, foodHygieneCertStr: String,
        genderStr: String, contactStr: String, contactNumStr: String, jobRequirementStr: String,
        importantNotesStr: String,
        tokenStr: String
    ): Observable<BaseBean<Any?>>? {
        val map: MutableMap<String, String> = HashMap()
        // departmentId is an Int here and is converted, while editJobTemplate takes it as a
        // String. The optional fields below follow the same skip-when-empty rule.
        map["child_id"] = departmentId.toString()
        map["industry_id"] = industryId.toString()
        map["job_title"] = jobTitle
        map["location"] = jobLocationStr
        map["address_detail"] = detailAddressStr
        map["contact_name"] = contactStr
        map["contact_no"] = contactNumStr
        if (!CheckUtil.isEmpty(ageStr))
            map["age"] = ageStr
        if (!CheckUtil.isEmpty(languageStr))
            map["language"] = languageStr
        if (!CheckUtil.isEmpty(foodHygieneCertStr))
            map["food_certificate_required"] = foodHygieneCertStr
        if (!CheckUtil.isEmpty(genderStr))
            map["gender"] = genderStr
        if (!CheckUtil.isEmpty(jobRequirementStr))
            map["description"] = jobRequirementStr
        if (!CheckUtil.isEmpty(importantNotesStr))
            map["note"] = importantNotesStr
        return PartTimeApiServiceCache.get().submitJobTemplate(
            map,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json",
            tokenStr
        )
    }

    /**
     * 更改 job状态
     */
    fun updateJobStatus(
        token: String, child_id: String,
        job_id: String,
        status: String
    ): Observable<ErrorBean> {
        val map: MutableMap<String, String> = HashMap()
        map["child_id"] = child_id
        map["job_id"] = job_id
        // Only Active (4), Inactive (5) and Canceled (3) are mapped. Unlike the list filter there
        // is no Expired case, so Expired or any other label sends the request without a status
        // field.
        if (status == CommUtils.getString(R.string.active)) {
            map["status"] = "4"
        } else if (status == CommUtils.getString(R.string.inactive)) {
            map["status"] = "5"
        } else if (status == CommUtils.getString(R.string.canceled)) {
            map["status"] = "3"
        }

        return PartTimeApiServiceCache.get().updateJobStatus(
            map, "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", token
        )
    }


    /**
     * 更改 成员部分时间状态
     */
    fun updateMemberJobStatus(
        token: String,
        childId: String,
        s_id: String,
        status: String
    ): Observable<ErrorBean> {
        // Applied maps to 2 and Reject to 3. Any other label still sends the request, but with an
        // empty status string rather than leaving the field out.
        val s: String = if (status == CommUtils.getString(R.string.applied)) {
            "2"
        } else if (status == CommUtils.getString(R.string.reject)) {
            "3"
        } else {
            ""
        }
        // childId, the member id s_id and the mapped code go positionally, ahead of the content
        // type, media type and token.
        return PartTimeApiServiceCache.get().updateMemberJobStatus(
            childId, s_id, s,
            "application/x-www-form-urlencoded",
            "application/x.yyjobs-api.v9+json", token
        )
    }
}
