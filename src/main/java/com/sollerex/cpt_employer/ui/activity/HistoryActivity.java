/*
 * Shows an employer's attendance history as a paged list and lets the user filter it, open a
 * record and email exported files. initViews binds the views, fills the status choices, loads page
 * 1 and then wires the listeners. Each list request goes to HistoryPresenter with the first stored
 * department, currentPage, currentSize and the shared filter fields mSelectEmployerStatus,
 * mSelectStartDate and mSelectEndDate, and the results come back through the IHistoryView
 * callbacks. Tapping a row stores it in mHistoryListBean and asks for its confirm status; the
 * LiveData observer then opens an editable or a read-only detail screen. Tapping a row's message
 * button stores mPosition, fetches recipients, downloads the files and hands them to a mail app.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.engine.permission.UriExtKt;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadMoreRecyclerView;
import com.android.basiclib.view.LoadingDialogManager;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.HistoryAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.mvp.presenter.HistoryPresenter;
import com.sollerex.cpt_employer.mvp.view.IHistoryView;
import com.sollerex.cpt_employer.ui.activity.singapore.SGEAttendanceListHourActivity;
import com.sollerex.cpt_employer.ui.activity.singapore.SGHistoryAttendanceListHourActivity;
import com.sollerex.cpt_employer.widget.ChooseDateDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述:接待处雇主考勤记录的页面
 */
public class HistoryActivity extends BaseActivity<HistoryPresenter> implements View.OnClickListener, IHistoryView {
    /**
     * Labels for the four status filter choices, read from resources when the activity is
     * constructed; getStatus turns the status label back into a request code by comparing it with
     * these exact strings, so a label and its code must change together.
     */
    private final String SEND = CommUtils.getString(R.string.sent);
    private final String REVISED = CommUtils.getString(R.string.revised);
    private final String PENDING = CommUtils.getString(R.string.pending);
    private final String ALL = CommUtils.getString(R.string.all);
    private LoadMoreRecyclerView mRvHistory;
    private RelativeLayout mRlTitle;
    private ImageView mIvBack;
    private HistoryAdapter mHistoryAdapter;
    private ImageView mIvDate;
    private RelativeLayout mRlStatus;
    private TextView mTvStatus;
    private PopupWindow mPopupWindow;
    /**
     * Status labels in popup order; the popup shows only indices 0 to 2, and resetStatusList moves
     * the label just picked to the end, so the current choice is left out of the next popup.
     */
    private List<String> mStatusList = new ArrayList<>(4);
    private ImageView mRedDotIV;
    /**
     * 日期选择
     */
    private String selectedDate = "";
    private boolean isSelectedDate = false;
    private DatePickerDialog mDatePicker;
    private List<HistoryListBean> mDatas = new ArrayList<>();
    private EmptyLayout mEmptyView;
    /**
     * Page index sent with every list request: set back to 1 for the first load, a pull to
     * refresh, an event-bus refresh and any filter change, raised by load more, and lowered again
     * when a load more fails. currentSize is the page size.
     */
    private int currentPage = 1;
    private int currentSize = 10;
    private List<Department> mDepartments;
    /**
     * Index in mDatas of the row whose message button was tapped; onGetMessageSuccess reads the
     * row again through it to build the file names.
     */
    private int mPosition;
    private View ivAllFiles;
    /**
     * Row last tapped, set before getJobConfirmStatus is called, so that the confirm observer and
     * gotoHistoryAttendanceListActivity open the same record.
     */
    private HistoryListBean mHistoryListBean;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Filters shared by every list request: the status code from getStatus and the date range as
     * yyyy-MM-dd strings. The long fields keep the raw range so the date dialog can reopen with
     * it, with 0 meaning no range.
     */
    private String mSelectEmployerStatus;
    private String mSelectStartDate;
    private String mSelectEndDate;
    private long mSelectStartDateLong = 0;
    private long mSelectEndDateLong = 0;


    /**
     * The no-title and full-screen window settings are applied here because requestWindowFeature
     * only works before the window content is added.
     */
    @Override
    public int getLayoutId() {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_history;
    }

