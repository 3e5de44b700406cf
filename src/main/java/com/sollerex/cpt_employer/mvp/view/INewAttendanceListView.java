/*
 * Callbacks for the newer attendance list. The initial fetch, refresh and load-more each report
 * rows or an error string. File retrieval returns one message string rather than a list, and a
 * successful download also returns one string.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;

import java.util.List;

public interface INewAttendanceListView extends IBaseView {
    //获取到最新考勤记录列表成功
    void onGetNewAttendanceListSuccess(List<NewAttendanceListBean> list);

    //获取考勤记录列表失败
    void onGetNewAttendanceListFailed(String em);

    //刷新考勤记录列表成功
    void onRefreshNewAttendanceListSuccess(List<NewAttendanceListBean> list);

    //刷新考勤记录列表失败
    void onRefreshNewAttendanceListFailed(String em);

    //上拉加载
    void onLoadMoreNewAttendanceListSuccess(List<NewAttendanceListBean> data);

    //上拉加载失败
    void onLoadMoreNewAttendanceListFailed(String em);

    //获取文件成功
    void onGetMessageSuccess(String message);

    //获取文件失败
    void onGetMessageFailed(String em);

    //下载文件成功
    void onDownLoadMessageFileSuccess(String s);

    //下载文件失败
    void onDownLoadMessageFileFailed(String em);
}
