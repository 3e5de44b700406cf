/*
 * Holds paging and filter state for a job template list and turns it into requests through
 * PartTimeModel, plus industry and address lookups through GlobalModel. Each request subscribes at
 * once and registers its subscription in mDisposables. Results reach the view only through
 * MutableLiveData, set with postValue so the callbacks may run on any thread. Failures show a
 * toast and post null or false, so observers must handle those values. Callers set mDepartment,
 * mCurrentPage and the filter fields before calling either list method, because those fields are
 * read at call time.
 */
package com.sollerex.cpt_parttime.mvp.vm;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.http.GlobalModel;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;
import com.sollerex.cpt_parttime.bean.JobTemplateListResponseData;
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class JobTemplateListViewModel extends BaseViewModel {
    /**
     * Page number sent with each template list request. Neither list method changes it, so the
     * caller advances it or resets it. mCurrentSize below sets how many items each page holds.
     */
    public int mCurrentPage = 1;
    public int mCurrentSize = 10;
    public String mSelectStartDate = "";
    public String mSelectEndDate = "";
    public long mSelectStartDateLong = 0;
    public long mSelectEndDateLong = 0;
    public String mStatusStr = "";
    public String mJobIndustryId = "";//行业
    public String mJobLocationStr = "";//地点id
    public String mKeywordStr = "";//关键字
    /**
     * Must be set before either template list call, since its department id scopes the request. If
     * it is null, the call throws NullPointerException before any request is made.
     */
    public Department mDepartment;
    public List<JobTemplateListBean> mDatas = new ArrayList<>();
    /**
     * Receives the list from getJobTemplateList, or null on failure.
     */
    public MutableLiveData<List<JobTemplateListBean>> mJobTemplateListLiveData = new MutableLiveData<>();
    /**
     * Receives the list from loadJobTemplateList. It is kept apart from mJobTemplateListLiveData
     * so observers can handle the results of the two calls separately.
     */
    public MutableLiveData<List<JobTemplateListBean>> mLoadJobTemplateListLiveData = new MutableLiveData<>();
    /**
     * Holds true after a successful delete and false after a failed one.
     */
    public MutableLiveData<Boolean> mDeleteJobTemplateLiveData = new MutableLiveData<>();
    private PartTimeModel mModel;

    private GlobalModel mGlobalModel;
    public List<IndustryEntity> mIndustryList = new ArrayList<>();
    public List<String> mIndustryNameList = new ArrayList<>();
    public List<String> mAddressNameList = new ArrayList<>();
    public int mIndustryPosition = 0;
    public int mSelectPosition;
    public int mJobLocationPosition = 0;
    public MutableLiveData<List<IndustryEntity>> mIndustryListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> mAddressNameListLiveData = new MutableLiveData<>();

    public JobTemplateListViewModel() {
        mModel = new PartTimeModel();
        mGlobalModel = new GlobalModel();
    }


    /**
     * Fetches industries with the stored token. Both outcomes dismiss the shared loading dialog,
     * and a failure posts null to mIndustryListLiveData after the toast.
     */
    public void getIndustryList() {
        mGlobalModel.getIndustrys(getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<IndustryEntity>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        // Registering the subscription lets the view model dispose of it together
                        // with the others in mDisposables.
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mIndustryListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(List<IndustryEntity> industrys) {
                        LoadingDialogManager.get().dismissLoading();
                        mIndustryListLiveData.postValue(industrys);
                    }
                });
    }

    /**
     * Unlike getIndustryList, the address request passes no token. It dismisses the loading dialog
     * on both outcomes and posts null on failure.
     */
    public void getJobLocationList() {
        mGlobalModel.getAddressList()
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mAddressNameListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(List<String> strings) {
                        LoadingDialogManager.get().dismissLoading();
                        mAddressNameListLiveData.postValue(strings);
                    }
                });
    }

    /**
     * Sends the department id, page, size, industry id, location and keyword as they stand. Unlike
     * the two lookups, it leaves the loading dialog alone on either outcome.
     */
    public void getJobTemplateList() {
        mModel.getJobTemplateList(mDepartment.getDepartment_id(), mCurrentPage, mCurrentSize, mJobIndustryId, mJobLocationStr, mKeywordStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<JobTemplateListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mJobTemplateListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(JobTemplateListResponseData jobTemplateListResponseData) {
                        // Only the list field of the response is posted. A success whose list is
                        // null therefore looks the same to observers as a failure.
                        mJobTemplateListLiveData.postValue(jobTemplateListResponseData.list);
                    }
                });
    }

    /**
     * Sends exactly the same request as getJobTemplateList, and only the receiving LiveData
     * differs. To get another page, raise mCurrentPage first; for example, going from 1 to 2 with
     * mCurrentSize 10 asks for page 2 at size 10.
     */
    public void loadJobTemplateList() {
        mModel.getJobTemplateList(mDepartment.getDepartment_id(), mCurrentPage, mCurrentSize, mJobIndustryId, mJobLocationStr, mKeywordStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<JobTemplateListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mLoadJobTemplateListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(JobTemplateListResponseData jobTemplateListResponseData) {
                        mLoadJobTemplateListLiveData.postValue(jobTemplateListResponseData.list);
                    }
                });
    }

    /**
     * Deletes by the bean's admin_id and id. The Object payload is ignored, and only the boolean
     * posted to mDeleteJobTemplateLiveData reports the outcome.
     */
    public void deleteJobTemplate(JobTemplateListBean datas) {
        mModel.deleteJobTemplate(datas.admin_id, datas.id, getTokenFromSP())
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
                        mDeleteJobTemplateLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mDeleteJobTemplateLiveData.postValue(true);
                    }
                });
    }
}
