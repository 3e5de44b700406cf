/*
 * Shows one staff member's work record. The member id from the launching Intent is stored on the
 * view model, and the list request runs once at start and again on each pull-to-refresh. An
 * observer on the view model's LiveData fills the name, avatar and list from each response. The
 * adapter is built over the view model's own mDatas list, so the observer updates the screen by
 * replacing that list's contents in place and notifying the adapter. startInstance is the entry
 * point and writes the member id under the same "member_id" key that getIntentData reads.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadingDialogManager;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.WorkRecordAdapter;
import com.sollerex.cpt_employer.bean.response.WorkRecordResponseData;
import com.sollerex.cpt_employer.mvp.presenter.WorkRecordViewModel;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 工作记录
 */
public class WorkRecordActivity extends BaseActivity<WorkRecordViewModel> {

    private ImageView mBackIv;
    private ImageView mStaffHeadIv;
    private TextView mStaffNameTv;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyView;

    private WorkRecordAdapter mAdapter;

    /**
     * intent 数据
     * @param intent 要处理的数据
     */
    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);

        // The id goes onto the view model, read from the same "member_id" extra that startInstance
        // writes; it stays null if the caller left the extra out.
        viewModel.mMemberId = intent.getStringExtra("member_id");
    }

    @Override
    public int getLayoutId() {
        // Android accepts requestWindowFeature only before the content view is set, so these
        // window calls must run before the returned layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_work_record;
    }

    @Override
    public void initViews() {
        // Order matters: views and the adapter must exist before listeners attach to them and
        // before the first request can deliver data.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // Only the first load shows the loading dialog; later loads from pull-to-refresh rely on
        // the refresh spinner instead.
        LoadingDialogManager.get().showLoading(activity);
        viewModel.getWorkRecordList();
    }

    /**
     * 实例化控件
     */
    private void initView() {
        mBackIv = findViewById(R.id.iv_title_back);
        mStaffHeadIv = findViewById(R.id.iv_work_record_staff_head);
        mStaffNameTv = findViewById(R.id.tv_work_record_staff_name);
        mRecyclerView = findViewById(R.id.recycler_work_record_staff);
        mRefreshLayout = findViewById(R.id.refresh_layout_work_record_staff);
        mEmptyView = findViewById(R.id.empty_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds the view model's mDatas list itself, so later changes to that list
        // appear once notifyDataSetChanged is called, with no new adapter needed.
        mAdapter = new WorkRecordAdapter(viewModel.mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置事件监听
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst passes the first tap and drops further taps for one second, so a quick
        // double tap calls finish only once.
        RxView.clicks(mBackIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> finish());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh reloads the whole list; the observer below stops the spinner when a
                // result arrives.
                viewModel.getWorkRecordList();
            }
        });
    }

    @Override
    public void observeLiveData() {
        viewModel.mWorkRecordLiveData.observe(this, new Observer<WorkRecordResponseData>() {
            @Override
            public void onChanged(WorkRecordResponseData responseData) {
                // The spinner is stopped before any checks so it ends even when the response is
                // null or has no schedules.
                mRefreshLayout.setRefreshing(false);

                if (responseData != null) {
                    if (responseData.member != null) {
                        mStaffNameTv.setText(responseData.member.member_name);
                        // 设置员工头像
                        GlideImageEngine.get().imageLoad(mStaffHeadIv, responseData.member.member_avatar,
                                R.drawable.iv_staff_reviews_headportrait);
                    }

                    if (responseData.member != null &&
                            responseData.member.schedules != null && responseData.member.schedules.size() > 0) {
                        // 数据展示，取消空界面展示
                        mEmptyView.setErrorType(4);
                        // Clearing before addAll replaces rather than appends: 3 old rows followed
                        // by a response with 5 schedules leaves 5 rows, not 8.
                        viewModel.mDatas.clear();
                        viewModel.mDatas.addAll(responseData.member.schedules);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 无数据时展示空界面
                        mEmptyView.setErrorType(3);
                    }
                }
            }
        });
    }

    /**
     * WorkRecordActivity 负责跳转页面的入口
     * @param memberId 员工ID
     */
    public static void startInstance(String memberId) {
        Intent intent = new Intent(CommUtils.getContext(), WorkRecordActivity.class);
        intent.putExtra("member_id", memberId);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the context it is called on
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    /**
     * Left empty, so connectivity changes do not trigger a reload on this page.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
