/*
 * Loads the attendance detail for one attendance-list entry and hands the view a list of
 * AttendanceListBean rows. The same model request is used two ways. The callback path parses the
 * raw JSON string and requires code "200"; it serves both the first load and the refresh, which
 * differ only in the view callbacks they use. The RxJava path gets the detail records already
 * unwrapped by its transformer and leaves errors to the subscriber. Every success path runs the
 * records through getNewAttendanceDetailList and reads the view into a local and checks it for
 * null before calling back.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.NewAttendanceDetailResponseBean;
import com.sollerex.cpt_employer.bean.response.NewAttendanceDetailResponseData;
import com.sollerex.cpt_employer.mvp.model.NewAttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.INewAttendanceDetailView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewAttendanceDetailPresent extends BaseViewModel<INewAttendanceDetailView> {

    private NewAttendanceListModel mModel;

    public NewAttendanceDetailPresent(INewAttendanceDetailView view) {
        super(view);
        mModel = new NewAttendanceListModel();
    }

    /**
     * First load: network errors and non-200 replies go to onGetNewAttendanceDetailFailed, and
     * success goes to onGetNewAttendanceDetailSuccess.
     */
    public void getNewAttendanceListDetail(NewAttendanceListBean newAttendanceListBean) {
        mModel.getNewAttendanceDetail(newAttendanceListBean, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure reports a fixed message, and only when a view is attached.
                if (view != null) {
                    view.onGetNewAttendanceDetailFailed("Request Error");
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("getNewAttendanceDetail--response=" + response);
                // A null body is ignored, so neither callback reaches the view.
                if (response != null) {
                    NewAttendanceDetailResponseBean responseBean = JsonUtil.parseJson(response, new NewAttendanceDetailResponseBean());
                    // The code is compared as a string. A parse that yields null, or any code
                    // other than "200", falls to the failure branch.
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        List<AttendanceListBean> attendanceListBeans = getNewAttendanceDetailList(responseBean.data);
                        INewAttendanceDetailView singleResponseDetailView = view;
                        if (singleResponseDetailView != null) {
                            view.onGetNewAttendanceDetailSuccess(attendanceListBeans);
                        }
                    } else {
                        // Uses the server message when the body parsed, and the generic text
                        // otherwise.
                        view.onGetNewAttendanceDetailFailed(responseBean != null ? responseBean.message : "Request Error");
                    }
                }
            }
        });
    }

    /**
     * Gives the same success result as getNewAttendanceListDetail but through RxJava. Errors are
     * handled by HandleErrorSubscriber, which is given mActivity.
     */
    public void getNewAttendanceListDetailByRetrofit(NewAttendanceListBean newAttendanceListBean) {
        DateAndTimeUtil.formatLongToDateStr(DateAndTimeUtil.formatDateStrToLong(newAttendanceListBean.date, "yyyyMMdd"), "yyyy-MM-dd");
        // transformData unwraps the response, so onNext receives the list of detail records
        // directly.
        mModel.getNewAttendanceDetail(newAttendanceListBean).
                compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorSubscriber<List<NewAttendanceDetailResponseData>>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        // Registers the subscription in mDisposables, which is held by the base
                        // class.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<NewAttendanceDetailResponseData> newAttendanceDetailResponseData) {
                      List<AttendanceListBean> attendanceListBeans = getNewAttendanceDetailList(newAttendanceDetailResponseData);
                        YYLogUtils.e("===getNewAttendanceListDetailByRetrofit===");
                        INewAttendanceDetailView singleResponseDetailView = view;
                        if (singleResponseDetailView != null) {
                            view.onGetNewAttendanceDetailSuccess(attendanceListBeans);
                        }
                      }
                });
    }

    /**
     * Maps each record to an AttendanceListBean, keeping the server order. no is the 1-based
     * position as text, so three records give "1", "2" and "3". An empty list returns an empty
     * list.
     */
    private List<AttendanceListBean> getNewAttendanceDetailList(List<NewAttendanceDetailResponseData> data) {
        List<AttendanceListBean> list=new ArrayList<>();
        for (int i=0;i<data.size();i++){
            AttendanceListBean attendanceListBean=new AttendanceListBean();
           NewAttendanceDetailResponseData newAttendanceDetailResponseData=data.get(i);
            attendanceListBean.no = String.valueOf(i+1);
            attendanceListBean.name = newAttendanceDetailResponseData.member_name;
            attendanceListBean.nric = newAttendanceDetailResponseData.member_nric;
            attendanceListBean.gender = newAttendanceDetailResponseData.member_sex;
            attendanceListBean.startTime =  newAttendanceDetailResponseData.job_start_date;
            attendanceListBean.endTime = newAttendanceDetailResponseData.job_end_date;
            attendanceListBean.jobEmployerAdminId = newAttendanceDetailResponseData.job_employer_admin_id;
            attendanceListBean.jobId = newAttendanceDetailResponseData.job_id;
            attendanceListBean.memberId= newAttendanceDetailResponseData.member_id;
            // date is derived from startTime, so startTime must be assigned before this line.
            // stampToDate2 turns the job start value into a date string.
            attendanceListBean.date= DateAndTimeUtil.stampToDate2(attendanceListBean.startTime);
            attendanceListBean.memberAvatar = newAttendanceDetailResponseData.member_avatar;
            attendanceListBean.memberBirthday = newAttendanceDetailResponseData.member_birthday;
            attendanceListBean.adjusted_hourly_rate = newAttendanceDetailResponseData.adjusted_hourly_rate;
            attendanceListBean.jobTitle = newAttendanceDetailResponseData.job_title;
            list.add(attendanceListBean);

        }
        return list;
    }

    /**
     * Refresh sends the same request and uses the same parsing as the first load. It reports
     * through onRefreshNewAttendanceDetailSuccess and onRefreshNewAttendanceDetailFailed instead.
     */
    public void refreshNewAttendanceListDetail(NewAttendanceListBean newAttendanceListBean) {
        mModel.getNewAttendanceDetail(newAttendanceListBean, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onRefreshNewAttendanceDetailFailed("Request Error");
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("refreshNewAttendanceListDetail--response=" + response);
                if (response != null) {
                    NewAttendanceDetailResponseBean responseBean = JsonUtil.parseJson(response, new NewAttendanceDetailResponseBean());
                    // The same rule applies as in the first load: only the string "200" counts as
                    // success, and a null bean takes the failure branch with the generic message.
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        List<AttendanceListBean> attendanceListBeans = getNewAttendanceDetailList(responseBean.data);

                        INewAttendanceDetailView singleResponseDetailView = view;
                        if (singleResponseDetailView != null) {
                            view.onRefreshNewAttendanceDetailSuccess(attendanceListBeans);
                        }
                    } else {
                        view.onRefreshNewAttendanceDetailFailed(responseBean != null ? responseBean.message : "Request Error");
                    }
                }
            }
        });
    }
}
