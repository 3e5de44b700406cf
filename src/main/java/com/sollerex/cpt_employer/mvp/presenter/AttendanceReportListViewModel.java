/*
 * Fetches a paged attendance report list, with the query taken from public fields that the caller
 * sets before each call. getAttendanceReportList and loadAttendanceReportList send the same
 * request with the same fields and differ only in which LiveData gets the result, so observers can
 * handle the two results differently. Neither method changes mCurPage or mDatas, so moving through
 * pages and collecting rows is up to the caller.
 */
package com.sollerex.cpt_employer.mvp.presenter;

import androidx.lifecycle.MutableLiveData;

import com.android.basiclib.base.BaseViewModel;
import com.android.basiclib.rx.HandleErrorVMSubscriber;
import com.android.basiclib.rx.RxResultCompat;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.sollerex.cpt_employer.bean.AttendanceReportListData;
import com.sollerex.cpt_employer.bean.response.AttendanceReportListResponseData;
import com.sollerex.cpt_employer.mvp.model.AttendanceListModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AttendanceReportListViewModel extends BaseViewModel {

    public String mEmployerAdminId = "";
    public String mRangeDate = "";
    /**
     * Neither request sends these values; only mRangeDate carries the date range to the server.
     */
    public long mSelectStartDateLong = 0L;
    public long mSelectEndDateLong = 0L;
    public String mStatus = "";
    public String mKeyword = "";
    /**
     * Pages count from 1, with 10 rows per page by default; both requests read these values as
     * they stand at call time.
     */
    public int mCurPage = 1;
    public int mPageSize = 10;

    private AttendanceListModel mModel = new AttendanceListModel();
    public MutableLiveData<List<AttendanceReportListData>> mAttendanceReportLiveData = new MutableLiveData<>();
    public MutableLiveData<List<AttendanceReportListData>> mLoadAttendanceReportLiveData = new MutableLiveData<>();

    public List<AttendanceReportListData> mDatas = new ArrayList<>();

    /**
     * Posts the page's list to mAttendanceReportLiveData, or null on failure after a toast, so
     * observers must treat null as an error.
     */
    public void getAttendanceReportList(){
        mModel.getAttendanceReportList(mEmployerAdminId,mRangeDate,mStatus,mKeyword,mCurPage,mPageSize,getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<AttendanceReportListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mAttendanceReportLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(AttendanceReportListResponseData attendanceReportListResponseData) {
                        mAttendanceReportLiveData.postValue(attendanceReportListResponseData.list);
                    }
                });
    }

    /**
     * Same request as getAttendanceReportList, but the result, or null on failure, goes to
     * mLoadAttendanceReportLiveData.
     */
    public void loadAttendanceReportList(){
        mModel.getAttendanceReportList(mEmployerAdminId,mRangeDate,mStatus,mKeyword,mCurPage,mPageSize,getTokenFromSP())
                .compose(RxResultCompat.transformData())
                .subscribe(new HandleErrorVMSubscriber<AttendanceReportListResponseData>(CommUtils.getContext()) {
                    @Override
                    public void addDisposableToList(Disposable disposable) {
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onFailedMessage(String msg) {
                        ToastUtils.makeText(CommUtils.getContext(), msg);
                        mLoadAttendanceReportLiveData.postValue(null);
                    }

                    @Override
                    public void onNext(AttendanceReportListResponseData attendanceReportListResponseData) {
                        mLoadAttendanceReportLiveData.postValue(attendanceReportListResponseData.list);
                    }
                });
    }

}
