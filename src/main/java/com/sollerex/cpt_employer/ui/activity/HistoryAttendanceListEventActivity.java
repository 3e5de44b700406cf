/*
 * Shows one day's event attendance list for a department and lets the user edit check-in and
 * check-out times, quantities, remarks, lateness and no-show status, then confirm or revise the
 * list with a drawn signature. In pending mode each edit goes to the server at once through
 * updateAttendanceList. In history mode edits collect in mReviseDatas and go out together through
 * reviseAttendanceList. Loaded rows live in two lists: mLocalDatas holds the full sorted list and
 * mDatas holds what the adapter shows, which a search narrows and refreshLocalData restores.
 * Presenter results come back through the view callbacks and LiveData observers, and a stored
 * operation_password flag turns the editing columns on and off.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.android.basiclib.base.BaseViewModel;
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
import com.sollerex.cpt_employer.mvp.presenter.HistoryAttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IHistoryAttendanceListView;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.BritainPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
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
 * Implements the presenter's view callbacks and acts as the one click listener for the header, the
 * edit columns and the confirm button; onClick branches on the view id.
 */
public class HistoryAttendanceListEventActivity extends BaseActivity<HistoryAttendanceListPresenter> implements IHistoryAttendanceListView, View.OnClickListener {
    /**
     * Read from the local user database in initView. Every call that needs a department id uses
     * the first entry, so this list must hold at least one item before edits, remarks, reviews or
     * status changes run.
     */
    private List<Department> mDepartments;
    /**
     * Built in initView from mDatas, the history bean and the unit type; the code edits mDatas in
     * place and then notifies this adapter.
     */
    private HistoryAttendanceListAdapter mAttendanceListAdapter;
    /**
     * Rows now on screen: either the full list or the search matches. Adapter positions index into
     * this list.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full list from the last successful load or refresh, holding the same row objects as mDatas.
     * Search filters from here, and refreshLocalData copies it back into mDatas.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    /**
     * Rows edited in history mode, at most one per sId, sent with reviseAttendanceList; a
     * successful refresh clears it.
     */
    private List<AttendanceListBean> mReviseDatas = new ArrayList<>();
    /**
     * Checked rows captured by onClick just before a bulk picker opens. The picker callbacks later
     * work on this snapshot, not on the check boxes as they are by then.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    private RelativeLayout mTitleRL;
    private ImageView mTitleBackIv;
    private TextView mTitleTV;
    private TextView mTitleRightTv;
    private RecyclerView mAttendanceListRV;
    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    private TextView mNricTv;
    private TextView mConfirmTv;
    private LinearLayout mDepartmentLL;
    private TextView mDepartmentTv;
    private EmptyLayout mEmptyLayout;
    private TextView mTotalHoursTv;
    private LinearLayout mTotalHoursLL;

    private CheckBox mTitleCheckBox;
    private LinearLayout mCheckBoxLL;

    /**
     * Parcelable from the launching intent; it supplies the date, department id and employer
     * status.
     */
    private HistoryListBean mHistoryListBean;

    /**
     * Trimmed search text, set by the search button and by refreshList, and reset to empty when
     * the search box is cleared.
     */
    private String mSearchStr;
    /**
     * True while the list still awaits confirmation, either from employer status "1" or from a
     * true value on mQueryConfirmLiveData. It decides whether edits are sent at once or collected
     * for a revise.
     */
    private boolean isPending = false;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private Snackbar mSnackbar;
    /**
     * Department id from the intent. Refreshes parse it with Integer.valueOf, so it must be a
     * numeric string.
     */
    private String mEmployerId = "";
    /**
     * Raised by any history-mode edit. The confirm button needs it to open the revise dialog, and
     * backEvent asks before leaving while it is set.
     */
    private boolean isModify = false;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Start of the list's date in milliseconds, parsed from the bean's yyyyMMdd date. The title,
     * the pickers, the requests and the add-staff cutoff all derive from it.
     */
    private Long mCurrentDateLong;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which still fits in int arithmetic before it widens to
     * long.
     */
    private long oneDayMillis = 24 * 3600 * 1000;
    /**
     * Floating add-staff button inflated by initSinglePageFloatball; initView reads it, so that
     * method must run first.
     */
    private View mAddStaffView;

    private ImageView mSignatureIv;
    private LinearLayout mSignatureLl;


    /**
     * Dates offered by the end-time picker: the list date and the day after. Both are rebuilt each
     * time a time picker opens.
     */
    private List<String> mDateItems = new ArrayList<>();
    /**
     * Hour values 0 to 23 for the time pickers, filled once by initPickViewData.
     */
    private List<Integer> mHoursItems = new ArrayList<>();
    /**
     * Minute values: 0 to 59 when APP_COUNTRY is 1, otherwise 0, 15, 30 and 45.
     */
    private List<Integer> mMinuteItems = new ArrayList<>();


    /**
     * Whole-number column of the quantity picker: the strings "0" to "50".
     */
    private ArrayList<String> mRoomList;
    /**
     * A single "." shown between the picker's columns; the callbacks insert their own dot and
     * ignore this column's index.
     */
    private ArrayList<String> mRoomPoint;
    /**
     * Fraction column of the quantity picker, "0" or "5", so picks run from 0.0 to 50.5 in halves.
     */
    private ArrayList<String> mRoomSmallNumList;
    private ArrayList<String> mSignalList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;

    /**
     * Row index of the last late-deduction request; the mLateLiveData observer reads it to mark
     * that row.
     */
    private int mPosition;
    /**
     * True from a refresh request until five seconds after its result; remark edits are ignored
     * while it is set.
     */
    private boolean isRefreshing = false;
    /**
     * Handler shared by the remark debounce and the isRefreshing reset.
     */
    public Handler delayHandler = new Handler();
    /**
     * Sends the remark held in mRemarkBean with the first department's id. It clears
     * mRemarkPending first, so a later edit starts a new wait.
     */
    public Runnable submitRemarkRunnable = new Runnable() {
        @Override
        public void run() {
            //request remark
            mRemarkPending = false;
            if (isPending) {
                mPresenter.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            } else {
                mPresenter.submitRemark(mDepartments.get(0).getDepartment_id(), mRemarkBean);
            }
        }
    };
    /**
     * Row whose remark is waiting to be sent. It is set to the mDatas row, and the adapter's bean
     * only supplies the text.
     */
    private AttendanceListBean mRemarkBean;
    /**
     * True while a remark edit is scheduled and not yet sent.
     */
    private boolean mRemarkPending = false;

    /**
     * Static forwarders that let the anonymous listeners below reach private methods through
     * HistoryAttendanceListEventActivity.this.
     */
    public static void invokeExtraHoursPicker(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, int position) {
        historyAttendanceListEventActivity.showExtraHoursPickerView(position);
    }

    public static TextView getTitleRightTextView(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mTitleRightTv;
    }

    public static void invokeCheckTimePicker(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, boolean b, int position) {
        historyAttendanceListEventActivity.showCheckTimePickView(b, position);
    }

    public static void invokeCountTotal(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, AttendanceListBean attendanceListBean) {
        historyAttendanceListEventActivity.countTotal(attendanceListBean);
    }

    public static void invokeUpdateReviseData(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, AttendanceListBean attendanceListBean) {
        historyAttendanceListEventActivity.updateReviseData(attendanceListBean);
    }

    public static void invokeCountAllTotal(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        historyAttendanceListEventActivity.countAllTotal();
    }

