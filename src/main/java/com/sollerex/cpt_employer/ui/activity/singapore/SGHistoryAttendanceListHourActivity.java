/*
 * Shows and edits the attendance records of one department for one past day in hour units, and
 * submits them either as a first confirmation or as a revision. HistoryAttendanceListPresenter
 * loads rows into the view callbacks, which sort them and fill two lists holding the same bean
 * objects: mLocalDatas keeps the whole day, and mDatas is what the adapter shows, narrowed by
 * search. While isPending is true, each time or extra-hour edit goes to the presenter at once;
 * otherwise edited rows gather in mReviseDatas with isModify set, until the revise button submits
 * them with an image from ConfirmAttendanceListDialog. Edit mode is entered through the title
 * button, sometimes behind an operation password, and reveals bulk controls that act on the
 * checked rows.
 */
package com.sollerex.cpt_employer.ui.activity.singapore;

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

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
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
import com.calderio.cs_cptserver.widget.CustomDialog;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.HistoryAttendanceListAdapter;
import com.sollerex.cpt_employer.bean.HistoryListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.ConfirmAttendanceResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.OperationPasswordResponseBean;
import com.sollerex.cpt_employer.mvp.presenter.HistoryAttendanceListPresenter;
import com.sollerex.cpt_employer.mvp.view.IHistoryAttendanceListView;
import com.sollerex.cpt_employer.ui.activity.AllReviewsActivity;
import com.sollerex.cpt_employer.ui.activity.HistoryActivity;
import com.sollerex.cpt_employer.ui.activity.StaffReviewsActivity;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.ConfirmAttendanceListDialog;
import com.sollerex.cpt_employer.widget.ConfirmSuccessDialog;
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
import java.util.List;
import java.util.Objects;

/**
 * Acts as the presenter's view: the on...Success and on...Failed methods below are the callbacks
 * through which load, refresh, confirm and revise results reach the screen.
 */
