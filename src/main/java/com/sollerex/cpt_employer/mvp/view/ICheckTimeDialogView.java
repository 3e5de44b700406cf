/*
 * Outcome of a verification step in a time check dialog: success, or failure with a message.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface ICheckTimeDialogView extends IBaseView {
    //验证成功
    void onCheckSuccess();

    //验证失败
    void onCheckFailed(String message);
}