    /**
     * Views are bound first because initData ends in requestData, which uses mEmptyView,
     * mRvHistory and mTvStatus, and initListener needs the adapter that initView creates.
     */
    @Override
    public void initViews() {
        initView();
        initData();
        initListener();
    }

    /**
     * Maps a status label to the code the list request expects: sent gives "2", pending "1",
     * revised "3", all gives an empty string for no filter, and any other text gives null. For
     * example, a label equal to R.string.pending gives "1".
     */
    private String getStatus(String status) {
        if (SEND.equals(status)) {
            return String.valueOf(2);
        } else if (PENDING.equals(status)) {
            return String.valueOf(1);
        } else if (REVISED.equals(status)) {
            return String.valueOf(3);
        } else if (ALL.equals(status)) {
            return "";
        } else {
            return null;
        }
    }

    @Override
    public void observeLiveData() {
        // Receives the result of getJobConfirmStatus. When it is true and the tapped row's
        // employerStatus is not "1", a dialog asks the user to confirm the unconfirmed job: Cancel
        // opens the read-only history screen and OK opens the editable e-attendance screen. In
        // every other case the read-only screen opens directly.
        mPresenter.mQueryConfirmLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConfirm) {
                if (isConfirm && !mHistoryListBean.employerStatus.equals("1")) {
                    CustomDialog dialog = new CustomDialog(mActivity, CommUtils.getString(R.string.there_are_still_unconfirmed_job_please_confirm_the_unconfirmed_job));
                    dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseCancel() {
                            gotoHistoryAttendanceListActivity();
                        }

                        @Override
                        public void chooseOk() {
                            // Picks the screen by the row's unit: "room", then "event", otherwise
                            // hourly. The hourly screen is the SG variant when APP_COUNTRY is 0.
                            // Every branch passes the row and the clicked employer id.
                            if (!TextUtils.isEmpty(mHistoryListBean.unit) && mHistoryListBean.unit.equals("room")) {
                                //按房间
                                Intent intent = new Intent(mContext, EAttendanceListRoomActivity.class);
                                intent.putExtra("e_attendance_list_activity", mHistoryListBean);
                                intent.putExtra("employer_id", Integer.valueOf(mPresenter.mClickEmployerId));
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(mHistoryListBean.unit) && mHistoryListBean.unit.equals("event")) {
                                //按event
                                Intent intent = new Intent(mContext, EAttendanceListEventActivity.class);
                                intent.putExtra("e_attendance_list_activity", mHistoryListBean);
                                intent.putExtra("employer_id", Integer.valueOf(mPresenter.mClickEmployerId));
                                startActivity(intent);
                            } else {
                                Intent intent;
                                if (BaseApplication.APP_COUNTRY == 0) {
                                    intent = new Intent(mContext, SGEAttendanceListHourActivity.class);
                                } else {
                                    intent = new Intent(mContext, EAttendanceListHourActivity.class);
                                }
                                intent.putExtra("e_attendance_list_activity", mHistoryListBean);
                                intent.putExtra("employer_id", Integer.valueOf(mPresenter.mClickEmployerId));
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    gotoHistoryAttendanceListActivity();
                }
            }
        });

