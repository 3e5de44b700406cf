/*
 * Wraps requisition and labour-request endpoints of EmployerApiServiceCache as RxJava Observables.
 * These cover fetching and updating requisitions, loading option lists, and submitting, listing,
 * showing and copying requests. getRequisition, updateRequisition and updateNetherlandsRequisition
 * read the stored token and add the bearer prefix themselves. The methods that take a token
 * parameter forward it unchanged. In the map-building methods, optional text fields go into the
 * form map only when CheckUtil reports them non-empty, so blank values are left out rather than
 * sent.
 */
package com.sollerex.cpt_employer.mvp.model;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestResponseData;
import com.sollerex.cpt_employer.bean.response.LabourRequestDetailResponseData;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述：发布需求MODEL
 */

public class RequisitionModel {
    /**
     * The prefix is added only to a non-empty token. When nothing is stored, an empty
     * Authorization value is passed instead of the bare prefix.
     */
    public Observable<BaseBean<Object>> getRequisition(String jobTitle, String startTime, String endTime) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (!CheckUtil.isEmpty(token)) {
            token = "bearer" + token;
        }
        return EmployerApiServiceCache.get().getRequisition(jobTitle, startTime, endTime, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", token);
    }

    /**
     * Sends each field as a separate argument. updateNetherlandsRequisition instead uses the
     * service's map-based overload of the same name.
     */
    public Observable<BaseBean<RequistionEntity>> updateRequisition(String id,
                                                                    String jobTitle, String date,
                                                                    String startTime,
                                                                    String endTime,
                                                                    String needNum) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (!CheckUtil.isEmpty(token)) {
            token = "bearer" + token;
        }
        return EmployerApiServiceCache.get().updateRequisition(id, jobTitle, date, startTime, endTime, needNum, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", token);
    }

    /**
     * Neither option-list call sends a token; both pass only a content type and an Accept value.
     */
    public Observable<BaseBean<List<String>>> getTransportModeList() {
        return EmployerApiServiceCache.get().getTransportModeList("application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json");
    }

    public Observable<BaseBean<List<String>>> getBritainTitleList() {
        return EmployerApiServiceCache.get().getBritainTitleList("application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json");
    }

    /**
     * employer_admin_id is always sent. String.valueOf turns a null Integer into the text "null"
     * rather than throwing.
     */
    public Observable<BaseBean<Object>> submitLabourRequestBritain(Integer employerAdminId,
                                                                   String date,
                                                                   String startTime,
                                                                   String endTime,
                                                                   String titles,
                                                                   String needNum,
                                                                   String location,
                                                                   String transportMode,
                                                                   String isNeedFifty,
                                                                   String fistAidCertificate,
                                                                   String repeatDate, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("employer_admin_id", String.valueOf(employerAdminId));
        if (!CheckUtil.isEmpty(date)) {
            params.put("date", date);
        }
        if (!CheckUtil.isEmpty(startTime)) {
            params.put("start_time", startTime);
        }
        if (!CheckUtil.isEmpty(endTime)) {
            params.put("end_time", endTime);
        }
        // titles is posted under job_title and transportMode under vehicle, so the form keys
        // differ from the Java parameter names.
        if (!CheckUtil.isEmpty(titles)) {
            params.put("job_title", titles);
        }
        if (!CheckUtil.isEmpty(needNum)) {
            params.put("need_num", needNum);
        }
        if (!CheckUtil.isEmpty(location)) {
            params.put("location", location);
        }
        if (!CheckUtil.isEmpty(transportMode)) {
            params.put("vehicle", transportMode);
        }
        // repeatDate is forwarded as a single string, unchanged.
        if (!CheckUtil.isEmpty(repeatDate)) {
            params.put("repeat_date", repeatDate);
        }
        return EmployerApiServiceCache.get().submitLabourRequestBritain(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
    }

    /**
     * Unlike the attendance list, the paging keys are sent on every call, whatever their values.
     */
    public Observable<BaseBean<BritainLabourRequestResponseData>> getLabourRequestList(Integer employerAdminId,
                                                                                       int curPage,
                                                                                       int pageSize,
                                                                                       String startDate,
                                                                                       String endDate,
                                                                                       String keyWord,
                                                                                       String status, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("employer_admin_id", String.valueOf(employerAdminId));
        if (!CheckUtil.isEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }
        if (!CheckUtil.isEmpty(status)) {
            // Status is lowercased before sending, so "Pending" goes out as "pending".
            params.put("status", status.toLowerCase());
        }
        // Both ends are joined into one range_date value with a tilde, so start S and end E give
        // "S~E". If either end is empty, no range is sent.
        if (!CheckUtil.isEmpty(startDate) && !CheckUtil.isEmpty(endDate)) {
            params.put("range_date", startDate + "~" + endDate);
        }
        params.put("cur_page", String.valueOf(curPage));
        params.put("page_size", String.valueOf(pageSize));
        return EmployerApiServiceCache.get().getLabourRequestList(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
    }

    /**
     * Fetches one request's detail. id goes into the map as given, and the token is forwarded
     * unchanged.
     */
    public Observable<BaseBean<LabourRequestDetailResponseData>> getLabourRequestDetail(String id,
                                                                                        Integer employerAdminId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("employer_admin_id", String.valueOf(employerAdminId));
        params.put("id", id);
        return EmployerApiServiceCache.get().getLabourRequestDetail(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
    }

    /**
     * Copies an existing request to a new date and time. Every field is put into the map with no
     * empty check.
     */
    public Observable<BaseBean<Object>> quickCopyLabourRequest(Integer employerAdminId, String id,
                                                               String date, String startTime,
                                                               String endTime, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("employer_admin_id", String.valueOf(employerAdminId));
        params.put("id", id);
        params.put("date", date);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        return EmployerApiServiceCache.get().quickCopyLabourRequest(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
    }

    /**
     * Unlike submitLabourRequestBritain, each field is put in without a check, including
     * address_detail. industryId is converted to a string from an int.
     */
    public Observable<BaseBean<RequistionEntity>> updateNetherlandsRequisition(String jobId, String date, String startTime,String endTime, String jobTitle, String needNum,int industryId, String location, String addressDetail) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (!CheckUtil.isEmpty(token)) {
            token = "bearer" + token;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", jobId);
        params.put("date", date);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("industry_id", String.valueOf(industryId));
        params.put("job_title", jobTitle);
        params.put("location", location);
        params.put("need_num", needNum);
        params.put("address_detail", addressDetail);

        // Uses the map overload of updateRequisition, with the same Accept media type as the
        // argument-based update.
        return EmployerApiServiceCache.get().updateRequisition(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", token);

    }
}
