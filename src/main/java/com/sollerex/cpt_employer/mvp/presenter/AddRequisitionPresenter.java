/*
 * Drives the general add and edit requisition screen along two paths. submit2Local checks four
 * fields and saves a RequistionEntity to the local database; updateRequisition checks the same
 * fields and sends the edit to the server through RequisitionModel. The local path runs its checks
 * on the main thread, the database write on an IO thread, and the view callback on the main
 * thread. The remote path reports through a LoadingSubcriber whose Disposable is added to
 * mDisposables. Success on either path is reported through the IAddRequisitionView callbacks.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.annotation.SuppressLint;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;
import com.sollerex.cpt_employer.mvp.view.IAddRequisitionView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AddRequisitionPresenter extends BaseViewModel<IAddRequisitionView> {

    private final RequisitionModel mRequisitionModel = new RequisitionModel();

    public AddRequisitionPresenter(IAddRequisitionView view) {
        super(view);
    }

    @SuppressLint("CheckResult")
    public void submit2Local(String startTimeStr, String endTimeStr, String jobDateStr, String staffNumStr, final RequistionEntity requistionEntity, final Department department, final long curtimedate) {
        // The array order fixes the meaning: 0 start time, 1 end time, 2 jobDateStr, 3 staff
        // count. The filter stops at the first empty one and shows its toast; returning false ends
        // the stream without calling either subscribe callback.
        Observable.just(new String[]{startTimeStr, endTimeStr, jobDateStr, staffNumStr})
                .filter(strs -> {
                    if (CheckUtil.isEmpty(strs[0])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.choose_start_time));
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[1])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.choose_end_time));
                        return false;
                    }
                    // The jobDateStr at index 2 is checked with the job-type message and stored
                    // below as the job title.
                    if (CheckUtil.isEmpty(strs[2])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.enter_job_type));
                        return false;
                    }
                    if (CheckUtil.isEmpty(strs[3])) {
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.enter_staff_num));
                        return false;
                    }
                    return true;
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(strs -> {
                    // Edits the caller's entity in place when one is given, otherwise creates one,
                    // then saves it on the IO thread.
                    RequistionEntity entity = requistionEntity;
                    if (entity == null) {
                        entity = new RequistionEntity();
                    }
                    entity.setUid(UserDBHelper.getInstance().getCurUser().getUid());
                    entity.setStart_time(strs[0]);
                    entity.setEnd_time(strs[1]);
                    entity.setJob_title(strs[2]);
                    // For example, "5" parses to 5, but "five" or a value past Integer.MAX_VALUE
                    // throws, and the error consumer shows the save-failure toast.
                    entity.setNeed_num(Integer.parseInt(strs[3]));
                    entity.setDepartment_id(department.getDepartment_id());
                    entity.setDepartment_name(department.getName());
                    entity.setStatus("local");
                    // The date string that stampToDate8 returns for curtimedate must parse as an
                    // int, or the save goes to the error consumer.
                    entity.setCurtimedate(Integer.parseInt(DateAndTimeUtil.stampToDate8(curtimedate + "")));
                    return RequistionDBHelper.getInstance().saveRequistion(entity);
                })   //将task转换成后台操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(is -> {
                    view.onSubmitLocalSuccess();
                }, throwable -> {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.failure_save));
                });
    }

    public void updateRequisition(String requisition_id, String jobDateStr, String startTimeStr, String endTimeStr, String jobTitle, String needNumStr) {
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
        // The model takes jobTitle before jobDateStr, the reverse of this method's own parameter
        // order, so keep this argument order when editing.
        mRequisitionModel.updateRequisition(requisition_id, jobTitle, jobDateStr, startTimeStr, endTimeStr, needNumStr)
                .compose(RxResultCompat.transformData())
                .subscribe(new LoadingSubcriber<RequistionEntity>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(RequistionEntity finishRequisitionResponse) {

                        // A null result shows a failure toast instead of calling
                        // onUpdateRequisitionSuccess.
                        if (finishRequisitionResponse != null) {
                            view.onUpdateRequisitionSuccess();
                        } else {
                            ToastUtils.makeText(mActivity, "Update Requisition Failed.");
                        }
                    }
                });
    }
}
