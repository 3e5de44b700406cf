/*
 * Holds the state of a UK labour request form and uses RequisitionModel to load picker data, load
 * an existing request and submit the form. Each network method passes its call through
 * RxResultCompat.transformData and subscribes with a HandleErrorVMSubscriber that stores its
 * Disposable in mDisposables. Each method reports its outcome through a MutableLiveData the screen
 * observes. The caller fills the public fields before a call: the detail load reads mId and
 * mDepartment, and the submit reads mDepartment plus the form strings. On failure a method shows a
 * toast and posts null (lists, detail) or false (submit), so observers get a value on failure as
 * well.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.bean.Department;
import com.sollerex.cpt_employer.bean.TransportModeBean;
import com.sollerex.cpt_employer.bean.response.LabourRequestDetailResponseData;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AddBritainLabourRequestViewModel extends BaseViewModel {

    public String mId; //ID

    public Department mDepartment; //部门
    public String mJobDateStr; //工作日期
    public String mStartTime; //开始时间
    public String mEndTime; //结束时间
    public String mJobTitle; //工作
    public String mNeedNum; //需求人数
    public String mLocationStr; //地点
    public String mTransportModeStr; //交通方式
    /**
     * The repeat fields start as empty strings and zero rather than null, so an unset repeat range
     * reads as empty. Of these fields, only mRepeatDateStr is sent by submitLabourRequestBritain.
     */
    public String mRepeatStartDate = ""; //重复日期 开始时间
    public String mRepeatEndDate = ""; //重复日期 结束时间
    public String mRepeatDateStr = ""; //重复时间
    public long mRepeatStartDateLong = 0; //重复日期 开始时间
    public long mRepeatEndDateLong = 0; //重复日期 结束时间

    /**
     * No method in this class reads or writes these two lists; the transport fetch delivers its
     * list through mTransportModeListLiveData instead.
     */
    public List<TransportModeBean> mTransportList = new ArrayList<>();
    public List<String> mTransportResponseList = new ArrayList<>(); //交通方式 服务器端返回的数据

    /**
     * Receives true when the submit emits a result and false when it fails; the server payload
     * itself is not passed on.
     */
    public MutableLiveData<Boolean> mSubmitLiveData = new MutableLiveData<>(); //提交成功回调

    public MutableLiveData<List<String>> mTransportModeListLiveData = new MutableLiveData<>(); //交通方式获取回调

    public MutableLiveData<List<String>> mTitleListLiveData = new MutableLiveData<>(); //title获取回调

    public MutableLiveData<LabourRequestDetailResponseData> mLabourRequestDetailLiveData = new MutableLiveData<>(); //获取详情数据回调

    private RequisitionModel mModel = new RequisitionModel();

    //获取具体详情，用于修改用工需求
    public void getLabourRequestDetail(){
        // Reads mDepartment.getDepartment_id(), so the caller must set mDepartment and mId before
        // calling. The token is read with getTokenFromSP on every call.
        mModel.getLabourRequestDetail(mId, mDepartment.getDepartment_id(), getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<LabourRequestDetailResponseData>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                                   // The loading dialog is closed here and again in onNext, so it
                                   // is dismissed whichever way the request ends. Posting null is
                                   // how the observer learns that the load failed.
                                   LoadingDialogManager.get().dismissLoading();
                                   mLabourRequestDetailLiveData.postValue(null);
                               }

                               @Override
                               public void onNext(LabourRequestDetailResponseData labourRequestDetailResponseData) {
                                   LoadingDialogManager.get().dismissLoading();
                                   mLabourRequestDetailLiveData.postValue(labourRequestDetailResponseData);
                               }
                           }
                );
    }

    //获取title职位列表
    public void getBritainTitleList(){
        // Unlike the detail load, the two list fetches send no token and do not touch the loading
        // dialog.
        mModel.getBritainTitleList().compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                                   // A null post is the failure signal, so observers must check
                                   // for null before using the list.
                                   mTitleListLiveData.postValue(null);
                               }

                               @Override
                               public void onNext(List<String> titleList) {
                                   mTitleListLiveData.postValue(titleList);
                               }
                           }
                );
    }

    //获取英国发布用工需求中，交通方式列表
    public void getTransportModeList() {
        mModel.getTransportModeList().compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                                   mTransportModeListLiveData.postValue(null);
                               }

                               @Override
                               public void onNext(List<String> transportModeList) {
                                   mTransportModeListLiveData.postValue(transportModeList);
                               }
                           }
                );
    }

    //提交用工需求（英国）
    public void submitLabourRequestBritain() {
        // The two null arguments fill model parameters this form does not set. The repeat range is
        // sent only as mRepeatDateStr, not as the start and end strings or the long fields.
        mModel.submitLabourRequestBritain(mDepartment.getDepartment_id(), mJobDateStr, mStartTime, mEndTime, mJobTitle, mNeedNum,
                mLocationStr, mTransportModeStr, null, null, mRepeatDateStr, getTokenFromSP())
                .compose(RxResultCompat.transformData()).subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                                   mSubmitLiveData.postValue(false);
                               }

                               @Override
                               public void onNext(Object o) {
                                   // Any emitted value counts as success; its content is ignored.
                                   mSubmitLiveData.postValue(true);
                               }
                           }
                );
    }
}
