/*
 * Loads the work record of the member held in mMemberId and publishes it through
 * mWorkRecordLiveData for observers. The request passes through RxResultCompat.transformData
 * before reaching a HandleErrorVMSubscriber, and both outcomes dismiss the shared loading dialog.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.sollerex.cpt_employer.bean.response.WorkRecordResponseData;
import com.sollerex.cpt_employer.bean.response.WorkRecordSchedulesList;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WorkRecordViewModel extends BaseViewModel {
    public String mMemberId;

    public List<WorkRecordSchedulesList> mDatas = new ArrayList<>();

    private ReviewModel mModel = new ReviewModel();

    public MutableLiveData<WorkRecordResponseData> mWorkRecordLiveData = new MutableLiveData<>();

    /**
     * mMemberId must be assigned before this call and is sent as is. Unlike the presenters beside
     * it, no empty-token check comes before the request.
     */
    public void getWorkRecordList() {
        mModel.getWorkRecordList(mMemberId,getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<WorkRecordResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        ToastUtils.makeText(CommUtils.getContext(),message);
                        LoadingDialogManager.get().dismissLoading();
                        // Failure posts null, so observers must treat a null value as the failure
                        // signal; the toast has already shown the message by then.
                        mWorkRecordLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(@NonNull WorkRecordResponseData responseData) {
                        LoadingDialogManager.get().dismissLoading();
                        // postValue hands the value on to the main thread, so this works on
                        // whichever thread the callback runs.
                        mWorkRecordLiveData.postValue(responseData);
                    }
                });
    }


}
