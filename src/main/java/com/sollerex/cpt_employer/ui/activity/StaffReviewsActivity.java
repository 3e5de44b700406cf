/*
 * Shows one staff member's header (avatar, name, average rating, review count) above a paged,
 * searchable list of their reviews. On open, on search and on clearing the search box, the first
 * page is requested through getStaffReviewsList; pull-to-refresh uses refreshStaffReview. The
 * getStaffReviewsList callbacks replace staffReviewList and stop the spinners. Load-more advances
 * mCurPage and calls loadStaffReview, whose callbacks append to the list or roll the page back.
 * mCurPage, mSearchStr and isSearching are shared across these paths, and staffReviewList is the
 * same list instance the adapter draws from.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.EmptyLayout;
import com.android.basiclib.view.LoadMoreRecyclerView;
import com.android.basiclib.view.LoadingDialogManager;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.StaffReviewAdapter;
import com.sollerex.cpt_employer.bean.response.StaffReviewResponseDataList;
import com.sollerex.cpt_employer.bean.response.StaffReviewsResponseData;
import com.sollerex.cpt_employer.mvp.presenter.StaffReviewsPresenter;
import com.sollerex.cpt_employer.mvp.view.IStaffReviewsView;
import com.sollerex.cpt_employer.widget.StarBar;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 员工详情（评论）页面
 */
public class StaffReviewsActivity extends BaseActivity<StaffReviewsPresenter> implements View.OnClickListener, IStaffReviewsView {

    private ImageView mTitleBackIv;
    private TextView mWorkRecordTv;
    private TextView mWriteReviewTv;
    private ImageView mHeadIv;
    private TextView mNameTv;
    private StarBar mReviewStarBar;
    private TextView mAvgRateTv;
    private TextView mReviewCountTv;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyLayout mEmptyView;
    private LoadMoreRecyclerView mRecyclerView;
    private StaffReviewAdapter mAdapter;
    private RelativeLayout mTitleRL;
    private EditText mSearchEt;
    private ImageView mSearchIv;

    private String mMemberId;
    private String mSId;
    private String mHeadPath;
    private String mMemeberName;
    /**
     * Copied from the latest successful first-page response and forwarded to WriteReviewActivity.
     * They stay null until that response arrives.
     */
    private String mReviewAvgRate;
    private String mReviewCount;

    /**
     * 1-based page number. Every first-page request resets it to 1, and load-more advances it by
     * one.
     */
    private int mCurPage = 1;
    private int mPageSize = 10;
    /**
     * Null means no filter. It is null at start and set back to null when the search box is
     * emptied.
     */
    private String mSearchStr;
    /**
     * Set when a search request is sent and cleared in both getStaffReviewsList callbacks. While
     * true, Enter and Search keys fall through to the default handling instead of searching again.
     */
    private boolean isSearching = false;

    /**
     * getStringExtra returns null when the extra is absent, so this default "" is replaced by null
     * in that case.
     */
    private String fromModuleName = "";

    /**
     * Passed to the adapter in initView. Callbacks mutate it in place with clear/addAll and then
     * call notifyDataSetChanged.
     */
    public List<StaffReviewResponseDataList> staffReviewList = new ArrayList<>();

    @Override
    public StaffReviewsPresenter createPresenter() {
        return new StaffReviewsPresenter(this);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mMemberId = intent.getStringExtra("member_id");
        mSId = intent.getStringExtra("s_id");
        mHeadPath = intent.getStringExtra("image_path");
        mMemeberName = intent.getStringExtra("name");
        fromModuleName = intent.getStringExtra("fromModuleName");
    }

    /***
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_staff_reviews;
    }

    /***
     * 初始化wiget
     */
    @Override
    public void initViews() {
        initView();
        initListener();
        initData();
    }

    /***
     * 初始化data
     */
    private void initData() {
        LoadingDialogManager.get().showLoading(mActivity);
        // Shows a blocking loading dialog; both getStaffReviewsList callbacks dismiss it.
        presenter.getStaffReviewsList(mMemberId, mCurPage, mPageSize, mSearchStr, fromModuleName);
    }

