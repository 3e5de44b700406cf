/*
 * Builds requests for an employer's upcoming-attendance data: a paged list, a per-day detail, an
 * export request and a file download. Each request method reads the user token from
 * SharedPreferences through SPUtils and fills a string parameter map. It then either hands the map
 * to OkhttpUtil with a string or file callback, or returns a Retrofit Observable from
 * EmployerApiServiceCache. The class keeps no state, so calls can come in any order. The list and
 * detail queries each exist in a callback form and an Observable form with the same parameters.
 */
package com.sollerex.cpt_employer.mvp.model;

import android.text.TextUtils;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.uitls.okhttp.OkhttpUtil;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.comm.Constants;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.NewAttendanceDetailResponseData;
import com.sollerex.cpt_employer.bean.response.NewAttendanceListResponseBean;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAttendanceListModel {

    /**
     * Sends the list query through OkHttp. The URL is built from Constants.BASE_URL here, and the
     * headers are assembled by hand rather than through Constants.getHeadInfo. department must be
     * non-null, because its id is read with no check.
     */
    public void getNewAttendanceList(Department department, int curPage, int pageSize, String startTime, String endTime, CallBackUtil.CallBackString callBackString) {

        HashMap<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("employer_admin_id", String.valueOf(department.getDepartment_id()));
        // Paging is all-or-nothing: both keys are sent only when both values are positive. For
        // example, curPage 0 with pageSize 20 sends neither key.
        if (curPage > 0 && pageSize > 0) {
            params.put("cur_page", String.valueOf(curPage));
            params.put("page_size", String.valueOf(pageSize));
        }
        // The date range follows the same rule: a start without an end is dropped, and both keys
        // are left out.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            params.put("start_date", startTime);
            params.put("end_date", endTime);
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/x.yyjobs-api.v15+json");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Authorization", "bearer" + token);

        OkhttpUtil.okHttpGet(Constants.BASE_URL + "/index.php/api/business/job/future", params, headers, callBackString);
    }

    /**
     * Takes the same parameters as getNewAttendanceList but goes through Retrofit. Retrofit gets
     * the path without BASE_URL and the headers as separate arguments.
     */
    public Observable<NewAttendanceListResponseBean> getNewAttendanceListByRetrofit(Department department, int curPage, int pageSize, String startTime, String endTime) {

        HashMap<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("employer_admin_id", String.valueOf(department.getDepartment_id()));
        if (curPage > 0 && pageSize > 0) {
            params.put("cur_page", String.valueOf(curPage));
            params.put("page_size", String.valueOf(pageSize));
        }
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            params.put("start_date", startTime);
            params.put("end_date", endTime);
        }

        return EmployerApiServiceCache.get().getNewAttendanceListByRetrofit("/index.php/api/business/job/future", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", "bearer" + token);
    }

    /**
     * Requests the export endpoint for one day of a list entry and passes the response body to the
     * string callback.
     */
    public void getMessage(NewAttendanceListBean newAttendanceListBean, CallBackUtil.CallBackString callBackString) {

        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("employer_admin_id", newAttendanceListBean.employerId);
        // The bean holds its date as yyyyMMdd, but this parameter is sent as yyyy-MM-dd. The date
        // is therefore parsed to a long and formatted again.
        params.put("date", DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(newAttendanceListBean.date, "yyyyMMdd"), "yyyy-MM-dd"));
        // unit is optional and is left out when it is null or empty.
        if (!TextUtils.isEmpty(newAttendanceListBean.unit)) {
            params.put("unit", newAttendanceListBean.unit);
        }
        OkhttpUtil.okHttpGet(Constants.BASE_URL + "/index.php/api/employer/job/future-export", params, Constants.getHeadInfo(token), callBackString);
    }

    /**
     * Callback form of the per-day detail query. Its parameters match getMessage; only the
     * endpoint differs.
     */
    public void getNewAttendanceDetail(NewAttendanceListBean newAttendanceListBean, CallBackUtil.CallBackString callBackString) {

        HashMap<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("employer_admin_id", newAttendanceListBean.employerId);
        params.put("date", DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(newAttendanceListBean.date, "yyyyMMdd"), "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(newAttendanceListBean.unit)) {
            params.put("unit", newAttendanceListBean.unit);
        }

        OkhttpUtil.okHttpGet(Constants.BASE_URL + "/index.php/api/employer/job/future-detail", params, Constants.getHeadInfo(token), callBackString);
    }

    /**
     * Observable form of the detail query. It passes a different Accept media type from the list
     * calls, so changing one header string does not change the other.
     */
    public Observable<BaseBean<List<NewAttendanceDetailResponseData>>> getNewAttendanceDetail(NewAttendanceListBean newAttendanceListBean) {
        HashMap<String, String> params = new HashMap<>();
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        params.put("employer_admin_id", newAttendanceListBean.employerId);
        params.put("date", DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(newAttendanceListBean.date, "yyyyMMdd"), "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(newAttendanceListBean.unit)) {
            params.put("unit", newAttendanceListBean.unit);
        }
        return EmployerApiServiceCache.get().getNewAttendanceDetail(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", "bearer" + token);
    }

    /**
     * filePath is passed to OkhttpUtil unchanged, with no BASE_URL prefix added.
     */
    public void downLoadFile(String filePath, CallBackUtil.CallBackFile callBackFile) {
        OkhttpUtil.okHttpDownloadFile(filePath, callBackFile);
    }

}
