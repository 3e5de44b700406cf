/*
 * Lets the current user rate a staff member on four criteria and add written feedback. The member
 * id, the s_id value, display details and the module name all arrive as Intent extras in
 * getIntentData. initView draws the header from those fields, so getIntentData must have run
 * before initViews. The submit button checks that each of the four star bars has a positive mark,
 * then passes everything to the view model. Results come back through the IWriteReviewView
 * callbacks, which either show an error and keep the page open, or show a message and close it.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.bean.User;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.WriteReviewPresenter;
import com.sollerex.cpt_employer.mvp.view.IWriteReviewView;
import com.sollerex.cpt_employer.widget.StarBar;

/**
 * 写评价页面
 */
public class WriteReviewActivity extends BaseActivity<WriteReviewPresenter> implements
        View.OnClickListener, IWriteReviewView {

    private ImageView mTitleBackIv;
    private RelativeLayout mTitleRL;
    private TextView mSubmitTv;
    private EditText mFeedbackEt;
    private ImageView mStaffHeadIv;
    private TextView mReviewCountTv;
    private TextView mAvgReviewTv;
    private StarBar mAvgReviewStarBar;
    private TextView mStaffNameTv;
    private TextView mEmployerNameTv;
    private StarBar mPerformanceStarBar;
    private StarBar mAttitudeStarBar;
    private StarBar mExperienceStarBar;
    private StarBar mGroomingStarBar;

    private String mMemberId;
    private String mSId;
    private String fromModuleName;

    private String mMemberName;
    private String mHeadPath;
    private String mReviewAvgRate;
    private String mReviewCount;

    @Override
    public WriteReviewPresenter createPresenter() {
        // Passes this activity, which implements IWriteReviewView, to the presenter.
        return new WriteReviewPresenter(this);
    }

    @Override
    public int getLayoutId() {
        // As elsewhere, these window requests must come before the returned layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_write_review;
    }

    @Override
    public void initViews() {
        initView();
        initListener();
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing extra leaves its field null. initView copes with a null or empty rating and
        // count by hiding their views, and the ids go to submitReview unchecked.
        mMemberId = intent.getStringExtra("member_id");
        mSId = intent.getStringExtra("s_id");

        mMemberName = intent.getStringExtra("member_name");
        mHeadPath = intent.getStringExtra("head_path");
        mReviewAvgRate = intent.getStringExtra("review_avg");
        mReviewCount = intent.getStringExtra("review_count");

        // This key is camel-case, unlike the snake-case keys above, and callers must spell it
        // exactly.
        fromModuleName = intent.getStringExtra("fromModuleName");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleBackIv = findViewById(R.id.iv_title_back);
        mTitleRL = findViewById(R.id.rl_title);
        mSubmitTv = findViewById(R.id.tv_title_right_text_confirm);

        mFeedbackEt = findViewById(R.id.et_write_review_feedback);

        mStaffHeadIv = findViewById(R.id.iv_write_review_staff_head);
        mStaffNameTv = findViewById(R.id.tv_write_review_staff_name);
        mAvgReviewStarBar = findViewById(R.id.start_bar_write_review);
        mAvgReviewTv = findViewById(R.id.tv_write_review_avg_review);
        mReviewCountTv = findViewById(R.id.tv_write_review_count);
        mEmployerNameTv = findViewById(R.id.tv_write_review_employer_name);

        mAttitudeStarBar = findViewById(R.id.star_bar_write_review_attitude);
        mPerformanceStarBar = findViewById(R.id.star_bar_write_review_performance);
        mExperienceStarBar = findViewById(R.id.star_bar_write_review_experience);
        // The header below reads the fields that getIntentData filled in. A non-empty average rate
        // must parse as a float, since Float.valueOf throws NumberFormatException otherwise.
        mGroomingStarBar = findViewById(R.id.star_bar_write_review_grooming);

        // 设置员工头像
        Glide.with(CommUtils.getContext()).load(mHeadPath).into(mStaffHeadIv);
        // 员工姓名
        mStaffNameTv.setText(mMemberName);
        // 星级评分
        if (!TextUtils.isEmpty(mReviewAvgRate)) mAvgReviewStarBar.setStarMark(Float.valueOf(mReviewAvgRate));
        // 平均评分
        if (!TextUtils.isEmpty(mReviewAvgRate) && !mReviewAvgRate.equals("0")) {
            // Shown only for a non-empty value other than the literal "0"; for example "4.5" is
            // displayed, while "" or "0" hides the view.
            mAvgReviewTv.setVisibility(View.VISIBLE);
            mAvgReviewTv.setText(mReviewAvgRate);
        } else {
            mAvgReviewTv.setVisibility(View.GONE);
        }
        // 评论数
        if (!TextUtils.isEmpty(mReviewCount) && !mReviewCount.equals("0")) {
            mReviewCountTv.setVisibility(View.VISIBLE);
            // For example, a count of "12" becomes "(12" followed by the R.string.reviews text and
            // ")"; an empty or "0" count hides the view instead.
            mReviewCountTv.setText("(" + mReviewCount + CommUtils.getString(R.string.reviews) + ")");
        } else {
            mReviewCountTv.setVisibility(View.GONE);
        }

        // The reviewer name comes from the locally stored current user; if none is stored, the
        // view keeps whatever text the layout gave it.
        User curUser = UserDBHelper.getInstance().getCurUser();
        if (curUser != null) {
            mEmployerNameTv.setText(curUser.getName());
        }
    }

    private void initListener() {
        // One listener, this activity, serves both buttons; onClick tells them apart by view id.
        mTitleBackIv.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
    }

    /**
     * Nothing is observed here; submit results arrive through the IWriteReviewView callbacks
     * instead.
     */
    @Override
    public void observeLiveData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == R.id.tv_title_right_text_confirm) {
            submitReview();
        }
    }

    /**
     * 提交评论
     */
    private void submitReview() {
        // The checks run in a fixed order and stop at the first bar without a positive mark, so
        // only one prompt appears. For example, attitude 4, performance 0 and experience 0 shows
        // only the performance prompt and sends nothing.
        float attitudeMark = mAttitudeStarBar.getStarMark();
        float performanceMark = mPerformanceStarBar.getStarMark();
        float experienceMark = mExperienceStarBar.getStarMark();
        float groomingMark = mGroomingStarBar.getStarMark();
        // Feedback is trimmed of surrounding whitespace and may be empty; it is not validated.
        String feedback = mFeedbackEt.getText().toString().trim();
        if (attitudeMark <= 0) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_review_attitude));
            return;
        }
        if (performanceMark <= 0) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_review_performance));
            return;
        }
        if (experienceMark <= 0) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_review_experience));
            return;
        }
        if (groomingMark <= 0) {
            ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.please_review_grooming));
            return;
        }
        // Reached only when all four marks are positive; the ids and module name are passed on as
        // received, possibly null.
        viewModel.submitReview(mMemberId, mSId, attitudeMark, performanceMark, experienceMark,
                groomingMark, feedback, fromModuleName);
    }

    @Override
    public void submitReviewFailed(String message) {
        // The page stays open, so the ratings and feedback are still filled in for another try.
        ToastUtils.makeText(CommUtils.getContext(), message);
    }

    @Override
    public void submitReviewSuccess(String message) {
        ToastUtils.makeText(CommUtils.getContext(), message);
        // Closing only on success keeps the entered review on screen whenever the request fails.
        finish();
    }

    /**
     * Left empty, so connectivity changes have no effect on this page.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }
}
