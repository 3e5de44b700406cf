/*
 * Outcome of submitting a review; both success and failure carry a message string.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface IWriteReviewView extends IBaseView {
    //提交成功
    void submitReviewSuccess(String message);

    //提交失败
    void submitReviewFailed(String message);
}