public class SGHistoryAttendanceListHourActivity extends BaseActivity<HistoryAttendanceListPresenter>
        implements IHistoryAttendanceListView, View.OnClickListener {
    private RecyclerView mAttendanceListRV;
    /**
     * Rows the adapter renders; the adapter is built around this exact list object, so it is only
     * ever cleared and refilled, never reassigned, and every change must be followed by a notify
     * call.
     */
    private List<AttendanceListBean> mDatas = new ArrayList<>();
    /**
     * Full list from the latest load or refresh. Search filters from it and refreshLocalData
     * copies it back into mDatas; both lists hold the same bean objects, so a field edited through
     * one is seen through the other.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();
    /**
     * Confirmed-state rows edited since the last load, keyed by sId through updateReviseData and
     * sent as a batch by showReviseDialog; cleared when a refresh succeeds.
     */
    private List<AttendanceListBean> mReviseDatas = new ArrayList<>();
    private HistoryAttendanceListAdapter mAttendanceListAdapter;
    private ImageView mSearchIv;
    private EditText mSearchEt;
    private LinearLayout mExtraHoursLL;
    private LinearLayout mTimeInLL;
    private LinearLayout mTimeOutLL;
    /**
     * Columns of the extra-hours picker (sign, whole hours, quarter-hour minutes), filled by
     * initPickViewData.
     */
    private ArrayList<String> mSignalList;
    private ArrayList<Integer> mExtraHourList;
    private ArrayList<Integer> mExtraMinuteList;
    private LinearLayout mDepartmentLL;
    private LinearLayout mCheckBoxLL;
    private CheckBox mTitleCheckBox;
    private TextView mDepartmentTv;
    private List<Department> mDepartments;
    /**
     * Row index remembered when a late deduction is submitted, because the mLateLiveData observer
     * only gets a Boolean and must know which row to mark.
     */
    private int mPosition;
    /**
     * Snapshot of the checked rows taken when a bulk button is pressed; the bulk pickers act on
     * this list, not on the live check state.
     */
    private List<AttendanceListBean> mSelectedData = new ArrayList<>();
    private ImageView mTitleBackIv;
    private TextView mTitleRightTv;
    private TextView mConfirmTv;
    private TextView mTitleTV;
    private RelativeLayout mTitleRL;
    private ImageView mSignatureIv;
    private LinearLayout mSignatureLl;
    /**
     * True when the intent status is "1" or mQueryConfirmLiveData reports success. It decides
     * whether edits are sent at once through updateAttendanceList or held for a revision, and
     * whether back leaves without asking.
     */
    private boolean isPending = false;
    /**
     * Filled from the intent's departmentId in getIntentData and passed to Integer.valueOf on
     * refresh, so it must hold a numeric string.
     */
    private String mEmployerId = "";
    private HistoryListBean mHistoryListBean;
    /**
     * Set by any confirmed-state edit; it makes back ask before leaving and enables the revise
     * button. Load success, refresh success and revise success reset it.
     */
    private boolean isModify = false;
    private String mSearchStr;
    /**
     * One day in milliseconds, 86,400,000, which still fits in int before being widened to long.
     */
    private long oneDayMillis = 24*60*60*1000;
    /**
     * Two dates rebuilt each time a time picker opens: the history day and the day after, so an
     * end time may cross midnight.
     */
    private List<String> mDateItems = new ArrayList<>();
    /**
     * Hour column 0 to 23; the minute column is filled by initPickViewData with either every
     * minute or quarter steps.
     */
    private List<Integer> mHoursItems = new ArrayList<>();
    private List<Integer> mMinuteItems = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTotalHoursTv;
    private LinearLayout mTotalHoursLL;
    private Snackbar mSnackbar;
    /**
     * True from the moment a refresh is requested until 5 seconds after its result; remark edits
     * are ignored during this window.
     */
    private boolean isRefreshing = false;
    private View mAddStaffView;
    private TextView mNricTv;
    /**
     * Row whose remark text waits for the delayed submit in remarkRunnable; null when nothing is
     * pending.
     */
    private AttendanceListBean mRemarkBean;
    private EmptyLayout mEmptyLayout;
    /**
     * Whether the bulk edit controls are shown; onClick flips it and changeEditStatus applies it.
     */
    private boolean isEditTypeStatus = false;
    /**
     * Epoch milliseconds of the history date parsed in getIntentData; it drives the title,
     * getCurrentDate, the picker dates and whether the add-staff button shows.
     */
    private Long mCurrentDateLong;

    /**
     * Pending lists hold no unsent local edits, because their edits were sent at once, so they
     * close directly. A confirmed list with isModify set asks first; cancelling keeps the screen
     * and the collected revisions in memory.
     */
    private void backEvent() {
        if (isPending) {//待确认状态
            finish();
        } else {//已确认状态
            if (isModify){//数据有修改
                CustomDialog dialog = new CustomDialog(activity,
                        CommUtils.getString(R.string.the_e_attendance_list_you_revised_hasnt_been_submit));
                dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                    @Override
                    public void chooseOk() {
                        finish();
                    }

                    @Override
                    public void chooseCancel() {

                    }
                });
                dialog.show();
            }else {//数据没有修改
                finish();
            }
        }
    }

    /**
     * Entering edit mode stores the "operation_password" flag, which initView reads to reopen in
     * edit layout and onDestroy resets. Leaving edit mode hides the bulk controls, recomputes the
     * grand total, unticks every row and copies mLocalDatas back into mDatas, which also drops any
     * search filter.
     */
    private void changeEditStatus() {
        if (isEditTypeStatus){
            SPUtils.getInstance(context).putBoolean("operation_password",true);
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mAttendanceListAdapter.notifyDataSetChanged();
        }else {//修改为查看
            mExtraHoursLL.setVisibility(View.GONE);
            mTimeInLL.setVisibility(View.GONE);
            mTimeOutLL.setVisibility(View.GONE);
            mCheckBoxLL.setVisibility(View.GONE);
            mTotalHoursLL.setVisibility(View.VISIBLE);
            countAllTotal();
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            SPUtils.getInstance(context).putBoolean("operation_password",false);
            clearSelect();
            refreshLocalData();
        }
    }

    /**
     * Only indirection before the review prompt; showConfirmDialog reaches the submit flow through
     * here after validation passes.
     */
    private void checkLocalDataDialog() {
        checkReview();
    }

    /**
     * Last step before signing. chooseOk goes straight to confirmSignpad. chooseCancel collects
     * the sId of each displayed row (mDatas, so an active search narrows the set) into one comma
     * string and asks for reviews under the first stored department; a non-empty answer opens
     * AllReviewsActivity, an empty one goes to confirmSignpad.
     */
    private void checkReview() {
        CustomDialog dialog = new CustomDialog(activity,
                CommUtils.getString(R.string.providing_the_staff_review_will_be_better_for_us),
                BaseApplication.APP_COUNTRY == 1?"":CommUtils.getString(R.string.skip), CommUtils.getString(R.string.review_staffs));
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                confirmSignpad();
                dialog.dismiss();
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
                List<String> staffIds = new ArrayList<>();

                for (AttendanceListBean attendanceListBean : mDatas) {
                    staffIds.add(attendanceListBean.sId);
                }

                String ids = StringListUtils.list2CommaStr(staffIds);
                // Assumes UserDBHelper returned at least one department; every presenter call in
                // this class that needs a department id takes index 0.
                presenter.getAllReviews(mDepartments.get(0).getDepartment_id() + "", ids).observe(SGHistoryAttendanceListHourActivity.this, beans -> {
                    if (!CheckUtil.isEmpty(beans)) {
                        AllReviewsActivity.startInstance((ArrayList) beans);
                    } else {
                        confirmSignpad();
                    }
                });
            }
        });
        dialog.show();
    }

    //Clear list select status after happened to fresh event
    private void clearSelect() {
        // Resets the tick on every row of the full list; because mDatas holds the same beans, the
        // shown rows lose their ticks too once the adapter redraws.
        for (AttendanceListBean attendanceListBean : mLocalDatas) {
            attendanceListBean.isSelect = false;
        }
        mTitleCheckBox.setSelected(false);
    }

    /**
     * Two dialogs in sequence: a yes/no question, then ConfirmAttendanceListDialog, which returns
     * an image path. That path goes with the date and mEmployerId to confirmAttendanceList;
     * onConfirmAttendanceListSuccess or onConfirmAttendanceListFailed later hides the loading
     * dialog and deletes the image file.
     */
    private void confirmSignpad() {
        CustomDialog dialog = new CustomDialog(activity,
                CommUtils.getString(R.string.are_you_sure_you_ant_to_submit_the_e_attendance_list));
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                ConfirmAttendanceListDialog cifmTemperatureDialog = new ConfirmAttendanceListDialog(activity);
                cifmTemperatureDialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                    @Override
                    public void onClickConfirmListener(String imagePath) {
                        cifmTemperatureDialog.dismiss();
                        dialog.dismiss();

                        //显示提交确认中
                        LoadingDialogManager.get().showLoading(activity);

                        presenter.confirmAttendanceList(getCurrentDate(),imagePath, mEmployerId, true);
                    }
                });
                cifmTemperatureDialog.show();
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 合计
     */
    private void countAllTotal() {
        // Sums the stored per-row totals of the shown rows; empty and "0" totals are skipped
        // before Float.valueOf. For example, totals "7.5", "0" and "8.25" give 15.75, shown as
        // "15.75"; an empty list shows "0.0". Under a search filter only the matching rows are
        // counted.
        float totalHours = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            String total = mDatas.get(i).total;
            if (!TextUtils.isEmpty(total) && !"0".equals(total)){
                totalHours+=Float.valueOf(total);
            }
        }
        mTotalHoursTv.setText(totalHours+"");
        YYLogUtils.e("HistoryAttendanceList--totalHours="+totalHours);
    }
    /**
     * 合计
     */
    private void countTotal(AttendanceListBean attendanceListBean) {
        // Recomputes one row only when both timeIn and timeOut are set (non-empty and not "0");
        // otherwise total keeps its old value. The adjusted times are epoch seconds, which is why
        // the difference is divided by 3600.
        if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn) &&
                !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)){
            // hours holds signed extra hours such as "-0.25" or "+1.5"; Float.valueOf accepts the
            // leading sign.
            float extraHours = Float.valueOf(attendanceListBean.hours);//额外
            Long dayHours = Long.valueOf(attendanceListBean.adjustTimeOut) - Long.valueOf(attendanceListBean.adjustTimeIn);//天
            float total = extraHours+ ((float)dayHours / 3600);//总的-计算前
            // Break hours are subtracted only when paidRestBreak is exactly "0". Worked example:
            // adjust times 30,600 s apart give 8.5 h, extra "-0.25" gives 8.25, and an unpaid
            // break of "1" leaves 7.25.
            if (!TextUtils.isEmpty(attendanceListBean.paidRestBreak)
                    && attendanceListBean.paidRestBreak.equals("0")){//休息期间不算钱
                float jobBreakHours = Float.valueOf(attendanceListBean.jobBreakHours);//休息期间
                total -= jobBreakHours;
            }
            BigDecimal bigDecimal = new BigDecimal(total);
            // Rounds half up to two decimals, so 7.255 becomes 7.26 before being stored back as a
            // float string.
            BigDecimal bigDecimal1 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            attendanceListBean.total = bigDecimal1.floatValue()+"";
        }
    }

    /**
     * Keeps isRefreshing true for a while after a refresh result so that remark edits triggered by
     * the rebuilt list do not schedule submits; the reset runs on the shared handler.
     */
    private void delayToSetRefreshStatus(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
            }
        },delayMillis);
    }

    /**
     * Blocks submission when a row lacks a sign-in or sign-out time; both buttons only dismiss,
     * and the user must fix the rows and press confirm again.
     */
    private void finishInfoDialog() {
        CustomDialog dialog = new CustomDialog(activity,
                CommUtils.getString(R.string.please_kindly_ensure_that_all_details_are_filled_in_accordingly), CommUtils.getString(R.string.ok),"");
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                dialog.dismiss();
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //日期
    private String getCurrentDate (){
        // Server-facing date string for this screen: the history day from mCurrentDateLong
        // formatted as yyyy-MM-dd, so an intent date given as yyyyMMdd comes back with dashes.
        return DateAndTimeUtil.formatLongToDateStr(""+mCurrentDateLong, "yyyy-MM-dd");
    }

    //选中的项
    private List<AttendanceListBean> getSelectedData() {
        // Collects ticked rows from the shown list only, so rows hidden by a search are never
        // included even if ticked earlier.
        List<AttendanceListBean> selectedData = new ArrayList<>();

        for (AttendanceListBean attendanceListBean : mDatas) {
            if (attendanceListBean.isSelect){
                selectedData.add(attendanceListBean);
            }
        }
        return selectedData;
    }

    /**
     * Picker columns are built before the request so they exist before any row can be edited. The
     * list stays hidden behind the empty layout until onGetAttendanceListSuccess or
     * onGetAttendanceListFailed answers the request for the intent's department and date.
     */
    private void initData() {
        initPickViewData();
        //加载中
        mEmptyLayout.setErrorType(2);
        mAttendanceListRV.setVisibility(View.GONE);
        //网络请求
        presenter.getAttendanceListByRetrofit(Integer.valueOf(mHistoryListBean.departmentId), getCurrentDate());
    }

    /**
     * Wires the title buttons, the bulk controls, pull-to-refresh, the per-row adapter callbacks
     * and the search box; every row callback receives a position into mDatas.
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

        mAttendanceListAdapter.setOnAttendanceListListener(new HistoryAttendanceListAdapter.OnAttendanceListListener() {
            @Override
            public void onClickAction(int position,String toStatus) {
                showConfirmActionDialog(position,toStatus);
            }

            @Override
            public void onClickTipListener(int position) {

            }

            @Override
            public void onClickTotalHours(int position) {
                showTotalHourPopup(position);
            }

            @Override
            public void onClickCheckIn(int position) {
                // A sign-in changes the times the total depends on, so the row total is rebuilt;
                // only pending rows are flagged for submit here.
                AttendanceListBean attendanceListBean = mDatas.get(position);

                countTotal(attendanceListBean);

                if (isPending){
                    attendanceListBean.isNeedSubmit = true;
                }else {
                    attendanceListBean.isNeedSubmit = false;
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickCheckOut(int position) {
                // Like sign-in, but a confirmed row is also recorded for revision and the grand
                // total shown in view mode is recomputed.
                AttendanceListBean attendanceListBean = mDatas.get(position);

                countTotal(attendanceListBean);

                if (isPending){
                    attendanceListBean.isNeedSubmit = true;
                }else {
                    attendanceListBean.isNeedSubmit = false;
                    updateReviseData(attendanceListBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();

                countAllTotal();
            }

            @Override
            public void onClickExtraTimeListener(int position) {
                showExtraHoursPickerView(position);
            }

            @Override
            public void onClickStartTimeListener(int position) { showCheckTimePickView(true,position); }

            @Override
            public void onClickEndTimeListener(int position) {
                showCheckTimePickView(false,position);
            }

            @Override
            public void onShowPersonalInfo(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                YYLogUtils.e("HistoryAttendanceList---attendanceListBean = "+attendanceListBean);
                PersonalInformationDialog personalInformationDialog = new PersonalInformationDialog(activity);
                personalInformationDialog.setOnPersonalInformationListener(new PersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                    @Override
                    public void onClickReviewClick() {
                        StaffReviewsActivity.startInstance(mDatas.get(position).memberId,
                                mDatas.get(position).sId,
                                mDatas.get(position).memberAvatar,
                                mDatas.get(position).name,
                                "");
                    }
                });
                personalInformationDialog.show();
                personalInformationDialog.setStaff(attendanceListBean);
            }

            @Override
            public void onShowSignInPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if(!TextUtils.isEmpty(attendanceListBean.checkin_temperature) && !attendanceListBean.checkin_temperature.equals("0")){
                    SignInOrOutPersonalInformationDialog signInOrOutPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(activity,attendanceListBean,true);
                    signInOrOutPersonalInformationDialog.show();
                }
            }

            @Override
            public void onShowSignOutPersonalInfoDialogListener(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                if(!TextUtils.isEmpty(attendanceListBean.checkout_temperature) && !attendanceListBean.checkout_temperature.equals("0")){
                    SignInOrOutPersonalInformationDialog signInOrOutPersonalInformationDialog = new SignInOrOutPersonalInformationDialog(activity,attendanceListBean,false);
                    signInOrOutPersonalInformationDialog.show();
                }
            }

            @Override
            public void onClickLate(int position) {
                AttendanceListBean attendanceListBean = mDatas.get(position);
                // Only rows not yet marked late ("0") offer the deduction; the position is saved
                // so the mLateLiveData observer can set is_late to "1" on the same row.
                if (attendanceListBean.is_late.equals("0")){
                    //是否迟到
                    CustomDialog dialog = new CustomDialog(activity,
                            CommUtils.getString(R.string.are_you_sure_you_want_to_deduct_the_lateness_for_this_staff));
                    dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                        @Override
                        public void chooseOk() {
                            mPosition = position;
                            presenter.submitLate(attendanceListBean.sId);
                        }

                        @Override
                        public void chooseCancel() {

                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onEditRemarkListener(AttendanceListBean attendanceListBean, int position) {
                // Remarks are submitted 5 seconds after the last keystroke. Switching to another
                // row first flushes the previous row's remark at once, so one pending remark is
                // never overwritten by another row's.
                if (isRefreshing)
                    return;
                AttendanceListBean remarkBean = mDatas.get(position);
                if (mRemarkBean != null && mRemarkBean != remarkBean){
                    handler.removeCallbacks(remarkRunnable);
                    remarkRunnable.run();
                }
                mRemarkBean = remarkBean;
                // Copies the typed text onto the bean in mDatas, the same object remarkRunnable
                // later submits.
                mRemarkBean.remark = attendanceListBean.remark;
                // Clears every pending callback on the handler before rescheduling, so continued
                // typing keeps pushing the submit back by another 5 seconds.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(remarkRunnable,5000);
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
                // Erasing the search text restores the full sorted list; only pressing the search
                // icon applies a new filter.
                if (s.length() == 0){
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
     * Extra hours range from -4.75 to +4.75 in quarter hours (sign column "-" or "+", 0 to 4
     * hours, 0/15/30/45 minutes). Clock minutes step by 1 when APP_COUNTRY is 1 and by 15
     * otherwise, so an edited time always matches one of these values.
     */
    private void initPickViewData() {
        mSignalList = new ArrayList<>();
        mExtraHourList = new ArrayList<>();
        mExtraMinuteList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            String signal;
            if (i==0)
                signal = "-";
            else
                signal = "+";
            mSignalList.add(signal);
        }
        for (int i = 0; i < 5; i++) {
            int extraHour = i;
            mExtraHourList.add(extraHour);
        }
        for (int i = 0; i < 4; i++) {
            int extraMinute = i*15;
            mExtraMinuteList.add(extraMinute);
        }

        for (int i = 0; i < 24; i++) {
            mHoursItems.add(i);
        }
        if(BaseApplication.APP_COUNTRY == 1){
            for (int i = 0; i < 60; i++) {
                mMinuteItems.add(i);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                mMinuteItems.add(i*15);
            }
        }
    }

    /**
     * Builds the draggable add-staff button placed at 78% of screen width and 60% of height, sized
     * at 30% of height. A staff member added through the dialog triggers a refresh for the same
     * date, with isRefreshing set so remark edits wait.
     */
    private void initSinglePageFloatball() {
        mAddStaffView = LayoutInflater.from(context).inflate(R.layout.layout_attendance_list_add, null);
        mAddStaffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddStaffDialog addStaffDialog = new AddStaffDialog(activity,presenter.mUnitType,R.style.Theme_Pick_Dialog);
                addStaffDialog.setCancelable(true);
                addStaffDialog.setCanceledOnTouchOutside(false);
                addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(AddStaffResponseBean addStaffResponseBean,
                                                       Department department, GetStaffResponseData staff) {
                        mRefreshLayout.setRefreshing(true);
                        isRefreshing = true;
                        presenter.refreshAttendanceList(Integer.valueOf(mEmployerId), getCurrentDate());
                        addStaffDialog.dismiss();
                    }
                });
                addStaffDialog.setDepartmentID(mHistoryListBean.departmentId);
                addStaffDialog.setDate(getCurrentDate());
                addStaffDialog.setEmployerStatus(mHistoryListBean.employerStatus);
                addStaffDialog.show();
            }
        });

        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();//屏幕对象
        int width = defaultDisplay.getWidth();//宽
        int height = defaultDisplay.getHeight();//高
        new SonnyJackDragView.Builder()
                .setActivity(this)
                .setDefaultLeft((int) (width*0.78f))
                .setDefaultTop((int) (height*0.6f))
                .setNeedNearEdge(false)
                .setSize((int) (height*0.3f))
                .setView(mAddStaffView)
                .build();
    }

    /**
     * 状态栏
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0,statusBarHeight,0,0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    /**
     * Order matters: the floating button must exist before its visibility is set, and the adapter
     * needs presenter.mUnitType, which initViews sets before calling this. mDepartments is loaded
     * first because later callbacks read its first entry.
     */
    private void initView() {
        mDepartments = UserDBHelper.getInstance().getDepartment();
        initSinglePageFloatball();


        mTitleRL = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleBackIv = (ImageView) mTitleRL.findViewById(R.id.iv_title_back);
        mTitleTV = (TextView) mTitleRL.findViewById(R.id.tv_title);
        mTitleRightTv = (TextView) mTitleRL.findViewById(R.id.tv_title_right_text);
        mNricTv = (TextView) findViewById(R.id.tv_item_attendance_list_title_hour_nric);
        TextView remarkTv = (TextView) findViewById(R.id.tv_item_attendance_list_title_hour_remark);
        if (BaseApplication.APP_COUNTRY == 1){
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTv.setText(CommUtils.getString(R.string.job_title));
        }else if (BaseApplication.APP_COUNTRY == 2){
            mNricTv.setText(getString(R.string.id_card_no));
            remarkTv.setText(CommUtils.getString(R.string.remark));
        }else {
            mNricTv.setText(getString(R.string.nric));
            remarkTv.setText(CommUtils.getString(R.string.remark));
        }

        mTitleTV.setText(CommUtils.getString(R.string.history)+"-"+getString(R.string.title_sign_in_or_out)+" ("+DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "MMM dd")+")");

        //两天以外不显示
        if (Calendar.getInstance().getTimeInMillis()>mCurrentDateLong + 2*oneDayMillis){
            mAddStaffView.setVisibility(View.GONE);
        }else {
            mAddStaffView.setVisibility(View.VISIBLE);
        }

        mAttendanceListRV = (RecyclerView) findViewById(R.id.recycler_attendance_list);
        mAttendanceListRV.setLayoutManager(new LinearLayoutManager(context));
        mAttendanceListAdapter = new HistoryAttendanceListAdapter(activity,mDatas,mHistoryListBean,presenter.mUnitType);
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
        // Statuses "3" and "2" show the revise label with isPending left false; "1" marks the list
        // pending and hides the signature area. Any other status leaves the layout defaults and
        // isPending false.
        if ("3".equals(mHistoryListBean.employerStatus)){//显示修改按钮
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("2".equals(mHistoryListBean.employerStatus)){//显示修改按钮
            mConfirmTv.setText(CommUtils.getString(R.string.revise));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
        } else if ("1".equals(mHistoryListBean.employerStatus)){//待确认的显示编辑按钮
            isPending = true;
            mConfirmTv.setText(CommUtils.getString(R.string.confirm));
            mTitleRightTv.setText(CommUtils.getString(R.string.edit));
            mTitleRightTv.setVisibility(View.VISIBLE);
            mSignatureLl.setVisibility(View.GONE);
        }

        mCheckBoxLL = (LinearLayout) findViewById(R.id.ll_item_attendance_list_title_check_box);
        mTitleCheckBox = (CheckBox) findViewById(R.id.cb_item_attendance_list_title_check_box);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_history_attendance);

        //输入操作密码成功过后 显示时间编辑 并且让它们保持 编辑状态
        if(SPUtils.getInstance(context).getBoolean("operation_password",false)){
            mTitleRightTv.setText(CommUtils.getString(R.string.done));
            mExtraHoursLL.setVisibility(View.VISIBLE);
            mTimeInLL.setVisibility(View.VISIBLE);
            mTimeOutLL.setVisibility(View.VISIBLE);
            mCheckBoxLL.setVisibility(View.VISIBLE);
            mTotalHoursLL.setVisibility(View.GONE);
        }else {
            mTotalHoursLL.setVisibility(View.VISIBLE);
            countAllTotal();
        }
    }

    //刷新
    private void refreshList() {
        // Captures the search text and requests a fresh list for mEmployerId and the history date;
        // the result replaces both lists in onRefreshAttendanceListSuccess regardless of that
        // text.
        mRefreshLayout.setRefreshing(true);
        mSearchStr = mSearchEt.getText().toString().trim();
        if (isPending){//待确认状态
            isRefreshing = true;
            presenter.refreshAttendanceList(Integer.valueOf(mEmployerId),
                    getCurrentDate());
        }else{//已确认状态
            isRefreshing = true;
            presenter.refreshAttendanceList(Integer.valueOf(mEmployerId),
                    getCurrentDate());
        }
    }

    //刷新本地数据
    private void refreshLocalData() {
        // Re-sorts and renumbers the full list and mirrors it into mDatas, dropping any search
        // filter; the bulk pickers and select-all call this to redraw with fresh numbering.
        sortList(mLocalDatas);
        mDatas.clear();
        mDatas.addAll(mLocalDatas);
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on nric or name across the full list; a query "an" matches
     * a name containing "An" or "AN". An empty query or no match only shows a toast and leaves the
     * shown rows as they were.
     */
    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(activity);
        mSearchStr = mSearchEt.getText().toString().trim();
        if(TextUtils.isEmpty(mSearchStr)){
            ToastUtils.makeText(context,
                    CommUtils.getString(R.string.please_input_search_content));
        }else {
            List<AttendanceListBean> searchDataList = new ArrayList<>();
            for (AttendanceListBean searchData : mLocalDatas) {
                if (searchData.nric.toLowerCase().contains(mSearchStr.toLowerCase())
                        || searchData.name.toLowerCase().contains(mSearchStr.toLowerCase())){
                    searchDataList.add(searchData);
                }
            }
            // Renumbers the matches 1..n; these are the same beans as in mLocalDatas, so their no
            // fields stay in this numbering until refreshLocalData renumbers the full list.
            sortList(searchDataList);
            if (searchDataList.size() == 0){
                ToastUtils.makeText(context,
                        CommUtils.getString(R.string.search_result_is_empty));

            }else {
                mDatas.clear();
                mDatas.addAll(searchDataList);
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ticks or unticks the shown rows, then refreshLocalData shows the full list again, so after
     * select-all under a search only the previously matching rows stay ticked.
     */
    private void setSelectStatus(boolean isSelect) {
        for (AttendanceListBean attendanceListBean : mDatas) {
            attendanceListBean.isSelect = isSelect;
        }
        refreshLocalData();
    }
    /**
     * 修改单条记录的时间
     * @param isStart true-开始，false-结束
     * @param position
     */
    private void showCheckTimePickView(boolean isStart, int position) {
        // Single-row time editor. The end picker has three columns (history day or next day, hour,
        // minute); the start picker has only hour and minute, and its date is always the history
        // day. The chosen time is converted to epoch seconds before comparison.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long timeMillis;
                if (isStart){
                    timeMillis =

                            Long.parseLong(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0)+"-"+mHoursItems.get(options1)
                                    +"-"+mMinuteItems.get(option2),"yyyy-MM-dd-HH-mm"));
                    Objects.toString(mHoursItems.get(options1));
                    Objects.toString(mMinuteItems.get(option2));
                }else {
                    timeMillis =
                            Long.parseLong(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(options1)+"-"+mHoursItems.get(option2)
                                    +"-"+mMinuteItems.get(options3),"yyyy-MM-dd-HH-mm"));
                    Objects.toString(mHoursItems.get(option2));
                    Objects.toString(mMinuteItems.get(options3));
                }
                AttendanceListBean attendanceListBean = mDatas.get(position);
                DateAndTimeUtil.stampToDate10(attendanceListBean.startTime);
                DateAndTimeUtil.stampToDate10(attendanceListBean.endTime);
                long startTime = timeMillis / 1000;
                String time3 = String.valueOf(startTime);
                // A new start must be strictly before the current adjusted end, and a new end
                // strictly after the current start; otherwise a toast is shown and the row is left
                // unchanged.
                if (isStart){
                    if (Long.valueOf(attendanceListBean.adjustTimeOut) <= startTime){
                        ToastUtils.makeText(context,
                                "The job start time can't be later than end time. Please check the time again.");
                        return;
                    }
                    attendanceListBean.adjustTimeIn = time3;
                }else {
                    if (Long.valueOf(attendanceListBean.adjustTimeIn) >= startTime){
                        ToastUtils.makeText(context,
                                CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                        return;
                    }
                    attendanceListBean.adjustTimeOut = time3;
                }

                countTotal(attendanceListBean);

                // Pending rows are sent to the server at once as a one-row update, and a
                // successful update triggers refreshList through mUpdateLiveData; confirmed rows
                // are only collected for the later revise batch.
                if (isPending){//待确认，修改数据
                    attendanceListBean.isNeedSubmit = true;
                    List<AttendanceListBean> updateDatas = new ArrayList<>();
                    updateDatas.add(attendanceListBean);
                    presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(),updateDatas);
                }else {//已确认，
                    isModify = true;
                    updateReviseData(attendanceListBean);
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        }).setDividerColor(Color.LTGRAY).setContentTextSize(20).isDialog(true).build();
        //确保有两天的时间
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong+oneDayMillis), "yyyy-MM-dd"));
        //初始化时间数据
        if (!isStart){
            String dateEnd = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,
                    "yyyy-MM-dd");
            Integer hourEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,"HH"));
            Integer minuteEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeOut,"mm"));
            // Preselects the row's current adjusted time by looking up each value's index in the
            // column lists.
            pvOptions.setSelectOptions(mDateItems.indexOf(dateEnd),mHoursItems.indexOf(hourEnd),mMinuteItems.indexOf(minuteEnd));
            pvOptions.setNPicker(mDateItems,mHoursItems,mMinuteItems);
        }else {
            String dateEnd = DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,
                    "yyyy-MM-dd");
            Integer hourEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,"HH"));
            Integer minuteEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(position).adjustTimeIn,"mm"));
            mDateItems.indexOf(dateEnd);
            pvOptions.setSelectOptions(mHoursItems.indexOf(hourEnd),mMinuteItems.indexOf(minuteEnd));
            pvOptions.setNPicker(mHoursItems,mMinuteItems,null);
        }


        pvOptions.show();
    }

    //确认对弹窗
    private void showConfirmActionDialog(int position, String toStatus) {
        // Confirms a status change for one row, such as a no-show, through changeNoShowAction;
        // when the returned LiveData reports true the list is refreshed.
        CustomDialog dialog = new CustomDialog(activity,
                CommUtils.getString(R.string.are_you_want_to_change_status_to) + toStatus);
        dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
            @Override
            public void chooseOk() {
                dialog.dismiss();
                Integer departmentId = mDepartments.get(0).getDepartment_id();
                String sId = mDatas.get(position).sId;
                LoadingDialogManager.get().showLoading(activity);
                LiveData<Boolean> isSuccess = presenter.changeNoShowAction(departmentId,sId, toStatus);
                isSuccess.observe(SGHistoryAttendanceListHourActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean success) {
                        if (success != null && success){
                            refreshList();
                        }
                    }
                });
            }

            @Override
            public void chooseCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //确认弹窗，先检查每条记录的签到签退
    private void showConfirmDialog(){
        // Runs over the full list, not the filtered one: each row needs both sign-in and sign-out
        // times unless is_no_show is 1. The first row failing this stops the check with
        // finishInfoDialog; an empty list does nothing.
        if (!CheckUtil.isEmpty(mLocalDatas)) {
            for (int i = 0; i < mLocalDatas.size();i++){
                AttendanceListBean attendanceListBean = mLocalDatas.get(i);
                boolean hasSignIn = !CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0");
                boolean hasSignOut = !CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0");
                int isNoShow = attendanceListBean.is_no_show;
                if ((!hasSignIn || !hasSignOut) && isNoShow != 1) {
                    finishInfoDialog();
                    return;
                }
                YYLogUtils.w("position:"+i+" hasSignInTimestamp:"+hasSignIn+" hasSignOutTimestamp:"+hasSignOut+" isNoShow:"+isNoShow);
            }
            checkLocalDataDialog();
        }
    }

    //单条记录的额外时间
    private void showExtraHoursPickerView(int position) {
        // Builds the extra hours from the three columns, for example "+", 1 and 45 give 1 + 45/60
        // = 1.75, stored as "+1.75"; "-", 0 and 15 give "-0.25". Rows without both times get "0"
        // instead.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = mSignalList.get(options1);
                int extraHour = mExtraHourList.get(option2);
                int extraMinute = mExtraMinuteList.get(options3);
                double extraHours = extraHour + extraMinute*1.0/60;
                String extraHoursStr = tx+""+extraHours;
                AttendanceListBean attendanceListBean = mDatas.get(position);
                List<AttendanceListBean> updateDatas = new ArrayList<>();
                // In pending mode the row is sent even when its hours were just reset to "0"; in
                // confirmed mode only complete rows mark isModify and join the revision batch.
                if (isPending){
                    YYLogUtils.e("onClickExtraTimeListener--updateDatas = "+updateDatas);
                    if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn) &&
                            !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)){
                        attendanceListBean.hours = extraHoursStr;
                        attendanceListBean.isNeedSubmit = true;
                    }else {
                        attendanceListBean.hours = "0";
                    }
                    countTotal(attendanceListBean);
                    updateDatas.add(attendanceListBean);
                    presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(),updateDatas);
                }else if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn) &&
                        !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)){
                    attendanceListBean.hours = extraHoursStr;
                    isModify = true;
                    countTotal(attendanceListBean);
                    updateReviseData(attendanceListBean);
                }else {
                    attendanceListBean.hours = "0";
                }
                mAttendanceListAdapter.notifyDataSetChanged();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        pvOptions.setNPicker(mSignalList,mExtraHourList,mExtraMinuteList);

        pvOptions.show();
    }

    //显示操作密码
    private void showOperationPasswordDialog() {

        SPUtils.getInstance(context).putBoolean("operation_password",true);
        mExtraHoursLL.setVisibility(View.VISIBLE);
        mTimeInLL.setVisibility(View.VISIBLE);
        mTimeOutLL.setVisibility(View.VISIBLE);
        mCheckBoxLL.setVisibility(View.VISIBLE);
        mTotalHoursLL.setVisibility(View.GONE);
        mTitleRightTv.setText(CommUtils.getString(R.string.done));
        mAttendanceListAdapter.notifyDataSetChanged();
    }

    //显示修改弹窗
    private void showReviseDialog(){
        // Same completeness check as showConfirmDialog, but over the shown rows. On success the
        // user confirms, supplies an image through ConfirmAttendanceListDialog, and mReviseDatas
        // is sent with it; onReviseSuccess or onReviseFailed handles the answer.
        if (!CheckUtil.isEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size();i++){
                AttendanceListBean attendanceListBean = mDatas.get(i);
                boolean hasSignIn = !CheckUtil.isEmpty(attendanceListBean.timeIn) && !attendanceListBean.timeIn.equals("0");
                boolean hasSignOut = !CheckUtil.isEmpty(attendanceListBean.timeOut) && !attendanceListBean.timeOut.equals("0");
                int isNoShow = attendanceListBean.is_no_show;
                if ((!hasSignIn || !hasSignOut) && isNoShow != 1) {
                    finishInfoDialog();
                    return;
                }
                YYLogUtils.w("position:"+i+" hasSignInTimestamp:"+hasSignIn+" hasSignOutTimestamp:"+hasSignOut+" isNoShow:"+isNoShow);
            }
            CustomDialog dialog = new CustomDialog(activity,
                    CommUtils.getString(R.string.revise_e_attendance_list));
            dialog.setOnChooseClickListener(new CustomDialog.OnChooseClickListener() {
                @Override
                public void chooseOk() {
                    ConfirmAttendanceListDialog confirmDialog = new ConfirmAttendanceListDialog(activity);
                    confirmDialog.setConfirmAttendanceListListener(new ConfirmAttendanceListDialog.OnConfirmAttendanceClickListener() {
                        @Override
                        public void onClickConfirmListener(String imagePath) {
                            confirmDialog.dismiss();
                            dialog.dismiss();

                            //显示提交确认中
                            LoadingDialogManager.get().showLoading(activity);

                            presenter.reviseAttendanceList(mEmployerId,imagePath,mReviseDatas);
                        }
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

    }

    /**
     * Shows the total-hours breakdown popup for one row over a shaded background.
     */
    private void showTotalHourPopup(int position) {
        AttendanceListBean attendanceListBean = mDatas.get(position);

        new XPopup.Builder(activity)
                .hasShadowBg(true)
                .asCustom(new TotalHourXPopup(activity,attendanceListBean))
                .show();
    }

    /**
     * Orders rows by adjusted sign-in time, then by name, ignoring case, and writes 1-based
     * display numbers into no. The times are compared as strings, which matches numeric order for
     * timestamps of equal length, for example "1000000000" before "1000003600". Null or empty
     * lists return untouched.
     */
    private void sortList(List<AttendanceListBean> data) {
        if (data == null || data.size() == 0)
            return;

        Collections.sort(data, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                int timeInResult = o1.adjustTimeIn.compareToIgnoreCase(o2.adjustTimeIn);
                if(timeInResult == 0){
                    return  o1.name.compareToIgnoreCase(o2.name);
                } else {
                    return timeInResult;
                }
            }
        });

        for (int i = 0; i < data.size(); i++) {
            AttendanceListBean attendanceListBean = data.get(i);
            attendanceListBean.no =  String.valueOf(i + 1);
        }
    }

    /**
     * Keeps one entry per sId. A new row is added as the bean itself, so later edits to that bean
     * reach the batch directly; an existing entry gets the times, hours and total copied in and
     * isNeedSubmit cleared.
     */
    private void updateReviseData(AttendanceListBean updateData) {
        YYLogUtils.e("mReviseDatas="+mReviseDatas);
        YYLogUtils.e("updateData="+updateData);
        boolean isContain = false;
        for (AttendanceListBean reviseBean : mReviseDatas) {
            if (reviseBean.sId.equals(updateData.sId)){
                isContain = true;

                reviseBean.adjustTimeIn = updateData.adjustTimeIn;
                reviseBean.adjustTimeOut = updateData.adjustTimeOut;
                reviseBean.hours = updateData.hours;
                reviseBean.total = updateData.total;
                reviseBean.isNeedSubmit = false;
                break;
            }
        }
        if (!isContain){
            mReviseDatas.add(updateData);
        }
        YYLogUtils.e("updateReviseData--mReviseDatas="+mReviseDatas);
    }

    //region Presenter
    @Override
    public HistoryAttendanceListPresenter createPresenter() {
        // Creates the presenter with this activity as its view, so presenter results arrive
        // through the callbacks of this class.
        return new HistoryAttendanceListPresenter(this);
    }
    //endregion

    @Override
    public void getIntentData(@Nullable Intent intent) {
        // Reads the history row passed under "history_Attendance_Activity"; its yyyyMMdd date
        // becomes mCurrentDateLong, and its departmentId doubles as mEmployerId. initView and
        // getCurrentDate depend on both values.
        super.getIntentData(intent);
        mHistoryListBean = intent.getParcelableExtra("history_Attendance_Activity");
        YYLogUtils.e("getDataFromIntent--mHistoryListBean = "+mHistoryListBean);
        mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mHistoryListBean.date, "yyyyMMdd"));
        mEmployerId = mHistoryListBean.departmentId;
    }

    /**
     * Android requires requestWindowFeature to be called before the content view is set; the
     * fullscreen flag hides the system status bar for this screen.
     */
    @Override
    public int getLayoutId() {
        //隐藏系统标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        return R.layout.activity_history_attendance_list_hour_sg;
    }

    /**
     * mUnitType is set to "hour" first because the adapter and AddStaffDialog read it. Views are
     * found before listeners are attached, and the request is sent last so its callbacks find a
     * ready screen.
     */
    @Override
    public void initViews() {
        presenter.mUnitType = "hour" ;

        initView();
        initListener();
        initData();
        YYLogUtils.w("init方法执行");
    }

    @Override
    public void observeLiveData() {
        // A true value switches the screen into pending mode with the confirm label and hidden
        // signature, without reloading the list.
        presenter.mQueryConfirmLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                if (isSuccess){
                    isPending = true;
                    mConfirmTv.setText(CommUtils.getString(R.string.confirm));
                    mTitleRightTv.setText(CommUtils.getString(R.string.edit));
                    mTitleRightTv.setVisibility(View.VISIBLE);
                    mSignatureLl.setVisibility(View.GONE);
                }
            }
        });

        // Fires after a pending-mode update succeeds and reloads the list so the shown totals and
        // times match the server.
        presenter.mUpdateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                if (isSuccess){
                    refreshList();
                }
            }
        });

        // Any post of the "finish" event resumes the submit flow at the signing step.
        LiveEventBus.get("finish", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finish) {
                confirmSignpad();
            }
        });

        presenter.mLateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (success){
                    ToastUtils.makeText(CommUtils.getContext(),
                            CommUtils.getString(R.string.success));
                    // Marks the row saved before submitLate as late and redraws just that item.
                    mDatas.get(mPosition).is_late = "1";
                    mAttendanceListAdapter.notifyItemChanged(mPosition);
                }
            }
        });

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Entering edit mode requires a PasswordDialog answer with code "200" only when APP_COUNTRY is
     * 0 and a password is stored; a non-200 answer shows its message. Leaving edit mode never asks
     * for a password.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {//返回键
            backEvent();
        } else if (id == R.id.tv_title_right_text) { //修改或完成
            if (BaseApplication.APP_COUNTRY == 0 &&
                    SPUtils.getInstance(context).getBoolean("is_has_operation_password",false)){
                if (!isEditTypeStatus){
                    PasswordDialog passwordDialog = new PasswordDialog(activity, R.style.Theme_Pick_Dialog);
                    passwordDialog.setCancelable(true);
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.setOnOperationPasswordListener(new PasswordDialog.OnOperationPasswordListener() {
                        @Override
                        public void onOperationPasswordListener(OperationPasswordResponseBean operationPasswordResponseBean) {
                            KeyboardUtils.hideSoftInput(activity);
                            if (operationPasswordResponseBean != null &&
                                    operationPasswordResponseBean.code.equals("200")){

                                isEditTypeStatus = true;
                                changeEditStatus();
                            }else if (operationPasswordResponseBean != null) {
                                ToastUtils.makeText(context,
                                        operationPasswordResponseBean.message);
                            }
                        }
                    });

                    passwordDialog.show();
                }else {
                    isEditTypeStatus = false;
                    changeEditStatus();
                }
            }else {
                if (!isEditTypeStatus){
                    isEditTypeStatus = true;
                    changeEditStatus();
                }else {
                    isEditTypeStatus = false;
                    changeEditStatus();
                }
            }
        } else if (id == R.id.tv_title_right_text_confirm) {//确认 or 修改
            // Pending lists go through validation and the review prompt before confirming;
            // confirmed lists may be revised only after at least one edit.
            if (isPending){
                if (mDatas != null && mDatas.size()!= 0)
                    showConfirmDialog();
                else
                    ToastUtils.makeText(context,
                            CommUtils.getString(R.string.no_data_in_page));
            }else {
                if (isModify){
                //修改后的弹窗
                    showReviseDialog();
                }else {
                    ToastUtils.makeText(context,
                            CommUtils.getString(R.string.please_make_some_change_before_you_clicking_this_button));
                }
            }
        } else if (id == R.id.iv_attendance_list_search) {//搜索图标
            searchAttendanceList();
        } else if (id == R.id.ll_attendance_list_hours) {//额外时间
            // Each bulk button first snapshots the ticked shown rows, and shows a toast instead of
            // a picker when none are ticked.
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0){
                ToastUtils.makeText(context,
                        CommUtils.getString(R.string.select_record));
            }else {
                showExtraHoursPickerView();
            }
        } else if (id == R.id.ll_attendance_list_time_in) {  //开始时间
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0){
                ToastUtils.makeText(context,
                        CommUtils.getString(R.string.select_record));
            }else {
                showCheckTimePickView(true);
            }
        } else if (id == R.id.ll_attendance_list_time_out) {//结束时间
            mSelectedData = getSelectedData();
            if (mSelectedData == null || mSelectedData.size() == 0){
                ToastUtils.makeText(context,
                        CommUtils.getString(R.string.select_record));
            }else {
                showCheckTimePickView(false);
            }
        } else if (id == R.id.cb_item_attendance_list_title_check_box) {
            // A tap on the checkbox has already toggled it, so its new state is applied as is; a
            // tap on the surrounding layout flips the box by hand first.
            setSelectStatus(mTitleCheckBox.isChecked());
        } else if (id == R.id.ll_item_attendance_list_title_check_box) {//历史表全选
            if (mTitleCheckBox.isChecked()){
                mTitleCheckBox.setChecked(false);
            }else {
                mTitleCheckBox.setChecked(true);
            }
            setSelectStatus(mTitleCheckBox.isChecked());
        }
    }

    /**
     * The image file is deleted on failure as well as on success, so each confirm attempt needs a
     * new image.
     */
    @Override
    public void onConfirmAttendanceListFailed(String msg, String imagePath) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(context, msg);
        BitmapUtils.getInstance(context).deleteBitmap(imagePath);
    }

    /**
     * After a successful confirm, both dialog buttons post "event_refresh_e_attendance_history" so
     * the history screen reloads, then close this screen.
     */
    @Override
    public void onConfirmAttendanceListSuccess(ConfirmAttendanceResponseBean confirmResponse, String imagePath) {

        BitmapUtils.getInstance(context).deleteBitmap(imagePath);

        LoadingDialogManager.get().dismissLoading();
        ConfirmSuccessDialog confirmSuccessDialog = new ConfirmSuccessDialog(activity, R.style.Theme_Pick_Dialog);
        confirmSuccessDialog.setOnConfirmSuccessDialogListener(new ConfirmSuccessDialog.ConfirmSuccessDialogClickListener() {
            @Override
            public void onClickCancel() {
                LiveEventBus.get("event_refresh_e_attendance_history", Boolean.class).post(true);
                SGHistoryAttendanceListHourActivity.this.finish();
            }

            @Override
            public void onClickCheckHistory() {
                LiveEventBus.get("event_refresh_e_attendance_history", Boolean.class).post(true);
                SGHistoryAttendanceListHourActivity.this.finish();
            }
        });
        confirmSuccessDialog.show();
    }

    /**
     * Resets the stored edit flag so the next opening starts in view mode; both branches also
     * untick all rows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SPUtils.getInstance(context).putBoolean("operation_password",false);
        if(isPending){
            clearSelect();
        }else {
            clearSelect();
        }
    }

    /**
     * Shows the failure message inside the empty layout and hides the list.
     */
    @Override
    public void onGetAttendanceListFailed(String msg) {
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        ToastUtils.makeText(context, msg);
    }

    /**
     * Sorting runs before the null check because sortList returns early on null or empty. Both
     * lists are cleared even for an empty answer. In confirmed mode the signature image comes from
     * the first row's confirmSignature.
     */
    @Override
    public void onGetAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onGetAttendanceListSuccess--attendanceListBeans="+attendanceListBeans);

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

            if (!isPending){//已确认状态
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(activity).load(mDatas.get(0).confirmSignature).into(mSignatureIv);
            }
            mAttendanceListAdapter.notifyDataSetChanged();
            countAllTotal();
        }
    }

    /**
     * Keeps isRefreshing set for 5 more seconds, like a successful refresh, and stops the spinner.
     */
    @Override
    public void onRefreshAttendanceListFailed(String msg) {
        mEmptyLayout.setNoDataContent(msg);
        mEmptyLayout.setErrorType(3);
        mAttendanceListRV.setVisibility(View.GONE);
        delayToSetRefreshStatus(5000);
        mRefreshLayout.setRefreshing(false);
        ToastUtils.makeText(context, msg);
    }

    /**
     * Drops all collected revisions and isModify, because the fresh rows replace the edited beans.
     * When the result is empty, only the list view is hidden and mDatas and mLocalDatas keep their
     * previous rows.
     */
    @Override
    public void onRefreshAttendanceListSuccess(ArrayList<AttendanceListBean> attendanceListBeans) {
        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans="+attendanceListBeans);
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

            if (!isPending){//已确认状态
                mSignatureLl.setVisibility(View.VISIBLE);
                Glide.with(context).load(attendanceListBeans.get(0).confirmSignature).into(mSignatureIv);
            }

            mDatas.clear();
            mLocalDatas.clear();
            mDatas.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);

            mAttendanceListAdapter.notifyDataSetChanged();

            countAllTotal();
        }

        YYLogUtils.e("onRefreshAttendanceListSuccess--attendanceListBeans="+attendanceListBeans);
    }

    @Override
    public void onReviseFailed(String msg, String imagePath) {
        LoadingDialogManager.get().dismissLoading();
        BitmapUtils.getInstance(context).deleteBitmap(imagePath);
        ToastUtils.makeText(context, msg);
    }

    /**
     * After deleting the image, returns to HistoryActivity with FLAG_ACTIVITY_CLEAR_TOP, so if a
     * HistoryActivity is already in the task, this screen above it is closed.
     */
    @Override
    public void onReviseSuccess(String imagePath) {
        LoadingDialogManager.get().dismissLoading();
        ToastUtils.makeText(activity,
                CommUtils.getString(R.string.revise_success));

        BitmapUtils.getInstance(context).deleteBitmap(imagePath);

        isModify = false;


        Intent intent = new Intent(context, HistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //region Dialog
    private void showExtraHoursPickerView() {
        // Bulk version of the extra-hours picker over mSelectedData: pending mode sends the whole
        // selection in one update, including rows reset to "0"; confirmed mode records only rows
        // with both times.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = mSignalList.get(options1);
                int extraHour = mExtraHourList.get(option2);
                int extraMinute = mExtraMinuteList.get(options3);
                double extraHours = extraHour + extraMinute*1.0/60;
                String extraHoursStr = tx+""+extraHours;
                YYLogUtils.e("mSelectedData = "+mSelectedData);

                if (isPending){
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn) &&
                                !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)){
                            attendanceListBean.hours = extraHoursStr;
                            attendanceListBean.isNeedSubmit = true;
                        }else {
                            attendanceListBean.hours = "0";
                        }
                        countTotal(mSelectedData.get(i));
                    }
                    presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(),mSelectedData);
                }else {//已确认的弹窗
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (!TextUtils.isEmpty(attendanceListBean.timeIn) && !"0".equals(attendanceListBean.timeIn) &&
                                !TextUtils.isEmpty(attendanceListBean.timeOut) && !"0".equals(attendanceListBean.timeOut)){
                            attendanceListBean.hours = extraHoursStr;
                            isModify = true;
                            countTotal(mSelectedData.get(i));
                            updateReviseData(mSelectedData.get(i));
                        }else {
                            attendanceListBean.hours = "0";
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
        pvOptions.setNPicker(mSignalList,mExtraHourList,mExtraMinuteList);

        pvOptions.show();
    }

    /**
     * Bulk time editor over mSelectedData: rows failing the start-before-end rule get a toast and
     * are skipped, while the others take the same chosen time. Sorting the selection renumbers
     * those beans, and the final refreshLocalData renumbers the full list again.
     */
    private void showCheckTimePickView(boolean isStart) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Log.i("mPickViewTime", "onTimeSelect");
                long timeMillis;
                if (isStart){
                    timeMillis =
                            Long.parseLong(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(0)+"-"+mHoursItems.get(options1)
                                    +"-"+mMinuteItems.get(option2),"yyyy-MM-dd-HH-mm"));
                }else {
                    timeMillis =
                            Long.parseLong(DateAndTimeUtil.formatDateStrToLong(mDateItems.get(options1)+"-"+mHoursItems.get(option2)
                                    +"-"+mMinuteItems.get(options3),"yyyy-MM-dd-HH-mm"));
                }
                long startTime = timeMillis / 1000;
                String time = String.valueOf(startTime);
                YYLogUtils.e("mSelectedData = "+mSelectedData);
                sortList(mSelectedData);

                if (isPending){
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (isStart){
                            if (Long.valueOf(attendanceListBean.adjustTimeOut) <= startTime){
                                ToastUtils.makeText(context,
                                        "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeIn = time;
                        }else {
                            if (Long.valueOf(attendanceListBean.adjustTimeIn) >= startTime){
                                ToastUtils.makeText(context,
                                        CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeOut = time;
                        }

                        mSelectedData.get(i).isNeedSubmit = true;
                        countTotal(mSelectedData.get(i));
                    }
                    // In pending mode the whole selection is sent, skipped rows included, with
                    // their unchanged times.
                    presenter.updateAttendanceList(mDepartments.get(0).getDepartment_id(),mSelectedData);
                }else {//已确认
                    for (int i = 0; i < mSelectedData.size(); i++) {
                        AttendanceListBean attendanceListBean = mSelectedData.get(i);
                        if (isStart){
                            if (Long.valueOf(attendanceListBean.adjustTimeOut) <= startTime){
                                ToastUtils.makeText(context,
                                        "The job start time can't be later than end time. Please check the time again.");
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeIn = time;
                        }else {
                            if (Long.valueOf(attendanceListBean.adjustTimeIn) >= startTime){
                                ToastUtils.makeText(context,
                                        CommUtils.getString(R.string.the_job_end_time_cant_be_earlier_than_start_time));
                                continue;
                            }
                            mSelectedData.get(i).adjustTimeOut = time;
                        }

                        countTotal(mSelectedData.get(i));
                        updateReviseData(mSelectedData.get(i));
                    }
                    // Set once after the loop, even when every selected row was skipped.
                    isModify = true;

                }
                refreshLocalData();

            }
        }).setDividerColor(Color.LTGRAY).setContentTextSize(20).isDialog(true).build();

        //确保有两天的时间
        mDateItems.clear();
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong), "yyyy-MM-dd"));
        mDateItems.add(DateAndTimeUtil.formatLongToDateStr(String.valueOf(mCurrentDateLong+oneDayMillis), "yyyy-MM-dd"));

        if (!isStart){
            //初始化时间数据
            String dateEnd = DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "yyyy-MM-dd");
            Integer hourEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime,"HH"));
            Integer minuteEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).endTime, "mm"));
            pvOptions.setSelectOptions(mDateItems.indexOf(dateEnd),mHoursItems.indexOf(hourEnd),mMinuteItems.indexOf(minuteEnd));
            pvOptions.setNPicker(mDateItems,mHoursItems,mMinuteItems);
        }else {
            String dateEnd = DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "yyyy-MM-dd");
            Integer hourEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime,"HH"));
            Integer minuteEnd = Integer.valueOf(DateAndTimeUtil.stampToDate(mDatas.get(0).startTime, "mm"));
            mDateItems.indexOf(dateEnd);
            pvOptions.setSelectOptions(mHoursItems.indexOf(hourEnd),mMinuteItems.indexOf(minuteEnd));
            pvOptions.setNPicker(mHoursItems,mMinuteItems,null);
        }


        pvOptions.show();
    }
    //endregion

    //备注编辑后延迟提交
    public Handler handler = new Handler();
    /**
     * Delayed remark submit scheduled by onEditRemarkListener, or run at once when another row
     * starts editing; it sends mRemarkBean under the first stored department and then clears it so
     * the next edit starts fresh.
     */
    public Runnable remarkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPending){
                presenter.submitRemark(mDepartments.get(0).getDepartment_id(),mRemarkBean);
            }else {
                presenter.submitRemark(mDepartments.get(0).getDepartment_id(),mRemarkBean);
            }
            mRemarkBean = null;
        }
    };
}
