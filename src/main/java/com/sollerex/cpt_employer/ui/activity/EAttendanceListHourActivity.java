/*
 * Shows one day's hour-based attendance list for a department and lets the user review, edit and
 * submit it. Rows load through the presenter into two shared lists: mDatas is what the adapter
 * draws and what search narrows, and mLocalDatas holds the full last load that is used for
 * restoring, bulk editing and submit checks. Edits to times, extra hours, tips, remarks and
 * lateness are applied to the row beans locally, sent with updateAttendanceList or a related
 * presenter call, and most of them redraw only through the refresh that the success callback
 * triggers. A persisted "operation_password" flag switches the screen between a read-only view
 * with check-in/out counters and an edit mode with bulk controls. A handler timer moves a live
 * list to the next attendance day at a configurable daily refresh time, while history mode stays
 * fixed on the date it was opened with.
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
import com.calderio.cs_cptserver.utils.InterNationalUtils;
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.AttendanceListAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.presenter.AttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IAttendanceListView;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.BritainPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
import com.sollerex.cpt_employer.widget.InputTipDialog;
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
 * Acts as the IAttendanceListView that the presenter created in createPresenter reports back to,
 * and as the click listener for every header control wired in initListener.
 */
public class EAttendanceListHourActivity extends BaseActivity<AttendanceListPresenter> implements View.OnClickListener, IAttendanceListView {

