/*
 * Loads paged attendance lists for a department and date range through NewAttendanceListModel,
 * turns the server records into NewAttendanceListBean items, and reports each outcome to the
 * INewAttendanceListView callback that matches the request kind. The first load, refresh and
 * load-more calls share the same string-callback request and JSON parsing, and differ only in
 * which view callbacks they fire. A second first-load path takes an Rx stream from the model
 * instead, running it on the io scheduler and delivering on the main thread. The class also
 * downloads a message file and fetches the message for one list item, and every callback checks
 * view for null before using it.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.LoadingSubcriber;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.calderio.cs_cptserver.bean.Department;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.NewAttendanceListResponseBean;
import com.sollerex.cpt_employer.bean.response.NewAttendanceListResponseData;
import com.sollerex.cpt_employer.bean.response.NewAttendanceListResponseMessageBean;
import com.sollerex.cpt_employer.mvp.model.NewAttendanceListModel;
import com.sollerex.cpt_employer.mvp.view.INewAttendanceListView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewAttendanceListPresent extends BaseViewModel<INewAttendanceListView> {
    /**
     * One model instance serves every request method of this presenter.
     */
    private NewAttendanceListModel mModel = new NewAttendanceListModel();

    public NewAttendanceListPresent(INewAttendanceListView view) {
        super(view);
    }

    /**
     * Builds the result in three stages: model request, JSON parse, then bean conversion. A
     * transport failure gives a generic message, a parse that yields null also gives "Request
     * Error", and a code other than "200" passes on the server's own message. A null response body
     * fires no view callback at all.
     */
    public void getNewAttendanceList(Department department, int page, int pageSize, String startDate, String endDate) {

        mModel.getNewAttendanceList(department, page, pageSize, startDate, endDate, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                if (view != null)
                    view.onRefreshNewAttendanceListFailed("Request Error");
            }

            @Override
            public void onResponse(Call call, String response) {

                YYLogUtils.e("getNewAttendanceList--response = " + response);
                if (response != null) {

                    // A fresh bean is handed to the parser to fill; the string constant is
                    // compared first, so a null code counts as failure instead of throwing.
                    NewAttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new NewAttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {

                        List<NewAttendanceListBean> newAttendanceListBeans = convertToBeans(responseBean.data);
                        if (view != null)
                            view.onGetNewAttendanceListSuccess(newAttendanceListBeans);

                    } else {

                        if (view != null)
                            view.onGetNewAttendanceListFailed(responseBean == null ? "Request Error" : responseBean.message);
                    }
                }
            }
        });
    }


    /**
     * Copies each server record field by field into a new view bean, keeping input order, so three
     * records give three beans in the same order and an empty list gives an empty list.
     */
    private List<NewAttendanceListBean> convertToBeans(List<NewAttendanceListResponseData> data) {

        List<NewAttendanceListBean> settlementAttendanceListBeans = new ArrayList<>();

        for (NewAttendanceListResponseData responseData : data) {

            NewAttendanceListBean newAttendanceBean = new NewAttendanceListBean();
            newAttendanceBean.date = responseData.date;
            newAttendanceBean.employer = responseData.employer;
            // The server field employer_admin_id is stored under the name employerId.
            newAttendanceBean.employerId = responseData.employer_admin_id;
            newAttendanceBean.num = responseData.num;
            newAttendanceBean.unit = responseData.unit;

            settlementAttendanceListBeans.add(newAttendanceBean);
        }

        return settlementAttendanceListBeans;
    }

    /**
     * Same request as getNewAttendanceList but through the model's Rx stream: the call runs on
     * Schedulers.io() and onNext runs on the Android main thread, so view calls happen on the UI
     * thread.
     */
    public void getNewAttendanceListByRetrofit(Department department,
                                               int page,
                                               int pageSize,
                                               String startDate,
                                               String endDate) {

        mModel.getNewAttendanceListByRetrofit(department, page, pageSize, startDate, endDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingSubcriber<NewAttendanceListResponseBean>(mActivity, false) {
                    // The subscription goes into the mDisposables list inherited from
                    // BaseViewModel, not into a local variable.
                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(NewAttendanceListResponseBean responseBean) {
                        YYLogUtils.e("getNewAttendanceList--By--Retrofit--responseBean = " + responseBean);
                        // Only the code "200" counts as success; any other code sends the server
                        // message to the failure callback.
                        if (responseBean.code.equals("200")) {


                            List<NewAttendanceListBean> newAttendanceBeans = convertToBeans(responseBean.data);
                            if (view != null)
                                view.onGetNewAttendanceListSuccess(newAttendanceBeans);

                        } else {
                            if (view != null)
                                view.onGetNewAttendanceListFailed(responseBean.message);
                        }
                    }
                });
    }


    /**
     * Same request and parsing as getNewAttendanceList, with page selecting which slice is
     * fetched, but results go only to the load-more success and failure callbacks.
     */
    public void loadMoreNewAttendanceList(Department department, int page, int pageSize, String startDate, String endDate) {

        mModel.getNewAttendanceList(department, page, pageSize, startDate, endDate, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                if (view != null)
                    view.onLoadMoreNewAttendanceListFailed("Request Error");
            }

            @Override
            public void onResponse(Call call, String response) {

                YYLogUtils.e("loadMoreNewAttendanceList--response = " + response);
                if (response != null) {

                    NewAttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new NewAttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {

                        List<NewAttendanceListBean> newAttendanceListBeans = convertToBeans(responseBean.data);
                        if (view != null)
                            view.onLoadMoreNewAttendanceListSuccess(newAttendanceListBeans);

                    } else {

                        if (view != null)
                            view.onLoadMoreNewAttendanceListFailed(responseBean == null ? "Request Error" : responseBean.message);
                    }
                }
            }
        });
    }

    /**
     * Same request and parsing as getNewAttendanceList, but results go only to the refresh success
     * and failure callbacks.
     */
    public void refreshNewAttendanceList(Department department, int page, int pageSize, String startDate, String endDate) {

        mModel.getNewAttendanceList(department, page, pageSize, startDate, endDate, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                if (view != null)
                    view.onRefreshNewAttendanceListFailed("Request Error");
            }

            @Override
            public void onResponse(Call call, String response) {

                YYLogUtils.e("refreshNewAttendanceList--response = " + response);
                if (response != null) {

                    NewAttendanceListResponseBean responseBean = JsonUtil.parseJson(response, new NewAttendanceListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {

                        List<NewAttendanceListBean> newAttendanceListBeans = convertToBeans(responseBean.data);
                        if (view != null)
                            view.onRefreshNewAttendanceListSuccess(newAttendanceListBeans);

                    } else {

                        if (view != null)
                            view.onRefreshNewAttendanceListFailed(responseBean == null ? "Request Error" : responseBean.message);
                    }
                }
            }
        });
    }

    /**
     * fileUrl is the address handed to the model; fileUrl1 and fileUrl2 go unchanged to the
     * CallBackFile constructor. On success the view receives the downloaded File's absolute path,
     * and on failure a fixed message.
     */
    public void downLoadMessageFile(String fileUrl, final String fileUrl1, final String fileUrl2) {

        mModel.downLoadFile(fileUrl, new CallBackUtil.CallBackFile(fileUrl1, fileUrl2) {

            @Override
            public void onFailure(Call call, Exception e) {

                YYLogUtils.e("downLoadMessageFile--onFailure");
                if (view != null)
                    view.onDownLoadMessageFileFailed("DownLoad File Failed");
            }

            @Override
            public void onResponse(Call call, File response) {

                YYLogUtils.e("downLoadMessageFile--Success--path=" + response.getAbsolutePath());
                if (view != null)
                    view.onDownLoadMessageFileSuccess(response.getAbsolutePath());
            }
        });
    }

    /**
     * Requests the message for one list item and passes the parsed data to the view when the code
     * is "200". Unlike the list methods, the raw response is not null-checked before parsing; only
     * a null parse result is treated as failure.
     */
    public void getMessage(NewAttendanceListBean settlementAttendanceListBean) {

        mModel.getMessage(settlementAttendanceListBean, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                if (view != null)
                    view.onGetMessageFailed("Request Error");
            }

            @Override
            public void onResponse(Call call, String response) {

                YYLogUtils.e("getMessage--response=" + response);
                NewAttendanceListResponseMessageBean responseMessageBean = JsonUtil.parseJson(response, new NewAttendanceListResponseMessageBean());
                if (responseMessageBean == null) {

                    if (view != null)
                        view.onGetMessageFailed("Request Error");
                } else {

                    if ("200".equals(responseMessageBean.code)) {

                        if (view != null)
                            view.onGetMessageSuccess(responseMessageBean.data);

                    } else {

                        if (view != null)
                            view.onGetMessageFailed(responseMessageBean.message);
                    }
                }
            }
        });
    }
}
