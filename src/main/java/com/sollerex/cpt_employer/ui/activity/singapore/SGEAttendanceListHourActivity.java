/*
 * Shows one day's attendance list for hourly staff in a department and lets the employer adjust
 * sign-in and sign-out times and break hours, then submit the signed list. Rows come from the
 * presenter. initData makes the first fetch, and refreshEAttendanceList and timeRunnable re-fetch;
 * each result arrives in a success callback that sorts the rows and copies them into mDatas (what
 * the adapter shows, possibly filtered by search) and mLocalDatas (the whole day). Picker edits
 * change the row beans in place, recompute totals with countTotal and send them through
 * updateAttendanceList, whose success triggers a fresh refresh. Submission is a chain:
 * showConfirmDialog, then checkSGBreakHours, then checkReviewDialog, then confirmSignpadDialog.
 * The working day is mCurrentDateLong, which rolls forward at a daily time of day kept in
 * preferences.
 */
package com.sollerex.cpt_employer.ui.activity.singapore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.cache.SPUtils;
import com.android.basiclib.uitls.BitmapUtils;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.StringListUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.snackbar.Snackbar;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.AttendanceListAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.presenter.AttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IAttendanceListView;
import com.sollerex.cpt_employer.ui.activity.AllReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryActivity;
import com.sollerex.cpt_employer.ui.activity.StaffReviewsActivity;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
import com.sollerex.cpt_employer.widget.PasswordDialog;
import com.sollerex.cpt_employer.widget.PersonalInformationDialog;
import com.sollerex.cpt_employer.widget.SignInOrOutPersonalInformationDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sonnyjack.widget.dragview.SonnyJackDragView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the presenter's view: the IAttendanceListView callbacks below are how each network
 * result comes back, and onClick dispatches every header and toolbar tap registered in
 * initListener.
 */
public class SGEAttendanceListHourActivity extends BaseActivity<AttendanceListPresenter> implements View.OnClickListener, IAttendanceListView {

    private ImageView mTitleBackIv;
    private TextView tvTitleQrcode;
    private TextView mTitleTV;
    private RelativeLayout mTitleRL;

    private TextView mTitleRightTv;
    private RecyclerView mAttendanceListRV;
    /**
     * Epoch millis of the daily rollover instant. When the clock passes it, the shown day moves
     * forward. In history mode it is one day after the history date.
     */
    private long mRefreshDateLong;

    private List<Department> mDepartments;
    /**
     * Rows bound to the adapter. Every method refills this list in place with clear and addAll, so
     * the instance handed to the adapter stays the one being changed.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full result of the last successful fetch. Search filters from it, clearing the search
     * restores from it, and the submit checks run over it rather than over the possibly filtered
     * mDatas.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    private AttendanceListAdapter mAttendanceListAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private Department mDepartment;
    /**
     * Holds the department id used for fetches. It is read from the intent, replaced by the first
     * department's id when that gives 0, and switched by the department picker.
     */
    private int mEmployerId;
    //第几个 department
    private int mSelectedDepartmentPosition;
    private TextView mNricTv;
    private EmptyLayout mEmptyLayout;
    private Snackbar mSnackbar;
    private List<String> mDepartmentsName = new ArrayList<>();
    //操作密码
    private LinearLayout mExtraHoursLL;
    private LinearLayout mDepartmentLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    /**
     * True while the list is in edit mode. It is toggled by the title's right-hand text, and
     * checkSGBreakHours also clears it.
     */
    private boolean isClickEdit = false;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private String mSearchStr;
    private CheckBox mTitleCheckBox;
    private TextView mDepartmentTv;
    private LinearLayout mDepartmentOutLL;
    private TextView mDepartmentOutTv;

    //加班时间控件
    private ArrayList<String> mSignalList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    /**
     * Snapshot of the checked rows, taken when a bulk header button is tapped. The bulk pickers
     * modify these same beans and send the whole list.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();

    //部门选择控件
    private OptionsPickerView mDepartmentPickView;
    /**
     * 86,400,000 ms. The product fits in int arithmetic before being widened to long.
     */
    private long oneDayMillis = 1000 * 60 * 60 * 24;

    /**
     * Picker columns. mDateItems is rebuilt each time a time picker opens with the current day and
     * the next day, so it follows a rollover.
     */
    private List<String> mDateItems = new ArrayList<>();
    private List<Integer> mHoursItems = new ArrayList<>();
    private List<Integer> mMinuteItems = new ArrayList<>();

    private LinearLayout mCheckLl;
    private TextView mCheckInTv;
    private TextView mCheckOutTv;
    private LinearLayout mCheckOutLl;
    private LinearLayout mCheckBoxLL;
    //    卡片view
    private View mAddStaffView;
    private TextView mConfirmTv;
    /**
     * Set true by refreshEAttendanceList and set back to false five seconds after any refresh
     * result, through delayToSetRefreshStatus.
     */
    private boolean isRefreshing = false;
    private AttendanceListBean mRemarkBean;//待提交备注的数据
    /**
     * Epoch millis identifying the day shown. Only its date part matters, because getCurrentDate
     * formats it as yyyy-MM-dd for every request.
     */
    private Long mCurrentDateLong;
    // 记录表数据
    private HistoryListBean mHistoryListBean;
    private CustomDialog mUploadDialog;
    //    存储时间点
    private String mRefreshAttendanceTimeStr;

