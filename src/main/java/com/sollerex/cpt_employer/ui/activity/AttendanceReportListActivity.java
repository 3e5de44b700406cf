/*
 * Shows a paged, filterable list of attendance report rows backed by
 * AttendanceReportListViewModel. initViews takes the employer id from the first stored department
 * and fills the parallel status name and code lists. It then binds the views, wires the listeners
 * and requests page one. Every filter change (keyword, date range, status) writes its value into
 * the view model and goes through refreshList, which resets to page 1. The view model publishes a
 * first page on mAttendanceReportLiveData, which replaces the rows, and further pages on
 * mLoadAttendanceReportLiveData, which are appended; both observers edit the view model's mDatas
 * list in place, the same list the adapter was built on.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.AttendanceReportListAdapter;
import com.sollerex.cpt_employer.bean.AttendanceReportListData;
import com.sollerex.cpt_employer.mvp.presenter.AttendanceReportListViewModel;
import com.sollerex.cpt_employer.widget.ChooseDateDialog;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AttendanceReportListActivity extends BaseActivity<AttendanceReportListViewModel> {
    private EmptyLayout mEmptyLayout;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private AttendanceReportListAdapter mAdapter;
    private EditText mSearchEt;
    //选择日期窗口
    private TextView mDateRangeTv;
    //选择状态相关
    private OptionsPickerView mStatusPickView;
    private TextView mStatusTv;
    /**
     * Index into mStatusName and mStatusList of the last confirmed status; it starts at 0 ("All")
     * and is used to preselect the wheel when the picker is reopened.
     */
    private int mSelectedStatusPosition = 0;
    /**
     * Labels shown in the status picker, kept index-aligned with mStatusList.
     */
    private List<String> mStatusName = new ArrayList<>();
    /**
     * Status codes sent to the view model, at the same index as their label, e.g. position 3
     * "Complete" maps to "5"; the "0" at index 0 is never sent because choosing "All" clears the
     * filter instead.
     */
    private List<String> mStatusList = new ArrayList<>();
    private ImageView mBackIv;
    private ImageView mSearchIv;
    private LinearLayout mDateRangeLl;
    private LinearLayout mStatusLl;

    @Override
    public int getLayoutId() {
        //使用[沉浸式状态栏]
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature only works before content is added to the window, so the title
        // removal and fullscreen flags must stay ahead of the layout being inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_attendance_report_list;
    }

    @Override
    public void initViews() {
        // Only the first stored department is used; when none is stored, mEmployerAdminId keeps
        // whatever value the view model already holds.
        List<Department> department = UserDBHelper.getInstance().getDepartment();
        if (null != department && department.size() > 0) {
            Department department1 = department.get(0);
            viewModel.mEmployerAdminId = (String.valueOf(department1.getDepartment_id()));
        }
        // Clearing first keeps the two lists from collecting duplicate entries if initViews runs
        // again.
        mStatusName.clear();
        mStatusList.clear();

        mStatusName.add("All");
        mStatusName.add("Pending");
        mStatusName.add("Applied");
        mStatusName.add("Complete");
        mStatusName.add("No Show");

        mStatusList.add("0");
        mStatusList.add("1");
        mStatusList.add("2");
        mStatusList.add("5");
        mStatusList.add("12");

        // initListener dereferences mAdapter and the views that initView assigns, so initView must
        // run first; initData then issues the first page request.
        initView();
        initListener();
        initData();
    }

    @Override
    public void observeLiveData() {
        viewModel.mAttendanceReportLiveData.observe(this, new Observer<List<AttendanceReportListData>>() {
            @Override
            public void onChanged(List<AttendanceReportListData> staffLeaveLists) {
                // First-page result: stops the swipe spinner, then either replaces the shared list
                // and enables load-more, or, on a null or empty list, hides the list and sets the
                // empty layout to type 3.
                mRefreshLayout.setRefreshing(false);
                if (null != staffLeaveLists && staffLeaveLists.size() > 0) {
                    mEmptyLayout.setErrorType(4);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Load-more stays disabled from initListener until a non-empty first page has
                    // arrived.
                    mAdapter.setEnableLoadMore(true);
                    // Clearing before addAll makes a refresh replace the rows rather than append
                    // to them; the adapter reads this same list.
                    viewModel.mDatas.clear();
                    viewModel.mDatas.addAll(staffLeaveLists);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mEmptyLayout.setErrorType(3);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.mLoadAttendanceReportLiveData.observe(this, new Observer<List<AttendanceReportListData>>() {
            @Override
            public void onChanged(List<AttendanceReportListData> staffLeaveBeanList) {
                // Later pages are appended to the shared list; a null or empty page calls
                // loadMoreEnd to mark paging as finished.
                if (null != staffLeaveBeanList && staffLeaveBeanList.size() > 0) {
                    mAdapter.loadMoreComplete();
                    viewModel.mDatas.addAll(staffLeaveBeanList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    private void initData() {
        // Hides the list and sets the empty layout to type 2 until the first response arrives and
        // an observer changes it.
        mEmptyLayout.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);

        viewModel.getAttendanceReportList();
    }

    @SuppressLint("CheckResult")
    private void initListener() {// 搜索按钮
        // throttleFirst drops repeat clicks within one second, so a double tap cannot fire two
        // searches.
        RxView.clicks(mSearchIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> searchAttendanceReportList());
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the search box drops the keyword filter and reloads at once, without
                // needing the search button.
                if (0 == editable.length()) {
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);

                    viewModel.mKeyword = "";
                    refreshList();
                }
            }
        });
        RxView.clicks(mDateRangeLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> showDateDialog());
        RxView.clicks(mStatusLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> showStatusPickerView());

        // 设置分页
        mAdapter.setEnableLoadMore(false);
        //刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again at page 1; loadMoreComplete resets the adapter's
                // load-more state before the new first page replaces the data.
                viewModel.mCurPage = 1;
                mAdapter.loadMoreComplete();
                viewModel.getAttendanceReportList();
            }
        });
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page counter is incremented before the request, so loadAttendanceReportList
                // reads the next page number from mCurPage.
                viewModel.mCurPage++;
                viewModel.loadAttendanceReportList();
            }
        }, mRecyclerView);

        // 返回按钮
        RxView.clicks(mBackIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> finish());
    }

    private void initView() {
        mBackIv = findViewById(R.id.iv_title_back);
        mDateRangeLl = findViewById(R.id.ll_attendance_report_list_date);
        mDateRangeTv = findViewById(R.id.tv_attendance_report_list_date_range);
        mStatusLl = findViewById(R.id.ll_attendance_report_list_status);
        mStatusTv = findViewById(R.id.tv_attendance_report_list_status);
        mSearchEt = findViewById(R.id.et_attendance_report_list_search);
        mSearchIv = findViewById(R.id.iv_attendance_report_list_search);
        mRecyclerView = findViewById(R.id.recycler_attendance_report_list);
        mEmptyLayout = findViewById(R.id.empty_view_attendance_report_list);
        mRefreshLayout = findViewById(R.id.refresh_layout_attendance_report_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the view model's own mDatas list, which is why the observers mutate
        // that list and call notifyDataSetChanged instead of passing new data to the adapter.
        mAdapter = new AttendanceReportListAdapter(viewModel.mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Description 刷新列表数据
     */
    private void refreshList() {
        // Shared path for every filter change: it resets load-more and the page counter, shows the
        // same hidden state as initData, then sends the same request as the first load.
        mAdapter.loadMoreComplete();
        viewModel.mCurPage = 1;

        mEmptyLayout.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);

        viewModel.getAttendanceReportList();
    }

    /**
     * Description 按关键字搜索考勤报表
     */
    private void searchAttendanceReportList() {
        KeyboardUtils.hideSoftInput(context);

        // The trimmed text is stored even when it is empty, so an all-space entry clears mKeyword
        // for later filter changes while only a toast is shown here.
        viewModel.mKeyword = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(viewModel.mKeyword)) {
            ToastUtils.makeText(activity, CommUtils.getString(R.string.please_input_search_content));
        } else {
            refreshList();
        }
    }

    private void showDateDialog() {
        ChooseDateDialog dialog = new ChooseDateDialog(context);

        dialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {
            @Override
            public void onClickConfirm(long startDate, long endDate) {
                viewModel.mSelectStartDateLong = startDate;
                viewModel.mSelectEndDateLong = endDate;

                // The longs are turned into strings for formatLongToDateStr; the label reads the
                // start and end dates as yyyy-MM-dd joined by " ~ ".
                viewModel.mRangeDate = DateAndTimeUtil.formatLongToDateStr(startDate + "", "yyyy-MM-dd") +
                        " ~ " +
                        DateAndTimeUtil.formatLongToDateStr(endDate + "", "yyyy-MM-dd");
                mDateRangeTv.setText(viewModel.mRangeDate);

                refreshList();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickReset() {
                // Reset stores 0 for both ends and an empty mRangeDate, puts back the placeholder
                // label and reloads the list.
                viewModel.mSelectStartDateLong = 0;
                viewModel.mSelectEndDateLong = 0;

                viewModel.mRangeDate = "";
                mDateRangeTv.setText(CommUtils.getString(R.string.start_date_end_date));

                refreshList();
            }
        });
        dialog.show();
        // Passes the current range so reopening shows the last choice; after a reset both values
        // are 0.
        dialog.initDate(viewModel.mSelectStartDateLong, viewModel.mSelectEndDateLong);
    }

    private void showStatusPickerView() {
        // The picker is rebuilt on every open; the field is assigned here so the custom Cancel and
        // OK buttons below can reach it.
        mStatusPickView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mSelectedStatusPosition = options1;

                // Position 0 is "All", so the status filter is cleared instead of sending
                // mStatusList's "0"; position 4, for example, sends "12" and shows "No Show".
                if (mSelectedStatusPosition == 0) {
                    viewModel.mStatus = "";
                } else {
                    viewModel.mStatus = mStatusList.get(mSelectedStatusPosition);
                }
                mStatusTv.setText(mStatusName.get(mSelectedStatusPosition));

                refreshList();
            }
        })
                .setLayoutRes(R.layout.choose_department_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView btnCancel = v.findViewById(R.id.tv_picker_view_cancel);
                        TextView btnSubmit = v.findViewById(R.id.tv_picker_view_ok);

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mStatusPickView.dismiss();
                            }
                        });
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to onOptionsSelect
                                // above, which applies the filter; dismiss then closes the dialog.
                                mStatusPickView.returnData();
                                mStatusPickView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isDialog(true)
                .isCenterLabel(false)
                .build();

        // Restores the last confirmed status so the wheel opens on it; setNPicker with two null
        // lists gives a single column.
        mStatusPickView.setSelectOptions(mSelectedStatusPosition);
        // 设置选项数据
        mStatusPickView.setNPicker(mStatusName, null, null);
        mStatusPickView.show();
    }

    public static void startInstance() {
        // Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK
        // is required.
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, AttendanceReportListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Connectivity changes are ignored on this screen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnect, NetWorkUtil.NetworkType networkType) {

    }
}
