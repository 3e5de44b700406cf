/*
 * Callbacks a login presenter uses to report whether a login attempt succeeded or failed.
 */
package com.sollerex.cpt_main.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface ILoginView extends IBaseView {

    void onLoginSuccess();

    void onLoginFailed();
}
