/*
 * Shows and edits one day's room-based attendance list for a department, opened from a history
 * entry passed in the launching Intent. Rows arrive through mViewModel callbacks into two lists
 * that share the same bean objects: mLocalDatas keeps every row, while mDatas is what the adapter
 * shows and can be a search subset. Edits from single-row pickers, batch pickers and adapter
 * callbacks take one of two paths. While the list is pending (employerStatus "1", or a true
 * mQueryConfirmLiveData), each edit is sent at once. Otherwise edits are collected in mReviseDatas
 * and sent later as one signed revision. Confirming a pending list goes through a chain of dialogs
 * that checks the rows, offers staff reviews, takes a signature and submits. Remark edits are
 * delayed by five seconds through a shared Handler.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.utils.InterNationalUtils;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.HistoryAttendanceListAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.presenter.HistoryAttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IHistoryAttendanceListView;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.BritainPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
import com.sollerex.cpt_employer.widget.PasswordDialog;
import com.sollerex.cpt_employer.widget.PersonalInformationDialog;
import com.sollerex.cpt_employer.widget.SignInOrOutPersonalInformationDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sonnyjack.widget.dragview.SonnyJackDragView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the view for HistoryAttendanceListPresenter: the presenter's results come back through
 * the IHistoryAttendanceListView callbacks below. The header views registered with this activity
 * as listener are all routed through the single onClick method, which switches on the view id.
 */
public class HistoryAttendanceListRoomActivity extends BaseActivity<HistoryAttendanceListPresenter> implements IHistoryAttendanceListView, View.OnClickListener {
    private TextView mTitleTV;
    private RelativeLayout mTitleRL;
    private ImageView mTitleBackIv;
    private TextView mTitleRightTv;
    private TextView mNricTv;
    private RecyclerView mAttendanceListRV;
    /**
     * Picker wheel data filled by initPickViewData. mRoomList holds the whole-room counts "0" to
     * "50", mRoomPoint a single "." for the middle wheel, and mRoomSmallNumList the halves "0" and
     * "5". A pick therefore reads like "12.5".
     */
    private ArrayList<String> mRoomList;
    private ArrayList<String> mRoomPoint;
    private ArrayList<String> mRoomSmallNumList;
    private ArrayList<String> mSignalList;
    /**
     * Filled by initPickViewData with the hours 0 to 4 and the quarter-hour minutes 0, 15, 30 and
     * 45.
     */
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    /**
     * Rows the adapter displays. Positions reported by the adapter callbacks index into this list,
     * so it must stay in step with what is on screen.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full set of rows from the last load; search results in mDatas are drawn from here. Both
     * lists hold the same bean objects, so an edit made through a row in mDatas is also visible
     * here.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    /**
     * Rows changed while the list is not pending, with one entry per sId kept by updateReviseData.
     * showReviseDialog sends them as a batch, and they are cleared after a refresh or a successful
     * revise.
     */
    private List<AttendanceListBean> mReviseDatas = new ArrayList<>();
    private HistoryAttendanceListAdapter mAttendanceListAdapter;
    /**
     * Entry received from the history screen. Its date, departmentId and employerStatus drive the
     * title, the server calls and the initial pending state.
     */
    private HistoryListBean mHistoryListBean;
    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private LinearLayout mDepartmentLL;
    private TextView mDepartmentTv;
    private TextView mConfirmTv;
    // 是否是暂存状态
    private boolean isPending = false;
    private ImageView mSignatureIv;
    private LinearLayout mSignatureLl;
    /**
     * Copied from mHistoryListBean.departmentId. List reloads pass it through Integer.valueOf, so
     * it must hold a decimal integer or those calls throw NumberFormatException.
     */
    private String mEmployerId = "";
    private EmptyLayout mEmptyLayout;
    private TextView mTotalHoursTv;
    private LinearLayout mTotalHoursLL;
    // 查询字串
    private String mSearchStr;
    private Snackbar mSnackbar;
    // 是否编辑过数据，用于返回上一页时判断是否提示
    private boolean isModify = false;
    private LinearLayout mCheckBoxLL;
    private CheckBox mTitleCheckBox;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. It is added to the attendance date so that the
     * check-out picker can offer the following day.
     */
    private long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Rows ticked for a batch edit. onClick captures them from getSelectedData just before a batch
     * picker opens, and the batch picker callbacks then read this field rather than the current
     * ticks.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Dates offered by the check-out picker, rebuilt before each time picker opens: the attendance
     * date and the day after, both in yyyy-MM-dd form. The check-in picker reads only the first
     * entry.
     */
    private List<String> mDateItems = new ArrayList<>();
    /**
     * Hour wheel values 0 to 23. The minute wheel below holds every minute when APP_COUNTRY is 1
     * and the quarter hours 0, 15, 30 and 45 otherwise.
     */
    private List<Integer> mHoursItems = new ArrayList<>();
    private List<Integer> mMinuteItems = new ArrayList<>();
    // 标记迟到的员工位置
    private int mPosition;
    private List<Department> mDepartments;
    private View mAddStaffView;
    // 是否正在刷新
    private boolean isRefreshing = false;
    // 切换编辑状态的判断
    private boolean isEditTypeStatus = false;
    /**
     * Attendance date in epoch milliseconds, parsed from mHistoryListBean.date in yyyyMMdd form.
     * The title date, the pickers' date wheel and every yyyy-MM-dd string sent to the server are
     * formatted from it.
     */
    private Long mCurrentDateLong;

    /**
     * Builds the presenter with this activity as its view, so the presenter's results come back
     * through the IHistoryAttendanceListView callbacks further down.
     */
    @Override
    public HistoryAttendanceListPresenter createPresenter() {
        return new HistoryAttendanceListPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The launching Intent must carry a HistoryListBean under "history_Attendance_Activity".
        // Without it mHistoryListBean is null, and reading its date on the lines below throws.
        mHistoryListBean = intent.getParcelableExtra("history_Attendance_Activity");
        YYLogUtils.e("getDataFromIntent--mHistoryListBean = " + mHistoryListBean);
        // DateAndTimeUtil returns the parsed time as a string, which Long.valueOf turns into the
        // long that the rest of the screen formats from.
        mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
        mEmployerId = mHistoryListBean.departmentId;
    }

    @Override
    public int getLayoutId() {
        // Window features have to be requested before a content view exists. The no-title and
        // fullscreen flags are therefore set here, while the layout id is being asked for.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_history_attendance_list_room;
    }