    /***
     * 初始化监听器
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mTitleBackIv.setOnClickListener(this);
        mWriteReviewTv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        // Throttled to one click per second so the work record page opens once per burst of taps.
        RxView.clicks(mWorkRecordTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                WorkRecordActivity.startInstance(mMemberId);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and disables load-more so both cannot run at once. Both
                // getStaffReviewsList callbacks enable it again.
                mCurPage = 1;
                mRecyclerView.setLoadingMoreEnabled(false);
                presenter.refreshStaffReview(mMemberId, mCurPage, mPageSize, mSearchStr, fromModuleName);
            }
        });

        mRecyclerView.setLoadingListener(new LoadMoreRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request. loadStaffReviewsListFailed lowers it
                // again, so a failed page 3 leaves mCurPage at 2 and the next scroll retries page
                // 3.
                mCurPage++;
                presenter.loadStaffReview(mMemberId, mCurPage, mPageSize, mSearchStr, fromModuleName);
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box triggers a reload: it drops the filter and refetches page 1.
                // Typing text does not search until the search icon or key is used.
                if (s.length() == 0) {
                    KeyboardUtils.closeSoftKeyboard(mSearchEt);
                    mSearchStr = null;
                    mCurPage = 1;
                    presenter.getStaffReviewsList(mMemberId, mCurPage, mPageSize, mSearchStr, fromModuleName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /***
     * 初始化View
     */
    private void initView() {
        mTitleRL = findViewById(R.id.rl_title);
        mTitleBackIv = findViewById(R.id.iv_title_back);
        mWriteReviewTv = findViewById(R.id.tv_staff_review_write_review);
        mWorkRecordTv = findViewById(R.id.tv_title_right_text_work_record);

        // The work record entry is shown only when APP_COUNTRY is 0.
        if (BaseApplication.APP_COUNTRY == 0) {
            mWorkRecordTv.setVisibility(View.VISIBLE);
        } else {
            mWorkRecordTv.setVisibility(View.GONE);
        }

        mHeadIv = findViewById(R.id.iv_staff_reviews_head);
        mNameTv = findViewById(R.id.tv_staff_review_name);
        mReviewStarBar = findViewById(R.id.staff_review_start_bar);
        mAvgRateTv = findViewById(R.id.tv_staff_reviews_avg_rate);
        mReviewCountTv = findViewById(R.id.tv_staff_review_count);
        mRefreshLayout = findViewById(R.id.refresh_layout_staff_reviews);
        mEmptyView = findViewById(R.id.empty_view);
        mSearchEt = findViewById(R.id.et_staff_reviews_search);
        mSearchIv = findViewById(R.id.iv_staff_reviews_search);
        mRecyclerView = findViewById(R.id.recycler_staff_review);
        // The adapter is built on staffReviewList, so later changes to that list show after
        // notifyDataSetChanged.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new StaffReviewAdapter(context, staffReviewList);
        mRecyclerView.setAdapter(mAdapter);
        mNameTv.setText(mMemeberName);
        Glide.with(CommUtils.getContext()).load(mHeadPath).into(mHeadIv);
    }

