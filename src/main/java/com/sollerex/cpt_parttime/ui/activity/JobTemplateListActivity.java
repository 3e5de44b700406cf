/*
 * Shows a paged list of job templates that can be filtered by department, industry, work location
 * and a search keyword, and from which templates can be added, edited or deleted. The view model
 * holds all filter values, the page number and the shared row list mDatas, which the adapter
 * displays directly. Each filter change goes through filterList, which resets to page one and asks
 * the view model for the first page. The first-page and load-more results come back on separate
 * LiveData streams, and observers either replace or append rows. Industry and location options are
 * fetched lazily on first tap, and their observers open the matching picker once the data arrives.
 */
package com.sollerex.cpt_parttime.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.widget.ActionFullWidthPopupView;
import com.calderio.cs_cptserver.widget.DateAndTimePopup;
import com.calderio.cs_cptserver.widget.PickDepartmentDialog;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.adapter.JobTemplateListAdapter;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;
import com.sollerex.cpt_parttime.mvp.vm.JobTemplateListViewModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 职位模板列表
 */
public class JobTemplateListActivity extends BaseActivity<JobTemplateListViewModel> implements View.OnClickListener{
    private EmptyLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private JobTemplateListAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mResetTv;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private RelativeLayout mTitleRl;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private LinearLayout mDepartmentLl;
    private TextView mDepartmentTv;
    private LinearLayout mIndustryLl;
    private TextView mIndustryTv;
    private LinearLayout mLocationLl;
    private TextView mLocationTv;
    private OptionsPickerView mDepartmentPickView;
    private TextView mAddTv;
    /**
     * Departments the account manages, read from the local user database; the department picker
     * lists their names in this order, so a picker index is also an index here.
     */
    private List<Department> mDepartmentList;
    /**
     * Index in mDepartmentList of the last department picked, starting at 0; it only sets the
     * picker's initial highlight and does not affect the filter itself.
     */
    private int mSelectedDepartmentPosition;


