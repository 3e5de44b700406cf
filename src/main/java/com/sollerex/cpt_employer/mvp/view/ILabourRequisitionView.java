/*
 * Outcome of posting a labour requisition: success, or failure with a message string.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;

public interface ILabourRequisitionView extends IBaseView {
    //提交需求单成功
    void onPostRequisitionSuccess();
    //提交需求单失败
    void onPostRequistionFailed(String message);
}
