/*
 * Callbacks for a history list screen. Fetch, refresh and load-more each have success and failure
 * calls that carry rows or an error string. A second flow fetches a list of file entries and
 * downloads them. It reports a single file as a path plus an xlsx name, and several files as a
 * list of strings.
 */
package com.sollerex.cpt_employer.mvp.view;

import com.android.basiclib.base.IBaseView;
import com.sollerex.cpt_employer.bean.HistoryListBean;

import java.util.List;

public interface IHistoryView extends IBaseView {
    //获取到数据成功
    void onGetHistoryListSuccess(List<HistoryListBean> list);

    //获取列表失败
    void onGetHistoryListFailed(String em);

    //加载更多历史记录成功
    void onLoadMoreHistoryListSuccess(List<HistoryListBean> list);

    //刷新历史记录列表成功
    void onRefreshHistoryListSuccess(List<HistoryListBean> data);

    //刷新失败
    void onRefreshHistoryListFailed(String em);

    //加载更多失败
    void onLoadMoreHistoryListFailed(String em);

    //获取文件成功
    void onGetMessageSuccess(List<String> list);

    //获取文件失败
    void onGetMessageFailed(String em);

    //单个文件下载成功
    void onDownLoadMessageFileSuccess(String path, String xlsxName);

    //多个文件下载成功
    void onDownLoadMessageFilesSuccess(List<String> list);

    //下载文件失败
    void onDownLoadMessageFileFailed(String em);
}
