/*
 * Success callbacks a presenter calls after saving a requisition locally or updating it.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface IAddRequisitionView extends IBaseView {
    //提交本地成功
    void onSubmitLocalSuccess();

    //修改需求单成功
    void onUpdateRequisitionSuccess();
}
