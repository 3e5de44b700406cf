package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.calderio.cs_cptserver.bean.AttendanceListBean;

import java.util.List;

/**
 * Description: 新版考勤记录详情
 */
public interface INewAttendanceDetailView extends IBaseView {
    //获取到最新考勤记录详情成功
    void onGetNewAttendanceDetailSuccess(List<AttendanceListBean> list);

    //获取考勤记录详情失败
    void onGetNewAttendanceDetailFailed(String em);

    //刷新考勤记录详情成功
    void onRefreshNewAttendanceDetailSuccess(List<AttendanceListBean> list);

    //刷新考勤记录详情失败
    void onRefreshNewAttendanceDetailFailed(String em);

}
