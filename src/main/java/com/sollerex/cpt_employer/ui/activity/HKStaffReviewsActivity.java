/*
 * Shows one staff member's review summary and a paged list of reviews. The member id, name, avatar
 * path and module name come from the Intent. initViews wires pull-to-refresh and load-more to the
 * presenter and requests page 1. The presenter answers through the IStaffReviewsView callbacks:
 * the getStaffReviewsList callbacks rebuild the header and replace the list, while the load
 * callbacks append. mCurPage is advanced before each load-more request and stepped back if that
 * request fails.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadMoreRecyclerView;
import com.bumptech.glide.Glide;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.HKStaffReviewAdapter;
import com.sollerex.cpt_employer.bean.response.StaffReviewResponseDataList;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseData;
import com.sollerex.cpt_employer.mvp.presenter.StaffReviewsPresenter;
import com.sollerex.cpt_employer.mvp.view.IStaffReviewsView;
import com.sollerex.cpt_employer.widget.StarBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工评价（香港）：态度、完成度、守时三项评分
 */
public class HKStaffReviewsActivity extends BaseActivity<StaffReviewsPresenter> implements IStaffReviewsView {

    private ImageView mHeadIv;
    private TextView mNameTv;
    private StarBar mReviewStarBar;
    private TextView mAvgRateTv;
    private TextView mReviewCountTv;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyView;
    private LoadMoreRecyclerView mRecyclerView;
    private HKStaffReviewAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is cleared and filled in place; being final, it
     * is never replaced.
     */
    private final List<StaffReviewResponseDataList> mReviewList = new ArrayList<>();

    private String mMemberId;
    private String mHeadPath;
    private String mMemberName;
    private String fromModuleName;
    /**
     * Starts at 1 and is reset to 1 on every refresh.
     */
    private int mCurPage = 1;
    private final int mPageSize = 10;

    @Override
    public StaffReviewsPresenter createPresenter() {
        return new StaffReviewsPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        mMemberId = intent.getStringExtra("member_id");
        mHeadPath = intent.getStringExtra("image_path");
        mMemberName = intent.getStringExtra("name");
        fromModuleName = intent.getStringExtra("fromModuleName");
    }

    /**
     * Sets no-title and fullscreen while returning the layout; Android requires
     * requestWindowFeature before the content view is set.
     */
    @Override
    public int getLayoutId() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_hk_staff_reviews;
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        mHeadIv = findViewById(R.id.iv_staff_reviews_head);
        mNameTv = findViewById(R.id.tv_staff_review_name);
        mReviewStarBar = findViewById(R.id.staff_review_start_bar);
        mReviewStarBar.setCanClick(false);
        mReviewStarBar.setIntegerMark(false);
        mAvgRateTv = findViewById(R.id.tv_staff_reviews_avg_rate);
        mReviewCountTv = findViewById(R.id.tv_staff_review_count);
        mRefreshLayout = findViewById(R.id.refresh_layout_staff_reviews);
        mEmptyView = findViewById(R.id.empty_view);
        mRecyclerView = findViewById(R.id.recycler_staff_review);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HKStaffReviewAdapter(this, mReviewList);
        mRecyclerView.setAdapter(mAdapter);
        mNameTv.setText(mMemberName);
        // The intent's avatar is used first; the server avatar is loaded later only when this one
        // is empty.
        if (!TextUtils.isEmpty(mHeadPath)) {
            Glide.with(CommUtils.getContext()).load(mHeadPath).into(mHeadIv);
        }

        // Refresh restarts at page 1 and turns load-more off until the reply, so a load-more
        // cannot run against a list that is being replaced. Either list callback turns it back on.
        mRefreshLayout.setOnRefreshListener(() -> {
            mCurPage = 1;
            mRecyclerView.setLoadingMoreEnabled(false);
            presenter.refreshStaffReview(mMemberId, mCurPage, mPageSize, null, fromModuleName);
        });
        // The page is incremented before the request; loadStaffReviewsListFailed steps it back.
        mRecyclerView.setLoadingListener(() -> {
            mCurPage++;
            presenter.loadStaffReview(mMemberId, mCurPage, mPageSize, null, fromModuleName);
        });

        // Empty-view types as used in this class: 2 before the first reply, 4 when rows exist, 3
        // when the list is empty, 1 on failure.
        mEmptyView.setErrorType(2);
        presenter.getStaffReviewsList(mMemberId, mCurPage, mPageSize, null, fromModuleName);
    }

    @Override
    public void observeLiveData() {
    }

    @Override
    public void getStaffReviewsListSuccess(StaffReviewsResponseData data) {
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        if (data.member != null) {
            if (!TextUtils.isEmpty(data.member.member_name)) {
                mNameTv.setText(data.member.member_name);
            }
            if (TextUtils.isEmpty(mHeadPath) && !TextUtils.isEmpty(data.member.member_adhoc_job_avatar)) {
                Glide.with(CommUtils.getContext()).load(data.member.member_adhoc_job_avatar).into(mHeadIv);
            }
        }
        // Takes avg_rate, then member.avg_total, then null. For example, avg_rate "" with
        // avg_total "4.2" shows 4.2.
        String avgRate = !TextUtils.isEmpty(data.avg_rate) ? data.avg_rate : data.member != null ? data.member.avg_total : null;
        // Only an empty value or exactly "0" hides the average; a value like "4.5" sets both the
        // star bar and the text.
        if (TextUtils.isEmpty(avgRate) || "0".equals(avgRate)) {
            mAvgRateTv.setVisibility(View.GONE);
        } else {
            mReviewStarBar.setStarMark(Float.parseFloat(avgRate));
            mAvgRateTv.setVisibility(View.VISIBLE);
            mAvgRateTv.setText(avgRate);
        }
        if (TextUtils.isEmpty(data.reviews_count) || "0".equals(data.reviews_count)) {
            mReviewCountTv.setVisibility(View.GONE);
        } else {
            mReviewCountTv.setVisibility(View.VISIBLE);
            // For example, reviews_count "12" shows "(12", then the reviews string, then ")".
            mReviewCountTv.setText("(" + data.reviews_count + CommUtils.getString(R.string.reviews) + ")");
        }
        // Clearing first makes this callback a replacement. An empty result also sets no-more, so
        // load-more stops asking.
        mReviewList.clear();
        if (data.list != null && data.list.size() > 0) {
            mReviewList.addAll(data.list);
            mEmptyView.setErrorType(4);
            mRecyclerView.setNoMore(false);
        } else {
            mEmptyView.setErrorType(3);
            mRecyclerView.setNoMore(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getStaffReviewsListFailed(String message) {
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mEmptyView.setErrorType(1);
        ToastUtils.makeText(CommUtils.getContext(), message);
    }

    @Override
    public void loadStaffReviewsListSuccess(StaffReviewsResponseData data) {
        mRecyclerView.loadMoreComplete();
        // An empty page marks the end; otherwise rows are appended after the existing ones.
        if (data.list == null || data.list.size() == 0) {
            mRecyclerView.setNoMore(true);
        } else {
            mReviewList.addAll(data.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadStaffReviewsListFailed(String message) {
        // Undoes the listener's increment so the next attempt requests the same page; the guard
        // keeps the page at 1 or above.
        if (mCurPage > 1) {
            mCurPage--;
        }
        mRecyclerView.loadMoreComplete();
        ToastUtils.makeText(CommUtils.getContext(), message);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
    }
}
