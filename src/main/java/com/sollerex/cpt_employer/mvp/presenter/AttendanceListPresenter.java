/*
 * Loads, converts and updates attendance records for one employer admin and pushes the results
 * either to the attached IAttendanceListView or to LiveData handed back to the caller. Two request
 * styles sit side by side: Rx observables passed through RxResultCompat.transformData(), whose
 * disposables all go into the shared mDisposables, and CallBackUtil string callbacks that parse
 * the JSON and check a "200" code themselves. mUnitType is shared state sent with the list,
 * confirm, update and QR requests, so the screen must set it before calling them. The QR sign flow
 * runs showScanSignDialog, then showQRPopup, and the popup's callback calls refreshAttendanceList.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseBean;
import com.sollerex.cpt_employer.bean.response.AttendanceListResponseData;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.ScanCode;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;
import com.sollerex.cpt_employer.mvp.view.IAttendanceListView;
import com.sollerex.cpt_employer.utils.JsonUtil;
import com.sollerex.cpt_employer.widget.ScanSignDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceListPresenter extends BaseViewModel<IAttendanceListView> {

    /**
     * Used only by getAllReviews; every other request goes through mAttendanceListModel.
     */
    private ReviewModel mReviewModel;
    /**
     * Defaults to "hour" and is read at call time by getAttendanceListByRetrofit,
     * refreshAttendanceList, confirmAttendanceList, updateAttendanceList and the QR request and
     * dialog, so changing it affects only later calls.
     */
    public String mUnitType = "hour";

    /**
     * One shared LiveData that submitLate writes on every call, unlike the other methods here,
     * which build a new LiveData per call; observers get false on error or the server's Boolean on
     * success.
     */
    public MutableLiveData<Boolean> mLateLiveData = new MutableLiveData();

    public AttendanceListPresenter(IAttendanceListView view) {
        super(view);
        mReviewModel = new ReviewModel();
    }

    /**
     * Model behind every attendance request here; as a field initializer it is already set when
     * the constructor body runs.
     */
    private AttendanceListModel mAttendanceListModel = new AttendanceListModel();

    /**
     * Builds display beans from raw rows and keeps only rows whose employer_status is "1"; a null
     * list gives an empty list, not null. Kept rows are numbered from 1 with no gaps, so statuses
     * "1", "0", "1" give two beans numbered "1" and "2".
     */
    private ArrayList<AttendanceListBean> getAttendanceListData(List<AttendanceListResponseData> responseDataList) {
        ArrayList<AttendanceListBean> attendanceListBeans = new ArrayList<>();
        if (responseDataList == null) {
            return attendanceListBeans;
        }
        // A separate counter, not i, so that skipped rows leave no gaps in the numbering.
        int count = 0;
        for (int i = 0; i < responseDataList.size(); i++) {
            AttendanceListBean attendanceListBean = new AttendanceListBean();
            AttendanceListResponseData responseData = responseDataList.get(i);
            if (responseData.employer_status.equals("1")) {
                count++;
                attendanceListBean.no = String.valueOf(count);
                attendanceListBean.name = responseData.member_name;
                attendanceListBean.nric = responseData.member_nric;
                attendanceListBean.gender = responseData.member_sex;
                String startTime = responseData.job_start_date;
                attendanceListBean.startTime = startTime;
                attendanceListBean.timeIn = responseData.checkin_time;
                attendanceListBean.checkInSignPath = responseData.checkin_signature;
                String endTime = responseData.job_end_date;
                attendanceListBean.endTime = endTime;
                attendanceListBean.timeOut = responseData.checkout_time;
                attendanceListBean.adjustTimeIn = responseData.adjusted_checkin_time;
                attendanceListBean.adjustTimeOut = responseData.adjusted_checkout_time;
                attendanceListBean.checkoutSignPath = responseData.checkout_signature;
                attendanceListBean.hours = responseData.hours;
                attendanceListBean.total = responseData.total;
                attendanceListBean.remark = responseData.remark;
                attendanceListBean.jobTitle = responseData.job_title;
                // Each bean starts unselected, so a reload clears any selection the screen held on
                // the old beans.
                attendanceListBean.isSelect = false;
                attendanceListBean.sId = responseData.s_id;
                attendanceListBean.jobEmployerAdminId = responseData.job_employer_admin_id;
                attendanceListBean.memberId = responseData.member_id;
                // The raw job_start_date stays in startTime, and this derived value goes through
                // DateAndTimeUtil.stampToDate2 for the date shown.
                attendanceListBean.date = DateAndTimeUtil.stampToDate2(startTime);
                attendanceListBean.employerStatus = responseData.employer_status;
                attendanceListBean.memberAvatar = responseData.member_avatar;
                attendanceListBean.timesJob = responseData.times_job;
                attendanceListBean.memberBirthday = responseData.member_birthday;
                attendanceListBean.checkin_temperature = responseData.checkin_temperature;
                attendanceListBean.checkout_temperature = responseData.checkout_temperature;
                attendanceListBean.is_late = responseData.is_late;
                attendanceListBean.qty = responseData.qty;
                attendanceListBean.is_no_show = responseData.is_no_show;
                attendanceListBean.adjusted_hourly_rate = responseData.adjusted_hourly_rate;
                attendanceListBean.jobBreakHours = responseData.job_break_hours;
                attendanceListBean.paidRestBreak = responseData.paid_rest_break;
                attendanceListBean.break_hours_set = responseData.break_hours_set;
                attendanceListBean.gratuity = responseData.gratuity;
                attendanceListBean.checkin_type = responseData.checkin_type;
                attendanceListBeans.add(attendanceListBean);
            }
        }
        return attendanceListBeans;
    }

    /**
     * Maps the label in str to a status code: the applied string gives "2", the cancel string
     * gives "3", and any other text gives "1". Both sides are localized resource strings, so str
     * must be the exact text of the current locale. Each call returns its own LiveData, set to
     * true on success or false on error.
     */
    public LiveData<Boolean> changeNoShowAction(Integer memberId, String sId, String str) {
        MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();

        String res = "1";
        if (str.equals(CommUtils.getString(R.string.applied))) {
            res = "2";
        } else if (str.equals(CommUtils.getString(R.string.cancel))) {
            res = "3";
        }
        // String concatenation turns the Integer into text; a null memberId is sent as "null".
        mAttendanceListModel.changeNoShowAction(memberId + "", sId, res).compose(RxResultCompat.transformData())
                .subscribe(new LoadingSubcriber<Object>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's error handling runs first, then the message is
                        // shown and false is posted.
                        super.onError(e);
                        ToastUtils.makeText(CommUtils.getContext(), e.getMessage());

                        mLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(@NotNull Object mMemberInfoResponse) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));

                        mLiveData.postValue(true);
                    }
                });
        return mLiveData;
    }


    /**
     * Reports through view callbacks that carry jobId. Success needs both the raw "code" and the
     * parsed bean's code to be "200"; any other code sends request_error. A null response, JSON
     * without "code", or a JSONException reaches no view callback at all, so the screen gets no
     * result in those cases.
     */
    public void confirmAttendanceList(String employerAdminId, String jobId, Department department) {
        mAttendanceListModel.confirmAttendanceList(employerAdminId, jobId, department, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Every view call here is guarded, because the callback can arrive after the view
                // has been detached.
                if (null != view) {
                    view.onConfirmAttendanceListFailed(CommUtils.getString(R.string.request_error), jobId);
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("confirmAttendanceList--response = " + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                // The raw code is already "200" here, so the else branch below
                                // only runs when parsing fails or the bean holds a different code.
                                ConfirmAttendanceResponseBean confirmAttendanceResponseBean = JsonUtil.parseJson(response, new ConfirmAttendanceResponseBean());
                                if (confirmAttendanceResponseBean != null && confirmAttendanceResponseBean.code.equals("200")) {
                                    if (null != view) {
                                        view.onConfirmAttendanceListSuccess(confirmAttendanceResponseBean, jobId);
                                    }
                                } else {
                                    if (null != view) {
                                        // Uses the bean's message when parsing succeeded,
                                        // otherwise the fixed text "unknown Error".
                                        view.onConfirmAttendanceListFailed(confirmAttendanceResponseBean != null ? confirmAttendanceResponseBean.message : "unknown Error", jobId);
                                    }
                                }
                            } else {
                                if (null != view) {
                                    view.onConfirmAttendanceListFailed(CommUtils.getString(R.string.request_error), jobId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 获取所有员工的对员工的评论
    public LiveData<List<MenuMemberInfo>> getAllReviews(String start_date, String end_date) {
        // A new LiveData per call. loadStartLoading runs on subscribe, before the request goes
        // out; on success loadSuccess runs and the list is posted. On failure loadError runs and a
        // toast shows, and nothing is posted, so observers of this LiveData see no value.
        MutableLiveData<List<MenuMemberInfo>> listMutableLiveData = new MutableLiveData<>();
        mReviewModel.getAllMemberReviews(getTokenFromSP(), start_date, end_date).doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<MenuMemberInfo>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        loadError(msg);
                        ToastUtils.makeText(mActivity, msg);
                    }

                    @Override
                    public void onNext(@NonNull List<MenuMemberInfo> menuMemberInfoList) {
                        loadSuccess();
                        listMutableLiveData.postValue(menuMemberInfoList);
                    }
                });
        return listMutableLiveData;
    }

    /**
     * The Rx version of the list fetch: HandleErrorSubscriber handles errors, and on success the
     * rows are filtered through getAttendanceListData and passed to onGetAttendanceListSuccess.
     */
    public void getAttendanceListByRetrofit(Integer employerAdminId, String rangeDate) {
        mAttendanceListModel.getAttendanceList(employerAdminId, rangeDate, mUnitType)
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorSubscriber<List<AttendanceListResponseData>>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(@NotNull List<AttendanceListResponseData> attendanceListResponseData) {
                        ArrayList<AttendanceListBean> datas = getAttendanceListData(attendanceListResponseData);
                        YYLogUtils.e("===getAttendanceListByRetrofit===");
                        if (null != view) {
                            view.onGetAttendanceListSuccess(datas);
                        }
                    }
                });
    }

    /**
     * The callback version of the list fetch. While a view is attached, every path ends in exactly
     * one view call: success with the filtered list, or failure with the server message or
     * request_error. "200".equals(...) avoids an exception when code is null, but a non-null bean
     * can still pass a null message.
     */
    public void refreshAttendanceList(Integer employerAdminId, String rangeDate) {
        mAttendanceListModel.getAttendanceList(employerAdminId, rangeDate, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (null != view) {
                    view.onRefreshAttendanceListFailed(CommUtils.getString(R.string.request_error));
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("refreshAttendanceList--response = " + response);
                if (response != null) {
                    AttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new AttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        ArrayList<AttendanceListBean> datas = getAttendanceListData(responseBean.data);
                        if (null != view) {
                            view.onRefreshAttendanceListSuccess(datas);
                        }
                    } else {
                        if (null != view) {
                            view.onRefreshAttendanceListFailed(responseBean != null ? responseBean.message : CommUtils.getString(R.string.request_error));
                        }
                    }
                } else {
                    if (null != view) {
                        view.onRefreshAttendanceListFailed(CommUtils.getString(R.string.request_error));
                    }
                }
            }
        });
    }


    public void showScanSignDialog(Activity activity, Integer jobEmployerAdminId, String jobId) {
        // The stored user_token is prefixed with "bearer" and no space; when no token is stored,
        // the header is just "bearer".
        String bearerToken = "bearer" + SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // ID and unit type go through the same request to the QR endpoint; the loading state
        // begins on subscribe, and an error calls loadError and shows a toast with the message.
        mAttendanceListModel.getSignQrCode(bearerToken, jobEmployerAdminId.toString(), jobId, mUnitType)
                .doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<ScanCode>(activity) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        loadError(msg);
                        ToastUtils.makeText(activity, msg);
                    }

                    @Override
                    public void onNext(ScanCode scanCode) {
                        loadSuccess();
                        // The code text and its ttl from the server pass straight to the popup,
                        // together with the IDs used later for the refresh.
                        showQRPopup(activity, scanCode.code_text, scanCode.ttl, jobEmployerAdminId, jobId);
                    }

                });

    }

    /**
     * Returns silently when codeText is empty, so an empty code opens no dialog. Touching outside
     * does not close the popup; it closes only through ScanSignDialog itself.
     */
    private void showQRPopup(Activity activity, String codeText, int ttl, Integer jobEmployerAdminId, String jobId) {
        if (CheckUtil.isEmpty(codeText)) return;

        new XPopup.Builder(activity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(Boolean.FALSE)
                .asCustom(new ScanSignDialog(
                        activity,
                        codeText,
                        ttl,
                        jobEmployerAdminId + "",
                        jobId,
                        mUnitType,
                        () -> {
                            // Reloads the list through the callback path, so the screen gets its
                            // result through onRefreshAttendanceListSuccess or
                            // onRefreshAttendanceListFailed; jobId fills the rangeDate argument.
                            refreshAttendanceList(jobEmployerAdminId, jobId);
                        }
                )).show();
    }

    /**
     * Sends all late IDs as one string and reports only through the shared mLateLiveData.
     */
    public void submitLate(String lateIds) {
        mAttendanceListModel.submitLate(lateIds)
                .compose(RxResultCompat.transformData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<Boolean>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.makeText(CommUtils.getContext(), e.getMessage());

                        mLateLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(@NotNull Boolean mMemberInfoResponse) {
                        mLateLiveData.postValue(mMemberInfoResponse);
                    }
                });
    }

    /**
     * Reports only failure, by a toast; success gives no callback or LiveData value.
     */
    public void submitRemark(Integer memberId, AttendanceListBean rateReviewstarData) {
        mAttendanceListModel.submitRemark(memberId, rateReviewstarData, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.makeText(CommUtils.getContext(), "Submit Remark Failed");
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("submitRemark--response = " + response);
                // Success is judged by the substring "200" appearing anywhere in the body, not by
                // a parsed code field.
                if (response == null || !response.contains("200")) {
                    ToastUtils.makeText(CommUtils.getContext(), "Submit Remark Failed");
                }
            }
        });
    }

    /**
     * On a response containing "200", the same list that was sent is handed back to the view, not
     * data parsed from the response. Other responses give no view call, and a network failure
     * gives only a toast.
     */
    public void updateAttendanceList(Integer employerAdminId, List<AttendanceListBean> mRateReviewstarDataLinkedList) {
        mAttendanceListModel.updateAttendanceList(employerAdminId + "", mRateReviewstarDataLinkedList, mUnitType, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.request_error));
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("updateAttendanceList--response = " + response);
                if (response != null) {
                    if (response.contains("200")) {
                        if (null != view) {
                            view.onUpdateAttendanceListSuccess(mRateReviewstarDataLinkedList);
                        }
                    }
                }
            }
        });

    }
}
