/*
 * Sends an operation password to the server through AttendanceListModel and hands the parsed
 * OperationPasswordResponseBean to IPasswordDialogView. A network failure or a body containing
 * "429" shows a toast instead, and the view is not called in those cases.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.IPasswordDialogView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import okhttp3.Call;

public class OperationPasswordPresenter extends BaseViewModel<IPasswordDialogView> {
    private AttendanceListModel mAttendanceListModel = new AttendanceListModel();

    public OperationPasswordPresenter(IPasswordDialogView view) {
        super(view);
    }

    /**
     * The result reaches the view only through onOperationPassword; the failure paths use toasts
     * built from mActivity.
     */
    public void verifyPassword(String password) {

        mAttendanceListModel.verifyPassword(password, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.makeText(mActivity, "Request Error");
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("OperationPasswordPresenter--response=" + response);
                if (response != null) {

                    // The test looks for the text anywhere in the raw body, not in a parsed status
                    // field, so any body that contains those three characters takes this branch
                    // and skips parsing.
                    if (response.contains("429")) { //验证尝试次数过多

                        ToastUtils.makeText(mActivity, "Too Many Attempts.");
                        return;
                    }

                    OperationPasswordResponseBean operationPasswordResponseBean =
                            JsonUtil.parseJson(response, new OperationPasswordResponseBean());

                    // The bean is forwarded without checking its code, so the view decides whether
                    // the password was accepted.
                    if (view != null)
                        view.onOperationPassword(operationPasswordResponseBean);
                }
            }
        });
    }
}
