/*
 * Uploads a day's edited attendance list through an OkHttp string callback and tells the dialog
 * view whether the server accepted it. No loading dialog is shown or dismissed here.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.bean.response.UpdateStaffResponseBean;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.ICheckTimeDialogView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import java.util.List;

import okhttp3.Call;

public class CheckTimePresenter extends BaseViewModel<ICheckTimeDialogView> {

    private AttendanceListModel mAttendanceListModel;

    public CheckTimePresenter(ICheckTimeDialogView iView) {
        super(iView);
        mAttendanceListModel = new AttendanceListModel();
    }


    public void checkTime(final String date, List<AttendanceListBean> attendance_list, String token) {
        // A transport error passes the exception message to the view. A response counts as success
        // only when it parses and its code is the string "200"; if parsing yields null, the raw
        // response text becomes the failure message instead. A null body produces no view call at
        // all.
        mAttendanceListModel.updateAttendanceList(date, attendance_list, token, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (null != view) {
                    view.onCheckFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                // Logs the whole response body at error level on every response.
                YYLogUtils.e("checkTime--response = " + response);
                if (null != response) {
                    UpdateStaffResponseBean responseBean = JsonUtil.parseJson(response, new UpdateStaffResponseBean());

                    if (null != responseBean && "200".equals(responseBean.code)) {
                        if (null != view) {
                            view.onCheckSuccess();
                        }
                    } else {
                        if (null != view) {
                            view.onCheckFailed(null != responseBean ? responseBean.message : response);
                        }
                    }
                }
            }
        });
    }
}
