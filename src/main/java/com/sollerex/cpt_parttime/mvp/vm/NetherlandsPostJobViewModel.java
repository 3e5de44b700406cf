/*
 * Backs posting or editing one job for the child account in mChildId, built from a template id and
 * an outlet id. The caller fills the public fields (ids, start and end times, staff count and
 * hourly rate) and then calls postJob or editJob, which read those fields at call time and report
 * through mPostJobLiveData. getJobTemplateList and getOutletList load every template and outlet
 * for mChildId, and getJobDetail loads an existing job. Each request registers its subscription in
 * mDisposables and dismisses the shared loading dialog on either outcome.
 */
package com.sollerex.cpt_parttime.mvp.vm;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.bean.JobRequestDetail;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;
import com.sollerex.cpt_parttime.bean.JobTemplateListResponseData;
import com.sollerex.cpt_parttime.bean.OutletListData;
import com.sollerex.cpt_parttime.bean.OutletListResponseData;
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NetherlandsPostJobViewModel extends BaseViewModel {
    /**
     * Must hold a decimal integer string for the two list calls, which parse it with
     * Integer.valueOf. A null value, or text such as "abc", throws NumberFormatException before
     * any request is made.
     */
    public String mChildId;
    /**
     * Needed by editJob and getJobDetail to name the job. postJob does not send it.
     */
    public String mJobId;
    public List<JobTemplateListBean> mTemplateList = new ArrayList<>();
    public List<String> mTemplateNameList = new ArrayList<>();
    public int mSelectTemplatePosition = 0;
    /**
     * Sent with postJob and editJob, as is mOutletId below. Both start out empty.
     */
    public String mTemplateId = "";
    public List<OutletListData> mOutletList = new ArrayList<>();
    public List<String> mOutletNameList = new ArrayList<>();
    public int mSelectOutletPosition = 0;
    public String mOutletId = "";
    public String mStartTime = "";
    public String mEndTime = "";
    public String mRequiredStaffStr = "";
    public String mHourlyRateStr = "";
    /**
     * Set from the template list response on success. It stays empty until then and is left
     * unchanged when the request fails.
     */
    public String mServiceCharge = "";
    public MutableLiveData<List<JobTemplateListBean>> mJobTemplateListLiveData = new MutableLiveData<>();
    /**
     * Shared by postJob and editJob: it holds true on success and false on failure, so observers
     * cannot tell which of the two calls finished.
     */
    public MutableLiveData<Boolean> mPostJobLiveData = new MutableLiveData<>();
    /**
     * Only ever receives a successful detail. A failed getJobDetail posts nothing here, so the
     * previous value stays.
     */
    public MutableLiveData<JobRequestDetail> mJobDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<List<OutletListData>> mOutletListLiveData = new MutableLiveData<>();
    private PartTimeModel mModel;

    public NetherlandsPostJobViewModel() {
        mModel = new PartTimeModel();
    }

    public void getJobTemplateList() {
        // Page 1 with size 9999 asks for the whole template list in one response. The three empty
        // strings leave the industry, location and keyword filters blank, in the same argument
        // order JobTemplateListViewModel uses.
        mModel.getJobTemplateList(Integer.valueOf(mChildId)
                , 1
                , 9999
                , ""
                , ""
                , ""
                , getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<JobTemplateListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mJobTemplateListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(JobTemplateListResponseData jobTemplateListResponseData) {
                        LoadingDialogManager.get().dismissLoading();
                        mJobTemplateListLiveData.postValue(jobTemplateListResponseData.list);
                        // service_charge comes with the template response, so it is only refreshed
                        // when the templates load.
                        mServiceCharge = jobTemplateListResponseData.service_charge;
                    }
                });
    }

    public void getOutletList() {
        // Asks for page 1 with size 9999, mirroring the template call, and passes blank strings
        // for the remaining arguments.
        mModel.getOutletList(Integer.valueOf(mChildId), 1, 9999, "", "", "", getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<OutletListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mOutletListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(OutletListResponseData outletListResponseData) {
                        LoadingDialogManager.get().dismissLoading();
                        mOutletListLiveData.postValue(outletListResponseData.list);
                    }
                });
    }

    public void postJob() {
        // Sends the form fields as they stand at call time. On success it also shows the success
        // string as a toast.
        mModel.postJob(mChildId, mTemplateId, mOutletId, mStartTime, mEndTime, mRequiredStaffStr, mHourlyRateStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mPostJobLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mPostJobLiveData.postValue(true);
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    }
                });
    }

    public void editJob() {
        // Sends the same fields as postJob plus mJobId. It posts to the same LiveData and shows
        // the same success toast.
        mModel.editJob(mChildId, mJobId, mTemplateId, mOutletId, mStartTime, mEndTime, mRequiredStaffStr, mHourlyRateStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mPostJobLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mPostJobLiveData.postValue(true);
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    }
                });
    }

    public void getJobDetail() {
        // On failure, the toast is the only signal of the outcome, because mJobDetailLiveData is
        // not touched.
        mModel.getJobDetail(mChildId, mJobId, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<JobRequestDetail>(CommUtils.getContext()) {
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
                    public void onNext(JobRequestDetail jobRequestDetail) {
                        LoadingDialogManager.get().dismissLoading();
                        mJobDetailLiveData.postValue(jobRequestDetail);
                    }
                });
    }
}
