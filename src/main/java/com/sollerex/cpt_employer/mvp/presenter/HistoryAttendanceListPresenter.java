/*
 * Loads, filters and changes attendance records for a job, and reports the results to an
 * IHistoryAttendanceListView or through LiveData. Requests go out through two kinds of calls: Rx
 * streams passed through RxResultCompat.transformData(), and string callbacks whose JSON body is
 * parsed here. Every list, update, confirm and revise request sends the shared mUnitType. Rx
 * subscriptions are collected in mDisposables. Every view callback is guarded by a null check on
 * view, because responses can arrive after the view is gone. Raw list records are reduced to one
 * admin's rows and mapped to AttendanceListBean by getAttendanceListData before the view sees
 * them.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.entity.ErrorBean;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseBean;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseData;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;
import com.sollerex.cpt_employer.mvp.view.IHistoryAttendanceListView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class HistoryAttendanceListPresenter extends BaseViewModel<IHistoryAttendanceListView> {
    /**
     * Used only by getAllReviews. Every other request goes through mAttendanceListModel.
     */
    private ReviewModel mReviewModel = new ReviewModel();
    /**
     * Unit sent with getAttendanceList, refreshAttendanceList, updateAttendanceList, both
     * confirmAttendanceList overloads and reviseAttendanceList. It is public and read at call
     * time, so a change made by the caller applies to every request sent after it.
     */
    public String mUnitType = "hour";
    /**
     * Holds the result of submitLate: the server's Boolean on success, or false after any error.
     */
    public MutableLiveData<Boolean> mLateLiveData = new MutableLiveData<>();
    /**
     * Holds the outcome of updateAttendanceList. postValue is used because the callback may run
     * off the main thread.
     */
    public MutableLiveData<Boolean> mUpdateLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mQueryConfirmLiveData = new MutableLiveData<>();

    /**
     * Backs all attendance requests: fetch, refresh, update, confirm, revise, remark, late and
     * no-show.
     */
    private AttendanceListModel mAttendanceListModel = new AttendanceListModel();

    /**
     * The view goes to BaseViewModel. The callbacks below read it later through the view field and
     * skip it when it is null.
     */
    public HistoryAttendanceListPresenter(IHistoryAttendanceListView view) {
        super(view);
    }


    /*
    keep only the records of the given admin and convert them to AttendanceListBean,
    numbering them from 1
     */
    private ArrayList<AttendanceListBean> getAttendanceListData(Integer adminId, List<AttendanceListResponseData> data) {

        ArrayList<AttendanceListBean> list = new ArrayList();
        // Counts only the records that are kept, so the numbers have no gaps. For admin ids 5, 7,
        // 5 and adminId 5, the two kept rows get no "1" and "2", and the row for 7 takes no
        // number.
        int count = 0;
        // A null data list gives an empty list, so the callers report a success with no rows
        // rather than a failure.
        if (data == null)
            return list;

        for (int i = 0; i < data.size(); i++) {
            AttendanceListBean bean = new AttendanceListBean();
            AttendanceListResponseData temp = data.get(i);
            // The comparison is done on strings: Integer 5 becomes "5", and a null adminId becomes
            // "null". Each record must have a non-null job_employer_admin_id, because equals is
            // called on it.
            if (temp.job_employer_admin_id.equals(adminId + ""))
                count++;
            else
                continue;

            bean.no = String.valueOf(count);
            bean.name = temp.member_name;
            bean.nric = temp.member_nric;
            bean.gender = temp.member_sex;
            bean.startTime = temp.job_start_date;
            bean.timeIn = temp.checkin_time;
            bean.checkInSignPath = temp.checkin_signature;

            bean.endTime = temp.job_end_date;
            bean.timeOut = temp.checkout_time;
            bean.adjustTimeIn = temp.adjusted_checkin_time;
            bean.adjustTimeOut = temp.adjusted_checkout_time;
            bean.checkoutSignPath = temp.checkout_signature;
            bean.hours = temp.hours;
            bean.total = temp.total;
            bean.remark = temp.remark;
            bean.jobTitle = temp.job_title;
            // New rows always start unselected, whatever was selected before a fetch or refresh.
            bean.isSelect = false;

            bean.sId = temp.s_id;
            bean.jobEmployerAdminId = temp.job_employer_admin_id;
            bean.memberId = temp.member_id;
            // The display date is derived from the job start timestamp, not from the check-in
            // time.
            bean.date = DateAndTimeUtil.stampToDate2(bean.startTime);
            bean.employerStatus = temp.employer_status;
            bean.confirmSignature = temp.confirm_signature;
            bean.memberAvatar = temp.member_avatar;
            bean.timesJob = temp.times_job;
            bean.memberBirthday = temp.member_birthday;
            bean.checkin_temperature = temp.checkin_temperature;
            bean.checkout_temperature = temp.checkout_temperature;
            bean.is_late = temp.is_late;
            bean.qty = temp.qty;
            bean.is_no_show = temp.is_no_show;
            bean.adjusted_hourly_rate = temp.adjusted_hourly_rate;
            bean.jobBreakHours = temp.job_break_hours;
            bean.paidRestBreak = temp.paid_rest_break;
            bean.gratuity = temp.gratuity;
            bean.checkin_type = temp.checkin_type;

            list.add(bean);
        }

        return list;
    }

    /**
     * Returns a new LiveData on each call. A value is posted only once, on success. On failure
     * nothing is posted, and the error goes through loadError and a toast. doOnSubscribe starts
     * the loading state before the request runs.
     */
    public LiveData<List<MenuMemberInfo>> getAllReviews(String type, String pageNum){
        MutableLiveData<List<MenuMemberInfo>> resultMutableLiveData = new MutableLiveData<>();
        mReviewModel.getAllMemberReviews(getTokenFromSP(),type,pageNum)
                .doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<MenuMemberInfo>>(CommUtils.getContext()) {

                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        // Stored with the other Rx subscriptions in the shared mDisposables
                        // collection.
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        loadError(msg);
                        ToastUtils.makeText(mActivity, msg);
                    }

                    @Override
                    public void onNext(@NonNull List<MenuMemberInfo> menuMemberInfos) {
                        loadSuccess();
                        resultMutableLiveData.postValue(menuMemberInfos);
                    }
                });
        return resultMutableLiveData;
    }

    /**
     * Converts the label the user chose into a server code. Text equal to the localized "applied"
     * string gives "2", the "cancel" string gives "3", and any other text gives "1". Because the
     * match is against localized resources, the caller must pass the exact resource text, and a
     * null label throws.
     */
    public LiveData<Boolean> changeNoShowAction(Integer providerId, String memberId, String no_show_type) {
        MutableLiveData<Boolean> resultMutableLiveData = new MutableLiveData<>();
        String type;
        type = "1";//default
        if(no_show_type.equals(CommUtils.getString(R.string.applied)))
            type = "2";
        else if(no_show_type.equals(CommUtils.getString(R.string.cancel)))
            type = "3";
        // A null providerId is sent as the text "null", because it is joined into a string.
        mAttendanceListModel.changeNoShowAction("" + providerId, memberId, type)
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {

                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        // Only dismisses the loading dialog. Nothing here shows it, so the caller
                        // shows it before this call if it wants one.
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(mActivity, msg);
                        // Posts false so the caller's observer gets a result on failure as well as
                        // on success.
                        resultMutableLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(@NotNull Object s) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(mActivity, CommUtils.getString(R.string.success));
                        resultMutableLiveData.postValue(true);
                    }
                });
        return resultMutableLiveData;
    }

    public void getJobConfirmStatus(String type, String memberId) {
    }

    /**
     * Success is decided by whether the raw response body contains the text "200". The body is not
     * parsed. A transport failure and a body without that text both post false and show the same
     * toast.
     */
    public void updateAttendanceList(Integer adminId, List<AttendanceListBean> data) {
        mAttendanceListModel.updateAttendanceList("" + adminId, data, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String s) {
                YYLogUtils.e("updateAttendanceList--response = " + s);
                if (s != null && s.contains("200"))
                    mUpdateLiveData.postValue(true);
                else {
                    mUpdateLiveData.postValue(false);
                    ToastUtils.makeText(CommUtils.getContext(), "Update Failed");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                mUpdateLiveData.postValue(false);
                ToastUtils.makeText(CommUtils.getContext(), "Update Failed");
            }
        });
    }


    /**
     * Rx version of getAttendanceList. HandleErrorSubscriber handles errors and no view failure
     * callback is made. Only successful results pass through the same admin filtering as the
     * callback versions.
     */
    public void getAttendanceListByRetrofit(Integer adminId, String jobId) {
        mAttendanceListModel.getAttendanceList(adminId, jobId, mUnitType)
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorSubscriber<List<AttendanceListResponseData>>(mActivity) {
                    @Override
                    public void onNext(List<AttendanceListResponseData> attendanceListResponseDataList) {
                        // Filters by the same adminId that was requested, so the view gets only
                        // that admin's rows, numbered from 1.
                        ArrayList<AttendanceListBean> list = getAttendanceListData(adminId, attendanceListResponseDataList);
                        YYLogUtils.e("===getAttendanceListByRetrofit===");
                        if (view != null) {
                            view.onGetAttendanceListSuccess(list);
                        }
                    }

                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Reports to the view's get-list callbacks. A body that parses with code "200" gives a
     * success. Any other code gives the server message, or "Request Error" when parsing returns
     * null.
     */
    public void getAttendanceList(Integer adminId, String jobId) {

        mAttendanceListModel.getAttendanceList(adminId, jobId, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("history-getAttendanceList--response = " + response);
                // A null body triggers no view callback at all, so the view gets neither a success
                // nor a failure in that case.
                if (response != null) {
                    AttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new AttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        ArrayList<AttendanceListBean> list = getAttendanceListData(adminId, responseBean.data);
                        if (view != null) {
                            view.onGetAttendanceListSuccess(list);
                        }
                    } else {
                        if (view != null) {
                            view.onGetAttendanceListFailed(responseBean != null ? responseBean.message : "Request Error");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onGetAttendanceListFailed("Request Error");
                }
            }
        });
    }

    /**
     * Same request and parsing as getAttendanceList. The results go to the separate refresh
     * callbacks, so the view can handle a pull-to-refresh apart from the first load.
     */
    public void refreshAttendanceList(Integer adminId, String jobId) {
        mAttendanceListModel.getAttendanceList(adminId, jobId, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("history-refreshAttendanceList--response = " + response);
                if (response != null) {
                    AttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new AttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        ArrayList<AttendanceListBean> list = getAttendanceListData(adminId, responseBean.data);
                        if (view != null) {
                            view.onRefreshAttendanceListSuccess(list);
                        }
                    } else {
                        if (view != null) {
                            view.onRefreshAttendanceListFailed(responseBean != null ? responseBean.message : "Request Error");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onRefreshAttendanceListFailed("Request Error");
                }
            }
        });
    }

    /**
     * Confirms a job's attendance for a department. adminId is passed back in every view callback,
     * so the view can tell which admin's list the result belongs to.
     */
    public void confirmAttendanceList(String jobId, String adminId, Department department) {
        mAttendanceListModel.confirmAttendanceList(jobId, adminId, department, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("confirmAttendanceList--response = " + response);
                if (response != null) {
                    ConfirmAttendanceResponseBean responseBean = JsonUtil.parseJson(response, new ConfirmAttendanceResponseBean());
                    // code is read before equals is called, so a parsed response must carry a
                    // non-null code.
                    if (responseBean != null && responseBean.code.equals("200")) {
                        if (view != null) {
                            view.onConfirmAttendanceListSuccess(responseBean, adminId);
                        }
                    } else {
                        if (view != null) {
                            view.onConfirmAttendanceListFailed(responseBean != null ? responseBean.message : "Request Error", adminId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onConfirmAttendanceListFailed("Request Error", adminId);
                }
            }
        });
    }


    /**
     * 需要提交的备注,如果提交成功将isNeedSubmit改为false
     */
    public void submitRemark(Integer adminId, AttendanceListBean attendance) {
        // A transport failure or a body without "200" leaves the flag unchanged and nothing
        // reaches the view. A caller can therefore find and resend remarks still marked for
        // submission. The flag is changed on the callback's thread.
        mAttendanceListModel.submitRemark(adminId, attendance, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("submitRemark--response = " + response);
                if (response != null && response.contains("200")) {
                    attendance.isNeedSubmit = false;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Sends the edited rows for a job. Unlike the confirm calls, the reply is read as an ErrorBean
     * and its code is compared as the number 200, not the string "200".
     */
    public void reviseAttendanceList(String jobId, String adminId, List<AttendanceListBean> list) {
        mAttendanceListModel.reviseAttendanceList(jobId, adminId, list, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("reviseAttendanceList--response = " + response);
                if (response != null) {
                    ErrorBean responseBean = JsonUtil.parseJson(response, new ErrorBean());
                    // A parsed body whose code is not 200 goes to onReviseFailed with the server's
                    // message.
                    if (responseBean != null && responseBean.getCode() == 200) {
                        if (view != null) {
                            view.onReviseSuccess(adminId);
                        }
                    } else {
                        if (view != null) {
                            view.onReviseFailed(responseBean != null ? responseBean.getMessage() : "Request Error", adminId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onReviseFailed("Request Error", adminId);
                }
            }
        });
    }

    /**
     * The only request here with explicit schedulers: the work runs on the io scheduler and
     * results arrive on the Android main thread. Results go to mLateLiveData instead of to the
     * view.
     */
    public void submitLate(String mPostId) {
        mAttendanceListModel.submitLate(mPostId)
                .compose(RxResultCompat.transformData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<Boolean>(mActivity, true) {
                    @Override
                    public void onNext(@NotNull Boolean aBoolean) {
                        mLateLiveData.postValue(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the exception message is shown
                        // as a toast and false is posted so observers always get a result.
                        super.onError(e);
                        ToastUtils.makeText(CommUtils.getContext(), e.getMessage());
                        mLateLiveData.postValue(false);
                    }

                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Overload that carries an isAll text and a confirm flag instead of a Department. It reports
     * through the same view callbacks as the other overload, so the view cannot tell which one
     * produced a result.
     */
    public void confirmAttendanceList(String id, String adminId, String isAll, boolean confirm) {
        mAttendanceListModel.confirmAttendanceList(id, adminId, isAll, confirm, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("confirmAttendanceList--response = " + response);
                if (response != null) {
                    ConfirmAttendanceResponseBean responseBean = JsonUtil.parseJson(response, new ConfirmAttendanceResponseBean());
                    // As in the other overload, a parsed response must have a non-null code,
                    // because equals is called on it directly.
                    if (responseBean != null && responseBean.code.equals("200")) {
                        if (view != null) {
                            view.onConfirmAttendanceListSuccess(responseBean, adminId);
                        }
                    } else {
                        if (view != null) {
                            view.onConfirmAttendanceListFailed(responseBean != null ? responseBean.message : "Request Error", adminId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    view.onConfirmAttendanceListFailed("Request Error", adminId);
                }
            }
        });
    }
}
