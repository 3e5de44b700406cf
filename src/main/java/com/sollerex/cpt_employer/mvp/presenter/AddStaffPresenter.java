/*
 * Presenter that passes add-staff, job-time and staff-lookup requests to an AttendanceListModel
 * and reports the outcomes to the attached IAddStaffView. The add-staff and paged job-time calls
 * use string callbacks. The response JSON is parsed into a bean, and code "200" selects the
 * success callback while any other code sends the bean's message to the failure callback. Staff
 * lookup uses an Rx stream passed through RxResultCompat, and its disposable goes into the shared
 * mDisposables list. Each view call is guarded by a null check on view.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.annotation.NonNull;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.base.IBaseView;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.Optional;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.JobTimeData;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.IAddStaffView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.disposables.Disposable;

import okhttp3.Call;

public class AddStaffPresenter extends BaseViewModel<IAddStaffView> {
    /**
     * Created once in the constructor and used by every request method below.
     */
    private AttendanceListModel mAttendanceListModel;

    public AddStaffPresenter(IAddStaffView iAddStaffView) {
        super(iAddStaffView);
        mAttendanceListModel = new AttendanceListModel();
    }

    public void getJobTime(Integer id) {}


    public void getJobTime(Integer jobId, String start_time, String end_time) {


    }

    /**
     * The server's answer goes to onAddStaffSuccess only when the parsed code is exactly "200".
     * Transport exceptions and any other code go to onAddStaffFailed.
     */
    public void addStaff(String staffPhone,String staffName,String jobId) {
        mAttendanceListModel.addStaff(staffPhone,staffName,jobId,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if(view != null){
                    view.onAddStaffFailed(e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e( "addStaff--response = " + response);
                // A new empty bean is passed in as the target for parsing.
                AddStaffResponseBean addStaffResponseBean = JsonUtil.parseJson(response, new AddStaffResponseBean());
                // If parsing yields null, neither view callback runs, so the view gets no result
                // for this request.
                if (addStaffResponseBean != null) {
                    // Comparing from the literal side means a null code counts as a failure
                    // instead of throwing.
                    if ("200".equals(addStaffResponseBean.code)) {
                        if(view != null){
                            view.onAddStaffSuccess(addStaffResponseBean);
                        }
                    } else {
                        if(view != null){
                            view.onAddStaffFailed(addStaffResponseBean.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Paged job-time query. The date range and page number are passed to the model unchanged.
     */
    public void getJobTime(Integer jobId,String startDate, String endDate,String pageNo) {
        mAttendanceListModel.getJobTime(jobId,startDate,endDate,pageNo,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if(view!=null){
                    view.onGetJobTimeFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e( "getJobTime--response = " + response);
                JobTimeData jobTimeData = JsonUtil.parseJson(response, new JobTimeData());
                if(jobTimeData!=null){
                    // Here the call is made on the parsed code itself, so a response with no code
                    // field throws at this point instead of reaching the view.
                    if(jobTimeData.code.equals("200")){
                        if(view!=null){
                            view.onGetJobTimeSuccess(jobTimeData);
                        }
                    }else {
                        if(view!=null){
                            view.onGetJobTimeFailed(jobTimeData.message);
                        }
                    }
                }
            }
        });


    }

    /**
     * Looks up staff by phone number through an Rx stream instead of a string callback.
     */
    public void getStaff(String phone) {
        mAttendanceListModel.getStaff(phone)
                .compose(RxResultCompat.<GetStaffResponseData>transformDataWithOptional())
                .subscribe(new HandleErrorSubscriber<Optional<GetStaffResponseData>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        // Registers the subscription in mDisposables, the list the base view model
                        // keeps for this instance's subscriptions.
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Errors are only logged, and the view is not told that the lookup failed.
                        YYLogUtils.e( error.getMessage());
                    }

                    @Override
                    public void onNext(@NonNull Optional<GetStaffResponseData> dataOptional) {
                        // An empty Optional means the request succeeded but carried no data. That
                        // case is only logged as a warning.
                        if(!dataOptional.isEmpty()){
                            GetStaffResponseData dp_employees = dataOptional.getData();
                            if (view != null) {
                                view.onGetStaffSuccess(dp_employees);
                            }
                        }else {
                            YYLogUtils.w("结果为空");
                        }
                    }
                });
    }
}
