/*
 * Declares the Retrofit endpoints for posting and editing jobs, for part-time jobs and their
 * schedule status, and for outlets, job templates and staff clothing data. Each method returns a
 * cold RxJava Observable, and Retrofit builds and sends the request only when that Observable is
 * subscribed. PartTimeApiServiceCache supplies the implementation bound to Constants.BASE_URL. The
 * Content-Type, Accept and Authorization header values come from the caller on every call. Every
 * parameter is bound with @Query or @QueryMap and no body is declared, so all values travel in the
 * URL query string, even on POST. Replies are parsed either into a BaseBean wrapper or straight
 * into ErrorBean.
 */
package com.sollerex.cpt_parttime.http;

import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.entity.ErrorBean;
import com.calderio.cs_cptserver.bean.IDNameBean;
import com.sollerex.cpt_parttime.bean.JobRequestDetail;
import com.sollerex.cpt_parttime.bean.JobTemplateListResponseData;
import com.sollerex.cpt_parttime.bean.OutletListResponseData;
import com.sollerex.cpt_parttime.bean.PartTimeRequestJob;
import com.sollerex.cpt_parttime.bean.RequestScheduleBean;
import com.sollerex.cpt_parttime.bean.StaffClothingDetailResponseData;
import com.sollerex.cpt_parttime.bean.StaffClothingResponseData;
import com.sollerex.cpt_parttime.bean.StaffClothingStatisticsResponseData;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * desc   : Part Time Api Server
 */

public interface PartTimeApiServer {

    /**
     * 发布兼职
     */
    @POST("/index.php/api/business/job/store")
    public Observable<BaseBean<Object>> postJob(@QueryMap Map<String, String> param,
                                                @Header("Content-Type") String contentType,
                                                @Header("Accept") String accept,
                                                @Header("Authorization") String token);


    /**
     * 编辑兼职
     */
    @POST("/index.php/api/business/job/update")
    public Observable<BaseBean<Object>> editJob(@QueryMap Map<String, String> param,
                                                @Header("Content-Type") String contentType,
                                                @Header("Accept") String accept,
                                                @Header("Authorization") String token);


    /**
     * 兼职详情
     */
    @GET("/index.php/api/business/job/detail")
    public Observable<BaseBean<JobRequestDetail>> getJobDetail(@QueryMap Map<String, String> param,
                                                               @Header("Content-Type") String contentType,
                                                               @Header("Accept") String accept,
                                                               @Header("Authorization") String token);


    /**
     * 工资类型列表
     */
    @GET("/index.php/api/business/job/rate-type")
    public Observable<BaseBean<List<IDNameBean>>> getPartJobRateType(@Query("employer_admin_id") String employee_admin_id,
                                                                     @Header("Content-Type") String contentType,
                                                                     @Header("Accept") String accept,
                                                                     @Header("Authorization") String token);


    /**
     * 兼职模板
     */
    @GET("/index.php/api/business/job/template")
    public Observable<BaseBean<JobRequestDetail>> getPartJobTemplate(@Header("Content-Type") String contentType,
                                                                     @Header("Accept") String accept,
                                                                     @Header("Authorization") String token);


    /**
     * Lists part-time jobs from the query map values. Every path here begins with a slash, so
     * Retrofit resolves it against the host of the base URL and drops any path segment that the
     * base URL carries.
     */
    @GET("/index.php/api/business/part_time/job/index")
    public Observable<BaseBean<PartTimeRequestJob>> getPartTimeJobList(@QueryMap Map<String, String> param,
                                                                       @Header("Content-Type") String contentType,
                                                                       @Header("Accept") String accept,
                                                                       @Header("Authorization") String token);


    /**
     * 特定兼职成员的工作表
     */
    @GET("/index.php/api/business/part_time/schedule/index")
    public Observable<BaseBean<RequestScheduleBean>> getRequestSchedules(@QueryMap Map<String, String> param,
                                                                         @Header("Content-Type") String contentType,
                                                                         @Header("Accept") String accept,
                                                                         @Header("Authorization") String token);


    @GET("/index.php/api/business/part_time/job/detail")
    public Observable<BaseBean<JobRequestDetail>> getPartJobDetail(@Query("child_id") String child_id,
                                                                    @Query("job_id") String job_id,
                                                                    @Header("Content-Type") String contentType,
                                                                    @Header("Accept") String accept,
                                                                    @Header("Authorization") String token);


    /**
     * 修改某个兼职中成员的进度
     */
    @POST("/index.php/api/business/part_time/job/status")
    public Observable<ErrorBean> updateJobStatus(@QueryMap Map<String, String> param,
                                                 @Header("Content-Type") String contentType,
                                                 @Header("Accept") String accept,
                                                 @Header("Authorization") String token);


    /**
     * 修改特定兼职成员的工作进度
     */
    @POST("/index.php/api/business/part_time/schedule/status")
    public Observable<ErrorBean> updateMemberJobStatus(@Query("child_id") String child_id,
                                                       @Query("s_id") String s_id,
                                                       @Query("status") String status,
                                                       @Header("Content-Type") String contentType,
                                                       @Header("Accept") String accept,
                                                       @Header("Authorization") String token);


    /**
     * Creates a part-time job from the query map. The reply is parsed straight into ErrorBean
     * rather than a BaseBean wrapper, as with every status and part-time write call in this
     * interface.
     */
    @POST("/index.php/api/business/part_time/job/store")
    public Observable<ErrorBean> postPartJob(@QueryMap Map<String, String> param,
                                             @Header("Content-Type") String contentType,
                                             @Header("Accept") String accept,
                                             @Header("Authorization") String token);

