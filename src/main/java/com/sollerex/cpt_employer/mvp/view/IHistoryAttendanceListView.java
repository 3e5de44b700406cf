/*
 * Callbacks for a history attendance list, with separate outcomes for refresh and load-more.
 * Confirm and revise results each carry a key for the item acted on, a state string or an id, on
 * success and failure alike.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;

import java.util.ArrayList;

public interface IHistoryAttendanceListView extends IBaseView {
    //下拉列表成功
    void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> data);

    //上拉列表成功
    void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> data);

    //获取列表失败
    void onGetAttendanceListFailed(String em);

    //下拉刷新失败
    void onRefreshAttendanceListFailed(String em);

    //确认考勤状态成功
    void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean responseBean, String state);

    // 确认请求失败
    void onConfirmAttendanceListFailed(String em, String state);

    //修改考勤成功
    void onReviseSuccess(String id);

    //修改考勤失败
    void onReviseFailed(String em, String id);
}
