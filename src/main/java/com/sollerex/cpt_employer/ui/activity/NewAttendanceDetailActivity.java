/*
 * Shows one day's attendance rows for the NewAttendanceListBean passed in the launching intent,
 * loading them through the presenter and listing them in a RecyclerView. mLocalDatas keeps the
 * last full server result and mList is what the adapter shows, so search filters from mLocalDatas
 * into mList and emptying the search box copies everything back. sortList orders lists by start
 * time then name and renumbers their "no" field. Pull-to-refresh and a confirmed add-staff dialog
 * both call presenter.refreshNewAttendanceListDetail, whose results land in the refresh callbacks.
 * getIntentData must run before initViews, because view setup reads the bean's date and unit.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.utils.InterNationalUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.NewAttendanceListDetailAdapter;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.mvp.presenter.NewAttendanceDetailPresent;
import com.sollerex.cpt_employer.mvp.view.INewAttendanceDetailView;
import com.sollerex.cpt_employer.widget.AddStaffDialog;
import com.sollerex.cpt_employer.widget.BritainPersonalInformationDialog;
import com.sollerex.cpt_employer.widget.PersonalInformationDialog;
import com.sonnyjack.widget.dragview.SonnyJackDragView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewAttendanceDetailActivity extends BaseActivity<NewAttendanceDetailPresent> implements View.OnClickListener, INewAttendanceDetailView {

    private ImageView mTitleBackIv, mSearchIv;
    private RecyclerView mNewAttendanceRecycler;
    private EditText mSearchEt;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyLayout;
    private RelativeLayout mTitleRL;
    /**
     * The day entry taken from the intent; its date, employerId and unit drive the screen, and it
     * is passed unchanged to every presenter request.
     */
    private NewAttendanceListBean mNewAttendanceListBean;
    private NewAttendanceListDetailAdapter mAdapter;
    /**
     * mSearchStr holds the last search text; mDepartmentId is copied from the bean's employerId
     * and given to the add-staff dialog.
     */
    private String mSearchStr, mDepartmentId;
    /**
     * The day parsed from the bean's yyyyMMdd date, kept as a number and reformatted as "MMM dd"
     * for the title and "yyyy-MM-dd" for the dialog.
     */
    private long mCurrentDateLong;
    private TextView mTitleTv, mHoursTv, mTotalTv, mNricTv;
    /**
     * The adapter is built with this same list instance, so it is only changed in place with
     * clear/addAll followed by notifyDataSetChanged, never reassigned.
     */
    private List<AttendanceListBean> mList = new ArrayList<>();
    /**
     * Full copy of the last non-empty load; search reads from it and clearing the search restores
     * mList from it.
     */
    private List<AttendanceListBean> mLocalDatas = new ArrayList<>();

    @Override
    public NewAttendanceDetailPresent createPresenter() {
        return new NewAttendanceDetailPresent(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // The extra is required: the next lines read its date and employerId without a null check.
        mNewAttendanceListBean = intent.getParcelableExtra("new_attendance_list_detail");
        YYLogUtils.e("getDataFromIntent--mNewAttendanceListBean=" + mNewAttendanceListBean);
        mCurrentDateLong = Long.valueOf(DateAndTimeUtil.formatDateStrToLong(mNewAttendanceListBean.date, "yyyyMMdd"));
        mDepartmentId = mNewAttendanceListBean.employerId;
    }

    @Override
    public int getLayoutId() {
        //隐藏状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_new_attendance_detail;
    }

    @Override
    public void observeLiveData() {
    }

    @Override
    public void initViews() {
        // Order matters: initView creates mAdapter, which initListener then attaches a click
        // listener to, and initData starts the load last so the callbacks find every view ready.
        initView();
        initSinglePageFloatball();
        initListener();
        initData();
    }

    /**
     * 根据状态栏高度重新设置布局
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRL.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRL.setLayoutParams(layoutParams);
    }

    private void initView() {
        mTitleBackIv = findViewById(R.id.iv_title_back);
        mSearchEt = findViewById(R.id.et_new_attendance_list_search);
        mSearchIv = findViewById(R.id.iv_new_attendance_list_search);
        mTitleRL = findViewById(R.id.rl_title);
        mTitleTv = findViewById(R.id.tv_title);
        mHoursTv = findViewById(R.id.tv_item_attendance_list_title_hour);
        mTotalTv = findViewById(R.id.tv_item_attendance_list_title_hour_total);
        mTotalTv.setVisibility(View.GONE);
        mNricTv = findViewById(R.id.tv_item_attendance_list_title_hour_nric);

        TextView remarkTitleTV = findViewById(R.id.tv_item_attendance_list_title_hour_remark);
        // The NRIC and remark column headers depend on BaseApplication.APP_COUNTRY; for code 19
        // only the NRIC header is relabelled and the remark header keeps the layout's text.
        if (BaseApplication.APP_COUNTRY == 1) {
            mNricTv.setText(CommUtils.getString(R.string.price));
            remarkTitleTV.setText(CommUtils.getString(R.string.job_title));
        } else if (BaseApplication.APP_COUNTRY == 19) {
            mNricTv.setText(CommUtils.getString(R.string.role));
        } else {
            mNricTv.setText(InterNationalUtils.getNRICByCountry());
            remarkTitleTV.setText(CommUtils.getString(R.string.remark));
        }
        // unit picks the hours header: "room", "event", otherwise add/subtract hours; isEmpty
        // guards a null unit before equals, so null falls to the default.
        if (!TextUtils.isEmpty(mNewAttendanceListBean.unit) && mNewAttendanceListBean.unit.equals("room")) {
            mHoursTv.setText(CommUtils.getString(R.string.room));
        } else if (!TextUtils.isEmpty(mNewAttendanceListBean.unit) && mNewAttendanceListBean.unit.equals("event")) {
            mHoursTv.setText(CommUtils.getString(R.string.event));
        } else {
            mHoursTv.setText(CommUtils.getString(R.string.add_subtract_hours));
        }

        // The title ends with the day, e.g. " (Jan 05)" style, built from mCurrentDateLong with
        // the "MMM dd" pattern.
        mTitleTv.setText(CommUtils.getString(R.string.title_e_attendance_list) + " (" + DateAndTimeUtil.formatLongToDateStr(
                String.valueOf(mCurrentDateLong), "MMM dd") + ")");
        mNewAttendanceRecycler = findViewById(R.id.recycler_new_attendance_list_detail);
        mRefreshLayout = findViewById(R.id.refresh_layout_new_attendance_list_detail);
        mEmptyLayout = findViewById(R.id.empty_view_new_attendance_list_detail);
        mNewAttendanceRecycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new NewAttendanceListDetailAdapter(context, mList);
        mNewAttendanceRecycler.setAdapter(mAdapter);
    }

    private void initListener() {
        mTitleBackIv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mAdapter.setOnNewAttendanceListClickListener(new NewAttendanceListDetailAdapter.OnNewAttendanceListClickListener() {
            @Override
            public void onShowPersonalInfo(int position) {
                // position indexes mList, the displayed and possibly filtered list, not
                // mLocalDatas.
                AttendanceListBean attendanceListBean = mList.get(position);
                YYLogUtils.e("NewAttendanceList---attendanceListBean = " + attendanceListBean);
                // Country code 17 uses the Britain dialog, which adds a certificate link; every
                // other code gets the plain personal information dialog.
                if (BaseApplication.APP_COUNTRY == 17) {
                    BritainPersonalInformationDialog britainPersonalInformationDialog = new BritainPersonalInformationDialog(activity);
                    britainPersonalInformationDialog.setOnPersonalInformationListener(new BritainPersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            // mList.get(position) is read again when the review button is clicked,
                            // so it takes whatever row sits at that position at click time.
                            StaffReviewsActivity.startInstance(mList.get(position).memberId, mList.get(position).sId,
                                    mList.get(position).memberAvatar, mList.get(position).name, "");
                        }

                        @Override
                        public void onClickCert(BritainSkillCertInfoBean britainSkillCertInfoBean) {
                            BritainCertListActivity.startInstance(britainSkillCertInfoBean);
                        }
                    });
                    britainPersonalInformationDialog.show();
                    britainPersonalInformationDialog.setStaff(attendanceListBean);
                } else {
                    PersonalInformationDialog personalInformationDialog = new PersonalInformationDialog(activity);
                    personalInformationDialog.setOnPersonalInformationListener(new PersonalInformationDialog.OnPersonalInformationDialogClickListener() {
                        @Override
                        public void onClickReviewClick() {
                            StaffReviewsActivity.startInstance(mList.get(position).memberId, mList.get(position).sId,
                                    mList.get(position).memberAvatar, mList.get(position).name, "");
                        }
                    });
                    personalInformationDialog.show();
                    personalInformationDialog.setStaff(attendanceListBean);
                }

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The trimmed search text is stored, but a successful refresh replaces mList with
                // the full result rather than a filtered one.
                mSearchStr = mSearchEt.getText().toString().trim();
                presenter.refreshNewAttendanceListDetail(mNewAttendanceListBean);
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box restores the full list; any other edit changes nothing until
                // the search icon is pressed. sortList renumbers mLocalDatas first because a
                // search may have overwritten the shared rows' numbers.
                if (editable.length() == 0) {
                    KeyboardUtils.hideSoftInput(activity);
                    mSearchStr = "";
                    sortList(mLocalDatas);
                    mList.clear();
                    mList.addAll(mLocalDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        // The empty layout is set to state 2 and the list hidden until one of the load callbacks
        // switches them.
        mEmptyLayout.setErrorType(2);
        mNewAttendanceRecycler.setVisibility(View.GONE);
        presenter.getNewAttendanceListDetailByRetrofit(mNewAttendanceListBean);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.iv_new_attendance_list_search) {
            searchAttendanceList();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetNewAttendanceDetailSuccess(List<AttendanceListBean> attendanceListBeans) {
        // Sorting comes before the null check because sortList itself returns early on null or
        // empty input.
        sortList(attendanceListBeans);
        YYLogUtils.e("onGetNewAttendanceDetailSuccess--attendanceListBeans1=" + attendanceListBeans);
        // An empty result shows state 3 but leaves mList and mLocalDatas as they were.
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mNewAttendanceRecycler.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mNewAttendanceRecycler.setVisibility(View.VISIBLE);
            // Both lists receive the same row objects, so numbering done by sortList on one list
            // is seen through the other.
            mList.clear();
            mLocalDatas.clear();
            mList.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAdapter.notifyDataSetChanged();
        }
        YYLogUtils.e("onGetNewAttendanceDetailSuccess--attendanceListBeans2=" + attendanceListBeans);
    }

    @Override
    public void onGetNewAttendanceDetailFailed(String errorMessage) {
        // The error text is shown both inside the empty layout and as a toast.
        mEmptyLayout.setNoDataContent(errorMessage);
        mEmptyLayout.setErrorType(3);
        mNewAttendanceRecycler.setVisibility(View.GONE);
        ToastUtils.makeText(context, errorMessage);
    }

    @Override
    public void onRefreshNewAttendanceDetailSuccess(List<AttendanceListBean> attendanceListBeans) {
        // The spinner is stopped first so both the empty and non-empty paths end it, including
        // refreshes started from the add-staff dialog.
        mRefreshLayout.setRefreshing(false);
        sortList(attendanceListBeans);
        // An empty refresh hides the list but keeps the previous rows in mList and mLocalDatas, so
        // a later search can still match them.
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            mEmptyLayout.setErrorType(3);
            mNewAttendanceRecycler.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setErrorType(4);
            mNewAttendanceRecycler.setVisibility(View.VISIBLE);
            mList.clear();
            mLocalDatas.clear();
            mList.addAll(attendanceListBeans);
            mLocalDatas.addAll(attendanceListBeans);
            mAdapter.notifyDataSetChanged();
        }
        YYLogUtils.e("onRefreshNewAttendanceDetailSuccess--attendanceListBeans=" + attendanceListBeans);
    }

    @Override
    public void onRefreshNewAttendanceDetailFailed(String errorMessage) {
        mRefreshLayout.setRefreshing(false);
        mEmptyLayout.setNoDataContent(errorMessage);
        mEmptyLayout.setErrorType(3);
        mNewAttendanceRecycler.setVisibility(View.GONE);
        ToastUtils.makeText(context, errorMessage);
    }

    /**
     * Formats the stored day as yyyy-MM-dd for AddStaffDialog.setDate.
     */
    private String getCurrentDate() {
        String date = DateAndTimeUtil.formatLongToDateStr(mCurrentDateLong + "", "yyyy-MM-dd");
        return date;
    }


    private void searchAttendanceList() {
        KeyboardUtils.hideSoftInput(activity);
        // Unlike the refresh path, this text is not trimmed, so leading or trailing spaces take
        // part in matching.
        mSearchStr = mSearchEt.getText().toString();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(context, CommUtils.getString(R.string.please_input_search_content));
        } else {
            List<AttendanceListBean> tempLists = new ArrayList<>();
            for (AttendanceListBean attendanceListBean : mLocalDatas) {
                // Case-insensitive substring match on nric or name: searching "ab" matches a name
                // "xAby" or an nric containing "AB".
                if (attendanceListBean.nric.toLowerCase().contains(mSearchStr.toLowerCase())
                        || attendanceListBean.name.toLowerCase().contains(mSearchStr.toLowerCase())) {
                    tempLists.add(attendanceListBean);
                }
            }
            // Renumbering here rewrites "no" on objects also held in mLocalDatas, so they show
            // filtered positions until the search box is emptied and mLocalDatas is re-sorted.
            sortList(tempLists);
            // No match leaves the current list on screen and only shows a toast.
            if (tempLists.size() == 0) {
                ToastUtils.makeText(context, "Search result is empty");
            } else {
                mList.clear();
                mList.addAll(tempLists);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts the given list in place and writes each row's display number; null or empty lists are
     * left untouched.
     */
    private void sortList(List<AttendanceListBean> attendanceListBeans) {
        if (attendanceListBeans == null || attendanceListBeans.size() == 0) {
            return;
        }
        Collections.sort(attendanceListBeans, new Comparator<AttendanceListBean>() {
            @Override
            public int compare(AttendanceListBean o1, AttendanceListBean o2) {
                // startTime is compared as text, so "09:30" sorts before "10:00", while "9:30"
                // would sort after "10:00" because '9' is greater than '1'; equal times fall back
                // to name order.
                int timeCompare = o1.startTime.compareToIgnoreCase(o2.startTime);
                if (timeCompare != 0) {
                    return timeCompare;
                }
                return o1.name.compareToIgnoreCase(o2.name);
            }
        });
        // Numbers are 1-based positions after sorting: three rows get "1", "2" and "3".
        int i;
        for (i = 0; i < attendanceListBeans.size(); i++) {
            AttendanceListBean attendanceListBean = attendanceListBeans.get(i);
            attendanceListBean.no = String.valueOf(i + 1);
        }
    }


    private void initSinglePageFloatball() {
        // Inflated with no parent because the drag view, not this layout, hosts the floating add
        // button.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_attendance_list_add, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the day's unit so it matches the hours column shown here.
                AddStaffDialog addStaffDialog = new AddStaffDialog(activity, mNewAttendanceListBean.unit, R.style.Theme_Pick_Dialog);
                addStaffDialog.setCancelable(true);
                addStaffDialog.setCanceledOnTouchOutside(false);
                addStaffDialog.setOnClickConfirmListener(new AddStaffDialog.OnAddStaffDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(AddStaffResponseBean way, Department department, GetStaffResponseData staffResponseData) {
                        // The spinner is turned on by hand since no swipe started this refresh;
                        // onRefreshNewAttendanceDetailSuccess or Failed turns it off.
                        mRefreshLayout.setRefreshing(true);
                        presenter.refreshNewAttendanceListDetail(mNewAttendanceListBean);
                        addStaffDialog.dismiss();
                    }
                });
                // Department id and the yyyy-MM-dd date are set before show so the dialog opens
                // with them.
                addStaffDialog.setDepartmentID(mDepartmentId);
                addStaffDialog.setDate(getCurrentDate());
                addStaffDialog.show();
            }
        });
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        // Position and size scale with the display: on 1080x1920 the button sits at left 842, top
        // 1152, with size 576.
        int width = display.getWidth();
        int height = display.getHeight();
        /******** 更多参数的设置，查看Builder类提供的set方法 **********/
        SonnyJackDragView sonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity(this)
                .setDefaultLeft((int) (width * 0.78f))
                .setDefaultTop((int) (height * 0.6f))
                .setNeedNearEdge(false)
                .setSize((int) (height * 0.30f))
                .setView(view)
                .build();
    }
}
