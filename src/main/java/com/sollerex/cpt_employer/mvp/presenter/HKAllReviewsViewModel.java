/*
 * Builds the rows for a multi-level review list and submits reviews in one request. handleData
 * turns each parent entry into an expandable row with one review child, appends it to mDatas, over
 * which mAdapter was built, and then refreshes the adapter. submitAllReviews posts each outcome to
 * a LiveData made for that call.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sollerex.cpt_employer.adapter.HKAllReviewAdapter;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HKAllReviewsViewModel extends BaseViewModel {

    private final ReviewModel mReviewModel = new ReviewModel();

    public List<MultiItemEntity> mDatas = new ArrayList<>();

    public List<MultiItemEntity> mAllData = new ArrayList<>();

    public HKAllReviewAdapter mAdapter = new HKAllReviewAdapter(mDatas);

    /**
     * Each parent must have a non-null job and member, since their fields are read directly. The
     * child copies job title, member id, s_id and job skills so a review can be filled in for that
     * member. mAllData receives all of mDatas after the loop, so it matches mDatas only on the
     * first call: calls with 2 and then 1 parents leave 3 items in mDatas and 5 in mAllData.
     */
    public void handleData(List<MenuMemberInfo> parents) {
        for (int i = 0; i < parents.size(); i++) {
            MenuMemberInfo parent = parents.get(i);
            MenuReviewInfo menuReviewInfo = new MenuReviewInfo();
            menuReviewInfo.job_title = parent.job.job_title;
            menuReviewInfo.member_id = parent.member.member_id;
            menuReviewInfo.s_id = parent.s_id;
            menuReviewInfo.job_skills = parent.job_skills;
            parent.addSubItem(menuReviewInfo);
            mDatas.add(parent);
        }

        mAdapter.notifyDataSetChanged();
        mAllData.addAll(mDatas);
    }


    public LiveData<Boolean> submitAllReviews(List<MenuReviewInfo> reviewInfos) {
        // A new LiveData per call means each caller observes only its own submission: true on a
        // result, false after a failure, which also passes the message to loadError and a toast.
        MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();
        mReviewModel.submitAllEmployeeReview(getTokenFromSP(),reviewInfos)
                .doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String message) {
                        loadError(message);
                        ToastUtils.makeText(CommUtils.getContext(), message);
                        mLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        loadSuccess();
                        mLiveData.postValue(true);
                    }
                });
        return mLiveData;
    }
}
