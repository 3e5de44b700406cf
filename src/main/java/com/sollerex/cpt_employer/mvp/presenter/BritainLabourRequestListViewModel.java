/*
 * Drives a paged, filtered list of labour requests and a quick-copy action, turning each network
 * result into a LiveData value for the screen to observe. The public filter and paging fields are
 * shared state: the screen sets them, then calls one of the two list methods. Both methods send
 * the same query built from those fields and differ only in which LiveData receives the result. A
 * failed list request shows a toast and posts null, so observers must treat null as failure. Every
 * subscription is added to mDisposables for the base class to dispose.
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
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestListData;
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestResponseData;
import com.sollerex.cpt_employer.mvp.model.RequisitionModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BritainLabourRequestListViewModel extends BaseViewModel {

    /**
     * Page number sent as-is with each list request, starting at 1; neither list method changes
     * it, so the caller resets it for a refresh and advances it before loading more.
     */
    public int mCurrentPage = 1;
    /**
     * Page size sent with every list request.
     */
    public int mCurrentSize = 10;
    /**
     * Date filter strings sent with every list request; empty by default.
     */
    public String mSelectStartDate = "";
    public String mSelectEndDate = "";
    public long mSelectStartDateLong = 0;
    public long mSelectEndDateLong = 0;
    //工种 status
    public String mStatusStr = "";
    //搜索框
    public String mKeywordStr = "";
    /**
     * Must be set before any request method is called, since each one reads its department id
     * without a null check.
     */
    public Department mDepartment; //项目
    public List<BritainLabourRequestListData> mDatas = new ArrayList<>();
    /**
     * Receives results of getLabourRequestList, kept apart from mLoadRequestListLiveData so an
     * observer can tell a fresh first page from a page to append.
     */
    public MutableLiveData<List<BritainLabourRequestListData>> mRequestListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<BritainLabourRequestListData>> mLoadRequestListLiveData = new MutableLiveData<>();
    /**
     * Outcome of quickCopyLabourRequest: true when the request emits a result, false after a
     * failure message.
     */
    public MutableLiveData<Boolean> mQuickCopyLiveData = new MutableLiveData<>();

    public int mSelectPosition; //选中的条目

    private RequisitionModel mModel = new RequisitionModel();


    //获取新的英国要工列表
    public void getLabourRequestList() {
        // Posts only data.list rather than the whole response; postValue is used so the callbacks
        // may run off the main thread.
        mModel
                .getLabourRequestList(mDepartment.getDepartment_id(), mCurrentPage, mCurrentSize,
                        mSelectStartDate, mSelectEndDate, mKeywordStr, mStatusStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<BritainLabourRequestResponseData>(CommUtils
                        .getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        ToastUtils.makeText(CommUtils.getContext(), message);
                        mRequestListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(BritainLabourRequestResponseData data) {
                        mRequestListLiveData.postValue(data.list);
                    }
                });
    }

    //加载更多
    public void loadLabourRequestList() {
        // Same request and same fields as getLabourRequestList, but both outcomes go to
        // mLoadRequestListLiveData instead.
        mModel
                .getLabourRequestList(mDepartment.getDepartment_id(), mCurrentPage, mCurrentSize,
                        mSelectStartDate, mSelectEndDate, mKeywordStr, mStatusStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<BritainLabourRequestResponseData>(CommUtils
                        .getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        ToastUtils.makeText(CommUtils.getContext(), message);
                        mLoadRequestListLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(BritainLabourRequestResponseData data) {
                        mLoadRequestListLiveData.postValue(data.list);
                    }
                });
    }

    //快速复制
    public void quickCopyLabourRequest(String label_hour_ids, String start_date, String end_date,
            String workUnit) {
        // The loading dialog is dismissed on both the failure and success paths, so it does not
        // stay on screen whichever way the request ends.
        mModel
                .quickCopyLabourRequest(mDepartment.getDepartment_id(),  label_hour_ids, start_date, end_date, workUnit, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils
                        .getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), message);
                        mQuickCopyLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        LoadingDialogManager.get().dismissLoading();
                        mQuickCopyLiveData.postValue(true);
                    }
                });
    }

}
