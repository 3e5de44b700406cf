/*
 * Fetches a member's certificate information through an OkHttp string callback, parses the JSON
 * body and reports success or failure to the attached dialog view. The loading dialog is dismissed
 * first in every callback.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.view.LoadingDialogManager;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertResponseBean;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.IBritainPersonalInfoDialogView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import okhttp3.Call;

public class BritainPersonalInfoPresenter extends BaseViewModel<IBritainPersonalInfoDialogView> {

    private AttendanceListModel mAttendanceListModel;

    public BritainPersonalInfoPresenter(IBritainPersonalInfoDialogView iView) {
        super(iView);
        mAttendanceListModel = new AttendanceListModel();
    }


    public void getMemberCertInfo(String member_id) {
        // Success needs a parsed bean whose numeric code equals 200; any other code, or a failed
        // parse, reports the bean's message or null. A null response body dismisses the loading
        // dialog but notifies the view of nothing. Each view call is guarded because the view may
        // be null by the time the response arrives.
        mAttendanceListModel.getMemberCertInfo(member_id, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                LoadingDialogManager.get().dismissLoading();
                if (null != view) {
                    view.onGetPersonalInfoFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                LoadingDialogManager.get().dismissLoading();
                YYLogUtils.e("checkTime--response = " + response);
                if (null != response) {
                    BritainSkillCertResponseBean responseBean = JsonUtil.parseJson(response, new BritainSkillCertResponseBean());

                    if (null != responseBean && responseBean.code == 200) {
                        if (null != view) {
                            view.onGetPersonalInfoSuccess(responseBean.data);
                        }
                    } else {
                        if (null != view) {
                            view.onGetPersonalInfoFailed(null != responseBean ? responseBean.message : null);
                        }
                    }
                }
            }
        });
    }
}
