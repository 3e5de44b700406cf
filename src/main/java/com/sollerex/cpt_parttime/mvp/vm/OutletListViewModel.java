/*
 * Drives an outlet list screen: it requests one page of outlets for mDepartment, filtered by
 * industry, location and keyword, and it fetches the industry and location choices used for those
 * filters. It also adds, edits and deletes outlets. Each request passes through
 * RxResultCompat.transformData() into a HandleErrorVMSubscriber, which stores its subscription in
 * the inherited mDisposables and publishes the outcome on a LiveData for the screen to observe.
 * The public paging, filter and department fields are read when a request is built, so callers set
 * them before calling a list method. On failure every method toasts the server message and posts
 * null or false instead of data.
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
import com.sollerex.cpt_parttime.bean.OutletListData;
import com.sollerex.cpt_parttime.bean.OutletListResponseData;
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OutletListViewModel extends BaseViewModel {
    /**
     * Source of the outlet requests; it is created once in the constructor and reused by every
     * outlet call.
     */
    private PartTimeModel mModel;
    public int mSelectPosition;
    /**
     * Page number sent with each list request, starting at 1; the caller changes it between
     * requests, for example setting it to 2 before a call to ask for the second page of mPageSize
     * entries.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    public String mSelectStartDate = "";
    public String mSelectEndDate = "";
    public long mSelectStartDateLong = 0L;
    public long mSelectEndDateLong = 0L;

    public String mStatusStr = "";
    /**
     * These filters, together with mKeywordStr, are sent unchanged with every outlet-list request
     * and hold whatever the screen last stored in them.
     */
    public String mJobIndustryId = "";
    public String mJobLocationStr = "";

    public String mKeywordStr = "";

    public List<OutletListData> mDatas = new ArrayList<>();

    /**
     * Receives the page from getOutletList, or null when that request fails, so observers must
     * treat null as an error rather than as an empty page.
     */
    public MutableLiveData<List<OutletListData>> mOutletListLiveData = new MutableLiveData<>();
    /**
     * Carries the same payload as mOutletListLiveData but is filled by loadJobTemplateList, so the
     * screen can handle the results of the two calls separately.
     */
    public MutableLiveData<List<OutletListData>> mLoadOutletListLiveData = new MutableLiveData<>();
    /**
     * Shared by addOutlet and editOutlet: true when the server call succeeds, false when it fails.
     */
    public MutableLiveData<Boolean> mAddOutletLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mDeleteOutletLiveData = new MutableLiveData<>();

    /**
     * Supplies the industry and address lists that the screen offers as filter choices.
     */
    private GlobalModel mGlobalModel;

    public List<IndustryEntity> mIndustryList = new ArrayList<>();
    public List<String> mIndustryNameList = new ArrayList<>();
    public List<String> mAddressNameList = new ArrayList<>();
    public int mIndustryPosition = 0;
    public int mJobLocationPosition = 0;
    /**
     * These two LiveData carry the results of getIndustryList and getJobLocationList; a null value
     * marks a failed fetch.
     */
    public MutableLiveData<List<IndustryEntity>> mIndustryListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<String>> mAddressNameListLiveData = new MutableLiveData<>();

    /**
     * Must be set before getOutletList or loadJobTemplateList runs, because both dereference it
     * for the department id and throw NullPointerException if it is null.
     */
    public Department mDepartment;

    public OutletListViewModel() {
        mModel = new PartTimeModel();
        mGlobalModel = new GlobalModel();
    }

    /**
     * Builds the request from the paging and filter fields at call time, so changing those fields
     * afterwards does not alter a request that has already been sent.
     */
    public void getOutletList() {
        mModel.getOutletList(mDepartment.getDepartment_id(), mCurrentPage, mPageSize, mJobIndustryId, mJobLocationStr, mKeywordStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<OutletListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        // Keeps the subscription in the base class's mDisposables, next to the
                        // view model's other requests.
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(OutletListResponseData OutletListResponseData) {
                        // postValue allows this to run off the main thread; observers receive the
                        // response's list field, not the wrapper object.
                        mOutletListLiveData.postValue(OutletListResponseData.list);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        // Posting null rather than an empty list tells observers that the request
                        // failed.
                        mOutletListLiveData.postValue(null);
                    }
                });
    }

    /**
     * Sends exactly the same request as getOutletList; only the LiveData that receives the result
     * differs.
     */
    public void loadJobTemplateList() {

        mModel.getOutletList(mDepartment.getDepartment_id(), mCurrentPage, mPageSize, mJobIndustryId, mJobLocationStr, mKeywordStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<OutletListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(OutletListResponseData OutletListResponseData) {
                        mLoadOutletListLiveData.postValue(OutletListResponseData.list);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mLoadOutletListLiveData.postValue(null);
                    }
                });
    }

    /**
     * Fetches the industry choices; both callbacks dismiss the loading dialog, so a dialog the
     * caller showed is closed whatever the outcome.
     */
    public void getIndustryList() {
        mGlobalModel.getIndustrys(getTokenFromSP()).compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<IndustryEntity>>(CommUtils.getContext()) {

                    @Override
                    public void onNext(List<IndustryEntity> industryEntityList) {
                        LoadingDialogManager.get().dismissLoading();
                        mIndustryListLiveData.postValue(industryEntityList);
                    }

                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mIndustryListLiveData.postValue(null);
                    }
                });
    }

    public void getJobLocationList() {
        // Unlike the other requests here, this call passes no value from getTokenFromSP().
        mGlobalModel.getAddressList().compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {

                    @Override
                    public void onNext(List<String> addressNameList) {
                        LoadingDialogManager.get().dismissLoading();
                        mAddressNameListLiveData.postValue(addressNameList);
                    }

                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mAddressNameListLiveData.postValue(null);
                    }
                });
    }

    /**
     * Takes the department id as a parameter instead of reading mDepartment, so it does not depend
     * on that field being set.
     */
    public void addOutlet(String departmentId, String outletName) {
        mModel.addOutlet(departmentId, outletName, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mAddOutletLiveData.postValue(true);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mAddOutletLiveData.postValue(false);
                    }
                });

    }

    /**
     * Reports through mAddOutletLiveData, the same LiveData addOutlet uses, so the posted value
     * alone does not show whether an add or an edit finished.
     */
    public void editOutlet(String outletId, String departmentId, String outletName) {
        mModel.editOutlet(outletId, departmentId, outletName, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mAddOutletLiveData.postValue(true);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mAddOutletLiveData.postValue(false);
                    }
                });
    }

    /**
     * Sends the item's admin_id and id, so outletListData must not be null; the result goes to
     * mDeleteOutletLiveData as true or false, and this method leaves mDatas unchanged.
     */
    public void deleteOutlet(OutletListData outletListData) {
        mModel.deleteOutlet(outletListData.admin_id, outletListData.id, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mDeleteOutletLiveData.postValue(true);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mDeleteOutletLiveData.postValue(false);
                    }
                });
    }
}
