/*
 * Runs the screen where an employer rates a batch of employees. The MenuMemberInfo list arrives
 * through the intent and goes to the view model, whose adapter shows mDatas in a RecyclerView.
 * Searching rebuilds mDatas from mAllData by member name. The confirm button reads each member's
 * first sub-item as a MenuReviewInfo, checks its three ratings and submits the rated ones. On
 * success, and on skip, a "finish" event is posted through LiveEventBus and the activity closes.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.font_text_view.TextViewMedium;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.HKAllReviewAdapter;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.mvp.presenter.HKAllReviewsViewModel;
import com.sollerex.cpt_employer.widget.AllReviewDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * title: HKAllReviewsActivity.java<br>
 * description: 写评论页
 */
public class HKAllReviewsActivity extends BaseActivity<HKAllReviewsViewModel> {
    private RelativeLayout mRlTitle;
    private ImageView mIvTitleBack;
    private TextViewMedium mTvTitle;
    private TextViewMedium mTvTitleRightSkip;
    private TextViewMedium mTvTitleRightTextConfirm;
    private TextView mTvTitleRightText;
    private RecyclerView mRecyclerView;
    /**
     * Comes from the "infos" intent extra; it stays null if the extra is absent, and initData then
     * does nothing.
     */
    private ArrayList<MenuMemberInfo> mInfos;
    private EditText mSearchEt;
    private View mSearchIv;
    /**
     * Updated on every text change, so it is null until the user first types.
     */
    private String mKeyword;
    /**
     * Together with TIME_INTERVAL this debounces doSearch: a search within 1000 ms of the last one
     * that ran is ignored.
     */
    private long mLastClickTime = 0L;
    public final int TIME_INTERVAL = 1000;

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is required, and the list
     * travels as a Serializable extra.
     */
    public static void startInstance(ArrayList<MenuMemberInfo> infos) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, HKAllReviewsActivity.class);
        intent.putExtra("infos", infos);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        mInfos = (ArrayList<MenuMemberInfo>) intent.getSerializableExtra("infos");
    }

    @Override
    public int getLayoutId() {
        // Android accepts requestWindowFeature only before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_all_reviews;
    }

    @Override
    public void initViews() {
        // Views must be found before initRV attaches the adapter and initListener registers on
        // them.
        initView();
        initRV();
        initData();
        initListener();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {
    }

    private void initData() {
        // A null or empty list never reaches the view model, so the screen stays empty.
        if (!CheckUtil.isEmpty(mInfos)) {
            mViewModel.handleData(mInfos);
        }
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        mIvTitleBack.setOnClickListener(v -> finish());

        mSearchIv.setOnClickListener(v -> doSearch());

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener sees both the press and the release of Enter, so doSearch is usually called
        // twice and the 1000 ms guard drops the second call; returning false leaves the key to the
        // EditText.
        mSearchEt.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                doSearch();
            }
            return false;
        });


        mViewModel.mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_write_review_feedback) {
                showReviewDialog(position);
            }
        });

        mViewModel.mAdapter.setOnStartBarListrener(new HKAllReviewAdapter.OnStartBarListrener() {
            @Override
            public void onClick(int position) {
                // The star bar's row is treated as a review child, and the entry just above it as
                // its member. For example, a touch at position 4 clears hasError on mDatas[3] if
                // that entry is a MenuMemberInfo.
                int index = position - 1;
                if (index >= 0) {
                    MultiItemEntity entity = mViewModel.mDatas.get(index);
                    if (entity instanceof MenuMemberInfo) {
                        ((MenuMemberInfo) entity).hasError = false;
                    }
                }
            }

            @Override
            public void onCollapse(int position) {
                // Scrolls to the collapsed row so it stays in view.
                mRecyclerView.scrollToPosition(position);
            }
        });

        // throttleFirst drops taps that come within one second of an accepted tap, so a double tap
        // cannot submit twice.
        RxView.clicks(mTvTitleRightTextConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    List<MenuReviewInfo> mDatas = new ArrayList<>();
                    // Walks mAllData, not mDatas, so members hidden by a search are still checked
                    // and submitted.
                    for (int j = 0; j < mViewModel.mAllData.size(); j++) {
                        MultiItemEntity entity = mViewModel.mAllData.get(j);
                        if (entity instanceof MenuMemberInfo) {
                            MenuMemberInfo parent = (MenuMemberInfo) entity;
                            MenuReviewInfo child = (MenuReviewInfo) parent.getSubItem(0);
                            // There are three cases. All three ratings at 0 means the member is
                            // skipped. Some but not all above 0, such as 4, 0, 5, shows a toast,
                            // flags the member and aborts the whole submit. All above 0 adds the
                            // review.
                            if (child.attitudeStar == 0F && child.completionRate == 0F && child.punctualityRate == 0F) {
                                YYLogUtils.w("雇主不想给这个雇员评分");
                            } else if (!(child.attitudeStar > 0F && child.completionRate > 0F && child.punctualityRate > 0F)) {
                                ToastUtils.makeText(mActivity, "You have to improve your employees' ratings");
                                parent.hasError = true;
                                // When a search has filtered the member out, indexOf returns -1,
                                // so nothing is refreshed or scrolled, yet the submit is still
                                // aborted.
                                int i = mViewModel.mDatas.indexOf(parent);
                                if (i >= 0) {
                                    mViewModel.mAdapter.notifyItemChanged(i);
                                    mRecyclerView.scrollToPosition(i);
                                }
                                return;
                            } else {
                                mDatas.add(child);
                            }
                        }
                    }

                    // Reached when every member was left unrated, so nothing is sent.
                    if (mDatas.size() == 0) {
                        ToastUtils.makeText(CommUtils.getContext(), "reviews 不能為空");
                        return;
                    }

                    // The result is observed with this activity as the lifecycle owner, and only a
                    // true result leads to the success path; false or null does nothing here.
                    mViewModel.submitAllReviews(mDatas).observe(this, aBoolean -> {
                        if (aBoolean != null && aBoolean) {
                            ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful));
                            // After the 200 ms delay, "finish" is posted for any listeners and
                            // this activity closes.
                            CommUtils.getHandler().postDelayed(() -> {
                                LiveEventBus.get("finish").post(true);
                                finish();
                            }, 200);
                        }
                    });
                });

        RxView.clicks(mTvTitleRightSkip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Skip posts the same "finish" event as a successful submit but sends no
                    // reviews.
                    LiveEventBus.get("finish").post(true);
                    finish();
                });

    }

    private void doSearch() {
        // The keyboard is hidden even when the search itself is debounced.
        KeyboardUtils.hideSoftInput(mActivity);
        if (System.currentTimeMillis() - mLastClickTime < TIME_INTERVAL) {
            return;
        }
        searchData();
        // The timestamp is taken after searchData, so the 1000 ms window counts from the end of
        // the last search.
        mLastClickTime = System.currentTimeMillis();
    }

    private void initRV() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mViewModel.mAdapter);
    }

    private void initView() {
        mRlTitle = findViewById(R.id.rl_title);
        mIvTitleBack = findViewById(R.id.iv_title_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitleRightSkip = findViewById(R.id.tv_title_right_skip);
        mTvTitleRightTextConfirm = findViewById(R.id.tv_title_right_text_confirm);
        mTvTitleRightText = findViewById(R.id.tv_title_right_text);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSearchEt = findViewById(R.id.et_attendance_list_search);
        mSearchIv = findViewById(R.id.iv_attendance_list_search);

        // The skip button is hidden only when APP_COUNTRY is 1.
        if (BaseApplication.APP_COUNTRY == 1) {
            mTvTitleRightSkip.setVisibility(View.GONE);
        } else {
            mTvTitleRightSkip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void observeLiveData() {
    }

    /**
     * Rebuilds mDatas with only MenuMemberInfo parents, each collapsed, so review rows reappear
     * only when a member is expanded. Matching is a case-sensitive substring test through
     * contains; an empty keyword restores every member.
     */
    private void searchData() {
        if (!CheckUtil.isEmpty(mKeyword)) {
            mViewModel.mDatas.clear();
            for (MultiItemEntity entity : mViewModel.mAllData) {
                if (entity instanceof MenuMemberInfo) {
                    MenuMemberInfo info = (MenuMemberInfo) entity;
                    if (info.member.member_name.contains(mKeyword)) {
                        info.setExpanded(false);
                        mViewModel.mDatas.add(info);
                    }
                }
            }
            mViewModel.mAdapter.notifyDataSetChanged();
        } else {
            mViewModel.mDatas.clear();
            for (MultiItemEntity entity : mViewModel.mAllData) {
                if (entity instanceof MenuMemberInfo) {
                    MenuMemberInfo info = (MenuMemberInfo) entity;
                    info.setExpanded(false);
                    mViewModel.mDatas.add(info);
                }
            }
            mViewModel.mAdapter.notifyDataSetChanged();
        }
    }

    private void showReviewDialog(int position) {
        // position indexes mDatas, and only MenuReviewInfo rows open the dialog.
        MultiItemEntity entity = mViewModel.mDatas.get(position);
        if (entity instanceof MenuReviewInfo) {
            MenuReviewInfo mInfo = (MenuReviewInfo) entity;
            AllReviewDialog reviewDialog = new AllReviewDialog(mActivity, mInfo.feedback, feedback -> {
                // The feedback is written into the same MenuReviewInfo that the confirm handler
                // later submits, and then that row is notified with a payload.
                mInfo.feedback = feedback;
                mViewModel.mAdapter.notifyItemChanged(position, "abc");
            });
            reviewDialog.show();
        }
    }

}
