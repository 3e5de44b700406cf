/*
 * Fetches a staff member's paged review list for a view implementing IStaffReviewsView, in three
 * variants that share one request and differ only in subscriber type and in which view callbacks
 * they report to. Each method reads the saved user token and stops silently when it is empty.
 * Otherwise it asks ReviewModel for the list on the io scheduler and delivers the result on the
 * Android main thread. A server code of "200" passes the response data on, any other code passes
 * the server's message, and a stream error passes the request_error string; every subscription is
 * added to the inherited mDisposables list.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.text.TextUtils;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.rx.HandleErrorSubscriber;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseBean;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;
import com.sollerex.cpt_employer.mvp.view.IStaffReviewsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class StaffReviewsPresenter extends BaseViewModel<IStaffReviewsView> {
    /**
     * One model instance, reused by all three request methods.
     */
    private ReviewModel mReviewModel  = new ReviewModel();

    public StaffReviewsPresenter(IStaffReviewsView view) {
        super(view);
    }

    /**
     * Reports through getStaffReviewsListSuccess or getStaffReviewsListFailed via a
     * HandleErrorSubscriber. page, size, sortBy and reviewStatus reach the model unchanged, with
     * the token inserted between sortBy and reviewStatus.
     */
    public void getStaffReviewsList(String staffId, int page, int size, String sortBy, String reviewStatus) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        // With no stored token, no request is made and the view gets no callback at all, so a
        // caller waiting for success or failure cannot rely on receiving one.
        if(TextUtils.isEmpty(token)){
            return;
        }
        mReviewModel.getStaffReviewsList(staffId,page, size, sortBy, token, reviewStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorSubscriber<StaffReviewsResponseBean>(mActivity) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        // Keeps this subscription's handle in the presenter's shared list,
                        // alongside those from the other request methods.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; the view then receives a
                        // fixed localized message rather than the exception text.
                        super.onError(e);
                        // view may be null, so every view callback in this class is guarded.
                        if (null != view)
                            view.getStaffReviewsListFailed(CommUtils.getString(R.string.request_error));
                    }

                    @Override
                    public void onNext(StaffReviewsResponseBean responseBean) {
                        // Success is judged by the code field in the body. A code of "200" yields
                        // data, while anything else, for example "500", yields
                        // responseBean.message. code is expected to be non-null here.
                        if (responseBean.code.equals("200")) {
                            if (null != view) {
                                view.getStaffReviewsListSuccess(responseBean.data);
                            }
                        } else {
                            if (null != view) {
                                view.getStaffReviewsListFailed(responseBean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Makes the same request as getStaffReviewsList, but through LoadingSubcriber with false as
     * its second argument. It reports through the load* callbacks, so the view can tell these
     * results apart from the get* ones.
     */
    public void loadStaffReview(String staffId, int page, int size, String sortBy, String reviewStatus) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if(TextUtils.isEmpty(token)){
            return;
        }
        mReviewModel.getStaffReviewsList(staffId,page, size, sortBy, token, reviewStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<StaffReviewsResponseBean>(mActivity, false) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != view)
                            view.loadStaffReviewsListFailed(CommUtils.getString(R.string.request_error));
                    }

                    @Override
                    public void onNext(StaffReviewsResponseBean responseBean) {
                        if (responseBean.code.equals("200")) {
                            if (null != view)
                                view.loadStaffReviewsListSuccess(responseBean.data);
                        } else {
                            if (null != view)
                                view.loadStaffReviewsListFailed(responseBean.message);
                        }
                    }
                });
    }

    /**
     * Set up the same way as loadStaffReview, but it reports through the same get* callbacks as
     * getStaffReviewsList, so the view receives refresh results exactly as it receives those from
     * that method.
     */
    public void refreshStaffReview(String staffId, int page, int size, String sortBy, String reviewStatus) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if(TextUtils.isEmpty(token)){
            return;
        }
        mReviewModel.getStaffReviewsList(staffId,page, size, sortBy, token, reviewStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<StaffReviewsResponseBean>(mActivity, false) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != view)
                            view.getStaffReviewsListFailed(CommUtils.getString(R.string.request_error));
                    }

                    @Override
                    public void onNext(StaffReviewsResponseBean responseBean) {
                        if (responseBean.code.equals("200")) {
                            if (null != view)
                                view.getStaffReviewsListSuccess(responseBean.data);
                        } else {
                            if (null != view)
                                view.getStaffReviewsListFailed(responseBean.message);
                        }
                    }
                });
    }
}
