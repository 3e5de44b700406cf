/*
 * Shows one day's attendance sheet for an hourly department and lets the employer adjust each
 * staff row's times, extra hours, tips, remarks and lateness, then confirm or revise the sheet
 * with a signature. The presenter loads rows into two lists. mLocalDatas holds the full day and
 * mDatas holds the shown, possibly search-filtered rows that back the adapter; both hold the same
 * bean objects, so an edit made through one is seen through the other. Behaviour forks on
 * isPending. In pending mode each edit goes to the server at once through updateAttendanceList and
 * the footer button confirms the sheet. Otherwise edits collect in mReviseDatas, isModify is
 * raised, and the button sends them as one revision. Edit controls appear only while the shared
 * preference flag "operation_password" is true; the title button toggles it and onDestroy clears
 * it.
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
import com.android.basiclib.uitls.NumberUtils;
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
import com.sollerex.cpt_employer.widget.InputTipDialog;
import com.sollerex.cpt_employer.widget.PasswordDialog;
import com.sollerex.cpt_employer.widget.PersonalInformationDialog;
import com.sollerex.cpt_employer.widget.SignInOrOutPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.TotalHourXPopup;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.sonnyjack.widget.dragview.SonnyJackDragView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the presenter's view, receiving the on...Success and on...Failed callbacks, and as the
 * single click listener for the header and footer controls, which onClick tells apart by view id.
 */
public class HistoryAttendanceListHourActivity extends BaseActivity<HistoryAttendanceListPresenter> implements IHistoryAttendanceListView, View.OnClickListener {