    @Override
    public void initViews() {
        // The unit type must be set before initView, because the adapter is built there with
        // mViewModel.mUnitType and the add-staff dialog reads it too. initListener and initData
        // need the views and adapter that initView creates, so the three calls keep this order.
        mViewModel.mUnitType = "room";
        initView();
        initListener();
        initData();
    }

    /**
     * Makes the status bar immersive and then pushes the title bar down by the status bar height,
     * so the title is not drawn underneath it. mTitleRL must already be found, and its layout
     * params must be LinearLayout params or the cast throws.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Departments come from the local database. Remark, update, status and review calls use
        // the first entry's id, so this list needs at least one element before any of those run.
        mDepartments = UserDBHelper.getInstance().getDepartment();

        // The floating add button has to exist before the two-day check below sets its visibility.
        initSinglePageFloatball();

        mTitleRL = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleBackIv = mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = findViewById(R.id.tv_item_attendance_list_title_room_nric);
        TextView remarkTv = findViewById(R.id.tv_item_attendance_list_title_room_remark);
        // When APP_COUNTRY is 1, the two header columns show price and job title instead of the
        // country's NRIC label and remark.
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTv.setText(CommUtils.getString(R.string.job_title));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            remarkTv.setText(CommUtils.getString(R.string.remark));
        }

        // A separate date pattern is used when APP_COUNTRY is 10, and "MMM dd" otherwise; the
        // result goes into the title after the history and sign-in labels.
        String date = DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", BaseApplication.APP_COUNTRY == 10 ? "M\uc6d4 d\uc77c" : "MMM dd");
        mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + date + ")");

        // 超过两天不允许添加员工
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000, which fits in an int. Staff can therefore be
        // added until 48 hours after the parsed attendance date; after that the floating button is
        // hidden.
        if (currentTimeInMillis > mCurrentDateLong + 2 * 24 * 60 * 60 * 1000) {
            mAddStaffView.setVisibility(View.GONE);
        } else {
            mAddStaffView.setVisibility(View.VISIBLE);
        }

        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(mContext));
        // mDatas is handed to the adapter here and never reassigned in this class. Every later
        // update changes that list in place and then notifies the adapter.
        mAttendanceListAdapter = new HistoryAttendanceListAdapter(mActivity, mDatas, mHistoryListBean, mViewModel.mUnitType);
        mAttendanceListRV.setAdapter(mAttendanceListAdapter);
        mExtraHoursLL = findViewById(R.id.ll_attendance_list_hours);
        mTimeInLL = findViewById(R.id.ll_attendance_list_time_in);
        mTimeOutLL = findViewById(R.id.ll_attendance_list_time_out);
        mSearchEt = findViewById(R.id.et_attendance_list_search);
        mSearchIv = findViewById(R.id.iv_attendance_list_search);
        mDepartmentLL = findViewById(R.id.ll_attendance_list_department);
        mDepartmentTv = findViewById(R.id.tv_attendance_list_department);
        mConfirmTv = findViewById(R.id.tv_title_right_text_confirm);

        mSignatureIv = findViewById(R.id.iv_history_attendance_list_signature);
        mSignatureLl = findViewById(R.id.ll_history_attendance_signature);
        mEmptyLayout = findViewById(R.id.empty_view_history_attendance_list);
        mTotalHoursTv = findViewById(R.id.tv_history_attendance_list_total_hours);
        mTotalHoursLL = findViewById(R.id.ll_history_attendance_list_total_hours);

        // Statuses "3" and "2" both set up the revise flow with an Edit button. Status "1" is the
        // pending state, which confirms instead of revising and hides the signature image. Any
        // other value leaves isPending false and the title buttons as the layout defines them.
        if ("3".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("2".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(mHistoryListBean.employerStatus)) {
            // 暂存
            isPending = true;
            mConfirmTv.setText(CommUtils.getString(R.string.confirm));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
            mSignatureLl.setVisibility(View.GONE);
        }

        mCheckBoxLL = findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = findViewById(R.id.refresh_layout_history_attendance);
        // The "operation_password" preference records that edit mode is on. When it is set, the
        // batch bars and row check boxes are shown and the total is hidden. Otherwise the room
        // total is shown; since no rows are loaded yet, it reads "0.0" until the first load.
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
        } else {
            mTotalHoursLL.setVisibility(View.VISIBLE);
            countAllTotal();
        }
    }

    /**
     * Inflates the add-staff button and passes it to SonnyJackDragView, which places it as a
     * draggable view over this activity. Tapping it opens AddStaffDialog for this list's
     * department, date and status. Confirming there reloads the list with the spinner on and sets
     * isRefreshing, which holds off remark edits until the delayed reset.
     */
    private void initSinglePageFloatball() {
        mAddStaffView = LayoutInflater.from(mContext).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStaffDialog addStaffDialog = new AddStaffDialog(mActivity, mViewModel.mUnitType, R.style.Theme_Pick_Dialog);
                addStaffDialog.setCancelable(true);
                addStaffDialog.setCanceledOnTouchOutside(false);
                addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(AddStaffResponseBean addStaffResponseBean, Department department, GetStaffResponseData staffResponseData) {
                        mRefreshLayout.setRefreshing(true);
                        isRefreshing = true;
                        mViewModel.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
                        addStaffDialog.dismiss();
                    }
                });

                addStaffDialog.setDepartmentID(mHistoryListBean.departmentId);
                addStaffDialog.setDate(getCurrentDate());
                addStaffDialog.setEmployerStatus(mHistoryListBean.employerStatus);
                addStaffDialog.show();
            }
        });

        //管理悬浮球
        WindowManager wm = getWindow().getWindowManager();
