/*
 * Loads the list of unit types for a given position and publishes it through
 * mUnitTypeListLiveData, using the base class's loading state around the request. The work runs on
 * the io scheduler and its result is observed on the main thread.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.IMainView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EmployerMainPresenter extends BaseViewModel<IMainView> {
    //工种
    public MutableLiveData<List<String>> mUnitTypeListLiveData =
            new MutableLiveData<>();
    private AttendanceListModel mModel;

    public EmployerMainPresenter(IMainView iView) {
        super(iView);
        mModel =  new AttendanceListModel();
    }

    public void getUnReanCount() {
    }

    public void logout() {
    }

    //获取工种列表
    public void getAttendanceUnit(String position) {
        // The second argument is always an empty string here. Loading starts when the chain is
        // subscribed, and loadSuccess ends it on both failure and result, so the loading state
        // does not stick after an error; the error itself only shows as a toast.
        mModel.getAttendanceUnit(position, "")
                .doOnSubscribe(disposable -> loadStartLoading())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorVMSubscriber<BaseBean<List<String>>>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        loadSuccess();
                        ToastUtils.makeText(CommUtils.getContext(), message);
                    }

                    @Override
                    public void onNext(@NonNull BaseBean<List<String>> responseData) {
                        loadSuccess();
                        // A response code other than 200 posts null, so observers must treat null
                        // as no list; a transport failure posts nothing at all.
                        if (responseData.getCode() == 200) {
                            mUnitTypeListLiveData.postValue(responseData.getData());
                        } else {

                            mUnitTypeListLiveData.postValue(null);
                        }
                    }
                });
    }

}
