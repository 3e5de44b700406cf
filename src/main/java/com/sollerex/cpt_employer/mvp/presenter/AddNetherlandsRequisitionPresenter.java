/*
 * Drives the Netherlands add and edit requisition screen. It fetches industries, job locations and
 * the job titles of one industry, saves a new or edited requisition to the local database, and
 * sends edits of an existing requisition to the server. The remote fetches go through GlobalModel,
 * hand their results to the IAddNetherlandsRequisitionView callbacks, and close the shared loading
 * dialog on both success and failure. submit2Local checks the form on the main thread, writes a
 * RequistionEntity on an IO thread and reports back on the main thread. updateRequisition
 * validates before calling RequisitionModel, so no request is made while a field is missing.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.annotation.SuppressLint;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.http.GlobalModel;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;
import com.sollerex.cpt_employer.mvp.view.IAddNetherlandsRequisitionView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddNetherlandsRequisitionPresenter extends BaseViewModel<IAddNetherlandsRequisitionView> {

    private final RequisitionModel mRequisitionModel = new RequisitionModel();

    private GlobalModel mGlobalModel = new GlobalModel();

    /**
     * The methods below do not fill these public lists; they pass fetched data straight to the
     * view callbacks.
     */
    public List<IndustryEntity> mIndustryList = new ArrayList<>();
    public List<String> mIndustryNameList = new ArrayList<>();
    public List<JobTitleBean> mJobTitleList = new ArrayList<>();
    public List<String> mJobTitleNameList = new ArrayList<>();
    public List<String> mAddressNameList = new ArrayList<>();

    public AddNetherlandsRequisitionPresenter(IAddNetherlandsRequisitionView view) {
        super(view);
    }

    /**
     * Sends the stored token. A result reaches the view only while view is non-null, so a detached
     * screen simply drops it.
     */
    public void getIndustryList(){
        mGlobalModel.getIndustrys(getTokenFromSP()).compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<IndustryEntity>>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   LoadingDialogManager.get().dismissLoading();
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                               }

                               @Override
                               public void onNext(List<IndustryEntity> industryList) {
                                   LoadingDialogManager.get().dismissLoading();
                                   if(view != null){
                                       view.onGetIndustrySuccess(industryList);
                                   }
                               }
                           }
                );
    }

    /**
     * Works the same way as getIndustryList but sends no token; results go to
     * onGetAddressListSuccess.
     */
    public void getJobLocationList(){
        mGlobalModel.getAddressList().compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   LoadingDialogManager.get().dismissLoading();
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                               }

                               @Override
                               public void onNext(List<String> addressList) {
                                   LoadingDialogManager.get().dismissLoading();
                                   if(view != null){
                                       view.onGetAddressListSuccess(addressList);
                                   }
                               }
                           }
                );
    }

    //获取职位列表
    public void getJobTitleList(int industryId){
        // The industryId decides which industry's titles come back, so the caller passes the id of
        // the chosen industry.
        mGlobalModel.getJobTitleList(industryId, getTokenFromSP()).compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<JobTitleBean>>(CommUtils.getContext()) {
                               @Override
                               public void addDisposableToList(Disposable disposable) {
                                   mDisposables.add(disposable);
                               }

                               @Override
                               public void onFailedMessage(String msg) {
                                   ToastUtils.makeText(CommUtils.getContext(), msg);
                                   LoadingDialogManager.get().dismissLoading();
                               }

                               @Override
                               public void onNext(List<JobTitleBean> jobTitleBeans) {
                                   LoadingDialogManager.get().dismissLoading();
                                   if(view != null){
                                       view.onGetJobTitleListSuccess(jobTitleBeans);
                                   }
                               }
                           }
                );
    }

    @SuppressLint("CheckResult")
    public void submit2Local(String startTimeStr, String endTimeStr, String jobDateStr, String staffNumStr, int industryId
                            , String industryName, String location, String detailAddress, final RequistionEntity requistionEntity
                            , final Department department, final long curtimedate) {
        // Packs the fields into one array so that a single filter can check them. The index order
        // matters: 0 start time, 1 end time, 2 jobDateStr, 3 staff count, 4 industryId as text, 5
        // industryName, 6 location, 7 detailAddress.
        Observable.just(new String[]{startTimeStr, endTimeStr, jobDateStr, staffNumStr, String.valueOf(industryId)
                                            , industryName, location, detailAddress})
                .filter(strs -> {
                    // The checks stop at the first empty field and show its toast. Returning false
                    // drops the item, so neither subscribe callback runs and the view is not told
                    // anything.
                    if (CheckUtil.isEmpty(strs[0])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.choose_start_time));
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[1])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.choose_end_time));
                        return false;
                    }
                    // Index 4 is never checked, because String.valueOf of an int is never empty;
                    // the industry choice is tested through its name at index 5 instead.
                    if (CheckUtil.isEmpty(strs[5])) {
                        ToastUtils.makeText(CommUtils.getContext(), "Please select Industry");
                        return false;
                    }
                    // Index 2 holds the jobDateStr argument. It is checked with the job-type
                    // message, and the map below stores it as the job title.
                    if (CheckUtil.isEmpty(strs[2])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.enter_job_type));
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[3])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.enter_staff_num));
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[6])) {
                        ToastUtils.makeText(CommUtils.getContext(), "Please select Job Location");
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[7])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.enter_detailed_address));
                        return false;
                    }
                    return true;
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(strs -> {
                    // Because of observeOn(Schedulers.io()), this map runs on an IO thread and
                    // keeps the database write off the main thread. subscribeOn(mainThread) keeps
                    // the filter and its toasts on the main thread, and the last observeOn moves
                    // back to the main thread for the view call.
                    RequistionEntity entity = requistionEntity;
                    // An entity passed in is edited in place and saved again; null means a
                    // brand-new requisition.
                    if (entity == null) {
                        entity = new RequistionEntity();
                    }
                    entity.setUid(UserDBHelper.getInstance().getCurUser().getUid());
                    entity.setStart_time(strs[0]);
                    entity.setEnd_time(strs[1]);
                    entity.setJob_title(strs[2]);
                    // For example, "12" parses to 12, but "12a" or a value past Integer.MAX_VALUE
                    // throws, and the exception reaches the error consumer, which shows the
                    // save-failure toast.
                    entity.setNeed_num(Integer.parseInt(strs[3]));
                    // Index 4 always parses, because it was built with String.valueOf(industryId).
                    entity.industry_id = Integer.parseInt(strs[4]);
                    entity.industry_name = industryName;
                    entity.location = strs[6];
                    entity.address_detail = strs[7];
                    entity.setDepartment_id(department.getDepartment_id());
                    entity.setDepartment_name(department.getName());
                    entity.setStatus("local");
                    // The string that stampToDate8 returns for curtimedate must parse as an int;
                    // otherwise the save fails through the error consumer.
                    entity.setCurtimedate(Integer.parseInt(DateAndTimeUtil.stampToDate8(curtimedate + "")));
                    return RequistionDBHelper.getInstance().saveRequistion(entity);
                })   //将task转换成后台操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(is -> {
                    // Runs on the main thread after the save; the value returned by saveRequistion
                    // is ignored.
                    view.onSubmitLocalSuccess();
                }, throwable -> {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.failure_save));
                });
    }

    public void updateRequisition(String requisition_id, String jobDateStr, String startTimeStr, String endTimeStr
            , String jobTitle, String needNumStr,int industryId, String location, String detailAddress) {
        // The checks run one after another and return at the first missing field, so no request
        // starts. Their order differs from submit2Local: here job title and staff count are
        // checked before industry.
        if (CheckUtil.isEmpty(startTimeStr)) {
            ToastUtils.makeText(mActivity, R.string.choose_start_time);
            return;
        }
        if (CheckUtil.isEmpty(endTimeStr)) {
            ToastUtils.makeText(mActivity, R.string.choose_end_time);
            return;
        }
        if (CheckUtil.isEmpty(jobTitle)) {
            ToastUtils.makeText(mActivity, R.string.enter_job_type);
            return;
        }
        if (CheckUtil.isEmpty(needNumStr)) {
            ToastUtils.makeText(mActivity, R.string.enter_staff_num);
            return;
        }
        // An industryId of 0 counts as no industry chosen.
        if (industryId == 0) {
            ToastUtils.makeText(mActivity, "Please select Industry");
            return;
        }
        if (CheckUtil.isEmpty(location)) {
            ToastUtils.makeText(mActivity, "Please select Job Location");
            return;
        }
        if (CheckUtil.isEmpty(detailAddress)) {
            ToastUtils.makeText(mActivity, CommUtils.getString(R.string.enter_detailed_address));
            return;
        }
        // jobDateStr is sent as given; it is not among the fields checked above.
        mRequisitionModel.updateNetherlandsRequisition(requisition_id, jobDateStr, startTimeStr, endTimeStr, jobTitle, needNumStr, industryId, location, detailAddress)
                .compose(RxResultCompat.transformData())
                .subscribe(new LoadingSubcriber<RequistionEntity>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(RequistionEntity finishRequisitionResponse) {

                        // A null result shows a failure toast instead of notifying the view.
                        if (finishRequisitionResponse != null) {
                            view.onUpdateRequisitionSuccess();
                        } else {
                            ToastUtils.makeText(mActivity, "Update Requisition Failed.");
                        }
                    }
                });
    }
}
