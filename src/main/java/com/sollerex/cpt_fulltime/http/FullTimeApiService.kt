/*
 * Declares the Retrofit endpoints behind the full-time hiring screens: job lists, drafts,
 * publishing, editing, reposting, deleting and expiring jobs, lookup lists, applications,
 * interviews, remarks and résumés. Each call returns an RxJava Observable, so a request goes out
 * only when the caller subscribes. Reads deliver a BaseBean wrapping typed data, and most writes
 * deliver an ErrorBean. Callers pass Content-Type and Accept headers on every call and the
 * Authorization token on all but the stations and education lookups. Filter, paging and form
 * fields travel through a query map or named query parameters.
 */
package com.sollerex.cpt_fulltime.http

import com.android.basiclib.entity.BaseBean
import com.android.basiclib.entity.ErrorBean
import com.calderio.cs_cptserver.bean.EducationEntity
import com.calderio.cs_cptserver.bean.FullTimeCategoryEntity
import com.calderio.cs_cptserver.bean.HighlightEntity
import com.calderio.cs_cptserver.bean.StationsEntity
import com.sollerex.cpt_fulltime.bean.AppliedDetail
import com.sollerex.cpt_fulltime.bean.FullJobDetail
import com.sollerex.cpt_fulltime.bean.FullTimeJobBean
import com.sollerex.cpt_fulltime.bean.InterviewNotificationBean
import com.sollerex.cpt_fulltime.bean.InterviewReuslt
import com.sollerex.cpt_fulltime.bean.JobTemplate
import com.sollerex.cpt_fulltime.bean.PositionBean
import com.sollerex.cpt_fulltime.bean.ResumeInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root of the configured
 * base URL and drops any path segment the base URL carries. POST calls put their fields in the URL
 * query string rather than a request body, so remark and job text become part of the URL.
 * deleteFullTimeJob and expireFullTimeJob take all job ids in one job_ids string, while the
 * single-job calls take job_id. interviewNotification and rearrangeInterview are writes that still
 * return InterviewNotificationBean data, and getResumePDF wraps a plain string in BaseBean.
 */
interface FullTimeApiService {
    //获取岗位列表
    @GET("/index.php/api/business/full_time/job/index")
    fun getFullTimeJobs(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<FullTimeJobBean>>

    //获取岗位草稿
    @GET("/index.php/api/business/full_time/job_template/index")
    fun getFullTimeJobTemplate(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<JobTemplate>>

    //全职岗位分类
    @GET("/index.php/api/business/full_time/categories/lists")
    fun getFullTimeCategorys(
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<List<FullTimeCategoryEntity>>>

    //全职岗位亮点
    @GET("/index.php/api/business/full_time/highlights/lists")
    fun getFullTimeHighLight(
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<List<HighlightEntity>>>

    //全职岗位职称
    @GET("/index.php/api/business/full_time/stations")
    fun getFullTimeStations(
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String
    ): Observable<BaseBean<List<StationsEntity>>>

    //全职岗位最高学历
    @GET("/index.php/api/business/full-time/education/level")
    fun getFullTimeEducation(
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String
    ): Observable<BaseBean<List<EducationEntity>>>

    //全职岗位草稿保存
    @POST("/index.php/api/business/full_time/job_template/store")
    fun saveFullTimeJobTemplate(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //全职岗位发布
    @POST("/index.php/api/business/full_time/job/store")
    fun postFullTimeJob(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //全职岗位编辑
    @POST("/index.php/api/business/full_time/job/update")
    fun editFullTimeJob(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //全职岗位详情
    @GET("/index.php/api/business/full_time/job/detail")
    fun getFullJobDetail(
        @Query("child_id") child_id: String,
        @Query("job_id") job_id: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<FullJobDetail>>

    //职位重新发布
    @POST("/index.php/api/business/full_time/job/repost")
    fun repostFullTimeJob(
        @Query("child_id") child_id: String,
        @Query("job_id") job_id: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //删除岗位
    @POST("/index.php/api/business/full_time/job/destroy")
    fun deleteFullTimeJob(
        @Query("child_id") child_id: String,
        @Query("job_ids") jobIds: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //岗位过期
    @POST("/index.php/api/business/full_time/job/expired")
    fun expireFullTimeJob(
        @Query("child_id") child_id: String,
        @Query("job_ids") jobIds: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //变更岗位状态
    @POST("/index.php/api/business/full_time/job/status")
    fun changeJobStatus(
        @Query("child_id") child_id: String,
        @Query("job_id") job_id: String,
        @Query("status") status: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //投递列表
    @GET("/index.php/api/business/full_time/job_applies/index")
    fun getFullTimeJobApplied(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<AppliedDetail>>

    //投递备注
    @POST("/index.php/api/business/full_time/job_applies/remark")
    fun updateAppliedRemark(
        @Query("child_id") child_id: String,
        @Query("job_apply_id") job_apply_id: String,
        @Query("remark") remark: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //投递状态操作
    @POST("/index.php/api/business/full_time/job_applies/status")
    fun updateFullTimeJobAppliedStatus(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //面试通知
    @POST("/index.php/api/business/full_time/job_applies/interview")
    fun interviewNotification(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<InterviewNotificationBean>>

    //面试列表
    @GET("/index.php/api/business/full_time/interviews/index")
    fun getInterviewList(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<InterviewReuslt>>

    //面试状态操作
    @POST("/index.php/api/business/full_time/interviews/change/status")
    fun changeInterviewStatus(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //重新安排
    @POST("/index.php/api/business/full_time/interviews/rearrange")
    fun rearrangeInterview(
        @QueryMap params: Map<String,String>,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<InterviewNotificationBean>>

    //求职者简历信息
    @GET("/index.php/api/business/full_time/interviews/detail")
    fun getResumeInfo(
        @Query("child_id") child_id: String,
        @Query("resumes_id") resumes_id: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<ResumeInfo>>

    //求职者简历pdf
    @GET("/index.php/api/business/full_time/resume/pdf")
    fun getResumePDF(
        @Query("job_id") jobId: String,
        @Query("member_id") memberId: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<String>>

    //面试管理备注
    @POST("/index.php/api/business/full_time/interviews/remark")
    fun interviewRemark(
        @Query("interview_id") interview_id: String,
        @Query("remark") remark: String,
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<ErrorBean>

    //岗位地址获取
    @GET("/index.php/api/business/full_time/job/position")
    fun getPositionList(
        @Header("Content-Type")
        contentType: String,
        @Header("Accept")
        accept: String,
        @Header("Authorization")
        token: String
    ): Observable<BaseBean<List<PositionBean>>>




}