//获得手机屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
//获得手机屏幕高度
        int height = wm.getDefaultDisplay().getHeight();
        // Position and size are fractions of the screen in pixels. For example, on a 1080 x 2340
        // screen the button starts at left 842 and top 1404 with size 702, because each cast
        // truncates.
        new SonnyJackDragView.Builder()
                .setActivity(this)
                //默认显示位置(像素单位)
                .setDefaultLeft((int) (0.78F * width))
                .setDefaultTop((int) (0.6F * height))
                //是否需要边际吸附效果
                .setNeedNearEdge(false)
                //图标大小(像素单位)
                .setSize((int) (0.3F * height))
                //图标View
                .setView(mAddStaffView)
                //开始绘制
                .build();
    }

    /**
     * Server-facing form of the attendance date, yyyy-MM-dd. The list reloads, the add-staff
     * dialog and the confirm call all use it.
     */
    private String getCurrentDate() {
        return DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
    }

    /**
     * Connects the header controls to onClick and the adapter's row callbacks to the pickers and
     * dialogs below. It must run after initView, which creates every view and the adapter used
     * here.
     */
    private void initListener() {
        mTitleBackIv.setOnClickListener(this);
        mTitleRightTv.setOnClickListener(this);
        mExtraHoursLL.setOnClickListener(this);
        mTimeInLL.setOnClickListener(this);
        mTimeOutLL.setOnClickListener(this);
        mTitleCheckBox.setOnClickListener(this);
        mCheckBoxLL.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // Each position handed to these callbacks indexes mDatas, the displayed and possibly
        // filtered list, not mLocalDatas.
        mAttendanceListAdapter.setOnAttendanceListListener(new HistoryAttendanceListAdapter.OnAttendanceListListener() {
            //            上班变更
            @Override
            public void onClickStartTimeListener(int position) {
                showCheckTimePickView(true, position);
            }

            //            下班变更
            @Override
            public void onClickEndTimeListener(int position) {
                showCheckTimePickView(false, position);
            }

            @Override
            public void onClickTotalHours(int position) {
            }

            //            查看个人信息
            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("HistoryAttendanceList---attendanceListBean = " + attendanceListBean);
                // When APP_COUNTRY is 17, the Britain dialog is used, and it also offers the
                // staff's certificates. Other countries get the plain dialog, which only offers
                // reviews. In both cases the staff is set after show().
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog dialog = new BritainPersonalInformationDialog(mActivity);
                    dialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }

                        @Override
                        public void onClickCert(BritainSkillCertInfoBean certInfoBean) {
                            BritainCertListActivity.startInstance(certInfoBean);
                        }
                    });
                    dialog.show();
                    dialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog dialog = new PersonalInformationDialog(mActivity);
                    dialog.setOnPersonalInformationListener(new PersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }
                    });
                    dialog.show();
                    dialog.setStaff(attendanceListBean);
                }
            }

            //            查看体温
            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The temperature dialog opens only when a check-in temperature was recorded,
                // meaning the value is neither empty nor "0". The check-out handler below applies
                // the same rule to checkout_temperature.
                if (!TextUtils.isEmpty(attendanceListBean.checkin_temperature) && !attendanceListBean.checkin_temperature.equals("0")) {
                    new SignInOrOutPersonalInformationDialog(mActivity, attendanceListBean, true).show();
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (!TextUtils.isEmpty(attendanceListBean.checkout_temperature) && !attendanceListBean.checkout_temperature.equals("0")) {
                    new SignInOrOutPersonalInformationDialog(mActivity, attendanceListBean, false).show();
                }
            }

            @Override
            public void onClickCheckIn(int position) {
                AttendanceListBean updateBean = mDatas.get(position);
                countTotal(updateBean);
                // A pending row is flagged with isNeedSubmit; otherwise the flag is cleared.
                // Unlike the check-out handler below, this one neither records a revision nor
                // recomputes the room total.
                if (isPending) {
                    // 暂存状态
                    updateBean.isNeedSubmit = true;
                } else {
                    updateBean.isNeedSubmit = false;
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickCheckOut(int position) {
                AttendanceListBean updateBean = mDatas.get(position);
                countTotal(updateBean);
                if (isPending) {
                    // 暂存状态
                    updateBean.isNeedSubmit = true;
                } else {
                    updateBean.isNeedSubmit = false;
                    // 更新变化的数据
                    updateReviseData(updateBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();
                // The room total is recomputed from mDatas after every check-out change.
                countAllTotal();
            }

            @Override
            public void onClickTipListener(int position) {
            }

            @Override
            public void onClickAction(int position, String statusText) {
                showConfirmActionDialog(position, statusText);
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean attendanceListBean, int position) {
                // Remark edits are dropped while isRefreshing is set. That state lasts from a
                // refresh request until five seconds after its callback.
                if (isRefreshing) {
                    return;
                }
                AttendanceListBean remarkBean = mDatas.get(position);
                // Switching to another row submits the previous row's waiting remark at once, so
                // that text is sent before mRemarkBean is reassigned.
                if (mRemarkBean != null && mRemarkBean != remarkBean) {
                    // 先提交上一条尚未提交的评论
                    handler.removeCallbacks(submitRemarkTask);
                    submitRemarkTask.run();
                }
                mRemarkBean = remarkBean;
                // The text is copied onto the bean from mDatas, and the submit is then
                // rescheduled. Each edit within five seconds pushes the submit back again, so only
                // the last text is sent, five seconds after the last change.
                mRemarkBean.remark = attendanceListBean.remark;
                // 移除之前的任务，延迟5秒执行
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(submitRemarkTask, 5000);
            }

            @Override
            public void onClickExtraTimeListener(int position) {
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // A lateness deduction is offered only while is_late is "0"; the mLateLiveData
                // observer sets it to "1" afterwards. The position is kept in mPosition because
                // the result arrives in that observer, not here.
                if (attendanceListBean.is_late.equals("0")) {
                    CustomDialog dialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            mViewModel.submitLate(attendanceListBean.sId);
                        }

                        @Override
                        public void chooseCancel() {
                        }
                    });
                    dialog.show();
                }
            }
        });

        mSearchIv.setOnClickListener(this);

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search field restores the full sorted list. Non-empty text does not
                // filter anything until the search icon is tapped.
                if (s.length() == 0) {
                    // 关闭软键盘
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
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
     * 延迟5秒再更新评论
     */
    public Handler handler = new Handler();
    /**
     * Sends the remark held in mRemarkBean with the first department's id, then clears mRemarkBean
     * so the next edit starts a fresh delay. Both branches make the same call. It runs on the main
     * thread through handler, either delayed by onEditRemarkListener or run directly when another
     * row is edited.
     */
    public Runnable submitRemarkTask = new Runnable() {
        @Override
        public void run() {
            if (isPending) {
                mViewModel.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            } else {
                mViewModel.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            }
            mRemarkBean = null;
        }
    };
    // 编辑后提交的评论
    private AttendanceListBean mRemarkBean;

    /**
     * Shows the spinner, stores the current search text and sets isRefreshing before requesting
     * the list again for the same department and date. Both branches issue the same request.
     */
    private void refreshList() {
        mRefreshLayout.setRefreshing(true);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (isPending) {
            isRefreshing = true;
            mViewModel.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
        } else {
            isRefreshing = true;
            mViewModel.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
        }
    }

    /**
     * A pending list closes at once. Otherwise, unsent revisions (isModify) need a confirmation
     * before the screen finishes, and cancelling keeps the user on this screen.
     */
    private void backEvent() {
        if (isPending) {
            finish();
        } else {
            if (isModify) {
                CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.the_e_attendance_list_you_revised_hasnt_been_submit));
                customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                    @Override
                    public void chooseOk() {
                        finish();
                    }

                    @Override
                    public void chooseCancel() {
                    }
                });
                customDialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Filters mLocalDatas by a case-insensitive substring of nric or name; for example, "an"
     * matches a name containing "An" or "an". Matches are sorted and renumbered from 1. An empty
     * result only shows a toast and leaves the current list in place. Both nric and name must be
     * non-null, because toLowerCase is called on them.
     */
    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(mActivity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
        } else {
            List<AttendanceListBean> searchDatas = new ArrayList<AttendanceListBean>();
            for (AttendanceListBean attendanceListBean : mLocalDatas) {
                if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase()) || attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                    searchDatas.add(attendanceListBean);
                }
            }
            sortList(searchDatas);
            if (searchDatas.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.search_result_is_empty));
            } else {
                // 将搜索到的数据显示在列表
                mDatas.clear();
                mDatas.addAll(searchDatas);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the picker data, puts the empty layout into its loading state, hides the list and
     * starts the first load. The result arrives in onGetAttendanceListSuccess or
     * onGetAttendanceListFailed.
     */
    private void initData() {
        // 选择器的数据
        initPickViewData();
        // 加载等待状态
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        mViewModel.getAttendanceListByRetrofit(Integer.valueOf(mHistoryListBean.departmentId), getCurrentDate());
    }

    private void initPickViewData() {
        mRoomList = new ArrayList<>();
        mRoomPoint = new ArrayList<>();
        mRoomSmallNumList = new ArrayList<>();
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        // 51 entries, the whole-room counts "0" through "50".
        for (int i = 0; i < 51; i++) {
            mRoomList.add(i + "");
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
            mExtraMinuteList.add(i * 15);
        }
        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }
        // Minute steps depend on the country: all 60 minutes when APP_COUNTRY is 1, quarter hours
        // otherwise. This limits what both time pickers can set. The hour and minute fields are
        // appended to rather than replaced, so this method relies on being called once, as
        // initData does.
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
     * Sorts in place by adjustTimeIn compared as text, ignoring case, and then by name. It then
     * writes the 1-based position into each bean's no. Second values with the same number of
     * digits sort in time order; for example, "1000" comes before "1500". Null and empty lists are
     * left alone, and adjustTimeIn and name must be non-null. Because no is stored on shared
     * beans, sorting a search subset renumbers those rows, and a later full sort renumbers them
     * again.
     */
    private void sortList(List<AttendanceListBean> list) {
        if (list != null && list.size() != 0) {
            Collections.sort(list, new Comparator<AttendanceListBean>() {
                @Override
                public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                    int compare = o1.adjustTimeIn.compareToIgnoreCase(o2.adjustTimeIn);
                    if (compare == 0) {
                        return o1.name.compareToIgnoreCase(o2.name);
                    } else {
                        return compare;
                    }
                }
            });
            for (int i = 0; i < list.size(); i++) {
                list.get(i).no = String.valueOf(i + 1);
            }
        }
    }

    /**
     * Collects the ticked rows from mDatas, so rows hidden by a search are not included. A new
     * list is returned on every call.
     */
    private List<AttendanceListBean> getSelectedData() {
        List<AttendanceListBean> mSelectedData = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isSelect) {
                mSelectedData.add(mDatas.get(i));
            }
        }
        return mSelectedData;
    }

    /**
     * Ticks or unticks every displayed row, then rebuilds mDatas from the full sorted list, which
     * also ends any search view.
     */
    private void setSelectStatus(boolean isSelect) {
        for (AttendanceListBean historyAttendanceListBean : mDatas) {
            historyAttendanceListBean.isSelect = isSelect;
        }
        refreshLocalData();
    }

    /**
     * 单条记录的房间数选择
     */
    private void showExtraHoursPickerView(int position) {
        // Single-row room picker with three wheels: whole count, ".", and half. The pick is joined
        // as text; for example, options1 = 12 and options3 = 1 give "12.5". The middle wheel index
        // is ignored.
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String workRoom = mRoomList.get(options1) + "." + mRoomSmallNumList.get(options3);
                AttendanceListBean attendanceListBean = mDatas.get(position);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                // In pending mode the row is sent at once as a one-item update, even when it lacks
                // timeIn or timeOut (empty or "0"); in that case its qty is "0" instead of the
                // pick. Outside pending mode, a valid pick sets isModify and records the row in
                // mReviseDatas. An invalid one is reset to "0" without being recorded.
                if (isPending) {
                    YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                    // 如果未选择到签到签退时间则不能设置房间数
                    if (!TextUtils.isEmpty(attendanceListBean.timeIn)
                            && !"0".equals(attendanceListBean.timeIn)
                            && !TextUtils.isEmpty(attendanceListBean.timeOut)
                            && !"0".equals(attendanceListBean.timeOut)) {
                        attendanceListBean.qty = workRoom;
                        attendanceListBean.isNeedSubmit = true;
                    } else {
                        attendanceListBean.qty = "0";
                    }
                    countTotal(attendanceListBean);
                    updateDatas.add(attendanceListBean);
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else if (!TextUtils.isEmpty(attendanceListBean.timeIn)
                        && !"0".equals(attendanceListBean.timeIn)
                        && !TextUtils.isEmpty(attendanceListBean.timeOut)
                        && !"0".equals(attendanceListBean.timeOut)) {
                    attendanceListBean.qty = workRoom;
                    isModify = true;
                    countTotal(attendanceListBean);
                    updateReviseData(attendanceListBean);
                } else {
                    attendanceListBean.qty = "0";
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        // setNPicker creates three independent wheels, so options1 and options3 index mRoomList
        // and mRoomSmallNumList directly.
        mPickViewTime.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewTime.show();
    }

    /**
     * 多选记录的房间数选择
     */
    private void showExtraHoursPickerView() {
        // Batch room picker that applies one pick to every row in mSelectedData, with the same
        // timeIn/timeOut rule as the single-row version. Pending mode sends the whole selected
        // list in one update, including rows reset to "0". Otherwise each valid row is recorded in
        // mReviseDatas for the revise flow.
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                StringBuilder builder = new StringBuilder();
                builder = builder.append(mRoomList.get(options1)).append(".").append(mRoomSmallNumList.get(options3));
                String workRoom = builder.toString();

                YYLogUtils.e("mSelectedData = " + mSelectedData);
                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        // 如果未选择到签到签退时间则不能设置房间数
                        if (!TextUtils.isEmpty(attendanceListBean.timeIn)
                                && !"0".equals(attendanceListBean.timeIn)
                                && !TextUtils.isEmpty(attendanceListBean.timeOut)
                                && !"0".equals(attendanceListBean.timeOut)) {
                            attendanceListBean.qty = workRoom;
                            attendanceListBean.isNeedSubmit = true;
                        } else {
                            attendanceListBean.qty = "0";
                        }
                        countTotal(mSelectedData.get(i));
                    }
                    List<AttendanceListBean> updateDatas = mSelectedData;
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        // 如果未选择到签到签退时间则不能设置房间数
                        if (!TextUtils.isEmpty(attendanceListBean.timeIn)
                                && !"0".equals(attendanceListBean.timeIn)
                                && !TextUtils.isEmpty(attendanceListBean.timeOut)
                                && !"0".equals(attendanceListBean.timeOut)) {
                            attendanceListBean.qty = workRoom;
                            isModify = true;
                            countTotal(mSelectedData.get(i));
                            updateReviseData(mSelectedData.get(i));
                        } else {
                            attendanceListBean.qty = "0";
                        }
//            在点击修改的时候提交
                    }
                }
                // The room total is not recomputed here; changeEditStatus recomputes it when edit
                // mode is left.
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .isDialog(false)
                .isCenterLabel(false)
                .build();

        mPickViewTime.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewTime.show();
    }

    //    单条记录选择时间
    private void showCheckTimePickView(boolean isCheckIn, int position) {
        // The check-in picker has two wheels, hour and minute, and is fixed to the attendance
        // date. The check-out picker adds a leading date wheel with that date and the next, so an
        // end time after midnight can be picked. The chosen time is parsed to milliseconds and
        // stored on the row as seconds text.
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long selectLong;
                if (isCheckIn) {
                    String timeStr = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(options2);
                    // 当前选中的小时
                    Integer hour = mHoursItems.get(options1);
                    // 当前选中的分钟
                    Integer minute = mMinuteItems.get(options2);
                    selectLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(timeStr, "yyyy-MM-dd-HH-mm"));
                } else {
                    String timeStr = mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3);
                    // 当前选中的小时
                    Integer hour = mHoursItems.get(options2);
                    // 当前选中的分钟
                    Integer minute = mMinuteItems.get(options3);
                    selectLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(timeStr, "yyyy-MM-dd-HH-mm"));
                }
                AttendanceListBean updateBean = mDatas.get(position);
                DateAndTimeUtil.stampToDate10(updateBean.startTime);
                DateAndTimeUtil.stampToDate10(updateBean.endTime);
                // Stored times are epoch seconds as text, so the millisecond value is divided by
                // 1000. For example, picking 08:15 instead of 08:00 on the same day gives a value
                // 900 higher.
                long checkValue = selectLong / 1000;
                String formatLongToDateStr = String.valueOf(checkValue);
                if (isCheckIn) {
                    // A start must be strictly before the row's adjusted end, and an end strictly
                    // after its adjusted start; equal values are refused as well. For example,
                    // with the start at S seconds, an end of S is refused and S + 900 is accepted.
                    // A refused pick only shows a toast and leaves the row unchanged. Both
                    // adjusted values must parse as longs.
                    if (Long.valueOf(updateBean.adjustTimeOut) <= checkValue) {
                        ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    updateBean.adjustTimeIn = formatLongToDateStr;
                } else {
//                    结束时间不能早于开始时间
                    if (Long.valueOf(updateBean.adjustTimeIn) >= checkValue) {
                        ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    updateBean.adjustTimeOut = formatLongToDateStr;
                }
                countTotal(updateBean);
                // A pending row is saved at once as a one-row update. Otherwise the change is held
                // in mReviseDatas and isModify is set, so that leaving the screen or revising
                // takes it into account.
                if (isPending) {
                    updateBean.isNeedSubmit = true;
                    List<AttendanceListBean> updateDatas = new ArrayList<>();
                    updateDatas.add(updateBean);
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else {
                    isModify = true;
                    updateReviseData(updateBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // The date list is rebuilt on every open from mCurrentDateLong and mCurrentDateLong +
        // oneDayMillis, so it holds exactly these two days.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        //        考勤日期
        String adjustTimeIn;
        // The wheels start at the row's current adjusted time, which is decoded into date, hour
        // and minute and turned into wheel indexes with indexOf. Check-out selects three indexes,
        // for date, hour and minute; check-in selects only hour and minute.
        if (!isCheckIn) {
            adjustTimeIn = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            Integer hour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            Integer minute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(adjustTimeIn), mHoursItems.indexOf(hour), mMinuteItems.indexOf(minute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            adjustTimeIn = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            Integer hour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            Integer minute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            int index = mDateItems.indexOf(adjustTimeIn);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hour), mMinuteItems.indexOf(minute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    //    多选记录选择时间
    private void showCheckTimePickView(boolean isCheckIn) {
        // Applies one picked time to every selected row, sorting mSelectedData first. Each row is
        // checked against its own opposite bound; a refused row shows a toast and is skipped,
        // while the other rows are still changed. Pending mode then sends the whole selected list
        // in one update; otherwise each changed row is recorded for revision. The view is rebuilt
        // from the full list at the end.
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long selectLong = 0L;
                if (isCheckIn) {
                    String timeStr = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(options2);
                    selectLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(timeStr, "yyyy-MM-dd-HH-mm"));
                } else {
                    String timeStr = mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3);
                    selectLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(timeStr, "yyyy-MM-dd-HH-mm"));
                }
                long checkValue = selectLong / 1000;
                String formatLongToDateStr = String.valueOf(checkValue);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Sorting here renumbers no on the selected beans; refreshLocalData below
                // renumbers them again over the full list.
                sortList(mSelectedData);

                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean updateBean = mSelectedData.get(i);
                        if (isCheckIn) {
                            if (Long.valueOf(updateBean.adjustTimeOut) <= checkValue) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeIn = formatLongToDateStr;
                        } else {
//                            结束时间不能早于开始时间
                            if (Long.valueOf(updateBean.adjustTimeIn) >= checkValue) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeOut = formatLongToDateStr;
                        }
                        mSelectedData.get(i).isNeedSubmit = true;
                        countTotal(mSelectedData.get(i));
                    }
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                } else {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean updateBean = mSelectedData.get(i);
                        if (isCheckIn) {
                            if (Long.valueOf(updateBean.adjustTimeOut) <= checkValue) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeIn = formatLongToDateStr;
                        } else {
//                            结束时间不能早于开始时间
                            if (Long.valueOf(updateBean.adjustTimeIn) >= checkValue) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeOut = formatLongToDateStr;
                        }
                        isModify = true;
                        countTotal(mSelectedData.get(i));
                        updateReviseData(mSelectedData.get(i));
                    }
                }
                refreshLocalData();
            }
        })
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        //        考勤日期
        String adjustTimeIn;
        // Unlike the single-row picker, this picker starts from the first displayed row's
        // scheduled startTime or endTime, not from the adjusted time of any selected row. mDatas
        // cannot be empty here, because onClick requires a selection taken from it.
        if (!isCheckIn) {
            adjustTimeIn = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer hour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            Integer minute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(adjustTimeIn), mHoursItems.indexOf(hour), mMinuteItems.indexOf(minute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            adjustTimeIn = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer hour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            Integer minute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            int index = mDateItems.indexOf(adjustTimeIn);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hour), mMinuteItems.indexOf(minute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    // 刷新列表
    private void refreshLocalData() {
        // Re-sorts the full list and shows all of it, which drops any search filter. It runs after
        // batch time changes, selection changes and leaving edit mode.
        sortList(mLocalDatas);
        mDatas.clear();
        mDatas.addAll(mLocalDatas);
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    // 更改员工状态
    private void showConfirmActionDialog(int position, String statusText) {
        // Asks before changing a row's status to statusText. On confirm, a loading dialog is
        // shown, and the list reloads once the status call reports true.
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_want_to_change_status_to) + statusText);
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                customDialog.dismiss();
                Integer department_id = mDepartments.get(0).getDepartment_id();
                String employer_staff_ids = mDatas.get(position).sId;

                LoadingDialogManager.get().showLoading(mActivity);
                // Observed with this activity as the LiveData owner, so the result is no longer
                // delivered once the screen is destroyed.
                mViewModel.changeNoShowAction(department_id, employer_staff_ids, statusText).observe(HistoryAttendanceListRoomActivity.this, aBoolean -> {
                    if (aBoolean != null && aBoolean) {
                        refreshList();
                    }
                });
            }

            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void countTotal(AttendanceListBean updateBean) {
    }

    /**
     * First load result. Sorting runs before the null check, which sortList tolerates. Both lists
     * are refilled from the same beans and isModify is cleared. With rows, the list is shown and,
     * unless the list is pending, the first row's confirmSignature is loaded into the signature
     * image. With no rows, the empty layout replaces the list.
     */
    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onGetAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        sortList(attendanceListBeans);
        isModify = false;
        mDatas.clear();
        mLocalDatas.clear();
        if (attendanceListBeans != null && attendanceListBeans.size() != 0) {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            if (!isPending) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(mDatas.get(0).confirmSignature).into(mSignatureIv);
            }
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        } else {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        }
    }

    /**
     * Sums qty over the displayed rows as floats, skipping empty values and "0". For example,
     * "3.5" and "2.0" give 5.5, shown as "5.5", and no rooms shows "0.0". A qty that is not a
     * number makes Float.valueOf throw NumberFormatException. While a search is active, only the
     * matching rows are summed.
     */
    private void countAllTotal() {
        // 计算所有员工的房间数
        float quantity = 0f;
        for (int i = 0; i < mDatas.size(); i++) {
            String qty = mDatas.get(i).qty;
            // 房间数为空或为0时不计算
            if (!TextUtils.isEmpty(qty) && !"0".equals(qty)) {
                quantity += Float.valueOf(qty);
            }
        }
        mTotalHoursTv.setText(quantity + "");
        YYLogUtils.e("HistoryAttendanceList--totalRooms=" + quantity);
    }

    @Override
    public void onGetAttendanceListFailed(String msg) {
        // A failed load shows the message in the empty layout and as a toast. Rows already held
        // stay in mDatas, but the list is hidden.
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        ToastUtils.makeText(mContext, msg);
    }

    // 用于刷新员工数据的回调
    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        // Refresh result. It discards collected revisions and the modified flag, stops the
        // spinner, unticks the title box, and lets remark edits resume five seconds later. Rows
        // replace both lists as in the first load. An empty result hides the list but keeps the
        // old rows in mDatas and mLocalDatas.
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        isModify = false;
        mReviseDatas.clear();
        mRefreshLayout.setRefreshing(false);
        mTitleCheckBox.setChecked(false);
        // 5秒后重置刷新状态
        delayToSetRefreshStatus(5000);
        sortList(attendanceListBeans);
        if (attendanceListBeans != null && attendanceListBeans.size() != 0) {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            if (!isPending) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(attendanceListBeans.get(0).confirmSignature).into(mSignatureIv);
            }
            mDatas.clear();
            mLocalDatas.clear();
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        } else {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        }
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
    }

    /**
     * isRefreshing stays true for delayTime ms after a refresh callback. The reset is posted on
     * the same handler that runs remark submits.
     */
    private void delayToSetRefreshStatus(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        }, delayTime);
    }

    /**
     * Handled like a failed first load, plus stopping the spinner and scheduling the isRefreshing
     * reset so that remark edits can resume.
     */
    @Override
    public void onRefreshAttendanceListFailed(String msg) {
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, msg);
    }

    /**
     * Clears the stored edit flag, so the next opening starts outside edit mode, and unticks the
     * rows; both branches do the same thing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SPUtils.getInstance(mContext).putBoolean("operation_password", false);
        if (isPending) {
            clearSelect();
        } else {
            clearSelect();
        }
    }

    /**
     * Unticks every row in mLocalDatas, which also covers mDatas because the two lists share
     * beans. It also clears the title box's selected state.
     */
    private void clearSelect() {
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            attendanceListBean.isSelect = false;
        }
        mTitleCheckBox.setSelected(false);
    }

    /**
     * Confirm succeeded: the signature file is deleted, loading is hidden and a success dialog
     * appears. Either dialog button posts true on "event_refresh_e_attendance_history" through
     * LiveEventBus and then closes this screen.
     */
    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean bean, String bitmapPath) {
        BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath);
        LoadingDialogManager.get().dismissLoading();
