/*
 * Shows a paged list of outlets that can be filtered by industry, work location, department and
 * keyword, and lets the user add, edit and delete outlets. The filter values and the list rows
 * live in OutletListViewModel, and every filter change ends in filterList, which resets to page 1
 * and calls getOutletList. Results come back through LiveData observers: the first page replaces
 * mViewModel.mDatas and later pages are appended to it. The industry and location option lists are
 * fetched only on the first tap, then cached in the view model, and their observers open the
 * picker. Add and edit share one input dialog, and a blank outlet id selects add.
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

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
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
import com.calderio.cs_cptserver.widget.AddOutletDialog;
import com.calderio.cs_cptserver.widget.DateAndTimePopup;
import com.calderio.cs_cptserver.widget.PickDepartmentDialog;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.adapter.OutletListAdapter;
import com.sollerex.cpt_parttime.bean.OutletListData;
import com.sollerex.cpt_parttime.mvp.vm.OutletListViewModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Screen whose view model type comes from the BaseActivity generic, so mViewModel holds all filter
 * and paging state that the listeners and observers below read and write.
 */
public class OutletListActivity extends BaseActivity<OutletListViewModel> implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mAddTv;

    private LinearLayout mIndustryLl;
    private TextView mIndustryTv;
    private LinearLayout mLocationLl;
    private TextView mLocationTv;
    private EditText mSearchEt;
    private ImageView mSearchIv;
    private LinearLayout mDepartmentLl;
    private TextView mDepartmentTv;
    private TextView mResetTv;

    private RelativeLayout mTitleRl;

    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyView;
    private RecyclerView mRecyclerView;
    private OutletListAdapter mAdapter;

    //部门
    private List<Department> mDepartmentList;
    private OptionsPickerView<String> mDepartmentPickView;
    /**
     * Index into mDepartmentList of the last department picked in the picker, starting at 0; it is
     * used only to preselect that row when the department picker reopens.
     */
    private int mSelectedDepartmentPosition;

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    /**
     * Besides giving the layout, this requests a window with no title and sets the fullscreen
     * flag. Android requires requestWindowFeature to be called before content is added, so this
     * works only while the layout id is read before the content view is set.
     */
    @Override
    public int getLayoutId() {
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_outlet_list;
    }

    /**
     * Registers every observer against this activity's lifecycle, so callbacks arrive only while
     * the screen is active and stop after it is destroyed.
     */
    @Override
    public void observeLiveData() {
        // A true result for an added outlet reloads the list from page 1 through filterList; false
        // leaves the list untouched.
        mViewModel.mAddOutletLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    filterList();
                }
            }
        });
        // A null or empty response is ignored, so no picker opens. Otherwise both cached lists are
        // rebuilt from the same response in the same order, keeping names and entities
        // index-aligned. The picker depends on this: choosing name index 1 reads
        // mIndustryList.get(1) for its id.
        mViewModel.mIndustryListLiveData.observe(this, new Observer<List<IndustryEntity>>() {
            @Override
            public void onChanged(List<IndustryEntity> industryEntities) {
                if (industryEntities != null && industryEntities.size() > 0) {
                    mViewModel.mIndustryList.clear();
                    mViewModel.mIndustryNameList.clear();
                    mViewModel.mIndustryList.addAll(industryEntities);

                    for (int i = 0; i < industryEntities.size(); i++) {
                        IndustryEntity item = industryEntities.get(i);
                        mViewModel.mIndustryNameList.add(item.getIndustry_name());
                    }
                    //弹框展示
                    showIndustryPickerView();
                }
            }
        });
        // Replaces the cached location names and opens the picker; a null or empty response leaves
        // the cache as it was and shows nothing.
        mViewModel.mAddressNameListLiveData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> addressNameList) {
                if (addressNameList != null && addressNameList.size() > 0) {
                    mViewModel.mAddressNameList.clear();
                    mViewModel.mAddressNameList.addAll(addressNameList);
                    //弹框展示
                    showJobLocationPickerView();
                }
            }
        });
        // After a delete reports true, the list reloads from page 1, so the removed row disappears
        // and paging restarts.
        mViewModel.mDeleteOutletLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean) {
                    filterList();
                }
            }
        });
        // App-wide bus channel under this key: anything posting true to it makes this screen
        // reload from page 1, while false is ignored.
        LiveEventBus
                .get("event_refresh_job_template_list", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isRefresh) {
                        if(isRefresh) {
                            filterList();
                        }
                    }
                });
        // Handles the first-page result from getOutletList. It stops the swipe spinner in both
        // cases. An empty page hides the list and switches the empty view to type 3. A non-empty
        // page re-enables load-more, which filterList and refresh switch off, and replaces the
        // rows.
        mViewModel.mOutletListLiveData.observe(this, new Observer<List<OutletListData>>() {
            @Override
            public void onChanged(List<OutletListData> data) {
                mRefreshLayout.setRefreshing(false);
                if (data == null || data.size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setErrorType(3);
                } else {
                    mAdapter.setEnableLoadMore(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setErrorType(4);
                    // mDatas is the same list the adapter was built with in initView, so clearing
                    // and refilling it and then calling notifyDataSetChanged is what updates the
                    // rows.
                    mViewModel.mDatas.clear();
                    mViewModel.mDatas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // Handles a load-more page. An empty page calls loadMoreEnd so the adapter stops asking
        // for more. Otherwise the rows are appended after the existing ones and the pending load
        // is marked complete.
        mViewModel.mLoadOutletListLiveData.observe(this, new Observer<List<OutletListData>>() {
            @Override
            public void onChanged(List<OutletListData> data) {
                if (data == null || data.size() <= 0) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                    mViewModel.mDatas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The order matters: mDepartment must be set before initView reads its name, and initView
     * creates mAdapter before initListener attaches to it. initData then starts the first request.
     */
    @Override
    public void initViews() {
        // The current department is looked up by the application-wide id, converted to a string
        // key; later code calls getName and getDepartment_id on the result without a null check.
        mViewModel.mDepartment = UserDBHelper.getInstance().getDepartmentById(String.valueOf(BaseApplication.cur_department_id));
        mDepartmentList = UserDBHelper.getInstance().getDepartment();
        initView();
        initListener();
        initData();
    }

    /**
     * Shows empty-view type 2 and hides the list until the first-page observer decides what to
     * show.
     */
    private void initData() {
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getOutletList();
    }

    /**
     * Binds the views and builds the adapter on mViewModel.mDatas, so the view model's list is the
     * adapter's data source from here on.
     */
    private void initView() {
        mDepartmentList = UserDBHelper.getInstance().getDepartment();

        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleRl = (RelativeLayout) findViewById(R.id.rl_title);
        mAddTv = (TextView) findViewById(R.id.tv_title_right_text_add);

        mIndustryLl = (LinearLayout) findViewById(R.id.ll_job_template_job_industry);
        mIndustryTv = (TextView) findViewById(R.id.tv_job_template_job_industry);
        mLocationLl = (LinearLayout) findViewById(R.id.ll_job_template_location);
        mLocationTv = (TextView) findViewById(R.id.tv_job_template_location);
        mSearchEt = (EditText) findViewById(R.id.et_labour_request_list_search);
        mSearchIv = (ImageView) findViewById(R.id.iv_labour_request_list_search);
        mDepartmentLl = (LinearLayout) findViewById(R.id.ll_job_template_department);
        mDepartmentTv = (TextView) findViewById(R.id.tv_job_template_department);
        mResetTv = (TextView) findViewById(R.id.tv_title_reset);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_new_attendance_list);
        mEmptyView = (EmptyLayout) findViewById(R.id.empty_view_new_attendance_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_new_attendance_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OutletListAdapter(mViewModel.mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mDepartmentTv.setText(mViewModel.mDepartment.getName());
    }

    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRl.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRl.setLayoutParams(layoutParams);
    }

    /**
     * Each RxView click stream uses throttleFirst of one second, so only the first tap in any
     * one-second window is handled. This keeps a double tap from opening two pickers or sending
     * two requests.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mBackIv.setOnClickListener(this);

        RxView.clicks(mResetTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Reset returns every filter to its start: industry id and location string
                        // are blanked, their picker positions go back to 0 and their labels return
                        // to the hint strings. The department returns to the current one and the
                        // keyword is cleared. One reload follows.
                        mViewModel.mJobIndustryId = "";
                        mViewModel.mIndustryPosition = 0;
                        mIndustryTv.setText(CommUtils.getString(R.string.job_industry));

                        mViewModel.mJobLocationStr = "";
                        mViewModel.mJobLocationPosition = 0;
                        mLocationTv.setText(CommUtils.getString(R.string.job_location));

                        mViewModel.mDepartment = UserDBHelper.getInstance().getDepartmentById(String.valueOf(BaseApplication.cur_department_id));
                        mDepartmentTv.setText(mViewModel.mDepartment.getName());

                        mSearchEt.setText("");
                        mViewModel.mKeywordStr = "";

                        filterList();
                    }
                });

        // 搜索
        RxView.clicks(mSearchIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The keyword is trimmed before it is stored. An empty or whitespace-only
                        // search shows a toast and sends no request, although the stored keyword
                        // has already been set to empty.
                        KeyboardUtils.hideSoftInput(mActivity);
                        mViewModel.mKeywordStr = mSearchEt.getText().toString().trim();
                        if (TextUtils.isEmpty(mViewModel.mKeywordStr)) {
                            ToastUtils.makeText(mContext, CommUtils.getString(R.string.please_input_search_content));
                        } else {
                            filterList();
                        }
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
                // Clearing the box only blanks the stored keyword and sends no request, so the
                // shown list keeps its old filter until the next reload.
                if (s.length() == 0) {
                    mViewModel.mKeywordStr = "";
                }
            }
        });

        //选择部门
        RxView.clicks(mDepartmentLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //弹出部门选择弹框
                        showDepartmentPickerView();
                    }
                });

        // 选择工作地点
        RxView.clicks(mLocationLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Uses the cached location names when there are any. Otherwise it shows a
                        // loading dialog and fetches them, and the mAddressNameListLiveData
                        // observer opens the picker when they arrive.
                        if (mViewModel.mAddressNameList != null & mViewModel.mAddressNameList.size() > 0) {
                            showJobLocationPickerView();
                        } else {
                            LoadingDialogManager.get().showLoading(mActivity);
                            mViewModel.getJobLocationList();
                        }
                    }
                });

        // 选择行业
        RxView.clicks(mIndustryLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Same lazy pattern as location: a cached industry list opens the picker
                        // at once, an empty one triggers a fetch whose observer fills the cache
                        // and opens it.
                        if (mViewModel.mIndustryList != null && mViewModel.mIndustryList.size() > 0) {
                            showIndustryPickerView();
                        } else {
                            LoadingDialogManager.get().showLoading(mActivity);
                            mViewModel.getIndustryList();
                        }
                    }
                });

        // 添加部门服务范围
        RxView.clicks(mAddTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // Adding asks which department first when there is more than one; see
                        // showDepartmentDialog.
                        showDepartmentDialog();
                    }
                });

        //上拉加载更多
        mAdapter.setEnableLoadMore(false);
        // Load-more starts disabled and is enabled only by a non-empty first page. Pull-to-refresh
        // disables it again and resets to page 1 before requesting, so no page-2 request can run
        // alongside the reload.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                mViewModel.mCurrentPage = 1;
                mViewModel.getOutletList();
            }
        });
        // The page number is raised before the request. After the first page the next call asks
        // for page 2, and its rows arrive through mLoadOutletListLiveData rather than the
        // first-page observer.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mViewModel.mCurrentPage++;
                mViewModel.loadJobTemplateList();
            }
        }, mRecyclerView);

        //编辑，删除
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // The position indexes mViewModel.mDatas, the adapter's own list. Taps on the
            // rl_action_group container itself do nothing. Edit passes item.admin_id as the
            // department and a non-blank item.id, which sends showOutletDialog down the edit
            // branch. Delete shows a loading dialog and hands the whole item to deleteOutlet.
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                final OutletListData item = mViewModel.mDatas.get(position);
                int viewId = view.getId();
                if (viewId != R.id.rl_action_group) {
                    if (viewId == R.id.tv_action_text_edit) {
                        showOutletDialog(item.admin_id, item.id, item.outlet_name);
                    } else if (viewId == R.id.tv_action_text_delete) {
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.deleteOutlet(item);
                    }
                }
            }
        });
    }

    private void pullDownSelect(View view, List<String> actionList, final int selectPosition) {
        new XPopup.Builder(mActivity).popupAnimation(PopupAnimation.ScaleAlphaFromRightTop)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(new ActionFullWidthPopupView(view, actionList, (i, text) -> {
                    //选择了操作
                    mViewModel.mSelectPosition = selectPosition;
                }))
                .show();
    }

    @SuppressLint("SetTextI18n")
    private void showDateAndTimePicker() {
        new XPopup.Builder(mActivity)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .hasShadowBg(true)
                .dismissOnTouchOutside(true)
                .asCustom(new DateAndTimePopup(mActivity, new DateAndTimePopup.OnDateTimeCallback() {
                    @Override
                    public void onDateTimePicked(long pickedDate, long startTime, long endTime) {
                        String dateStr = DateAndTimeUtil.stampToDate2(String.valueOf(pickedDate));
                        String startStr = DateAndTimeUtil.stampToDate10(String.valueOf(startTime));
                        String endStr = DateAndTimeUtil.stampToDate10(String.valueOf(endTime));
                    }
                }))
                .show();
    }

    //部门弹框
    private void showDepartmentPickerView() {
        // The names are rebuilt from mDepartmentList on every open, in list order, so the picked
        // index options1 maps straight back to mDepartmentList.get(options1).
        List<String> departmentNameList = new ArrayList<>();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            departmentNameList.add(mDepartmentList.get(i).getName());
        }
        // Picking a department stores it both as the preselect index and as
        // mViewModel.mDepartment, updates the label and reloads from page 1.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mSelectedDepartmentPosition = options1;
                Department departmentItem = mDepartmentList.get(options1);
                String departmentName = departmentItem.getName();
                mDepartmentTv.setText(departmentName);
                mViewModel.mDepartment = departmentItem;
                filterList();
            }
        }).setContentTextSize(20)
                .setDividerColor(0xFFcccccc)
                .isCenterLabel(false)
                .build();
        // A single-column picker: the second and third option lists are null, so only options1
        // carries a choice.
        pickerView.setNPicker(departmentNameList, null, null);
        pickerView.setSelectOptions(mSelectedDepartmentPosition);
        pickerView.show();
    }

    private void showIndustryPickerView() {
        // The chosen index is kept so the picker reopens there. The entity's int id is stored as a
        // string filter value, and the list reloads from page 1.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mViewModel.mIndustryPosition = options1;
                //返回的分别是三个级别的选中位置
                IndustryEntity industryEntity = mViewModel.mIndustryList.get(options1);
                String industryNameStr = industryEntity.getIndustry_name();
                int industryIdInt = industryEntity.getIndustry_id();
                mIndustryTv.setText(industryNameStr);
                mViewModel.mJobIndustryId = String.valueOf(industryIdInt);
                filterList();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFcccccc)
                .isCenterLabel(false)
                .build();
        // Shows the cached names, which the industry observer keeps index-aligned with
        // mIndustryList.
        pickerView.setNPicker(mViewModel.mIndustryNameList, null, null);
        pickerView.setSelectOptions(mViewModel.mIndustryPosition);
        pickerView.show();
    }

    //工作地点
    private void showJobLocationPickerView() {
        // The chosen location name itself, not an id, becomes the filter value mJobLocationStr.
        // Its index is kept for preselection, and the list reloads from page 1.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mViewModel.mJobLocationPosition = options1;
                //返回的分别是三个级别的选中位置
                String addressNameStr = mViewModel.mAddressNameList.get(options1);
                mLocationTv.setText(addressNameStr);
                mViewModel.mJobLocationStr = addressNameStr;
                filterList();
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFcccccc)
                .isCenterLabel(false)
                .build();
        pickerView.setNPicker(mViewModel.mAddressNameList, null, null);
        pickerView.setSelectOptions(mViewModel.mJobLocationPosition);
        pickerView.show();
    }

    private void showStatusPickerView() {
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is wired to this listener, so the only action is closing the screen.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Starts the screen from the application context. Android requires FLAG_ACTIVITY_NEW_TASK when
     * an activity is started from a non-activity context.
     */
    public static void startInstance() {
        Intent intent = new Intent(CommUtils.getContext(), OutletListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /**
     * The one reload path for filter, reset, add, delete and bus events. It disables load-more,
     * resets to page 1, shows empty-view type 2 and hides the list. Then it requests the first
     * page, whose observer restores the view.
     */
    private void filterList() {
        mAdapter.setEnableLoadMore(false);
        mViewModel.mCurrentPage = 1;
        mEmptyView.setErrorType(2);
        mRecyclerView.setVisibility(View.GONE);
        mViewModel.getOutletList();
    }

    /**
     * With more than one stored department the user picks one in a dialog first. With one or none,
     * the screen's currently selected mViewModel.mDepartment is used instead of any stored entry.
     * The blank outlet id and name open the input dialog empty and in add mode.
     */
    private void showDepartmentDialog() {
        List<Department> departments = UserDBHelper.getInstance().getDepartment();
        if (departments != null && departments.size() > 1) {
            PickDepartmentDialog pickDepartmentDialog = new PickDepartmentDialog(mActivity, departments);
            pickDepartmentDialog.setOnChooseClickListener(department ->
                    showOutletDialog(department.getDepartment_id() + "", "", ""));
            pickDepartmentDialog.show();
        } else {
            showOutletDialog(mViewModel.mDepartment.getDepartment_id() + "", "", "");
        }
    }

    /**
     * The outlet name pre-fills the input. On confirm a loading dialog is shown, then a blank
     * outletId calls addOutlet and any other id calls editOutlet with the same department id and
     * the new text.
     */
    private void showOutletDialog(final String departmentId, final String outletId, String outletName) {
        AddOutletDialog addOutletDialog = new AddOutletDialog(mActivity, outletName);
        addOutletDialog.setConfirmInputListener(new AddOutletDialog.OnConfirmInputClickListener() {
            @Override
            public void onClickConfirmListener(String inputStr) {
                LoadingDialogManager.get().showLoading(mActivity);
                if(CheckUtil.isEmpty(outletId)) {
                    mViewModel.addOutlet(departmentId, inputStr);
                } else {
                    mViewModel.editOutlet(departmentId, outletId, inputStr);
                }
            }
        });
        addOutletDialog.show();
    }
}
