/*
 * Declares the employer-side HTTP API as a Retrofit interface, each method returning an RxJava
 * Observable. Retrofit builds each request from the annotations. The path comes from a literal or
 * a CommApi constant. @Query and @QueryMap entries go in the URL query string, for POSTs as well.
 * Content-Type, Accept and Authorization are headers whose values the caller supplies. Methods
 * with a bare @GET or @POST take their endpoint per call through @Url. Instances come from
 * EmployerApiServiceCache.
 */
package com.sollerex.cpt_employer.data.http;

import com.android.basiclib.entity.BaseBean;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.comm.CommApi;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseData;
import com.sollerex.cpt_employer.bean.response.AttendanceReportListResponseData;
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestResponseData;
import com.sollerex.cpt_employer.bean.response.ChangePasswordResponseBean;
import com.sollerex.cpt_employer.bean.response.ConfirmStatusResponseData;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.LabourRequestDetailResponseData;
import com.sollerex.cpt_employer.bean.response.NewAttendanceDetailResponseData;
import com.sollerex.cpt_employer.bean.response.NewAttendanceListResponseBean;
import com.sollerex.cpt_employer.bean.response.ScanCode;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseBean;
import com.sollerex.cpt_employer.bean.response.WorkRecordResponseData;
import com.sollerex.cpt_employer.bean.response.WriteReviewResponseBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Header values are plain arguments, so callers pass them on every call; Retrofit leaves out a
 * header whose value is null.
 */
public interface EmployerApiService {

    // ---------------- e-attendance

    //签到列表
    @GET("/index.php/api/business/attendance/list")
    Observable<BaseBean<List<AttendanceListResponseData>>> getAttendanceList(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //考勤单位类型
    @GET(CommApi.API_ATTENDANCE_UNIT_TYPE)
    Observable<BaseBean<List<String>>> getAttendanceUnit(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //灵活用工搜索
    @GET("/index.php/api/business/attendance/staff")
    Observable<BaseBean<GetStaffResponseData>> getStaff(@Query("keyword") String keyword, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //迟到提醒
    @POST(CommApi.API_E_ATTENDANCE_LIST_LATE)
    Observable<BaseBean<Boolean>> submitLate(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //取消爽约
    @POST(CommApi.API_ATTENDANCE_CANCEL_STAFF)
    Observable<BaseBean<Object>> cancelAttendanceStaff(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //标记 no-show
    @POST(CommApi.API_E_ATTENDANCE_NOSHOW_ACTION)
    Observable<BaseBean<Object>> changeNoShowAction(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //签到二维码
    @GET("/index.php/api/business/attendance/qrcode")
    Observable<BaseBean<ScanCode>> getSignQrCode(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //考勤报告列表
    @GET("/index.php/api/business/e-attendance/report/list")
    Observable<BaseBean<AttendanceReportListResponseData>> getAttendanceReportList(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //考勤确认状态
    @GET(CommApi.API_ATTENDANCE_QUERY_CONFIRM_JOB)
    Observable<BaseBean<ConfirmStatusResponseData>> getJobConfirmStatus(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- history

    //导出空白考勤表 PDF
    @GET(CommApi.API_HISTORY_EXPORT_PDF)
    Observable<BaseBean<List<String>>> getHistoryExport(@Query("child_id") String childId, @Query("date") String date, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //汇总报告
    @GET(CommApi.API_SUNMARY_REPORT)
    Observable<BaseBean<String>> summaryReport(@Query("child_id") String childId, @Query("start_date") String startDate, @Query("end_date") String endDate, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- upcoming jobs

    @GET
    Observable<NewAttendanceListResponseBean> getNewAttendanceListByRetrofit(@Url String url, @QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Returns a list inside BaseBean, unlike the list call above, which returns its own response
     * bean without that wrapper.
     */
    @GET("/index.php/api/employer/job/future-detail")
    Observable<BaseBean<List<NewAttendanceDetailResponseData>>> getNewAttendanceDetail(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- reviews

    @POST
    Observable<WriteReviewResponseBean> submitReview(@Url String url, @QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    @GET
    Observable<StaffReviewsResponseBean> getStaffReviewsList(@Url String url, @QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Work records come back wrapped in BaseBean, paged or filtered by whatever the query map
     * holds.
     */
    @GET(CommApi.API_WORK_RECORD_LIST)
    Observable<BaseBean<WorkRecordResponseData>> getWorkRecordList(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    //一天名单里待评价的员工（callers pass the department and the comma-separated s_ids）
    @GET(CommApi.API_ALL_MEMBER_REVIEWS)
    Observable<BaseBean<List<MenuMemberInfo>>> getAllMemberReviews(@Query("child_id") String childId, @Query("s_ids") String sIds, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Batch review submit; every rating and id travels in the query map as URL parameters.
     */
    @POST(CommApi.API_ALL_EMPLOYEE_REVIEW)
    Observable<BaseBean<Object>> submitAllEmployeeReview(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- password

    @POST("/index.php/api/employer/auth/password/change")
    Observable<ChangePasswordResponseBean> changePassword(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- labour requisition

    //一天的需求单（callers pass the department id first）
    @GET("/index.php/api/employer/requisition/list")
    Observable<BaseBean<Object>> getRequisition(@Query("employer_admin_id") String departmentId, @Query("start_date") String startDate, @Query("end_date") String endDate, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Names each field as its own query parameter; Retrofit omits any that are null.
     */
    @POST("/index.php/api/employer/requisition/update")
    Observable<BaseBean<RequistionEntity>> updateRequisition(@Query("id") String id, @Query("job_title") String jobTitle, @Query("date") String date, @Query("start_time") String startTime, @Query("end_time") String endTime, @Query("need_num") String needNum, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Overload for the same update path that lets the caller send any set of fields through a map.
     */
    @POST("/index.php/api/employer/requisition/update")
    Observable<BaseBean<RequistionEntity>> updateRequisition(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    // ---------------- UK labour requests

    @GET(CommApi.API_GET_TRANSPORT_MODE_LIST_BRITAIN)
    Observable<BaseBean<List<String>>> getTransportModeList(@Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * Like the transport-mode list above, this sends no Authorization header.
     */
    @GET(CommApi.API_GET_JOB_TITLE_LIST_BRITAIN)
    Observable<BaseBean<List<String>>> getBritainTitleList(@Header("Content-Type") String content, @Header("Accept") String accept);

    /**
     * Submits a UK labour request with all its fields in the query map.
     */
    @POST(CommApi.API_SUBMIT_LABOUR_REQUEST_BRITAIN)
    Observable<BaseBean<Object>> submitLabourRequestBritain(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * List and detail calls below both take their filters as a query map.
     */
    @GET(CommApi.API_GET_LABOUR_REQUEST_LIST_BRITAIN)
    Observable<BaseBean<BritainLabourRequestResponseData>> getLabourRequestList(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    @GET(CommApi.API_GET_LABOUR_REQUEST_DETAIL)
    Observable<BaseBean<LabourRequestDetailResponseData>> getLabourRequestDetail(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);

    /**
     * Posted with the query map like the submit call above, returning an untyped body.
     */
    @POST(CommApi.API_QUICK_POST_LABOUR_REQUEST)
    Observable<BaseBean<Object>> quickCopyLabourRequest(@QueryMap Map<String, String> query, @Header("Content-Type") String content, @Header("Accept") String accept, @Header("Authorization") String auth);
}
