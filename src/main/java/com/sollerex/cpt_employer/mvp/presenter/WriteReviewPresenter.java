/*
 * Submits a review of a staff member for a view implementing IWriteReviewView. submitReview reads
 * the stored user token and makes no request when it is empty. Otherwise it sends the ratings and
 * fields through ReviewModel on the io scheduler and reports back on the main thread. Every result
 * that reaches the subscriber, whether a server reply or a stream error, ends in one of the view's
 * two submit callbacks.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.text.TextUtils;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.WriteReviewResponseBean;
import com.sollerex.cpt_employer.mvp.model.ReviewModel;
import com.sollerex.cpt_employer.mvp.view.IWriteReviewView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WriteReviewPresenter extends BaseViewModel<IWriteReviewView> {
    private ReviewModel mReviewModel  = new ReviewModel();

    public WriteReviewPresenter(IWriteReviewView view) {
        super(view);
    }

    /**
     * The three float ratings, unvaliable and ifreturn are forwarded unchanged, and the token is
     * inserted just before staffId in the model call.
     */
    public void submitReview(String memberId, String companyName, float punctuality, float helpfulness, float reliability, float unvaliable, String ifreturn, String staffId) {
        String token = SPUtils.getInstance(CommUtils.getContext()).getString("user_token", "");
        if (TextUtils.isEmpty(token)){
            return;
        }
        mReviewModel.submitReview(memberId,companyName, punctuality,  helpfulness,reliability,unvaliable,ifreturn,token,staffId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<WriteReviewResponseBean>(mActivity,true) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != view){
                            view.submitReviewFailed(CommUtils.getString(R.string.request_error));
                        }
                    }

                    @Override
                    public void onNext(WriteReviewResponseBean responseBean) {
                        // On "200" the view gets the server message as confirmation text rather
                        // than a data payload. Any other code hands that same message field to
                        // submitReviewFailed.
                        if (responseBean.code.equals("200")) {
                            if (null != view)
                                view.submitReviewSuccess(responseBean.message);
                        } else {
                            if (null != view)
                                view.submitReviewFailed(responseBean.message);
                        }
                    }
                });
    }
}
