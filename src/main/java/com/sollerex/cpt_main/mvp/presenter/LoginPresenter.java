/*
 * Logs a user in and stores the resulting session for the rest of the app. userLogin sends the
 * credentials through UserModel. A plain account is saved through loginSuccess straight away. An
 * HQ account with child departments is first switched to its first child with changeAccount, using
 * the HQ token, and that second reply is what loginSuccess stores. The remember-password choice is
 * saved or cleared on every successful login. loginSuccess writes the token and department ids to
 * SPUtils, BaseApplication and UserDBHelper before it notifies the view, and other screens then
 * read those values.
 */
package com.sollerex.cpt_main.mvp.presenter;

import com.android.basiclib.cache.ACache;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.entity.BaseBean;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.db.RememberPassowrdDBHelper;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_main.bean.LoginBean;
import com.sollerex.cpt_main.mvp.model.UserModel;
import com.sollerex.cpt_main.mvp.view.ILoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends com.android.basiclib.base.BaseViewModel<ILoginView> {
    private final UserModel loginModel = new UserModel();

    public LoginPresenter(ILoginView view) {
        super(view);
    }

    /**
     * Persists one successful login. The token becomes "user_token", which the request models read
     * for later calls, and the department id is written to several keys and to
     * BaseApplication.cur_department_id.
     */
    private void loginSuccess(LoginBean loginBean) {
        SPUtils.getInstance(CommUtils.getContext()).putString("user_token", loginBean.token);
        BaseApplication.cur_department_id = loginBean.id;
        SPUtils.getInstance(CommUtils.getContext()).putString("refresh_attendance_time",loginBean.attendance_refresh);
        SPUtils.getInstance(CommUtils.getContext()).putInt("ORDER_DEPARTMENT_ID", loginBean.id);
        SPUtils.getInstance(CommUtils.getContext()).putInt("cur_department_id", loginBean.id);
        // A parent_id of 0 marks a top-level department, which then acts as its own parent. For
        // example, id 12 with parent 0 stores 12, while id 15 with parent 12 stores 12.
        if (loginBean.parent_id == 0) {
            SPUtils.getInstance(CommUtils.getContext()).putInt("parent_department_id", loginBean.id);
        } else {
            SPUtils.getInstance(CommUtils.getContext()).putInt("parent_department_id", loginBean.parent_id);
        }
        UserDBHelper.getInstance().saveUser(loginBean.id, loginBean.token, loginBean.name, loginBean.logo, loginBean.children, loginBean.hq);

        // The view is told only after every store above has been written, so it can rely on them.
        view.onLoginSuccess();
    }

    public void userLogin(String email, String password, boolean isRemember) {
        // The push id saved under "sp_register_id" defaults to empty, and UserModel then leaves it
        // out of the login form.
        final String pushId = SPUtils.getInstance(CommUtils.getContext()).getString("sp_register_id", "");
        loginModel.userLogin(email, password, pushId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<BaseBean<LoginBean>>(mActivity, true) {
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    // Network or parsing errors are first handled by LoadingSubcriber and then
                    // passed on to the view as a failed login.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ((ILoginView) view).onLoginFailed();
                    }

                    @Override
                    public void onNext(BaseBean<LoginBean> loginBeanBaseBean) {
                        // Code 200 is success, 4001 opens a blocking dialog with the server
                        // message, and any other code only shows the message as a toast.
                        if (loginBeanBaseBean.getCode() == 200) {
                            // if user is from HQ and having child account
                            LoginBean loginBean = loginBeanBaseBean.getData();
                            // An HQ flag of "1" marks a head-office account. Its own token and
                            // full LoginBean are kept under separate "_hq" keys, because
                            // loginSuccess later overwrites "user_token" with the child account's
                            // token.
                            if (!CheckUtil.isEmpty(loginBean.hq) && loginBean.hq.equals("1")) {
                                SPUtils.getInstance(CommUtils.getContext()).putString("user_token_hq", loginBean.token);
                                ACache.get(CommUtils.getContext()).put("user_info_hq", loginBean);
                                if (loginBean.children != null && loginBean.children.size() > 0) {
                                    LoadingDialogManager.get().showLoading(mActivity);
                                    // The first child in the list is always the one logged into,
                                    // and the switch is authorised with the HQ token the server
                                    // just returned.
                                    loginModel.changeAccount(loginBean.children.get(0).getDepartment_id(), pushId, loginBean.token)
                                            .subscribeOn(Schedulers.io())
                                            .unsubscribeOn(Schedulers.io())
                                            .onTerminateDetach()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new HandleErrorVMSubscriber<BaseBean<LoginBean>>(mActivity) {
                                                @Override
                                                public void onFailedMessage(String message) {
                                                    // The toast uses the application context rather than
                                                    // mActivity.
                                                    ToastUtils.makeText(CommUtils.getContext(),message);
                                                    LoadingDialogManager.get().dismissLoading();
                                                    view.onLoginFailed();
                                                }

                                                @Override
                                                public void addDisposableToList(Disposable d) {
                                                    mDisposables.add(d);
                                                }

                                                @Override
                                                public void onNext(BaseBean<LoginBean> loginBeanBaseBean) {
                                                    LoadingDialogManager.get().dismissLoading();
                                                    // Only a 200 reply to the switch completes the
                                                    // login; any other code shows its message and the
                                                    // view is not notified.
                                                    if (loginBeanBaseBean.getCode() == 200)    //登录成功
                                                    {
                                                        loginSuccess(loginBeanBaseBean.getData());
                                                    } else {
                                                        ToastUtils.makeText(mActivity, loginBeanBaseBean.getMessage());
                                                    }
                                                }
                                            });
                                } else {
                                    // An HQ account without children gets only this toast.
                                    // loginSuccess is not called and the view gets no callback.
                                    ToastUtils.makeText(mActivity, "No Child Account");
                                }
                                // This runs right after the switch request is started, so the
                                // saved password reflects the first login even if the switch later
                                // fails.
                                if (isRemember) {
                                    RememberPassowrdDBHelper.getInstance().saveRememberPassowrd(email, password);
                                } else {
                                    RememberPassowrdDBHelper.getInstance().deleteRememberPassword(email);
                                }
                            } else {
                                if (isRemember) {
                                    RememberPassowrdDBHelper.getInstance().saveRememberPassowrd(email, password);
                                } else {
                                    RememberPassowrdDBHelper.getInstance().deleteRememberPassword(email);
                                }
                                loginSuccess(loginBean);
                            }
                        } else if (loginBeanBaseBean.getCode() == 4001) {
                            CustomDialog customDialog = new CustomDialog(mActivity, loginBeanBaseBean.getMessage(), "OK", null);
                            customDialog.show();
                        } else {
                            ToastUtils.makeText(mActivity, loginBeanBaseBean.getMessage());
                        }
                    }
                });
    }


}
