/*
 * Backs the employer history screen. History pages are fetched through HistoryModel's OkHttp
 * string callbacks, parsed from JSON, mapped into HistoryListBean rows and reported to the
 * IHistoryView held in view, which is null-checked before each call. The export and summary-report
 * requests use Rx observables unwrapped by RxResultCompat.transformData, and their subscriptions
 * are added to the shared mDisposables. Both pass the URLs they get back to downLoadMessageFile.
 * downLoadMessageFiles downloads an xls and then a pdf and reports both local paths together.
 * getJobConfirmStatus publishes its result on mQueryConfirmLiveData instead of calling the view.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.uitls.okhttp.CallBackUtil;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.ConfirmStatusResponseData;
import com.sollerex.cpt_employer.bean.response.HistoryListResponseBean;
import com.sollerex.cpt_employer.bean.response.HistoryListResponseData;
import com.sollerex.cpt_employer.bean.response.HistoryMessageResponseBean;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;
import com.sollerex.cpt_employer.mvp.model.HistoryModel;
import com.sollerex.cpt_employer.mvp.view.IHistoryView;
import com.sollerex.cpt_employer.utils.JsonUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HistoryPresenter extends BaseViewModel<IHistoryView> {

    /**
     * Holds the URL ending in ".xls" chosen by the latest downLoadMessageFiles call; it is a field
     * so the download callbacks can read it after the method returns.
     */
    private String msgUrlXsl = "";
    /**
     * Holds the non-xls URL from the latest downLoadMessageFiles call; it is read inside the xls
     * success callback to start the second download.
     */
    private String msgUrlPdf = "";
    private AttendanceListModel mAttendanceListModel;
    /**
     * Receives true when the confirm status is "1" and false otherwise; postValue is used, so it
     * may be set from a background thread.
     */
    public MutableLiveData<Boolean> mQueryConfirmLiveData=new MutableLiveData<>();
    public String mClickEmployerId="";
    private HistoryModel mHistoryModel;

    /**
     * Both models are created here, so every request method can assume they are non-null; the view
     * goes to BaseViewModel, which exposes it as view.
     */
    public HistoryPresenter(IHistoryView mvpView) {
        super(mvpView);
        mAttendanceListModel=new AttendanceListModel();
        mHistoryModel = new HistoryModel();
    }

    /**
     * Copies each server record into a UI bean one-to-one and keeps the order, renaming fields on
     * the way: num becomes needNum, employer_admin_id becomes departmentId, employer becomes
     * departmentName, and last_update_time becomes statusTime. An empty input gives an empty list;
     * dataList must be non-null for the for-each.
     */
    private List<HistoryListBean> getHistoryListData(List<HistoryListResponseData> dataList) {
        List<HistoryListBean> list = new ArrayList<>();
        for (HistoryListResponseData data : dataList) {
            HistoryListBean historyListBean = new HistoryListBean();
            historyListBean.date = data.date;
            historyListBean.needNum = data.num;
            historyListBean.departmentId = data.employer_admin_id;
            historyListBean.departmentName = data.employer;
            historyListBean.employerStatus = data.employer_status;
            historyListBean.statusTime = data.last_update_time;
            historyListBean.unit = data.unit;
            historyListBean.blank_pdf = data.blank_pdf;
            list.add(historyListBean);
        }
        return list;
    }

    /**
     * Loads the first view of the list: one page for the department's id with the given range and
     * date filters. A transport failure reports the fixed text "Request Error". A body whose code
     * is not "200" reports the server's message, or "Request Error" if parsing gave null.
     */
    public void getHistoryList(Department department, int pageNum, int pageSize, String startTime, String endTime, String date) {
        mHistoryModel.getHistoryList(department.getDepartment_id(), pageNum, pageSize, startTime, endTime, date, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    ((IHistoryView) view).onGetHistoryListFailed("Request Error");
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("getHistoryList--response = " + response);
                if (response != null) {
                    HistoryListResponseBean responseBean = JsonUtil.parseJson(response, new HistoryListResponseBean());
                    // The literal goes first in the comparison, so a null code counts as a failure
                    // instead of throwing.
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        List<HistoryListBean> list = getHistoryListData(responseBean.data);
                        if (view != null) {
                            ((IHistoryView) view).onGetHistoryListSuccess(list);
                        }
                    } else {
                        if (view != null) {
                            ((IHistoryView) view).onGetHistoryListFailed(responseBean != null ? responseBean.message : "Request Error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the detail for one history row and passes the parsed data object unchanged to
     * onGetMessageSuccess; a non-"200" code passes the server's message to the failure callback.
     */
    public void getMessage(HistoryListBean bean) {
        mHistoryModel.getMessage(bean, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    ((IHistoryView) view).onGetMessageFailed("Request Error");
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("getMessage--response=" + response);
                HistoryMessageResponseBean messageResponseBean =
                        JsonUtil.parseJson(response, new HistoryMessageResponseBean());
                if (messageResponseBean != null) {
                    if (messageResponseBean.code.equals("200")) {
                        if (view != null) {
                            ((IHistoryView) view).onGetMessageSuccess(messageResponseBean.data);
                        }
                    } else {
                        if (view != null) {
                            ((IHistoryView) view).onGetMessageFailed(messageResponseBean.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Exports the PDF for the globally selected department, BaseApplication.cur_department_id, not
     * a parameter, on the given date. loadStartLoading runs on subscribe, and either callback
     * dismisses the dialog.
     */
    public void getHistoryExportPDF(String date) {
        mHistoryModel.getHistoryExport(getTokenFromSP(), String.valueOf(BaseApplication.cur_department_id), date)
                .doOnSubscribe(disposable -> loadStartLoading())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<List<String>>(CommUtils.getContext()) {

                    @Override
                    public void addDisposableToList(Disposable d) {
                        // Adds the subscription to the mDisposables collection held by the base
                        // view-model, alongside the other Rx requests in this class.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                    }

                    @Override
                    public void onNext(@NonNull List<String> urls) {
                        LoadingDialogManager.get().dismissLoading();
                        YYLogUtils.w("需要的PDF为：" + urls);
                        // Only the first returned URL is downloaded; an empty list just closes the
                        // loading dialog.
                        if (!CheckUtil.isEmpty(urls)) {
                            String url = urls.get(0);
                            // The file name is the text after the last "/". For example,
                            // ".../files/a.pdf" gives "a.pdf"; with no "/", lastIndexOf returns
                            // -1, so the whole URL is used.
                            String fileName = url.substring(url.lastIndexOf("/") + 1);
                            downLoadMessageFile(url, fileName);
                        }
                    }
                });
    }

    /**
     * Requests a summary report for an explicit range and department id, then downloads the single
     * returned URL using the same naming rule as the export.
     */
    public void summaryReport(String startTime, String endTime, String department_id) {
        mHistoryModel.summaryReport(getTokenFromSP(),startTime,endTime,department_id).compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<String>(CommUtils.getContext()) {

                    @Override
                    public void addDisposableToList(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        LoadingDialogManager.get().dismissLoading();
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull String url) {
                        LoadingDialogManager.get().dismissLoading();
                        // The name is taken after the last "/", as in getHistoryExportPDF.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        downLoadMessageFile(url, fileName);
                    }
                });
    }

    /**
     * Sends the same request as getHistoryList but routes results to the load-more callbacks; its
     * fallback failure text comes from R.string.request_error.
     */
    public void loadMoreHistoryList(Department department, int pageNum, int pageSize, String startTime, String endTime, String date) {
        mHistoryModel.getHistoryList(department.getDepartment_id(), pageNum, pageSize, startTime, endTime, date, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    ((IHistoryView) view).onLoadMoreHistoryListFailed(CommUtils.getString(R.string.request_error));
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("loadMoreHistoryList--response = " + response);
                if (response != null) {
                    HistoryListResponseBean responseBean = JsonUtil.parseJson(response, new HistoryListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        List<HistoryListBean> list = getHistoryListData(responseBean.data);
                        if (view != null) {
                            ((IHistoryView) view).onLoadMoreHistoryListSuccess(list);
                        }
                    } else {
                        if (view != null) {
                            ((IHistoryView) view).onLoadMoreHistoryListFailed(responseBean != null ? responseBean.message : CommUtils.getString(R.string.request_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * The refresh variant also reports a failure when the body string itself is null, using the
     * same string resource.
     */
    public void refreshHistoryList(Department department, int pageNum, int pageSize, String startTime, String endTime, String date) {
        mHistoryModel.getHistoryList(department.getDepartment_id(), pageNum, pageSize, startTime, endTime, date, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view != null) {
                    ((IHistoryView) view).onRefreshHistoryListFailed(CommUtils.getString(R.string.request_error));
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                YYLogUtils.e("refreshHistoryList--response = " + response);
                if (response != null) {
                    HistoryListResponseBean responseBean = JsonUtil.parseJson(response, new HistoryListResponseBean());
                    if (responseBean != null && "200".equals(responseBean.code)) {
                        List<HistoryListBean> list = getHistoryListData(responseBean.data);
                        if (view != null) {
                            ((IHistoryView) view).onRefreshHistoryListSuccess(list);
                        }
                    } else {
                        if (view != null) {
                            ((IHistoryView) view).onRefreshHistoryListFailed(responseBean != null ? responseBean.message : CommUtils.getString(R.string.request_error));
                        }
                    }
                } else {
                    if (view != null) {
                        ((IHistoryView) view).onRefreshHistoryListFailed(CommUtils.getString(R.string.request_error));
                    }
                }
            }
        });
    }

    /**
     * Saves the file under the SD path given by BitmapUtils, using the given name. On success it
     * hands the absolute path and that name back to the view; the export and summary flows both
     * end here.
     */
    public void downLoadMessageFile(String url, String fileName) {
        String SDPATH = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();
        mHistoryModel.downLoadMessageFile(url, new CallBackUtil.CallBackFile(SDPATH, fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                YYLogUtils.e("downLoadMessageFile--onFailure");
                if (view != null) {
                    ((IHistoryView) view).onDownLoadMessageFileFailed("DownLoad File Failed");
                }
            }

            @Override
            public void onResponse(Call call, File response) {
                YYLogUtils.e("downLoadMessageFile--Success--path=" + response.getAbsolutePath());
                if (view != null) {
                    ((IHistoryView) view).onDownLoadMessageFileSuccess(response.getAbsolutePath(), fileName);
                }
            }
        });
    }

    /**
     * fileNames needs at least two entries, index 0 for the xls and index 1 for the pdf, or get
     * throws IndexOutOfBoundsException. URLs are sorted by suffix, and the last one of each kind
     * wins. For example, ["a.xls", "b.pdf"] sets msgUrlXsl to "a.xls" and msgUrlPdf to "b.pdf".
     */
    public void downLoadMessageFiles(List<String> urls, String fileDir, List<String> fileNames) {
        String xlsFileName = fileNames.get(0);
        String pdfFileName = fileNames.get(1);
        // Paths are appended in download order, so on success index 0 is the xls path and index 1
        // is the pdf path.
        List<String> fileLocalPaths = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).endsWith(".xls")) {
                msgUrlXsl = urls.get(i);
            } else {
                msgUrlPdf = urls.get(i);
            }
        }
        // The xls download goes first; the pdf download is started only from its success callback.
        mHistoryModel.downLoadMessageFile(msgUrlXsl,   new CallBackUtil.CallBackFile(fileDir,xlsFileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                YYLogUtils.e("downLoadMessage-xls-File--onFailure");
                if (view != null) {
                    ((IHistoryView) view).onDownLoadMessageFileFailed("DownLoad File Failed");
                }
            }

            @Override
            public void onResponse(Call call, File response) {
                YYLogUtils.e("downLoadMessage-xls-File--Success--path=" + response.getAbsolutePath());
                fileLocalPaths.add(response.getAbsolutePath());
                // Running the downloads in sequence fixes the order of the paths, and a failure at
                // either step ends the chain with onDownLoadMessageFileFailed and no path list.
                mHistoryModel.downLoadMessageFile(msgUrlPdf, new CallBackUtil.CallBackFile(fileDir,pdfFileName) {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        YYLogUtils.e("downLoadMessage-pdf-File--onFailure");
                        if (view != null) {
                            ((IHistoryView) view).onDownLoadMessageFileFailed("DownLoad File Failed");
                        }
                    }
                    @Override
                    public void onResponse(Call call, File response) {
                        YYLogUtils.e("downLoadMessage-pdf-File--Success--path=" + response.getAbsolutePath());
                        fileLocalPaths.add(response.getAbsolutePath());
                        // The view is told only once both files are saved, with the two-element
                        // list.
                        if (view != null) {
                            ((IHistoryView) view).onDownLoadMessageFilesSuccess(fileLocalPaths);
                        }
                    }
                });

            }
        });

    }

    /***
     * 根据机构id查询是否能查看上班打卡详情接口
     */
    public   void getJobConfirmStatus( String startDate,String endDate,String department_id) {
        // With no stored token, nothing is requested: no loading dialog is shown and the LiveData
        // keeps its previous value.
        if (!TextUtils.isEmpty(getTokenFromSP())) {
            // The token is read from storage a second time here and passed along with the range
            // and department id.
            mAttendanceListModel.getJobConfirmStatus( startDate, endDate,department_id,getTokenFromSP())
                    .doOnSubscribe(disposable -> loadStartLoading())
                    .compose(RxResultCompat.transformData())
                    .subscribe(new HandleErrorVMSubscriber<ConfirmStatusResponseData>(mActivity) {
                        @Override
                        public void addDisposableToList(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onFailedMessage(String msg) {
                            // loadSuccess ends the loading state started in doOnSubscribe; it is
                            // called on both failure and success.
                            loadSuccess();
                            ToastUtils.makeText(mActivity, msg);
                        }

                        @Override
                        public void onNext(@NonNull ConfirmStatusResponseData responseData) {
                            loadSuccess();
                            // confirm is compared as the string "1", so "0" or any other value
                            // posts false.
                            if(responseData.confirm.equals("1")){
                                mQueryConfirmLiveData.postValue(true);
                            }else{
                                mQueryConfirmLiveData.postValue(false);
                            }
                        }
                    });
        }
    }
}
