/*
 * Sends employee reviews and fetches review data through EmployerApiServiceCache, returning
 * Observables. The endpoint path and Accept media type depend on BaseApplication.APP_COUNTRY and,
 * for the single-review calls, on whether a flag string is non-empty. submitReview and
 * getStaffReviewsList add the bearer prefix to the passed token themselves. getWorkRecordList,
 * getAllMemberReviews and submitAllEmployeeReview forward the token unchanged. The batch
 * submission turns a list of review entries into indexed form keys.
 */
package com.sollerex.cpt_employer.mvp.model;

import android.text.TextUtils;

import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseBean;
import com.sollerex.cpt_employer.bean.response.WorkRecordResponseData;
import com.sollerex.cpt_employer.bean.response.WriteReviewResponseBean;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 描述：员工评价MODEL
 */

public class ReviewModel {

    /**
     * A non-empty flag selects the part-time store endpoint; otherwise the employment
     * create-reviews endpoint is used. Each endpoint has its own Accept media type.
     */
    public Observable<WriteReviewResponseBean> submitReview(String to_member_id, String s_id, float attitude_rate, float performance_rate, float experience_rate, float grooming_rate, String feedback, String token, String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("to_member_id", to_member_id);
        params.put("s_id", s_id);
        // Ratings are floats converted with String.valueOf, so a rating of 4 is sent as "4.0".
        params.put("attitude_rate", String.valueOf(attitude_rate));
        params.put("grooming_rate", String.valueOf(grooming_rate));
        params.put("performance_rate", String.valueOf(performance_rate));
        params.put("experience_rate", String.valueOf(experience_rate));
        if (!TextUtils.isEmpty(feedback)) {
            params.put("feedback", feedback);
        }
        // The prefix is added even when token is empty, unlike the token-reading methods of
        // RequisitionModel.
        token = "bearer" + token;
        if (!CheckUtil.isEmpty(flag)) {
            return EmployerApiServiceCache.get().submitReview("/index.php/api/business/part_time/reviews/store", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json", token);
        } else {
            return EmployerApiServiceCache.get().submitReview("/index.php/api/employer/employment/create/reviews", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v8+json", token);
        }
    }

    public Observable<StaffReviewsResponseBean> getStaffReviewsList(String memberId, int curPage, int pageSize, String keyWord, String token, String flag) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        params.put("cur_page", String.valueOf(curPage));
        params.put("page_size", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }

        token = "bearer" + token;
        // The APP_COUNTRY check comes first and takes precedence over flag. When APP_COUNTRY is 1,
        // flag is ignored and one fixed endpoint is used.
        if (BaseApplication.APP_COUNTRY == 1) {
            return EmployerApiServiceCache.get().getStaffReviewsList("/index.php/api/business/employemt/reviews/details", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
        } else {
            if (!CheckUtil.isEmpty(flag)) {
                return EmployerApiServiceCache.get().getStaffReviewsList("/index.php/api/business/part_time/reviews", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v9+json", token);
            } else {
                return EmployerApiServiceCache.get().getStaffReviewsList("/index.php/api/employer/employment/reviews/list", params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v8+json", token);
            }
        }
    }

    /**
     * The token is forwarded as given; no prefix is added here.
     */
    public Observable<BaseBean<WorkRecordResponseData>> getWorkRecordList(String memberId, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        return EmployerApiServiceCache.get().getWorkRecordList(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
    }


    /**
     * Both branches call the same service method with the same arguments; only the Accept media
     * type depends on APP_COUNTRY.
     */
    public Observable<BaseBean<List<MenuMemberInfo>>> getAllMemberReviews(String token, String due_date, String startTime) {
        if (BaseApplication.APP_COUNTRY == 1) {
            return EmployerApiServiceCache.get().getAllMemberReviews(due_date, startTime, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
        } else {
            return EmployerApiServiceCache.get().getAllMemberReviews(due_date, startTime, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v12+json", token);
        }
    }

    /**
     * Each entry at index i becomes a group of form keys named reviews[i][field]; for example, the
     * first entry's s_id is sent as reviews[0][s_id]. An empty list sends an empty map.
     */
    public Observable<BaseBean<Object>> submitAllEmployeeReview(String token, List<MenuReviewInfo> reviewInfos) {
        Map<String, String> params = new HashMap<>();
        for (int index = 0; index < reviewInfos.size(); index++) {
            MenuReviewInfo info = reviewInfos.get(index);
            // When APP_COUNTRY is 1, each entry sends attitude, work completion and punctuality
            // ratings, plus the job skills serialized to one JSON string. Otherwise it sends
            // attitude, grooming, performance and experience ratings.
            if (BaseApplication.APP_COUNTRY == 1) {
                params.put("reviews[" + index + "][s_id]", info.s_id);
                params.put("reviews[" + index + "][member_id]", info.member_id);
                // Appending "" converts the numeric value to its string form.
                params.put("reviews[" + index + "][attitude_rate]", info.attitudeStar + "");
                params.put("reviews[" + index + "][work_completion_rate]", info.completionRate + "");
                params.put("reviews[" + index + "][punctuality_rate]", info.punctualityRate + "");
                String skillJsonStr = JsonUtil.objectToJsonStr(info.job_skills);
                YYLogUtils.e("skillJsonStr=" + skillJsonStr);
                params.put("reviews[" + index + "][skills]", skillJsonStr);
            } else {
                params.put("reviews[" + index + "][s_id]", info.s_id);
                params.put("reviews[" + index + "][member_id]", info.member_id);
                params.put("reviews[" + index + "][attitude_rate]", info.attitudeStar + "");
                params.put("reviews[" + index + "][grooming_rate]", info.groomingStar + "");
                params.put("reviews[" + index + "][performance_rate]", info.performanceStar + "");
                params.put("reviews[" + index + "][experience_rate]", info.experienceStar + "");
            }

            // Every entry gets a feedback key, sent as an empty string when the info has none.
            // This keeps the key set the same for every index within a branch.
            if (!CheckUtil.isEmpty(info.feedback)) {
                params.put("reviews[" + index + "][feedback]", info.feedback);
            } else {
                params.put("reviews[" + index + "][feedback]", "");
            }
        }

        // Both branches call the same service method; only the Accept media type differs by
        // APP_COUNTRY.
        if (BaseApplication.APP_COUNTRY == 1) {
            return EmployerApiServiceCache.get().submitAllEmployeeReview(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v15+json", token);
        } else {
            return EmployerApiServiceCache.get().submitAllEmployeeReview(params, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v12+json", token);
        }
    }
}
