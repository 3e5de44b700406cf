/*
 * Builds and sends the employer-side attendance requests: listing attendance, checking passwords,
 * editing and confirming attendance records, remarks, adding staff, no-show changes, sign-in QR
 * codes, reports, confirm status and attendance units. The class has no fields, so each call
 * stands alone and shares nothing with the others. Most methods read the saved login token from
 * shared preferences under "user_token" and put it after the word "bearer" in the Authorization
 * header. They pair that with a form content type and a versioned Accept header. Some methods then
 * hand the request to OkhttpUtil with a string or file callback; the rest return an Observable
 * from EmployerApiServiceCache. The update and revise methods turn a list of AttendanceListBean
 * into indexed form keys and attach signature images. The confirm methods send one signature file
 * and pick the employer admin ids from the local department table.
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
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.comm.Constants;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseData;
import com.sollerex.cpt_employer.bean.response.AttendanceReportListResponseData;
import com.sollerex.cpt_employer.bean.response.ConfirmStatusResponseData;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.ScanCode;
import com.sollerex.cpt_employer.data.http.EmployerApiServiceCache;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Carries no state, so its instances hold nothing between requests.
 */
public class AttendanceListModel {

    /**
     * 获取Attendence List 列表
     *
     * @param employerId
     * @param date
     * @param callBackString
     */
    public void getAttendanceList(Integer employerId, String date, String unit, CallBackUtil.CallBackString callBackString) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // employer_admin_id is always sent; a null employerId goes through String.valueOf(Object)
        // and becomes the text "null".
        paramsMap.put("employer_admin_id", String.valueOf(employerId));
        // Unit and date are optional: a null or empty value leaves the key out instead of sending
        // it blank.
        if (!TextUtils.isEmpty(unit)) {
            paramsMap.put("unit",unit);
        }
        if (!TextUtils.isEmpty(date)) {
            paramsMap.put("date", date);
        }
        // A missing token falls back to the empty string, so the header then holds only the word
        // "bearer".
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        String url = Constants.BASE_URL + "/index.php/api/business/attendance/list";
        // GET request; the result comes back as a raw string through callBackString, not as a
        // parsed bean.
        OkhttpUtil.okHttpGet(url, paramsMap, headMap, callBackString);
    }

    /**
     * 获取Attendence List 列表
     *
     * @param employerId
     * @param date
     * @param unit
     * @return
     */
    public Observable<BaseBean<List<AttendanceListResponseData>>> getAttendanceList(Integer employerId, String date, String unit) {
        // Uses the same query rules and headers as the callback overload above, but the call goes
        // through the API service and the caller gets the parsed list as an Observable.
        HashMap<String, String> query = new HashMap<>();
        query.put("employer_admin_id", String.valueOf(employerId));
        if (!TextUtils.isEmpty(unit)) {
            query.put("unit", unit);
        }
        if (!TextUtils.isEmpty(date)) {
            query.put("date", date);
        }
        String authToken = "bearer" + SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        return EmployerApiServiceCache.get().getAttendanceList(
                query,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v15+json",
                authToken
        );
    }

    /**
     * 验证签名密码
     *
     * @param password
     * @param callBackString
     */
    public void verifyPassword(String password, CallBackUtil.CallBackString callBackString) {
        String url = Constants.BASE_URL + "/index.php/api/employer/auth/operation-password";
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("operation_password", password);
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // Unlike the other methods here, the header map comes from Constants.getHeadInfo instead
        // of being built inline.
        OkhttpUtil.okHttpPost(url, paramsMap, Constants.getHeadInfo(access_token), callBackString);
    }

    /**
     * 验证审核密码
     *
     * @param password
     * @param callBackString
     */
    public void verifyReviewPassword(String password, CallBackUtil.CallBackString callBackString) {

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("reviews_password", password);
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        HashMap<String, String> headMap = new HashMap<>();
        // This endpoint is asked for with the v8 Accept version, while most attendance calls here
        // use v15.
        headMap.put("Accept", "application/x.yyjobs-api.v8+json");
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        String url = Constants.BASE_URL + "/index.php/api/employer/employment/check/password";
        OkhttpUtil.okHttpPost(url, paramsMap, headMap, callBackString);
    }

    /**
     * 获取工作时段
     *
     * @param employerId
     * @param date
     * @param employStatus
     * @param unit
     * @param callBackString
     */
    public void getJobTime(Integer employerId, String date, String employStatus, String unit, CallBackUtil.CallBackString callBackString) {
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        HashMap<String, String> paramsMap = new HashMap<>();
        // Only employer_admin_id is required; date, status and unit are each added only when
        // non-empty.
        paramsMap.put("employer_admin_id", String.valueOf(employerId));

        if (!TextUtils.isEmpty(date)) {
            paramsMap.put("date", date);
        }

        if (!TextUtils.isEmpty(employStatus)) {
            // The employStatus argument travels under the key employer_status.
            paramsMap.put("employer_status", employStatus);
        }
        if (!TextUtils.isEmpty(unit)) {
            paramsMap.put("unit", unit);
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        String url = Constants.BASE_URL + "/index.php/api/business/job/get-jobs-time";
        OkhttpUtil.okHttpGet(url, paramsMap, headMap, callBackString);
    }

    /**
     * 获取成员证书信息
     *
     * @param memberId
     * @param callBackString
     */
    public void getMemberCertInfo(String memberId, CallBackUtil.CallBackString callBackString) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // memberId is sent as given; no check is made for null or empty.
        paramsMap.put("member_id", memberId);

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/member/certificates";
        OkhttpUtil.okHttpGet(url, paramsMap, headMap, callBackString);
    }

    /**
     * 更新签到时间和签到
     *
     * @param employerId
     * @param attendanceListBeans
     * @param unit
     * @param callBackString
     */
    public void updateAttendanceList(String employerId, List<AttendanceListBean> attendanceListBeans, String unit, CallBackUtil.CallBackString callBackString) {
        // fileMap holds the signature images and parasMap the form fields; both are sent together
        // as one multipart upload to the update endpoint.
        HashMap<String, File> fileMap = new HashMap<>();
        HashMap<String, String> parasMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        parasMap.put("unit", unit);
        parasMap.put("employer_admin_id", employerId);
        // Each bean becomes a group of keys indexed by its list position. For example, two beans
        // produce data[0][s_id] and data[1][s_id]. An empty list sends only unit and
        // employer_admin_id.
        for (int i = 0; i < attendanceListBeans.size(); i++) {
            AttendanceListBean attendanceListBean = attendanceListBeans.get(i);
            parasMap.put("data[" + i + "][s_id]", attendanceListBean.sId);
            // A check-in or check-out time that is empty or the literal "0" counts as not set, and
            // its key is left out for that row.
            if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                parasMap.put("data[" + i + "][checkin_time]", attendanceListBean.timeIn);
            }
            if ((!TextUtils.isEmpty(attendanceListBean.timeOut)) && !"0".equals(attendanceListBean.timeOut)) {
                parasMap.put("data[" + i + "][checkout_time]", attendanceListBean.timeOut);
            }
            // Adjusted times are sent for every row even when null or empty. reviseAttendanceList
            // instead drops them when empty or "0".
            parasMap.put("data[" + i + "][adjusted_checkin_time]", attendanceListBean.adjustTimeIn);
            parasMap.put("data[" + i + "][adjusted_checkout_time]", attendanceListBean.adjustTimeOut);

            // Gratuity is added only when the app country code is 17; for other codes the key is
            // absent.
            if(BaseApplication.APP_COUNTRY == 17) {
                parasMap.put("data[" + i + "][gratuity]", attendanceListBean.gratuity);
            }

            // For the "room" unit, qty comes from the bean's qty. For any other unit it comes from
            // hours. In both cases an empty value is sent as "0".
            if (!TextUtils.isEmpty(unit) && unit.equals("room")) {
                parasMap.put("data[" + i + "][qty]", TextUtils.isEmpty(attendanceListBean.qty) ? "0" : attendanceListBean.qty);
            } else {
                // break_hours_set is sent only for non-room units and only when the country code
                // is 0.
                if (BaseApplication.APP_COUNTRY == 0) {
                    parasMap.put("data[" + i + "][break_hours_set]", String.valueOf(attendanceListBean.break_hours_set));
                }
                parasMap.put("data[" + i + "][qty]", TextUtils.isEmpty(attendanceListBean.hours) ? "0" : attendanceListBean.hours);
            }
            // A signature path starting with "http" is not attached. Any other non-empty path is
            // wrapped as a File without checking that it exists.
            if (!TextUtils.isEmpty(attendanceListBean.checkInSignPath) && !attendanceListBean.checkInSignPath.startsWith("http")) {
                File checkInFile = new File(attendanceListBean.checkInSignPath);
                fileMap.put("data[" + i + "][checkin_signature]", checkInFile);
            }
            if (!TextUtils.isEmpty(attendanceListBean.checkoutSignPath) && !attendanceListBean.checkoutSignPath.startsWith("http")) {
                File checkOutFile = new File(attendanceListBean.checkoutSignPath);
                fileMap.put("data[" + i + "][checkout_signature]", checkOutFile);
            }
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/attendance/update";
        YYLogUtils.e("updateAttendanceList--parasMap" + parasMap);
        YYLogUtils.e("updateAttendanceList--fileMap" + fileMap);
        OkhttpUtil.okHttpUploadMapFile(url, fileMap, "image/*", parasMap, headMap, callBackString);
    }

    /**
     * 覆盖之前的工作时段
     */
    public void reviseAttendanceList(String employerId, String signaturePath, List<AttendanceListBean> attendanceListBeans, String unit, CallBackUtil.CallBackString callBackString) {
        // Sends to the same update endpoint as updateAttendanceList, with three differences.
        // Adjusted times are skipped when empty or "0". break_hours_set is never sent. A
        // confirm_signature file is attached.
        HashMap<String, File> fileMap = new HashMap<>();
        HashMap<String, String> parasMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        YYLogUtils.e("reviseAttendanceList--employerId" + employerId + "--attendanceListBeans" + attendanceListBeans);
        parasMap.put("unit", unit);
        parasMap.put("employer_admin_id", employerId);
        for (int i = 0; i < attendanceListBeans.size(); i++) {
            AttendanceListBean attendanceListBean = attendanceListBeans.get(i);
            // s_id, times, gratuity, qty and signature files follow the same per-row rules as
            // updateAttendanceList.
            parasMap.put("data[" + i + "][s_id]", attendanceListBean.sId);
            if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                parasMap.put("data[" + i + "][checkin_time]", attendanceListBean.timeIn);
            }
            if ((!TextUtils.isEmpty(attendanceListBean.timeOut)) && !"0".equals(attendanceListBean.timeOut)) {
                parasMap.put("data[" + i + "][checkout_time]", attendanceListBean.timeOut);
            }
            if (!TextUtils.isEmpty(attendanceListBean.adjustTimeIn) && !"0".equals(attendanceListBean.adjustTimeIn)) {
                parasMap.put("data[" + i + "][adjusted_checkin_time]", attendanceListBean.adjustTimeIn);
            }
            if (!TextUtils.isEmpty(attendanceListBean.adjustTimeOut) && !"0".equals(attendanceListBean.adjustTimeOut)) {
                parasMap.put("data[" + i + "][adjusted_checkout_time]", attendanceListBean.adjustTimeOut);
            }
            if(BaseApplication.APP_COUNTRY == 17) {
                parasMap.put("data[" + i + "][gratuity]", attendanceListBean.gratuity);
            }
            if (!TextUtils.isEmpty(unit) && unit.equals("room")) {
                parasMap.put("data[" + i + "][qty]", TextUtils.isEmpty(attendanceListBean.qty) ? "0" : attendanceListBean.qty);
            } else {
                parasMap.put("data[" + i + "][qty]", TextUtils.isEmpty(attendanceListBean.hours) ? "0" : attendanceListBean.hours);
            }
            if (!TextUtils.isEmpty(attendanceListBean.checkInSignPath) && !attendanceListBean.checkInSignPath.startsWith("http")) {
                File checkInFile = new File(attendanceListBean.checkInSignPath);
                fileMap.put("data[" + i + "][checkin_signature]", checkInFile);
            }
            if (!TextUtils.isEmpty(attendanceListBean.checkoutSignPath) && !attendanceListBean.checkoutSignPath.startsWith("http")) {
                File checkOutFile = new File(attendanceListBean.checkoutSignPath);
                fileMap.put("data[" + i + "][checkout_signature]", checkOutFile);
            }

            // 签名确认
            File signatureFile = new File(signaturePath);
            // Because this sits inside the loop, the same confirm_signature key is overwritten on
            // every pass with the same file. With an empty list no confirm signature is attached
            // at all.
            fileMap.put("confirm_signature", signatureFile);
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/attendance/update";
        YYLogUtils.e("reviseAttendanceList--parasMap" + parasMap);
        OkhttpUtil.okHttpUploadMapFile(url, fileMap, "image/*", parasMap, headMap, callBackString);
    }

    /**
     * 确认签到，上传签名
     */
    public void confirmAttendanceList(String date, String signaturePath, Department currentDepartment, String unit, CallBackUtil.CallBackString callBackString) {
        File signatureFile = new File(signaturePath);
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // Department list from the local user database. Its first entry decides whether one
        // department or all of them are confirmed.
        List<Department> departments = UserDBHelper.getInstance().getDepartment();

        HashMap<String, String> parasMap = new HashMap<>();
        parasMap.put("date", date);
        parasMap.put("unit", unit);

        // If the current department is the first one stored, every stored department id is sent as
        // employer_admin_id[0..n-1]; otherwise only the current id goes out as index 0. With
        // stored ids 10, 11, 12: current 10 sends all three, current 11 sends just 11. An empty
        // list makes get(0) throw.
        if (departments.get(0).getDepartment_id().intValue() == currentDepartment.getDepartment_id().intValue()) {
            for (int i = 0; i < departments.size(); i++) {
                parasMap.put("employer_admin_id[" + i + "] ", departments.get(i).getDepartment_id() + "");
            }
        } else {
            parasMap.put("employer_admin_id[0] ", currentDepartment.getDepartment_id() + "");
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");

        String url = Constants.BASE_URL + "/index.php/api/business/attendance/confirm";
        YYLogUtils.e("confirmAttendanceList--paramsMap = " + parasMap);
        // The signature is sent as a single file part named confirm_signature, beside the date,
        // unit and id fields.
        OkhttpUtil.okHttpUploadFile(url, signatureFile, "confirm_signature", "image/*", parasMap, headMap, callBackString);
    }

    /**
     * 确认签到，上传签名
     * <p>
     * isAllDepartment 为 true 时只提交传入的单位
     */
    public void confirmAttendanceList(String date, String signaturePath, String employerId, boolean isAllDepartment, String unit, CallBackUtil.CallBackString callBackString) {
        File signatureFile = new File(signaturePath);
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // Read even when isAllDepartment is true, though that branch ignores the list.
        List<Department> departments = UserDBHelper.getInstance().getDepartment();

        HashMap<String, String> parasMap = new HashMap<>();


        parasMap.put("date", date);
        parasMap.put("unit", unit);

        // isAllDepartment short-circuits the check, so get(0) and Integer.valueOf run only when it
        // is false. There, a non-numeric employerId throws NumberFormatException and an empty
        // department list throws on get(0).
        if (isAllDepartment) {
            parasMap.put("employer_admin_id[0] ", employerId);
        }else if (departments.get(0).getDepartment_id().intValue() == Integer.valueOf(employerId).intValue()) {
            // The same first-department rule as the Department overload: a match sends every
            // stored id, in stored order.
            for (int i = 0; i < departments.size(); i++) {
                parasMap.put("employer_admin_id[" + i + "] ", departments.get(i).getDepartment_id() + "");
            }
        } else {
            parasMap.put("employer_admin_id[0] ", employerId);
        }
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");

        String url = Constants.BASE_URL + "/index.php/api/business/attendance/confirm";
        YYLogUtils.e("confirmAttendanceList--paramsMap = " + parasMap);
        OkhttpUtil.okHttpUploadFile(url, signatureFile, "confirm_signature", "image/*", parasMap, headMap, callBackString);
    }

    /**
     * 提交备注
     *
     * @param employerId
     * @param attendanceListBean
     * @param callBackString
     */
    public void submitRemark(Integer employerId, AttendanceListBean attendanceListBean, CallBackUtil.CallBackString callBackString) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        paramsMap.put("employer_admin_id", employerId + "");
        paramsMap.put("s_id", attendanceListBean.sId);
        // An empty or null remark is replaced by "-", so the remark field is never sent blank.
        if (!TextUtils.isEmpty(attendanceListBean.remark)) {
            paramsMap.put("remark", attendanceListBean.remark);
        } else {
            paramsMap.put("remark", "-");
        }

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/attendance/remark";
        YYLogUtils.e("submitRemark==" + paramsMap.toString());
        OkhttpUtil.okHttpPost(url, paramsMap, headMap, callBackString);
    }

    /**
     * 灵活用工搜索接口
     *
     * @param keyword 搜索关键字
     * @return
     */
    public Observable<BaseBean<GetStaffResponseData>> getStaff(String keyword) {
        // Unlike the other methods, the "bearer" prefix is added only when a token exists, so with
        // no login the Authorization value stays empty. This call uses the v4 Accept version.
        String authToken = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (!TextUtils.isEmpty(authToken)) {
            authToken = "bearer" + authToken;
        }
        return EmployerApiServiceCache.get().getStaff(
                keyword, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v4+json", authToken);
    }

    /**
     * 灵活用工添加
     *
     * @param employerId
     * @param memberId
     * @param jobId
     * @param callBackString
     */
    public void addStaff(String employerId, String memberId, String jobId, CallBackUtil.CallBackString callBackString) {
        String access_token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");

        HashMap<String, String> paramsMap = new HashMap<>();
        // All three ids are sent as given, with no empty checks, as a POST to the attendance add
        // endpoint.
        paramsMap.put("employer_admin_id", employerId);
        paramsMap.put("member_id", memberId);
        paramsMap.put("job_id", jobId);

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Content-Type", "application/x-www-form-urlencoded");
        headMap.put("Authorization", "bearer" + access_token);
        headMap.put("Accept", "application/x.yyjobs-api.v15+json");
        String url = Constants.BASE_URL + "/index.php/api/business/attendance/add";
        YYLogUtils.e("addStaff--paramsMap=" + paramsMap);
        OkhttpUtil.okHttpPost(url, paramsMap, headMap, callBackString);
    }

    /**
     * 提交补单
     *
     * @param scheduleId
     * @return
     */
    public Observable<BaseBean<Boolean>> submitLate(String scheduleId) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // The prefix is added unconditionally, as in most methods here; the call uses the v8
        // Accept version.
        token = "bearer" + token;
        HashMap<String, String> map = new HashMap<>();
        map.put("schedule_id", scheduleId);
        return EmployerApiServiceCache.get().submitLate(map, "application/x-www-form-urlencoded", "application/x.yyjobs-api.v8+json", token);
    }

    /**
     * 取消员工缺班状态接口
     *
     * @param sId    周表ID
     * @param status 员工出勤状态（3： 取消员缺勤记录）
     * @return
     */
    public Observable<BaseBean<Object>> changeNoShowAction(String childId, String sId, String status) {
        String authToken = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        authToken = "bearer" + authToken;

        // The same three query keys go to whichever endpoint is chosen below.
        HashMap<String, String> query = new HashMap<>();
        query.put("child_id", childId);
        query.put("s_id", sId);
        query.put("status", status);

        // Status "3" goes to the cancel endpoint; any other status, including null or empty, goes
        // to the no-show endpoint.
        if (!TextUtils.isEmpty(status) && status.equals("3")) {
            return EmployerApiServiceCache.get().cancelAttendanceStaff(query,
                    "application/x-www-form-urlencoded",
                    "application/x.yyjobs-api.v15+json",
                    authToken);
        } else {
            return EmployerApiServiceCache.get().changeNoShowAction(query,
                    "application/x-www-form-urlencoded",
                    "application/x.yyjobs-api.v15+json",
                    authToken);
        }
    }

    /**
     * 签到考勤打印接口
     *
     * @return
     */
    public Observable<BaseBean<ScanCode>> getSignQrCode(String token, String employerId, String date, String unit) {
        // The token comes from the caller and is used as is, with no prefix added.
        // employer_admin_id, date and unit are always put, even when null.
        HashMap<String, String> query = new HashMap<>();
        query.put("employer_admin_id", employerId);
        query.put("date", date);
        query.put("unit", unit);
        return EmployerApiServiceCache.get().getSignQrCode(
                query,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v15+json",
                token
        );
    }

    /**
     * 获取考勤报告列表
     *
     * @return
     */
    public Observable<BaseBean<AttendanceReportListResponseData>> getAttendanceReportList(String childId,
                                                                                          String rangeDate, String  workStatus,
                                                                                          String keyword,
                                                                                          int curPage, int pageSize,
                                                                                          String authToken) {
        HashMap<String, String> query = new HashMap<>();
        // child_id is always sent; range_date, work_status and keyword are added only when
        // CheckUtil reports them non-empty.
        query.put("child_id", childId);
        if (!CheckUtil.isEmpty(rangeDate)) {
            query.put("range_date", rangeDate);
        }
        if (!CheckUtil.isEmpty(workStatus)) {
            query.put("work_status", workStatus);
        }
        if (!CheckUtil.isEmpty(keyword)) {
            query.put("keyword", keyword);
        }
        // Paging values are always sent, including zero or negative numbers; this method does no
        // range check.
        query.put("cur_page", String.valueOf(curPage));
        query.put("page_size", String.valueOf(pageSize));
        return EmployerApiServiceCache.get().getAttendanceReportList(
                query,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v15+json",
                authToken
        );
    }

    /**
     * 获取考勤确认状态
     * @return
     */
    public Observable<BaseBean<ConfirmStatusResponseData>> getJobConfirmStatus(String childId, String at, String unit, String authToken) {
        HashMap<String, String> query = new HashMap<>();
        query.put("child_id", childId);
        if (!TextUtils.isEmpty(unit)) {
            query.put("unit", unit);
        }
        if (!TextUtils.isEmpty(at)) {
            // yyyyMMdd 转为 yyyy-MM-dd
            at = DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(at, "yyyyMMdd"), "yyyy-MM-dd");
            // The server receives the reformatted date; the caller must pass at in yyyyMMdd form
            // for the parse to match.
            query.put("date", at);
        }
        return EmployerApiServiceCache.get().getJobConfirmStatus(
                query,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v15+json",
                authToken
        );
    }

    /**
     * 获取考勤单位
     * @return
     */
    public Observable<BaseBean<List<String>>> getAttendanceUnit(String employerAdminId, String date) {
        // Reads the stored token itself, unlike the report and confirm-status calls, which take
        // authToken from the caller.
        String authToken = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        authToken = "bearer" + authToken;
        HashMap<String, String> query = new HashMap<>();
        query.put("employer_admin_id", employerAdminId);
        // An empty date leaves the key out, so only employer_admin_id is sent.
        if (!TextUtils.isEmpty(date)) {
            query.put("date", date);
        }
        return EmployerApiServiceCache.get().getAttendanceUnit(
                query,
                "application/x-www-form-urlencoded",
                "application/x.yyjobs-api.v15+json",
                authToken
        );
    }
}
