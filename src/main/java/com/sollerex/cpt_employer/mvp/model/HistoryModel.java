/*
 * Requests attendance history for the employer side. It pages through the history list, asks for
 * an export download link, downloads the exported file, and fetches history export and summary
 * data as Observables. The class keeps no state. getMessage returns text through its callback, the
 * caller reads a link from it, and that link is then passed to downLoadMessageFile. The two
 * Observable methods take the auth token from the caller instead of reading it from preferences.
 */
package com.sollerex.cpt_employer.mvp.model;

import android.text.TextUtils;

import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.uitls.okhttp.OkhttpUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.comm.Constants;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * 历史纪录
 **/

public class HistoryModel {


    /**
     * 历史记录
     *
     * @param employerId
     * @param curPage
     * @param pageSize
     * @param company
     * @param startDate
     * @param endDate
     * @param callBackString
     */
    public void getHistoryList(int employerId, int curPage,
                               final int pageSize, String company,
                               String startDate, String endDate, CallBackUtil.CallBackString callBackString) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        paramsMap.put("employer_admin_id", String.valueOf(employerId));

        // Page 0 and above is sent, but page_size only when positive. Omitted values leave paging
        // to the endpoint.
        if (curPage >= 0) {
            paramsMap.put("cur_page", String.valueOf(curPage));
        }
        if (pageSize > 0) {
            paramsMap.put("page_size", String.valueOf(pageSize));
        }
        if (!TextUtils.isEmpty(company)) {
            // The company argument travels under the key employer_status.
            paramsMap.put("employer_status", company);
        }
        if (!TextUtils.isEmpty(startDate)) {
            paramsMap.put("start_date", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            paramsMap.put("end_date", endDate);
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/history/list";
        YYLogUtils.e("getHistoryList--paramsMap = " + paramsMap);
        OkhttpUtil.okHttpGet(url, paramsMap, headMap, callBackString);
    }

    /**
     * 获取下载链接
     *
     * @param historyListBean
     * @param callBackString
     */
    public void getMessage(HistoryListBean historyListBean, CallBackUtil.CallBackString callBackString) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        paramsMap.put("employer_admin_id", historyListBean.departmentId);

        // yyyyMMdd 转为 yyyy-MM-dd
        String  date= DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(historyListBean.date, "yyyyMMdd"), "yyyy-MM-dd");
        paramsMap.put("date", date);
        if (!CheckUtil.isEmpty(historyListBean.unit)) {
            paramsMap.put("unit",historyListBean.unit);
        }
        String url;
        int country = BaseApplication.APP_COUNTRY;
        // Country codes 0, 1, 6, 7, 8, 9 and 20 use the business export endpoint with the v15
        // Accept version. Every other code uses the employer export endpoint with v4. For example,
        // code 6 goes to business and code 2 goes to employer.
        if (country != 0 && country != 1 && country != 6 && country != 20
                && country != 7 && country != 8 && country != 9) {
            headMap.put("Accept", "application/x.yyjobs-api.v4+json");
            url = Constants.BASE_URL + "/index.php/api/employer/attendance/export";
        } else {
            headMap.put("Accept", "application/x.yyjobs-api.v15+json");
            url = Constants.BASE_URL + "/index.php/api/business/attendance/export";
        }
        OkhttpUtil.okHttpGet(url, paramsMap, headMap, callBackString);
    }

    /**
     * 下载文件
     *
     * @param callBackFile
     */
    public void downLoadMessageFile(String url, CallBackUtil.CallBackFile callBackFile) {
        // No auth headers are added; the URL is fetched as given and the file is handed to
        // callBackFile.
        OkhttpUtil.okHttpDownloadFile(url, callBackFile);
    }

    /**
     * 导出历史记录
     * @return
     */
    public Observable<BaseBean<List<String>>> getHistoryExport(String authToken, String departmentId, String startTime) {
        // Passes the caller's token and ids straight through; nothing is checked or reformatted
        // here.
        return EmployerApiServiceCache.get().getHistoryExport(
                departmentId, startTime,
                "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", authToken
        );
    }


    /**
     * 汇总统计
     *
     * @param authToken
     * @return
     */
    public Observable<BaseBean<String>> summaryReport(String authToken, String departmentId, String startTime, String endTime) {
        // Asks for the v12 Accept version, unlike the v15 used by the export call above.
        return EmployerApiServiceCache.get().summaryReport(
                departmentId, startTime, endTime,
                "application/x-www-form-urlencoded", "application/x.yyjobs-api.v12+json", authToken
        );
    }
}