    /**
     * Starts the screen from the context returned by CommUtils.getContext() rather than from an
     * Activity; Android needs FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity,
     * so the flag must stay.
     */
    public static void startInstance() {
        Intent intent = new Intent(CommUtils.getContext(), JobTemplateListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only works before the content view is set, so the no-title and
        // fullscreen setup has to run here, ahead of the layout being inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_job_template_list;
    }

    @Override
    public void initViews() {
        // The filter department must be set before initView runs, because initView reads
        // mViewModel.mDepartment.getName() for the department label and would throw if it were
        // null.
        mViewModel.mDepartment = UserDBHelper.getInstance().getDepartmentById(String.valueOf(BaseApplication.cur_department_id));
        mDepartmentList = UserDBHelper.getInstance().getDepartment();
        initView();
        initListener();
        initData();
    }

    @Override
    public void observeLiveData() {
        // Caches the fetched industries and builds mIndustryNameList in the same order, so the
        // index the picker returns selects the matching entity in mIndustryList; a null or empty
        // result leaves the cache as it was and opens no picker.
        mViewModel.mIndustryListLiveData.observe(this, new Observer<List<IndustryEntity>>() {
            @Override
            public void onChanged(List<IndustryEntity> industryEntities) {
                if (industryEntities != null && industryEntities.size() > 0){
                    mViewModel.mIndustryList.clear();
                    mViewModel.mIndustryNameList.clear();
                    mViewModel.mIndustryList.addAll(industryEntities);
                    for (int i = 0; i < industryEntities.size(); i++ ){
                        IndustryEntity industryEntity = industryEntities.get(i);
                        mViewModel.mIndustryNameList.add(industryEntity.getIndustry_name());
                    }
                    showIndustryPickerView();

                }
            }
        });
        // Replaces the cached location names and opens the picker; an empty result opens nothing,
        // so the next tap on the location filter fetches again.
        mViewModel.mAddressNameListLiveData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                if (strings != null && strings.size() > 0) {
                    mViewModel.mAddressNameList.clear();
                    mViewModel.mAddressNameList.addAll(strings);
                    showJobLocationPickerView();
                }
            }
        });
        //删除职位模板成功
        mViewModel.mDeleteJobTemplateLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean){
                    filterList();
                }
            }
        });
        // Other screens can post true on this bus key to make the list reload from page one with
        // the current filters.
        LiveEventBus.get("event_refresh_job_template_list", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    filterList();
                }
            }
        });
        // Handles a first-page result, including a pull-to-refresh. Rows replace mDatas entirely
        // and load-more is switched back on, having been turned off by filterList or the refresh
        // listener. The adapter holds mDatas itself, so notifyDataSetChanged is enough to redraw.
        // A null or empty page hides the list and sets the empty view to type 3 instead.
        mViewModel.mJobTemplateListLiveData.observe(this, new Observer<List<JobTemplateListBean>>() {
            @Override
            public void onChanged(List<JobTemplateListBean> jobTemplateListBeans) {
                mRefreshLayout.setRefreshing(false);
                if (jobTemplateListBeans != null && jobTemplateListBeans.size() > 0) {
                    mAdapter.setEnableLoadMore(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(4);
                    mViewModel.mDatas.clear();
                    mViewModel.mDatas.addAll(jobTemplateListBeans);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setErrorType(3);
                }
            }
        });
        // Handles a load-more page: rows are appended to mDatas, and an empty or null page calls
        // loadMoreEnd so the adapter stops asking for more pages.
        mViewModel.mLoadJobTemplateListLiveData.observe(this, new Observer<List<JobTemplateListBean>>() {
            @Override
            public void onChanged(List<JobTemplateListBean> jobTemplateListBeans) {
                if (jobTemplateListBeans != null && jobTemplateListBeans.size() > 0) {
                    mAdapter.loadMoreComplete();
                    mViewModel.mDatas.addAll(jobTemplateListBeans);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    private void initData() {
        // Until the first page arrives the list stays hidden and the empty view shows type 2, the
        // same state filterList sets.
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getJobTemplateList();

    }

    @SuppressLint("CheckResult")
    private void initListener() {
        mBackIv.setOnClickListener(this);
        // throttleFirst ignores any further taps within one second of a handled tap, which keeps
        // fast taps from starting duplicate requests or stacked pickers; the same throttle is
        // applied to every filter control below.
        RxView.clicks(mResetTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    //清空行业筛选
                    mViewModel.mJobIndustryId = "";
                    mViewModel.mIndustryPosition = 0;
                    mIndustryTv.setText(CommUtils.getString(R.string.job_industry));
                    //清空地点筛选
                    mViewModel.mJobLocationStr = "";
                    mViewModel.mJobLocationPosition = 0;
                    mLocationTv.setText(CommUtils.getString(R.string.job_location));
                    //清空部门筛选
                    // 默认是当前账号所管的部门
                    mViewModel.mDepartment = UserDBHelper.getInstance().getDepartmentById(String.valueOf(BaseApplication.cur_department_id));
                    //设置当前选中部门
                    mDepartmentTv.setText(mViewModel.mDepartment.getName());
                    //清空关键词
                    mSearchEt.setText("");
                    mViewModel.mKeywordStr = "";
                    filterList();
                });
        RxView.clicks(mSearchIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    KeyboardUtils.hideSoftInput(mActivity);
                    // The keyword is trimmed before use; a blank or all-space entry shows a toast
                    // and returns without reloading, so the list keeps its current rows.
                    mViewModel.mKeywordStr =  mSearchEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mViewModel.mKeywordStr)){
                        ToastUtils.makeText(mContext,CommUtils.getString(R.string.please_input_search_content));
                        return;
                    }
                    filterList();
                });
        //输入框清空时清除关键词
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box only drops the stored keyword and does not reload; the cleared
                // keyword takes effect at the next filterList call from any filter.
                if (s.length() == 0){
                    mViewModel.mKeywordStr = "";
                }
            }
        });
        RxView.clicks(mDepartmentLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> showDepartmentPickerView());
        RxView.clicks(mLocationLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Uses the cached location names when there are any; otherwise it shows a
                    // loading dialog and fetches them, and the mAddressNameListLiveData observer
                    // opens the picker when they arrive.
                    if (mViewModel.mAddressNameList != null & mViewModel.mAddressNameList.size() > 0) {
                        //展示选择工作地点
                        showJobLocationPickerView();
                    } else {
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.getJobLocationList();
                    }
                });
        RxView.clicks(mIndustryLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Same lazy pattern as the location filter: the first tap fetches industries,
                    // and the observer opens the picker once the list has loaded.
                    if (mViewModel.mIndustryList != null && mViewModel.mIndustryList.size() > 0){
                        //展示选择的行业
                        showIndustryPickerView();
                    }else {

                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.getIndustryList();
                    }
                });
        RxView.clicks(mAddTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> showDepartmentDialog());
        // Load-more stays off until a non-empty first page arrives, so the adapter cannot ask for
        // page two before page one has loaded.
        mAdapter.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                // A pull-to-refresh restarts at page one and disables load-more until the
                // first-page observer switches it on again.
                mViewModel.mCurrentPage = 1;
                mViewModel.getJobTemplateList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised before the request, so loadJobTemplateList asks for
                // the next page; for example after page 1 this requests page 2, and the rows are
                // appended by the mLoadJobTemplateListLiveData observer.
                mViewModel.mCurrentPage++;
                mViewModel.loadJobTemplateList();
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDatas directly, which works because the adapter was built on
                // that same list.
                JobTemplateListBean jobTemplateListBean = mViewModel.mDatas.get(position);
                int viewId = view.getId();
                // Taps on the action group container are ignored; only the edit and delete buttons
                // inside it act.
                if (viewId != R.id.rl_action_group) {
                    if (viewId == R.id.tv_action_text_edit) {
                        // Edit passes the row itself with mode 1, while adding from
                        // showDepartmentDialog passes a department with mode 0.
                        PostJobTemplateActivity.startInstance(jobTemplateListBean, 1);
                    } else if (viewId == R.id.tv_action_text_delete) {
                        LoadingDialogManager.get().showLoading(mActivity);
                        // The delete result arrives on mDeleteJobTemplateLiveData, and a true
                        // value reloads the list from page one.
                        mViewModel.deleteJobTemplate(jobTemplateListBean);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    private void initStatusBar() {
        // After the window is made immersive the content is drawn under the status bar, so the
        // title bar gets a top margin equal to the status bar height. The cast assumes mTitleRl
        // sits directly inside a LinearLayout.
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) mTitleRl
                .getLayoutParams();
        textViewLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRl.setLayoutParams(textViewLayoutParams);
    }

    private void initView() {

        UserDBHelper dbHelper = UserDBHelper.getInstance();

        mDepartmentList = dbHelper.getDepartment();
        mBackIv = findViewById(R.id.iv_back);
        mTitleTv = findViewById(R.id.tv_title);
        mTitleRl = findViewById(R.id.rl_title);
        mAddTv = findViewById(R.id.tv_title_right_text_add);
        mIndustryLl = findViewById(R.id.ll_job_template_job_industry);
        mIndustryTv = findViewById(R.id.tv_job_template_job_industry);
        mLocationLl = findViewById(R.id.ll_job_template_location);
        mLocationTv = findViewById(R.id.tv_job_template_location);
        mSearchEt = findViewById(R.id.et_labour_request_list_search);
        mSearchIv = findViewById(R.id.iv_labour_request_list_search);
        mDepartmentLl = findViewById(R.id.ll_job_template_department);
        mDepartmentTv = findViewById(R.id.tv_job_template_department);
        mResetTv = findViewById(R.id.tv_title_reset);
        mRefreshLayout = findViewById(R.id.refresh_layout_new_attendance_list);
        mEmptyView = findViewById(R.id.empty_view_new_attendance_list);
        mRecyclerView = findViewById(R.id.recycler_new_attendance_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the view model's mDatas list, and the observers above change that
        // list in place rather than handing the adapter a new one.
        mAdapter = new JobTemplateListAdapter(mViewModel.mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mDepartmentTv.setText(mViewModel.mDepartment.getName());
    }

    private void pullDownSelect(View view, List<String> strings, int position) {
        // Shows an ActionFullWidthPopupView listing the given strings, anchored below the given
        // view and scaling in from its top-right without a dimmed background.
        BasePopupView basePopupView = new XPopup.Builder(mActivity).popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false)
                .atView(view)  // 把Popup依附在targetView之下
                .asCustom(new ActionFullWidthPopupView(view, strings, (index, name) -> mViewModel.mSelectPosition = position));
                basePopupView.show();

    }

    private void showStatusPickerView() {
    }

    @SuppressLint("SetTextI18n")
    private void showDateAndTimePicker() {
        // Opens a date and time popup in the screen center that is dismissed by a tap outside it.
        XPopup.Builder builder = new XPopup.Builder(mActivity).popupAnimation(PopupAnimation.ScaleAlphaFromCenter);
        DateAndTimePopup dateAndTimePopup = new DateAndTimePopup(mActivity, new DateAndTimePopup.OnDateTimeCallback() {
            @Override
            public void onDateTimePicked(long startStamp, long fixedStopStamp, long irregularStopStamp) {
                DateAndTimeUtil.stampToDate2(String.valueOf(startStamp));
                DateAndTimeUtil.stampToDate10(String.valueOf(fixedStopStamp));
                DateAndTimeUtil.stampToDate10(String.valueOf(irregularStopStamp));
            }
        });
        builder.hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(dateAndTimePopup)
                .show();
    }

    private void showDepartmentDialog(){
        //首先获取一下所管部门
        List<Department> departmentList = UserDBHelper.getInstance().getDepartment();
        // With at most one managed department, or none returned, there is nothing to choose, so
        // the add screen opens straight away for the department currently used as the filter;
        // otherwise the user picks one in a dialog.
        if (departmentList == null || departmentList.size() <= 1){
            //自动跳转到 PostJobTemplate 页面
            PostJobTemplateActivity.startInstance(mViewModel.mDepartment, 0);
        }else {
            //展示要发布部门列表
            PickDepartmentDialog pickDepartmentDialog = new PickDepartmentDialog(mActivity, departmentList);
            pickDepartmentDialog.setOnChooseClickListener(department -> PostJobTemplateActivity.startInstance(department, 0));
            pickDepartmentDialog.show();
        }
    }

    private void showDepartmentPickerView(){
        // Names are listed in mDepartmentList order, so the picker's options1 is also an index
        // into mDepartmentList.
        List<String> departments = new ArrayList<>();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            departments.add(mDepartmentList.get(i).getName());
        }
        mDepartmentPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {//返回的分别是三个级别的选中位置

                // For example, choosing the third name sets options1 to 2, which is saved to
                // highlight the same entry next time, puts mDepartmentList.get(2) into the filter
                // and reloads.
                mSelectedDepartmentPosition = options1;
                Department department = mDepartmentList.get(options1);
                mDepartmentTv.setText(department.getName());
                mViewModel.mDepartment = department;
                filterList();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .isCenterLabel(false)
                .build();
        mDepartmentPickView.setNPicker(departments, null, null);
        mDepartmentPickView.setSelectOptions(mSelectedDepartmentPosition);//设置默认选中的部门
        mDepartmentPickView.show();
    }

    private void filterList() {
        // Every filter change ends up here. It turns off load-more, goes back to page one, hides
        // the list and shows the pending empty state, then requests the first page; the first-page
        // observer restores the list and load-more.
        mAdapter.setEnableLoadMore(false);
        mViewModel.mCurrentPage = 1;
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getJobTemplateList();
    }

    private void showIndustryPickerView() {
        OptionsPickerView mIndustryPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {//返回的分别是三个级别的选中位置
                // The picker lists mIndustryNameList, built in the same order as mIndustryList, so
                // options1 selects the entity. Its id goes into the filter as a string, and the
                // position is kept so the picker reopens on the same entry.
                mViewModel.mIndustryPosition = options1;
                IndustryEntity industryEntity = mViewModel.mIndustryList.get(options1);
                mIndustryTv.setText(industryEntity.getIndustry_name());
                mViewModel.mJobIndustryId = String.valueOf(industryEntity.getIndustry_id());
                filterList();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .isCenterLabel(false)
                .build();
        mIndustryPickView.setNPicker(mViewModel.mIndustryNameList, null, null);
        mIndustryPickView.setSelectOptions(mViewModel.mIndustryPosition);
        mIndustryPickView.show();
    }

    private void showJobLocationPickerView(){
        OptionsPickerView mJobLocationPickView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {//返回的分别是三个级别的选中位置
                // The chosen location name is used as the filter value itself, and its position is
                // kept so the picker reopens on that entry.
                mViewModel.mJobLocationPosition = options1;
                String jobLocationStr = mViewModel.mAddressNameList.get(options1);
                mLocationTv.setText(jobLocationStr);
                mViewModel.mJobLocationStr = jobLocationStr;
                filterList();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .isCenterLabel(false)
                .build();
        mJobLocationPickView.setNPicker(mViewModel.mAddressNameList, null, null);
        mJobLocationPickView.setSelectOptions(mViewModel.mJobLocationPosition);
        mJobLocationPickView.show();
    }

}
