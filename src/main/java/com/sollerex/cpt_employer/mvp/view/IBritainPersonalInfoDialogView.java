/*
 * Result callbacks for a personal info dialog: a fetched skill certificate info bean on success,
 * or a message on failure.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;

public interface IBritainPersonalInfoDialogView extends IBaseView {
    //获取详细信息成功
    void onGetPersonalInfoSuccess(BritainSkillCertInfoBean data);

    //获取失败
    void onGetPersonalInfoFailed(String message);
}