    /**
     * Carries two kinds of delayed work: the remark debounce task and the runnables that reset
     * isRefreshing.
     */
    public Handler delayHandler = new Handler();
    /**
     * Sends the pending remark row with the first department's id, then forgets it. It is posted
     * five seconds after the last remark edit, so a burst of typing becomes one request.
     */
    public Runnable submitRemarkTask = new Runnable() {
        @Override
        public void run() {
            mPresenter.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            // Clearing the pending row here stops onEditRemarkListener from flushing the same bean
            // a second time.
            mRemarkBean = null;
        }
    };
    private int mPosition;
    private ConfirmSuccessDialog confirmSuccessDialog;
    /**
     * True while timeRunnable is posted. The runnable clears it, so the next refresh success
     * schedules the following day's run.
     */
    private boolean hasTimeTask;
    /**
     * Only timeRunnable is ever posted here, which is why onDestroy can drop everything on it with
     * a null token.
     */
    private Handler mHandler = new Handler();
    private boolean isConnected;
    /**
     * Runs at the rollover instant. It recomputes today's rollover from the same preference text
     * as initView, makes that the new current day, updates the title and reloads.
     */
    private Runnable timeRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            String date = DateAndTimeUtil.formatLongToDateStr(System.currentTimeMillis() + "", "yyyy-MM-dd");
            String refreshDateStr;
            if (TextUtils.isEmpty(mRefreshAttendanceTimeStr)) {
                refreshDateStr = date + "-05:30";
            } else {
                refreshDateStr = date + "-" + mRefreshAttendanceTimeStr;
            }
            // formatDateStrToLong returns text, so it is parsed into epoch millis here.
            mRefreshDateLong = Long.parseLong
                    (DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            hasTimeTask = false;
            // The current day is set to the rollover instant itself, not to midnight.
            // getCurrentDate only keeps its date, so the rows fetched are for today.
            mCurrentDateLong = mRefreshDateLong;
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd") + ")");
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            mAttendanceListRV.setVisibility(View.GONE);
            // Its success callback sees hasTimeTask false and calls timeTask again. Because the
            // rollover has just passed, that schedules the next one about a day later.
            mPresenter.refreshAttendanceList(mEmployerId, getCurrentDate());
        }
    };

    /**
     * 改变编辑状态
     */
    private void changeEditStatus() {
        if (isClickEdit) {
            KeyboardUtils.hideSoftInput(activity);
            // The flag is persisted so that initView on a recreated activity restores the edit
            // layout. onDestroy writes false again.
            SPUtils.getInstance(context).putBoolean("operation_password", true);
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mDepartmentTv.setText(CommUtils.getString(R.string.department));
            mDepartmentOutLL.setVisibility(View.GONE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mCheckLl.setVisibility(View.GONE);
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            refreshLocalData();
        } else {
            SPUtils.getInstance(context).putBoolean("operation_password", false);
            mExtraHoursLL.setVisibility(View.GONE);
            mDepartmentLL.setVisibility(View.GONE);
            List<Department> department = UserDBHelper.getInstance().getDepartment();
            // The department selector outside edit mode is shown only when more than one
            // department is stored.
            if (!CheckUtil.isEmpty(department) && department.size() > 1) {

                mDepartmentOutLL.setVisibility(View.VISIBLE);
            }
            mDepartmentOutTv.setText(CommUtils.getString(R.string.department));
            mTimeInLL.setVisibility(View.GONE);
            mTimeOutLL.setVisibility(View.GONE);
            mCheckBoxLL.setVisibility(View.GONE);
            mCheckLl.setVisibility(View.VISIBLE);
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            // Leaving edit mode always returns to the first department. indexOf yields -1 if its
            // name is not in mDepartmentsName, and the department picker then starts from that
            // index.
            mEmployerId = mDepartments.get(0).getDepartment_id();
            mDepartment = mDepartments.get(0);
            mSelectedDepartmentPosition = mDepartmentsName.indexOf(mDepartment.getName());
            YYLogUtils.e("mEmployerId=" + mEmployerId + "--mDepartment=" + mDepartment);
            refreshEAttendanceList();
        }
    }

    @Override
    public AttendanceListPresenter createPresenter() {
        return new AttendanceListPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A non-null bean switches the screen to history mode: a fixed date taken from the bean,
        // and no daily rollover timer.
        mHistoryListBean = intent.getParcelableExtra("e_attendance_list_activity");
        // 0 means the intent carried no id. initView replaces it with the first department's id.
        mEmployerId = intent.getIntExtra("employer_id", 0);
    }

    @Override
    public int getLayoutId() {
        // Android requires window features to be requested before any content is set on the
        // window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        return R.layout.activity_e_attendance_list_hour_sg;
    }

    @Override
    public void observeLiveData() {
        // Receiving this event resumes the submit chain at the confirm-and-sign step. That is the
        // same step checkReviewDialog reaches when getAllReviews returns nothing.
        LiveEventBus.get("finish", Boolean.class).observe(this, aBoolean -> {
            confirmSignpadDialog();
        });
        // Only a true value triggers a reload. The spinner is shown first, and
        // onRefreshAttendanceListSuccess or onRefreshAttendanceListFailed stops it.
        LiveEventBus.get("event_e_attendance_sign_in_or_out", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    mRefreshLayout.setRefreshing(true);
                    mPresenter.refreshAttendanceList(mEmployerId, getCurrentDate());
                }
            }
        });
        // On success the row at mPosition is marked late locally instead of reloading. mPosition
        // is set in onClickLate just before submitLate, so it points at the row the user
        // confirmed.
        mPresenter.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.makeText(CommUtils.getContext(), "Success");
                    mDatas.get(mPosition).is_late = "1";
                    mAttendanceListAdapter.notifyItemChanged(mPosition);
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Must be set before initView, because the adapter built there and AddStaffDialog both
        // take mUnitType. initView must then run before initListener and initData, since those
        // need its views and its mDepartments.
        mPresenter.mUnitType = "hour";
        initView();
        initListener();
        initData();
    }

    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean responseBean, String
            signPath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(context).deleteBitmap(signPath);
        confirmSuccessDialog = new ConfirmSuccessDialog(activity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCancel() {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                mAttendanceListRV.setVisibility(View.GONE);
                mPresenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
            }

            @Override
            public void onClickCheckHistory() {
                //进入历史记录
                Intent intent = new Intent(context, HistoryActivity.class);
                startActivity(intent);
                finish();

            }
        });
        confirmSuccessDialog.show();
    }

    @Override
    public void onConfirmAttendanceListFailed(String message, String signPath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(context).deleteBitmap(signPath);
        ToastUtils.makeText(context, message);
    }

    @Override
    public void onDestroy() {
        // Drops a pending timeRunnable so it cannot fire on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Resets the persisted edit flag, so the next launch starts in view mode.
        SPUtils.getInstance(context).putBoolean("operation_password", false);
    }

    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("attendanceListBeans = " + attendanceListBeans);
        // Sorting happens before the copy, so mDatas and mLocalDatas share one order and one
        // numbering. sortList returns early on null or empty input.
        sortList(attendanceListBeans);

        mDatas.clear();
        mLocalDatas.clear();
        if (attendanceListBeans != null && attendanceListBeans.size() != 0) {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            mAttendanceListRV.setVisibility(View.GONE);
        }
        countCheckNum();
    }

    @Override
    public void onGetAttendanceListFailed(String error) {
        ToastUtils.makeText(context, error);
    }

    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        sortList(attendanceListBeans);