    /***
     * 启动该Activity
     */
    public static void startInstance(String memberId, String sId, String headPath, String name, String fromModuleName) {
        Intent intent;
        // When APP_COUNTRY is 1, HKStaffReviewsActivity is launched instead, with the same extras.
        // FLAG_ACTIVITY_NEW_TASK is added because the start uses CommUtils.getContext() rather
        // than an Activity.
        if (BaseApplication.APP_COUNTRY == 1) {
            intent = new Intent(CommUtils.getContext(), HKStaffReviewsActivity.class);
        } else {
            intent = new Intent(CommUtils.getContext(), StaffReviewsActivity.class);
        }
        intent.putExtra("member_id", memberId);
        intent.putExtra("s_id", sId);
        intent.putExtra("image_path", headPath);
        intent.putExtra("name", name);
        intent.putExtra("fromModuleName", fromModuleName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    /***
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.tv_staff_review_write_review) {
            // Forwards the header values from the last successful load. mReviewAvgRate and
            // mReviewCount are null if no load has succeeded yet.
            Intent intent = new Intent(context, WriteReviewActivity.class);
            intent.putExtra("member_id", mMemberId);
            intent.putExtra("s_id", mSId);
            intent.putExtra("member_name", mMemeberName);
            intent.putExtra("head_path", mHeadPath);
            intent.putExtra("review_avg", mReviewAvgRate);
            intent.putExtra("review_count", mReviewCount);
            intent.putExtra("fromModuleName", fromModuleName);
            startActivity(intent);
        } else if (id == R.id.iv_staff_reviews_search) {
            doSearch();
        }
    }

    /***
     * 搜索点击事件回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Enter and the Search key start a search; every other key keeps its default
        // behaviour.
        if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SEARCH) {
            return super.onKeyDown(keyCode, event);
        }

        if (isSearching) {
            return super.onKeyDown(keyCode, event);
        }
        doSearch();
        return true;
    }

    /***
     * 搜索
     */
    private void doSearch() {
        KeyboardUtils.closeSoftKeyboard(mSearchEt);
        // The text is trimmed, so whitespace-only input counts as empty and only shows a toast.
        mSearchStr = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchStr)) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_input_search_content));
            return;
        }

        // Marks a search in flight and restarts at page 1 with the new filter.
        isSearching = true;
        mCurPage = 1;
        presenter.getStaffReviewsList(mMemberId, mCurPage, mPageSize, mSearchStr, fromModuleName);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /***
     * 获取数据失败
     */
    @Override
    public void getStaffReviewsListFailed(String msg) {
        LoadingDialogManager.get().dismissLoading();
        // Clears the in-flight flag, stops the refresh spinner and re-enables load-more, so the
        // user can retry any of them.
        isSearching = false;
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        ToastUtils.makeText(CommUtils.getContext(), msg);
    }

    /***
     * 获取数据成功
     */
    @Override
    public void getStaffReviewsListSuccess(StaffReviewsResponseData staffReviewsResponseData) {
        LoadingDialogManager.get().dismissLoading();
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoadingMoreEnabled(true);

        // An empty avg_rate draws 0 stars. Otherwise it must parse as a float, for example "4.5"
        // gives 4.5f, or Float.valueOf throws NumberFormatException.
        mReviewStarBar.setStarMark(TextUtils.isEmpty(staffReviewsResponseData.avg_rate) ? 0f : Float.valueOf(staffReviewsResponseData.avg_rate));
        mReviewAvgRate = staffReviewsResponseData.avg_rate;
        mReviewCount = staffReviewsResponseData.reviews_count;

        isSearching = false;

        // Hidden when avg_rate is empty or exactly "0". A value such as "0.0" is still shown.
        if (TextUtils.isEmpty(staffReviewsResponseData.avg_rate) || staffReviewsResponseData.avg_rate.equals("0")) {
            mAvgRateTv.setVisibility(View.GONE);
        } else {
            mAvgRateTv.setVisibility(View.VISIBLE);
            mAvgRateTv.setText(staffReviewsResponseData.avg_rate);
        }

        if (TextUtils.isEmpty(staffReviewsResponseData.reviews_count) || staffReviewsResponseData.reviews_count.equals("0")) {
            mReviewCountTv.setVisibility(View.GONE);
        } else {
            mReviewCountTv.setVisibility(View.VISIBLE);
            // With reviews_count "12" the text is "(12" followed by the reviews string and ")".
            mReviewCountTv.setText("(" + staffReviewsResponseData.reviews_count + CommUtils.getString(R.string.reviews) + ")");
        }

        // A non-empty page replaces the whole list, sets the empty view to type 4 and re-allows
        // load-more. An empty or null list clears the rows, sets type 3 and marks the end.
        if (staffReviewsResponseData.list != null && staffReviewsResponseData.list.size() > 0) {
            mRecyclerView.setNoMore(false);
            mEmptyView.setErrorType(4);
            staffReviewList.clear();
            staffReviewList.addAll(staffReviewsResponseData.list);
            mAdapter.notifyDataSetChanged();
        } else {
            staffReviewList.clear();
            mAdapter.notifyDataSetChanged();
            mEmptyView.setErrorType(3);
            mRecyclerView.setNoMore(true);
        }

    }

    /***
     * 刷新加载更多失败
     */
    @Override
    public void loadStaffReviewsListFailed(String msg) {
        mRecyclerView.loadMoreComplete();
        // Undoes the increment made in onLoadMore, but never below page 1.
        if (mCurPage > 1) {
            mCurPage--;
        }
        ToastUtils.makeText(CommUtils.getContext(), msg);
    }

    /***
     * 加载更多成功
     */
    @Override
    public void loadStaffReviewsListSuccess(StaffReviewsResponseData staffReviewsResponseData) {
        mRecyclerView.loadMoreComplete();
        // An empty or null page marks the end of the list. Otherwise rows are appended after the
        // existing ones, not replaced.
        if (staffReviewsResponseData.list == null || staffReviewsResponseData.list.size() == 0) {
            mRecyclerView.setNoMore(true);
        } else {
            mRecyclerView.setNoMore(false);
            staffReviewList.addAll(staffReviewsResponseData.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 异步加载
     */
    @Override
    public void observeLiveData() {

    }
}