    public static void invokeRefreshLocalData(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        historyAttendanceListEventActivity.refreshLocalData();
    }

    public static void invokeRefreshList(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        historyAttendanceListEventActivity.refreshList();
    }

    public static void invokeConfirmActionDialog(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, int position, String key) {
        historyAttendanceListEventActivity.showConfirmActionDialog(position, key);
    }

    public static void invokeSortList(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, List<AttendanceListBean> selectedData3) {
        historyAttendanceListEventActivity.sortList(selectedData3);
    }

    public static void invokeConfirmSignpad(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        historyAttendanceListEventActivity.confirmSignpad();
    }

    /**
     * Gives the presenter this activity as its view, so its results come back through the
     * IHistoryAttendanceListView methods below.
     */
    @Override
    public HistoryAttendanceListPresenter createPresenter() {
        return new HistoryAttendanceListPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing extra leaves mHistoryListBean null, and reading its date on the next lines
        // then throws a NullPointerException.
        mHistoryListBean = intent.getParcelableExtra("history_Attendance_Activity");
        YYLogUtils.e("getDataFromIntent--mHistoryListBean = " + mHistoryListBean);
        // Parses the bean's yyyyMMdd date to milliseconds; every later date string is formatted
        // back from this value.
        mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
        mEmployerId = mHistoryListBean.departmentId;
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only works before the window's content is set, so the title bar is
        // removed here, while the layout id is still being fetched.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_history_attendance_list_event;
    }

    @Override
    public void initViews() {
        // The unit type is set before initView because the adapter built there takes it as an
        // argument. initView then finds the views that initListener wires up, and initData starts
        // the first load.
        mPresenter.mUnitType = "event";
        initView();
        initListener();
        initData();
    }

