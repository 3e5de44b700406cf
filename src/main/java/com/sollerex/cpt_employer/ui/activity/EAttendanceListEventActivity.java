/*
 * Shows and edits one working day's event-type attendance list for a department, loaded and saved
 * through AttendanceListPresenter, whose IAttendanceListView callbacks fill both the displayed
 * list mDatas and the full copy mLocalDatas. The working day starts at a refresh time, 05:30 or a
 * stored value, and a handler rolls it forward at that moment. A persisted "operation_password"
 * flag switches between a read-only layout and an edit layout whose bulk pickers change the
 * selected rows. Every row update is uploaded and then followed by a server refresh. Submitting
 * passes a completeness check, a review prompt, a confirmation and a signature before
 * confirmAttendanceList runs.
 */
package com.sollerex.cpt_employer.ui.activity;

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
import com.calderio.cs_cptserver.utils.InterNationalUtils;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.AttendanceListAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.mvp.presenter.AttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IAttendanceListView;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.BritainPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
import com.sollerex.cpt_employer.widget.PersonalInformationDialog;
import com.sollerex.cpt_employer.widget.SignInOrOutPersonalInformationDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sonnyjack.widget.dragview.SonnyJackDragView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * E-Attendance-List-Event Activity.
 * Display attendance list by department id.
 */
public class EAttendanceListEventActivity extends BaseActivity<AttendanceListPresenter> implements View.OnClickListener, IAttendanceListView {

    private RelativeLayout mTitleRL;
    private ImageView mTitleBackIv;
    private TextView mTitleTV;
    private TextView mTitleRightTv;
    private TextView tvTitleQrcode;
    private TextView mNricTv;
    private RecyclerView mAttendanceListRV;
    private AttendanceListAdapter mAttendanceListAdapter;
    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private ImageView mSearchIv;
    private EditText mSearchEt;
    private LinearLayout mDepartmentLL;
    private TextView mDepartmentTv;
    private LinearLayout mDepartmentOutLL;
    private TextView mDepartmentOutTv;
    private TextView mConfirmTv;
    private LinearLayout mCheckBoxLL;
    private CheckBox mTitleCheckBox;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private LinearLayout mCheckLl;
    private TextView mCheckInTv;
    private TextView mCheckOutTv;
    private View mAddStaffView;
    /**
     * Wheel data for the extra-hours picker. mRoomList holds whole hours, mRoomPoint holds the
     * single "." separator, and mRoomSmallNumList holds the half-hour digit. All of them are
     * filled once by initPickViewData.
     */
    private ArrayList<String> mRoomList;
    private ArrayList<String> mRoomPoint;
    private ArrayList<String> mRoomSmallNumList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    private ArrayList<String> mSignalList;
    /**
     * Parcelable from the intent. When it is non-null the screen shows a past day: the date comes
     * from its date field and the midnight rollover timer is never started.
     */
    private HistoryListBean mHistoryListBean;
    private List<Department> mDepartments;
    private OptionsPickerView mDepartmentPickView;

    /**
     * True while timeRunnable is posted on mHandler. Refresh success checks it so it does not
     * reschedule a rollover that is already pending.
     */
    private boolean hasTimeTask;

    private String mSearchStr;
    private Department mDepartment;
    /**
     * Despite its name, this value is sent to the presenter as the department whose list is
     * loaded. It falls back to the first department's id and changes when a department is picked.
     */
    private int mEmployerId;
    private boolean isConnected;
    private Snackbar mSnackbar;
    /**
     * Start of the shown working day, in epoch milliseconds. In live mode it is a refresh instant
     * such as 05:30, not midnight. getCurrentDate formats it for every server call.
     */
    private Long mCurrentDateLong;
    /**
     * Index into mDepartmentsName used to preselect the department picker. It is set by picking a
     * department or by leaving edit mode.
     */
    private int mSelectedDepartmentPosition;
    private CustomDialog mUploadDialog;
    private ConfirmSuccessDialog confirmSuccessDialog;
    /**
     * Refresh instant of the day on which the activity last computed it. timeTask measures the
     * delay to the next rollover from this value.
     */
    private long mRefreshDateLong;
    /**
     * Stored "HH:mm" string that overrides the default 05:30 rollover time. It is read once in
     * initView and reused by timeRunnable.
     */
    private String mRefreshAttendanceTimeStr;