//    签名完成提交到服务器成功后的对话框
        ConfirmSuccessDialog confirmSuccessDialog = new ConfirmSuccessDialog(mActivity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCheckHistory() {
                LiveEventBus
                        .get("event_refresh_e_attendance_history", Boolean.class)
                        .post(true);
                finish();
            }

            @Override
            public void onClickCancel() {
                LiveEventBus
                        .get("event_refresh_e_attendance_history", Boolean.class)
                        .post(true);
                finish();
            }
        });
        confirmSuccessDialog.show();
    }

    /**
     * Confirm failed: the signature file is deleted as well, so a retry takes a new signature.
     */
    @Override
    public void onConfirmAttendanceListFailed(String msg, String bitmapPath) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, msg);
        BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath);
    }

    /**
     * Revision accepted: clears mReviseDatas and isModify, then returns to HistoryActivity.
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HistoryActivity in the
     * task, including this one.
     */
    @Override
    public void onReviseSuccess(String bitmapPath) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mActivity, CommUtils.getString(R.string.revise_success));
        BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath);
        mReviseDatas.clear();
        isModify = false;
        Intent intent = new Intent(mContext, HistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Revision failed: mReviseDatas and isModify are kept, so the user can send the same changes
     * again with a new signature.
     */
    @Override
    public void onReviseFailed(String msg, String bitmapPath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(bitmapPath);
        ToastUtils.makeText(mContext, msg);
    }

    /**
     * First step of the pending confirm. Every row of mLocalDatas needs both timeIn and timeOut
     * (neither empty nor "0") unless is_no_show is 1. The first row that fails shows
     * finishInfoDialog and stops the flow; for example, a row with timeIn set, timeOut "0" and
     * is_no_show 0 blocks the submit. An empty list returns silently.
     */
    private void showConfirmDialog() {
        if (CheckUtil.isEmpty(mLocalDatas)) {
            return;
        }
        for (int position = 0; position < mLocalDatas.size(); position++) {
            AttendanceListBean attendanceListBean = mLocalDatas.get(position);
            boolean hasSignInTimestamp = (!CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0"));
            boolean hasSignOutTimestamp = (!CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0"));
            int isNoShow = attendanceListBean.is_no_show;
            if (!(hasSignInTimestamp && hasSignOutTimestamp) && isNoShow != 1) {
                finishInfoDialog();
                return;
            } else {
                YYLogUtils.w("position:" + position + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
            }
        }
        checkLocalDataDialog();
    }

    /**
     * Second step of the pending confirm, which only opens the review prompt.
     */
    private void checkLocalDataDialog() {
        checkReview();
    }

    /**
     * Notice that some rows are incomplete; both callbacks only close it.
     */
    private void finishInfoDialog() {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly), CommUtils.getString(R.string.ok), "");
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                customDialog.dismiss();
            }

            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }
        });

        customDialog.show();
    }

    /**
     * Review prompt. chooseCancel joins every displayed row's sId into a comma string and fetches
     * their reviews. If any are returned, AllReviewsActivity opens with them; otherwise the flow
     * moves to the signature step. chooseOk goes straight to the signature step. The first label
     * is empty when APP_COUNTRY is 1.
     */
    private void checkReview() {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip), CommUtils.getString(R.string.review_staffs));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
                List<String> sIdList = new ArrayList<>();
                for (AttendanceListBean item : mDatas) {
                    sIdList.add(item.sId);
                }
                String sIds = StringListUtils.list2CommaStr(sIdList);
                mViewModel.getAllReviews("" + mDepartments.get(0).getDepartment_id(), sIds).observe(HistoryAttendanceListRoomActivity.this, allReviewListBeans -> {
                    if (!CheckUtil.isEmpty(allReviewListBeans)) {
                        AllReviewsActivity.startInstance((ArrayList) allReviewListBeans);
                    } else {
                        confirmSignpad();
                    }
                });
            }

            @Override
            public void chooseOk() {
                confirmSignpad();
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Last step of the pending confirm. After a yes, ConfirmAttendanceListDialog returns the path
     * of a signature bitmap. The list is then confirmed for the attendance date and mEmployerId,
     * with loading shown until onConfirmAttendanceListSuccess or onConfirmAttendanceListFailed.
     */
    private void confirmSignpad() {
        CustomDialog confirmSignatureDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list_room));
        confirmSignatureDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {

            @Override
            public void chooseOk() {
                ConfirmAttendanceListDialog dialog = new ConfirmAttendanceListDialog(mActivity);
                dialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                    @Override
                    public void onClickConfirmListener(String bitmapPath) {
                        dialog.dismiss();
                        confirmSignatureDialog.dismiss();
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.confirmAttendanceList(getCurrentDate(), bitmapPath, mEmployerId, true);
                    }
                });
                dialog.show();
            }

            @Override
            public void chooseCancel() {
                confirmSignatureDialog.dismiss();
            }
        });
        confirmSignatureDialog.show();
    }

    /**
     * Dispatches header taps by view id. A tap on the title check box has already toggled it,
     * while a tap on its surrounding layout toggles it here; both then apply the new state to
     * every displayed row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_item_attendance_list_title_check_box) {
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (v.getId() == R.id.ll_item_attendance_list_title_check_box) {
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (v.getId() == R.id.tv_title_right_text_confirm) {
            // The confirm button submits a pending list. For other lists it sends the revisions,
            // but only after something has changed (isModify).
            if (isPending) {
                if (mDatas == null || mDatas.size() == 0) {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_data_in_page));
                    return;
                }
//                签名确认提交
                showConfirmDialog();
            } else {
                if (isModify) {
//                    更改状态下确认修改
                    showReviseDialog();
                } else {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_make_some_change_before_you_clicking_this_button));
                }
            }
        } else if (v.getId() == R.id.ll_attendance_list_department) {
        } else if (v.getId() == R.id.iv_attendance_list_search) {
            // 根据姓名或NRIC搜索
            searchAttendanceList();
        } else if (v.getId() == R.id.iv_title_back) {
            backEvent();
        } else if (v.getId() == R.id.tv_title_right_text) {
            // Entering edit mode needs a server-checked operation password when APP_COUNTRY is 0
            // and the "is_has_operation_password" preference is set. Code "200" counts as
            // accepted; any other reply shows its message. Leaving edit mode in this branch does
            // not ask for the password.
            if (BaseApplication.APP_COUNTRY == 0 &&
                    SPUtils.getInstance(mContext).getBoolean("is_has_operation_password", false)) {
                if (!isEditTypeStatus) {
                    PasswordDialog passwordDialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
                    passwordDialog.setCancelable(true);
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                        @Override
                        public void onOperationPasswordListener(OperationPasswordResponseBean operationPasswordResponseBean) {
                            KeyboardUtils.hideSoftInput(mActivity);
                            if (operationPasswordResponseBean != null && operationPasswordResponseBean.code.equals("200")) {
                                isEditTypeStatus = true;
                                changeEditStatus();
                            } else if (operationPasswordResponseBean != null) {
                                ToastUtils.makeText(mContext, operationPasswordResponseBean.message);
                            }
                        }
                    });
                    passwordDialog.show();
                } else {
                    isEditTypeStatus = false;
                    changeEditStatus();
                }
            } else {
                if (!isEditTypeStatus) {
                    isEditTypeStatus = true;
                    changeEditStatus();
                } else {
                    isEditTypeStatus = false;
                    changeEditStatus();
                }
            }
        } else if (v.getId() == R.id.ll_attendance_list_hours) {
            // Batch actions need at least one ticked displayed row. The selection is frozen into
            // mSelectedData before the picker opens.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showExtraHoursPickerView();
            }

        } else if (v.getId() == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showCheckTimePickView(true);
            }
        } else if (v.getId() == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showCheckTimePickView(false);
            }
        }
    }

    /**
     * Switches the screen to the edit layout and records this in the "operation_password"
     * preference, like the enabling half of changeEditStatus but without touching
     * isEditTypeStatus.
     */
    private void showOperationPasswordDialog() {
        SPUtils.getInstance(mContext).putBoolean("operation_password", true);
        mExtraHoursLL.setVisibility(View.VISIBLE);
        mTimeInLL.setVisibility(View.VISIBLE);
        mTimeOutLL.setVisibility(View.VISIBLE);
        mCheckBoxLL.setVisibility(View.VISIBLE);
        mTotalHoursLL.setVisibility(View.GONE);
        mTitleRightTv.setText(CommUtils.getString(R.string.done));
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Switches between the edit layout and the total layout according to isEditTypeStatus. Leaving
     * edit mode recomputes the room total, clears the preference and all ticks, and shows the full
     * list again, which also ends a search.
     */
    private void changeEditStatus() {
        if (isEditTypeStatus) {
            SPUtils.getInstance(mContext).putBoolean("operation_password", true);
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mAttendanceListAdapter.notifyDataSetChanged();
        } else {
            mExtraHoursLL.setVisibility(View.GONE);
            mTimeInLL.setVisibility(View.GONE);
            mTimeOutLL.setVisibility(View.GONE);
            mCheckBoxLL.setVisibility(View.GONE);
            mTotalHoursLL.setVisibility(View.VISIBLE);
            countAllTotal();
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            SPUtils.getInstance(mContext).putBoolean("operation_password", false);
            clearSelect();
            refreshLocalData();
        }
    }

    /**
     * The system back key follows the same rule as the title back icon.
     */
    @Override
    public void onBackPressed() {
        backEvent();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /**
     * Registers the observers. A true mQueryConfirmLiveData switches the screen into pending mode,
     * and a true mUpdateLiveData reloads the list. A "finish" event on LiveEventBus opens the
     * submit confirmation, and a true mLateLiveData marks the row saved in mPosition as late.
     */
    @Override
    public void observeLiveData() {
        mViewModel.mQueryConfirmLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Switching to pending after the load changes what later edits do: they are sent
                // at once instead of being collected for revision.
                if (result) {
                    isPending = true;
                    mConfirmTv.setText(CommUtils.getString(R.string.confirm));
                    mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                    mTitleRightTv.setVisibility(View.VISIBLE);
                    mSignatureLl.setVisibility(View.GONE);
                }
            }
        });
        mViewModel.mUpdateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    refreshList();
                }
            }
        });
        // Any post on the "finish" channel, whatever its value, opens the submit confirmation.
        LiveEventBus.get("finish", Boolean.class).observe(this, aBoolean -> confirmSignpad());
        mViewModel.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    // mPosition indexes mDatas as it was when the lateness was confirmed, and only
                    // that one item is redrawn.
                    AttendanceListBean userBean = mDatas.get(mPosition);
                    userBean.is_late = "1";
                    mAttendanceListAdapter.notifyItemChanged(mPosition);
                }
            }
        });
    }

    // 提交修改的全部数据
    private void showReviseDialog() {
        // Revise flow. The completeness rule of the pending confirm is applied here to the
        // displayed rows. Then a yes and a signature send mEmployerId, the bitmap path and
        // mReviseDatas. An empty display returns without any prompt.
        if (CheckUtil.isEmpty(mDatas)) {
            return;
        }
        for (int position = 0; position < mDatas.size(); position++) {
            AttendanceListBean attendanceListBean = mDatas.get(position);
            boolean hasSignInTimestamp = (!CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0"));
            boolean hasSignOutTimestamp = (!CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0"));
            int isNoShow = attendanceListBean.is_no_show;
            if (!(hasSignInTimestamp && hasSignOutTimestamp) && isNoShow != 1) {
                finishInfoDialog();
                return;
            } else {
                YYLogUtils.w("position:" + position + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
            }
        }

        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.revise_e_attendance_list));

        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                ConfirmAttendanceListDialog dialog = new ConfirmAttendanceListDialog(mActivity);
                dialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                    @Override
                    public void onClickConfirmListener(String bitmapPath) {
                        dialog.dismiss();
                        customDialog.dismiss();
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.reviseAttendanceList(mEmployerId, bitmapPath, mReviseDatas);
                    }
                });
                dialog.show();
            }

            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Keeps one entry per sId in mReviseDatas. A match gets the adjusted times, qty and total
     * copied in and isNeedSubmit cleared; otherwise the bean itself is added, so later edits to
     * that row already appear in the list. For example, two changes to the same staff member leave
     * one entry holding the second values.
     */
    private void updateReviseData(AttendanceListBean updateData) {
        YYLogUtils.e("mReviseDatas=" + mReviseDatas);
        YYLogUtils.e("updateData=" + updateData);

        boolean isHasQr = false;
        // Every stored entry must have a non-null sId, because equals is called on it.
        for (AttendanceListBean attendanceListBean : mReviseDatas) {
            if (attendanceListBean.sId.equals(updateData.sId)) {
                // 存在则更新
                attendanceListBean.adjustTimeIn = updateData.adjustTimeIn;
                attendanceListBean.adjustTimeOut = updateData.adjustTimeOut;
                attendanceListBean.qty = updateData.qty;
                attendanceListBean.total = updateData.total;
                attendanceListBean.isNeedSubmit = false;
                isHasQr = true;
                break;
            }
        }
        if (!isHasQr) {
            mReviseDatas.add(updateData);
        }
        YYLogUtils.e("updateReviseData--mReviseDatas=" + mReviseDatas);
    }
}
