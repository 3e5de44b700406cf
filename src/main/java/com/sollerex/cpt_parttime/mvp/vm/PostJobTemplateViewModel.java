/*
 * Backs a job template form: the screen stores each input in the public fields and fetches
 * industry, job title and address choices through GlobalModel. It then submits the collected
 * values either as a new template or as an edit of an existing one. Each request passes through
 * RxResultCompat.transformData() into a HandleErrorVMSubscriber, which keeps its subscription in
 * the inherited mDisposables, closes the loading dialog and posts the result to a LiveData. Job
 * titles are fetched for one industry at a time, so getJobTitleList runs after an industry has
 * been chosen. On failure each request toasts the server message and posts null or false.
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
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.calderio.cs_cptserver.http.GlobalModel;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.mvp.model.PartTimeModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PostJobTemplateViewModel extends BaseViewModel {
    /**
     * Supplies the lists of choices, while mPartTimeModel sends the template itself.
     */
    private GlobalModel mGlobalModel;
    private PartTimeModel mPartTimeModel;

    public List<IndustryEntity> mIndustryList = new ArrayList<>();
    public List<String> mIndustryNameList = new ArrayList<>();
    public List<JobTitleBean> mJobTitleList = new ArrayList<>();
    public List<String> mJobTitleNameList = new ArrayList<>();
    public List<String> mAddressNameList = new ArrayList<>();
    public int mIndustryPosition = 0;
    public int mJobTitlePosition = 0;
    public int mJobLocationPosition = 0;

    /**
     * The industry sent with the template; it stays 0 until the screen stores the chosen
     * industry's id.
     */
    public int mIndustryId = 0;
    public String mJobTitleId;
    /**
     * These strings are read when submitJobTemplate or editJobTemplate builds its request, so the
     * screen must store every input before calling either method.
     */
    public String mJobTitle = "";
    public String mJobLocationStr = "";
    public String mDetailAddressStr = "";
    public String mAgeStr = "";
    public String mLanguageStr = "";
    public String mFoodHygieneCertStr = "";
    public String mGenderStr = "";
    public String mContactStr = "";
    public String mContactNumStr = "";
    public String mJobRequirementStr = "";
    public String mImportantNotesStr = "";
    public String mIndustryName;
    /**
     * These LiveData carry the fetched choice lists; a null value marks a failed fetch rather than
     * an empty list.
     */
    public MutableLiveData<List<IndustryEntity>> mIndustryListLiveData = new MutableLiveData<>();
    public MutableLiveData<List<JobTitleBean>> mJobTitleListLiveData = new MutableLiveData<>();

    public MutableLiveData<List<String>> mAddressNameListLiveData = new MutableLiveData<>();

    /**
     * Shared by submitJobTemplate and editJobTemplate: true on success, false on failure.
     */
    public MutableLiveData<Boolean> mSubmitJobTemplateLiveData = new MutableLiveData<>();

    /**
     * Read only by submitJobTemplate, which throws NullPointerException if this is still null;
     * editJobTemplate takes the department id as an argument instead.
     */
    public Department mDepartment;

    public PostJobTemplateViewModel() {
        mGlobalModel = new GlobalModel();
        mPartTimeModel = new PartTimeModel();
    }

    /**
     * Fetches the industry choices and closes the loading dialog on either outcome.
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
        // No value from getTokenFromSP() is passed to this request.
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
     * industryId selects which industry's titles are returned; each call replaces the previous
     * value in mJobTitleListLiveData.
     */
    public void getJobTitleList(int industryId) {
        mGlobalModel.getJobTitleList(industryId, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<JobTitleBean>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(List<JobTitleBean> JobTitleBeans) {
                        LoadingDialogManager.get().dismissLoading();
                        mJobTitleListLiveData.postValue(JobTitleBeans);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        LoadingDialogManager.get().dismissLoading();
                        mJobTitleListLiveData.postValue(null);
                    }

                });
    }

    /**
     * Sends the form as a new template; mJobTitle is sent as text, and mJobTitleId is not part of
     * the request.
     */
    public void submitJobTemplate() {
        mPartTimeModel.submitJobTemplate(mDepartment.getDepartment_id(), mIndustryId, mJobTitle, mJobLocationStr,
                        mDetailAddressStr, mAgeStr, mLanguageStr, mFoodHygieneCertStr, mGenderStr, mContactStr, mContactNumStr,
                        mJobRequirementStr, mImportantNotesStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mSubmitJobTemplateLiveData.postValue(true);
                        // Success is signalled both through the LiveData and by a toast of
                        // R.string.success, so the observer does not need to show its own toast.
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    }

                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mSubmitJobTemplateLiveData.postValue(false);
                    }

                });
    }

    /**
     * The parameters arrive as template id first and department id second, but the model call
     * takes departmentId first; keep that order in mind when changing either signature.
     */
    public void editJobTemplate(String jobTemplateId, String departmentId) {
        mPartTimeModel.editJobTemplate(departmentId, jobTemplateId, mIndustryId, mJobTitle, mJobLocationStr,
                        mDetailAddressStr, mAgeStr, mLanguageStr, mFoodHygieneCertStr, mGenderStr, mContactStr, mContactNumStr,
                        mJobRequirementStr, mImportantNotesStr, getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {

                    @Override
                    public void onNext(Object object) {
                        LoadingDialogManager.get().dismissLoading();
                        mSubmitJobTemplateLiveData.postValue(true);
                        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    }

                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        // False goes to the same LiveData as success, so a single observer handles
                        // both outcomes.
                        mSubmitJobTemplateLiveData.postValue(false);
                    }

                });
    }
}
