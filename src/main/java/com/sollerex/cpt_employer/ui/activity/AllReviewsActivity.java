/*
 * Screen for rating a batch of staff at once. The member list arrives through the intent and goes
 * to the view model's handleData, and the user then sets star ratings and feedback for each
 * member. The view model holds two lists: mAllData with every entry and mDatas with what the
 * adapter shows; search rebuilds mDatas from mAllData. Confirm reads ratings from mAllData, stops
 * on any partly rated member and submits the complete ones. A successful confirm and a skip both
 * post a finish event on the bus and then close this screen.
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
import com.sollerex.cpt_employer.adapter.AllReviewAdapter;
import com.sollerex.cpt_employer.bean.MenuMemberInfo;
import com.sollerex.cpt_employer.bean.MenuReviewInfo;
import com.sollerex.cpt_employer.mvp.presenter.AllReviewsViewModel;
import com.sollerex.cpt_employer.widget.AllReviewDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllReviewsActivity extends BaseActivity<AllReviewsViewModel> {
    private RelativeLayout mRlTitle;
    private ImageView mIvTitleBack;
    private TextViewMedium mTvTitle;
    private TextViewMedium mTvTitleRightSkip;
    private TextViewMedium mTvTitleRightTextConfirm;
    private TextView mTvTitleRightText;
    private RecyclerView mRecyclerView;
    /**
     * Members passed in by startInstance; initData hands them on only when CheckUtil.isEmpty
     * reports them non-empty.
     */
    private ArrayList<MenuMemberInfo> mInfos;
    private EditText mSearchEt;
    private View mSearchIv;
    /**
     * Latest search box text. The text watcher keeps it current and searchData reads it.
     */
    private String mKeyword;

    /**
     * Time of the last search that actually ran; doSearch skips calls that come within
     * TIME_INTERVAL milliseconds of it.
     */
    private long mLastClickTime = 0;
    /**
     * Search gate window in milliseconds.
     */
    public final int TIME_INTERVAL = 1000;

    /**
     * Picks the activity class by country: when APP_COUNTRY is 1, HKAllReviewsActivity opens
     * instead, with the same extra. NEW_TASK lets the start work even when the context is not an
     * activity.
     */
    public static void startInstance(ArrayList<MenuMemberInfo> infos) {
        Context context = CommUtils.getContext();
        Intent intent = null;
        if (BaseApplication.APP_COUNTRY == 1) {
            intent = new Intent(context, HKAllReviewsActivity.class);
        } else {
            intent = new Intent(context, AllReviewsActivity.class);
        }
        // The key "infos" must match the key read in getIntentData.
        intent.putExtra("infos", infos);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        // Unchecked cast; the extra is the ArrayList written by startInstance.
        mInfos = (ArrayList<MenuMemberInfo>) intent.getSerializableExtra("infos");
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature must come before the content view is set, so this relies on
        // getLayoutId being called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_all_reviews;
    }


    @Override
    public void observeLiveData() {

    }

    @Override
    public void initViews() {
        // initView must run first because initRV and initListener use the views it binds.
        initView();
        initRV();
        initData();
        initListener();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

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

        // The skip button is hidden when APP_COUNTRY is 1 and shown otherwise.
        if (BaseApplication.APP_COUNTRY == 1) {
            mTvTitleRightSkip.setVisibility(View.GONE);
        } else {
            mTvTitleRightSkip.setVisibility(View.VISIBLE);
        }
    }

    private void initRV() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter lives in the view model together with the mDatas and mAllData lists it works
        // on.
        mRecyclerView.setAdapter(mViewModel.mAdapter);
    }

    private void initData() {
        // When the intent carried no members, handleData is not called at all.
        if (!CheckUtil.isEmpty(mInfos)) {
            mViewModel.handleData(mInfos);
        }

    }

    @SuppressLint("CheckResult")
    private void initListener() {
        mIvTitleBack.setOnClickListener(v -> finish());
        mSearchIv.setOnClickListener(v -> {
            doSearch();
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change only stores the keyword; filtering waits for the search icon or the
                // Enter key.
                mKeyword = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSearchEt.setOnKeyListener((v, keyCode, event) -> {
            // The action is not checked, so both the down and up events of Enter reach doSearch,
            // and its one-second gate lets only the first run a search. Returning false leaves the
            // event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {//是否是回车键
                doSearch();
            }
            return false;
        });

        mViewModel.mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the feedback control opens the dialog; position indexes mDatas.
            if (view.getId() == R.id.tv_write_review_feedback) {
                showReviewDialog(position);
            }
        });

        mViewModel.mAdapter.setOnStartBarListrener(new AllReviewAdapter.OnStartBarListrener() {
            @Override
            public void onClick(int position) {
                // The member row is taken to sit just above the star bar's row. For example, a bar
                // at position 4 clears the error flag on mDatas[3]; position 0 is ignored.
                int groupPosition = position - 1;
                if (groupPosition >= 0) {
                    MultiItemEntity multiItemEntity = mViewModel.mDatas.get(groupPosition);
                    if (multiItemEntity instanceof MenuMemberInfo) {
                        ((MenuMemberInfo) multiItemEntity).hasError = false;
                    }
                }

            }

            @Override
            public void onCollapse(int position) {
                // Scrolls back to the position of the collapsed row.
                mRecyclerView.scrollToPosition(position);
            }
        });

        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap cannot submit twice.
        RxView.clicks(mTvTitleRightTextConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    // Collects complete reviews. The list may end up empty if every member was
                    // skipped, and it is still submitted.
                    List<MenuReviewInfo> infos = new ArrayList<>();
                    // Walks mAllData rather than the filtered mDatas, so members hidden by a
                    // search are still checked and submitted.
                    for (int i = 0; i < mViewModel.mAllData.size(); i++) {
                        MultiItemEntity multiItemEntity = mViewModel.mAllData.get(i);
                        if (multiItemEntity instanceof MenuMemberInfo) {
                            MenuMemberInfo menuMemberInfo = ((MenuMemberInfo) multiItemEntity);
                            // Each member's first sub-item is read as its review, so every member
                            // needs one at index 0.
                            MenuReviewInfo menuReviewInfo = (MenuReviewInfo) menuMemberInfo.getSubItem(0);
                            float v = menuReviewInfo.groomingStar;
                            // Three cases for each member. All four stars at zero means the member
                            // was skipped and is only logged. All four above zero means the review
                            // is collected. Any mix, such as grooming 3 with experience 0, flags
                            // the member, shows a toast and stops the whole submit.
                            if (v == 0 && menuReviewInfo.experienceStar == 0 && menuReviewInfo.performanceStar == 0 && menuReviewInfo.attitudeStar == 0) {
                                YYLogUtils.w("雇主不想给这个雇员评分");
                            } else if (v > 0 && menuReviewInfo.experienceStar > 0 && menuReviewInfo.performanceStar > 0 && menuReviewInfo.attitudeStar > 0) {
                                infos.add(menuReviewInfo);
                            } else {
                                ToastUtils.makeText(mActivity, "You have to improve your employees' ratings");
                                ((MenuMemberInfo) multiItemEntity).hasError = true;
                                // pos is -1 when a search hides the member, so the row is
                                // refreshed and scrolled to only while it is shown.
                                int pos = mViewModel.mDatas.indexOf(multiItemEntity);
                                if (pos >= 0) {
                                    mViewModel.mAdapter.notifyItemChanged(pos);
                                    mRecyclerView.scrollToPosition(pos);
                                }
                                // Returning here submits nothing, including ratings already
                                // collected.
                                return;
                            }
                        }
                    }
                    //传递数据
                    mViewModel.submitAllReviews(infos).observe(this, aBoolean -> {
                        // A null or false result does nothing here; only true shows success.
                        if (aBoolean != null) {
                            if (aBoolean) {
                                ToastUtils.showSuccessText(mActivity, CommUtils.getString(R.string.successful));
                                // Finishing is delayed 200 ms after the toast; the finish event is
                                // posted on the bus first and then this activity closes.
                                CommUtils.getHandler().postDelayed(() -> {
                                    LiveEventBus.get("finish").post(true);
                                    finish();
                                }, 200);
                            }
                        }

                    });

                });

        //跳过逻辑
        RxView.clicks(mTvTitleRightSkip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    // Skip posts the same finish event as a successful submit but sends no
                    // ratings.
                    LiveEventBus.get("finish").post(true);
                    finish();
                });

    }

    //进行搜索
    private void doSearch() {
        // The keyboard is hidden on every call, even when the gate then skips the search.
        KeyboardUtils.hideSoftInput(mActivity);
        // For example, a search at 10000 ms blocks another until 11000 ms. mLastClickTime starts
        // at 0, so the first search always runs.
        if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
            searchData();
            mLastClickTime = System.currentTimeMillis();
        }
    }

    //搜索框筛选
    private void searchData() {
        // A non-empty keyword keeps members whose member_name contains it, case-sensitively, so
        // "ann" does not match "Ann". Otherwise every member is put back.
        if (!CheckUtil.isEmpty(mKeyword)) {
            mViewModel.mDatas.clear();
            for (MultiItemEntity multiItemEntity : mViewModel.mAllData) {
                if (multiItemEntity instanceof MenuMemberInfo) {
                    MenuMemberInfo menuMemberInfo = ((MenuMemberInfo) multiItemEntity);
                    if (menuMemberInfo.member_name.contains(mKeyword)) {
                        // Each kept member is marked collapsed, because only member rows are added
                        // and their review rows are not.
                        menuMemberInfo.setExpanded(false);
                        mViewModel.mDatas.add(menuMemberInfo);
                    }
                }
            }
            // A full refresh, since the list was rebuilt rather than edited in place.
            mViewModel.mAdapter.notifyDataSetChanged();
        } else {
            mViewModel.mDatas.clear();
            for (MultiItemEntity multiItemEntity : mViewModel.mAllData) {
                if (multiItemEntity instanceof MenuMemberInfo) {
                    ((MenuMemberInfo) multiItemEntity).setExpanded(false);
                    mViewModel.mDatas.add(((MenuMemberInfo) multiItemEntity));
                }
            }
            mViewModel.mAdapter.notifyDataSetChanged();
        }

    }

    //显示评价弹窗
    private void showReviewDialog(int position) {
        // position indexes the shown list mDatas; only review rows open the dialog.
        MultiItemEntity multiItemEntity = mViewModel.mDatas.get(position);
        if (multiItemEntity instanceof MenuReviewInfo) {
            // The dialog starts from the current feedback text and writes the new text back into
            // the same review object.
            AllReviewDialog dialog = new AllReviewDialog(mActivity, ((MenuReviewInfo) multiItemEntity).feedback,
                    s -> {
                        ((MenuReviewInfo) multiItemEntity).feedback = s;
                        // The payload "abc" makes the adapter rebind this row with a payload
                        // instead of a full bind.
                        mViewModel.mAdapter.notifyItemChanged(position, "abc");
                    });
            dialog.show();

        }
    }


}