        // An event-bus signal from other screens reloads page 1 with the current filters. The
        // spinner started here is stopped in onRefreshHistoryListSuccess or
        // onRefreshHistoryListFailed.
        LiveEventBus.get("event_refresh_e_attendance_history", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNeedRefresh) {
                if (isNeedRefresh) {
                    mRefreshLayout.setRefreshing(true);
                    currentPage = 1;
                    mPresenter.refreshHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);
                }
            }
        });
    }

    /**
     * Uses the same unit dispatch as the confirm dialog's OK path, but opens the history screens,
     * passes the row under a different extra key and passes no employer id.
     */
    private void gotoHistoryAttendanceListActivity() {
        if (!TextUtils.isEmpty(mHistoryListBean.unit) && mHistoryListBean.unit.equals("room")) {
            //按房间
            Intent intent = new Intent(mContext, HistoryAttendanceListRoomActivity.class);
            intent.putExtra("history_Attendance_Activity", mHistoryListBean);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(mHistoryListBean.unit) && mHistoryListBean.unit.equals("event")) {
            //按event
            Intent intent = new Intent(mContext, HistoryAttendanceListEventActivity.class);
            intent.putExtra("history_Attendance_Activity", mHistoryListBean);
            startActivity(intent);
        } else {
            Intent intent;
            if (BaseApplication.APP_COUNTRY == 0) {
                intent = new Intent(mContext, SGHistoryAttendanceListHourActivity.class);
            } else {
                intent = new Intent(mContext, HistoryAttendanceListHourActivity.class);
            }
            intent.putExtra("history_Attendance_Activity", mHistoryListBean);
            startActivity(intent);
        }
    }

    @Override
    public HistoryPresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    /**
     * 初始化componet
     */
    private void initView() {
        mRvHistory = findViewById(R.id.rv_history);
        mRlTitle = findViewById(R.id.rl_title);
        mIvBack = findViewById(R.id.iv_back);
        mIvDate = findViewById(R.id.iv_date);
        mRlStatus = findViewById(R.id.rl_status);
        mTvStatus = findViewById(R.id.tv_item_history_status);
        mEmptyView = findViewById(R.id.empty_view);
        ivAllFiles = findViewById(R.id.rl_all_files);
        mRedDotIV = findViewById(R.id.iv_history_red_dot);
        mRefreshLayout = findViewById(R.id.refresh_layout_history);


        // The adapter holds mDatas itself, so the callbacks change that list in place and then
        // call notifyDataSetChanged instead of giving the adapter a new list.
        mRvHistory.setLayoutManager(new LinearLayoutManager(this));
        mHistoryAdapter = new HistoryAdapter(CommUtils.getContext(), mDatas);
        mRvHistory.setAdapter(mHistoryAdapter);
    }

    /**
     * 沉浸式状态栏，标题栏下移一个状态栏的高度
     */
    private void initStatusBar() {
        // Pushes the title bar down by the status bar height once the bar is drawn as immersive.
        // The cast requires the title's parent to be a LinearLayout.
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlTitle.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mRlTitle.setLayoutParams(layoutParams);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The order sets the first popup contents: the first three entries become the three popup
        // rows.
        mStatusList.add(SEND);
        mStatusList.add(REVISED);
        mStatusList.add(PENDING);
        mStatusList.add(ALL);

        // Every list, refresh, load-more and summary request reads mDepartments.get(0), so this
        // list must hold at least one department before those calls run.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        requestData();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        //点击返回
        mIvBack.setOnClickListener(this);
        mIvDate.setOnClickListener(this);
        mRlStatus.setOnClickListener(this);
        ivAllFiles.setOnClickListener(this);

        invokeOnItemClick();


        // Pull to refresh restarts at page 1 with the current filters; the result replaces mDatas
        // in onRefreshHistoryListSuccess.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                mPresenter.refreshHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);
            }
        });

        mRvHistory.setLoadingMoreEnabled(true);
        mRvHistory.setLoadingListener(new LoadMoreRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; if the request fails,
                // onLoadMoreHistoryListFailed lowers it again so the next scroll asks for the same
                // page.
                currentPage++;
                mPresenter.loadMoreHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);
            }
        });
    }

    /**
     * 点击事件
     */
    private void invokeOnItemClick() {
        mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnHistoryItemClickListener() {
            @Override
            public void onClickMessageListener(int position) {
                // The loading dialog shown here is dismissed in onGetMessageFailed or in one of
                // the download callbacks, after onGetMessageSuccess starts the download.
                LoadingDialogManager.get().showLoading(mActivity);
                mPosition = position;
                mPresenter.getMessage(mDatas.get(mPosition));
            }

            @Override
            public void onClickExport(int position) {
                //下载文件
                String dateStr = DateAndTimeUtil.formatDateStrToLong(mDatas.get(position).date, "yyyyMMdd");
                String formatDate = DateAndTimeUtil.stampToDate2(dateStr);
                mPresenter.getHistoryExportPDF(formatDate);
            }

            @Override
            public void onClickHistoryItemListener(int position) {
                // The row and its departmentId are stored before the status query, because the
                // query's LiveData result is handled in observeLiveData and needs both.
                mHistoryListBean = mDatas.get(position);
                mPresenter.mClickEmployerId = mHistoryListBean.departmentId;
                mPresenter.getJobConfirmStatus(mPresenter.mClickEmployerId, mHistoryListBean.date, mHistoryListBean.unit);
            }
        });

    }

    /**
     * 请求数据
     */
    private void requestData() {
        //先出现loading
        mEmptyView.setErrorType(2);
        // The list stays hidden until onGetHistoryListSuccess shows it, and only when the result
        // is not empty.
        mRvHistory.setVisibility(View.GONE);

        currentPage = 1;
        // The status filter is read from the label text on each request, so callers must set
        // mTvStatus before calling this, as the popup handlers do.
        mSelectEmployerStatus = getStatus(mTvStatus.getText().toString().trim());
        mPresenter.getHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);

    }

    /**
     * Asks for a date range and requests a summary report for the first department. The picked
     * start and end values are converted with stampToDate2 before they are sent. Cancel and Reset
     * do nothing here.
     */
    private void requestData2SendEmail() {
        ChooseDateDialog dialog = new ChooseDateDialog(mActivity, true);
        dialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {
            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickReset() {

            }

            @Override
            public void onClickConfirm(long startTime, long endTime) {
                String startTimeStr = DateAndTimeUtil.stampToDate2(startTime + "");
                String endTimeStr = DateAndTimeUtil.stampToDate2(endTime + "");
                LoadingDialogManager.get().showLoading(mActivity);
                mPresenter.summaryReport(mDepartments.get(0).getDepartment_id() + "", startTimeStr, endTimeStr);
            }
        });
        dialog.show();

    }

    private void showStatusPick() {
        View dateView = CommUtils.inflate(R.layout.item_job_status_choose);
        //设置点击事件状态
        popupWindiwEvent(dateView);
        // The popup is as wide as the status row and 225dp tall.
        mPopupWindow = new PopupWindow(dateView, mRlStatus.getWidth(), CommUtils.dip2px(225));

        // Being focusable and touchable outside, with a background drawable set, lets a tap
        // outside the popup dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //弹出 地方
        mPopupWindow.showAsDropDown(mRlStatus, 0, 0);

    }

    /**
     * Fills the three popup rows from the first three labels and gives each the same handler
     * steps.
     */
    private void popupWindiwEvent(View dateView) {
        TextView oneStatus = dateView.findViewById(R.id.tv_one_status);
        TextView twoStatus = dateView.findViewById(R.id.tv_two_status);
        TextView threeStatus = dateView.findViewById(R.id.tv_three_status);
        oneStatus.setText(mStatusList.get(0));
        twoStatus.setText(mStatusList.get(1));
        threeStatus.setText(mStatusList.get(2));

        oneStatus.setOnClickListener((view) -> {
            // The label must be set before resetStatusList, which finds the picked entry by this
            // text. The reload then runs from page 1 with the new status code.
            mTvStatus.setText(oneStatus.getText().toString());
            resetStatusList();
            mPopupWindow.dismiss();
            requestData();
        });

        twoStatus.setOnClickListener((view) -> {
            mTvStatus.setText(twoStatus.getText().toString());
            resetStatusList();

            mPopupWindow.dismiss();
            requestData();
        });

        threeStatus.setOnClickListener((view) -> {
            mTvStatus.setText(threeStatus.getText().toString());
            resetStatusList();

            mPopupWindow.dismiss();
            requestData();
        });
    }

    /**
     * Moves the current label to the end of the list. For example, picking Revised from [Sent,
     * Revised, Pending, All] removes index 1 and appends it, giving [Sent, Pending, All, Revised],
     * so the next popup shows Sent, Pending and All.
     */
    private void resetStatusList() {
        int i = mStatusList.indexOf(mTvStatus.getText().toString());
        mStatusList.remove(i);
        mStatusList.add(mTvStatus.getText().toString());
    }

    /**
     * Sets the picker's start date from selectedDate. A value containing "-" is split as
     * year-month-day; any other non-empty value goes through stampToDate2 first, and an empty
     * value gives today's date. The month part has 1 taken off because DatePicker months start at
     * 0, so a month part of "03" becomes index 2.
     */
    private void showDatePick() {
        Calendar cal = Calendar.getInstance();
        String[] split = new String[3];
        if (selectedDate.contains("-")) {
            split = selectedDate.split("-");
        } else {
            if (!TextUtils.isEmpty(selectedDate)) {
                selectedDate = DateAndTimeUtil.stampToDate2(selectedDate);
                split = selectedDate.split("-");
            } else {
                selectedDate = "";
            }
        }

        int year = TextUtils.isEmpty(selectedDate) ? cal.get(Calendar.YEAR) : Integer.parseInt(split[0]);
        int monthOfYear = TextUtils.isEmpty(selectedDate) ? cal.get(Calendar.MONTH) : Integer.parseInt(split[1]) - 1;
        int dayOfMonth = TextUtils.isEmpty(selectedDate) ? cal.get(Calendar.DATE) : Integer.parseInt(split[2]);

        mDatePicker = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Turns the picker's month index into a 1-based number and pads month and
                        // day to two digits. For example, month index 2 and day 5 become "03" and
                        // "05", so selectedDate always has the yyyy-MM-dd form that the split
                        // above expects.
                        String monthStr = monthOfYear + 1 + "";
                        if (monthStr.length() == 1) {
                            monthStr = "0" + monthStr;
                        }
                        String dayStr = dayOfMonth + "";
                        if (dayStr.length() == 1) {
                            dayStr = "0" + dayStr;
                        }
                        selectedDate = year + "-" + monthStr + "-" + dayStr;
                        ToastUtils.makeText(mActivity, "选择的时间为：" + selectedDate);
                    }
                }, year, monthOfYear, dayOfMonth);
        mDatePicker.setButton(DialogInterface.BUTTON_NEGATIVE, CommUtils.getString(R.string.cancel), (dialog, which) -> {
            mDatePicker.dismiss();
        });

        // The dialog itself is passed as the positive button listener because DatePickerDialog
        // handles its own OK click by calling onDateSet with the picked values.
        mDatePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok), mDatePicker);
        mDatePicker.show();
    }


    /**
     * Opens the date range dialog. Reset clears the range and hides the red dot, and Confirm
     * stores the range and shows the dot. Both then reload page 1 and keep the current status
     * filter.
     */
    private void showDateDialog() {
        ChooseDateDialog dialog = new ChooseDateDialog(mActivity);
        dialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {

            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickReset() {
                mRedDotIV.setVisibility(View.GONE);
                mSelectStartDateLong = 0;
                mSelectEndDateLong = 0;
                mSelectStartDate = "";
                mSelectEndDate = "";
                currentPage = 1;
                mEmptyView.setErrorType(2);
                mRvHistory.setVisibility(View.GONE);

                //这个是重置
                mPresenter.getHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);
            }

            @Override
            public void onClickConfirm(long startTime, long endTime) {
                mRedDotIV.setVisibility(View.VISIBLE);
                mSelectStartDateLong = startTime;
                mSelectEndDateLong = endTime;

                // The stored range is formatted as yyyy-MM-dd for the request, while the raw
                // values are kept for initDate below.
                mSelectStartDate = DateAndTimeUtil.formatLongToDateStr(startTime + "", "yyyy-MM-dd");
                mSelectEndDate = DateAndTimeUtil.formatLongToDateStr(endTime + "", "yyyy-MM-dd");

                currentPage = 1;
                mEmptyView.setErrorType(2);
                mRvHistory.setVisibility(View.GONE);
                mPresenter.getHistoryList(mDepartments.get(0), currentPage, currentSize, mSelectEmployerStatus, mSelectStartDate, mSelectEndDate);
            }
        });
        dialog.show();
        // Fills the dialog with the last confirmed range, or with zeros after a reset or before
        // any choice.
        dialog.initDate(mSelectStartDateLong, mSelectEndDateLong);

    }

    @Override
    public void onClick(View view) {
        // Sends each click to its action by view id: back closes the screen, the date icon opens
        // the range dialog, the status row opens the popup and the all-files row starts the
        // summary email.
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_date) {
            //这里弹出窗口显示
            showDateDialog();
        } else if (id == R.id.rl_status) {
            showStatusPick();
        } else if (id == R.id.rl_all_files) {
            //发邮件给雇主
            requestData2SendEmail();
        }

    }

    @Override
    public void onGetHistoryListSuccess(List<HistoryListBean> historyListBeans) {
        // Handles a first-page result. An empty or null result shows the empty state and stops
        // load more, but does not clear mDatas. A non-empty result replaces mDatas and turns load
        // more back on.
        if (historyListBeans == null || historyListBeans.size() == 0) {
            mEmptyView.setErrorType(3);
            mRvHistory.setVisibility(View.GONE);
            mRvHistory.setNoMore(true);
        } else {
            mEmptyView.setErrorType(4);
            mRvHistory.setVisibility(View.VISIBLE);
            mRvHistory.setNoMore(false);

            mDatas.clear();
            mDatas.addAll(historyListBeans);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetHistoryListFailed(String msg) {
        // Stops the refresh spinner in case it is running, then shows the error text in the empty
        // view and as a toast.
        mRefreshLayout.setRefreshing(false);

        mEmptyView.setNoDataContent(msg);
        mEmptyView.setErrorType(3);
        mRvHistory.setVisibility(View.GONE);
        ToastUtils.makeText(mContext, msg);
    }

    @Override
    public void onDownLoadMessageFilesSuccess(List<String> fileNames) {
        LoadingDialogManager.get().dismissLoading();
        // The files are attached to one email with an empty address, so the mail app opens with no
        // recipient filled in.
        mailContact("", fileNames);
    }

    @Override
    public void onDownLoadMessageFileSuccess(String fileName, String emailDate) {
        LoadingDialogManager.get().dismissLoading();
        mailContact("", fileName, emailDate);
    }

    @Override
    public void onDownLoadMessageFileFailed(String msg) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, msg);
    }

    @Override
    public void onGetMessageSuccess(List<String> emails) {
        try {
            // Creates the download folder if it does not exist yet; the whole block only logs an
            // IOException from these file calls.
            if (!BitmapUtils.getInstance(getApplicationContext()).isFileExist("")) {
                BitmapUtils.getInstance(getApplicationContext()).createSDDir("");
            }
            String bitmapPath = BitmapUtils.getInstance(CommUtils.getContext()).getSDPATH();

            //传递找到文件名
            String xlsFileName = "e-attendance_" + mDatas.get(mPosition).date + "_" + mDatas.get(mPosition).departmentId + ".xls";
            String pdfFileName = "e-attendance_" + mDatas.get(mPosition).date + "_" + mDatas.get(mPosition).departmentId + ".pdf";

            //判断是否存在路径
            if (BitmapUtils.getInstance(mContext).isFileExist(xlsFileName)) {
                YYLogUtils.e("onGetMessageSuccess--file is exit");
                BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath + xlsFileName);
            } else {
                YYLogUtils.e("onGetMessageSuccess--file no exit");
            }

            if (BitmapUtils.getInstance(mContext).isFileExist(pdfFileName)) {
                YYLogUtils.e("onGetMessageSuccess--file is exit");
                BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath + pdfFileName);
            } else {
                YYLogUtils.e("onGetMessageSuccess--file no exit");
            }


            List<String> fileNames = new ArrayList<>();
            fileNames.add(xlsFileName);
            fileNames.add(pdfFileName);
            // The recipient list from the message request goes to the download with both names;
            // the result arrives in onDownLoadMessageFilesSuccess or onDownLoadMessageFileFailed.
            mPresenter.downLoadMessageFiles(emails, bitmapPath, fileNames);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetMessageFailed(String msg) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, msg);
    }

    @Override
    public void onLoadMoreHistoryListSuccess(List<HistoryListBean> historyListBeans) {
        // Ends the load-more indicator first. An empty page marks the end of the list; a non-empty
        // page is appended to mDatas.
        mRvHistory.loadMoreComplete();
        if (historyListBeans == null || historyListBeans.size() == 0) {
            mRvHistory.setNoMore(true);
        } else {
            mRvHistory.setNoMore(false);
            mDatas.addAll(historyListBeans);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreHistoryListFailed(String msg) {
        mRvHistory.loadMoreComplete();
        // Lowers the page again so a retry asks for the page that failed; the guard keeps the
        // index at 1 or above.
        if (currentPage > 1) {
            currentPage--;
        }
        ToastUtils.makeText(mContext, msg);
    }

    @Override
    public void onRefreshHistoryListSuccess(List<HistoryListBean> historyListBeans) {
        // Works like onGetHistoryListSuccess, but first stops the pull-to-refresh spinner.
        mRefreshLayout.setRefreshing(false);
        if (historyListBeans == null || historyListBeans.size() == 0) {
            mEmptyView.setErrorType(3);
            mRvHistory.setVisibility(View.GONE);
            mRvHistory.setNoMore(true);
        } else {
            mEmptyView.setErrorType(4);
            mRvHistory.setVisibility(View.VISIBLE);
            mRvHistory.setNoMore(false);

            mDatas.clear();
            mDatas.addAll(historyListBeans);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshHistoryListFailed(String msg) {
        // Works like onGetHistoryListFailed, but shows no toast.
        mRefreshLayout.setRefreshing(false);
        mEmptyView.setNoDataContent(msg);
        mEmptyView.setErrorType(3);
        mRvHistory.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkConnectionChanged(boolean connected, NetWorkUtil.NetworkType networkType) {

    }

    /**
     * 发送email
     */
    public void sendEmail(Context context, String fileName) {
        //调用系统邮件
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String emailBody = "Please kindly check the e-attendance list in the attached.";
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        // Attaches the file as a raw file URI built from the path, while mailContact converts each
        // path through UriExtKt.getFileUri.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
        emailIntent.setType("application/octet-stream");

        try {
            if (!(context instanceof Activity)) {// 如果不是Activity，而是Service，广播等其他context
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.makeText(context, "未安装邮箱应用！");
        }
    }

    public void mailContact(String address, List<String> fileNames) {
        // Adds the address after "mailto:"; with the empty address that the callers pass, the
        // result is "mailto:".
        Uri uri = Uri.parse("mailto:" + address);  //mailto后加邮箱地址
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String emailBody = "Please kindly check the e-attendance list in the attached.";
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);


        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // Converts each path to a URI in list order and attaches them all as EXTRA_STREAM for
        // ACTION_SEND_MULTIPLE.
        for (int i = 0; i < fileNames.size(); i++) {
            imageUris.add(UriExtKt.getFileUri(HistoryActivity.this, new File(fileNames.get(i))));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("application/octet-stream");

        try {
            // If no app can handle the send, a toast is shown instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(mContext, "Uninstall Email Application");
        }

    }

    /**
     * Sends one attached file with emailSubject as the subject and a summary message body; it is
     * called with the file name and date from onDownLoadMessageFileSuccess.
     */
    public void mailContact(String address, String fileName, String emailSubject) {
        Uri uri = Uri.parse("mailto:" + address);  //mailto后加邮箱地址
        Intent intent = new Intent(Intent.ACTION_SEND, uri);
        intent.setType("application/octet-stream");

        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        String emailBody = "Please kindly check the e-attendance Summary in the attached.";

        intent.putExtra(Intent.EXTRA_TEXT, emailBody);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_STREAM, UriExtKt.getFileUri(HistoryActivity.this, new File(fileName)));

        // Grants the receiving app read access to the attached URI so it can open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.makeText(mContext, "Uninstall Email Application");
        }

    }
}
