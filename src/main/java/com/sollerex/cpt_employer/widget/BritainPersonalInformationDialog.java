/*
 * Shows one staff member's profile and certificate statuses in a centred dialog, and reports the
 * user's taps back to the host screen. The constructor only stores the activity. Android calls
 * onCreate the first time the dialog is created or shown, and onCreate builds the presenter, the
 * views and the click wiring. setStaff needs all of these, so it must be called after show().
 * setStaff fills the name, ID, birthday, avatar and job count at once and asks the presenter for
 * certificate data. The presenter answers through onGetPersonalInfoSuccess, which colours each
 * status row, or through onGetPersonalInfoFailed, which shows a toast.
 */
package com.sollerex.cpt_employer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.bumptech.glide.Glide;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.AttendanceListBean;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertResponseData;
import com.sollerex.cpt_employer.mvp.presenter.BritainPersonalInfoPresenter;
import com.sollerex.cpt_employer.mvp.view.IBritainPersonalInfoDialogView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the close and review views, and as the presenter's view, so
 * the presenter's results land directly in this dialog's fields.
 */
public class BritainPersonalInformationDialog extends Dialog implements View.OnClickListener, IBritainPersonalInfoDialogView {

    /**
     * mContext and mActivity hold the same activity. mContext is used for inflating, Glide and
     * toasts, and mActivity is used by the loading dialog manager.
     */
    private Context mContext;
    private Activity mActivity;

    private ImageView mCancelIv;
    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mNricTv;
    private TextView mTimesJobTv;
    private TextView mBirthdayTv;
    private RelativeLayout mReviewRl;

    private TextView mInsuranceCertStatusTv;
    private TextView mDBSStatusTv;
    private TextView mDrivingLicenseStatusTv;
    private TextView mCBTStatusTv;
    private TextView mAllergenManagementStatusTv;
    private TextView mFoodHygiene2StatusTv;
    private TextView mFoodHygiene3StatusTv;
    private TextView mChallengeStatusTv;
    private TextView mPapyonIntroTrainingStatusTv;
    private LinearLayout mCertListContainerLL;

    /**
     * Last certificate bean delivered by onGetPersonalInfoSuccess. It stays null until the first
     * successful result and is handed unchanged to onClickCert, so a cert tap before the data
     * arrives passes null.
     */
    private BritainSkillCertInfoBean certInfoBean;

    /**
     * Created in onCreate, so it is null until the dialog has been created; setStaff calls it
     * without a check.
     */
    private BritainPersonalInfoPresenter mPresenter;

    /**
     * The dialog is themed by R.style.Theme_Pick_Dialog; no view work happens here because the
     * views are built later in onCreate.
     */
    public BritainPersonalInformationDialog(Activity activity) {
        super(activity, R.style.Theme_Pick_Dialog);
        mContext = activity;
        mActivity = activity;
    }

    /**
     * Run from onCreate after initView, because it dereferences the views that initView looks up.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mReviewRl.setOnClickListener(this);
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap on the certificate list reports onClickCert once. Without a listener the
        // click does nothing.
        RxView.clicks(mCertListContainerLL).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mListener != null) {
                mListener.onClickCert(certInfoBean);
            }
        });
    }

    /**
     * Inflates the layout, binds every view field and sizes the window relative to the screen.
     */
    @SuppressLint("MissingInflatedId")
    private void initView() {
        View mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_information_britain, null);
        // Must run before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCancelIv = mDialogView.findViewById(R.id.iv_personal_information_cancel);
        mHeadIv = mDialogView.findViewById(R.id.iv_dialog_personal_information_head);
        mNameTv = mDialogView.findViewById(R.id.tv_dialog_personal_information_name);
        mNricTv = mDialogView.findViewById(R.id.tv_dialog_personal_information_nirc);
        mTimesJobTv = mDialogView.findViewById(R.id.tv_dialog_personal_information_times_job);
        mBirthdayTv = mDialogView.findViewById(R.id.tv_dialog_personal_information_birthday);
        mReviewRl = mDialogView.findViewById(R.id.rl_dialog_personal_information_review);

        mInsuranceCertStatusTv = mDialogView.findViewById(R.id.tv_personal_info_insurance_cert_status);
        mDBSStatusTv = mDialogView.findViewById(R.id.tv_personal_info_dbs_status);
        mDrivingLicenseStatusTv = mDialogView.findViewById(R.id.tv_personal_info_driving_license_status);
        mCBTStatusTv = mDialogView.findViewById(R.id.tv_personal_info_cbt_status);
        mAllergenManagementStatusTv = mDialogView.findViewById(R.id.tv_personal_info_allergen_management_status);
        mFoodHygiene2StatusTv = mDialogView.findViewById(R.id.tv_personal_info_food_hygiene_level2_status);
        mFoodHygiene3StatusTv = mDialogView.findViewById(R.id.tv_personal_info_food_hygiene_level3_status);
        mChallengeStatusTv = mDialogView.findViewById(R.id.tv_personal_info_challenge25_status);
        mPapyonIntroTrainingStatusTv = mDialogView.findViewById(R.id.tv_personal_info_papyon_intro_training_status);
        mCertListContainerLL = mDialogView.findViewById(R.id.ll_cert_list_container);