    private RecyclerView mAttendanceListRV;
    private RelativeLayout mTitleRL;
    private ImageView mTitleBackIv;
    private TextView tvTitleQrcode;
    private TextView mTitleTV;
    private EmptyLayout mEmptyLayout;
    private SwipeRefreshLayout mRefreshLayout;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private Snackbar mSnackbar;
    private boolean isConnected;
    private TextView mTitleRightTv;
    /**
     * The adapter is given this exact list instance, so it must always be changed in place with
     * clear and addAll and never reassigned, or the adapter would keep drawing the old list.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Holds the same bean objects as mDatas, not copies, so an edit made through a displayed row
     * also changes the row here. Search filters from this list, so consecutive searches are never
     * narrowed by an earlier one.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    /**
     * Filled in initPickViewData in the same order as mDepartments, so a picker index selects the
     * same department in both lists.
     */
    private List<String> mDepartmentsName = new ArrayList<>();
    private AttendanceListAdapter mAttendanceListAdapter;
    /**
     * Index into mDatas, saved when lateness deduction is confirmed and read back by the
     * mLateLiveData observer to mark that row.
     */
    private int mPosition;
    private boolean isClickEdit = false;
    /**
     * Snapshot of the checked rows taken when a bulk button is tapped. The picker and tip
     * callbacks later act on this snapshot, not on the checkboxes at that moment.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    /**
     * Stops timeTask from being re-armed on every refresh. It is set when the timer is posted and
     * cleared when timeRunnable fires.
     */
    private boolean hasTimeTask;

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so the
        // full-screen, no-title window is configured here before the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_e_attendance_list_hour;
    }

    @Override
    public void initViews() {
        // The unit type must be set before initView, which hands it to the adapter, and before any
        // AddStaffDialog is built. initListener needs the views and adapter from initView, and
        // initData needs mDepartments, so the three calls must stay in this order.
        mPresenter.mUnitType = "hour";
        initView();
        initListener();
        initData();
    }

    /**
     * Kept as a field so onUpdateAttendanceListSuccess can dismiss the "fill in all details"
     * dialog if it is still open.
     */
    private CustomDialog mUploadDialog;
    private OptionsPickerView mDepartmentPickView;
    private List<String> mDateItems = new ArrayList<>();
    /**
     * Hour values 0 to 23 for the time pickers, looked up by value with indexOf to preselect a
     * row's stored hour.
     */
    private List<Integer> mHoursItems = new ArrayList<>();
    /**
     * Minute column of the time pickers: every minute when APP_COUNTRY is 1, otherwise only 0, 15,
     * 30 and 45. Stored minutes off the grid are not found by the indexOf preselection lookups.
     */
    private List<Integer> mMinuteItems = new ArrayList<>();
    private ArrayList<String> mSignalList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    private Department mDepartment;
    private TextView mDepartmentTv;
    private LinearLayout mDepartmentOutLL;
    private LinearLayout mDepartmentLL;
    private TextView mDepartmentOutTv;
    private List<Department> mDepartments;
    /**
     * Index of the chosen department in mDepartmentsName, used to preselect the department picker.
     * It starts at 0, matching mDepartment's default of the first department.
     */
    private int mSelectedDepartmentPosition;
    private boolean isRefreshing = false;
    /**
     * Start of the attendance day in epoch millis. getCurrentDate formats it, and it is the date
     * sent with every list, confirm and add-staff request.
     */
    private Long mCurrentDateLong;
    private TextView mConfirmTv;
    private LinearLayout mCheckBoxLL;
    private CheckBox mTitleCheckBox;
    /**
     * 86,400,000 ms. It steps between attendance days and gives the second date offered in the
     * end-time picker.
     */
    private long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Only ever hosts timeRunnable, which lets onDestroy cancel the daily rollover by clearing
     * everything on this handler.
     */
    private Handler mHandler = new Handler();
    private View mAddStaffView;
    /**
     * The refresh moment on the attendance date. For a live list it is today's date at the stored
     * refresh time, and in history mode it is the history date plus one day.
     */
    private long mRefreshDateLong;
    private TextView mNricTv;
    private LinearLayout mTipLl;
    /**
     * Holds a department id, taken from the intent or else from the first department, and sent as
     * the id for list loads and refreshes.
     */
    private int mEmployerId;
    /**
     * Daily refresh time in "HH:mm" form read from preferences. When it is empty, 05:30 is used.
     */
    private String mRefreshAttendanceTimeStr;
    private LinearLayout mCheckOutLl;
    private LinearLayout mCheckLl;
    private TextView mCheckInTv;
    private TextView mCheckOutTv;
    private String mSearchStr;
    private HistoryListBean mHistoryListBean;
    private ConfirmSuccessDialog confirmSuccessDialog;

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void initView() {
        // The first department is used as the default selection and as the id for every update
        // call, so this code needs at least one department in the local database.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mDepartment = mDepartments.get(0);
        mRefreshAttendanceTimeStr = SPUtils.getInstance(CommUtils.getContext()).getString("refresh_attendance_time", "");
        // Must run before the history branch below, which sets the visibility of mAddStaffView
        // that this call inflates.
        initSinglePageFloatball();
        if (mHistoryListBean == null) {
            long currentTimeMillis = System.currentTimeMillis();
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(currentTimeMillis + "", "yyyy-MM-dd");
            // Example with the default 05:30: at 03:00 the refresh moment is still ahead, so the
            // day shown is yesterday from 05:30. At 09:00 it has passed, so the day shown is today
            // from 05:30.
            String refreshDateStr = TextUtils.isEmpty(mRefreshAttendanceTimeStr) ? currentDateStr + "-05:30" : currentDateStr + "-" + mRefreshAttendanceTimeStr;
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            // Before today's refresh time the list still belongs to the previous day
            if (currentTimeMillis < mRefreshDateLong) {
                mCurrentDateLong = mRefreshDateLong - oneDayMillis;
            } else {
                mCurrentDateLong = mRefreshDateLong;
            }
            // A non-zero employer_id from the intent wins. Zero means none was passed, so the
            // first department is used.
            if (mEmployerId == 0) {
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            YYLogUtils.e("initView--refreshDateStr=" + refreshDateStr);
        } else {
            if (mEmployerId == 0) {
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            // History dates arrive as "yyyyMMdd", so the attendance day starts at that date's
            // midnight and its refresh moment is one day later.
            mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
            mRefreshDateLong = mCurrentDateLong + oneDayMillis;
        }

        mTitleRL = findViewById(R.id.rl_title);
        mTitleBackIv = mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = findViewById(R.id.tv_item_attendance_list_title_hour_nric);
        TextView mRemarkTv = findViewById(R.id.tv_item_attendance_list_title_hour_remark);
        // The column headers depend on APP_COUNTRY. With 1, the NRIC and remark columns show price
        // and job title. With 19, only the first column is relabelled. Any other value uses the
        // country's NRIC label and "remark".
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            mRemarkTv.setText(CommUtils.getString(R.string.job_title));
        } else if (BaseApplication.APP_COUNTRY == 19) {
            mNricTv.setText(CommUtils.getString(R.string.role));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            mRemarkTv.setText(CommUtils.getString(R.string.remark));
        }
        mTipLl = (LinearLayout) findViewById(R.id.ll_attendance_list_tip);
        TextView mTipTv = findViewById(R.id.tv_item_attendance_list_title_tip);
        if (BaseApplication.APP_COUNTRY == 17) {
            mTipTv.setVisibility(View.VISIBLE);
        }
        if (mHistoryListBean == null) {
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "MMM dd") + ")");
        } else {
            mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "MMM dd") + ")");
            // Example: for a history day starting at midnight, the add-staff button stays visible
            // until 48 hours after that midnight and is hidden on any later opening.
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            // Staff can only be added to history lists up to two days old
            if (timeInMillis > mCurrentDateLong + oneDayMillis + oneDayMillis) {
                mAddStaffView.setVisibility(View.GONE);
            } else {
                mAddStaffView.setVisibility(View.VISIBLE);
            }
        }
        mTitleRightTv.setVisibility(View.VISIBLE);
        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives mDatas by reference, together with the unit type set in initViews.
        mAttendanceListAdapter = new AttendanceListAdapter(mActivity, mDatas, mPresenter.mUnitType, R.layout.item_attendance_list);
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
        // The outer department selector appears only when more than one department is stored. Edit
        // mode below hides it again in favour of the inner selector.
        if (!CheckUtil.isEmpty(department) && department.size() > 1) {
            mDepartmentOutLL.setVisibility(View.VISIBLE);
        }
        mConfirmTv = (TextView) findViewById(R.id.tv_title_right_text_confirm);
        mCheckBoxLL = (LinearLayout) findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = (CheckBox) findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_attendance_list);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view_e_attendance_list);
        mCheckLl = (LinearLayout) findViewById(R.id.ll_attendance_list_check);
        mCheckInTv = (TextView) findViewById(R.id.tv_attendance_list_check_in);
        mCheckOutTv = (TextView) findViewById(R.id.tv_attendance_list_check_out);
        tvTitleQrcode = findViewById(R.id.tv_title_qrcode);

        // The flag persists in preferences, so a screen opened while it is still true starts
        // directly in edit mode with bulk controls shown and counters hidden. Done and onDestroy
        // both reset it.
        boolean operation_password = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
        if (operation_password) {
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mDepartmentOutLL.setVisibility(View.GONE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            if (BaseApplication.APP_COUNTRY == 17) {
                mTipLl.setVisibility(View.VISIBLE);
            }
            mCheckLl.setVisibility(View.GONE);
        }

        if (BaseApplication.APP_COUNTRY == 0) {
            tvTitleQrcode.setVisibility(View.VISIBLE);
            // throttleFirst ignores further taps for one second after each accepted tap, so a
            // quick double tap opens only one scan dialog for the current department and date.
            RxView.clicks(tvTitleQrcode)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        mPresenter.showScanSignDialog(mActivity, mEmployerId,getCurrentDate());
                    });
        } else {
            tvTitleQrcode.setVisibility(View.GONE);
        }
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
        mTipLl.setOnClickListener(this);
        // A pull to refresh reloads from the server through refreshEAttendanceList, which shows
        // the spinner and clears it in the refresh callbacks.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEAttendanceList();
            }
        });
        mAttendanceListAdapter.setOnAttendanceListListener(new AttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickAction(int position, String status) {
                showConfirmActionDialog(position, status);
            }

            @Override
            public void onClickTipListener(int pos) {
                // The gratuity is written to the bean before it is sent, so the row shows the new
                // value at once. Only this row is sent, under the first department's id whatever
                // department is selected.
                AttendanceListBean attendanceListBean = mDatas.get(pos);
                InputTipDialog dialog = new InputTipDialog(mActivity, attendanceListBean.gratuity);
                dialog.setConfirmInputListener(new InputTipDialog.OnConfirmInputClickListener() {
                    @Override
                    public void onClickConfirmListener(String gratuity) {
                        attendanceListBean.gratuity = gratuity;
                        List<AttendanceListBean> updateDatas = new ArrayList<>();
                        updateDatas.add(attendanceListBean);
                        YYLogUtils.e("onClickTipListener--updateDatas = " + updateDatas);
                        mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                        mAttendanceListAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }

            @Override
            public void onClickTimeInListener(int pos) {
                // A time-in change only recounts and redraws and sends no update. A time-out
                // change also recomputes that row's total.
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickTimeOutListener(int pos) {
                AttendanceListBean attendanceListBean = mDatas.get(pos);
                countTotal(attendanceListBean);
                countCheckNum();
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickStartTimeListener(int pos) {
                showCheckTimePickView(true, pos);
            }

            @Override
            public void onClickExtraTimeListener(int pos) {
                showExtraHoursPickerView(pos);
            }

            @Override
            public void onClickEndTimeListener(int pos) {
                showCheckTimePickView(false, pos);
            }

            // Debounces remark saves by five seconds. Edits to the same bean keep restarting the
            // timer. Switching to another bean first sends the pending remark of the previous bean
            // immediately, so switching rows never drops a remark.
            @Override
            public void onEditRemarkListener(AttendanceListBean bean) {
                if (mRemarkBean != null && mRemarkBean != bean) {
                    mDelayHandler.removeCallbacks(submitRemarkRunnable);
                    submitRemarkRunnable.run();
                }
                mRemarkBean = bean;
                mDelayHandler.removeCallbacks(submitRemarkRunnable);
                mDelayHandler.postDelayed(submitRemarkRunnable, 5000);
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("Sign in/out---attendanceListBean = " + attendanceListBean);
                // When APP_COUNTRY is 17 the dialog also offers certificate details. Both variants
                // open staff reviews with the row's member id, record id, avatar and name.
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog dialog = new BritainPersonalInformationDialog(mActivity);
                    dialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickCert(BritainSkillCertInfoBean bean) {
                            BritainCertListActivity.startInstance(bean);
                        }

                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(
                                    mDatas.get(position).memberId,
                                    mDatas.get(position).sId,
                                    mDatas.get(position).memberAvatar,
                                    mDatas.get(position).name, "");
                        }
                    });
                    dialog.show();
                    dialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog dialog = new PersonalInformationDialog(mActivity);
                    dialog.setOnPersonalInformationListener(() -> {
                        StaffReviewsActivity.startInstance(
                                mDatas.get(position).memberId,
                                mDatas.get(position).sId,
                                mDatas.get(position).memberAvatar,
                                mDatas.get(position).name, "");
                    });
                    dialog.show();
                    dialog.setStaff(attendanceListBean);
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The sign-out detail dialog opens only when a check-out temperature is recorded,
                // meaning it is not empty and not "0". A row without one ignores the tap.
                if (TextUtils.isEmpty(attendanceListBean.checkout_temperature)
                        || attendanceListBean.checkout_temperature.equals("0")) {
                } else {
                    SignInOrOutPersonalInformationDialog dialog = new SignInOrOutPersonalInformationDialog(mActivity, attendanceListBean, false);
                    dialog.show();
                }
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (TextUtils.isEmpty(attendanceListBean.checkin_temperature)
                        || attendanceListBean.checkin_temperature.equals("0")) {
                } else {
                    SignInOrOutPersonalInformationDialog dialog = new SignInOrOutPersonalInformationDialog(mActivity, attendanceListBean, true);
                    dialog.show();
                }
            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // Only a row whose is_late is "0" can be marked late. The row index is stored
                // before the request so the mLateLiveData observer can flip that row's flag to
                // "1".
                if (attendanceListBean.is_late.equals("0")) {
                    CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            mPresenter.submitLate(attendanceListBean.sId);
                        }

                        @Override
                        public void chooseCancel() {

                        }
                    });
                    customDialog.show();
                }
            }
        });
        mSearchIv.setOnClickListener(this);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the box acts at once: it restores the full sorted local list.
                // Typed text does not filter until the search icon is tapped.
                if (s.length() == 0) {
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
                    mSearchStr = "";
                    sortList(mLocalDatas);
                    mDatas.clear();
                    mDatas.addAll(mLocalDatas);
                    mAttendanceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void initData() {
        // initPickViewData appends department names, so it must run only once. Running it again
        // would duplicate the entries in mDepartmentsName.
        initPickViewData();
        // The empty layout is put into state 2 and the list hidden until the first load answers in
        // onGetAttendanceListSuccess or onGetAttendanceListFailed.
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        mPresenter.getAttendanceListByRetrofit(mEmployerId, DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cb_item_attendance_list_title_check_box) {
            // Tapping the checkbox itself has already toggled it, so its new state is applied
            // directly. Tapping the surrounding row toggles it by hand first.
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (viewId == R.id.ll_item_attendance_list_title_check_box) {
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (viewId == R.id.tv_title_right_text_confirm) {
            confirmJob();
        } else if (viewId == R.id.ll_attendance_list_department || viewId == R.id.ll_out_department) {
            showDepartmentPickerView();
        } else if (viewId == R.id.iv_attendance_list_search) {
            searchAttendanceList();
        } else if (viewId == R.id.iv_title_back) {
            finish();
        } else if (viewId == R.id.tv_title_right_text) {
            // The right title button toggles edit mode. When the flag is set, this tap leaves edit
            // mode: it hides the bulk controls, clears the flag, resets the selection to the first
            // department and reloads from the server. Otherwise it goes through the password step
            // to enter edit mode.
            isClickEdit = true;
            boolean operationPassword = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
            if (operationPassword) {
                mExtraHoursLL.setVisibility(View.GONE);
                mDepartmentLL.setVisibility(View.GONE);
                List<Department> department = UserDBHelper.getInstance().getDepartment();
                if (!CheckUtil.isEmpty(department) && department.size() > 1) {
                    mDepartmentOutLL.setVisibility(View.VISIBLE);
                }
                mDepartmentOutTv.setText(CommUtils.getString(R.string.department));
                mTimeInLL.setVisibility(View.GONE);
                mTimeOutLL.setVisibility(View.GONE);
                mCheckBoxLL.setVisibility(View.GONE);
                mTipLl.setVisibility(View.GONE);
                mCheckLl.setVisibility(View.VISIBLE);
                mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                SPUtils.getInstance(mContext).putBoolean("operation_password", false);
                mEmployerId = mDepartments.get(0).getDepartment_id();
                mDepartment = mDepartments.get(0);
                // Found by name, so if two departments share a name the first one's index is used.
                mSelectedDepartmentPosition = mDepartmentsName.indexOf(mDepartment.getName());
                YYLogUtils.e("mEmployerId=" + mEmployerId + "--mDepartment=" + mDepartment);
                refreshEAttendanceList();
            } else {
                showOperationPasswordDialog();
            }
        } else if (viewId == R.id.ll_attendance_list_hours) {
            // Every bulk action needs at least one checked displayed row. The checked rows are
            // snapshotted here for the picker or dialog callback to use.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showExtraHoursPickerView();
        } else if (viewId == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(true);
        } else if (viewId == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(false);
        } else if (viewId == R.id.ll_attendance_list_tip) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            // The bulk tip dialog opens empty, and the entered value overwrites the gratuity of
            // every selected row before all of them are sent in one update.
            InputTipDialog dialog = new InputTipDialog(mActivity, "");
            dialog.setConfirmInputListener(new InputTipDialog.OnConfirmInputClickListener() {
                @Override
                public void onClickConfirmListener(String gratuity) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        mSelectedData.get(i).gratuity = gratuity;
                    }
                    mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                    mAttendanceListAdapter.notifyDataSetChanged();
                }
            });
            dialog.show();
        }

    }

    /**
     * Counts over mDatas, so the counters follow the current search filter. A time counts only
     * when it is non-empty and not "0". Example: timeIn values "0", "" and a stamp give a check-in
     * count of 1.
     */
    private void countCheckNum() {
        int checkIn = 0;
        int checkOut = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceListBean attendanceListBean = mDatas.get(i);
            if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                checkIn++;
            }
            if (!TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)) {
                checkOut++;
            }
        }
        mCheckInTv.setText(String.valueOf(checkIn));
        mCheckOutTv.setText(String.valueOf(checkOut));
    }

    /**
     * Returns a new list, empty when nothing is checked. Only displayed rows are checked, so rows
     * hidden by a search are never included.
     */
    private List<AttendanceListBean> getSelectedData() {
        List<AttendanceListBean> selectDatas = new ArrayList<>();
        for (AttendanceListBean attendanceListBean : mDatas) {
            if (attendanceListBean.isSelect) {
                selectDatas.add(attendanceListBean);
            }
        }
        return selectDatas;
    }

    private void initPickViewData() {
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        // Index 0 of the sign column is "-" and index 1 is "+". Together with hours 0 to 4 and
        // minutes 0, 15, 30 and 45, a choice such as "+", 2, 30 becomes the string "+2.5".
        for (int position = 0; position < 2; position++) {
            if (position == 0) {
                mSignalList.add("-");
            } else {
                mSignalList.add("+");
            }
        }
        for (int hour = 0; hour < 5; hour++) {
            mExtraHourList.add(hour);
        }
        for (int minutes = 0; minutes < 4; minutes++) {
            mExtraMinuteList.add(minutes * 15);
        }
        for (Department department : mDepartments) {
            mDepartmentsName.add(department.getName());
        }

        for (int hour = 0; hour < 24; hour++) {
            mHoursItems.add(hour);
        }
        if (BaseApplication.APP_COUNTRY == 1) {
            for (int minutes = 0; minutes < 60; minutes++) {
                mMinuteItems.add(minutes);
            }
        } else {
            for (int minutes = 0; minutes < 4; minutes++) {
                mMinuteItems.add(minutes * 15);
            }
        }
    }

    /**
     * Sets the flag only on displayed rows, so rows hidden by a search keep their previous
     * selection.
     */
    private void setSelectStatus(boolean isChecked) {
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = isChecked;
        }
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(mActivity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
        } else {
            List<AttendanceListBean> searchDatas = new ArrayList<>();
            // Filtering starts from the full local list. When nothing matches, the current list
            // stays as it is and only a toast appears.
            for (AttendanceListBean attendanceListBean : mLocalDatas) {
                // Match by NRIC or by name, ignoring case
                if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase())
                        || attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())
                ) {
                    searchDatas.add(attendanceListBean);
                }
            }
            // sortList renumbers the shared beans, so while a search is shown their row numbers
            // follow the filtered order until the full list is sorted again.
            sortList(searchDatas);
            if (searchDatas.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.search_result_is_empty));
            } else {
                mDatas.clear();
                mDatas.addAll(searchDatas);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void confirmJob() {
        if (mDatas == null || mDatas.size() == 0) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_data_in_page));
            return;
        }
        // When APP_COUNTRY is 19, submitting first needs the operation password. Only a response
        // code of "200" continues, and any other response shows the server's message.
        if (BaseApplication.APP_COUNTRY == 19) {
            boolean operation_password = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
            PasswordDialog dialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                @Override
                public void onOperationPasswordListener(OperationPasswordResponseBean operationPassword) {
                    KeyboardUtils.hideSoftInput(mActivity);
                    if (operationPassword != null && operationPassword.code.equals("200")) {
                        showConfirmDialog();
                    } else if (operationPassword != null) {
                        ToastUtils.makeText(mContext, operationPassword.message);
                    }
                }
            });
            dialog.show();
        } else {
            showConfirmDialog();
        }
    }

    private void checkLocalDataDialog() {
        isClickEdit = false;
        checkReviewDialog();
    }

    private void showConfirmDialog() {
        // Checks every loaded row, including rows hidden by a search. The first row that has
        // neither both times nor a no-show mark stops the submit and opens the reminder dialog.
        if (CheckUtil.isEmpty(mLocalDatas)) {
            return;
        }
        for (int i = 0; i < mLocalDatas.size(); i++) {
            AttendanceListBean attendanceListBean = mLocalDatas.get(i);
            boolean hasSignInTimestamp = false;
            boolean hasSignOutTimestamp = false;
            if (!CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0")) {
                hasSignInTimestamp = true;
            }
            if (!CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0")) {
                hasSignOutTimestamp = true;
            }
            int isNoShow = attendanceListBean.is_no_show;
            //must has sign in and sign out or set a no show ,then can submit
            if ((hasSignInTimestamp && hasSignOutTimestamp) || isNoShow == 1) {
                YYLogUtils.w("position:" + i + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
            } else {
                finishInfoDialog();
                return;
            }
        }
        checkLocalDataDialog();
    }

    private void finishInfoDialog() {
        mUploadDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly), CommUtils.getString(R.string.Ok), "");
        mUploadDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                mUploadDialog.dismiss();
            }

            @Override
            public void chooseCancel() {
                mUploadDialog.dismiss();
            }
        });
        mUploadDialog.show();
    }

    /**
     * The second label is empty when APP_COUNTRY is 1. chooseOk goes straight to the submit
     * confirmation. chooseCancel fetches reviews for the displayed rows' record ids and opens the
     * reviews screen when any are returned, otherwise it continues to the submit confirmation.
     */
    private void checkReviewDialog() {
        CustomDialog dialog = new CustomDialog(
                mActivity,
                CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip),
                CommUtils.getString(R.string.review_staffs)
        );
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                dialog.dismiss();
                confirmSignpadDialog();
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
                List<String> ids = new ArrayList<>();
                for (AttendanceListBean bean : mDatas) {
                    ids.add(bean.sId);
                }
                // The record ids of the displayed rows are joined into one string by
                // StringListUtils and sent with the first department's id.
                String json = StringListUtils.list2CommaStr(ids);
                mPresenter.getAllReviews("" + mDepartments.get(0).getDepartment_id(), json).observe(EAttendanceListHourActivity.this, allReviewsResponseBeans -> {
                    if (!CheckUtil.isEmpty(allReviewsResponseBeans)) {
                        AllReviewsActivity.startInstance((ArrayList) allReviewsResponseBeans);
                    } else {
                        confirmSignpadDialog();
                    }
                });
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void confirmSignpadDialog() {
        CustomDialog dialog = new CustomDialog(
                mActivity,
                CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list)
        );
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {

                dialog.dismiss();
                ConfirmAttendanceListDialog confirmDialog = new ConfirmAttendanceListDialog(mActivity);
                // The signature dialog hands back a base64 string, which is submitted with the
                // current date and the selected department. The loading dialog stays up until one
                // of the confirm callbacks dismisses it.
                confirmDialog.setConfirmAttendanceListListener(base64 -> {
                    confirmDialog.dismiss();
                    LoadingDialogManager.get().showLoading(mActivity);
                    mPresenter.confirmAttendanceList(getCurrentDate(), base64, mDepartment);
                });
                confirmDialog.show();
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDepartmentPickerView() {
        // Choosing a department updates both labels, the selected department, its index and the id
        // used for loading, then reloads the list from the server for that department.
        mDepartmentPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mDepartmentTv.setText(mDepartmentsName.get(options1));
                mDepartmentOutTv.setText(mDepartmentsName.get(options1));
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
                        TextView tvOK = v.findViewById(R.id.tv_picker_view_ok);
                        TextView tvCancel = v.findViewById(R.id.tv_picker_view_cancel);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDepartmentPickView.dismiss();
                            }
                        });
                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout replaces the picker's own buttons. returnData
                                // makes the picker deliver the current wheel positions to
                                // onOptionsSelect before it is dismissed.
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
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);
        mDepartmentPickView.setNPicker(mDepartmentsName, null, null);
        mDepartmentPickView.show();
    }

    /**
     * Bulk extra-hours picker for the snapshot in mSelectedData. Example: "-", 1, 45 gives "-" +
     * 1.75, so the string is "-1.75".
     */
    private void showExtraHoursPickerView() {
        OptionsPickerView signalPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String signalStr = mSignalList.get(options1);
                Integer extraHour = mExtraHourList.get(option2);
                Integer extraMinute = mExtraMinuteList.get(options3);
                String extraHoursStr = signalStr + (extraHour + extraMinute * 1.0 / 60);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean attendanceListBean = mSelectedData.get(i);
                    // A row without a time in gets "0" hours and is not flagged for submit, but it
                    // is still part of the update sent below. Adapter redraws come from the
                    // refresh that onUpdateAttendanceListSuccess starts.
                    if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn)) {
                        mSelectedData.get(i).hours = "0";
                    } else {
                        mSelectedData.get(i).hours = extraHoursStr;
                        mSelectedData.get(i).isNeedSubmit = true;
                    }
                    countTotal(mSelectedData.get(i));
                }
                mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);

            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        signalPickView.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        signalPickView.show();
    }

    /**
     * Per-row extra-hours picker. It uses the same columns and rules as the bulk version, but
     * sends only this row and redraws at once.
     */
    private void showExtraHoursPickerView(int pos) {
        OptionsPickerView signalPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String signalStr = mSignalList.get(options1);
                Integer extraHour = mExtraHourList.get(option2);
                Integer extraMinute = mExtraMinuteList.get(options3);
                String extraHoursStr = signalStr + (extraHour + extraMinute * 1.0 / 60);
                AttendanceListBean attendanceListBean = mDatas.get(pos);
                if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn)) {
                    attendanceListBean.hours = "0";
                } else {
                    attendanceListBean.hours = extraHoursStr;
                    attendanceListBean.isNeedSubmit = true;
                }
                countTotal(attendanceListBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(attendanceListBean);
                YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                mAttendanceListAdapter.notifyDataSetChanged();

            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        signalPickView.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        signalPickView.show();
    }

    /**
     * Bulk time picker. A start time has only hour and minute columns on the attendance date. An
     * end time adds a date column offering the attendance date and the next day, so a shift can
     * end after midnight.
     */
    private void showCheckTimePickView(boolean isStartTime) {

        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                // Selected time as a timestamp in seconds
                String selectTimeStr = String.valueOf(Long.valueOf(DateAndTimeUtil.formatDateStrToLong(isStartTime ? mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(option2) : mDateItems.get(options1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(options3), "yyyy-MM-dd-HH-mm")) / 1000);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Sorting renumbers the selected beans. Each row whose new time would cross its
                // other adjusted time is skipped with a toast, the rest are changed and totalled,
                // and the whole selection is sent.
                sortList(mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean attendanceListBean = mSelectedData.get(i);
                    if (isStartTime) {
                        // adjustTimeIn and adjustTimeOut hold epoch seconds as strings, so they
                        // are compared with the selection, which is also in seconds.
                        if (Long.valueOf(attendanceListBean.adjustTimeOut) <= Long.valueOf(selectTimeStr)) {
                            ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeIn = selectTimeStr;
                    } else {
                        if (Long.valueOf(attendanceListBean.adjustTimeIn) >= Long.valueOf(selectTimeStr)) {
                            ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeOut = selectTimeStr;
                    }
                    mSelectedData.get(i).isNeedSubmit = true;
                    countTotal(mSelectedData.get(i));
                }
                mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // The two date options are rebuilt on every opening, and the callback reads them when the
        // user confirms.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        if (isStartTime) {
            // The preselected time comes from the first displayed row's scheduled start and end,
            // not from the selected rows.
            String startDateStr = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            int startHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            int startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            mDateItems.indexOf(startDateStr);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(startHour), mMinuteItems.indexOf(startMinute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        } else {
            String endDateStr = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            int endHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            int endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(endDateStr), mHoursItems.indexOf(endHour), mMinuteItems.indexOf(endMinute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        }
        mPickViewTime.show();
    }

    /**
     * Per-row time picker. It preselects this row's adjusted times, rejects a choice that would
     * cross the other adjusted time without sending anything, and otherwise sends only this row.
     */
    private void showCheckTimePickView(boolean isStartTime, int position) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                // Selected time as a timestamp in seconds
                String selectTimeStr = String.valueOf(Long.valueOf(DateAndTimeUtil.formatDateStrToLong(isStartTime ? mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(option2) : mDateItems.get(options1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(options3), "yyyy-MM-dd-HH-mm")) / 1000);
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (isStartTime) {
                    if (Long.valueOf(attendanceListBean.adjustTimeOut) <= Long.valueOf(selectTimeStr)) {
                        ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    attendanceListBean.adjustTimeIn = selectTimeStr;
                } else {
                    if (Long.valueOf(attendanceListBean.adjustTimeIn) >= Long.valueOf(selectTimeStr)) {
                        ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    attendanceListBean.adjustTimeOut = selectTimeStr;
                }
                attendanceListBean.isNeedSubmit = true;
                countTotal(attendanceListBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(attendanceListBean);
                mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        if (isStartTime) {
            String startDateStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            int startHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            int startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            mDateItems.indexOf(startDateStr);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(startHour), mMinuteItems.indexOf(startMinute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        } else {
            String endDateStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            int endHour = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            int endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(endDateStr), mHoursItems.indexOf(endHour), mMinuteItems.indexOf(endMinute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        }
        mPickViewTime.show();
    }

    /**
     * The status text is appended to the question. Only a true result from changeNoShowAction
     * reloads the list, and the LiveData is observed for as long as the activity lives.
     */
    private void showConfirmActionDialog(int position, String status) {
        CustomDialog dialog = new CustomDialog(mActivity,
                CommUtils.getString(R.string.are_you_want_to_change_status_to) + status + "?");
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                dialog.dismiss();
            }

            @Override
            public void chooseOk() {
                dialog.dismiss();
                Integer department_id = mDepartments.get(0).getDepartment_id();
                String sId = mDatas.get(position).sId;
                mPresenter.changeNoShowAction(department_id, sId, status).observe(EAttendanceListHourActivity.this, success -> {
                    if (success != null && success) {
                        refreshEAttendanceList();
                    }
                });
            }
        });
        dialog.show();
    }

    private void showOperationPasswordDialog() {
        // When APP_COUNTRY is 19, entering edit mode needs the operation password and a "200"
        // response. Other values enter edit mode at once. Both paths set the flag and redisplay
        // the full local list without a network call, which also drops any active search filter.
        if (BaseApplication.APP_COUNTRY == 19) {
            PasswordDialog dialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                @Override
                public void onOperationPasswordListener(OperationPasswordResponseBean operationPassword) {
                    KeyboardUtils.hideSoftInput(mActivity);
                    if (operationPassword != null && operationPassword.code.equals("200")) {
                        SPUtils.getInstance(mContext).putBoolean("operation_password", true);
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
                    } else if (operationPassword != null) {
                        ToastUtils.makeText(mContext, operationPassword.message);
                    }
                }
            });
            dialog.show();
        } else {
            KeyboardUtils.hideSoftInput(mActivity);
            SPUtils.getInstance(mContext).putBoolean("operation_password", true);
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mDepartmentTv.setText(CommUtils.getString(R.string.department));
            mDepartmentOutLL.setVisibility(View.GONE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            if (BaseApplication.APP_COUNTRY == 17) {
                mTipLl.setVisibility(View.VISIBLE);
            }
            mCheckLl.setVisibility(View.GONE);
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            refreshLocalData();
        }
    }

    @Override
    public void observeLiveData() {
        // Another screen posts "finish" to resume the submit flow at the signature step, for
        // example after the staff reviews opened from checkReviewDialog.
        LiveEventBus.get("finish", Boolean.class).observe(this, aBoolean -> {
            confirmSignpadDialog();
        });
        LiveEventBus.get("event_e_attendance_sign_in_or_out", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A sign in or out made elsewhere reloads the list with the spinner shown, but
                // without setting isRefreshing.
                if (aBoolean) {
                    mRefreshLayout.setRefreshing(true);
                    mPresenter.refreshAttendanceList(mEmployerId, getCurrentDate());
                }
            }
        });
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

    /**
     * Every request that needs a date uses this "yyyy-MM-dd" form of the attendance day, so
     * changing mCurrentDateLong changes what the whole screen loads and submits.
     */
    private String getCurrentDate() {
        return DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
    }

    @Override
    public AttendanceListPresenter createPresenter() {
        return new AttendanceListPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A present history bean switches the screen to history mode. initView reads both fields,
        // so they must be set before initViews runs.
        mHistoryListBean = intent.getParcelableExtra("e_attendance_list_activity");
        mEmployerId = intent.getIntExtra("employer_id", 0);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
        CommUtils.showHideSnack(mSnackbar, mAttendanceListRV, isConnected);
    }

    /**
     * Results arrive in onRefreshAttendanceListSuccess or onRefreshAttendanceListFailed, and both
     * stop the spinner.
     */
    private void refreshEAttendanceList() {
        isRefreshing = true;
        mRefreshLayout.setRefreshing(true);
        mPresenter.refreshAttendanceList(mEmployerId, getCurrentDate());
    }

    @Override
    public void onRefreshAttendanceListFailed(String errorMsg) {
        delayToSetRefreshStatus(5000);
        mEmptyLayout.setNoDataContent(errorMsg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        // Only the displayed rows are cleared, so the counters drop to zero while mLocalDatas
        // keeps the last good load for refreshLocalData.
        mDatas.clear();
        countCheckNum();
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, errorMsg);
    }

    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        sortList(attendanceListBeans);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        // The header checkbox is reset because the reloaded beans all start unselected. Both lists
        // are refilled with the same sorted objects.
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
        // The rollover timer is armed only for a live list and only when none is pending. After
        // timeRunnable fires and clears hasTimeTask, the next successful refresh arms it again.
        if (!hasTimeTask && mHistoryListBean == null) {
            timeTask();
        }
    }

    private void delayToSetRefreshStatus(long delayMillis) {
        // Runs on mDelayHandler, not on mHandler, so the handler cleared in onDestroy does not
        // cover this reset.
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        }, delayMillis);
    }

    /**
     * Redisplays the full local list sorted and renumbered, without asking the server again.
     */
    private void refreshLocalData() {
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

    // Schedules the reload at the next daily refresh time
    private void timeTask() {
        // Example with 05:30: at 03:00 the timer fires 2.5 hours later. At 09:00 today's moment
        // has passed, so it fires at tomorrow's 05:30, 20.5 hours later.
        long currentMillis = System.currentTimeMillis();
        long timeDiff;
        if (currentMillis < mRefreshDateLong) {
            timeDiff = mRefreshDateLong - currentMillis;
        } else {
            timeDiff = mRefreshDateLong + oneDayMillis - currentMillis;
        }
        // Removing any pending run first means onResume and refresh success can both call this
        // without stacking several rollovers.
        mHandler.removeCallbacks(timeRunnable);
        hasTimeTask = true;
        mHandler.postDelayed(timeRunnable, timeDiff);
    }

    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean confirmAttendanceResponse, String base64) {
        LoadingDialogManager.get().dismissLoading();
        // The stored bitmap for the base64 string is deleted on both success and failure, so each
        // submit cleans up after itself.
        BitmapUtils.getInstance(mContext).deleteBitmap(base64);
        confirmSuccessDialog = new ConfirmSuccessDialog(mActivity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCheckHistory() {
                Intent intent = new Intent(mContext, HistoryActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onClickCancel() {
                mEmptyLayout.setErrorType(2);
                mAttendanceListRV.setVisibility(View.GONE);
                mPresenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
            }
        });
        confirmSuccessDialog.show();
    }

    @Override
    public void onConfirmAttendanceListFailed(String tips, String base64) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(base64);
        ToastUtils.makeText(mContext, tips);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending day rollover. The flag reset below ensures the next opening of the
        // screen starts outside edit mode.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        SPUtils.getInstance(mContext).putBoolean("operation_password", false);

    }

    @Override
    public void onBackPressed() {
        // Pressing back while the success dialog is open acts like its cancel button: it closes
        // the dialog and reloads the list instead of leaving the screen.
        if (confirmSuccessDialog != null && confirmSuccessDialog.isShowing()) {
            confirmSuccessDialog.dismiss();
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            mPresenter.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetAttendanceListFailed(String errorMsg) {
        ToastUtils.makeText(mContext, errorMsg);
    }

    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("attendanceListBeans = " + attendanceListBeans);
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
    public void onUpdateAttendanceListSuccess(List<AttendanceListBean> updateDatas) {
        YYLogUtils.e("onUpdateAttendanceListSuccess--data=" + updateDatas);
        // When the reminder dialog from the submit check is still open, it is dismissed with a
        // prompt to confirm again. Every successful update then reloads the list, which is how
        // most edits become visible with server values.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            ToastUtils.makeText(mContext, "Upload Success!Please Confirm Again");
        }
        refreshEAttendanceList();
    }

    private void clearSelect() {
    }

    /**
     * Leaves total unchanged unless both raw times are set. Example: adjusted times 30,600 s apart
     * give 8.5, hours "-0.25" makes 8.25, and an unpaid break of "1" leaves 7.25, stored as
     * "7.25".
     */
    private void countTotal(AttendanceListBean bean) {
        if (TextUtils.isEmpty(bean.timeIn) || "0".equals(bean.timeIn) || TextUtils.isEmpty(bean.timeOut) || "0".equals(bean.timeOut)) {
            return;
        }
        Long timeDiff = Long.valueOf(bean.adjustTimeOut) - Long.valueOf(bean.adjustTimeIn);
        float tempTotal = CheckUtil.isEmpty(bean.hours) ? 0 : Float.valueOf(bean.hours);
        float total = timeDiff / 3600f + tempTotal;
        // Unpaid rest break is deducted from the total
        if (!TextUtils.isEmpty(bean.paidRestBreak) && bean.paidRestBreak.equals("0")) {
            total = total - Float.valueOf(bean.jobBreakHours);
        }
        // Rounded half-up to two decimals, so 7.3333 becomes "7.33". An empty hours string counts
        // as 0.
        bean.total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "";
    }

    private void sortList(List<AttendanceListBean> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Sort by adjusted time in, then by name
        Collections.sort(datas, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean bean_x, AttendanceListBean bean_y) {
                // This compares strings, so the order matches numeric order only when the compared
                // second values have the same number of digits. Ties fall back to a
                // case-insensitive name order.
                int i = bean_x.adjustTimeIn.compareToIgnoreCase(bean_y.adjustTimeIn);
                if (i != 0) {
                    return i;
                }
                return bean_x.name.compareToIgnoreCase(bean_y.name);
            }
        });
        // Renumber the rows
        for (int i = 0; i < datas.size(); i++) {
            AttendanceListBean attendanceListBean = datas.get(i);
            // Row numbers start at 1 and are written into the beans themselves, so whichever list
            // was sorted last sets the numbers shown.
            attendanceListBean.no = String.valueOf(i + 1);
        }
    }

    // Switches to the new attendance day and reloads the list
    private Runnable timeRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // This runs at or after the refresh moment, so the new attendance day starts at
            // today's refresh time. Clearing hasTimeTask lets the following refresh success arm
            // the next day's timer.
            long currentTimeMillis = System.currentTimeMillis();
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(currentTimeMillis + "", "yyyy-MM-dd");
            String refreshDateStr;
            if (TextUtils.isEmpty(mRefreshAttendanceTimeStr)) {
                refreshDateStr = currentDateStr + "-05:30";
            } else {
                refreshDateStr = currentDateStr + "-" + mRefreshAttendanceTimeStr;
            }
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            hasTimeTask = false;
            mCurrentDateLong = mRefreshDateLong;
            // The title date pattern differs when APP_COUNTRY is 10.
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", (BaseApplication.APP_COUNTRY == 10 ? "M\uc6d4 d\uc77c" : "MMM dd")) + ")");
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            // Refreshes without showing the spinner, and onRefreshAttendanceListSuccess then arms
            // the timer for the next day.
            mPresenter.refreshAttendanceList(mEmployerId, getCurrentDate());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Arms the timer on every resume for a live list. timeTask drops any pending run first, so
        // repeated resumes never schedule twice.
        if (mHistoryListBean == null) {
            timeTask();
        }
    }

    /**
     * Hosts the remark debounce and the delayed isRefreshing resets.
     */
    public Handler mDelayHandler = new Handler();
    private AttendanceListBean mRemarkBean;
    public Runnable submitRemarkRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends the pending remark under the first department's id and then forgets the bean,
            // so the next edit starts a fresh debounce.
            mPresenter.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            mRemarkBean = null;
        }
    };

    // Places the title bar below the status bar in immersive mode
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    private void initSinglePageFloatball() {
        // A draggable floating add button is placed at 78 % of the display width and 60 % of its
        // height, sized from 30 % of the height. It does not snap to the screen edges.
        mAddStaffView = LayoutInflater.from(mContext).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(v -> {
            showAddStaffDialog();
        });
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        new SonnyJackDragView.Builder()
                .setActivity(this)
                .setDefaultLeft((int) (width * 0.78f))
                .setDefaultTop((int) (height * 0.60f))
                .setNeedNearEdge(false)
                .setSize((int) (height * 0.3f))
                .setView(mAddStaffView)
                .build();
    }

    private void showAddStaffDialog() {
        // The dialog receives the unit type and the current attendance date. After a confirmed add
        // the list reloads before the dialog closes, so the new staff row appears.
        AddStaffDialog dialog = new AddStaffDialog(mActivity, mPresenter.mUnitType, R.style.Theme_Pick_Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDate(getCurrentDate());
        dialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
            @Override
            public void onClickConfirmListener(AddStaffResponseBean staffResponseBean, Department department, GetStaffResponseData staff) {
                refreshEAttendanceList();
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
}