    @Override
    public void observeLiveData() {
        // A true value switches the screen to pending mode: confirm label, Edit button shown and
        // signature hidden. False is ignored.
        mPresenter.mQueryConfirmLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    isPending = true;
                    getConfirmTextView(HistoryAttendanceListEventActivity.this).setText(CommUtils.getString(R.string.confirm));
                    getTitleRightTextView(HistoryAttendanceListEventActivity.this).setText(CommUtils.getString(R.string.edit));
                    getTitleRightTextView(HistoryAttendanceListEventActivity.this).setVisibility(View.VISIBLE);
                    getSignatureLayout(HistoryAttendanceListEventActivity.this).setVisibility(View.GONE);
                }
            }
        });
        // A successful update from the presenter reloads the list, so the rows show the server's
        // values.
        mPresenter.mUpdateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    invokeRefreshList(HistoryAttendanceListEventActivity.this);
                }
            }
        });

        // Any value posted on the "finish" event, true or false, starts the confirm-with-signature
        // flow.
        LiveEventBus.get("finish", Boolean.class).observe(this, aBoolean -> {
            confirmSignpad();
        });

        // Marks the row saved in mPosition by onClickLate as late and redraws only that row.
        // mPosition must still point at the same row in mDatas.
        mPresenter.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.success));
                    mDatas.get(getPosition(HistoryAttendanceListEventActivity.this)).is_late = "1";
                    getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyItemChanged(getPosition(HistoryAttendanceListEventActivity.this));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view that registered this activity as its click listener.
        int viewId = v.getId();
        if (viewId == R.id.cb_item_attendance_list_title_check_box) {
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (viewId == R.id.ll_item_attendance_list_title_check_box) {
            if (mTitleCheckBox.isChecked()) {
                mTitleCheckBox.setChecked(false);
            } else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (viewId == R.id.tv_title_right_text_confirm) {
            // In pending mode the button confirms the whole list and needs at least one shown row.
            // In history mode it sends the revise batch and needs at least one edit.
            if (isPending) {
                if (mDatas != null && mDatas.size() != 0) {
                    //当前页面状态下的confirm按钮
                    showConfirmDialog();
                } else {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_data_in_page));
                }
            } else {
                if (isModify) {
                    //History Page State Confirm button
                    //Confirm the modified list
                    showReviseDialog();
                } else {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_make_some_change_before_you_clicking_this_button));
                }
            }
        } else if (viewId == R.id.ll_attendance_list_department) {

        } else if (viewId == R.id.iv_attendance_list_search) {
            //搜索按钮
            searchAttendanceList();
        } else if (viewId == R.id.iv_title_back) {
            backEvent();
        } else if (viewId == R.id.tv_title_right_text) {
            // A stored true flag means edit mode is on, so this tap leaves it. The editing columns
            // hide, the total returns, the flag is stored as false, every row is unchecked and the
            // full list is redrawn. Otherwise the tap enters edit mode.
            if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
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
            } else {
                showOperationPasswordDialog();
            }
        } else if (viewId == R.id.ll_attendance_list_hours) {
            //work hours
            mSelectedData = getSelectedData();
            // The checked rows were just captured; the bulk picker applies its pick to this
            // snapshot when the user confirms. An empty snapshot only shows a toast.
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showExtraHoursPickerView();
            }
        } else if (viewId == R.id.ll_attendance_list_time_in) {
            // Same snapshot rule; true opens the start-time picker and false the end-time picker.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showCheckTimePickView(true);
            }
        } else if (viewId == R.id.ll_attendance_list_time_out) {
            //Job End Time
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_record));
            } else {
                showCheckTimePickView(false);
            }
        }
    }

    /**
     * Unchecks every row of the full list, rows hidden by a search included, and resets the title
     * box's selected state.
     */
    private void clearSelect() {
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            attendanceListBean.isSelect = false;
        }
        mTitleCheckBox.setSelected(false);
    }

    /**
     * Confirms in two steps: a yes/no dialog, then a signature dialog. The signature path goes to
     * confirmAttendanceList with the list date and department id. The result arrives in
     * onConfirmAttendanceListSuccess or onConfirmAttendanceListFailed, and both delete that file.
     */
    private void confirmSignpad() {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list_room));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                //operation dialog
                ConfirmAttendanceListDialog dialog = new ConfirmAttendanceListDialog(getConfirmDialogActivity(HistoryAttendanceListEventActivity.this));
                dialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                    @Override
                    public void onClickConfirmListener(String signPath) {
                        // Both dialogs close before the loading indicator appears; the result
                        // callbacks dismiss it.
                        dialog.dismiss();
                        customDialog.dismiss();
                        LoadingDialogManager.get().showLoading(getLoadingActivity(HistoryAttendanceListEventActivity.this));
                        mPresenter.confirmAttendanceList(getCurrentDateString(HistoryAttendanceListEventActivity.this),
                                signPath, getEmployerId(HistoryAttendanceListEventActivity.this),
                                true);
                    }
                });
                dialog.show();

            }
        });
        customDialog.show();
    }

    /**
     * Confirms only when every row of the full list has both a check-in and a check-out time or is
     * marked no-show. The first row that fails stops the loop with a reminder dialog. An empty
     * list does nothing.
     */
    private void showConfirmDialog() {
        if (!CheckUtil.isEmpty(mLocalDatas)) {
            boolean hasSignInTimestamp;
            boolean hasSignOutTimestamp;
            for (int position = 0; position < mLocalDatas.size(); position++) {
                AttendanceListBean datum = mLocalDatas.get(position);

                // A time counts as present when it is non-empty and not "0". For example, a row
                // with timeOut "0" and is_no_show 0 blocks confirmation, while the same row with
                // is_no_show 1 passes.
                hasSignInTimestamp = (!CheckUtil.isEmpty(datum.timeIn) && !datum.timeIn.equals("0"));
                hasSignOutTimestamp = (!CheckUtil.isEmpty(datum.timeOut) && !datum.timeOut.equals("0"));
                int isNoShow = datum.is_no_show;

                if (!hasSignInTimestamp || !hasSignOutTimestamp) {
                    if (isNoShow != 1) {
                        //不满足条件
                        finishInfoDialog();
                        return;
                    }
                }
                YYLogUtils.w("position:" + position
                        + " hasSignInTimestamp:" + hasSignInTimestamp
                        + " hasSignOutTimestamp:" + hasSignOutTimestamp
                        + " isNoShow:" + isNoShow
                );
            }
            // Reached only when every row passed the check.
            checkLocalDataDialog();
        }
    }

    private void checkLocalDataDialog() {
        checkReview();
    }

    /**
     * Offers staff reviews before confirming; when APP_COUNTRY is 1 the first button text is
     * empty.
     */
    private void checkReview() {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us), BaseApplication.APP_COUNTRY == 1 ?
                "" :
                CommUtils.getString(R.string.skip), CommUtils.getString(R.string.review_staffs));
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                // Joins the sId of each shown row into one comma-separated string and asks the
                // presenter for reviews of those staff. An empty result goes straight to the
                // signature flow; otherwise the reviews screen opens instead. After a search only
                // the matched rows are sent.
                customDialog.dismiss();
                List<String> memberId = new ArrayList<>();
                for (AttendanceListBean attendanceListBean : mDatas) {
                    memberId.add(attendanceListBean.sId);
                }
                String members = StringListUtils.list2CommaStr(memberId);

                mPresenter.getAllReviews(mDepartments.get(0).getDepartment_id() + "", members).observe(HistoryAttendanceListEventActivity.this, list -> {
                    if (CheckUtil.isEmpty(list)) {
                        invokeConfirmSignpad(HistoryAttendanceListEventActivity.this);
                    } else {
                        AllReviewsActivity
                                .startInstance((ArrayList) list);
                    }
                });

            }

            // This choice skips reviews and goes straight to the signature flow.
            @Override
            public void chooseOk() {
                //跳过 confirm
                invokeConfirmSignpad(HistoryAttendanceListEventActivity.this);
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Blocking reminder with one OK button; both callbacks only dismiss it.
     */
    private void finishInfoDialog() {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly),
                CommUtils.getString(R.string.ok), "");
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // Loaded before anything else, since later handlers index its first entry.
        mDepartments = UserDBHelper.getInstance().getDepartment();
        // Must run before the add-staff visibility check below, which reads the view this method
        // inflates.
        initSinglePageFloatball();
        mTitleRL = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleBackIv = (ImageView) mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = (TextView) mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = (TextView) mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = findViewById(R.id.tv_item_attendance_list_title_room_nric);
        TextView remarkTV = findViewById(R.id.tv_item_attendance_list_title_room_remark);
        // Column headers change with APP_COUNTRY: code 1 shows price and job title, and other
        // codes show the country's NRIC label and remark.
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTV.setText(CommUtils.getString(R.string.job_title));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            remarkTV.setText(CommUtils.getString(R.string.remark));
        }
        // The title joins the history label, the sign in/out label and the short date; APP_COUNTRY
        // 10 uses a different date pattern.
        mTitleTV.setText(CommUtils.getString(R.string.history) + "-" + getString(R.string.title_sign_in_or_out) + " (" + DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), BaseApplication.APP_COUNTRY == 10 ? "M월 d일" : "MMM dd") + ")");
        // Adding staff is allowed until two days after the list date. The button hides once now
        // exceeds mCurrentDateLong + 172,800,000 ms.
        if (Calendar.getInstance().getTimeInMillis() > mCurrentDateLong + 2 * oneDayMillis) {
            mAddStaffView.setVisibility(View.GONE);
        } else {
            mAddStaffView.setVisibility(View.VISIBLE);
        }
        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(mContext));
        mAttendanceListAdapter = new HistoryAttendanceListAdapter(mActivity, mDatas, mHistoryListBean, mPresenter.mUnitType);
        mAttendanceListRV.setAdapter(mAttendanceListAdapter);
        mExtraHoursLL = (LinearLayout) findViewById(R.id.ll_attendance_list_hours);
        mTimeInLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_in);
        mTimeOutLL = (LinearLayout) findViewById(R.id.ll_attendance_list_time_out);

        mSearchEt = (EditText) findViewById(R.id.et_attendance_list_search);
        mSearchIv = (ImageView) findViewById(R.id.iv_attendance_list_search);
        mDepartmentLL = (LinearLayout) findViewById(R.id.ll_attendance_list_department);
        mDepartmentTv = (TextView) findViewById(R.id.tv_attendance_list_department);
        mConfirmTv = (TextView) findViewById(R.id.tv_title_right_text_confirm);

        mSignatureIv = (ImageView) findViewById(R.id.iv_history_attendance_list_signature);
        mSignatureLl = (LinearLayout) findViewById(R.id.ll_history_attendance_signature);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view_history_attendance_list);

        mTotalHoursTv = (TextView) findViewById(R.id.tv_history_attendance_list_total_hours);

        mTotalHoursLL = (LinearLayout) findViewById(R.id.ll_history_attendance_list_total_hours);

        // Status "2" and "3" set the same revise labels, and "1" is pending and hides the
        // signature. Any other status leaves the layout's default labels and isPending false.
        if ("3".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("2".equals(mHistoryListBean.employerStatus)) {
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(mHistoryListBean.employerStatus)) {
            //pending
            isPending = true;
            mConfirmTv.setText(CommUtils.getString(R.string.confirm));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
            mSignatureLl.setVisibility(View.GONE);
        }
        mCheckBoxLL = (LinearLayout) findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = (CheckBox) findViewById(R.id.cb_item_attendance_list_title_check_box);
        mRefreshLayout = findViewById(R.id.refresh_layout_history_attendance);
        //edit mode: show extra hours, time in/out and check box columns
        if (SPUtils.getInstance(mContext).getBoolean("operation_password", false)) {
            // The stored flag outlives this screen; onDestroy writes false, so a new screen
            // normally starts in view mode.
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);

            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
        } else {
            mTotalHoursLL.setVisibility(View.VISIBLE);
            // mDatas is still empty here, so the total shows 0.0 until the load result recomputes
            // it.
            countAllTotal();
        }
    }


    /**
     * Fills the picker value lists and shows the loading state with the list hidden, then asks for
     * the day's rows. onGetAttendanceListSuccess or onGetAttendanceListFailed follows.
     */
    private void initData() {
        initPickViewData();
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        // departmentId must parse as an int; the date goes out as yyyy-MM-dd.
        mPresenter.getAttendanceListByRetrofit(Integer.valueOf(mHistoryListBean.departmentId), getCurrentDate());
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
        // Pull-to-refresh reloads the list through refreshList.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                invokeRefreshList(HistoryAttendanceListEventActivity.this);
            }
        });
        // Row callbacks from the adapter; each position indexes mDatas, the shown list.
        mAttendanceListAdapter.setOnAttendanceListListener(new HistoryAttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickStartTimeListener(int position) {
                //开始时间
                invokeCheckTimePicker(HistoryAttendanceListEventActivity.this, true, position);
            }

            @Override
            public void onClickTipListener(int position) {

            }

            @Override
            public void onClickEndTimeListener(int position) {
                //结束时间
                invokeCheckTimePicker(HistoryAttendanceListEventActivity.this, false, position);
            }

            @Override
            public void onClickExtraTimeListener(int pos) {
                //加班时间
                invokeExtraHoursPicker(HistoryAttendanceListEventActivity.this, pos);
            }

            @Override
            public void onClickTotalHours(int position) {
            }

            @Override
            public void onClickAction(int position, String key) {
                invokeConfirmActionDialog(HistoryAttendanceListEventActivity.this, position, key);
            }

            @Override
            public void onClickCheckIn(int position) {
                // A check-in tap flags the row for submission only in pending mode; no request is
                // sent here.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                invokeCountTotal(HistoryAttendanceListEventActivity.this, attendanceListBean);
                if (isPending) {
                    attendanceListBean.isNeedSubmit = true;
                } else {
                    attendanceListBean.isNeedSubmit = false;
                }
                getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();

            }

            @Override
            public void onClickCheckOut(int position) {
                // In history mode a check-out tap also records the row in mReviseDatas; the total
                // is recomputed in both modes.
                AttendanceListBean attendanceListBean = mDatas.get(position);
                invokeCountTotal(HistoryAttendanceListEventActivity.this, attendanceListBean);
                if (isPending) {
                    attendanceListBean.isNeedSubmit = true;
                } else {
                    attendanceListBean.isNeedSubmit = false;
                    invokeUpdateReviseData(HistoryAttendanceListEventActivity.this, attendanceListBean);
                }
                getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();
                invokeCountAllTotal(HistoryAttendanceListEventActivity.this);

            }

            @Override
            public void onClickLate(int position) {
                // Only a row whose is_late is "0" can be marked. After OK the row index is saved,
                // so the mLateLiveData observer can flag that row when the request succeeds.
                AttendanceListBean b = mDatas.get(position);
                if (b.is_late.equals("0")) {
                    CustomDialog dialog = new CustomDialog(getLateDialogActivity(HistoryAttendanceListEventActivity.this),
                            CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff)
                    );
                    dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseCancel() {

                        }

                        @Override
                        public void chooseOk() {
                            setPosition(HistoryAttendanceListEventActivity.this, position);
                            mPresenter.submitLate(b.sId);
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean attendanceBean, int pos) {
                // Remark text changes are ignored while a refresh runs and for five seconds after
                // its result.
                if (isRefreshing) return;
                AttendanceListBean editBean = mDatas.get(pos);
                // If another row's remark is still waiting, it is sent now, so switching rows
                // never drops an edit.
                if (mRemarkPending && mRemarkBean != editBean) {
                    delayHandler.removeCallbacks(submitRemarkRunnable);
                    submitRemarkRunnable.run();
                }
                mRemarkBean = editBean;
                mRemarkBean.remark = attendanceBean.remark;
                mRemarkPending = true;
                // Clears every pending callback on delayHandler and restarts the five-second wait,
                // so rapid typing sends one request after the last change. Example: edits at 0 s,
                // 2 s and 3 s send once, at 8 s.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(submitRemarkRunnable, 5000);
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("HistoryAttendanceList---attendanceListBean = " + attendanceListBean);
                // APP_COUNTRY 17 uses the dialog with certificate links, and other codes use the
                // plain dialog. Both can open the staff reviews screen for the tapped row.
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog history_personalInformationDialog = new BritainPersonalInformationDialog(
                            getPersonalInfoActivity(HistoryAttendanceListEventActivity.this));
                    history_personalInformationDialog.setOnPersonalInformationListener(
                            new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                                @Override
                                public void onClickCert(BritainSkillCertInfoBean beans) {
                                    BritainCertListActivity.startInstance(beans);
                                }

                                @Override
                                public void onClickReviewClick() {
                                    StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId,
                                            mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                                }
                            });
                    // The staff is set after show(), which runs the dialog's onCreate first.
                    history_personalInformationDialog.show();
                    history_personalInformationDialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog history_personalInformationDialog = new PersonalInformationDialog(
                            getHostActivityB(HistoryAttendanceListEventActivity.this));
                    history_personalInformationDialog.setOnPersonalInformationListener(
                            new PersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                                @Override
                                public void onClickReviewClick() {
                                    StaffReviewsActivity.startInstance(mDatas.get(position).memberId, mDatas.get(position).sId,
                                            mDatas.get(position).memberAvatar, mDatas.get(position).name, "");
                                }
                            });
                    history_personalInformationDialog.show();
                    history_personalInformationDialog.setStaff(attendanceListBean);
                }
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // The sign-in details dialog opens only when a check-in temperature is recorded;
                // an empty value or "0" does nothing.
                if (TextUtils.isEmpty(attendanceListBean.checkin_temperature) || attendanceListBean.checkin_temperature.equals("0")) {

                } else {
                    SignInOrOutPersonalInformationDialog histrory_signInPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(
                            getPersonalInfoActivity(HistoryAttendanceListEventActivity.this), attendanceListBean, true);
                    histrory_signInPersonalInformationDialog.show();
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // Same rule for check-out: no dialog without a recorded check-out temperature.
                if (TextUtils.isEmpty(attendanceListBean.checkout_temperature) || attendanceListBean.checkout_temperature.equals("0")) {

                } else {
                    SignInOrOutPersonalInformationDialog historyPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(getSignOutInfoActivity(HistoryAttendanceListEventActivity.this), attendanceListBean, false);
                    historyPersonalInformationDialog.show();
                }

            }
        });

        mSearchIv.setOnClickListener(this);
        //监听文本框中内容的变化
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing does not filter, since only the search button does. Clearing the box to
                // zero length resets mSearchStr and shows the sorted full list again.
                if (s.length() == 0) {
                    //输入框已清空，恢复完整列表
                    KeyboardUtils.closeSoftKeyboard(getSearchEditText(HistoryAttendanceListEventActivity.this));
                    mSearchStr = "";
                    invokeSortList(HistoryAttendanceListEventActivity.this, getLocalDatas(HistoryAttendanceListEventActivity.this));
                    getDatas(HistoryAttendanceListEventActivity.this).clear();
                    getDatas(HistoryAttendanceListEventActivity.this).addAll(getLocalDatas(HistoryAttendanceListEventActivity.this));
                    getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Shows the spinner, records the trimmed search text and blocks remark edits until the refresh
     * result. Both modes make the same refresh call with mEmployerId, and the refreshed rows fill
     * mDatas unfiltered.
     */
    private void refreshList() {
        mRefreshLayout.setRefreshing(true);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (isPending) {
            isRefreshing = true;
            mPresenter.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
        } else {
            isRefreshing = true;
            mPresenter.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
        }
    }


    /**
     * Re-sorts the full list, which also renumbers every row, and shows all of it; any search
     * filter on screen is dropped.
     */
    private void refreshLocalData() {
        sortList(mLocalDatas);
        mDatas.clear();
        mDatas.addAll(mLocalDatas);
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /************************************ Picker ***********************************************************/
    private void initPickViewData() {
        // Appends to mHoursItems and mMinuteItems without clearing them, so it runs once, from
        // initData.
        mRoomList = new ArrayList<>();
        mRoomPoint = new ArrayList<>();
        mRoomSmallNumList = new ArrayList<>();


        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();

        // 51 entries, "0" to "50"; with the fraction column a pick of "12" and "5" becomes "12.5".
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
        //extra hours
        for (int i = 0; i < 5; i++) {
            mExtraHourList.add(i);
        }

        for (int i = 0; i < 4; i++) {
            int min = i * 15;
            mExtraMinuteList.add(min);
        }
        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }
        // Minute steps depend on APP_COUNTRY: every minute for code 1, quarter hours otherwise.
        if (BaseApplication.APP_COUNTRY == 1) {
            for (int i = 0; i < 60; i++) {
                mMinuteItems.add(i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                int min = i * 15;
                mMinuteItems.add(min);
            }
        }
    }

    /**
     * Bulk time picker for the rows in mSelectedData. Start mode shows hour and minute on the list
     * date. End mode adds a date column with the list date and the next day, so a shift can end
     * after midnight.
     */
    private void showCheckTimePickView(boolean isStart) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(this.mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long startLong;
                if (isStart) {
                    // Start times always use mDateItems[0]. Example with quarter-hour minutes:
                    // option1 9 and option2 2 give hour 9 and minute 30, which are joined as
                    // "<date>-9-30" and parsed with yyyy-MM-dd-HH-mm.
                    startLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0) + "-" + mHoursItems.get(option1) + "-" + mMinuteItems.get(option2), "yyyy-MM-dd-HH-mm"));
                } else {
                    startLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(option1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(option3), "yyyy-MM-dd-HH-mm"));
                }
                // Row times are stored as epoch seconds in strings, so the picked milliseconds are
                // divided by 1000.
                long seconds = startLong / 1000;
                String timestamp = String.valueOf(seconds);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Sorting the snapshot also renumbers those rows 1 to k; refreshLocalData at the
                // end renumbers the full list again.
                invokeSortList(HistoryAttendanceListEventActivity.this, mSelectedData);
                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean mStaff1 = mSelectedData.get(i);
                        if (isStart) {
                            // A row whose end is not after the new start is skipped with a toast,
                            // and the other selected rows still get the new time. Example:
                            // adjustTimeOut 3600 and a pick of 3600 seconds is rejected, because
                            // equal counts as not later.
                            if (Long.valueOf(mStaff1.adjustTimeOut) <= seconds) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mStaff1.adjustTimeIn = timestamp;
                        } else {
                            if (Long.valueOf(mStaff1.adjustTimeIn) >= seconds) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mStaff1.adjustTimeOut = timestamp;
                        }
                        mStaff1.isNeedSubmit = true;
                        invokeCountTotal(HistoryAttendanceListEventActivity.this, mStaff1);
                    }
                    // The whole snapshot is sent, skipped rows included.
                    mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                } else {
                    // History mode sends nothing here; each changed row is merged into
                    // mReviseDatas.
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean mStaff1 = mSelectedData.get(i);
                        if (isStart) {
                            if (Long.valueOf(mStaff1.adjustTimeOut) <= seconds) {
                                ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mStaff1.adjustTimeIn = timestamp;
                        } else {
                            if (Long.valueOf(mStaff1.adjustTimeIn) >= seconds) {
                                ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mStaff1.adjustTimeOut = timestamp;
                        }
                        isModify = true;
                        invokeCountTotal(HistoryAttendanceListEventActivity.this, mStaff1);
                        invokeUpdateReviseData(HistoryAttendanceListEventActivity.this, mStaff1);
                    }
                }
                // Re-sorts by the new start times and shows the full list.
                invokeRefreshLocalData(HistoryAttendanceListEventActivity.this);
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // Date options are rebuilt from mCurrentDateLong each time the picker opens.
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        if (!isStart) {
            // The first selection comes from the first shown row's scheduled start or end time.
            // indexOf gives -1 when that hour or minute is not an option, for example minute 10
            // with quarter-hour steps.
            String dateStr = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "HH"));
            Integer mins = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(dateStr), mHoursItems.indexOf(hours), mMinuteItems.indexOf(mins));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String dateStr = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "HH"));
            Integer mins = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hours), mMinuteItems.indexOf(mins));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);

        }
        mPickViewTime.show();
    }

    /**
     * Sums qty over the shown rows, skipping empty values and "0", so after a search it covers
     * only the matches. Example: "2.5" and "3" show "5.5", and no rows show "0.0". A non-numeric
     * qty makes Float.valueOf throw.
     */
    private void countAllTotal() {
        float totalRooms = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            String qty = mDatas.get(i).qty;
            if (!TextUtils.isEmpty(qty) && !"0".equals(qty)) {
                totalRooms += Float.valueOf(qty);
            }
        }
        mTotalHoursTv.setText(totalRooms + "");
        YYLogUtils.e("HistoryAttendanceList--totalRooms=" + totalRooms);

    }

    private void countTotal(AttendanceListBean afterListBean) {
    }

    /**
     * Asks before changing the row's status to key, and on success reloads the list. The key is
     * appended straight to the message text.
     */
    private void showConfirmActionDialog(int position, String key) {
        CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.are_you_want_to_change_status_to) + key);
        customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseCancel() {
                customDialog.dismiss();
            }

            @Override
            public void chooseOk() {
                customDialog.dismiss();
                Integer departmentId = mDepartments.get(0).getDepartment_id();
                String id = mDatas.get(position).sId;
                LoadingDialogManager.get().showLoading(getStatusActivity(HistoryAttendanceListEventActivity.this));
                // Each confirm attaches a new observer to the LiveData this call returns; only a
                // non-null true triggers the refresh.
                mPresenter.changeNoShowAction(departmentId, id, key).observe(HistoryAttendanceListEventActivity.this, b -> {
                    if (b != null && b) {
                        invokeRefreshList(HistoryAttendanceListEventActivity.this);
                    }
                });
            }
        });
        customDialog.show();
    }

    /**
     * Enters edit mode: stores the flag as true, shows the hours and time columns and the check
     * boxes, hides the total, relabels the button Done and redraws the rows.
     */
    private void showOperationPasswordDialog() {
        SPUtils.getInstance(mContext).putBoolean("operation_password", true);
        //extra hours 显示
        mExtraHoursLL.setVisibility(View.VISIBLE);
        mTimeInLL.setVisibility(View.VISIBLE);
        mTimeOutLL.setVisibility(View.VISIBLE);

        mCheckBoxLL.setVisibility(View.VISIBLE);
        mTotalHoursLL.setVisibility(View.GONE);
        mTitleRightTv.setText(CommUtils.getString(R.string.done));
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same completeness rule as showConfirmDialog, but over mDatas, so a search
     * narrows what is checked. If every shown row passes, a yes/no dialog and a signature dialog
     * lead to reviseAttendanceList with mReviseDatas.
     */
    private void showReviseDialog() {
        if (!CheckUtil.isEmpty(mDatas)) {
            boolean hasSignInTimestamp;
            boolean hasSignOutTimestamp;
            for (int position = 0; position < mDatas.size(); position++) {
                AttendanceListBean datum = mDatas.get(position);

                //是否有
                hasSignInTimestamp = (!CheckUtil.isEmpty(datum.timeIn) && !datum.timeIn.equals("0"));
                hasSignOutTimestamp = (!CheckUtil.isEmpty(datum.timeOut) && !datum.timeOut.equals("0"));
                int isNoShow = datum.is_no_show;

                if (!hasSignInTimestamp || !hasSignOutTimestamp) {
                    if (isNoShow != 1) {
                        //不满足条件
                        finishInfoDialog();
                        return;
                    }
                }
                YYLogUtils.w("position:" + position
                        + " hasSignInTimestamp:" + hasSignInTimestamp
                        + " hasSignOutTimestamp:" + hasSignOutTimestamp
                        + " isNoShow:" + isNoShow
                );
            }

            //revise dialog
            CustomDialog customDialog = new CustomDialog(mActivity, CommUtils.getString(R.string.revise_e_attendance_list));
            customDialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                @Override
                public void chooseCancel() {
                    customDialog.dismiss();
                }

                @Override
                public void chooseOk() {
                    //operation dialog
                    ConfirmAttendanceListDialog dialog = new ConfirmAttendanceListDialog(getReviseDialogActivity(HistoryAttendanceListEventActivity.this));
                    dialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                        @Override
                        public void onClickConfirmListener(String signPath) {
                            dialog.dismiss();
                            customDialog.dismiss();
                            LoadingDialogManager.get().showLoading(getReviseLoadingActivity(HistoryAttendanceListEventActivity.this));
                            // Sends only the rows collected in mReviseDatas, not the whole list.
                            // The result arrives in onReviseSuccess or onReviseFailed, and both
                            // delete the signature file.
                            mPresenter.reviseAttendanceList(
                                    getEmployerId(HistoryAttendanceListEventActivity.this),
                                    signPath,
                                    getReviseDatas(HistoryAttendanceListEventActivity.this)
                            );
                        }
                    });
                    dialog.show();

                }
            });
            customDialog.show();
        }
    }

    /**
     * Case-insensitive substring search on NRIC or name over the full list. Example: "an" matches
     * "Ann" and "Dan", which are shown numbered 1 and 2. With no match the current rows stay on
     * screen and a toast appears.
     */
    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(mActivity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
        } else {
            List<AttendanceListBean> beans = new ArrayList<>();

            for (AttendanceListBean itemData : mLocalDatas) {

                // nric and name must be non-null on every row, or toLowerCase throws.
                if (itemData.nric.toLowerCase().contains(mSearchStr.toLowerCase()) ||
                        itemData.name.toLowerCase().contains(mSearchStr.toLowerCase())
                ) {
                    beans.add(itemData);
                }
            }
            // sortList renumbers the matched row objects, which are shared with mLocalDatas, until
            // the next full sort.
            sortList(beans);
            if (beans.size() == 0) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.search_result_is_empty));
            } else {
                mDatas.clear();
                mDatas.addAll(beans);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Bulk quantity picker for mSelectedData. The value is built from the whole-number and
     * fraction columns, so indexes 8 and 1 give "8.5". A row missing either time gets qty "0"
     * instead.
     */
    private void showExtraHoursPickerView() {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {

                String time = mRoomList.get(options1) + "." + mRoomSmallNumList.get(option3);
                YYLogUtils.e("mSelectedData = " + mSelectedData);
                // Pending mode flags only the rows that received the value but sends the whole
                // snapshot. History mode marks the screen modified and records only those rows.
                if (isPending) {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn) || TextUtils.isEmpty(attendanceListBean.timeOut) || "0".equals(attendanceListBean.timeOut)) {
                            attendanceListBean.qty = "0";
                        } else {
                            attendanceListBean.qty = time;
                            attendanceListBean.isNeedSubmit = true;
                        }
                        invokeCountTotal(HistoryAttendanceListEventActivity.this, mSelectedData.get(i));
                    }
                    mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), mSelectedData);
                } else {
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn) || TextUtils.isEmpty(attendanceListBean.timeOut) || "0".equals(attendanceListBean.timeOut)) {
                            attendanceListBean.qty = "0";
                        } else {
                            attendanceListBean.qty = time;
                            isModify = true;
                            invokeCountTotal(HistoryAttendanceListEventActivity.this, mSelectedData.get(i));
                            invokeUpdateReviseData(HistoryAttendanceListEventActivity.this, mSelectedData.get(i));
                        }
                    }
                }
                // Only redraws the rows; the total is not recomputed here.
                getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();

            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        optionsPickerView.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        optionsPickerView.show();
    }

    /**
     * yyyy-MM-dd form of the list date, used for requests and for the add-staff dialog.
     */
    private String getCurrentDate() {
        return DateAndTimeUtil.formatLongToDateStr("" + mCurrentDateLong, "yyyy-MM-dd");
    }

    /**
     * Keeps one entry per sId. An existing entry gets the new adjusted times, qty and total, with
     * isNeedSubmit cleared. A new sId adds the row object itself.
     */
    private void updateReviseData(AttendanceListBean attendanceListBean) {
        YYLogUtils.e("mReviseDatas=" + mReviseDatas);
        YYLogUtils.e("updateData=" + attendanceListBean);
        boolean isExist = false;
        for (AttendanceListBean itemData : mReviseDatas) {
            if (itemData.sId.equals(attendanceListBean.sId)) {
                isExist = true;
                itemData.adjustTimeIn = attendanceListBean.adjustTimeIn;
                itemData.adjustTimeOut = attendanceListBean.adjustTimeOut;
                itemData.qty = attendanceListBean.qty;
                itemData.total = attendanceListBean.total;
                itemData.isNeedSubmit = false;
                break;
            }
        }
        if (!isExist) {
            mReviseDatas.add(attendanceListBean);
        }
        YYLogUtils.e("updateReviseData--mReviseDatas=" + mReviseDatas);
    }

    /**
     * submit attendance list
     */
    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean responseBean, String path) {
        // The signature image at path is deleted in every result callback, on success and on
        // failure.
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        LoadingDialogManager.get().dismissLoading();
        ConfirmSuccessDialog confirmSuccessDialog = new ConfirmSuccessDialog(mActivity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            // Both buttons tell listeners of event_refresh_e_attendance_history to reload, then
            // close this screen.
            @Override
            public void onClickCancel() {
                LiveEventBus.get("event_refresh_e_attendance_history", Boolean.class).post(true);
                finish();

            }

            @Override
            public void onClickCheckHistory() {
                LiveEventBus.get("event_refresh_e_attendance_history", Boolean.class).post(true);
                finish();
            }
        });
        confirmSuccessDialog.show();
    }

    @Override
    public void onConfirmAttendanceListFailed(String msg, String path) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mContext, msg);
        BitmapUtils.getInstance(mContext).deleteBitmap(path);

    }

    @Override
    public void onReviseSuccess(String path) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(mActivity, CommUtils.getString(R.string.revise_success));
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        // Clearing isModify lets backEvent finish without asking.
        isModify = false;
        // FLAG_ACTIVITY_CLEAR_TOP returns to a HistoryActivity already in the task and closes the
        // activities above it, this one included.
        Intent intent = new Intent(mContext, HistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onReviseFailed(String msg, String path) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(mContext).deleteBitmap(path);
        ToastUtils.makeText(mContext, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored edit flag, so the next screen starts in view mode.
        SPUtils.getInstance(mContext).putBoolean("operation_password", false);
        if (isPending) {
            clearSelect();
        } else {
            clearSelect();
        }
    }


    /**
     * First load result: sorts and numbers the rows, clears isModify, then fills mDatas and
     * mLocalDatas with the same row objects. A null or empty result shows the empty state instead.
     */
    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onGetAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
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
            // History mode shows the signature image of the first row; pending lists keep it
            // hidden.
            if (!isPending) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(mDatas.get(0).confirmSignature)
                        .into(mSignatureIv);
            }
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        }
    }

    @Override
    public void onGetAttendanceListFailed(String msg) {
        // The failure message goes both into the empty view and into a toast.
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        ToastUtils.makeText(mContext, msg);

    }

    /**
     * Refresh result: clears the edits and mReviseDatas, stops the spinner, unchecks the title box
     * and schedules remark edits to resume in five seconds. An empty result hides the list but
     * leaves the previous rows in mDatas and mLocalDatas.
     */
    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
        isModify = false;
        mReviseDatas.clear();
        mRefreshLayout.setRefreshing(false);
        mTitleCheckBox.setChecked(false);
        delayToSetRefreshStatus(5000);
        sortList(attendanceListBeans);
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mAttendanceListRV.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mAttendanceListRV.setVisibility(View.VISIBLE);
            if (!isPending) {
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(attendanceListBeans.get(0).confirmSignature)
                        .into(mSignatureIv);
            }
            mDatas.clear();
            mLocalDatas.clear();
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        }
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans=" + attendanceListBeans);
    }

    @Override
    public void onRefreshAttendanceListFailed(String msg) {
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        // Remark edits also resume five seconds after a failed refresh.
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(mContext, msg);
    }

    /**
     * Clears isRefreshing after timeDelay ms. A later removeCallbacksAndMessages(null) on
     * delayHandler cancels this runnable as well.
     */
    private void delayToSetRefreshStatus(long timeDelay) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        }, timeDelay);
    }


    /**
     * Sorts in place by adjustTimeIn, then by name, both ignoring case, and writes 1-based
     * positions into no. A null or empty list is left alone.
     */
    private void sortList(List<AttendanceListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        //排序-- 开始工作时间从小到大排序
        Collections.sort(list, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                // adjustTimeIn is compared as text. Numbers of equal length sort by value, while
                // "1000" sorts before "999" because '1' comes before '9'.
                int timeSeq = o1.adjustTimeIn.compareToIgnoreCase(o2.adjustTimeIn);
                if (timeSeq == 0) {
                    //时间先后一致，则根据名字排序
                    return o1.name.compareToIgnoreCase(o2.name);
                }
                return timeSeq;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            AttendanceListBean attendanceListBean = list.get(i);
            attendanceListBean.no = String.valueOf(i + 1);
        }
    }

    /**
     * Sets the check state on the shown rows only, then shows the full list. After a search, rows
     * outside the matches keep their old state.
     */
    private void setSelectStatus(boolean isCheck) {
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = isCheck;
        }
        refreshLocalData();
    }

    /**
     * Returns a new list of the shown rows that are checked, in display order.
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
     * Single-row time picker opened from the adapter. It starts at the row's current adjusted time
     * and, unlike the bulk picker, leaves ordering to the next full sort.
     */
    private void showCheckTimePickView(boolean isStart, int position) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(this.mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long startLong;
                if (isStart) {
                    startLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0) + "-" + mHoursItems.get(option1) + "-" + mMinuteItems.get(option2), "yyyy-MM-dd-HH-mm"));
                } else {
                    startLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(option1) + "-" + mHoursItems.get(option2) + "-" + mMinuteItems.get(option3), "yyyy-MM-dd-HH-mm"));
                }
                String startTime = DateAndTimeUtil.stampToDate10(mDatas.get(position).startTime);
                String endTime = DateAndTimeUtil.stampToDate10(mDatas.get(position).endTime);
                String timestamp = String.valueOf(startLong / 1000);
                if (isStart) {
                    // An out-of-order pick returns without changing the row. Example: adjustTimeIn
                    // 7200 and an end pick of 7200 seconds is rejected, since the end must be
                    // strictly later.
                    if (Long.valueOf(mDatas.get(position).adjustTimeOut) <= (startLong / 1000)) {
                        ToastUtils.makeText(mContext, "The job start time can't be later than end time. Please check the time again.");
                        return;
                    } else {
                        mDatas.get(position).adjustTimeIn = timestamp;
                    }
                } else {
                    if (Long.valueOf(mDatas.get(position).adjustTimeIn) >= (startLong / 1000)) {
                        ToastUtils.makeText(mContext, CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    } else {
                        mDatas.get(position).adjustTimeOut = timestamp;
                    }
                }
                AttendanceListBean mStaff = mDatas.get(position);
                invokeCountTotal(HistoryAttendanceListEventActivity.this, mStaff);
                // Pending mode sends just this row; history mode records it for the revise batch.
                if (isPending) {
                    mStaff.isNeedSubmit = true;
                    List<AttendanceListBean> updateData = new ArrayList<>();
                    updateData.add(mStaff);
                    mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateData);
                } else {
                    isModify = true;
                    invokeUpdateReviseData(HistoryAttendanceListEventActivity.this, mStaff);

                }
                getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();
            }
        })
                .setDividerColor(Color.LTGRAY)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong + oneDayMillis), "yyyy-MM-dd"));
        if (!isStart) {
            // The current adjusted time gives the first selection; a value outside the options
            // makes indexOf return -1.
            String dateStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "HH"));
            Integer mins = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut, "mm"));
            mPickViewTime.setSelectOptions(mDateItems.indexOf(dateStr), mHoursItems.indexOf(hours), mMinuteItems.indexOf(mins));
            mPickViewTime.setNPicker(mDateItems, mHoursItems, mMinuteItems);
        } else {
            String dateStr = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "yyyy-MM-dd");
            Integer hours = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "HH"));
            Integer mins = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn, "mm"));
            mPickViewTime.setSelectOptions(mHoursItems.indexOf(hours), mMinuteItems.indexOf(mins));
            mPickViewTime.setNPicker(mHoursItems, mMinuteItems, null);

        }
        mPickViewTime.show();
    }

    /**
     * Single-row quantity picker. In pending mode the row is sent even when it got qty "0" for
     * missing times; in history mode only a row with both times is recorded.
     */
    private void showExtraHoursPickerView(int position) {
        OptionsPickerView mPickViewTime = new OptionsPickerBuilder(this.mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                String time = mRoomList.get(options1) + "." + mRoomSmallNumList.get(option3);
                AttendanceListBean attendanceListBean = mDatas.get(position);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                if (isPending) {
                    YYLogUtils.e("onClickExtraTimeListener--updateDatas = " + updateDatas);
                    if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn) || TextUtils.isEmpty(attendanceListBean.timeOut) || "0".equals(attendanceListBean.timeOut)) {
                        attendanceListBean.qty = "0";
                    } else {
                        attendanceListBean.qty = time;
                        attendanceListBean.isNeedSubmit = true;
                    }
                    invokeCountTotal(HistoryAttendanceListEventActivity.this, attendanceListBean);
                    updateDatas.add(attendanceListBean);
                    mPresenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(), updateDatas);
                } else {
                    if (TextUtils.isEmpty(attendanceListBean.timeIn) || "0".equals(attendanceListBean.timeIn) || TextUtils.isEmpty(attendanceListBean.timeOut) || "0".equals(attendanceListBean.timeOut)) {
                        attendanceListBean.qty = "0";
                    } else {
                        attendanceListBean.qty = time;
                        isModify = true;
                        invokeCountTotal(HistoryAttendanceListEventActivity.this, attendanceListBean);
                        invokeUpdateReviseData(HistoryAttendanceListEventActivity.this, attendanceListBean);
                    }
                }
                getAttendanceListAdapter(HistoryAttendanceListEventActivity.this).notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        mPickViewTime.setNPicker(mRoomList, mRoomPoint, mRoomSmallNumList);
        mPickViewTime.show();
    }

    /**
     * Pending lists and unchanged history close at once. Unsent revisions ask first, and cancel
     * keeps the screen open.
     */
    private void backEvent() {
        if (isPending) {
            finish();
        } else {
            if (isModify) {
                CustomDialog dialog = new CustomDialog(mActivity,
                        CommUtils.getString(R.string.the_e_attendance_list_you_revised_hasnt_been_submit));
                dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                    @Override
                    public void chooseCancel() {

                    }

                    @Override
                    public void chooseOk() {
                        finish();
                    }
                });
                dialog.show();
            } else {
                //当前页为历史记录页的话，返回键触发退出事件
                finish();
            }
        }
    }

    /***************************************Add Staff Single Page Floating Ball******************************************/
    private void initSinglePageFloatball() {
        // Inflates the add-staff button. Its dialog gets the unit type, department id, list date
        // and employer status, and a confirmed add starts a refresh.
        mAddStaffView = LayoutInflater.from(mContext).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStaffDialog addStaffDialog = new AddStaffDialog(getAddStaffActivity(HistoryAttendanceListEventActivity.this), mPresenter.mUnitType, R.style.Theme_Pick_Dialog);
                addStaffDialog.setCancelable(true);
                addStaffDialog.setCanceledOnTouchOutside(false);
                addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(AddStaffResponseBean addStaffResponseBean, Department departments, GetStaffResponseData getStaffResponseData) {
                        // Same refresh path as refreshList, so remark edits stay blocked until
                        // five seconds after the result.
                        getRefreshLayout(HistoryAttendanceListEventActivity.this).setRefreshing(true);
                        isRefreshing = true;
                        mPresenter.refreshAttendanceList(Integer.valueOf(getEmployerId(HistoryAttendanceListEventActivity.this)), getCurrentDateString(HistoryAttendanceListEventActivity.this));
                        addStaffDialog.dismiss();

                    }
                });
                addStaffDialog.setDepartmentID(
                        getHistoryListBean(HistoryAttendanceListEventActivity.this).departmentId);
                addStaffDialog.setDate(getCurrentDateString(HistoryAttendanceListEventActivity.this));
                addStaffDialog.setEmployerStatus(getHistoryListBean(HistoryAttendanceListEventActivity.this).employerStatus);
                addStaffDialog.show();
            }
        });

        WindowManager manager = getWindow().getWindowManager();
        Display defaultDisplay = manager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        final int height = defaultDisplay.getHeight();
        // Places the draggable button at 78% of the width and 60% of the height, sized to 30% of
        // the height, with no edge snapping. Example: a 1080 by 1920 display gives left 842, top
        // 1152 and size 576.
        SonnyJackDragView sonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity(this)                                     //绑定的Activity，必传
                .setDefaultLeft((int) (width * 0.78f))                          //默认最左边的坐标，非必传
                .setDefaultTop((int) (height * 0.6f))   //默认最上边的坐标，非必传
                .setNeedNearEdge(false)                               //是否需要吸边，非必传
                .setSize((int) (height * 0.3f))                        //控件的尺寸，非必传
                .setView(mAddStaffView)
                .build();
    }

    /*********************************Status Bar (状态栏)********************************************/

    /**
     * init status bar
     */
    private void initStatusBar() {
        // Makes the status bar immersive and moves the title bar down by its height; the title's
        // layout params must be LinearLayout params for the cast to hold.
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    /**
     * Static accessors for fields and the presenter. The presenter getters return it typed as
     * BaseViewModel, so callers cast before using presenter methods.
     */
    public static Activity getReviseLoadingActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForTimeUpdate(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static BaseViewModel getPresenterForExtraHours(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static BaseViewModel getPresenterForExtraHoursAll(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static Context getPickExtraContext(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static SwipeRefreshLayout getRefreshLayout(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mRefreshLayout;
    }

    public static BaseViewModel getPresenterForAddStaff(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    /**
     * Setters in this group write the field and return the value passed in.
     */
    public static boolean setRefreshing3(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, boolean b) {
        historyAttendanceListEventActivity.isRefreshing = b;
        return b;
    }

    public static Activity getAddStaffActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForAction(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static Activity getStatusActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForStatus(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static List getLocalDatas(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mLocalDatas;
    }

    public static String setSearchStr(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, String searchStr) {
        historyAttendanceListEventActivity.mSearchStr = searchStr;
        return searchStr;
    }

    public static EditText getSearchEditText(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mSearchEt;
    }

    public static Activity getSignOutInfoActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static Activity getLateDialogActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForLate(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    /**
     * mPosition links onClickLate, which sets it, with the mLateLiveData observer, which reads it.
     */
    public static int getPosition(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPosition;
    }

    public static AttendanceListBean getRemarkBean(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mRemarkBean;
    }

    public static AttendanceListBean setRemarkBean(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, AttendanceListBean attendanceListBean) {
        historyAttendanceListEventActivity.mRemarkBean = attendanceListBean;
        return attendanceListBean;
    }

    public static int setPosition(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, int pos) {
        historyAttendanceListEventActivity.mPosition = pos;
        return pos;
    }

    public static Activity getPersonalInfoActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static LinearLayout getSignatureLayout(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mSignatureLl;
    }

    public static List getSelectedData3(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mSelectedData;
    }

    public static Activity getHostActivityB(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static TextView getConfirmTextView(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mConfirmTv;
    }

    public static Activity getConfirmDialogActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForConfirm(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static Activity getReviseDialogActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static BaseViewModel getPresenterForReview(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static Context getTimeSelectContext(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static Context getToastContextA(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static Context getPickTimeContext(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static Activity getLoadingActivity(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    /**
     * Current mode: true sends edits at once, false collects them for a revise.
     */
    public static boolean isPending(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.isPending;
    }

    public static List getReviseDatas(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mReviseDatas;
    }

    public static BaseViewModel getPresenterForRevise(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static List getMinuteItems(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mMinuteItems;
    }

    public static Context getToastContextB(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static List getHoursItems(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mHoursItems;
    }

    public static List getDateItems(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mDateItems;
    }

    public static Activity getHostActivityA(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mActivity;
    }

    public static Context getTimeOutContext(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mContext;
    }

    public static HistoryAttendanceListAdapter getAttendanceListAdapter(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mAttendanceListAdapter;
    }

    public static HistoryListBean getHistoryListBean(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mHistoryListBean;
    }

    public static String getEmployerId(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mEmployerId;
    }

    public static BaseViewModel getPresenterForSubmit(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static boolean isRefreshing(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.isRefreshing;
    }

    /**
     * Delegates to getCurrentDate, so it returns the list date as yyyy-MM-dd.
     */
    public static String getCurrentDateString(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.getCurrentDate();
    }

    public static BaseViewModel getPresenterForRefresh(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static boolean setModify(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, boolean b) {
        historyAttendanceListEventActivity.isModify = b;
        return b;
    }

    public static List getDatas(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mDatas;
    }

    public static List getDepartments(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mDepartments;
    }

    public static boolean setPending(HistoryAttendanceListEventActivity historyAttendanceListEventActivity, boolean b) {
        historyAttendanceListEventActivity.isPending = b;
        return b;
    }

    public static BaseViewModel getPresenterForUpdate(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mPresenter;
    }

    public static ArrayList getRoomSmallNumList(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mRoomSmallNumList;
    }

    public static ArrayList getRoomList(HistoryAttendanceListEventActivity historyAttendanceListEventActivity) {
        return historyAttendanceListEventActivity.mRoomList;
    }

}