//        延时5秒去掉上次的刷新状态
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        mTitleCheckBox.setChecked(false);
        mDatas.clear();
        mLocalDatas.clear();
        if (attendanceListBeans != null && attendanceListBeans.size() != 0) {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            mAttendanceListRV.setVisibility(View.GONE);
        }
        countCheckNum();
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        YYLogUtils.e("onRefreshAttendanceListSuccess--hasTimeTask=" + hasTimeTask);
//        定制刷新时间
        if (!hasTimeTask && mHistoryListBean == null) {
            timeTask();
        }
    }

    @Override
    public void onRefreshAttendanceListFailed(String error) {
        delayToSetRefreshStatus(5000);
        mEmptyLayout.setNoDataContent(error);
        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        mAttendanceListRV.setVisibility(View.GONE);
        mDatas.clear();
        countCheckNum();
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(context, error);
    }

    /**
     * Computes the delay to the next rollover and posts timeRunnable once. For example, with a
     * 05:30 rollover at 04:00 the delay is 1.5 h, and at 06:00 it is tomorrow's 05:30, 23.5 h
     * away. removeCallbacks keeps at most one run pending.
     */
    private void timeTask() {
        long timeDiffer;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < mRefreshDateLong) {
            timeDiffer = (mRefreshDateLong - currentTimeMillis);
        } else {
            timeDiffer = ((mRefreshDateLong + oneDayMillis) - currentTimeMillis);
        }
        mHandler.removeCallbacks(timeRunnable);
        hasTimeTask = true;
        mHandler.postDelayed(timeRunnable, timeDiffer);
    }

    @Override
    public void onUpdateAttendanceListSuccess(List<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onUpdateAttendanceListSuccess--data=" + attendanceListBeans);
        // 数据刷新成功后重新刷新数据
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            ToastUtils.makeText(context, "Upload Success!Please Confirm Again");
        }
        refreshEAttendanceList();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
        CommUtils.showHideSnack(mSnackbar, mAttendanceListRV, isConnected);
    }

    @Override
    public void onBackPressed() {
        // While the success dialog is open, Back acts like its cancel button: it reloads the list
        // instead of leaving the screen.
        if (confirmSuccessDialog != null && confirmSuccessDialog.isShowing()) {
            confirmSuccessDialog.dismiss();
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            mAttendanceListRV.setVisibility(View.GONE);
            mPresenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is rescheduled on every resume outside history mode. timeTask removes any
        // pending run first, so resuming repeatedly does not stack runs.
        if (mHistoryListBean == null) {
            timeTask();
        }

    }

    /**
     * Fills the picker columns and must run only once, because nothing clears mDepartmentsName
     * before appending. That list follows mDepartments order, so a picker index maps straight to a
     * department.
     */
    private void initPickViewData() {
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        // The sign column holds only "-", so every chosen break value is negative text such as
        // "-1.5".
        mSignalList.add("-");
        //小时：0~4
        for (int i = 0; i < 5; i++) {
            mExtraHourList.add(i);
        }
        //分钟：步长15分钟
        for (int i = 0; i < 4; i++) {
            mExtraMinuteList.add(i * 15);
        }

        for (Department department : mDepartments) {
            mDepartmentsName.add(department.getName());
        }

        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }

        // Time pickers get every minute 0 to 59 when APP_COUNTRY is 1 and quarter hours otherwise,
        // which affects whether a stored minute can be found as a default selection.
        if (BaseApplication.APP_COUNTRY == 1) {
            for (int i = 0; i < 60; i++) {
                mMinuteItems.add(i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                mMinuteItems.add(i * 15);
            }
        }
    }

    /**
     * Builds a draggable add-staff button whose taps open showAddStaffDialog. It starts at 78% of
     * the screen width and 60% of the height, sized at 30% of the height, and does not snap to an
     * edge.
     */
    private void initSinglePageFloatball() {
        mAddStaffView = LayoutInflater.from(context).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(view -> {
            showAddStaffDialog();
        });
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // 可拖动的添加员工悬浮按钮
        new SonnyJackDragView.Builder()
                .setActivity(this)
                .setDefaultLeft((int) (width * 0.78f))
                .setDefaultTop((int) (height * 0.6f))
                .setNeedNearEdge(false)
                .setSize((int) (height * 0.3f))
                .setView(mAddStaffView)
                .build();

    }

    /**
     * Pushes the title bar down by the status bar's height after making the bar immersive. The
     * cast requires the title's parent to be a LinearLayout.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
//        给标题栏设置距离顶部的距离
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(lp);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void initView() {
        // At least one department must be stored, because index 0 is read here and in many later
        // calls.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mDepartment = mDepartments.get(0);
        mRefreshAttendanceTimeStr = SPUtils.getInstance(CommUtils.getContext()).getString("refresh_attendance_time", "");
        initSinglePageFloatball();

        if (mHistoryListBean == null) {
            long currentTimeMillis = System.currentTimeMillis();
            String date = DateAndTimeUtil.formatLongToDateStr(currentTimeMillis + "", "yyyy-MM-dd");
            String refreshDateStr;
            if (TextUtils.isEmpty(mRefreshAttendanceTimeStr)) {
                refreshDateStr = date + "-05:30";
            } else {
                refreshDateStr = date + "-" + mRefreshAttendanceTimeStr;
            }
            mRefreshDateLong = Long.parseLong
                    (DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            // Before today's rollover instant the previous day is still current. For example, with
            // a 05:30 rollover, 02:00 still shows yesterday's list and 08:00 shows today's.
            if (currentTimeMillis < mRefreshDateLong) {
//                取前一天的日期
                mCurrentDateLong = mRefreshDateLong - oneDayMillis;
            } else {
                mCurrentDateLong = mRefreshDateLong;
            }
            if (mEmployerId == 0) {
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            YYLogUtils.e("initView--refreshDateStr=" + refreshDateStr);
        } else {
            if (mEmployerId == 0) {
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            // History dates arrive as yyyyMMdd. The rollover value is set one day later only so it
            // has a defined value, because no timer runs in this mode.
            mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
            mRefreshDateLong = mCurrentDateLong + oneDayMillis;
        }

        mTitleRL = findViewById(R.id.rl_title);
        mTitleBackIv = mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = findViewById(R.id.tv_item_attendance_list_title_hour_nric);
        TextView remarkTv = findViewById(R.id.tv_item_attendance_list_title_hour_remark);
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTv.setText(CommUtils.getString(R.string.job_title));
        } else {
            mNricTv.setText(getString((BaseApplication.APP_COUNTRY == 2) ? R.string.id_card_no : R.string.nric));
            remarkTv.setText(CommUtils.getString(R.string.remark));
        }
        if (mHistoryListBean == null) {
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd") + ")");
        } else {
            mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd") + ")");
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            // Adding staff to a past day is allowed until two days after that day's start. Past
            // that point the floating button is hidden.
            if (currentTimeMillis > mCurrentDateLong + oneDayMillis * 2) {
                mAddStaffView.setVisibility(View.GONE);
            } else {
                mAddStaffView.setVisibility(View.VISIBLE);
            }
        }
        mTitleRightTv.setVisibility(View.VISIBLE);
        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given mDatas itself, together with the hour unit type.
        mAttendanceListAdapter = new AttendanceListAdapter(activity, mDatas, mPresenter.mUnitType, R.layout.item_attendance_list);
        mAttendanceListRV.setAdapter(mAttendanceListAdapter);

        mExtraHoursLL = (LinearLayout) findViewById(R.id.ll_attendance_list_hours);
        mTimeInLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_in);
        mTimeOutLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_out);

        mSearchEt = (EditText) findViewById(R.id.et_attendance_list_search);
        mSearchIv = (ImageView) findViewById(R.id.iv_attendance_list_search);
        mDepartmentLL = (LinearLayout) findViewById(R.id.ll_attendance_list_department);
        mDepartmentTv = (TextView) findViewById(R.id.tv_attendance_list_department);
        mDepartmentOutLL = (LinearLayout) findViewById(R.id.ll_out_department);
        mDepartmentOutTv = (TextView) findViewById(R.id.tv_out_department);
        List<Department> department = UserDBHelper.getInstance().getDepartment();
        if (!CheckUtil.isEmpty(department) && department.size() > 1) {
            mDepartmentOutLL.setVisibility(View.VISIBLE);
        }
        mConfirmTv = (TextView) findViewById(R.id.tv_title_right_text_confirm);
        mCheckBoxLL = findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = (CheckBox) findViewById(R.id.cb_item_attendance_list_title_check_box);


        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_attendance_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view_e_attendance_list);

        mCheckLl = (LinearLayout) findViewById(R.id.ll_attendance_list_check);
        mCheckInTv = (TextView) findViewById(R.id.tv_attendance_list_check_in);
        mCheckOutTv = (TextView) findViewById(R.id.tv_attendance_list_check_out);
        tvTitleQrcode = (TextView) findViewById(R.id.tv_title_qrcode);

        // Restores the edit layout from the persisted flag. isClickEdit stays false here, so the
        // next tap on the title's right-hand text runs the enter-edit branch.
        boolean isEdit = SPUtils.getInstance(context).getBoolean("operation_password", false);
        if (isEdit) {
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mCheckLl.setVisibility(View.GONE);
        }

        // The QR button exists only when APP_COUNTRY is 0. throttleFirst drops repeat taps within
        // one second, so only one scan dialog opens.
        if (BaseApplication.APP_COUNTRY == 0) {
            tvTitleQrcode.setVisibility(View.VISIBLE);
            RxView.clicks(tvTitleQrcode).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        mPresenter.showScanSignDialog(activity, mEmployerId, getCurrentDate());
                    });
        } else {
            tvTitleQrcode.setVisibility(View.GONE);
        }
    }

    /**
     * Picker data needs mDepartments, so it is built here after initView. The first fetch goes
     * through getAttendanceListByRetrofit and lands in onGetAttendanceListSuccess.
     */
    private void initData() {
        initPickViewData();

        //第一次启动使用网络请求
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mAttendanceListRV.setVisibility(View.GONE);
        mPresenter.getAttendanceListByRetrofit(mEmployerId, DateAndTimeUtil.formatLongToDateStr("" + mCurrentDateLong, "yyyy-MM-dd"));
    }

    private void initListener() {
        mTitleBackIv.setOnClickListener(this);
        mTitleRightTv.setOnClickListener(this);
        mExtraHoursLL.setOnClickListener(this);
        mTimeInLL.setOnClickListener(this);
        mTimeOutLL.setOnClickListener(this);
        mDepartmentLL.setOnClickListener(this);
        mDepartmentOutLL.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mCheckBoxLL.setOnClickListener(this);
        mTitleCheckBox.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEAttendanceList();
            }
        });
        mAttendanceListAdapter.setOnAttendanceListListener(new AttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickExtraTimeListener(int position) {
                //开始选择加班时间
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickTimeInListener(int position) {
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onClickTimeOutListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                countTotal(attendanceListBean);
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean bean) {
                if (mRemarkBean != null && mRemarkBean != bean) {
                    delayHandler.removeCallbacks(submitRemarkTask);
                    submitRemarkTask.run();
                }
                mRemarkBean = bean;
                delayHandler.removeCallbacks(submitRemarkTask);
                delayHandler.postDelayed(submitRemarkTask, 5000);

            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // Only rows not yet marked late ("0") offer the deduction prompt. Tapping a row
                // already marked late does nothing.
                if (attendanceListBean.is_late.equals("0")) {
                    CustomDialog customDialog = new CustomDialog(activity,
                            CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseCancel() {
                        }

                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            mPresenter.submitLate(attendanceListBean.sId);
                        }
                    });
                    customDialog.show();
                }
            }

            @Override
            public void onClickTipListener(int position) {
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("Sign in/out---attendanceListBean = " + attendanceListBean);

                PersonalInformationDialog personalInformationDialog = new PersonalInformationDialog(activity);
                // The callback reads mDatas again when tapped, so it uses whatever row sits at
                // that position at that moment.
                personalInformationDialog.setOnPersonalInformationListener(() -> {
                    StaffReviewsActivity.startInstance(mDatas.get(position).memberId,
                            mDatas.get(position).sId,
                            mDatas.get(position).memberAvatar,
                            mDatas.get(position).name, "");
                });
                personalInformationDialog.show();
                personalInformationDialog.setStaff(attendanceListBean);
            }

            @Override
            public void onClickStartTimeListener(int position) {
                showCheckTimePickView(true, position);
            }

            @Override
            public void onClickEndTimeListener(int position) {
                showCheckTimePickView(false, position);
            }

            @Override
            public void onClickAction(int position, String action) {
                showConfirmActionDialog(position, action);
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The detail dialog opens only when a check-in temperature was recorded, meaning
                // it is neither empty nor "0". The sign-out handler below applies the same rule to
                // the check-out temperature.
                if (!TextUtils.isEmpty(attendanceListBean.checkin_temperature) &&
                        !attendanceListBean.checkin_temperature.equals("0")) {

                    SignInOrOutPersonalInformationDialog signInOrOutPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(activity,
                            attendanceListBean, true);
                    signInOrOutPersonalInformationDialog.show();
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (!TextUtils.isEmpty(attendanceListBean.checkout_temperature)
                        && !attendanceListBean.checkout_temperature.equals("0")) {

                    SignInOrOutPersonalInformationDialog signInOrOutPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(activity
                            , attendanceListBean, false);
                    signInOrOutPersonalInformationDialog.show();
                }
            }
        });
        mSearchIv.setOnClickListener(this);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptying the box acts here: it restores the full sorted list. Typed text
                // does not filter until the search icon is tapped.
                if (s.length() == 0) {
                    //隐藏软键盘
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
                    //清空内容，显示原始数据
                    mSearchStr = "";

                    sortList(mLocalDatas);
                    mDatas.clear();
                    mDatas.addAll(mLocalDatas);
                    mAttendanceListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Orders rows by adjustTimeIn compared as text, ignoring case, with name breaking ties, then
     * writes 1..n into each bean's no field. The beans are shared between mDatas and mLocalDatas,
     * so sorting a filtered list renumbers those shared beans as well.
     */
    private void sortList(List<AttendanceListBean> beans) {
        if (beans == null || beans.size() == 0) {
            return;
        }
        Collections.sort(beans, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean bean1, AttendanceListBean bean2) {
                int result = bean1.adjustTimeIn.compareToIgnoreCase(bean2.adjustTimeIn);
                if (result != 0) {
                    return result;
                }
                result = bean1.name.compareToIgnoreCase(bean2.name);
                return result;
            }
        });
        int o = 0;
        for (AttendanceListBean bean : beans) {
            o++;
            bean.no = String.valueOf(o);
        }
    }

    /**
     * Keeps the rows of the full day whose nric or name contains the trimmed query, ignoring case.
     * When nothing matches, the current list stays on screen and only a toast is shown.
     */
    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(activity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(context, CommUtils.getString(R.string.please_input_search_content));
        } else {

            List<AttendanceListBean> searchAttendanceListBeans = new ArrayList<>();
            for (AttendanceListBean attendanceListBean : this.mLocalDatas) {
                if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase()) ||
                        attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                    searchAttendanceListBeans.add(attendanceListBean);
                }
            }
            sortList(searchAttendanceListBeans);
            if (searchAttendanceListBeans.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.search_result_is_empty));
            } else {
                mDatas.clear();
                mDatas.addAll(searchAttendanceListBeans);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Affects only mDatas, so under an active search just the matching rows are selected or
     * cleared.
     */
    private void setSelectStatus(boolean isSelect) {
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = isSelect;
        }
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cb_item_attendance_list_title_check_box) {
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (viewId == R.id.ll_item_attendance_list_title_check_box) {

            // Tapping the row around the checkbox flips the box by hand, then applies the new
            // state the same way a direct tap does.
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());

        } else if (viewId == R.id.tv_title_right_text_confirm) {
            // Submission needs rows on screen. The completeness checks that follow then run over
            // mLocalDatas.
            if (CheckUtil.isEmpty(mDatas)) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.no_data_in_page));
                return;
            }
            showConfirmDialog();
        } else if (viewId == R.id.ll_attendance_list_department || viewId == R.id.ll_out_department) {
            showDepartmentPickerView();

        } else if (viewId == R.id.iv_attendance_list_search) {
            searchAttendanceList();
        } else if (viewId == R.id.iv_title_back) {
            finish();
        } else if (viewId == R.id.tv_title_right_text) {
            // The operation password is asked only when APP_COUNTRY is 0 and preferences record
            // that one exists, and only when entering edit mode. Leaving edit never asks.
            if (BaseApplication.APP_COUNTRY == 0 &&
                    SPUtils.getInstance(context).getBoolean("is_has_operation_password", false)) {
                //从非编辑到编辑
                if (!isClickEdit) {
                    //显示弹窗
                    PasswordDialog passwordDialog = new PasswordDialog(activity, R.style.Theme_Pick_Dialog);
                    passwordDialog.setCancelable(true);
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                        @Override
                        public void onOperationPasswordListener(OperationPasswordResponseBean responseBean) {
                            KeyboardUtils.hideSoftInput(activity);
                            // Edit mode opens only when the response code is "200". Any other
                            // response shows the server's message, and a null response is ignored.
                            if (responseBean != null && responseBean.code.equals("200")) {

                                isClickEdit = true;
                                changeEditStatus();
                            } else if (responseBean != null) {
                                ToastUtils.makeText(context, responseBean.message);
                            }
                        }
                    });
                    passwordDialog.show();
                    //从编辑到不编辑
                } else {
                    isClickEdit = false;
                    changeEditStatus();
                }
            } else {
                //从非编辑到编辑
                if (!isClickEdit) {
                    isClickEdit = true;
                    changeEditStatus();
                    //从编辑到不编辑
                } else {
                    isClickEdit = false;
                    changeEditStatus();
                }
            }
        } else if (viewId == R.id.ll_attendance_list_hours) { //加班时间

            // Each bulk action works on the checked rows of mDatas and stops with a toast when
            // none are checked. The time-in and time-out buttons below use the same guard.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }
            //开始选择加班时间
            showExtraHoursPickerView();
        } else if (viewId == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(true);
        } else if (viewId == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }

            showCheckTimePickView(false);
        }
    }

    private void clearSelect() {
    }

    /**
     * Counts rows whose sign-in or sign-out value is neither empty nor "0". For example, three
     * rows with times in of "1700", "0" and "" give a check-in count of 1. The counts cover
     * mDatas, so a search narrows them.
     */
    private void countCheckNum() {

        int inSize = 0;
        int outSize = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceListBean listBean = mDatas.get(i);
            String timeIn = listBean.timeIn;
            String timeOut = listBean.timeOut;
            if (!TextUtils.isEmpty(timeIn) && !"0".equals(timeIn)) {
                inSize++;
            }
            if (!TextUtils.isEmpty(timeOut) && !"0".equals(timeOut)) {
                outSize++;
            }
        }

        mCheckInTv.setText(String.valueOf(inSize));
        mCheckOutTv.setText(String.valueOf(outSize));
    }

    /**
     * 统计总时长
     */
    private void countTotal(AttendanceListBean attendanceListBean) {

        String timeIn = attendanceListBean.timeIn;
        String timeOut = attendanceListBean.timeOut;
        if (!TextUtils.isEmpty(timeIn) && !"0".equals(timeIn) && !TextUtils.isEmpty(timeOut) && !"0".equals(timeOut)) {

            // The adjusted times are epoch seconds, the same unit the time pickers store after
            // dividing by 1000.
            Long timeDiffer = Long.valueOf(attendanceListBean.adjustTimeOut) - Long.valueOf(attendanceListBean.adjustTimeIn);
            float totalHours = 0;
            if (!CheckUtil.isEmpty(attendanceListBean.hours)) {
                totalHours = Float.valueOf(attendanceListBean.hours);
            }

            float timeDifferHour = (float) (timeDiffer / 3600.00f);
            float totalFloat = totalHours + timeDifferHour;

            if (!TextUtils.isEmpty(attendanceListBean.paidRestBreak) && attendanceListBean.paidRestBreak.equals("0")) {
                totalFloat = totalFloat - Float.valueOf(attendanceListBean.jobBreakHours);
            }
            // Rounds half-up to two places, so 7.4666665 becomes 7.47.
            BigDecimal bigDecimal = new BigDecimal(totalFloat);
            float v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            attendanceListBean.total = String.valueOf(v);
        }

    }

    private String getCurrentDate() {
        return DateAndTimeUtil.formatLongToDateStr("" + mCurrentDateLong, "yyyy-MM-dd");
    }

    /**
     * Walks every row of the full day and stops at the first one that lacks either a sign-in or a
     * sign-out and is not marked no-show (is_no_show 1). Only a fully valid day moves on to the
     * break-hours check. An empty mLocalDatas does nothing.
     */
    private void showConfirmDialog() {
        if (!CheckUtil.isEmpty(mLocalDatas)) {
            for (int position = 0; position < mLocalDatas.size(); position++) {
                AttendanceListBean listBean = mLocalDatas.get(position);
                boolean b = (!CheckUtil.isEmpty(listBean.timeIn) && !listBean.timeIn.equals("0")) ? true : false;
                boolean b1 = (!CheckUtil.isEmpty(listBean.timeOut) && !listBean.timeOut.equals("0")) ? true : false;
                int is_no_show = listBean.is_no_show;


                if ((b && b1) || is_no_show == 1) {

                } else {

                    finishInfoDialog(getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly));
                    return;
                }
                YYLogUtils.w("position:" + position + " hasSignInTimestamp:" + b + " hasSignOutTimestamp:" + b1 + " isNoShow:" + is_no_show);
            }
            checkSGBreakHours();
        }
    }

    /**
     * Every row that is not a no-show must have break_hours_set equal to 1, which the break-hours
     * pickers set. The first row failing this opens the info dialog and stops. isClickEdit is
     * cleared whatever the outcome, while the on-screen layout is not changed here.
     */
    private void checkSGBreakHours() {
        //不管有没有check 都要等于这个
        isClickEdit = false;

        for (int i = 0; i < mLocalDatas.size(); i++) {
            AttendanceListBean listBean = mLocalDatas.get(i);
            int break_hours_set = listBean.break_hours_set;
            int is_no_show = listBean.is_no_show;
            if (break_hours_set != 1 && is_no_show != 1) {
                YYLogUtils.w("position:" + i + " name:" + listBean.name + "没有设置 break_hours_set 字段");
                finishInfoDialog(getString(R.string.please_set_break_time));
                return;
            }
            YYLogUtils.w("position:" + i + " name:" + listBean.name + "已经设置了 break_hours_set 字段");
        }
        checkReviewDialog();
    }

    /**
     * Offers a step before signing and cannot be dismissed with Back. When APP_COUNTRY is 1, the
     * dialog is built with an empty text for its first option. chooseCancel fetches getAllReviews
     * for every row on screen, and chooseOk goes straight to the signing step.
     */
    private void checkReviewDialog() {
        CustomDialog customDialog = new CustomDialog(activity,
                CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip),
                CommUtils.getString(R.string.review_staffs));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
                List<String> sIds = new ArrayList<>();
                for (AttendanceListBean attendanceListBean : mDatas) {
                    sIds.add(attendanceListBean.sId);
                }
                // The ids of all rows in mDatas are joined into one comma-separated string for a
                // single request.
                String sId = StringListUtils.list2CommaStr(sIds);
                mPresenter.getAllReviews( mDepartments.get(0).getDepartment_id() + "",
                        sId).observe(SGEAttendanceListHourActivity.this, allReviewBeans -> {
                    if (!CheckUtil.isEmpty(allReviewBeans)) {

                        // A non-empty result opens AllReviewsActivity. An empty one proceeds
                        // straight to signing.
                        AllReviewsActivity.startInstance((ArrayList) allReviewBeans);
                    } else {
                        confirmSignpadDialog();
                    }
                });
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                confirmSignpadDialog();
            }
        });
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * A yes/no prompt leads to the signature dialog. Its signPath image is sent with mDepartment,
     * and the loading overlay stays up until the confirm success or failure callback removes it
     * and deletes the image.
     */
    private void confirmSignpadDialog() {
        CustomDialog customDialog = new CustomDialog(activity,
                CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                // 打开签名框，接收签名数据
                ConfirmAttendanceListDialog confirmAttendanceListDialog =
                        new ConfirmAttendanceListDialog(activity);
                confirmAttendanceListDialog.setConfirmAttendanceListListener(signPath -> {
                    confirmAttendanceListDialog.dismiss();
                    LoadingDialogManager.get().showLoading(activity);
                    mPresenter.confirmAttendanceList(getCurrentDate(), signPath, mDepartment);
                });
                confirmAttendanceListDialog.show();
            }
        });
        customDialog.show();
    }

    /**
     * Appends the action text to the prompt and, on confirm, sends it for the row at position. The
     * list reloads only when the presenter reports true, so a null or false result leaves the
     * screen unchanged.
     */
    private void showConfirmActionDialog(int position, String action) {
        CustomDialog customDialog = new CustomDialog(activity,
                CommUtils.getString(R.string.are_you_want_to_change_status_to) + action + "?");
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                mPresenter.changeNoShowAction( mDepartments.get(0).getDepartment_id(),
                        mDatas.get(position).sId, action)
                        .observe(SGEAttendanceListHourActivity.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean aBoolean) {
                                if (aBoolean != null && aBoolean)
                                    refreshEAttendanceList();
                            }
                        });
            }
        });
        customDialog.show();

    }

    /**
     * The dialog is kept in mUploadDialog so that onUpdateAttendanceListSuccess can tell whether
     * it is still showing. Both buttons only close it.
     */
    private void finishInfoDialog(String content) {
        mUploadDialog = new CustomDialog(activity, content, CommUtils.getString(R.string.Ok), "");
        mUploadDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                mUploadDialog.dismiss();

            }

            @Override
            public void chooseOk() {
                mUploadDialog.dismiss();
            }
        });
        mUploadDialog.show();
    }

    /**
     * The dialog is given the current day so new staff join that day's list. After a confirm, the
     * list reloads and the dialog closes.
     */
    private void showAddStaffDialog() {
        AddStaffDialog addStaffDialog = new AddStaffDialog(activity, mPresenter.mUnitType, R.style.Theme_Pick_Dialog);
        addStaffDialog.setCancelable(true);
        addStaffDialog.setCanceledOnTouchOutside(false);
        addStaffDialog.setDate(getCurrentDate());
        addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
            @Override
            public void onClickConfirmListener(AddStaffResponseBean responseBean, Department department,
                                               GetStaffResponseData staffData) {
                refreshEAttendanceList();
                addStaffDialog.dismiss();
            }
        });
        addStaffDialog.getWindow().setGravity(Gravity.CENTER);
        addStaffDialog.show();
    }

    /**
     * Bulk time picker. For time in it shows hour and minute only and always uses the current day.
     * For time out it adds a day column, so sign-out can fall on the next day. Default positions
     * come from the first row's scheduled startTime or endTime.
     */
    private void showCheckTimePickView(final boolean isTimeIn) {
        //时间选择器
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Log.i("mPickViewTime", "onTimeSelect");
                String format = "yyyy-MM-dd-HH-mm";
                long timestamp;
                if (isTimeIn) {
                    // The picked text, for example "D-9-30" for day D, hour 9, minute 30, is
                    // parsed with yyyy-MM-dd-HH-mm and divided by 1000 to get epoch seconds.
                    timestamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(options2), format)) / 1000;
                } else {
                    timestamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3), format)) / 1000;
                }

                String adjustDateStr = String.valueOf(timestamp);
                YYLogUtils.e("mSelectedData = " + mSelectedData);

                sortList(mSelectedData);
                //批量修改
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean listBean = mSelectedData.get(i);
                    if (isTimeIn) {

                        // A row whose new time in would not be before its time out is skipped with
                        // a toast and left unchanged. The other rows are updated, flagged with
                        // isNeedSubmit and given a new total.
                        if (Long.valueOf(listBean.adjustTimeOut) <= timestamp) {

                            //提示正确的时间选择
                            ToastUtils.makeText(context, "The job start time can't be later than end time. Please check the time again.");
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeIn = adjustDateStr;
                    } else {
                        if (Long.valueOf(listBean.adjustTimeIn) >= timestamp) {
                            ToastUtils.makeText(context, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeOut = adjustDateStr;
                    }
                    mSelectedData.get(i).isNeedSubmit = true;
                    countTotal(mSelectedData.get(i));

                }
                // Sends every selected row, skipped ones included. The reload after a successful
                // update redraws the list.
                mPresenter.updateAttendanceList( mDepartments.get(0).getDepartment_id(), mSelectedData);


            }
        }).setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();

        // Rebuilt on each open, so the two date choices follow the current day after a rollover.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        //设置默认选中的时间
        if (!isTimeIn) {
            String endDate = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer endHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            Integer endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            // indexOf gives -1 when the stored value is not an item, for example minute 10 against
            // quarter-hour items.
            int indexItem0 = mDateItems.indexOf(endDate);
            int indexItem1 = mHoursItems.indexOf(endHour);
            int indexItem2 = mMinuteItems.indexOf(endMinute);
            mPickViewTime.setSelectOptions(indexItem0, indexItem1, indexItem2);
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String startDate = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer startHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            Integer startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            int indexItem0 = mDateItems.indexOf(startDate);
            int indexItem1 = mHoursItems.indexOf(startHour);
            int indexItem2 = mMinuteItems.indexOf(startMinute);
            // The time-in picker has two columns, so only the hour and minute indices are passed.
            mPickViewTime.setSelectOptions(indexItem1, indexItem2);
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }


        mPickViewTime.show();
    }

    /**
     * Single-row time picker. Defaults come from the row's adjusted times, an invalid choice
     * returns without sending anything, and a valid one sends just that row.
     */
    private void showCheckTimePickView(final boolean isTimeIn, int position) {
        //时间选择器
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Log.i("mPickViewTime", "onTimeSelect");
                String format = "yyyy-MM-dd-HH-mm";
                long timestamp;
                if (isTimeIn) {
                    timestamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(options2), format)) / 1000;
                } else {
                    timestamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3), format)) / 1000;
                }

                String adjustDateStr = String.valueOf(timestamp);

                // The row is looked up at selection time using the position captured when the
                // picker opened.
                AttendanceListBean listBean = mDatas.get(position);
                if (isTimeIn) {
                    if (Long.valueOf(listBean.adjustTimeOut) <= timestamp) {
                        //提示正确的时间选择
                        ToastUtils.makeText(context, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    listBean.adjustTimeIn = adjustDateStr;
                } else {
                    if (Long.valueOf(listBean.adjustTimeIn) >= timestamp) {
                        ToastUtils.makeText(context, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    listBean.adjustTimeOut = adjustDateStr;
                }
                listBean.isNeedSubmit = true;
                countTotal(listBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(listBean);
                mPresenter.updateAttendanceList( mDepartments.get(0).getDepartment_id(), updateDatas);

            }
        }).setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();

        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));

        //设置默认选中的时间
        if (!isTimeIn) {
            String endDate = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            Integer endHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            Integer endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            int indexItem0 = mDateItems.indexOf(endDate);
            int indexItem1 = mHoursItems.indexOf(endHour);
            int indexItem2 = mMinuteItems.indexOf(endMinute);
            mPickViewTime.setSelectOptions(indexItem0, indexItem1, indexItem2);
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String startDate = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            Integer startHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            Integer startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            int indexItem0 = mDateItems.indexOf(startDate);
            int indexItem1 = mHoursItems.indexOf(startHour);
            int indexItem2 = mMinuteItems.indexOf(startMinute);
            mPickViewTime.setSelectOptions(indexItem1, indexItem2);
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }

        mPickViewTime.show();
    }

    /**
     * 刷新列表
     */
    private void refreshEAttendanceList() {
        isRefreshing = true;
        mRefreshLayout.setRefreshing(true);
        mPresenter.refreshAttendanceList( mEmployerId,
                getCurrentDate());
    }

    /**
     * 显示 department picker view
     */
    private void showDepartmentPickerView() {
        mDepartmentPickView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mDepartmentTv.setText(mDepartmentsName.get(options1));
                mDepartmentOutTv.setText(mDepartmentsName.get(options1));
                // Switches mDepartment and mEmployerId together, so the reload that follows
                // fetches the chosen department's day.
                mDepartment = mDepartments.get(options1);
                mSelectedDepartmentPosition = options1;
                mEmployerId = mDepartment.getDepartment_id();
                YYLogUtils.e("mDepartment=" + mDepartment);
                refreshEAttendanceList();
            }
        })
                .setLayoutRes(R.layout.choose_department_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView cancel = (TextView) v.findViewById(R.id.tv_picker_view_cancel);
                        final TextView ok = (TextView) v.findViewById(R.id.tv_picker_view_ok);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDepartmentPickView.dismiss();
                            }
                        });

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDepartmentPickView.returnData();
                                mDepartmentPickView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .isCenterLabel(false)
                .build();
        // Opens on the previously chosen department index.
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);
        mDepartmentPickView.setNPicker(mDepartmentsName, null, null);
        mDepartmentPickView.show();
    }

    /**
     * 显示 添加加班时间 picker view
     */
    private void showExtraHoursPickerView(int position) {
        //条件选择器初始化
        OptionsPickerView pvCustomOptions =
                new OptionsPickerBuilder(this.activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String opt1tx = mSignalList.get(options1);
                        String opt2tx = mExtraHourList.get(options2).toString();
                        String opt3tx = mExtraMinuteList.get(options3).toString();

                        double opt2d = Double.valueOf(opt2tx);
                        double opt3d = Double.valueOf(opt3tx);
                        // For example, 2 hours and 45 minutes give 2 + 45/60 = 2.75, stored as
                        // "-2.75". Choosing 0 and 0 stores "-0.0".
                        double totalHours = opt2d + opt3d * 1.0 / 60;
                        String hoursStr = opt1tx + totalHours;
                        AttendanceListBean listBean = mDatas.get(position);
                        if (!TextUtils.isEmpty(listBean.timeIn) && !"0".equals(listBean.timeIn)) {
                            mDatas.get(position).hours = hoursStr;
                            listBean.break_hours_set = 1;
                            mDatas.get(position).isNeedSubmit = true;

                        } else {
                            // Without a sign-in, the break is reset to "0" and break_hours_set
                            // stays as it was. checkSGBreakHours therefore still blocks this row
                            // unless it is a no-show.
                            mDatas.get(position).hours = "0";
                        }

                        countTotal(listBean);
                        List<AttendanceListBean> attendanceListBeans = new ArrayList<>();
                        attendanceListBeans.add(listBean);
                        YYLogUtils.e("onClickExtraTimeListener -- updateDatas = " + attendanceListBeans);
                        mPresenter.updateAttendanceList( mDepartments.get(0).getDepartment_id(),
                                attendanceListBeans);
                        mAttendanceListAdapter.notifyDataSetChanged();

                    }
                })

                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(true)
                .build();

        pvCustomOptions.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        pvCustomOptions.show();
    }

    /**
     * Bulk form of the break-hours picker. It applies the same rule to each selected row and sends
     * them all. The list is not redrawn here; the reload after a successful update does that.
     */
    private void showExtraHoursPickerView() {
        //条件选择器初始化
        OptionsPickerView pvCustomOptions =
                new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String opt1tx = mSignalList.get(options1);
                        String opt2tx = mExtraHourList.get(options2).toString();
                        String opt3tx = mExtraMinuteList.get(options3).toString();

                        double opt2d = Double.valueOf(opt2tx);
                        double opt3d = Double.valueOf(opt3tx);
                        double totalHours = opt2d + opt3d * 1.0 / 60;
                        String hoursStr = opt1tx + totalHours;
                        YYLogUtils.e("mSelectedData = " + mSelectedData);

                        for (int i = 0; i < mSelectedData.size(); i++) {
                            AttendanceListBean listBean = mSelectedData.get(i);
                            if (!TextUtils.isEmpty(listBean.timeIn) && !"0".equals(listBean.timeIn)) {
                                mSelectedData.get(i).hours = hoursStr;
                                listBean.break_hours_set = 1;
                                mSelectedData.get(i).isNeedSubmit = true;

                            } else {
                                mSelectedData.get(i).hours = "0";
                            }

                            countTotal(mSelectedData.get(i));
                        }
                        mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(),
                                mSelectedData);

                    }
                })

                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .isCenterLabel(false)
                .build();

        pvCustomOptions.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        pvCustomOptions.show();
    }

    /**
     * Returns a new list, possibly empty and never null, holding the checked beans of mDatas in
     * screen order.
     */
    private List<AttendanceListBean> getSelectedData() {
        List<AttendanceListBean> selectedAttendanceListBeans = new ArrayList<>();
        for (AttendanceListBean attendanceListBean : mDatas) {
            if (attendanceListBean.isSelect) {
                selectedAttendanceListBeans.add(attendanceListBean);
            }
        }
        return selectedAttendanceListBeans;
    }

    /**
     * 进入编辑状态
     */
    private void showOperationPasswordDialog() {
        KeyboardUtils.hideSoftInput(activity);
        SPUtils.getInstance(context).putBoolean("operation_password", true);
        mExtraHoursLL.setVisibility(View.VISIBLE);
        mDepartmentLL.setVisibility(View.VISIBLE);
        mDepartmentTv.setText(CommUtils.getString(R.string.department));
        mDepartmentOutLL.setVisibility(View.GONE);
        mTimeInLL.setVisibility(View.VISIBLE);
        mTimeOutLL.setVisibility(View.VISIBLE);
        mCheckBoxLL.setVisibility(View.VISIBLE);
        mCheckLl.setVisibility(View.GONE);
        mTitleRightTv.setText(CommUtils.getString(R.string.done));
        refreshLocalData();
    }

    /**
     * 刷新本地数据
     */
    private void refreshLocalData() {
        if ((mLocalDatas == null) || (mLocalDatas.size() == 0)) {
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            sortList(mLocalDatas);
            mDatas.clear();
            mDatas.addAll(mLocalDatas);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
        countCheckNum();
    }

    /**
     * 延时重置刷新状态
     */
    private void delayToSetRefreshStatus(long duration) {

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                isRefreshing = false;
            }
        }, duration);
    }
}
