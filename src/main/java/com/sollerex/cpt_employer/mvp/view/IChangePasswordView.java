/*
 * Result callbacks for a password change; a failure carries a message string.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface IChangePasswordView extends IBaseView {
    //成功
    void changePasswordSuccess();

    //失败
    void changePasswordFailed(String message);

}