    private RecyclerView mAttendanceListRV;
    private SwipeRefreshLayout mRefreshLayout;
    private HistoryAttendanceListAdapter mAttendanceListAdapter;

    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private LinearLayout mDepartmentLL;
    private ImageView mTitleBackIv;
    private TextView mTitleRightTv;
    private TextView mTitleTV;
    private TextView mNricTv;
    private RelativeLayout mTitleRL;
    /**
     * Rows currently displayed. The adapter is built on this exact list instance, so it is only
     * ever cleared and refilled in place, followed by a notify call; reassigning it would detach
     * the adapter from the data.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full, sorted result for the day as last returned by the server; search results, select-all
     * and refreshLocalData are all rebuilt from it.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    /**
     * Rows edited outside pending mode, at most one entry per sId, sent whole as the revision
     * payload; cleared on every successful refresh.
     */
    private List<AttendanceListBean> mReviseDatas = new ArrayList<>();
    /**
     * Snapshot of the ticked rows, taken when a batch control is pressed; the batch pickers and
     * the batch tip dialog read it later in their callbacks, so it must be set before they open.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    private EditText mSearchEt;
    private ImageView mSearchIv;
    /**
     * Midnight of the sheet's date in milliseconds; the title, the picker date items, the request
     * date string and the add-staff cut-off are all derived from it.
     */
    private Long mCurrentDateLong;
    private HistoryListBean mHistoryListBean;
    private TextView mDepartmentTv;
    private TextView mConfirmTv;
    private ImageView mSignatureIv;
    private LinearLayout mSignatureLl;
    private EmptyLayout mEmptyLayout;
    /**
     * True when the sheet still awaits confirmation (employer status "1", or a true value from the
     * confirm query); it decides between immediate server updates and locally collected revisions.
     */
    private boolean isPending = false;
    private String mEmployerId = "";
    private List<Department> mDepartments;
    private LinearLayout mCheckBoxLL;
    private CheckBox mTitleCheckBox;
    /**
     * Set when a non-pending edit is recorded; revise refuses to run without it, leaving asks
     * before discarding, and each load or refresh resets it.
     */
    private boolean isModify = false;
    /**
     * Row index remembered when lateness is deducted, so the late LiveData observer knows which
     * row to mark once the server answers.
     */
    private int mPosition;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), added to mCurrentDateLong so a time-out can
     * fall on the following day.
     */
    private long oneDayMillis = 86400000;
    /**
     * Row whose remark edit is waiting for the five-second debounce in submitRemarkRunnable.
     */
    private AttendanceListBean mRemarkBean;
    /**
     * True from a remark keystroke until its delayed submit runs, so switching rows can flush the
     * earlier row first.
     */
    private boolean isRemarkPending = false;
    private TextView mTotalHoursTv;
    private LinearLayout mTotalHoursLL;
    private LinearLayout mTipLl;
    private ArrayList<String> mSignalList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    private List<String> mDateItems = new ArrayList<>();
    private List<Integer> mHoursItems = new ArrayList<>();
    private List<Integer> mMinuteItems = new ArrayList<>();
    /**
     * True from the start of a refresh until five seconds after its result arrives; remark
     * callbacks arriving in that window are dropped.
     */
    private boolean isRefreshing = false;
    /**
     * Shared by the remark debounce and the post-refresh unlock, so
     * removeCallbacksAndMessages(null) on it cancels every pending post of both kinds.
     */
    public Handler refreshHandler = new Handler();
    /**
     * Sends the debounced remark for mRemarkBean using the first stored department's id; it is
     * either posted with a delay or run directly when the user moves to another row.
     */
    public Runnable submitRemarkRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before sending, so a later edit of a different row does not send this bean a
            // second time.
            isRemarkPending = false;
            if (isPending) {
                mViewModel.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            } else {
                mViewModel.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            }
        }
    };
    /**
     * Current search text; refreshList rereads it from the field before each refresh.
     */
    private String mSearchStr;
    /**
     * Floating add-staff button created in initSinglePageFloatball; initView hides it for old
     * dates, so that method must run first.
     */
    private View mAddStaffView;
    private Snackbar mSnackbar;

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The HistoryListBean must arrive under this extra key; each later step dereferences it
        // without a null check.
        mHistoryListBean = intent.getParcelableExtra("history_Attendance_Activity");
        YYLogUtils.e("getDataFromIntent--mHistoryListBean = " + mHistoryListBean);
        // The date arrives as "yyyyMMdd" and is stored as milliseconds so that days can be added
        // by arithmetic.
        mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
        // The department id doubles as the employer id passed to refresh, confirm and revise;
        // refresh parses it with Integer.valueOf, so it must be numeric.
        mEmployerId = mHistoryListBean.departmentId;
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect if it runs before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_history_attendance_list_hour;
    }

    @Override
    public void initViews() {
        // The unit type must be set before initView, because the adapter and the add-staff dialog
        // both read mViewModel.mUnitType when they are created.
        mViewModel.mUnitType = "hour";
        initView();
        initListener();
        initData();
    }

    @Override
    public HistoryAttendanceListPresenter createPresenter() {
        return new HistoryAttendanceListPresenter(this);
    }

    @Override
    public void observeLiveData() {
        // A true result means the server reports the sheet as still pending, so the screen
        // switches into confirm mode: the footer button reads confirm and the signature row is
        // hidden.
        mViewModel.mQueryConfirmLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    isPending = true;
                    mConfirmTv.setText(CommUtils.getString(R.string.confirm));
                    mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                    mTitleRightTv.setVisibility(View.VISIBLE);
                    mSignatureLl.setVisibility(View.GONE);
                }
            }
        });
        // A true update result reloads the list so the rows show the server's view after an
        // immediate edit.
        mViewModel.mUpdateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    refreshList();
                }
            }
        });
        // Any post of "finish" on the event bus reopens the final submit confirmation, which lets
        // a later screen hand control back to the signing step.
        LiveEventBus
                .get("finish", Boolean.class)
                .observe(this, result -> {
                    confirmSignpad();
                });
        // Lateness is marked locally only after the server succeeds, using the index stored in
        // mPosition when the dialog was accepted.
        mViewModel.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    mDatas.get(mPosition).is_late = "1";
                    mAttendanceListAdapter.notifyItemChanged(mPosition);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Ticks or unticks only the shown rows, then rebuilds mDatas from mLocalDatas; any search
     * filter is dropped, but the ticks persist because the beans are shared.
     */
    private void setSelectStatus(boolean val) {
        Iterator<AttendanceListBean> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            AttendanceListBean next = iterator.next();
            next.isSelect = val;
        }
        refreshLocalData();
    }

    private void initData() {
        initPickViewData();
        // Error type 2 is set while the first load runs; the callbacks later switch it to 3 for
        // empty or failed loads and to 4 once rows exist.
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        // First load for the department and the sheet date, formatted as "yyyy-MM-dd".
        mViewModel.getAttendanceListByRetrofit(Integer.valueOf(mHistoryListBean.departmentId), getCurrentDate());
    }

    private String getCurrentDate() {
        // Converts the stored midnight milliseconds back to the "yyyy-MM-dd" string that every
        // presenter request takes.
        return DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
    }

    private void delayToSetRefreshStatus(long delayTime) {
        // Keeps isRefreshing true for delayTime after a refresh ends; both refresh callbacks pass
        // 5000, so remark edits resume five seconds later.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        }, delayTime);
    }

    private void initListener() {
        mTitleBackIv.setOnClickListener(this);
        mTitleRightTv.setOnClickListener(this);
        mExtraHoursLL.setOnClickListener(this);
        mTimeInLL.setOnClickListener(this);
        mTimeOutLL.setOnClickListener(this);
        mTitleCheckBox.setOnClickListener(this);
        mCheckBoxLL.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mTipLl.setOnClickListener(this);
        // A pull to refresh reloads from the server, which also clears mReviseDatas and isModify
        // in the success callback.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        mAttendanceListAdapter.setOnAttendanceListListener(new HistoryAttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickAction(int position, String actionStr) {
                // actionStr is shown in the dialog text and sent as the new no-show status if the
                // user agrees.
                showConfirmActionDialog(position, actionStr);
            }

            @Override
            public void onClickCheckIn(int position) {
                // Recomputes this row's total. In pending mode the row is flagged for submission;
                // otherwise the flag is cleared.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                countTotal(attendanceListBean);
                if (isPending) {
                    attendanceListBean.isNeedSubmit = true;
                } else {
                    attendanceListBean.isNeedSubmit = false;
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickCheckOut(int position) {
                // Same as check-in, but outside pending mode the row is also recorded for revision
                // and the grand total is recomputed.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                countTotal(attendanceListBean);
                if (isPending) {
                    attendanceListBean.isNeedSubmit = true;
                } else {
                    attendanceListBean.isNeedSubmit = false;
                    updateReviseData(attendanceListBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();
                countAllTotal();
            }

            @Override
            public void onClickEndTimeListener(int position) {
                // Per-row time pickers: false opens the three-wheel time-out picker and true opens
                // the two-wheel time-in picker.
                showCheckTimePickView(false, position);
            }

            @Override
            public void onClickExtraTimeListener(int position) {
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean bean = mDatas.get(position);
                // Only a row whose is_late is "0" can be marked; a row already marked "1" ignores
                // the tap.
                if (bean.is_late.equals("0")) {
                    CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseOk() {
                            // The index is stored before the request so the late LiveData observer
                            // can update the right row.
                            mPosition = position;
                            mViewModel.submitLate(bean.sId);
                        }

                        @Override
                        public void chooseCancel() {

                        }
                    });
                    customDialog.show();
                }
            }

            @Override
            public void onClickStartTimeListener(int position) {
                showCheckTimePickView(true, position);
            }

            @Override
            public void onClickTipListener(int position) {
                // Tips can be changed only while the sheet is pending; the dialog starts with the
                // row's current gratuity, and the change is sent as a one-row update.
                if (isPending) {
                    AttendanceListBean bean = mDatas.get(position);
                    InputTipDialog inputTipDialog = new InputTipDialog(mActivity, bean.gratuity);
                    inputTipDialog.setConfirmInputListener(new InputTipDialog.OnConfirmInputClickListener() {
                        @Override
                        public void onClickConfirmListener(String tip) {
                            bean.gratuity = tip;
                            List<AttendanceListBean> updateDatas = new ArrayList<>();
                            updateDatas.add(bean);
                            YYLogUtils.e("onClickTipListener--updateDatas = " + updateDatas);
                            // Every update call uses the first stored department's id, so at least
                            // one department must exist in the local database.
                            mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                            mAttendanceListAdapter.notifyDataSetChanged();
                        }
                    });
                    inputTipDialog.show();
                } else {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.after_confirming_the_job_tip_cannot_be_modified));
                }
            }

            @Override
            public void onClickTotalHours(int position) {
                showTotalHourPopup(position);
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean bean, int position) {
                // Drops remark edits during and for five seconds after a refresh, while the rows
                // are being replaced.
                if (isRefreshing) {
                    return;
                }
                AttendanceListBean currentRemarkBean = mDatas.get(position);
                // Cancels the pending delayed submit so that the five seconds restart from this
                // keystroke.
                refreshHandler.removeCallbacksAndMessages(null);
                // When a different row still has an unsent remark, that remark is sent now.
                // Example: edit row A, then row B within five seconds; A is sent at once and B
                // waits five seconds after its last keystroke.
                if (isRemarkPending && mRemarkBean != null && mRemarkBean != currentRemarkBean) {
                    submitRemarkRunnable.run();
                }
                mRemarkBean = currentRemarkBean;
                mRemarkBean.remark = bean.remark;
                // Debounce: only the last remark typed in a five-second quiet period is submitted.
                refreshHandler.postDelayed(submitRemarkRunnable, 5000);
                isRemarkPending = true;
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("HistoryAttendanceList---attendanceListBean = " + attendanceListBean);
                // Country code 17 gets a dialog that also opens certificate details; other
                // countries get the plain information dialog. Both link to staff reviews.
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog personalInformationDialog = new BritainPersonalInformationDialog(mActivity);
                    personalInformationDialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            // Reads the row again by position when tapped, so the review screen
                            // gets whatever bean is at that index by then.
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }

                        @Override
                        public void onClickCert(BritainSkillCertInfoBean bean) {
                            BritainCertListActivity.startInstance(bean);
                        }
                    });
                    personalInformationDialog.show();
                    personalInformationDialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog personalInformationDialog = new PersonalInformationDialog(mActivity);
                    personalInformationDialog.setOnPersonalInformationListener(new PersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId, mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                        }
                    });
                    personalInformationDialog.show();
                    personalInformationDialog.setStaff(attendanceListBean);
                }
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean signInBean = mDatas.get(position);
                // A sign-in detail dialog opens only when a sign-in temperature is recorded,
                // meaning it is neither empty nor "0"; the sign-out handler below applies the same
                // rule to checkout_temperature.
                if (!TextUtils.isEmpty(signInBean.checkin_temperature) && !signInBean.checkin_temperature.equals("0")) {
                    SignInOrOutPersonalInformationDialog signInPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(mActivity, signInBean, true);
                    signInPersonalInformationDialog.show();
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean signOutBean = mDatas.get(position);
                if (!TextUtils.isEmpty(signOutBean.checkout_temperature) && !signOutBean.checkout_temperature.equals("0")) {
                    SignInOrOutPersonalInformationDialog signOutPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(mActivity, signOutBean, false);
                    signOutPersonalInformationDialog.show();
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
                //判断当输入框的内容为空的时候，恢复原本的列表信息
                if (s.length() == 0) {
                    // An emptied search field restores the full sorted day list and hides the
                    // keyboard; non-empty text only filters when the search icon is tapped.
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
     * Opens the total-hours breakdown popup for the tapped row, with a shaded background.
     */
    private void showTotalHourPopup(int position) {
        AttendanceListBean bean = mDatas.get(position);
        new XPopup.Builder(mActivity).hasShadowBg(true).asCustom(
                new TotalHourXPopup(mActivity, bean)
        ).show();
    }

    /**
     * Builds the picker wheels: sign ["-", "+"], extra hours 0 to 4, extra minutes 0, 15, 30 and
     * 45, and clock hours 0 to 23.
     */
    private void initPickViewData() {
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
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

        //小时分钟的选择范围是根据不同国家来判断的
        if (BaseApplication.APP_COUNTRY == 1) {
            // Country code 1 offers every minute from 0 to 59; other countries offer only quarter
            // hours, which match the extra-minute wheel.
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
     * A pending sheet, or one with no unsent revision, closes at once; unsent revisions need the
     * user's consent to discard.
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
     * Batch extra-hours picker; it applies one signed value to every row in mSelectedData.
     */
    private void showExtraHoursPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String signal = mSignalList.get(options1);
                Integer hour = mExtraHourList.get(options2);
                Integer minute = mExtraMinuteList.get(options3);
                // Sign, hours and minutes become one decimal string. Example: "-", 1 and 45 give
                // "-" + (1 + 45 / 60.0), which is "-1.75"; "+", 0 and 0 give "+0.0". countTotal
                // later parses this string with Float.valueOf.
                String time = (signal + (hour + minute * 1.0 / 60));
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // A row gets the value only if it has both a check-in and a check-out that are
                // neither empty nor "0"; any other row has its extra hours reset to "0".
                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean checkBean = mSelectedData.get(i);
                        if (!TextUtils
                                .isEmpty(checkBean.timeIn)
                                && !"0".equals(checkBean.timeIn)
                                && !TextUtils.isEmpty(checkBean.timeOut)
                                && !"0".equals(checkBean.timeOut)) {
                            checkBean.hours = time;
                            checkBean.isNeedSubmit = true;
                        } else {
                            checkBean.hours = "0";
                        }
                        // Pending mode recomputes totals for every selected row, whether or not
                        // the row qualified, then sends all selected rows in one update.
                        countTotal(mSelectedData.get(i));
                    }

                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                } else {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean checkBean = mSelectedData.get(i);
                        if (!TextUtils
                                .isEmpty(checkBean.timeIn)
                                && !"0".equals(checkBean.timeIn)
                                && !TextUtils.isEmpty(checkBean.timeOut)
                                && !"0".equals(checkBean.timeOut)) {
                            checkBean.hours = time;
                            // Outside pending mode only rows that qualify are recomputed and
                            // recorded for revision; rows without both times just get "0" locally.
                            isModify = true;
                            countTotal(mSelectedData.get(i));
                            updateReviseData(mSelectedData.get(i));
                        } else {
                            checkBean.hours = "0";
                        }
                    }
                }

                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .isCenterLabel(false)
                .build();
        pvOptions.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        pvOptions.show();
    }

    /**
     * Single-row version of the extra-hours picker, using the same wheels and the same qualifying
     * rule as the batch picker.
     */
    private void showExtraHoursPickerView(int position) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String signal = mSignalList.get(options1);
                Integer hour = mExtraHourList.get(options2);
                Integer minute = mExtraMinuteList.get(options3);
                // Same formula as the batch picker: for example "+", 2 and 30 give "+2.5".
                String time = (signal + (hour + minute * 1.0 / 60));
                AttendanceListBean checkBean = mDatas.get(position);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                if (isPending) {
                    YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                    if (!TextUtils
                            .isEmpty(checkBean.timeIn)
                            && !"0".equals(checkBean.timeIn)
                            && !TextUtils.isEmpty(checkBean.timeOut)
                            && !"0".equals(checkBean.timeOut)) {
                        checkBean.hours = time;
                        checkBean.isNeedSubmit = true;
                    } else {
                        checkBean.hours = "0";
                    }
                    countTotal(checkBean);
                    updateDatas.add(checkBean);
                    // Pending mode sends just this row, even when it failed the qualifying check
                    // and its hours were reset to "0".
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else {
                    if (!TextUtils
                            .isEmpty(checkBean.timeIn)
                            && !"0".equals(checkBean.timeIn)
                            && !TextUtils.isEmpty(checkBean.timeOut)
                            && !"0".equals(checkBean.timeOut)) {
                        checkBean.hours = time;
                        isModify = true;
                        countTotal(checkBean);
                        updateReviseData(checkBean);
                    } else {
                        checkBean.hours = "0";
                    }
                }

                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        pvOptions.setNPicker(mSignalList, mExtraHourList, mExtraMinuteList);
        pvOptions.show();
    }

    /**
     * After immersive mode the title bar is pushed down by the status bar height so it does not
     * sit under the status bar.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        final int statusBarHeight = StatusBarUtils.
                getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // The departments come from the local database; index 0 supplies the department id for
        // every server update made on this screen.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        // Must run before the date check below, because it creates mAddStaffView, which that check
        // shows or hides.
        initSinglePageFloatball();
        mTitleRL = findViewById(R.id.rl_title);
        mTitleBackIv = mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = mTitleRL.findViewById(R.id.tv_title_right_text);

        mNricTv = findViewById(R.id.tv_item_attendance_list_title_hour_nric);
        TextView remark = findViewById(R.id.tv_item_attendance_list_title_hour_remark);
        // Column headings depend on the country code. Code 1 shows price and job title, code 19
        // shows role, and the rest show the country's NRIC label and a remark heading.
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remark.setText(CommUtils.getString(R.string.job_title));
        } else {
            if (BaseApplication.APP_COUNTRY == 19) {
                mNricTv.setText(CommUtils.getString(R.string.role));
            } else {
                mNricTv.setText(InterNationalUtils.getNRICByCountry());
                remark.setText(CommUtils.getString(R.string.remark));
            }
        }
        mTipLl = findViewById(R.id.ll_attendance_list_tip);
        TextView tipTv = findViewById(R.id.tv_item_attendance_list_title_tip);
        if (BaseApplication.APP_COUNTRY == 17) {
            tipTv.setVisibility(View.VISIBLE);
        }
        // Country code 10 uses its own month-and-day pattern in the title; the others use "MMM
        // dd".
        mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong),
                BaseApplication.APP_COUNTRY == 10 ? "M월 d일" : "MMM dd") + ")");

        // Staff can be added only up to two days (172,800,000 ms) after the sheet date's midnight;
        // past that the floating add button is hidden.
        if (Calendar.getInstance().getTimeInMillis() > mCurrentDateLong + 2 * 24 * 60 * 60 * 1000) {
            mAddStaffView.setVisibility(View.GONE);
        } else {
            mAddStaffView.setVisibility(View.VISIBLE);
        }

        mAttendanceListRV = findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives mDatas by reference, which is why every refresh refills that same
        // list.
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
        // Employer status "2" and "3" both open in revise mode; "1" opens in pending confirm mode
        // with the signature row hidden.
        if ("3".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("2".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(mHistoryListBean.employerStatus)) {
            isPending = true;
            mConfirmTv.setText(CommUtils.getString(R.string.confirm));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
            mSignatureLl.setVisibility(View.GONE);
        }
        mCheckBoxLL = findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = findViewById(R.id.refresh_layout_history_attendance);
        // If edit mode was left on, the edit controls are restored and the total-hours bar hidden;
        // otherwise the total bar shows the sum of the current rows.
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
            if (BaseApplication.APP_COUNTRY == 17) {
                mTipLl.setVisibility(View.VISIBLE);
            }
        } else {
            mTotalHoursLL.setVisibility(View.VISIBLE);
            countAllTotal();
        }
    }

    /**
     * A revision needs at least one recorded edit. Country code 19 must pass the operation
     * password check, with a response code of "200", before the dialog opens.
     */
    private void reviseJob() {
        if (isModify) {
            if (BaseApplication.APP_COUNTRY == 19) {
                boolean operationPassword = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
                PasswordDialog passwordDialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
                passwordDialog.setCancelable(true);
                passwordDialog.setCanceledOnTouchOutside(false);
                passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                    @Override
                    public void onOperationPasswordListener(OperationPasswordResponseBean operationPasswordResponseBean) {
                        KeyboardUtils.hideSoftInput(mActivity);
                        // Any other response shows the server message; a null response closes the
                        // keyboard and does nothing else.
                        if (operationPasswordResponseBean != null &&
                                operationPasswordResponseBean.code.equals("200")) {
                            showReviseDialog();
                        } else if (operationPasswordResponseBean != null) {
                            ToastUtils.makeText(mContext, operationPasswordResponseBean.message);
                        }
                    }
                });
                passwordDialog.show();
            } else {
                showReviseDialog();
            }
        } else {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_make_some_change_before_you_clicking_this_button));
        }
    }

    /**
     * Walks every shown row. The first row lacking a check-in or check-out, and not marked no-show
     * (is_no_show 1), shows the fill-in notice and stops; only when the last row passes does the
     * revise dialog open. An empty list does nothing.
     */
    private void showReviseDialog() {
        if (!CheckUtil.isEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                AttendanceListBean attendanceListBean = mDatas.get(i);
                boolean hasSignInTimestamp = !CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0");
                boolean hasSignOutTimestamp = !CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0");
                int isNoShow = attendanceListBean.is_no_show;
                if ((!hasSignInTimestamp || !hasSignOutTimestamp) && isNoShow != 1) {
                    finishInfoDialog();
                    return;
                }
                YYLogUtils.w("position:" + i + " hasSignInTimestamp:" + hasSignInTimestamp + " hasSignOutTimestamp:" + hasSignOutTimestamp + " isNoShow:" + isNoShow);
                if (i == mDatas.size() - 1) {
                    CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.revise_e_attendance_list));
                    customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseOk() {
                            ConfirmAttendanceListDialog confirmAttendanceListDialog = new ConfirmAttendanceListDialog(mActivity);
                            confirmAttendanceListDialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                                @Override
                                public void onClickConfirmListener(String path) {
                                    confirmAttendanceListDialog.dismiss();
                                    customDialog.dismiss();
                                    LoadingDialogManager.get().showLoading(mActivity);
                                    // The signature dialog returns a file path; it is uploaded
                                    // with the collected revisions, and the revise callbacks
                                    // delete the file on both success and failure.
                                    mViewModel.reviseAttendanceList(mEmployerId, path, mReviseDatas);
                                }
                            });
                            confirmAttendanceListDialog.show();
                        }

                        @Override
                        public void chooseCancel() {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
            }
        }
    }

    /**
     * Unticks every row of the full list and resets the header box; used when edit mode ends and
     * when the screen is destroyed.
     */
    private void clearSelect() {
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            attendanceListBean.isSelect = false;
        }
        mTitleCheckBox.setSelected(false);
    }

    /**
     * Confirmation needs at least one shown row. Country code 19 adds the same password check as
     * revising.
     */
    private void confirmJob() {
        if (mDatas == null || mDatas.size() == 0) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_data_in_page));
            return;
        }
        if (BaseApplication.APP_COUNTRY == 19) {
            boolean operationPassword = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
            PasswordDialog passwordDialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
            passwordDialog.setCancelable(true);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                @Override
                public void onOperationPasswordListener(OperationPasswordResponseBean operationPasswordResponseBean) {
                    KeyboardUtils.hideSoftInput(mActivity);
                    if (operationPasswordResponseBean != null &&
                            operationPasswordResponseBean.code.equals("200")) {
                        showConfirmDialog();
                    } else if (operationPasswordResponseBean != null) {
                        ToastUtils.makeText(mContext, operationPasswordResponseBean.message);
                    }
                }
            });
            passwordDialog.show();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Adds up the stored totals of the shown rows, skipping empty and "0" values. Example: totals
     * "8.0", "0", "" and "7.5" give 15.5.
     */
    private void countAllTotal() {
        float totalHours = 0f;
        for (int i = 0; i < mDatas.size(); i++) {
            String total = mDatas.get(i).total;
            if (!TextUtils.isEmpty(total) && !"0".equals(total)) {
                totalHours += Float.valueOf(total);
            }
        }
        mTotalHoursTv.setText(NumberUtils.formatPoint2(String.valueOf(totalHours)));
        YYLogUtils.e("HistoryAttendanceList--totalHours=" + totalHours);
    }

    /**
     * Recomputes a row's total hours from its adjusted times in seconds, its extra hours and, when
     * the break is unpaid, its break length. A row without both a check-in and a check-out keeps
     * its old total.
     */
    private void countTotal(AttendanceListBean attendanceListBean) {
        if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn)
                && !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)) {
            // Adjusted times are Unix seconds, so the difference divided by 3600 is in hours.
            // Example: in 1000 and out 31600 give 30600 s, which is 8.5 h; with hours "+0.5" the
            // total is 9.0.
            Long time = (Long.valueOf(attendanceListBean.adjustTimeOut) - Long.valueOf(attendanceListBean.adjustTimeIn));
            float total = Float.valueOf(attendanceListBean.hours) + (time / 3600f);
            // A paidRestBreak of "0" subtracts the break hours; in the example above a break of
            // "1" brings 9.0 down to 8.0.
            if (!TextUtils.isEmpty(attendanceListBean.paidRestBreak) && attendanceListBean.paidRestBreak.equals("0")) {
                total -= Float.valueOf(attendanceListBean.jobBreakHours);
            }
            BigDecimal decimal = new BigDecimal(total);
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 7.456 becomes 7.46 and 7.455 may
            // round either way because the float's binary value is not exact.
            total = decimal.setScale(2, 4).floatValue();
            attendanceListBean.total = total + "";
        }
    }

    /**
     * Builds the draggable floating add-staff button. A confirmed add starts a refresh with
     * isRefreshing set, so remark edits pause until five seconds after it lands.
     */
    private void initSinglePageFloatball() {
        mAddStaffView = LayoutInflater.from(mContext).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStaffDialog addStaffDialog = new AddStaffDialog(mActivity, mViewModel.mUnitType, R.style.Theme_Pick_Dialog);
                addStaffDialog.setCancelable(true);
                addStaffDialog.setCanceledOnTouchOutside(false);
                addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(AddStaffResponseBean addStaffResponseBean, Department department, GetStaffResponseData addStaffResponse) {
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
        // Position and size are fractions of the screen. Example: 1080 × 1920 puts the button at
        // left 842, top 1152, with size 576.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        new SonnyJackDragView.Builder()
                .setActivity(HistoryAttendanceListHourActivity.this)
                .setDefaultLeft((int) (width * 0.78f))
                .setDefaultTop((int) (height * 0.6f))
                .setNeedNearEdge(false)
                .setSize((int) (height * 0.3f))
                .setView(mAddStaffView)
                .build();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every control; the branch is picked by the clicked view's id.
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            backEvent();
        } else if (id == R.id.tv_title_right_text) {
            // The title button toggles edit mode. Turning it off hides the batch controls, shows
            // the recomputed total, clears the stored flag and all ticks, and restores the
            // unfiltered list.
            boolean operationPassword = SPUtils.getInstance(mContext).getBoolean("operation_password", false);
            if (operationPassword) {
                mExtraHoursLL.setVisibility(View.GONE);
                mTimeInLL.setVisibility(View.GONE);
                mTimeOutLL.setVisibility(View.GONE);
                mCheckBoxLL.setVisibility(View.GONE);
                mTipLl.setVisibility(View.GONE);
                mTotalHoursLL.setVisibility(View.VISIBLE);
                countAllTotal();
                mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                SPUtils.getInstance(mContext).putBoolean("operation_password", false);
                clearSelect();
                refreshLocalData();
            } else {
                showOperationPasswordDialog();
            }
        } else if (id == R.id.ll_attendance_list_hours) {
            // Batch controls take a fresh snapshot of ticked rows; with none ticked they only show
            // a toast.
            mSelectedData = getSelectedData();
            if (mSelectedData != null && mSelectedData.size() != 0) {
                showExtraHoursPickerView();
            } else {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            }
        } else if (id == R.id.ll_attendance_list_time_in) {
            mSelectedData = getSelectedData();
            if (mSelectedData != null && mSelectedData.size() != 0) {
                showCheckTimePickView(true);
            } else {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            }
        } else if (id == R.id.ll_attendance_list_time_out) {
            mSelectedData = getSelectedData();
            if (mSelectedData != null && mSelectedData.size() != 0) {
                showCheckTimePickView(false);
            } else {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            }
        } else if (id == R.id.tv_title_right_text_confirm) {
            if (isPending) {
                confirmJob();
            } else {
                reviseJob();
            }
        } else if (id == R.id.cb_item_attendance_list_title_check_box) {
            // A tap on the checkbox itself has already toggled it, so its new state is applied
            // directly; a tap on the surrounding row toggles it by hand first.
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (id == R.id.ll_item_attendance_list_title_check_box) {
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (id == R.id.iv_attendance_list_search) {
            searchAttendanceList();
        } else if (id == R.id.ll_attendance_list_tip) {
            // Batch tips work only in pending mode; every ticked row gets the same tip and all are
            // sent in one update.
            if (isPending) {
                mSelectedData = getSelectedData();
                if (mSelectedData != null && mSelectedData.size() != 0) {
                    InputTipDialog inputTipDialog = new InputTipDialog(mActivity, "");
                    inputTipDialog.setConfirmInputListener(new InputTipDialog.OnConfirmInputClickListener() {
                        @Override
                        public void onClickConfirmListener(String tip) {
                            for (int i = 0; i < mSelectedData.size(); i++) {
                                mSelectedData.get(i).gratuity = tip;
                            }

                            mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                            mAttendanceListAdapter.notifyDataSetChanged();
                        }
                    });
                    inputTipDialog.show();
                } else {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
                }
            } else {
                ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.after_confirming_the_job_tip_cannot_be_modified));
            }
        }
    }

    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(mActivity);
        // Searches the full list, not the shown one, by case-insensitive substring of NRIC or
        // name. For example "ab" matches a name containing "AB". Empty input or no match leaves
        // the shown list unchanged.
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
            return;
        } else {
            List<AttendanceListBean> findMembers = new ArrayList<>();
            for (AttendanceListBean member : mLocalDatas) {
                if (member.nric.toLowerCase().contains(mSearchStr.toLowerCase()) ||
                        member.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                    findMembers.add(member);
                }
            }
            sortList(findMembers);
            if (findMembers.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.search_result_is_empty));
                return;
            }
            mDatas.clear();
            mDatas.addAll(findMembers);
            mAttendanceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns edit mode on and stores the flag so initView can restore it. Country code 19 needs a
     * successful password check first, and the tip control is shown only for country code 17.
     */
    private void showOperationPasswordDialog() {
        if (BaseApplication.APP_COUNTRY == 19) {
            PasswordDialog passwordDialog = new PasswordDialog(mActivity, R.style.Theme_Pick_Dialog);
            passwordDialog.setCancelable(true);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                @Override
                public void onOperationPasswordListener(OperationPasswordResponseBean operationPasswordResponseBean) {
                    KeyboardUtils.hideSoftInput(mActivity);
                    if (operationPasswordResponseBean != null &&
                            operationPasswordResponseBean.code.equals("200")) {
                        SPUtils.getInstance(mContext).putBoolean("operation_password", true);
                        mExtraHoursLL.setVisibility(View.VISIBLE);
                        mTimeInLL.setVisibility(View.VISIBLE);
                        mTimeOutLL.setVisibility(View.VISIBLE);
                        mCheckBoxLL.setVisibility(View.VISIBLE);
                        mTotalHoursLL.setVisibility(View.GONE);
                        mTitleRightTv.setText(CommUtils.getString(R.string.done));
                        mAttendanceListAdapter.notifyDataSetChanged();
                    } else if (operationPasswordResponseBean != null) {
                        ToastUtils.makeText(mContext, operationPasswordResponseBean.message);
                    }
                }
            });
            passwordDialog.show();
        } else {
            SPUtils.getInstance(mContext).putBoolean("operation_password", true);
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
            if (BaseApplication.APP_COUNTRY == 17) {
                mTipLl.setVisibility(View.VISIBLE);
            }
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mAttendanceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks the full list, not the shown one, so rows hidden by a search must also have both
     * times or be marked no-show before confirmation continues.
     */
    private void showConfirmDialog() {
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
                // Reached only after every row has passed the check, because a failing row returns
                // first.
                if (i == mLocalDatas.size() - 1) {
                    checkLocalDataDialog();
                }
            }
        }
    }

    private void checkLocalDataDialog() {
        checkReview();
    }

    /**
     * Offers staff reviews before signing; for country code 1 the third button label is empty. One
     * choice goes straight to signing.
     */
    private void checkReview() {
        CustomDialog reviewDialog = new CustomDialog(
                mActivity,
                CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1 ? "" : CommUtils.getString(R.string.skip),
                CommUtils.getString(R.string.review_staffs));
        reviewDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                confirmSignpad();
                reviewDialog.dismiss();
            }

            @Override
            public void chooseCancel() {
                reviewDialog.dismiss();
                // The other choice fetches existing reviews for every shown staff id, joined with
                // commas. If any come back, the all-reviews screen opens; otherwise signing
                // follows directly.
                List<String> staffIds = new ArrayList<>();
                for (AttendanceListBean attendanceListBean : mDatas) {
                    staffIds.add(attendanceListBean.sId);
                }
                String staffs = StringListUtils.list2CommaStr(staffIds);
                mViewModel.getAllReviews(mDepartments.get(0).getDepartment_id() + "", staffs).observe(HistoryAttendanceListHourActivity.this, staffReviewResponses -> {
                    if (!CheckUtil.isEmpty(staffReviewResponses)) {
                        AllReviewsActivity.startInstance((ArrayList) staffReviewResponses);
                    } else {
                        confirmSignpad();
                    }
                });
            }
        });
        reviewDialog.show();
    }

    /**
     * Last step of confirmation: an "are you sure" dialog, then the signature dialog, whose file
     * path is sent with the date and employer id.
     */
    private void confirmSignpad() {
        CustomDialog confirmDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list));
        confirmDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                ConfirmAttendanceListDialog confirmAttendanceListDialog = new ConfirmAttendanceListDialog(mActivity);
                confirmAttendanceListDialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                    @Override
                    public void onClickConfirmListener(String path) {
                        confirmAttendanceListDialog.dismiss();
                        confirmDialog.dismiss();
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.confirmAttendanceList(getCurrentDate(), path, mEmployerId, true);
                    }
                });
                confirmAttendanceListDialog.show();
            }

            @Override
            public void chooseCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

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

    @Override
    public void onConfirmAttendanceListFailed(String message, String path) {
        // On failure the signature file is deleted so the next attempt creates a fresh one.
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, message);
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
    }

    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean responseBean, String path) {
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        LoadingDialogManager.get().dismissLoading();
        ConfirmSuccessDialog confirmSuccessDialog = new ConfirmSuccessDialog(mActivity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCheckHistory() {
                // Both buttons tell the history list to reload and close this screen.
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

    @Override
    public void onGetAttendanceListFailed(String message) {
        // The failure message is shown in the empty view and as a toast, and the list is hidden.
        mEmptyLayout.setNoDataContent(message);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onGetAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        // Sorts and numbers the rows before they are copied into both lists; sortList returns at
        // once for null or empty input.
        sortList(attendanceListBeans);
        isModify = false;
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
            // A confirmed or revised sheet shows the signature URL stored on the first row.
            if (!isPending && !CheckUtil.isEmpty(mDatas)) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(mDatas.get(0).confirmSignature).into(mSignatureIv);
            }
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        }
    }

    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        // A fresh server copy replaces local edits, so unsent revisions and the revise flag are
        // dropped.
        isModify = false;
        mReviseDatas.clear();
        mRefreshLayout.setRefreshing(false);
        mTitleCheckBox.setChecked(false);
        // Keeps remark edits blocked for five more seconds after the new rows are bound.
        delayToSetRefreshStatus(5000);
        sortList(attendanceListBeans);
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            mDatas.clear();
            mLocalDatas.clear();
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
            if (!isPending && !CheckUtil.isEmpty(mDatas)) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mDatas.get(0).confirmSignature).into(mSignatureIv);
            }
            countAllTotal();
        }
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
    }

    @Override
    public void onRefreshAttendanceListFailed(String message) {
        // Stops the spinner and still schedules the remark unlock, so a failed refresh does not
        // block remark edits forever.
        mEmptyLayout.setNoDataContent(message);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onReviseSuccess(String path) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mActivity, CommUtils.getString(R.string.revise_success));
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        isModify = false;
        // CLEAR_TOP returns to an existing history screen by closing the activities above it,
        // including this one.
        Intent intent = new Intent(mContext, HistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onReviseFailed(String message, String path) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        ToastUtils.makeText(mContext, message);
    }

    /**
     * Shows the spinner and blocks remark edits until the refresh callback and five seconds after
     * it.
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
     * Batch time picker. A time-in picker has hour and minute wheels on the sheet date; a time-out
     * picker adds a date wheel offering the sheet date and the next day.
     */
    private void showCheckTimePickView(boolean isTimeIn) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                //返回的分别是三个级别的选中位置
                String dateStr = null;
                if (isTimeIn) {
                    // For time-in the wheel indices are hour then minute. For time-out, options1
                    // picks the date, options2 the hour and options3 the minute. The parts are
                    // joined as date-hour-minute, for example date + "-9-30", and parsed with
                    // "yyyy-MM-dd-HH-mm".
                    dateStr = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" +
                            mMinuteItems.get(options2);
                    dateStr = DateAndTimeUtil.formatDateStrToLong(dateStr, "yyyy-MM-dd-HH-mm") + "";
                } else {
                    dateStr = mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3);
                    dateStr = DateAndTimeUtil.formatDateStrToLong(dateStr, "yyyy-MM-dd-HH-mm") + "";
                }
                long currentTimeMillis = Long.valueOf(dateStr);
                // Milliseconds become whole seconds to match the stored adjusted times; for
                // example 90,000,000 ms become "90000".
                long currentTimeSeconds = currentTimeMillis / 1000;
                String dateTime = String.valueOf(currentTimeSeconds);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                sortList(mSelectedData);
                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean checkBean = mSelectedData.get(i);
                        if (isTimeIn) {
                            // A new check-in must be strictly earlier than the row's current
                            // check-out, and a new check-out strictly later than its check-in. A
                            // failing row gets a toast and is skipped while the other rows are
                            // still changed.
                            if (Long.valueOf(checkBean.adjustTimeOut) <= currentTimeSeconds) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            } else {
                                mSelectedData.get(i).adjustTimeIn = dateTime;
                            }
                        } else {
                            if (Long.valueOf(checkBean.adjustTimeIn) >= currentTimeSeconds) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            } else {
                                mSelectedData.get(i).adjustTimeOut = dateTime;
                            }
                        }

                        mSelectedData.get(i).isNeedSubmit = true;
                        countTotal(mSelectedData.get(i));
                    }

                    // Pending mode sends every ticked row, including skipped ones, which go
                    // unchanged.
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                } else {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean checkBean = mSelectedData.get(i);
                        if (isTimeIn) {
                            if (Long.valueOf(checkBean.adjustTimeOut) <= currentTimeSeconds) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            } else {
                                mSelectedData.get(i).adjustTimeIn = dateTime;
                            }
                        } else {
                            if (Long.valueOf(checkBean.adjustTimeIn) >= currentTimeSeconds) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            } else {
                                mSelectedData.get(i).adjustTimeOut = dateTime;
                            }
                        }
                        countTotal(mSelectedData.get(i));
                        updateReviseData(mSelectedData.get(i));
                    }

                    isModify = true;
                }
                // Re-sorts the full list, since check-in times may have changed the order, and
                // shows it unfiltered.
                refreshLocalData();
            }
        }).setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // Date choices are rebuilt on each opening: index 0 is the sheet date and index 1 is the
        // next day.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        if (!isTimeIn) {
            // Batch pickers open at the first shown row's scheduled end time (or start time for
            // time-in), found by indexOf in each wheel's list.
            String date = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime,
                    "yyyy-MM-dd");
            String hours = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime,
                    "HH");
            String minutes = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime,
                    "mm");
            optionsPickerView.setSelectOptions(mDateItems.indexOf(date), mHoursItems.indexOf(Integer.valueOf(hours)), mMinuteItems.indexOf(Integer.valueOf(minutes)));
            optionsPickerView.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String date = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime,
                    "yyyy-MM-dd");
            String hours = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime,
                    "HH");
            String minutes = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime,
                    "mm");
            optionsPickerView.setSelectOptions(
                    mHoursItems.indexOf(Integer.valueOf(hours)),
                    mMinuteItems.indexOf(Integer.valueOf(minutes))
            );
            optionsPickerView.setNPicker(mHoursItems, mMinuteItems, null);
        }
        optionsPickerView.show();
    }

    /**
     * Single-row time picker with the same wheels and ordering rules as the batch picker, but it
     * opens at this row's adjusted time and stops at the first rule failure.
     */
    private void showCheckTimePickView(boolean isTimeIn, int position) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                //返回的分别是三个级别的选中位置
                String dateStr = null;
                if (isTimeIn) {
                    dateStr = mDateItems.get(0) + "-" + mHoursItems.get(options1) + "-" +
                            mMinuteItems.get(options2);
                    Objects.toString(mHoursItems.get(options1));
                    Objects.toString(mMinuteItems.get(options2));
                    dateStr = DateAndTimeUtil.formatDateStrToLong(dateStr, "yyyy-MM-dd-HH-mm") + "";
                } else {
                    dateStr = mDateItems.get(options1) + "-" + mHoursItems.get(options2) + "-" + mMinuteItems.get(options3);
                    Objects.toString(mHoursItems.get(options2));
                    Objects.toString(mMinuteItems.get(options3));
                    dateStr = DateAndTimeUtil.formatDateStrToLong(dateStr, "yyyy-MM-dd-HH-mm") + "";
                }
                long currentTimeMillis = Long.valueOf(dateStr);
                // The row is read by position when the picker returns, so this index must still
                // point to the same row.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                DateAndTimeUtil.stampToDate10(attendanceListBean.startTime);
                DateAndTimeUtil.stampToDate10(attendanceListBean.endTime);
                long currentTimeSeconds = currentTimeMillis / 1000;
                String dateTime = String.valueOf(currentTimeSeconds);
                if (isTimeIn) {
                    // A check-in must end up before the check-out and a check-out after the
                    // check-in; on failure the row is left unchanged.
                    if (Long.valueOf(attendanceListBean.adjustTimeOut) <= currentTimeSeconds) {
                        ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    } else {
                        mDatas.get(position).adjustTimeIn = dateTime;
                    }
                } else {
                    if (Long.valueOf(attendanceListBean.adjustTimeIn) >= currentTimeSeconds) {
                        ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    } else {
                        mDatas.get(position).adjustTimeOut = dateTime;
                    }
                }

                countTotal(attendanceListBean);
                // Pending mode sends only this row; otherwise the row is recorded for the later
                // revision.
                if (isPending) {
                    attendanceListBean.isNeedSubmit = true;
                    List<AttendanceListBean> updateDatas = new ArrayList<>();
                    updateDatas.add(attendanceListBean);
                    mViewModel.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else {
                    isModify = true;
                    updateReviseData(attendanceListBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }).setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        // A time-out picker opens at the row's current check-out, including its date, so a
        // next-day check-out selects the second date item.
        if (!isTimeIn) {
            String date = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,
                    "yyyy-MM-dd");
            String hours = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,
                    "HH");
            String minutes = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,
                    "mm");
            optionsPickerView.setSelectOptions(mDateItems.indexOf(date), mHoursItems.indexOf(Integer.valueOf(hours)), mMinuteItems.indexOf(Integer.valueOf(minutes)));
            optionsPickerView.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String date = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,
                    "yyyy-MM-dd");
            String hours = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,
                    "HH");
            String minutes = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,
                    "mm");
            optionsPickerView.setSelectOptions(mHoursItems.indexOf(Integer.valueOf(hours)), mMinuteItems.indexOf(Integer.valueOf(minutes)));
            optionsPickerView.setNPicker(mHoursItems, mMinuteItems, null);
        }
        optionsPickerView.show();
    }

    // 刷新本地数据
    private void refreshLocalData() {
        // Rebuilding from mLocalDatas discards any search filter, so afterwards every row of the
        // day is shown again, renumbered.
        sortList(mLocalDatas);
        mDatas.clear();
        mDatas.addAll(mLocalDatas);
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a revised row to the payload, or refreshes the existing entry with the same sId, so
     * repeated edits of one staff member never duplicate it.
     */
    private void updateReviseData(AttendanceListBean updateData) {
        YYLogUtils.e("mReviseDatas=" + mReviseDatas);
        YYLogUtils.e("updateData=" + updateData);
        boolean contains = false;
        Iterator<AttendanceListBean> iterator = mReviseDatas.iterator();
        while (iterator.hasNext()) {
            AttendanceListBean next = iterator.next();
            if (next.sId.equals(updateData.sId)) { // 如果存在相同的数据则只需要修改已有的数据，不用添加新的数据
                contains = true;
                // Only the timing fields and totals are copied over; the existing entry is not
                // flagged for submission.
                next.adjustTimeIn = updateData.adjustTimeIn;
                next.adjustTimeOut = updateData.adjustTimeOut;
                next.hours = updateData.hours;
                next.total = updateData.total;
                next.isNeedSubmit = false;
                break;
            }
        }

        if (!contains) {
            mReviseDatas.add(updateData);
        }
        YYLogUtils.e("updateReviseData--mReviseDatas=" + mReviseDatas);
    }

    /**
     * Collects ticked rows from the shown list only, so rows hidden by a search are left out even
     * when ticked.
     */
    private List<AttendanceListBean> getSelectedData() {
        List<AttendanceListBean> selectedData = new ArrayList<>();
        for (AttendanceListBean attendanceListBean : mDatas) {
            if (attendanceListBean.isSelect) {
                selectedData.add(attendanceListBean);
            }
        }
        return selectedData;
    }

    /**
     * Changing a row's no-show status goes straight to the server in either mode; the list reloads
     * after a true result.
     */
    private void showConfirmActionDialog(int position, String actionStr) {
        CustomDialog customDialog = new CustomDialog(mActivity,
                CommUtils.getString(R.string.are_you_want_to_change_status_to) + actionStr);
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                customDialog.dismiss();
                Integer departmentId = mDepartments.get(0).getDepartment_id();
                String staffId = mDatas.get(position).sId;
                LoadingDialogManager.get().showLoading(mActivity);
                mViewModel.changeNoShowAction(departmentId, staffId, actionStr).observe(HistoryAttendanceListHourActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isSuccess) {
                        if (isSuccess != null && isSuccess) {
                            refreshList();
                        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Edit mode is not kept across visits: the flag is cleared and all ticks removed when the
        // screen goes away.
        SPUtils.getInstance(mContext).putBoolean("operation_password", false);
        if (isPending) {
            clearSelect();
        } else {
            clearSelect();
        }
    }

    /**
     * Orders rows by adjusted check-in, then by name, both compared as strings ignoring case, and
     * then writes row numbers starting at 1.
     */
    private void sortList(List<AttendanceListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                // Strings compare character by character, so "1000" sorts before "1200"; numbers
                // of equal length therefore sort by time.
                int compareIn = o1.adjustTimeIn.compareToIgnoreCase(o2.adjustTimeIn);
                if (compareIn != 0) {
                    return compareIn;
                }
                // Rows with equal check-in fall back to name order; for example "amy" comes before
                // "Ben" because case is ignored.
                return o1.name.compareToIgnoreCase(o2.name);
            }
        });
        // Numbers are rewritten after each sort, so the displayed numbers follow the current order
        // of that list; a filtered search list numbers its own rows from 1.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).no = String.valueOf(i + 1);
        }
    }

}