    /**
     * Same request shape as postPartJob, sent to the part_time update path.
     */
    @POST("/index.php/api/business/part_time/job/update")
    public Observable<ErrorBean> editPartJob(@QueryMap Map<String, String> map,
                                             @Header("Content-Type") String contentType,
                                             @Header("Accept") String accept,
                                             @Header("Authorization") String token);

    /**
     * Deletes a part-time job with a POST request, naming it through the child_id and job_id query
     * values rather than a map.
     */
    @POST("/index.php/api/business/part_time/job/destroy")
    public Observable<ErrorBean> deletePartJob(@Query("child_id") String child_id,
                                               @Query("job_id") String job_id,
                                               @Header("Content-Type") String contentType,
                                               @Header("Accept") String accept,
                                               @Header("Authorization") String token);

    /**
     * Lists outlets using whatever paging and filter entries the caller put in the map. Retrofit
     * throws IllegalArgumentException if the map is null or if any key or value in it is null, and
     * no request is sent.
     */
    @GET("/index.php/api/business/outlet/index")
    public Observable<BaseBean<OutletListResponseData>> getOutletList(@QueryMap Map<String, String> param,
                                                              @Header("Content-Type") String contentType,
                                                              @Header("Accept") String accept,
                                                              @Header("Authorization") String token);

    /**
     * Updates an outlet. The outlet and template writes declare their payload as plain Object, so
     * no typed field is read from the reply.
     */
    @POST("/index.php/api/business/outlet/update")
    public Observable<BaseBean<Object>> editOutlet(@QueryMap Map<String, String> param,
                                                            @Header("Content-Type") String contentType,
                                                            @Header("Accept") String accept,
                                                            @Header("Authorization") String token);

    /**
     * Deletes an outlet using only the query map values.
     */
    @POST("/index.php/api/business/outlet/destroy")
    public Observable<BaseBean<Object>> deleteOutlet(@QueryMap Map<String, String> param,
                                                 @Header("Content-Type") String contentType,
                                                 @Header("Accept") String accept,
                                                 @Header("Authorization") String token);

    /**
     * Adds an outlet. It has the same shape as editOutlet and deleteOutlet and differs from them
     * only in its path.
     */
    @POST("/index.php/api/business/outlet/store")
    public Observable<BaseBean<Object>> addOutlet(@QueryMap Map<String, String> param,
                                                  @Header("Content-Type") String contentType,
                                                 @Header("Accept") String accept,
                                                 @Header("Authorization") String token);

    /**
     * Stores a new job template from the query map values.
     */
    @POST("/index.php/api/business/template/store")
    public Observable<BaseBean<Object>> submitJobTemplate(@QueryMap Map<String, String> param,
                                                  @Header("Content-Type") String contentType,
                                                  @Header("Accept") String accept,
                                                  @Header("Authorization") String token);

    /**
     * Returns one page of templates as JobTemplateListResponseData. The view models read its list
     * and service_charge fields.
     */
    @GET("/index.php/api/business/template/index")
    public Observable<BaseBean<JobTemplateListResponseData>> getJobTemplateList(@QueryMap Map<String, String> param,
                                                                       @Header("Content-Type") String contentType,
                                                                       @Header("Accept") String accept,
                                                                       @Header("Authorization") String token);

    /**
     * Updates a template. As with the outlet writes, success carries no typed payload.
     */
    @POST("/index.php/api/business/template/update")
    public Observable<BaseBean<Object>> editJobTemplate(@QueryMap Map<String, String> param,
                                                                @Header("Content-Type") String contentType,
                                                                @Header("Accept") String accept,
                                                                @Header("Authorization") String token);
    /**
     * Deletes a template using the query map values.
     */
    @POST("/index.php/api/business/template/destroy")
    public Observable<BaseBean<Object>> deleteJobTemplate(@QueryMap Map<String, String> param,
                                                  @Header("Content-Type") String contentType,
                                                  @Header("Accept") String accept,
                                                  @Header("Authorization") String token);

    /**
     * Unlike the other map-based calls, the three clothing requests declare HashMap, so callers
     * must pass a HashMap and not just any Map.
     */
    @GET("/index.php/api/business/staff/clothing/detail")
    public Observable<BaseBean<StaffClothingDetailResponseData>> getStaffClothingDetail(@QueryMap HashMap<String, String> param,
                                                                                       @Header("Content-Type") String contentType,
                                                                                       @Header("Accept") String accept,
                                                                                       @Header("Authorization") String token);

    /**
     * Lists staff clothing records from the query map values.
     */
    @GET("/index.php/api/business/staff/clothing")
    public Observable<BaseBean<StaffClothingResponseData>> getStaffClothingList(@QueryMap HashMap<String, String> param,
                                                                               @Header("Content-Type") String contentType,
                                                                               @Header("Accept") String accept,
                                                                               @Header("Authorization") String token);

    /**
     * Fetches clothing statistics, with the same headers and the same HashMap rule as the other
     * clothing calls.
     */
    @GET("/index.php/api/business/staff/clothing/statistic")
    public Observable<BaseBean<StaffClothingStatisticsResponseData>> getStaffClothingStatisticsData(@QueryMap HashMap<String, String> param,
                                                                                                   @Header("Content-Type") String contentType,
                                                                                                   @Header("Accept") String accept,
                                                                                                   @Header("Authorization") String token);
}
