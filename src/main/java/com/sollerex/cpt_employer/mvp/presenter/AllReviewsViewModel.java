/*
 * Builds the grouped review list shown by AllReviewAdapter and submits all reviews in one request.
 * handleData gives each member one review sub-item and appends the member to mDatas, which the
 * adapter displays. submitAllReviews returns a fresh LiveData that gets true on success or false
 * on failure, and it drives the loading state.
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
import com.sollerex.cpt_employer.adapter.AllReviewAdapter;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AllReviewsViewModel extends BaseViewModel {
    private final ReviewModel mReviewModel = new ReviewModel();
    /**
     * The same list instance is given to the adapter, so adding to it and then notifying the
     * adapter updates the screen.
     */
    public List<MultiItemEntity> mDatas = new ArrayList<>();
    /**
     * Receives a copy of mDatas after each handleData call.
     */
    public List<MultiItemEntity> mAllData = new ArrayList<>();
    public AllReviewAdapter mAdapter;
    public AllReviewsViewModel() {
        mAdapter = new AllReviewAdapter(mDatas);
    }
    /**
     * For example, three members add three entries to mDatas, each holding one sub-item that
     * copies job_title, member_id and s_id.
     */
    public void handleData(List<MenuMemberInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            MenuMemberInfo menuMemberInfo = list.get(i);

            MenuReviewInfo menuReviewInfo = new MenuReviewInfo();
            menuReviewInfo.job_title = menuMemberInfo.job_title;
            menuReviewInfo.member_id= menuMemberInfo.member_id;
            menuReviewInfo.s_id = menuMemberInfo.s_id;

            menuMemberInfo.addSubItem(menuReviewInfo);
            mDatas.add(menuMemberInfo);
        }
        mAdapter.notifyDataSetChanged();
        // The whole of mDatas is copied, so with a second call the earlier entries are added
        // again. Two members and then three leave mAllData with 2 + 5 = 7 entries.
        mAllData.addAll(mDatas);
    }
    public LiveData<Boolean> submitAllReviews(List<MenuReviewInfo> list){
        // A new LiveData per call, so each caller observes only its own submission.
        final MutableLiveData<Boolean> data = new MutableLiveData<>();
        // doOnSubscribe shows the loading state before the request starts.
        mReviewModel.submitAllEmployeeReview(getTokenFromSP(),list).doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<Object>(CommUtils.getContext()) {

                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }


                    @Override
                    public void onFailedMessage(String msg) {
                        // On failure the loading state is set to error, the message is shown as a
                        // toast and false is posted.
                        loadError(msg);
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        data.postValue(false);
                    }

                    @Override
                    public void onNext(@NonNull Object userBean) {
                        // postValue is used, so the result can be delivered from a non-main
                        // thread.
                        loadSuccess();
                        data.postValue(true);
                    }
                });
        return data;
    }

}
