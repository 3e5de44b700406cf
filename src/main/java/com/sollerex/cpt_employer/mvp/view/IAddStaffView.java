/*
 * Callbacks for the add-staff screen. A work-time lookup, a staff record lookup and the add action
 * each report back here. The work-time lookup and the add action pass a message string on failure
 * instead of data.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.JobTimeData;

public interface IAddStaffView extends IBaseView {
    //获取到工作时间成功
    void onGetJobTimeSuccess(JobTimeData data);

    //获取到工作时间失败
    void onGetJobTimeFailed(String message);

    //获取到逃跑记录成功
    void onGetStaffSuccess(GetStaffResponseData data);

    //点击添加成功
    void onAddStaffSuccess(AddStaffResponseBean addStaffResponseBean);

    //添加失败
    void onAddStaffFailed(String message);
}