    /**
     * Main-thread handler that carries both the debounced remark upload and the delayed reset of
     * isRefreshing.
     */
    public Handler refreshHandler = new Handler();
    /**
     * Debounced remark upload. It sends mRemarkBean under the first department's id and then
     * clears the field so the same bean is not sent twice.
     */
    public Runnable submitRemarkRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            mRemarkBean = null;
        }
    };
    /**
     * Row whose remark is waiting in the debounce window. It is null when nothing is pending.
     */
    private AttendanceListBean mRemarkBean;
    /**
     * Row index remembered when a late deduction is confirmed, so the mLateLiveData observer knows
     * which row to mark.
     */
    private int mPosition;

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mHistoryListBean = intent.getParcelableExtra("e_attendance_list_activity");
        mEmployerId = intent.getIntExtra("employer_id", 0);
    }

    @Override
    public int getLayoutId() {
        // The platform only accepts requestWindowFeature before the content view is set. The
        // window is therefore configured as a side effect of supplying the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_e_attendance_list_event;
    }

    /**
     * mDatas is the list the adapter draws, and a search can shrink it. mLocalDatas keeps the full
     * server result so a cleared search or a redraw can restore every row. Both hold the same bean
     * objects.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    private List<String> mDepartmentsName = new ArrayList<>();
    private boolean isClickEdit = false;

    /**
     * Rows chosen for a bulk edit. They are collected from mDatas when a bottom-bar action is
     * tapped, and the picker callback reads them later.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    /**
     * 86,400,000 ms. It is used to step between working days and to offer the next calendar day in
     * the time-out picker.
     */
    private long oneDayMillis = 24 * 60 * 60 * 1000;
    //date items
    private List<String> mDateItems = new ArrayList<>();
    //hours items
    private List<Integer> mHoursItems = new ArrayList<>();
    //minute items
    private List<Integer> mMinuteItems = new ArrayList<>();
    /**
     * Set when a refresh starts and cleared 5 s after a refresh result arrives through
     * delayToSetRefreshStatus.
     */
    private boolean isRefreshing = false;


    @Override
    public AttendanceListPresenter createPresenter() {
        return new AttendanceListPresenter(this);
    }

    @Override
    public void initViews() {
        // The unit type must be set before initView, because the adapter and AddStaffDialog are
        // built from presenter.mUnitType. initListener needs the views and adapter that initView
        // creates, and initData needs mDepartments loaded by initView.
        presenter.mUnitType = "event";
        initView();
        initListener();
        initData();
    }

    private void initSinglePageFloatball() {
        // Builds a draggable floating add-staff button; tapping it opens AddStaffDialog. initView
        // later hides this view in history mode.
        mAddStaffView = LayoutInflater.from(context).inflate(R.layout.layout_attendance_list_add, null);
        //设置悬浮球的点击事件
        mAddStaffView.setOnClickListener(v -> {
            showAddStaffDialog();
        });
        //创建悬浮球
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // On a 1080×1920 screen the button starts at left 842 and top 1152, and its size is 576,
        // which is 30 % of the height.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        new SonnyJackDragView.Builder().setActivity(this).setDefaultLeft((int) (screenWidth * 0.78f))
                .setDefaultTop((int) (screenHeight * 0.6f)).setNeedNearEdge(false).setSize((int) (screenHeight * 0.3f)).setView(mAddStaffView).build();

    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void initView() {
        // The stored department list must hold at least one entry. Index 0 is read here and in
        // many uploads, so an empty list throws.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mDepartment = mDepartments.get(0);
        mRefreshAttendanceTimeStr = SPUtils.getInstance(CommUtils.getContext()).getString("refresh_attendance_time", "");
        initSinglePageFloatball();
        // Live mode derives the working day from the rollover time. With a 05:30 refresh, opening
        // at 03:00 gives today 05:30 minus one day, so the previous working day is still shown.
        // Opening at 09:00 gives today 05:30.
        if (mHistoryListBean == null) {
            long currentTimeMillis = System.currentTimeMillis();
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(currentTimeMillis + "", "yyyy-MM-dd");
            String refreshDateStr = currentDateStr + "-" + "05:30";
            if (!TextUtils.isEmpty(mRefreshAttendanceTimeStr)) {
                refreshDateStr = currentDateStr + "-" + mRefreshAttendanceTimeStr;
            }
            // The stored refresh time must be "HH:mm" so the combined string matches the
            // "yyyy-MM-dd-HH:mm" pattern. Anything else fails in the parse or in Long.parseLong.
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            if (currentTimeMillis < mRefreshDateLong) {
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
            // History mode parses the "yyyyMMdd" date and sets the refresh instant exactly one day
            // later.
            mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
            mRefreshDateLong = mCurrentDateLong + oneDayMillis;
        }
        //初始化title栏
        mTitleRL = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleBackIv = (ImageView) mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = (TextView) mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = (TextView) mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = (TextView) findViewById(R.id.tv_item_attendance_list_title_room_nric);
        TextView remarkTv = (TextView) findViewById(R.id.tv_item_attendance_list_title_room_remark);
        // When APP_COUNTRY is 1 the two header columns are relabelled price and job title.
        // Otherwise they show the country's ID label and remark.
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTv.setText(CommUtils.getString(R.string.job_title));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            remarkTv.setText(CommUtils.getString(R.string.remark));
        }


        if (mHistoryListBean == null) {
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd") + ")");
        } else {
            mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd") + ")");
            Calendar calendar = Calendar.getInstance();
            long timeInMillis = calendar.getTimeInMillis();
            // In a history view, staff can still be added until two full days have passed since
            // the shown date. After that the floating button is hidden.
            if (timeInMillis > mCurrentDateLong + 2 * oneDayMillis) {
                mAddStaffView.setVisibility(View.GONE);
            } else {
                mAddStaffView.setVisibility(View.VISIBLE);
            }
        }

        mTitleRightTv.setVisibility(View.VISIBLE);
        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        //定义管理者，这里使用的是线性管理者-表示是列表
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(context));
        //设置适配
        mAttendanceListAdapter = new AttendanceListAdapter(activity, mDatas, presenter.mUnitType, R.layout.item_attendance_list);
        mAttendanceListRV.setAdapter(mAttendanceListAdapter);
        //初始化底部tab栏
        mExtraHoursLL = (LinearLayout) findViewById(R.id.ll_attendance_list_hours);
        mTimeInLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_in);
        mTimeOutLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_out);
        mSearchEt = (EditText) findViewById(R.id.et_attendance_list_search);
        mSearchIv = (ImageView) findViewById(R.id.iv_attendance_list_search);
        mDepartmentLL = (LinearLayout) findViewById(R.id.ll_attendance_list_department);
        mDepartmentTv = (TextView) findViewById(R.id.tv_attendance_list_department);

        mDepartmentOutLL = (LinearLayout) findViewById(R.id.ll_out_department);
        mDepartmentOutTv = (TextView) findViewById(R.id.tv_out_department);

        // The outer department selector appears only when more than one department is stored. A
        // single department leaves it in its layout default state.
        List<Department> departments = UserDBHelper.getInstance().getDepartment();
        if (!CheckUtil.isEmpty(departments) && departments.size() > 1) {
            mDepartmentOutLL.setVisibility(View.VISIBLE);
        }
        mConfirmTv = (TextView) findViewById(R.id.tv_title_right_text_confirm);

        mCheckBoxLL = (LinearLayout) findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = (CheckBox) findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_attendance_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view_e_attendance_list);
        //初始化tab
        mCheckLl = (LinearLayout) findViewById(R.id.ll_attendance_list_check);
        mCheckInTv = (TextView) findViewById(R.id.tv_attendance_list_check_in);
        mCheckOutTv = (TextView) findViewById(R.id.tv_attendance_list_check_out);
        tvTitleQrcode = findViewById(R.id.tv_title_qrcode);

        // The edit flag is stored in preferences, so a true value switches this screen straight
        // into the edit layout with the bulk controls and row checkboxes. onDestroy resets it.
        if (SPUtils.getInstance(context).getBoolean("operation_password", false)) {
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mCheckLl.setVisibility(View.GONE);
        }

        // The QR sign-in button exists only when APP_COUNTRY is 0. throttleFirst ignores further
        // taps for one second after the first, so one tap opens one dialog.
        if (BaseApplication.APP_COUNTRY == 0) {
            tvTitleQrcode.setVisibility(View.VISIBLE);
            RxView.clicks(tvTitleQrcode).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
                presenter.showScanSignDialog(activity, mEmployerId, getCurrentDate());
            });
        } else {
            tvTitleQrcode.setVisibility(View.GONE);
        }
    }

    private void refreshLocalData() {
        // The list is redrawn from mLocalDatas, re-sorted and renumbered. An empty full list hides
        // the RecyclerView and leaves mDatas as it is.
        if (mLocalDatas == null || mLocalDatas.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            sortList(mLocalDatas);
            mDatas.clear();
            mDatas.addAll(mLocalDatas);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
        countCheckNum();
    }

    /**
     * Counts shown in the check-in and check-out badges. A row counts when its timeIn or timeOut
     * is non-empty and not "0". With timeIn values "0", "1700000000" and "" the check-in count is
     * 1.
     */
    private void countCheckNum() {
        int checkInNum = 0;
        int checkOutNum = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceListBean attendanceListBean = mDatas.get(i);
            if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                checkInNum++;
            }
            if (!TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)) {
                checkOutNum++;
            }
        }
        mCheckInTv.setText(checkInNum + "");
        mCheckOutTv.setText(checkOutNum + "");
    }

    /**
     * Picker lists are built before any picker can open. The first load uses
     * getAttendanceListByRetrofit, which answers through onGetAttendanceListSuccess or
     * onGetAttendanceListFailed, not through the refresh callbacks.
     */
    private void initData() {
        initPickViewData();
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        presenter.getAttendanceListByRetrofit(mEmployerId, DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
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
        // A pull-to-refresh goes through refreshEAttendanceList. Its result arrives in
        // onRefreshAttendanceListSuccess or onRefreshAttendanceListFailed.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEAttendanceList();
            }
        });
        // Every adapter callback passes an index into mDatas. While a search is active that index
        // refers to the filtered list, not to mLocalDatas.
        mAttendanceListAdapter.setOnAttendanceListListener(new AttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickExtraTimeListener(int position) {
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickAction(int position, String taskStatus) {
                showConfirmActionDialog(position, taskStatus);
            }

            @Override
            public void onClickTimeInListener(int position) {
                // Only the badges and rows are redrawn here; nothing is uploaded.
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickTimeOutListener(int position) {
                // countTotal has an empty body, so this callback effectively recounts the badges
                // and redraws.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                countTotal(attendanceListBean);
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();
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
            public void onShowPersonalInfo(int position) {
                // APP_COUNTRY 17 gets the dialog with certificate links. Other values get the
                // plain dialog, where only the review link is wired.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("Sign in/out---attendanceListBean = " + attendanceListBean);
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog personalInformationDialog =
                            new BritainPersonalInformationDialog(activity);
                    personalInformationDialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickCert(BritainSkillCertInfoBean britainSkillCertInfoBean) {
                            BritainCertListActivity.startInstance(britainSkillCertInfoBean);
                        }

                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }
                    });
                    personalInformationDialog.show();
                    // setStaff is called after show in both branches, so the dialog is already on
                    // screen when the staff data is passed in.
                    personalInformationDialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog personalInformationDialog =
                            new PersonalInformationDialog(activity);
                    personalInformationDialog.setOnPersonalInformationListener(() -> {
                        StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                    });
                    personalInformationDialog.show();
                    personalInformationDialog.setStaff(attendanceListBean);
                }
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The sign-in detail dialog opens only when a check-in temperature was recorded.
                // An empty value or "0" ignores the tap, and the sign-out dialog below follows the
                // same rule.
                if (TextUtils.isEmpty(attendanceListBean.checkin_temperature) || attendanceListBean.checkin_temperature.equals("0")) {
                    return;
                }
                SignInOrOutPersonalInformationDialog personalInformationDialog = new SignInOrOutPersonalInformationDialog(activity, attendanceListBean, true);
                personalInformationDialog.show();
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (TextUtils.isEmpty(attendanceListBean.checkout_temperature) || attendanceListBean.checkout_temperature.equals("0")) {
                    return;
                }
                SignInOrOutPersonalInformationDialog personalInformationDialog = new SignInOrOutPersonalInformationDialog(activity, attendanceListBean, false);
                personalInformationDialog.show();
            }

            @Override
            public void onClickTipListener(int position) {

            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean bean = mDatas.get(position);
                // A deduction can be offered only when is_late is "0", so is_late must not be
                // null. After a confirm the row index is stored, and mLateLiveData later flips
                // that row to "1".
                if (bean.is_late.equals("0")) {
                    CustomDialog customDialog = new CustomDialog(activity, CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseCancel() {

                        }

                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            presenter.submitLate(bean.sId);
                        }
                    });
                    customDialog.show();
                }
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean bean) {
                // Remark edits are debounced by 5 s per row. Editing row A at 0 s and again at 3 s
                // uploads once at 8 s. If row B is edited while A is pending, A is uploaded at
                // once and then B's 5 s wait starts.
                if (mRemarkBean != null && mRemarkBean != bean) {
                    refreshHandler.removeCallbacks(submitRemarkRunnable);
                    submitRemarkRunnable.run();
                }
                mRemarkBean = bean;
                refreshHandler.removeCallbacks(submitRemarkRunnable);
                refreshHandler.postDelayed(submitRemarkRunnable, 5000);
            }
        });

        mSearchIv.setOnClickListener(this);
        //监听输入法中的清空按钮
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searching runs only from the search icon. Clearing the field closes the keyboard
                // and restores the full, re-sorted list.
                if (editable.length() == 0) {
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
                    //清空搜索内容和列表
                    mSearchStr = "";
                    //恢复到初始列表
                    sortList(mLocalDatas);
                    mDatas.clear();
                    mDatas.addAll(mLocalDatas);
                    mAttendanceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * initData calls this once. The department names are appended, not replaced, so a second call
     * would duplicate them.
     */
    private void initPickViewData() {
        mRoomList = new ArrayList<>();
        mRoomPoint = new ArrayList<>();
        mRoomSmallNumList = new ArrayList<>();
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        // The extra-hours wheels give 0 to 50 whole hours, then ".", then 0 or 5. Choosing 7, ".",
        // 5 produces "7.5".
        for (int i = 0; i < 51; i++) {
            mRoomList.add("" + i);
        }
        mRoomPoint.add(".");
        mRoomSmallNumList.add("0");
        mRoomSmallNumList.add("5");
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                mSignalList.add("-");
            } else {
                mSignalList.add("+");
            }
        }
        for (int i = 0; i < 5; i++) {
            mExtraHourList.add(i);
        }
        for (int i = 0; i < 4; i++) {
            mExtraMinuteList.add((i * 15));
        }

        // Names are kept in the same order as mDepartments, so a picker index selects the matching
        // Department.
        for (Department department : mDepartments) {
            mDepartmentsName.add(department.getName());
        }
        //add hours items
        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }
        // Time pickers step minutes by 1 when APP_COUNTRY is 1. Otherwise they use 0, 15, 30 and
        // 45, so a stored minute such as 10 has index -1 when it is preselected.
        if (BaseApplication.APP_COUNTRY == 1) {
            for (int i = 0; i < 60; i++) {
                mMinuteItems.add(i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                mMinuteItems.add((i * 15));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.tv_title_right_text) {
            // The right title button toggles edit mode. When the stored flag is true it leaves
            // edit mode; otherwise showOperationPasswordDialog enters it.
            isClickEdit = true;
            if (SPUtils.getInstance(context).getBoolean("operation_password", false)) {
                mExtraHoursLL.setVisibility(View.GONE);
                mDepartmentLL.setVisibility(View.GONE);
                List<Department> departments = UserDBHelper.getInstance().getDepartment();
                if (!CheckUtil.isEmpty(departments) && departments.size() > 1) {
                    mDepartmentOutLL.setVisibility(View.VISIBLE);
                }
                mDepartmentOutTv.setText(CommUtils.getString(R.string.department));
                mTimeInLL.setVisibility(View.GONE);
                mTimeOutLL.setVisibility(View.GONE);
                mCheckBoxLL.setVisibility(View.GONE);
                mCheckLl.setVisibility(View.VISIBLE);
                mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                // Leaving edit mode clears the flag, resets the department to the first one with
                // its picker index, and reloads from the server so that unsubmitted local changes
                // are dropped.
                SPUtils.getInstance(context).putBoolean("operation_password", false);
                mEmployerId = mDepartments.get(0).getDepartment_id();
                mDepartment = mDepartments.get(0);
                mSelectedDepartmentPosition = mDepartmentsName.indexOf(mDepartment.getName());
                YYLogUtils.e("mEmployerId=" + mEmployerId + "--mDepartment=" + mDepartment);
                refreshEAttendanceList();

            } else {
                showOperationPasswordDialog();
            }
        } else if (id == R.id.ll_attendance_list_hours) {
            // Each bulk action needs at least one ticked row in mDatas. The selection is captured
            // now, and the picker callback reads mSelectedData later.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }
            showExtraHoursPickerView();
        } else if (id == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(true);
        } else if (id == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(false);
        } else if (id == R.id.ll_attendance_list_department || id == R.id.ll_out_department) {
            showDepartmentPickerView();
        } else if (id == R.id.tv_title_right_text_confirm) {
            if (mDatas == null || mDatas.size() == 0) {
                ToastUtils.makeText(context, CommUtils.getString(R.string.no_data_in_page));
                return;
            }
            showConfirmDialog();
        } else if (id == R.id.iv_attendance_list_search) {
            searchAttendanceList();
        } else if (id == R.id.ll_item_attendance_list_title_check_box) {
            // A tap on the header row flips the checkbox by hand. A tap on the checkbox itself has
            // already toggled it, so that branch only reads the new state.
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (id == R.id.cb_item_attendance_list_title_check_box) {
            setSelectStatus(mTitleCheckBox.isChecked());
        }
    }

    /**
     * 设置选中状态
     */
    private void setSelectStatus(boolean selectStatus) {
        // Selection applies to mDatas only, so during a search only the matching rows are ticked.
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = selectStatus;
        }
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Edits one row's adjusted time. Time-in offers hour and minute on the working day only.
     * Time-out also offers that day or the next day, so a shift can end after midnight. Results
     * are epoch seconds stored as strings.
     */
    private void showCheckTimePickView(boolean isTimeInAndStartTime, int position) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long timeStamp;
                if (isTimeInAndStartTime) {
                    String ymdhmd = mDateItems.get(0) + "-" +
                            mHoursItems.get(options1) + "-" +
                            mMinuteItems.get(options2);
                    // Selecting 9 and 30 on the working day builds "<yyyy-MM-dd>-9-30", which is
                    // parsed with "yyyy-MM-dd-HH-mm" and divided by 1000 to get seconds.
                    timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(ymdhmd, "yyyy-MM-dd-HH-mm")) / 1000;
                } else {
                    String ymdhmd = mDateItems.get(options1) + "-" +
                            mHoursItems.get(options2) + "-" +
                            mMinuteItems.get(options3);
                    timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(ymdhmd, "yyyy-MM-dd-HH-mm")) / 1000;
                }
                String timeInOrTimeOut = String.valueOf(timeStamp);
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The start must be strictly before the row's adjusted end, and an equal time is
                // rejected with a toast. Both adjust fields must hold numeric strings, otherwise
                // Long.valueOf throws.
                if (isTimeInAndStartTime) {
                    if (Long.valueOf(attendanceListBean.adjustTimeOut) <= timeStamp) {
                        ToastUtils.makeText(context, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    attendanceListBean.adjustTimeIn = timeInOrTimeOut;
                } else {
                    if (Long.valueOf(attendanceListBean.adjustTimeIn) >= timeStamp) {
                        ToastUtils.makeText(context, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    attendanceListBean.adjustTimeOut = timeInOrTimeOut;
                }
                // The single changed row is uploaded. Its success callback triggers a full
                // refresh, which replaces the local beans with the server's copy.
                attendanceListBean.isNeedSubmit = true;
                countTotal(attendanceListBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(attendanceListBean);
                presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // mDateItems is rebuilt each time a picker opens. The selection callback reads it later,
        // so it always matches the picker most recently shown.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        if (!isTimeInAndStartTime) {
            String ymdStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            Integer min = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            // The wheels are preselected from the row's current adjusted time. A value that is
            // missing from a list gives index -1.
            mPickViewTime.setSelectOptions(mDateItems.indexOf(ymdStr), mHoursItems.indexOf(hours), mMinuteItems.indexOf(min));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String ymdStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            Integer min = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            mDateItems.indexOf(ymdStr);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hours), mMinuteItems.indexOf(min));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    /**
     * 批量设置选中记录的签到/签退时间
     */
    private void showCheckTimePickView(boolean isTimeInAndStartTime) {
        // Bulk version for every ticked row, using the same picker shape and validation. A row
        // that fails the start and end check gets a toast and keeps its old times, but stays in
        // mSelectedData, which is uploaded as a whole.
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long timeStamp;
                if (isTimeInAndStartTime) {
                    String ymdhmd = mDateItems.get(0) + "-" +
                            mHoursItems.get(options1) + "-" +
                            mMinuteItems.get(options2);
                    timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(ymdhmd, "yyyy-MM-dd-HH-mm")) / 1000;
                } else {
                    String ymdhmd = mDateItems.get(options1) + "-" +
                            mHoursItems.get(options2) + "-" +
                            mMinuteItems.get(options3);
                    timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(ymdhmd, "yyyy-MM-dd-HH-mm")) / 1000;
                }
                String timeInOrTimeOut = String.valueOf(timeStamp);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Sorting renumbers the "no" field of the selected beans to 1 through n. These
                // beans are the same objects shown in mDatas.
                sortList(mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean checkBean = mSelectedData.get(i);
                    if (isTimeInAndStartTime) {
                        if (Long.valueOf(checkBean.adjustTimeOut) <= timeStamp) {
                            ToastUtils.makeText(context, "The job start time can't be later than end time. Please check the time again.");
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeIn = timeInOrTimeOut;
                    } else {
                        if (Long.valueOf(checkBean.adjustTimeIn) >= timeStamp) {
                            ToastUtils.makeText(context, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeOut = timeInOrTimeOut;
                    }
                    mSelectedData.get(i).isNeedSubmit = true;
                    countTotal(mSelectedData.get(i));
                }
                presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        if (!isTimeInAndStartTime) {
            // The bulk picker is preselected from the first displayed row's scheduled start or end
            // time, not from the selected rows. mDatas is non-empty here because the selection
            // came from it.
            String ymdStr = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            Integer min = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(ymdStr), mHoursItems.indexOf(hours), mMinuteItems.indexOf(min));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String ymdStr = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            Integer min = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            mDateItems.indexOf(ymdStr);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hours), mMinuteItems.indexOf(min));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    private void countTotal(AttendanceListBean attendanceListBean) {
    }


    private void showDepartmentPickerView() {
        // Picking a department updates both labels, the Department, the picker index and the id
        // used for loading, then refreshes the list for that department.
        mDepartmentPickView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mDepartmentTv.setText(mDepartmentsName.get(options1));
                mDepartmentOutTv.setText(mDepartmentsName.get(options1));
                mDepartment = mDepartments.get(options1);
                mSelectedDepartmentPosition = options1;
                mEmployerId = mDepartment.getDepartment_id();
                YYLogUtils.e("mDepartment=" + mDepartment);
                refreshEAttendanceList();
            }
        }).setLayoutRes(R.layout.choose_department_view, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView cancelTv = v.findViewById(R.id.tv_picker_view_cancel);
                TextView okTv = v.findViewById(R.id.tv_picker_view_ok);
                cancelTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDepartmentPickView.dismiss();
                    }
                });
                okTv.setOnClickListener(new View.OnClickListener() {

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

        // The previous choice is preselected; an index of 0 means the first department.
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);//设置选中的部门
        mDepartmentPickView.setNPicker(mDepartmentsName, null, null);
        mDepartmentPickView.show();
    }

    /**
     * 检查本地保存的数据
     */
    private void checkLocalDataDialog() {
        // Entry to the submit chain once every row is complete.
        isClickEdit = false;
        checkReviewDialog();
    }

    /**
     * 检查review dialog
     */
    private void checkReviewDialog() {
        // The review prompt cannot be dismissed by back or an outside tap, so one of its two
        // callbacks always continues the submit chain. When APP_COUNTRY is 1 an empty string is
        // passed as the first button text.
        CustomDialog reviewDialog = new CustomDialog(activity, CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us), BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip), CommUtils.getString(R.string.review_staffs));
        reviewDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                reviewDialog.dismiss();
                // Every displayed row's sId is joined and sent with the first department's id to
                // look up existing reviews. If any exist the reviews screen opens; otherwise the
                // flow goes on to the signature confirmation.
                List<String> s_list = new ArrayList<>();
                for (AttendanceListBean attendanceListBean : mDatas) {
                    s_list.add(attendanceListBean.sId);
                }
                String s_ids = StringListUtils.list2CommaStr(s_list);
                presenter.getAllReviews(mDepartments.get(0).getDepartment_id() + "", s_ids).observe(EAttendanceListEventActivity.this, allBeans -> {
                    if (!CheckUtil.isEmpty(allBeans)) {
                        //有 直接跳转 没有走之前逻辑
                        AllReviewsActivity.startInstance((ArrayList) allBeans);
                    } else {
                        confirmSignpadDialog();
                    }
                });
            }

            @Override
            public void chooseOk() {
                reviewDialog.dismiss();
                // This callback skips the lookup and goes straight to the confirmation step.
                confirmSignpadDialog();
            }
        });
        reviewDialog.setCancelable(false);
        reviewDialog.show();
    }

    private void confirmSignpadDialog() {
        // Final yes or no before submitting. The "finish" event observed in observeLiveData also
        // opens this dialog.
        CustomDialog customDialog = new CustomDialog(activity, CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list_room));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                ConfirmAttendanceListDialog dialog = new ConfirmAttendanceListDialog(activity);
                // The signature dialog returns a file path. A loading dialog is shown, and the
                // path travels with the request so that the success and failure callbacks can
                // delete the file.
                dialog.setConfirmAttendanceListListener(path -> {
                    dialog.dismiss();
                    LoadingDialogManager.get().showLoading(activity);
                    presenter.confirmAttendanceList(getCurrentDate(), path, mDepartment);
                });
                dialog.show();
            }
        });
        customDialog.show();
    }

    /**
     * 显示工时选择器
     */
    private void showExtraHoursPickerView(int position) {
        // Per-row extra hours. Only a row with a check-in gets the chosen value and is flagged for
        // submit. A row without a check-in is forced to "0" without the flag, but is still
        // uploaded.
        OptionsPickerView mPickViewMin = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The middle wheel is ignored and "." is added literally. options1 = 7 and
                // options3 = 1 give "7.5".
                String hours = mRoomList.get(options1) + "." + mRoomSmallNumList.get(options3);
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                    attendanceListBean.qty = hours;
                    attendanceListBean.isNeedSubmit = true;
                } else {
                    attendanceListBean.qty = "0";
                }
                countTotal(attendanceListBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(attendanceListBean);
                YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        mPickViewMin.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewMin.show();
    }

    private void showExtraHoursPickerView() {
        // Bulk version with the same check-in rule for each selected row. It redraws from
        // mLocalDatas straight away, before the upload's refresh comes back.
        OptionsPickerView mPickViewMin = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String hours = mRoomList.get(options1) + "." + mRoomSmallNumList.get(options3);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean checkBean = mSelectedData.get(i);
                    if (!TextUtils.isEmpty(checkBean.timeIn) && !"0".equals(checkBean.timeIn)) {
                        mSelectedData.get(i).qty = hours;
                        mSelectedData.get(i).isNeedSubmit = true;
                    } else {
                        mSelectedData.get(i).qty = "0";
                    }
                    countTotal(mSelectedData.get(i));
                }

                presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                refreshLocalData();
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        mPickViewMin.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewMin.show();
    }

    private void showConfirmActionDialog(int position, String status) {
        // The chosen status text is added to the prompt. The change is sent under the first
        // department's id, and the list refreshes only when the LiveData reports true.
        CustomDialog customDialog = new CustomDialog(activity, CommUtils.getString(R.string.are_you_want_to_change_status_to) + status + "?");
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                Integer departmentId = mDepartments.get(0).getDepartment_id();
                String sId = mDatas.get(position).sId;
                presenter.changeNoShowAction(departmentId, sId, status).observe(EAttendanceListEventActivity.this, success -> {
                    if (success != null && success) {
                        refreshEAttendanceList();
                    }
                });
            }
        });
        customDialog.show();
    }

    /**
     * 显示确认弹窗
     */
    private void showConfirmDialog() {
        // Every row of the full list, not only the search result, must have both a check-in and a
        // check-out unless it is marked no-show (1). The first incomplete row opens the fill-in
        // notice and stops the loop. An empty list does nothing.
        if (!CheckUtil.isEmpty(mLocalDatas)) {
            for (int i = 0; i < mLocalDatas.size(); i++) {
                AttendanceListBean attendanceListBean = mLocalDatas.get(i);
                boolean hasSignInTimestamp = !CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0");
                boolean hasSignOutTimestamp = !CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0");
                int isNoShow = attendanceListBean.is_no_show;
                if ((!hasSignInTimestamp || !hasSignOutTimestamp) && isNoShow != 1) {
                    finishInfoDialog();
                    return;
                }
                YYLogUtils.w("position:" + i + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
            }
            checkLocalDataDialog();
        }
    }

    /**
     * 完善信息dialog
     */
    private void finishInfoDialog() {
        // This notice is kept in mUploadDialog. If an upload succeeds while it is open,
        // onUpdateAttendanceListSuccess closes it and asks the user to confirm again.
        mUploadDialog = new CustomDialog(activity, CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly), CommUtils.getString(R.string.ok), "");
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

    private String getCurrentDate() {
        // Server calls receive the working day's calendar date. A working day that starts at 05:30
        // keeps the date on which it started.
        return DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
    }

    private List<AttendanceListBean> getSelectedData() {
        // Returns a new list that holds the same bean objects, so editing an entry also changes
        // the displayed row.
        List<AttendanceListBean> attendanceListBeans = new ArrayList<>();
        for (AttendanceListBean attendanceListBean : mDatas) {
            if (attendanceListBean.isSelect) {
                attendanceListBeans.add(attendanceListBean);
            }
        }
        return attendanceListBeans;
    }

    /**
     * 下拉刷新
     */
    private void refreshEAttendanceList() {
        // The spinner is shown and the flag is set. The flag is cleared only 5 s after a result
        // arrives, through delayToSetRefreshStatus.
        isRefreshing = true;
        mRefreshLayout.setRefreshing(true);
        presenter.refreshAttendanceList(mEmployerId, getCurrentDate());
    }

    private void sortList(List<AttendanceListBean> list) {
        // A null or empty list is left untouched. Both load callbacks call this before their own
        // null check.
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<AttendanceListBean>() {

            @Override
            public int compare(AttendanceListBean lhs, AttendanceListBean rhs) {
                // adjustTimeIn is compared as text, not as a number, and ties are broken by name.
                // Epoch-second strings of equal length sort in time order, so "1700000000" comes
                // before "1700003600". A null adjustTimeIn or name throws.
                int ret = lhs.adjustTimeIn.compareToIgnoreCase(rhs.adjustTimeIn);
                if (ret != 0) {
                    return ret;
                } else {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            }
        });
        // After sorting, "no" is rewritten as a 1-based position, so row numbers follow the
        // current sort.
        for (int i = 0; i < list.size(); i++) {
            AttendanceListBean attendanceListBean = list.get(i);
            int no = i + 1;
            attendanceListBean.no = String.valueOf(no);
        }
    }

    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(activity);
        mSearchStr = mSearchEt.getText().toString().trim();
        // An empty query only shows a toast. The list is restored through the text watcher when
        // the field becomes empty.
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(context, CommUtils.getString(R.string.please_input_search_content));
            return;
        }
        List<AttendanceListBean> resultList = new ArrayList<>();
        // Matching is a case-insensitive substring test on the ID number or the name across the
        // full list. "tan" matches "Tan Wei". Both fields must be non-null.
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase()) || attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                resultList.add(attendanceListBean);
            }
        }
        sortList(resultList);
        // When nothing matches, a toast is shown and the current list stays on screen unchanged.
        if (resultList.size() == 0) {
            ToastUtils.makeText(context, CommUtils.getString(R.string.search_result_is_empty));
            return;
        } else {
            mDatas.clear();
            mDatas.addAll(resultList);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
    }

    private void clearSelect() {
    }


    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("attendanceListBeans = " + attendanceListBeans);
        // The initial load fills both lists with the same sorted beans. The badges are recounted
        // even when the list is empty.
        sortList(attendanceListBeans);
        mDatas.clear();
        mLocalDatas.clear();
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
        countCheckNum();
    }

    @Override
    public void onGetAttendanceListFailed(String message) {
        ToastUtils.makeText(context, message);
    }

    @Override
    public void onUpdateAttendanceListSuccess(List<AttendanceListBean> listBeans) {
        YYLogUtils.e("onUpdateAttendanceListSuccess--data=" + listBeans);
        // An open fill-in notice means the user was blocked while this upload was in flight. It is
        // closed, and the user is asked to submit again.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            ToastUtils.makeText(context, "Upload Success!Please Confirm Again");
        }
        // Each successful upload is followed by a full refresh so that server-side values replace
        // the local edits.
        refreshEAttendanceList();
    }

    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean confirmAttendanceResponseBean, String path) {
        LoadingDialogManager.get().dismissLoading();
        // The signature file is deleted whether or not the confirmation succeeds; the failure
        // callback does the same.
        BitmapUtils.getInstance(context).deleteBitmap(path);
        confirmSuccessDialog = new ConfirmSuccessDialog(activity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {

            // From the success dialog the user either goes to history and closes this screen, or
            // stays, and the list is reloaded from scratch.
            @Override
            public void onClickCheckHistory() {
                Intent intent = new Intent(context, HistoryActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onClickCancel() {
                mEmptyLayout.setErrorType(2);
                mAttendanceListRV.setVisibility(View.GONE);
                presenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
            }
        });
        confirmSuccessDialog.show();
    }

    @Override
    public void onConfirmAttendanceListFailed(String message, String path) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(context).deleteBitmap(path);
        ToastUtils.makeText(context, message);
    }

    @Override
    public void onRefreshAttendanceListFailed(String message) {
        // After a refresh error only mDatas is cleared, and mLocalDatas keeps the previous rows.
        // Clearing a search or opening edit mode can show those rows again.
        delayToSetRefreshStatus(5000);
        mEmptyLayout.setNoDataContent(message);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        mDatas.clear();
        countCheckNum();
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(context, message);
    }

    private void delayToSetRefreshStatus(long delayTime) {
        // Clears isRefreshing after the given delay; both refresh callbacks use 5000 ms.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        }, delayTime);
    }

    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        sortList(attendanceListBeans);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        // The header checkbox is unticked because the new beans arrive without selection.
        mTitleCheckBox.setChecked(false);
        mDatas.clear();
        mLocalDatas.clear();
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
        countCheckNum();
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        YYLogUtils.e("onRefreshAttendanceListSuccess--hasTimeTask=" + hasTimeTask);
        // The first successful refresh in live mode starts the rollover timer. Later refreshes
        // skip this while hasTimeTask shows a pending run.
        if (!hasTimeTask && mHistoryListBean == null) {
            timeTask();
        }
    }

    /**
     * mHandler carries only the rollover task, so onDestroy can clear it without touching
     * refreshHandler.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs at the refresh instant: it moves the shown day to today's refresh time, resets the
     * title, shows loading and reloads. The refresh success then schedules the next rollover
     * because hasTimeTask is false again.
     */
    private Runnable timeRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(System.currentTimeMillis() + "", "yyyy-MM-dd");
            String refreshDateStr = currentDateStr + "-" + "05:30";
            if (!TextUtils.isEmpty(mRefreshAttendanceTimeStr)) {
                refreshDateStr = currentDateStr + "-" + mRefreshAttendanceTimeStr;
            }
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            hasTimeTask = false;
            mCurrentDateLong = mRefreshDateLong;
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), BaseApplication.APP_COUNTRY == 10 ? "M\uc6d4 d\uc77c" : "MMM dd") + ")");
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            presenter.refreshAttendanceList(mEmployerId, getCurrentDate());
        }
    };

    private void timeTask() {
        // The delay runs to the next refresh instant. If the refresh time is 05:30 and it is now
        // 04:00, the delay is 1.5 h. If it is now 06:00, the delay runs to tomorrow's 05:30, which
        // is 23.5 h.
        long currentTimeMillis = System.currentTimeMillis();
        long timeDistance = 0;
        if (currentTimeMillis < mRefreshDateLong) {
            timeDistance = mRefreshDateLong - currentTimeMillis;
        } else {
            timeDistance = (mRefreshDateLong + oneDayMillis) - currentTimeMillis;
        }
        // Any earlier posting is removed first, so exactly one rollover is pending at a time.
        mHandler.removeCallbacks(timeRunnable);
        hasTimeTask = true;
        mHandler.postDelayed(timeRunnable, timeDistance);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is rescheduled on every resume because delayed messages can arrive late after
        // the app was in the background. History views never roll over.
        if (mHistoryListBean == null) {
            timeTask();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
        // A snackbar on the list shows or hides according to connectivity.
        CommUtils.showHideSnack(mSnackbar, mAttendanceListRV, isConnected);
    }

    @Override
    public void observeLiveData() {
        LiveEventBus.get("finish", Boolean.class).observe(this, finish -> confirmSignpadDialog());

        // An external sign-in or sign-out event reloads the list for the shown day when its value
        // is true.
        LiveEventBus.get("event_e_attendance_sign_in_or_out", Boolean.class).observe(this, isResponse -> {
            if (isResponse) {
                mRefreshLayout.setRefreshing(true);
                presenter.refreshAttendanceList(mEmployerId, getCurrentDate());
            }
        });

        presenter.mLateLiveData.observe(this, aBoolean -> {
            if (aBoolean){
                ToastUtils.makeText(CommUtils.getContext(), "Success");
                // The row at mPosition is updated in place, so it must still be the row whose late
                // deduction was confirmed. A list change in between would update a different row.
                mDatas.get(mPosition).is_late = "1";
                mAttendanceListAdapter.notifyItemChanged(mPosition);
            }
        });
    }

    private void showOperationPasswordDialog() {
        KeyboardUtils.hideSoftInput(activity);
        // Edit mode is entered directly and persisted. The bulk controls and row checkboxes
        // appear, the check-count bar hides, and the rows are redrawn from mLocalDatas.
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

    private void showAddStaffDialog() {
        // The dialog receives the working day's date. A confirmed add refreshes the list before
        // the dialog closes.
        AddStaffDialog addStaffDialog = new AddStaffDialog(activity, presenter.mUnitType, R.style.Theme_Pick_Dialog);
        addStaffDialog.setCancelable(true);
        addStaffDialog.setCanceledOnTouchOutside(false);
        //设置当前时间
        addStaffDialog.setDate(getCurrentDate());
        addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {

            @Override
            public void onClickConfirmListener(AddStaffResponseBean addStaffResponseBean, Department selectedDepartment, GetStaffResponseData selectedStaffBean) {
                refreshEAttendanceList();
                addStaffDialog.dismiss();
            }
        });

        Window dialogWindow = addStaffDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);                    //此处可设置dialog显示的位置为居中
        addStaffDialog.show();

    }

    @Override
    public void onBackPressed() {
        // While the submit-success dialog is open, back closes it and reloads the list instead of
        // leaving the screen.
        if (confirmSuccessDialog != null && confirmSuccessDialog.isShowing()) {
            confirmSuccessDialog.dismiss();
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            presenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Pending rollovers are removed so that timeRunnable cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The edit flag is reset so the next visit starts in the read-only layout.
        SPUtils.getInstance(context).putBoolean("operation_password", false);

    }
}
