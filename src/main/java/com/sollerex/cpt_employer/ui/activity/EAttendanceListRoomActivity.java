/*
 * Shows one working day's attendance records for a department, with the presenter's unit type set
 * to "room", and lets the user edit, review and sign them off. The presenter in mViewModel fetches
 * rows and reports back through the IAttendanceListView callbacks. Those callbacks sort the rows
 * into mDatas, which backs the adapter and may hold a search subset, and into mLocalDatas, the
 * full copy used for search and for leaving search. Edits change the shared bean objects in place,
 * then pass them to updateAttendanceList. mCurrentDateLong fixes the working day for every
 * request, and timeTask schedules timeRunnable to move that day forward at the daily refresh time
 * unless a history entry is being viewed.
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
import com.sollerex.cpt_employer.widget.PasswordDialog;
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
 * Acts as the IAttendanceListView for AttendanceListPresenter and handles clicks on the title bar,
 * the bulk-edit toolbar and the search icon itself, routing them by view id in onClick.
 */
public class EAttendanceListRoomActivity
        extends BaseActivity<AttendanceListPresenter>
		implements View.OnClickListener, IAttendanceListView{

    /**
     * Department chosen in the picker, or the first department by default; it is the department
     * passed to confirmAttendanceList when the day is signed off.
     */
    private Department mDepartment;
    private OptionsPickerView mDepartmentPickView;
    /**
     * Departments read from UserDBHelper in initView; index 0 is the default selection and is also
     * the id sent for updates, remarks, reviews and status changes whatever department is picked.
     */
    private List<Department> mDepartments;
    /**
     * Id passed to every list fetch and refresh; it starts from the "employer_id" extra, falls
     * back to the first department's id when that is 0, and is replaced by the picked department's
     * id.
     */
    private int mEmployerId;
    private CustomDialog mUploadDialog;
    /**
     * Extra-hour values 0 to 4, filled by initPickViewData.
     */
    private ArrayList<Integer> mExtraHourList;
    /**
     * Extra-minute values 0, 15, 30 and 45, filled by initPickViewData.
     */
    private ArrayList<Integer> mExtraMinuteList;
    private RecyclerView mAttendanceListRV;
    private TextView mTitleTV;
    private LinearLayout mExtraHoursLL, mDepartmentLL,mDepartmentOutLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private TextView mDepartmentTv,mDepartmentOutTv;
    private AttendanceListAdapter mAttendanceListAdapter;
    /**
     * Rows currently bound to the adapter; after a search it holds only the matches, so counts and
     * position-based callbacks refer to this list.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full list from the last successful load; search filters it, and clearing the search or
     * entering edit mode copies it back into mDatas. It holds the same bean objects as mDatas.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private String mSearchStr;
    private RelativeLayout mTitleRL;
    private ImageView mTitleBackIv;
    private TextView mTitleRightTv;
    /**
     * Whole-hour column of the extra-hours picker, "0" to "50".
     */
    private ArrayList<String> mRoomList;
    /**
     * Single "." column shown between the whole and fractional hour columns.
     */
    private ArrayList<String> mRoomPoint;
    /**
     * Sign values "-" and "+", built in initPickViewData.
     */
    private ArrayList<String> mSignalList;
    /**
     * Fractional column "0" or "5", so the picker yields values such as "7.5" from indexes (7, 0,
     * 1).
     */
    private ArrayList<String> mRoomSmallNumList;
    /**
     * Department names in the same order as mDepartments, so a picker index or indexOf result can
     * be used on either list.
     */
    private List<String> mDepartmentsName = new ArrayList<>();
    private LinearLayout mCheckBoxLL;
    private TextView mNricTv;
    private CheckBox mTitleCheckBox;
    private TextView mConfirmTv;
    /**
     * True while edit mode is on; changeEditStatus writes it to the "operation_password"
     * preference.
     */
    private boolean isClickEdit = false;
    /**
     * Snapshot of checked rows, taken when a bulk toolbar button is tapped and later consumed by
     * the bulk pickers' selection callbacks.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();

    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private boolean isConnected;
    private Snackbar mSnackbar;
    /**
     * Start of the working day, at the refresh time, in milliseconds; getCurrentDate formats it as
     * yyyy-MM-dd for every request.
     */
    private Long mCurrentDateLong;
    /**
     * 24 × 60 × 60 × 1000 ms, used to step the working day and the refresh moment by one day.
     */
    private long oneDayMillis = 86400000L;
    private ConfirmSuccessDialog confirmSuccessDialog;
    private View mAddStaffView;
    /**
     * Refresh moment used by timeTask to decide when the working day rolls over.
     */
    private long mRefreshDateLong;
    /**
     * Two date strings rebuilt before each time picker opens: the working day and the day after
     * it.
     */
    private List<String> mDateItems = new ArrayList<>();
    /**
     * Hour column 0 to 23 for the time pickers.
     */
    private List<Integer> mHoursItems = new ArrayList<>();
    /**
     * Minute column filled by initPickViewData, with every minute or only quarter hours depending
     * on APP_COUNTRY.
     */
    private List<Integer> mMinuteItems = new ArrayList<>();
    private int mSelectedDepartmentPosition;
    /**
     * Saved "HH:mm" refresh time from the "refresh_attendance_time" preference; an empty value
     * means 05:30 is used.
     */
    private String mRefreshAttendanceTimeStr;
    /**
     * Non-null when the screen was opened for a history entry; it then fixes the date from the
     * entry and no rollover timer is scheduled.
     */
    private HistoryListBean mHistoryListBean;
    /**
     * Row whose remark edit is waiting to be sent by submitRemarkTask.
     */
    private AttendanceListBean mRemarkBean;
    private LinearLayout mCheckLl;
    private TextView mCheckInTv,mCheckOutTv;
    /**
     * Row index remembered when a late deduction is confirmed, so the mLateLiveData observer knows
     * which row to mark.
     */
    private int mPosition;
    /**
     * Set when a refresh is started and cleared 5 seconds after a refresh result arrives.
     */
    private boolean isRefreshing = false;
    public Handler delayHandler = new Handler();
    /**
     * Posts the reset of isRefreshing on delayHandler after delayTime milliseconds.
     */
    private void delayToSetRefreshStatus(long delayTime){
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        },delayTime);
    }
    /**
     * Sends the pending remark using the first department's id, then clears mRemarkBean so a later
     * flush does not resend it.
     */
    public Runnable submitRemarkTask = new Runnable() {
        @Override
        public void run() {
            mViewModel.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            mRemarkBean = null;
        }
    };
    /**
     * True from the moment timeTask posts timeRunnable until the runnable runs, so a refresh
     * result schedules a new rollover only when none is pending.
     */
    private boolean hasTimeTask;
    private Handler mHandler = new Handler();
    /**
     * Moves the working day to today at the refresh time, updates the title and reloads the list.
     * Example: with a saved time of 06:00 it fires at 06:00, and mCurrentDateLong becomes today at
     * 06:00.
     */
    private Runnable timeRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(System.currentTimeMillis() + "", "yyyy-MM-dd");
            String refreshDateStr;
            if (TextUtils.isEmpty(mRefreshAttendanceTimeStr)){
                refreshDateStr = currentDateStr + "-05:30";
            } else {
                refreshDateStr = currentDateStr +"-"+ mRefreshAttendanceTimeStr;
            }
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            // Cleared before the refresh so that onRefreshAttendanceListSuccess schedules the next
            // day's rollover.
            hasTimeTask = false;
            mCurrentDateLong = mRefreshDateLong;
            // The date pattern in the title depends on whether APP_COUNTRY is 10.
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", BaseApplication.APP_COUNTRY == 10 ? "M월 d일" : "MMM dd") + ")");
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            // Uses the refresh path, whose success callback also re-arms the timer.
            mViewModel.refreshAttendanceList(mEmployerId, getCurrentDate());
        }
    };
    private TextView tvTitleQrcode;

    @Override
    public AttendanceListPresenter createViewModel() {
        return new AttendanceListPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Parcelable under "e_attendance_list_activity"; its presence switches initView to history
        // mode.
        mHistoryListBean = intent.getParcelableExtra("e_attendance_list_activity");
        // Defaults to 0, which initView takes as "use the first department".
        mEmployerId = intent.getIntExtra("employer_id",0);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before content is added, so these window flags
        // are applied here, while the layout id is being requested, rather than after inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_e_attendance_list_room;
    }

    /**
     * The unit type must be set before initView, because the adapter is built with it there.
     * initView also fills mDepartments and mCurrentDateLong, which initData and its first request
     * rely on.
     */
    @Override
    public void initViews() {
        mViewModel.mUnitType = "room";
        initView();
        initListener();
        initData();
    }

    /**
     * Persists the mode, then switches the layout. Entering edit mode shows the bulk toolbar and
     * copies the full local list back into view, which drops any search filter. Leaving resets the
     * department to the first one and reloads from the server.
     */
    private void changeEditStatus() {
        SPUtils.getInstance(mContext).putBoolean("operation_password", isClickEdit);
        if (isClickEdit){
            KeyboardUtils.hideSoftInput(mActivity);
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
            mExtraHoursLL.setVisibility(View.GONE);
            mDepartmentLL.setVisibility(View.GONE);
            List<Department> department = UserDBHelper.getInstance().getDepartment();
            // The outer department selector is only offered when more than one department exists.
            if (!CheckUtil.isEmpty(department)&&department.size()>1){
                mDepartmentOutLL.setVisibility(View.VISIBLE);
            }
            mDepartmentOutTv.setText(CommUtils.getString(R.string.department));
            mTimeInLL.setVisibility(View.GONE);
            mTimeOutLL.setVisibility(View.GONE);
            mCheckBoxLL.setVisibility(View.GONE);
            mCheckLl.setVisibility(View.VISIBLE);
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            // Leaving edit mode resets the selection to the first department even if another was
            // picked, and keeps the picker's preselected index in step with it.
            mEmployerId = mDepartments.get(0).getDepartment_id();
            mDepartment = mDepartments.get(0);
            mSelectedDepartmentPosition = mDepartmentsName.indexOf(mDepartment.getName());
            YYLogUtils.e("mEmployerId=" + mEmployerId + "--mDepartment=" + mDepartment);
            refreshEAttendanceList();
        }
    }

    private void clearSelect() {
    }

    /**
     * Turns edit mode off before the review prompt; the layout is not switched here.
     */
    private void checkLocalDataDialog() {
        isClickEdit = false;
        checkReviewDialog();
    }

    /**
     * Asks whether to review staff before signing. The skip label is empty when APP_COUNTRY is 1.
     */
    private void checkReviewDialog() {
        CustomDialog cancelDialog = new CustomDialog(mActivity,
                CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip),
                CommUtils.getString(R.string.review_staffs));
        // chooseCancel fetches reviews for the rows on screen and opens AllReviewsActivity when
        // any come back, otherwise it goes on to the signature. chooseOk goes straight to the
        // signature.
        cancelDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                cancelDialog.dismiss();
                List<String> sIds = new ArrayList<>();
                // Ids come from mDatas, so after a search only the matching rows' reviews are
                // requested.
                for (AttendanceListBean item : mDatas) {
                    sIds.add(item.sId);
                }
                String ids = StringListUtils.list2CommaStr(sIds);
                mViewModel.getAllReviews(mDepartments.get(0).getDepartment_id() + "", ids).observe(EAttendanceListRoomActivity.this,
                        reviews -> {
                            if (!CheckUtil.isEmpty(reviews)) {
                                AllReviewsActivity.startInstance((ArrayList) reviews);
                            } else {
                                confirmSignpadDialog();
                            }
                        });
            }

            @Override
            public void chooseOk() {
                cancelDialog.dismiss();
                confirmSignpadDialog();
            }
        });
        // Not cancelable, so the user has to choose one of the two buttons to continue.
        cancelDialog.setCancelable(false);
        cancelDialog.show();
    }

    /**
     * Two-step submit: a yes/no confirmation, then a signature dialog that returns the path of the
     * signature image. The confirm callbacks delete that file whether the request succeeds or
     * fails.
     */
    private void confirmSignpadDialog() {
        CustomDialog confirmDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list_room));
        confirmDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                confirmDialog.dismiss();
                ConfirmAttendanceListDialog confirmAttendanceListDialog = new ConfirmAttendanceListDialog(mActivity);
                confirmAttendanceListDialog.setConfirmAttendanceListListener(roomsSignatureBitmapPath -> {
                    confirmAttendanceListDialog.dismiss();
                    LoadingDialogManager.get().showLoading(mActivity);
                    // Sends the picked department, while mEmployerId and mDepartments index 0 are
                    // used by other calls.
                    mViewModel.confirmAttendanceList(getCurrentDate(), roomsSignatureBitmapPath,mDepartment);
                });
                confirmAttendanceListDialog.show();
            }
        });
        confirmDialog.show();
    }

    /**
     * Picker data is built first because it needs mDepartments from initView. The list is hidden
     * and the empty layout set to type 2 until the first result arrives.
     */
    private void initData() {
        initPickViewData();
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        mViewModel.getAttendanceListByRetrofit(mEmployerId, DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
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
        // Pull-to-refresh reloads the same working day and department.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEAttendanceList();
            }
        });
        mAttendanceListAdapter.setOnAttendanceListListener(new AttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickExtraTimeListener(int position) {
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickStartTimeListener(int position) {
                showCheckTimePickView(true,position);
            }

            @Override
            public void onClickEndTimeListener(int position) {
                showCheckTimePickView(false,position);
            }

            // Only acts on rows whose is_late is "0"; the position is stored so the late LiveData
            // observer can mark that row as "1" after the server confirms.
            @Override
            public void onClickLate(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if (attendanceListBean.is_late.equals("0")){
                    CustomDialog customDialog =
                            new CustomDialog(mActivity,CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseCancel() {

                        }

                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            mViewModel.submitLate(attendanceListBean.sId);
                        }
                    });
                    customDialog.show();
                }
            }

            // Time-in toggles change what countCheckNum counts, so the totals are recomputed
            // before the redraw.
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

            // Debounces remark edits by 5 seconds. If a different row is pending, it is sent at
            // once so switching rows loses nothing. Example: editing row A and then row B 2
            // seconds later sends A immediately and sends B 5 seconds after its last edit.
            @Override
            public void onEditRemarkListener(AttendanceListBean attendanceListBean) {
                if (mRemarkBean != null && mRemarkBean != attendanceListBean) {
                    delayHandler.removeCallbacks(submitRemarkTask);
                    submitRemarkTask.run();
                }
                mRemarkBean = attendanceListBean;
                delayHandler.removeCallbacks(submitRemarkTask);
                delayHandler.postDelayed(submitRemarkTask, 5000);
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean staff = mDatas.get(position);
                YYLogUtils.e("Sign in/out---attendanceListBean = " + staff);
                // APP_COUNTRY 17 uses the dialog that can open certificates; other values use the
                // plain profile dialog. Both can open the staff reviews screen.
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog dialog = new BritainPersonalInformationDialog(mActivity);
                    dialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickCert(BritainSkillCertInfoBean responseBean) {
                            BritainCertListActivity.startInstance(responseBean);
                        }

                        @Override
                        public void onClickReviewClick() {
                            // Reads the row again through mDatas at click time, so it relies on
                            // the list not having changed while the dialog is open.
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId,
                                    mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }
                    });
                    dialog.show();
                    dialog.setStaff(staff);
                } else {
                    PersonalInformationDialog personalInformationDialog = new PersonalInformationDialog(mActivity);
                    personalInformationDialog.setOnPersonalInformationListener(() ->
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId,
                                    mDatas.get(position).memberAvatar, mDatas.get(position).name, ""));
                    personalInformationDialog.show();
                    personalInformationDialog.setStaff(staff);
                }
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean staff = mDatas.get(position);
                // Only opens when a check-in temperature is recorded, meaning the value is
                // non-empty and not "0"; the Boolean.TRUE argument selects the sign-in variant.
                if (!TextUtils.isEmpty(staff.checkin_temperature)&& !staff.checkin_temperature.equals("0")) {
                    SignInOrOutPersonalInformationDialog  tempDialog= new SignInOrOutPersonalInformationDialog(mActivity, staff, Boolean.TRUE);
                    tempDialog.show();

                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean staff = mDatas.get(position);
                // Same rule for the check-out temperature, with Boolean.FALSE selecting the
                // sign-out variant.
                if (!TextUtils.isEmpty(staff.checkout_temperature)&& !staff.checkout_temperature.equals("0")) {
                    SignInOrOutPersonalInformationDialog  tempDialog= new SignInOrOutPersonalInformationDialog(mActivity, staff, Boolean.FALSE);
                    tempDialog.show();
                }
            }

            @Override
            public void onClickAction(int position, String text){
                showConfirmActionDialog(position, text);
            }

            @Override
            public void onClickTipListener(int position) {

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

            // Typing does not filter; the search icon does. Emptying the box restores the full,
            // re-sorted list and closes the keyboard.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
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
     * text is the status label offered by the row. It is shown in the question and sent unchanged
     * to changeNoShowAction, and the list is reloaded only when the call reports true.
     */
    private void showConfirmActionDialog(int position, String text) {

        CustomDialog changeDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_want_to_change_status_to) + text + "?");
        changeDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                changeDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                changeDialog.dismiss();
                int deptId = mDepartments.get(0).getDepartment_id();
                String sId = mDatas.get(position).sId;
                mViewModel.changeNoShowAction(deptId, sId, text).observe(EAttendanceListRoomActivity.this, b -> {
                    if (b != null && b) {
                        refreshEAttendanceList();
                    }
                });
            }
        });
        changeDialog.show();
    }

    /**
     * Builds the picker columns. Extra-hour values are read as whole.fraction, e.g. column indexes
     * (12, 0, 1) give "12.5".
     */
    private void initPickViewData() {
        mRoomList = new ArrayList<>();
        mRoomPoint = new ArrayList<>();
        mRoomSmallNumList = new ArrayList<>();
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();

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

        // Names are appended without clearing; this runs once per screen from initData, so the
        // list stays parallel to mDatas' departments.
        for (Department department : mDepartments) {
            mDepartmentsName.add(department.getName());
        }

        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }
        // With quarter-hour minutes, a time such as 10:20 has no entry, and the time pickers'
        // indexOf for it gives -1.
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
     * The "finish" bus event reopens the submit confirmation. The sign-in/out event reloads the
     * list with the spinner shown. The late result marks the remembered row without a full reload.
     */
    @Override
    public void observeLiveData() {
        LiveEventBus.get("finish", Boolean.class).observe(this, aBoolean -> confirmSignpadDialog());
        LiveEventBus.get("event_e_attendance_sign_in_or_out", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            mRefreshLayout.setRefreshing(true);
                            mViewModel.refreshAttendanceList(mEmployerId, getCurrentDate());
                        }
                    }
                });
        mViewModel.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.makeText(CommUtils.getContext(), "Success");
                    // mPosition indexes mDatas, so this assumes the list has not been filtered or
                    // reloaded since the deduction was confirmed.
                    mDatas.get(mPosition).is_late = "1";
                    mAttendanceListAdapter.notifyItemChanged(mPosition);
                }
            }
        });
    }

    /**
     * Makes the status bar immersive and pushes the title bar down by the status bar height
     * through its top margin.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams titleLL = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        titleLL.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(titleLL);
    }

    /**
     * Order matters: departments and the refresh time are read first, the floating add button is
     * created before history mode sets its visibility, and views are looked up before they are
     * configured.
     */
    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void initView() {
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mDepartment = mDepartments.get(0);
        mRefreshAttendanceTimeStr = SPUtils.getInstance(CommUtils.getContext()).getString("refresh_attendance_time", "");
        initSinglePageFloatball();

        // Live mode picks the working day from the refresh time. Example with 05:30: at 03:00 now
        // is before today's 05:30, so the day is yesterday at 05:30; at 09:00 it is today at
        // 05:30.
        if (mHistoryListBean == null){
            long currentDateLong = System.currentTimeMillis();
            String currentDateStr = DateAndTimeUtil.formatLongToDateStr(currentDateLong + "", "yyyy-MM-dd");
            String refreshDateStr;
            if (TextUtils.isEmpty(mRefreshAttendanceTimeStr)){
                refreshDateStr = currentDateStr + "-05:30";
            } else {
                refreshDateStr = currentDateStr +"-"+ mRefreshAttendanceTimeStr;
            }
            mRefreshDateLong = Long.parseLong(DateAndTimeUtil.formatDateStrToLong(refreshDateStr, "yyyy-MM-dd-HH:mm"));
            if (currentDateLong < mRefreshDateLong){
                mCurrentDateLong = mRefreshDateLong - oneDayMillis;
            } else {
                mCurrentDateLong = mRefreshDateLong;
            }
            if (mEmployerId == 0){
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            YYLogUtils.e("initView--refreshDateStr=" + refreshDateStr);
        } else {
            if (mEmployerId == 0){
                mEmployerId = mDepartments.get(0).getDepartment_id();
            }
            // History mode takes the date from the entry's "yyyyMMdd" string and puts the refresh
            // moment one day later.
            mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
            mRefreshDateLong = mCurrentDateLong + oneDayMillis;
        }
        mTitleRL = findViewById(R.id.rl_title);
        mTitleBackIv = mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = mTitleRL.findViewById(R.id.tv_title_right_text);

        mNricTv = findViewById(R.id.tv_item_attendance_list_title_room_nric);

        TextView tvRemark = findViewById(R.id.tv_item_attendance_list_title_room_remark);
        // When APP_COUNTRY is 1 the column headings show price and job title instead of the ID
        // label and remark.
        if (BaseApplication.APP_COUNTRY == 1){
            mNricTv.setText(CommUtils.getString(R.string.price));
            tvRemark.setText(CommUtils.getString(R.string.job_title));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            tvRemark.setText(CommUtils.getString(R.string.remark));
        }
        if (mHistoryListBean == null){
            mTitleTV.setText(getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "MMM dd") + ")");
        } else {
            mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "MMM dd") + ")");
            Calendar nowTime = Calendar.getInstance();
            // The add-staff button stays available only while less than two days have passed since
            // the start of the history day.
            if (nowTime.getTimeInMillis() > mCurrentDateLong + oneDayMillis * 2) {
                mAddStaffView.setVisibility(View.GONE);
            } else {
                mAddStaffView.setVisibility(View.VISIBLE);
            }
        }
        mTitleRightTv.setVisibility(View.VISIBLE);

        mAttendanceListRV = findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAttendanceListAdapter = new AttendanceListAdapter(mActivity, mDatas, mViewModel.mUnitType, R.layout.item_attendance_list);
        mAttendanceListRV.setAdapter(mAttendanceListAdapter);

        mExtraHoursLL = findViewById(R.id.ll_attendance_list_hours);
        mTimeInLL = findViewById(R.id.ll_attendance_list_time_in);
        mTimeOutLL = findViewById(R.id.ll_attendance_list_time_out);
        mSearchEt = findViewById(R.id.et_attendance_list_search);
        mSearchIv = findViewById(R.id.iv_attendance_list_search);
        mDepartmentLL = findViewById(R.id.ll_attendance_list_department);
        mDepartmentTv = findViewById(R.id.tv_attendance_list_department);
        mDepartmentOutLL = findViewById(R.id.ll_out_department);
        mDepartmentOutTv = findViewById(R.id.tv_out_department);
        List<Department> department = UserDBHelper.getInstance().getDepartment();
        if (!CheckUtil.isEmpty(department)&&department.size()>1){
            mDepartmentOutLL.setVisibility(View.VISIBLE);
        }
        mConfirmTv = findViewById(R.id.tv_title_right_text_confirm);
        mCheckBoxLL = findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = findViewById(R.id.refresh_layout_attendance_list);
        mEmptyLayout = findViewById(R.id.empty_view_e_attendance_list);
        mCheckLl = findViewById(R.id.ll_attendance_list_check);
        mCheckInTv = findViewById(R.id.tv_attendance_list_check_in);
        mCheckOutTv = findViewById(R.id.tv_attendance_list_check_out);
        tvTitleQrcode = findViewById(R.id.tv_title_qrcode);

        // Reapplies the edit layout if the saved flag is still true; onDestroy writes it back to
        // false.
        boolean isEdit = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
        if (isEdit){
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mDepartmentLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mCheckLl.setVisibility(View.GONE);
        }

        // The QR sign button exists only when APP_COUNTRY is 0, and throttleFirst lets through at
        // most one tap per second.
        if (BaseApplication.APP_COUNTRY == 0) {
            tvTitleQrcode.setVisibility(View.VISIBLE);
            RxView.clicks(tvTitleQrcode).throttleFirst(1, TimeUnit.SECONDS).subscribe(unit -> {
                mViewModel.showScanSignDialog(mActivity, mEmployerId,getCurrentDate());
            });
        } else {
            tvTitleQrcode.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a draggable floating add button. Example on a 1080 × 1920 display: left 842, top
     * 1152 and size 576 pixels.
     */
    private void initSinglePageFloatball() {
        mAddStaffView = LayoutInflater.from(mContext).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(v -> showAddStaffDialog());
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        int widthPixels = defaultDisplay.getWidth();
        int heightPixels = defaultDisplay.getHeight();
        new SonnyJackDragView
                .Builder()
                .setActivity(this)
                .setDefaultLeft((int) (widthPixels * 0.78f))
                .setDefaultTop((int) (heightPixels * 0.60f))
                .setNeedNearEdge(false)
                .setSize((int) (heightPixels * 0.30f))
                .setView(mAddStaffView)
                .build();
    }

    @Override
    public void onClick(View v) {
        // The header checkbox and its row both set every shown row's selection to the checkbox's
        // new state.
        if (v.getId() == R.id.cb_item_attendance_list_title_check_box) {
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (v.getId() == R.id.ll_item_attendance_list_title_check_box) {
            if (mTitleCheckBox.isChecked()){
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (v.getId() == R.id.tv_title_right_text_confirm) {
            // Submitting is refused when nothing is shown; showConfirmDialog itself checks the
            // full local list.
            if (CheckUtil.isEmpty(mDatas)) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_data_in_page));
                return;
            }
            showConfirmDialog();
        } else if (v.getId() == R.id.ll_attendance_list_department) {
            showDepartmentPickerView();
        } else if (v.getId() == R.id.ll_out_department) {
            showDepartmentPickerView();
        } else if (v.getId() == R.id.iv_attendance_list_search) {
            searchAttendanceList();
        } else if (v.getId() == R.id.iv_title_back) {
            finish();
        } else if (v.getId() == R.id.tv_title_right_text) {
            // A password is asked for only when APP_COUNTRY is 0 and an operation password is
            // stored, and only to enter edit mode. Leaving edit mode never asks for it.
            if (BaseApplication.APP_COUNTRY == 0 && SPUtils.getInstance(mContext).getBoolean("is_has_operation_password", false)) {
                if (!isClickEdit) {
                    PasswordDialog operationPasswordDialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
                    operationPasswordDialog.setCancelable(true);
                    operationPasswordDialog.setCanceledOnTouchOutside(false);
                    operationPasswordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {

                        @Override
                        public void onOperationPasswordListener(OperationPasswordResponseBean bean) {
                            KeyboardUtils.hideSoftInput(mActivity);
                            // Edit mode is enabled only for a response code of "200"; any other
                            // response shows its message.
                            if (bean != null && bean.code.equals("200")) {
                                isClickEdit = true;
                                changeEditStatus();
                            } else if (bean != null) {
                                ToastUtils.makeText(mContext, bean.message);
                            }
                        }
                    });
                    operationPasswordDialog.show();
                } else {
                    isClickEdit = false;
                    changeEditStatus();
                }
            } else {
                if (!isClickEdit) {
                    isClickEdit = true;
                    changeEditStatus();
                } else {
                    isClickEdit = false;
                    changeEditStatus();
                }
            }
        } else if (v.getId() == R.id.ll_attendance_list_hours) {
            // Each bulk action snapshots the checked rows and stops with a toast when none are
            // checked.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showExtraHoursPickerView();
        } else if (v.getId() == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(true);
        } else if (v.getId() == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                return;
            }
            showCheckTimePickView(false);
        }
    }

    /**
     * Sorts before copying, so both lists share one order and numbering. The header counts are
     * recomputed even when the result is empty.
     */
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
    public void onGetAttendanceListFailed(String message) {
        ToastUtils.makeText(mContext, message);
    }

    /**
     * If the "fill in all details" dialog is still open it is closed with a toast; either way the
     * list is reloaded so the server's values replace the local edits.
     */
    @Override
    public void onUpdateAttendanceListSuccess(List<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onUpdateAttendanceListSuccess--data=" + attendanceListBeans);
        if (mUploadDialog != null && mUploadDialog.isShowing()){
            mUploadDialog.dismiss();
            ToastUtils.makeText(mContext, "Upload Success!Please Confirm Again");
        }
        refreshEAttendanceList();
    }

    /**
     * The signature file is deleted before the dialog opens. Cancel reloads the same day, while
     * the history choice opens HistoryActivity and closes this screen.
     */
    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean data, String roomsSignatureBitmapPath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(roomsSignatureBitmapPath);
        confirmSuccessDialog = new ConfirmSuccessDialog(mActivity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCancel() {
                mEmptyLayout.setErrorType(2);
                mAttendanceListRV.setVisibility(View.GONE);
                mViewModel.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
            }

            @Override
            public void onClickCheckHistory() {
                Intent intent = new Intent(mContext, HistoryActivity.class);
                startActivity(intent);
                finish();
            }
        });
        confirmSuccessDialog.show();
    }

    @Override
    public void onConfirmAttendanceListFailed(String message, String roomsSignatureBitmapPath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(roomsSignatureBitmapPath);
        ToastUtils.makeText(mContext, message);
    }


    /**
     * Shows or hides the connectivity snackbar, anchored to the list.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
        CommUtils.showHideSnack(mSnackbar, mAttendanceListRV, isConnected);
    }

    /**
     * Back while the success dialog is open closes it and reloads the list instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (confirmSuccessDialog != null && confirmSuccessDialog.isShowing()) {
            confirmSuccessDialog.dismiss();
            mEmptyLayout.setErrorType(2);
            mAttendanceListRV.setVisibility(View.GONE);
            mViewModel.getAttendanceListByRetrofit(mEmployerId, getCurrentDate());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only mDatas is cleared, so mLocalDatas keeps the previous load and edit mode can still show
     * it.
     */
    @Override
    public void onRefreshAttendanceListFailed(String message) {
        delayToSetRefreshStatus(5000);
        mEmptyLayout.setNoDataContent(message);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        mDatas.clear();
        countCheckNum();
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, message);
    }

    /**
     * Replaces both lists with the sorted result and unchecks the header box. In live mode it arms
     * the rollover timer when none is pending.
     */
    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        sortList(attendanceListBeans);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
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

        if (!hasTimeTask && mHistoryListBean == null) {
            timeTask();
        }
    }

    /**
     * timeTask removes any pending rollover before posting a new one, so calling it on every
     * resume leaves one pending task.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mHistoryListBean == null) {
            timeTask();
        }
    }


    /**
     * Drops pending rollovers so timeRunnable cannot touch the screen after it is gone, and resets
     * the saved edit flag so the next visit opens in view mode.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        SPUtils.getInstance(mContext).putBoolean("operation_password", false);
    }

    /**
     * Delay until the next rollover. Example with refresh at 05:30: at 03:00 the step is 2.5 h
     * (9,000,000 ms); at 09:00, already past it, the step runs to tomorrow's 05:30, which is 20.5
     * h.
     */
    private void timeTask() {
        long currentDateLong = System.currentTimeMillis();
        //当前时间<刷新时间
        long step;
        if (currentDateLong < mRefreshDateLong) {
            step = mRefreshDateLong - currentDateLong;
        } else {
            step = (mRefreshDateLong + oneDayMillis) - currentDateLong;
        }
        mHandler.removeCallbacks(timeRunnable);
        hasTimeTask = true;
        mHandler.postDelayed(timeRunnable, step);
    }


    /**
     * Orders rows by adjustTimeIn and then by name, ignoring case, then writes their display
     * numbers 1..n. The times are compared as text, which matches numeric order only when the
     * strings have the same length.
     */
    private void sortList(List<AttendanceListBean> attendanceListBeans) {
        if (attendanceListBeans!=null&&attendanceListBeans.size()!=0){
            Collections.sort(attendanceListBeans, new Comparator<AttendanceListBean>() {
                @Override
                public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                    int i = o1.adjustTimeIn.compareToIgnoreCase(o2.adjustTimeIn);
                    if (i != 0) {
                        return i;
                    } else {
                        return o1.name.compareToIgnoreCase(o2.name);
                    }
                }
            });
            for (int i = 0; i < attendanceListBeans.size(); i++) {
                attendanceListBeans.get(i).no = String.valueOf(i + 1);
            }
        }
    }

    /**
     * Applies the same edit layout as changeEditStatus and stores true directly, without changing
     * isClickEdit.
     */
    private void showOperationPasswordDialog() {
        KeyboardUtils.hideSoftInput(mActivity);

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
    }

    /**
     * Sets the flag on the shown rows only; rows hidden by a search keep their state.
     */
    private void setSelectStatus(boolean isSelect){
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = isSelect;
        }
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is given the working day, and a confirmed addition reloads the list.
     */
    private void showAddStaffDialog() {
        AddStaffDialog addStaffDialog = new AddStaffDialog(mActivity, mViewModel.mUnitType, R.style.Theme_Pick_Dialog);
        addStaffDialog.setCancelable(true);
        addStaffDialog.setCanceledOnTouchOutside(false);
        addStaffDialog.setDate(getCurrentDate());
        addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
            @Override
            public void onClickConfirmListener(AddStaffResponseBean data, Department department, GetStaffResponseData getStaffResponseData) {
                refreshEAttendanceList();
                addStaffDialog.dismiss();
            }
        });
        addStaffDialog.getWindow().setGravity(Gravity.CENTER);
        addStaffDialog.show();
    }

    /**
     * Matches the trimmed text as a case-insensitive substring of the ID or name across the full
     * local list. Sorting the results renumbers those shared beans 1..k until the full list is
     * restored and renumbered.
     */
    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(mActivity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
            return;
        }
        List<AttendanceListBean> resultList = new ArrayList<>();
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase()) || attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                resultList.add(attendanceListBean);
            }
        }
        sortList(resultList);
        // An empty result leaves the current list unchanged and only shows a toast.
        if (resultList.size() == 0) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.search_result_is_empty));
        } else {
            mDatas.clear();
            mDatas.addAll(resultList);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single-column picker with custom buttons. OK calls returnData, which triggers
     * onOptionsSelect, so picking updates both labels, the department, mEmployerId and the data.
     */
    private void showDepartmentPickerView() {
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
                        TextView cancelTV = v.findViewById(R.id.tv_picker_view_cancel);
                        TextView okTV = v.findViewById(R.id.tv_picker_view_ok);
                        cancelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDepartmentPickView.dismiss();
                            }
                        });
                        okTV.setOnClickListener(new View.OnClickListener() {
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
        // Preselects the last chosen index, so the picker reopens on the current department.
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);
        mDepartmentPickView.setNPicker(mDepartmentsName, null, null);
        mDepartmentPickView.show();

    }

    /**
     * Counts rows with a check-in and with a check-out among the shown rows; an empty value or "0"
     * counts as missing. Example: timeIn "0" and timeOut set counts only as a check-out.
     */
    private void countCheckNum(){
        int checkInNum = 0;
        int checkOutNum = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceListBean attendanceListBean = mDatas.get(i);
            if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)) {
                checkInNum = checkInNum + 1;
            }
            if (!TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)) {
                checkOutNum = checkOutNum + 1;
            }
        }
        mCheckInTv.setText(checkInNum+"");
        mCheckOutTv.setText(checkOutNum+"");
    }

    /**
     * Shows the full local list re-sorted, or the empty state when there is none, and updates the
     * counts.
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

    /**
     * Shows the spinner and reloads the current department for the working day; the refresh
     * callbacks stop the spinner.
     */
    private void refreshEAttendanceList() {
        isRefreshing = true;
        mRefreshLayout.setRefreshing(true);
        mViewModel.refreshAttendanceList(mEmployerId,getCurrentDate());
    }

    private String getCurrentDate() {
        return DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
    }

    /**
     * Builds a new list of the checked rows in mDatas, so rows hidden by a search are never
     * included.
     */
    private List<AttendanceListBean> getSelectedData() {
        List<AttendanceListBean> selectedListBean = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            AttendanceListBean attendanceListBean = mDatas.get(i);
            if (attendanceListBean.isSelect) {
                selectedListBean.add(attendanceListBean);
            }
        }
        return selectedListBean;
    }

    /**
     * Every row in the full list must have both times set, unless its is_no_show is 1. Example: a
     * row with only a time-in and is_no_show 0 stops the submit, while a row with neither time but
     * is_no_show 1 passes. The first failing row opens the prompt and ends the check.
     */
    private void showConfirmDialog() {
        if (CheckUtil.isEmpty(mLocalDatas)) return;
        for (int i = 0; i < mLocalDatas.size(); i++) {
            AttendanceListBean listBeanRoom = mLocalDatas.get(i);
            boolean hasSignInTimestamp = !CheckUtil.isEmpty(listBeanRoom.timeIn) && !listBeanRoom.timeIn.equals("0");
            boolean hasSignOutTimestamp = !CheckUtil.isEmpty(listBeanRoom.timeOut) && !listBeanRoom.timeOut.equals("0");
            int isNoShow = listBeanRoom.is_no_show;
            if (!(hasSignInTimestamp && hasSignOutTimestamp)) {
                if (isNoShow != 1) {
                    finishInfoDialog();
                    return;
                }
            }
            YYLogUtils.w("position:" + i + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
        }

        checkLocalDataDialog();

    }

    /**
     * Kept in a field so onUpdateAttendanceListSuccess can close it and tell the user to confirm
     * again.
     */
    private void finishInfoDialog() {
        mUploadDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly), CommUtils.getString(R.string.ok), "");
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
     * Bulk extra hours. Rows without a time-in get "0" and are not flagged for submission; the
     * others get the picked value and are flagged. The whole selection is then sent, and the full
     * list is shown again.
     */
    private void showExtraHoursPickerView() {
        OptionsPickerView mPickViewExtraHours = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String hours = mRoomList.get(options1) + "." + mRoomSmallNumList.get(options3);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean roomCompanyBean = mSelectedData.get(i);
                    if (TextUtils.isEmpty(roomCompanyBean.timeIn) || "0".equals(roomCompanyBean.timeIn)) {
                        mSelectedData.get(i).qty = "0";
                    } else {
                        mSelectedData.get(i).qty = hours;
                        mSelectedData.get(i).isNeedSubmit = true;
                    }
                    countTotal(mSelectedData.get(i));
                }
                mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                refreshLocalData();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        mPickViewExtraHours.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewExtraHours.show();
    }

    /**
     * Per-row version of the extra-hours picker: it uses the same time-in rule, sends a
     * one-element list and redraws in place without leaving a search.
     */
    private void showExtraHoursPickerView(int position) {
        OptionsPickerView mPickViewExtraHours = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String hours = mRoomList.get(options1) + "." + mRoomSmallNumList.get(options3);
                AttendanceListBean roomCompanyBean = mDatas.get(position);
                if (TextUtils.isEmpty(roomCompanyBean.timeIn) || "0".equals(roomCompanyBean.timeIn)) {
                    roomCompanyBean.qty = "0";
                } else {
                    roomCompanyBean.qty = hours;
                    roomCompanyBean.isNeedSubmit = true;
                }
                countTotal(roomCompanyBean);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(roomCompanyBean);
                YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        mPickViewExtraHours.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewExtraHours.show();
    }

    /**
     * 时间选择器
     */
    private void showCheckTimePickView(boolean isStartTime) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                String timestamp;
                String set = "";
                if (isStartTime) {
                    set = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(option2);
                } else {
                    set = mDateItems.get(options1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(options3);
                }
                // Example: working day date, hour 8 and minute 30 are parsed with
                // "yyyy-MM-dd-HH-mm" and divided by 1000, giving seconds that can be compared with
                // adjustTimeIn and adjustTimeOut.
                long timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(set, "yyyy-MM-dd-HH-mm")) / 1000;
                timestamp = String.valueOf(timeStamp);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Sorting the snapshot also renumbers those shared beans 1..k.
                sortList(mSelectedData);
                for (int i = 0; i < mSelectedData.size(); i++) {
                    AttendanceListBean selectListBeanRoom = mSelectedData.get(i);
                    if (isStartTime) {
                        if (Long.valueOf(selectListBeanRoom.adjustTimeOut )<=timeStamp){
                            ToastUtils.makeText(mContext,"The job start time can't be later than end time. Please check the time again.");
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeIn = timestamp;
                    } else {
                        if (Long.valueOf(selectListBeanRoom.adjustTimeIn)>=timeStamp){
                            ToastUtils.makeText(mContext,CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                            continue;
                        }
                        mSelectedData.get(i).adjustTimeOut = timestamp;
                    }
                    mSelectedData.get(i).isNeedSubmit = true;
                    countTotal(mSelectedData.get(i));
                }
                // The whole selection is sent, skipped rows included, with their flags unchanged.
                mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
            }

        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();

        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        if (!isStartTime) {
            // Preselection comes from the first shown row's scheduled end time, not from any
            // selected row.
            String endDate = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer endHours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            Integer endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(endDate), mHoursItems.indexOf(endHours), mMinuteItems.indexOf(endMinute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            // The start picker preselects the first shown row's scheduled start hour and minute;
            // its date is always the working day.
            String startDate = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer startHours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            Integer startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            mDateItems.indexOf(startDate);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(startHours), mMinuteItems.indexOf(startMinute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    /**
     * 时间选择器
     */
    private void showCheckTimePickView(boolean isStartTime, int position) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                String timestamp;
                String set = "";
                if (isStartTime) {
                    set = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" + mMinuteItems.get(option2);
                } else {
                    set = mDateItems.get(options1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(options3);
                }
                long timeStamp = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(set, "yyyy-MM-dd-HH-mm")) / 1000;
                timestamp = String.valueOf(timeStamp);
                AttendanceListBean selectListBeanRoom = mDatas.get(position);
                if (isStartTime) {
                    if (Long.valueOf(selectListBeanRoom.adjustTimeOut)<=timeStamp){
                        ToastUtils.makeText(mContext,"The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    selectListBeanRoom.adjustTimeIn  = timestamp;
                } else {
                    if (Long.valueOf(selectListBeanRoom.adjustTimeIn)>=timeStamp){
                        ToastUtils.makeText(mContext,CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    selectListBeanRoom.adjustTimeOut = timestamp;
                }
                selectListBeanRoom.isNeedSubmit = true;
                countTotal(selectListBeanRoom);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                updateDatas.add(selectListBeanRoom);

                mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
            }

        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();

        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + oneDayMillis + "", "yyyy-MM-dd"));
        if (!isStartTime) {
            // A stored end time on the day after the working day maps to the second date entry, so
            // overnight end times can be picked.
            String endDate = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            Integer endHours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            Integer endMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(endDate), mHoursItems.indexOf(endHours), mMinuteItems.indexOf(endMinute));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String startDate = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            Integer startHours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            Integer startMinute = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            mDateItems.indexOf(startDate);
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(startHours), mMinuteItems.indexOf(startMinute));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);
        }
        mPickViewTime.show();
    }

    private void countTotal(AttendanceListBean attendanceListBean) {
    }
}