        // The dialog's content view is attached here, once all the findViewById lookups on the
        // inflated view are done.
        setContentView(mDialogView);
        getWindow().setGravity(Gravity.CENTER);
        // The window is sized from the display in pixels: on a 1080 x 2340 screen the dialog
        // becomes 756 wide (1080 * 0.7) and 1872 high (2340 * 0.8), with the fractional part
        // truncated by the int cast.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        int screenW = d.getWidth();
        int screenH = d.getHeight();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (screenW * 0.7);
        layoutParams.height = (int) (screenH * 0.8);
        getWindow().setAttributes(layoutParams);
        // A tap outside the dialog no longer closes it. The back key is not affected by this call.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the review area use this listener; the certificate list goes
        // through the throttled RxView subscription instead.
        switch (v.getId()) {
            case R.id.iv_personal_information_cancel:
                dismiss();
                break;

            // The review tap is ignored when no listener is set. Otherwise the dialog is dismissed
            // first and the listener is told afterwards.
            case R.id.rl_dialog_personal_information_review:
                if (mListener != null) {
                    dismiss();
                    mListener.onClickReviewClick();
                }
                break;
        }
    }

    /**
     * The presenter is built before the views because it only needs this dialog as its view.
     * initView must precede initListener, which uses the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new BritainPersonalInfoPresenter(this);

        initView();
        initListener();
    }

    /**
     * Maps each certificate object's status_code onto its status row. "1" shows pending in blue,
     * "2" approve in green, "3" rejected and "5" expired in red, and "4" about to expire in
     * orange. A null bean is ignored and certInfoBean keeps its previous value.
     */
    @Override
    public void onGetPersonalInfoSuccess(BritainSkillCertInfoBean bean) {
        if (bean != null) {
            certInfoBean = bean;

            // Every certificate block below follows the same pattern. A null certificate object
            // leaves its row exactly as the layout or an earlier result set it. Comparing with the
            // literal first ("1".equals) means a null status_code simply falls to the final else.
            if (certInfoBean.driving_license != null) {
                if ("1".equals(certInfoBean.driving_license.status_code)) {
                    mDrivingLicenseStatusTv.setText(CommUtils.getString(R.string.pending));
                    mDrivingLicenseStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.driving_license.status_code)) {
                    mDrivingLicenseStatusTv.setText(CommUtils.getString(R.string.approve));
                    mDrivingLicenseStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.driving_license.status_code)) {
                    mDrivingLicenseStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mDrivingLicenseStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.driving_license.status_code)) {
                    mDrivingLicenseStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mDrivingLicenseStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.driving_license.status_code)) {
                    mDrivingLicenseStatusTv.setText(CommUtils.getString(R.string.expired));
                    mDrivingLicenseStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    // An unknown or null code blanks the text but keeps whatever colour an earlier
                    // result set.
                    mDrivingLicenseStatusTv.setText("");
                }
            }

            // Same mapping for the CBT row; for example, a status_code of "4" gives the
            // about_to_expire text in orange.
            if (certInfoBean.cbt != null) {
                if ("1".equals(certInfoBean.cbt.status_code)) {
                    mCBTStatusTv.setText(CommUtils.getString(R.string.pending));
                    mCBTStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.cbt.status_code)) {
                    mCBTStatusTv.setText(CommUtils.getString(R.string.approve));
                    mCBTStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.cbt.status_code)) {
                    mCBTStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mCBTStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.cbt.status_code)) {
                    mCBTStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mCBTStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.cbt.status_code)) {
                    mCBTStatusTv.setText(CommUtils.getString(R.string.expired));
                    mCBTStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mCBTStatusTv.setText("");
                }
            }

            // Same mapping for the DBS row.
            if (certInfoBean.dbs != null) {
                if ("1".equals(certInfoBean.dbs.status_code)) {
                    mDBSStatusTv.setText(CommUtils.getString(R.string.pending));
                    mDBSStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.dbs.status_code)) {
                    mDBSStatusTv.setText(CommUtils.getString(R.string.approve));
                    mDBSStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.dbs.status_code)) {
                    mDBSStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mDBSStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.dbs.status_code)) {
                    mDBSStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mDBSStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.dbs.status_code)) {
                    mDBSStatusTv.setText(CommUtils.getString(R.string.expired));
                    mDBSStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mDBSStatusTv.setText("");
                }
            }

            // Same mapping for the allergen management row.
            if (certInfoBean.allergen_management != null) {
                if ("1".equals(certInfoBean.allergen_management.status_code)) {
                    mAllergenManagementStatusTv.setText(CommUtils.getString(R.string.pending));
                    mAllergenManagementStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.allergen_management.status_code)) {
                    mAllergenManagementStatusTv.setText(CommUtils.getString(R.string.approve));
                    mAllergenManagementStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.allergen_management.status_code)) {
                    mAllergenManagementStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mAllergenManagementStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.allergen_management.status_code)) {
                    mAllergenManagementStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mAllergenManagementStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.allergen_management.status_code)) {
                    mAllergenManagementStatusTv.setText(CommUtils.getString(R.string.expired));
                    mAllergenManagementStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mAllergenManagementStatusTv.setText("");
                }
            }

            // Same mapping for the level 2 food hygiene row.
            if (certInfoBean.food_hygiene_level_2 != null) {
                if ("1".equals(certInfoBean.food_hygiene_level_2.status_code)) {
                    mFoodHygiene2StatusTv.setText(CommUtils.getString(R.string.pending));
                    mFoodHygiene2StatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.food_hygiene_level_2.status_code)) {
                    mFoodHygiene2StatusTv.setText(CommUtils.getString(R.string.approve));
                    mFoodHygiene2StatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.food_hygiene_level_2.status_code)) {
                    mFoodHygiene2StatusTv.setText(CommUtils.getString(R.string.rejected));
                    mFoodHygiene2StatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.food_hygiene_level_2.status_code)) {
                    mFoodHygiene2StatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mFoodHygiene2StatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.food_hygiene_level_2.status_code)) {
                    mFoodHygiene2StatusTv.setText(CommUtils.getString(R.string.expired));
                    mFoodHygiene2StatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mFoodHygiene2StatusTv.setText("");
                }
            }

            // Same mapping for the level 3 food hygiene row.
            if (certInfoBean.food_hygiene_level_3 != null) {
                if ("1".equals(certInfoBean.food_hygiene_level_3.status_code)) {
                    mFoodHygiene3StatusTv.setText(CommUtils.getString(R.string.pending));
                    mFoodHygiene3StatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.food_hygiene_level_3.status_code)) {
                    mFoodHygiene3StatusTv.setText(CommUtils.getString(R.string.approve));
                    mFoodHygiene3StatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.food_hygiene_level_3.status_code)) {
                    mFoodHygiene3StatusTv.setText(CommUtils.getString(R.string.rejected));
                    mFoodHygiene3StatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.food_hygiene_level_3.status_code)) {
                    mFoodHygiene3StatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mFoodHygiene3StatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.food_hygiene_level_3.status_code)) {
                    mFoodHygiene3StatusTv.setText(CommUtils.getString(R.string.expired));
                    mFoodHygiene3StatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mFoodHygiene3StatusTv.setText("");
                }
            }

            // Same mapping for the insurance certificate row.
            if (certInfoBean.insurance_certificate != null) {
                if ("1".equals(certInfoBean.insurance_certificate.status_code)) {
                    mInsuranceCertStatusTv.setText(CommUtils.getString(R.string.pending));
                    mInsuranceCertStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.insurance_certificate.status_code)) {
                    mInsuranceCertStatusTv.setText(CommUtils.getString(R.string.approve));
                    mInsuranceCertStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.insurance_certificate.status_code)) {
                    mInsuranceCertStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mInsuranceCertStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.insurance_certificate.status_code)) {
                    mInsuranceCertStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mInsuranceCertStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.insurance_certificate.status_code)) {
                    mInsuranceCertStatusTv.setText(CommUtils.getString(R.string.expired));
                    mInsuranceCertStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mInsuranceCertStatusTv.setText("");
                }
            }

            // Same mapping for the introductory training row.
            if (certInfoBean.papyon_intro_training != null) {
                if ("1".equals(certInfoBean.papyon_intro_training.status_code)) {
                    mPapyonIntroTrainingStatusTv.setText(CommUtils.getString(R.string.pending));
                    mPapyonIntroTrainingStatusTv.setTextColor(CommUtils.getColor(R.color.app_blue));
                } else if ("2".equals(certInfoBean.papyon_intro_training.status_code)) {
                    mPapyonIntroTrainingStatusTv.setText(CommUtils.getString(R.string.approve));
                    mPapyonIntroTrainingStatusTv.setTextColor(CommUtils.getColor(R.color.green));
                } else if ("3".equals(certInfoBean.papyon_intro_training.status_code)) {
                    mPapyonIntroTrainingStatusTv.setText(CommUtils.getString(R.string.rejected));
                    mPapyonIntroTrainingStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else if ("4".equals(certInfoBean.papyon_intro_training.status_code)) {
                    mPapyonIntroTrainingStatusTv.setText(CommUtils.getString(R.string.about_to_expire));
                    mPapyonIntroTrainingStatusTv.setTextColor(CommUtils.getColor(R.color.orange));
                } else if ("5".equals(certInfoBean.papyon_intro_training.status_code)) {
                    mPapyonIntroTrainingStatusTv.setText(CommUtils.getString(R.string.expired));
                    mPapyonIntroTrainingStatusTv.setTextColor(CommUtils.getColor(R.color.profile_red));
                } else {
                    mPapyonIntroTrainingStatusTv.setText("");
                }
            }

            // challenge_25 is a plain string, not a certificate object, and has no null guard of
            // its own. Only "1" shows the confirmed text in green; any other value, null included,
            // clears the text.
            if ("1".equals(certInfoBean.challenge_25)) {
                mChallengeStatusTv.setText(CommUtils.getString(R.string.confirmed));
                mChallengeStatusTv.setTextColor(CommUtils.getColor(R.color.green));
            } else {
                mChallengeStatusTv.setText("");
            }
        }
    }

    /**
     * Shows the error text as a toast and leaves the status rows and certInfoBean unchanged.
     */
    @Override
    public void onGetPersonalInfoFailed(String error) {
        ToastUtils.makeText(mContext,error);
    }

    /**
     * Callbacks to the host: onClickReviewClick fires after the dialog has dismissed itself, and
     * onClickCert receives the latest certificate bean, which may be null.
     */
    public interface OnPersonalInformationDialogClickListener {
        void onClickReviewClick();
        void onClickCert(BritainSkillCertInfoBean bean);
    }

    /**
     * It is optional; while it is null, review and certificate taps do nothing.
     */
    private OnPersonalInformationDialogClickListener mListener;

    /**
     * May be set before or after show(); each tap reads the field at the moment it fires.
     */
    public void setOnPersonalInformationListener(OnPersonalInformationDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Requires onCreate to have run (call after show()), since it uses mPresenter and the view
     * fields. A null bean fills placeholders and makes no request.
     */
    public void setStaff(AttendanceListBean bean) {
        if (bean != null) {
            // The loading indicator is shown on the activity before the network request;
            // certificate rows are filled later, when the presenter calls back.
            LoadingDialogManager.get().showLoading(mActivity);
            // The fetch is keyed by memberId. The profile fields below are filled at once from the
            // bean rather than from the presenter's result.
            mPresenter.getMemberCertInfo(bean.memberId);

            // The name is shown in upper case.
            mNameTv.setText(bean.name.toUpperCase());

            String nric = bean.nric;
            // Outside country 1 the ID is masked or replaced. An empty value becomes "-". A value
            // longer than 4 keeps its first character, replaces indices 1 to 3 with "***" and
            // keeps everything from index 4. For example, "S1234567A" gives "S" + "***" + "4567A"
            // = "S***4567A". Values of 4 or fewer characters are shown unmasked.
            if(BaseApplication.APP_COUNTRY != 1) {
                if(TextUtils.isEmpty(nric)) {
                    nric = "-";
                } else {
                    if(nric.length() > 4) {
                        nric = nric.substring(0, 1) + "***" + nric.substring(4);
                    }
                }
            }
            mNricTv.setText(nric.toUpperCase());
            // The birthday is treated as a timestamp string. Country 10 uses its own formatter and
            // every other country uses stampToDate2; an empty value shows "-".
            if (TextUtils.isEmpty(bean.memberBirthday)) {
                mBirthdayTv.setText("-");
            } else {
                String dateBirth;
                if (BaseApplication.APP_COUNTRY == 10) {
                    dateBirth = DateAndTimeUtil.stampToDate11Korea(bean.memberBirthday);
                } else {
                    dateBirth = DateAndTimeUtil.stampToDate2(bean.memberBirthday);
                }
                mBirthdayTv.setText(dateBirth);
            }
            // Glide loads the avatar asynchronously into the head image view, tied to the dialog's
            // context.
            Glide.with(mContext).load(bean.memberAvatar).into(mHeadIv);
        } else {
            mNameTv.setText("-");
            mNricTv.setText("-");
            mBirthdayTv.setText("-");
        }
        // The job count is handled for both branches, so it is read null-safely here. It is hidden
        // when empty or below 1 and otherwise shown in parentheses; for example, "3" becomes "(3)"
        // and "0" hides the view.
        String timesJob = bean != null ? bean.timesJob : null;
        if (TextUtils.isEmpty(timesJob)) {
            mTimesJobTv.setVisibility(View.GONE);
        } else {
            int times = Integer.valueOf(timesJob);
            if (times < 1) {
                mTimesJobTv.setVisibility(View.GONE);
            } else {
                mTimesJobTv.setVisibility(View.VISIBLE);
                mTimesJobTv.setText("("+timesJob+")");
            }
        }
    }
}
