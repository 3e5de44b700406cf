/*
 * Shows one department's labour requests as a paged list that the user can filter by keyword,
 * status and date range, and lets them copy a request to a new date and time. All filter and
 * paging state lives in view-model fields (mKeywordStr, mStatusStr, the date-range fields,
 * mCurrentPage, mSelectPosition). Each UI handler writes those fields and then calls filterList,
 * which resets to page 1 and asks the view model for data. Results come back through two LiveData
 * streams: one replaces the contents of mViewModel.mDatas and one appends to it. The adapter is
 * built over that same list. A true value from the quick-copy stream or from the global refresh
 * event triggers a reload.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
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
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView;
import com.calderio.cs_cptserver.widget.DateAndTimePopup;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.LabourRequestListAdapter;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.BritainLabourRequestListData;
import com.sollerex.cpt_employer.mvp.presenter.BritainLabourRequestListViewModel;
import com.sollerex.cpt_employer.widget.ChooseDateDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BaseActivity supplies mViewModel, mContext and mActivity, and calls getIntentData, getLayoutId,
 * initViews and observeLiveData. The order in which it calls them is not visible here.
 */
public class BritainLabourRequestListActivity extends BaseActivity<BritainLabourRequestListViewModel> implements
        View.OnClickListener {

    private EditText mSearchEt;
    private ImageView mSearchIv;
    private RelativeLayout mTitleRl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mAddTv;
    private LinearLayout mDateLL;
    private TextView mDateTv;
    private LinearLayout mStatusLl;
    private TextView mStatusTv;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private LabourRequestListAdapter mAdapter;
    private List<NewAttendanceListBean> mList = new ArrayList<>();
    private List<Department> mDepartments;
    /**
     * Holds the status picker that showStatusPickerView builds anew each time it opens. The
     * picker's own Cancel and OK handlers reach it through this field, because they are created
     * before build() returns.
     */
    private OptionsPickerView mDepartmentPickView;
    /**
     * Index into the status list of the last confirmed choice, where 0 is "All". It starts at 0
     * and is restored as the preselected wheel position each time the picker opens.
     */
    private int mSelectedDepartmentPosition;

    /**
     * Starts the screen from the context returned by CommUtils.getContext() rather than from an
     * Activity, so FLAG_ACTIVITY_NEW_TASK is added. The department travels as an extra under the
     * "department" key, which getIntentData reads back.
     */
    public static void startInstance(Department department) {
        Intent intent = new Intent(CommUtils.getContext(), BritainLabourRequestListActivity.class);
        intent.putExtra("department", department);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // If the extra is absent, getSerializableExtra returns null and mDepartment stays null.
        // mDepartment is later passed unchanged to AddBritainLabourRequestActivity.
        mViewModel.mDepartment = (Department) intent.getSerializableExtra("department");
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only has an effect before the window's content is set, so this
        // relies on getLayoutId being called before the layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_labour_request_list_britain;
    }

    @Override
    public void initViews() {
        // The order matters. initView finds the views and creates the adapter, initListener
        // attaches handlers to those views and to the adapter, and only then does initData fire
        // the first request.
        initView();
        initListener();
        initData();
    }

    @Override
    public void observeLiveData() {
        mViewModel.mQuickCopyLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value reloads; false is ignored. Reloading goes through filterList,
                // so the list restarts at page 1 with the current filters.
                if (aBoolean) {
                    filterList();
                }
            }
        });

        // Process-wide event bus key. Anything that posts true on it makes this screen reload from
        // page 1 while it is observing.
        LiveEventBus.get("event_refresh_labour_request_list_britain", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                if (event) {
                    filterList();
                }
            }
        });

        mViewModel.mRequestListLiveData.observe(this, new Observer<List<BritainLabourRequestListData>>() {
            @Override
            public void onChanged(List<BritainLabourRequestListData> list) {
                // The refresh spinner is stopped whatever the outcome, including an empty or null
                // result.
                mRefreshLayout.setRefreshing(false);
                // First-page result. Load-more is only switched on here, after a non-empty page,
                // so an empty list never asks for page 2.
                if (list != null && list.size() > 0) {
                    mAdapter.setEnableLoadMore(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(4);
                    // Clears and refills the list instead of replacing it, because the adapter was
                    // constructed with this same mViewModel.mDatas reference. Assigning a new list
                    // would leave the adapter showing stale data.
                    mViewModel.mDatas.clear();
                    mViewModel.mDatas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The empty view type follows one pattern: initData and filterList set 2 while
                    // loading, 4 is set after a non-empty page, and 3 after an empty or null one.
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setErrorType(3);
                }
            }
        });

        mViewModel.mLoadRequestListLiveData.observe(this, new Observer<List<BritainLabourRequestListData>>() {
            @Override
            public void onChanged(List<BritainLabourRequestListData> list) {
                // Next-page result. A non-empty page is appended to the rows already in mDatas. An
                // empty or null page calls loadMoreEnd, which stops the adapter from requesting
                // further pages until load-more is enabled again.
                if (list != null && list.size() > 0) {
                    mAdapter.loadMoreComplete();
                    mViewModel.mDatas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    private void initView() {
        // Loads the departments from the local user database when the views are set up.
        mDepartments = UserDBHelper.getInstance().getDepartment();

        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mTitleRl = (RelativeLayout) findViewById(R.id.rl_title);

        mAddTv = (TextView) findViewById(R.id.tv_title_right_text_add);
        mDateLL = (LinearLayout) findViewById(R.id.ll_labour_request_list_date);
        mDateTv = (TextView) findViewById(R.id.tv_labour_request_list_date);
        mStatusLl = (LinearLayout) findViewById(R.id.ll_labour_request_list_status);
        mStatusTv = (TextView) findViewById(R.id.tv_labour_request_list_status);
        mSearchEt = (EditText) findViewById(R.id.et_labour_request_list_search);
        mSearchIv = (ImageView) findViewById(R.id.iv_labour_request_list_search);

        mTitleTv = (TextView) findViewById(R.id.tv_title);

        mRefreshLayout = findViewById(R.id.refresh_layout_new_attendance_list);
        mEmptyView = findViewById(R.id.empty_view_new_attendance_list);
        mRecyclerView = findViewById(R.id.recycler_new_attendance_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter shares mViewModel.mDatas, so the observers above change what it shows by
        // mutating that list and then calling notifyDataSetChanged.
        mAdapter = new LabourRequestListAdapter(mViewModel.mDatas);
        mRecyclerView.setAdapter(mAdapter);

        System.currentTimeMillis();
    }

    private void initData() {
        // Initial state: the loading type is shown, the list is hidden, and the first page is
        // requested with whatever filter values the view model starts with.
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getLabourRequestList();
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        mBackIv.setOnClickListener(this);
        // throttleFirst keeps only the first tap in each one-second window, so a double tap cannot
        // run two searches. The same one-second throttle is applied to the status, date and add
        // buttons below.
        RxView.clicks(mSearchIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(empty -> {
                    KeyboardUtils.hideSoftInput(mActivity);
                    mViewModel.mKeywordStr = mSearchEt.getText().toString().trim();
                    // A blank keyword only shows a toast and does not search. Clearing a search
                    // happens through the TextWatcher below, not through this button.
                    if (TextUtils.isEmpty(mViewModel.mKeywordStr)) {
                        ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
                    } else {
                        filterList();
                    }
                });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the field becomes empty, for example after the last character is
                // deleted. The keyword filter is dropped and the list is reloaded, so the user
                // never has to press search to clear the filter.
                if (s.length() == 0) {
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
                    mViewModel.mKeywordStr = "";
                    filterList();
                }
            }
        });

        RxView.clicks(mStatusLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(empty -> {
                    showStatusPickerView();
                });

        RxView.clicks(mDateLL)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(empty -> {
                    showDateDialog();
                });

        RxView.clicks(mAddTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(empty -> {
                    AddBritainLabourRequestActivity.startInstance(mViewModel.mDepartment);
                });

        // Load-more starts disabled and is only turned on by the first-page observer once a
        // non-empty page has arrived.
        mAdapter.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disabling load-more during a pull-to-refresh stops a page-N request from racing
                // the reset to page 1. It is re-enabled when the new first page is non-empty.
                mAdapter.setEnableLoadMore(false);
                mViewModel.mCurrentPage = 1;
                mViewModel.getLabourRequestList();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request is made. For example, after page
                // 1 is shown, the first load-more asks for page 2 and the next asks for page 3.
                mViewModel.mCurrentPage += 1;
                mViewModel.loadLabourRequestList();
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on an item's action group react. The row index is stored in the view
                // model so that the date-time callback can later find the same row in mDatas.
                if (view.getId() == R.id.rl_action_group) {
                    mViewModel.mSelectPosition = position;
                    showDateAndTimePicker();
                }
            }
        });
    }

    /**
     * Shared by every filter, by the quick-copy result and by the refresh event. It disables
     * paging, goes back to page 1, shows the loading state and hides the list before the request,
     * so old rows are not visible while new ones load.
     */
    private void filterList() {
        mAdapter.setEnableLoadMore(false);
        mViewModel.mCurrentPage = 1;
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getLabourRequestList();
    }

    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRl.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRl.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    private void showDateDialog() {
        ChooseDateDialog dialog = new ChooseDateDialog(mActivity);
        dialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {
            @Override
            public void onClickConfirm(long selectStartDateLong, long selectEndDateLong) {
                // The range is kept in two forms. The raw millis are used to pre-fill the dialog
                // next time, and the yyyy-MM-dd strings are held in separate fields for the
                // request.
                mViewModel.mSelectStartDateLong = selectStartDateLong;
                mViewModel.mSelectEndDateLong = selectEndDateLong;

                mViewModel.mSelectStartDate = DateAndTimeUtil.formatLongToDateStr(
                        String.valueOf(selectStartDateLong), "yyyy-MM-dd");
                mViewModel.mSelectEndDate = DateAndTimeUtil.formatLongToDateStr(
                        String.valueOf(selectEndDateLong), "yyyy-MM-dd");

                // The label uses its own display format from stampToDate4, joined as "start-end",
                // and is independent of the strings stored for the request.
                String mStartDate = DateAndTimeUtil.stampToDate4(String.valueOf(selectStartDateLong));
                String mEndDate = DateAndTimeUtil.stampToDate4(String.valueOf(selectEndDateLong));

                String result = mStartDate + "-" + mEndDate;

                mDateTv.setText(result);

                filterList();
            }

            @Override
            public void onClickReset() {
                // Reset puts both forms of the range back to 0 and "" and then reloads with the
                // other filters unchanged.
                mViewModel.mSelectStartDateLong = 0;
                mViewModel.mSelectEndDateLong = 0;
                mViewModel.mSelectStartDate = "";
                mViewModel.mSelectEndDate = "";

                filterList();
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();
        // Pre-fills the dialog with the last confirmed range. Both values are 0 before any choice
        // and after a reset.
        dialog.initDate(mViewModel.mSelectStartDateLong, mViewModel.mSelectEndDateLong);
    }

    @SuppressLint("SetTextI18n")
    private void showDateAndTimePicker() {
        new XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(new DateAndTimePopup(mActivity, new DateAndTimePopup.OnDateTimeCallback() {
                    @Override
                    public void onDateTimePicked(long selectDateTime, long selectStartDateTime, long selectEndDateTime) {
                        // The day comes from stampToDate2, and the start and end times from
                        // stampToDate10. These formatted strings, not the raw millis, are what
                        // quickCopyLabourRequest receives.
                        String mDate = DateAndTimeUtil.stampToDate2(String.valueOf(selectDateTime));
                        String mStartDate = DateAndTimeUtil.stampToDate10(String.valueOf(selectStartDateTime));
                        String mEndDate = DateAndTimeUtil.stampToDate10(String.valueOf(selectEndDateTime));

                        // Relies on mSelectPosition having been set just before this popup was
                        // opened. The row at that index in mDatas supplies the id of the request
                        // to copy.
                        BritainLabourRequestListData mSelectData = mViewModel.mDatas.get(mViewModel.mSelectPosition);
                        // The loading dialog appears before the copy request. When
                        // mQuickCopyLiveData later reports true, the list reloads through
                        // filterList.
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.quickCopyLabourRequest(mSelectData.id, mDate, mStartDate, mEndDate);
                    }
                }))
                .show();
    }

    /**
     * The labels are built fresh on each open. Index 0, "All", maps to an empty status string.
     * Every other index sends its label text, so choosing index 2 sets mStatusStr to "Approve".
     */
    private void showStatusPickerView() {
        List<String> statusList = new ArrayList<>();
        statusList.add("All");
        statusList.add("Pending");
        statusList.add("Approve");
        statusList.add("Update");
        statusList.add("Reject");

        // A new picker is built on every open and stored in the field before the custom layout's
        // buttons need it.
        mDepartmentPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mSelectedDepartmentPosition = options1;
                mStatusTv.setText(statusList.get(options1));
                if (options1 == 0) {
                    mViewModel.mStatusStr = "";
                } else {
                    mViewModel.mStatusStr = statusList.get(options1);
                }
                filterList();
            }
        })
                .setLayoutRes(R.layout.choose_department_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvPickerViewCancel = v.findViewById(R.id.tv_picker_view_cancel);
                        TextView tvPickerViewOk = v.findViewById(R.id.tv_picker_view_ok);
                        tvPickerViewCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDepartmentPickView.dismiss();
                            }
                        });
                        tvPickerViewOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to onOptionsSelect
                                // above, which updates the label and the status filter and
                                // reloads. dismiss then closes the picker. Cancel only dismisses
                                // and leaves the filter as it was.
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
        // Preselects the last confirmed index, so reopening the picker shows the status currently
        // in effect.
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);
        mDepartmentPickView.setNPicker(statusList, null, null);
        mDepartmentPickView.show();
    }

    private void pullDownSelect(View view, List<String> strings, final int position) {
        new XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false)
                .atView(view)
                // position is the list item, which is the chosen action
                .asCustom(new ActionFullWidthPopupView(view, strings, (which, text) -> {
                    mViewModel.mSelectPosition = position;
                    BritainLabourRequestListData mSelectData = mViewModel.mDatas.get(position);
                    if (which == 0) {
                        AddBritainLabourRequestActivity.startInstance(mViewModel.mDepartment, mSelectData.id);
                    } else if (which == 1) {
                        showDateAndTimePicker();
                    }
                }))
                .show();
    }

}
