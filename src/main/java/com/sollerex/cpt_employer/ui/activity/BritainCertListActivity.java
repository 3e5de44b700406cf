/*
 * Shows one person's certificate records from a serializable BritainSkillCertInfoBean passed in
 * the launching Intent, and makes no network or database request for them. startInstance stores
 * the bean under "cert_info". initViews reads it back, then runs three steps in a fixed order:
 * initView finds the views and fills seven three-slot image lists, initListener adds a throttled
 * click handler to every slot in those lists, and initData loads image URLs and colours each
 * status label. Slot i of a list always matches URL i of the same certificate, so a click preview
 * and a loaded thumbnail refer to the same URL. The date-range fields are written only by the date
 * dialog's callbacks and read back only when that dialog reopens.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.engine.GlideImageEngine;
import com.android.basiclib.engine.permission.UriExtKt;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.NewAttendanceListBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertInfoBean;
import com.sollerex.cpt_employer.bean.response.BritainSkillCertResponseData;
import com.sollerex.cpt_employer.widget.ChooseDateDialog;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Read-only screen with one status label for each certificate type and up to three preview images
 * for seven of the types. It also handles clicks on its own back button and date icon.
 */
public class BritainCertListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private RelativeLayout mTitleRl;
    private TextView mTitleTv;

    /**
     * Department rows read from the local user database each time initView runs.
     */
    private List<Department> mDepartments;

    private TextView mInsuranceCertStatusTv;
    private ImageView mInsuranceCertImage1;
    private ImageView mInsuranceCertImage2;
    private ImageView mInsuranceCertImage3;

    private TextView mDBSStatusTv;
    private ImageView mDBSCertImage1;
    private ImageView mDBSCertImage2;
    private ImageView mDBSCertImage3;

    private TextView mDrivingLicenseStatusTv;
    private ImageView mDrivingCertImage1;
    private ImageView mDrivingCertImage2;
    private ImageView mDrivingCertImage3;

    private TextView mCBTStatusTv;
    private ImageView mCBTCertImage1;
    private ImageView mCBTCertImage2;
    private ImageView mCBTCertImage3;

    private TextView mAllergenManagementStatusTv;
    private ImageView mAllergenManagementImage1;
    private ImageView mAllergenManagementImage2;
    private ImageView mAllergenManagementImage3;

    private TextView mFoodHygiene2StatusTv;
    private ImageView mFoodHygiene2CertImage1;
    private ImageView mFoodHygiene2CertImage2;
    private ImageView mFoodHygiene2CertImage3;

    private TextView mFoodHygiene3StatusTv;
    private ImageView mFoodHygiene3CertImage1;
    private ImageView mFoodHygiene3CertImage2;
    private ImageView mFoodHygiene3CertImage3;

    private TextView mPapyonIntroTrainingStatusTv;

    private TextView mChallengeStatusTv;

    // 当前页
    private int mCurrentPage = 1;
    // 每页数量
    private int mCurrentSize = 10;

    /**
     * Selected range as yyyy-MM-dd text. An empty string means no range is selected, which is the
     * state after a reset.
     */
    private String mSelectStartDate = "";
    private String mSelectEndDate = "";

    /**
     * The same range in milliseconds. 0 means unset. These values are passed to the dialog's
     * initDate so that reopening it shows the previous choice.
     */
    private long mSelectStartDateLong = 0L;
    private long mSelectEndDateLong = 0L;

    private int mPosition;
    private List<NewAttendanceListBean> mList = new ArrayList<>();
    private BritainSkillCertInfoBean certInfoBean;

    /**
     * Each list holds image1..image3 of one certificate in that order, so the position in the list
     * is the index into that certificate's url list. initView clears and refills the lists;
     * initListener and initData both index into them.
     */
    private List<ImageView> mInsuranceImageList = new ArrayList<>();
    private List<ImageView> mDBSImageList = new ArrayList<>();
    private List<ImageView> mDrivingImageList = new ArrayList<>();
    private List<ImageView> mCBTImageList = new ArrayList<>();
    private List<ImageView> mAllergenManagementImageList = new ArrayList<>();
    private List<ImageView> mFoodHygiene2ImageList = new ArrayList<>();
    private List<ImageView> mFoodHygiene3ImageList = new ArrayList<>();


    /**
     * Needs the lists filled by initView first: the loops run over list sizes, so with empty lists
     * no handlers are added. The Disposables returned by subscribe are not kept, which is why the
     * CheckResult lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mBackIv.setOnClickListener(this);

        for (int i = 0; i < mInsuranceImageList.size(); i++){
            // Loop variables can't be captured by the lambda, so each pass copies i into its own
            // final index. Each handler then keeps the slot number it was registered for.
            final int index = i;
            // throttleFirst lets the first click in each one-second window through and drops the
            // rest. For example, taps at 0 ms, 400 ms and 1200 ms open a preview for 0 and 1200
            // only, so a double tap does not open two preview screens.
            RxView.clicks(mInsuranceImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        // certInfoBean and its url list are read when the click happens, not when
                        // the handler is added. initData only makes a slot visible when a URL
                        // exists at that same index.
                        PreviewImageActivity.startInstance(certInfoBean.insurance_certificate.url.get(index));
                    });
        }

        // Same throttled preview wiring as the insurance loop, using the DBS url list.
        for (int i = 0; i < mDBSImageList.size(); i++){
            final int index = i;
            RxView.clicks(mDBSImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.dbs.url.get(index));
                    });
        }

        for (int i = 0; i < mDrivingImageList.size(); i++){
            final int index = i;
            RxView.clicks(mDrivingImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.driving_license.url.get(index));
                    });
        }

        for (int i = 0; i < mCBTImageList.size(); i++){
            final int index = i;
            RxView.clicks(mCBTImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.cbt.url.get(index));
                    });
        }

        for (int i = 0; i < mAllergenManagementImageList.size(); i++){
            final int index = i;
            RxView.clicks(mAllergenManagementImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.allergen_management.url.get(index));
                    });
        }

        for (int i = 0; i < mFoodHygiene2ImageList.size(); i++){
            final int index = i;
            RxView.clicks(mFoodHygiene2ImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.food_hygiene_level_2.url.get(index));
                    });
        }

        // Last of the seven loops. Papyon intro training and challenge_25 have no image slots, so
        // no handlers are added for them.
        for (int i = 0; i < mFoodHygiene3ImageList.size(); i++){
            final int index = i;
            RxView.clicks(mFoodHygiene3ImageList.get(i))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe((v) -> {
                        PreviewImageActivity.startInstance(certInfoBean.food_hygiene_level_3.url.get(index));
                    });
        }

    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Immersive mode lets content draw under the status bar. The title row is therefore pushed
        // down by the status-bar height so it is not hidden behind it.
        StatusBarUtils.immersive(this);
        // 适应状态栏
        int mStatusHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());

        // The cast requires the title row's parent to be a LinearLayout. Any other parent type
        // would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRl.getLayoutParams();
        layoutParams.setMargins(0, mStatusHeight, 0, 0);
        mTitleRl.setLayoutParams(layoutParams);
    }

    /**
     * 初始化 View控件
     */
    private void initView() {
        // Department rows are loaded synchronously, before any view lookup.
        mDepartments = UserDBHelper.getInstance().getDepartment();

        mBackIv = findViewById(R.id.iv_back);
        mTitleRl = findViewById(R.id.rl_title);
        mTitleTv = findViewById(R.id.tv_title);

        mInsuranceCertStatusTv = findViewById(R.id.tv_cert_insurance_cert_status);
        mDBSStatusTv = findViewById(R.id.tv_cert_dbs_status);
        mDrivingLicenseStatusTv = findViewById(R.id.tv_cert_driving_license_status);
        mCBTStatusTv = findViewById(R.id.tv_cert_cbt_status);
        mAllergenManagementStatusTv = findViewById(R.id.tv_cert_allergen_management);
        mFoodHygiene2StatusTv = findViewById(R.id.tv_cert_food_hygiene2);
        mFoodHygiene3StatusTv = findViewById(R.id.tv_cert_food_hygiene3);

        mChallengeStatusTv = findViewById(R.id.tv_cert_challenge25);

        mPapyonIntroTrainingStatusTv = findViewById(R.id.tv_cert_papyon_intro_training_status);

        mInsuranceCertImage1 = findViewById(R.id.iv_cert_insurance_image1);
        mInsuranceCertImage2 = findViewById(R.id.iv_cert_insurance_image2);
        mInsuranceCertImage3 = findViewById(R.id.iv_cert_insurance_image3);

        // Clearing before adding keeps each list at exactly three entries if initView runs again.
        // Without it, the lists would grow and initListener would attach duplicate handlers to the
        // same views.
        mInsuranceImageList.clear();
        mInsuranceImageList.add(mInsuranceCertImage1);
        mInsuranceImageList.add(mInsuranceCertImage2);
        mInsuranceImageList.add(mInsuranceCertImage3);

        mDBSCertImage1 = findViewById(R.id.iv_cert_dbs_image1);
        mDBSCertImage2 = findViewById(R.id.iv_cert_dbs_image2);
        mDBSCertImage3 = findViewById(R.id.iv_cert_dbs_image3);

        mDBSImageList.clear();
        mDBSImageList.add(mDBSCertImage1);
        mDBSImageList.add(mDBSCertImage2);
        mDBSImageList.add(mDBSCertImage3);

        mDrivingCertImage1 = findViewById(R.id.iv_cert_driving_license_image1);
        mDrivingCertImage2 = findViewById(R.id.iv_cert_driving_license_image2);
        mDrivingCertImage3 = findViewById(R.id.iv_cert_driving_license_image3);

        mDrivingImageList.clear();
        mDrivingImageList.add(mDrivingCertImage1);
        mDrivingImageList.add(mDrivingCertImage2);
        mDrivingImageList.add(mDrivingCertImage3);

        mCBTCertImage1 = findViewById(R.id.iv_cert_cbt_image1);
        mCBTCertImage2 = findViewById(R.id.iv_cert_cbt_image2);
        mCBTCertImage3 = findViewById(R.id.iv_cert_cbt_image3);

        mCBTImageList.clear();
        mCBTImageList.add(mCBTCertImage1);
        mCBTImageList.add(mCBTCertImage2);
        mCBTImageList.add(mCBTCertImage3);

        mAllergenManagementImage1 = findViewById(R.id.iv_cert_allergen_management_image1);
        mAllergenManagementImage2 = findViewById(R.id.iv_cert_allergen_management_image2);
        mAllergenManagementImage3 = findViewById(R.id.iv_cert_allergen_management_image3);

        mAllergenManagementImageList.clear();
        mAllergenManagementImageList.add(mAllergenManagementImage1);
        mAllergenManagementImageList.add(mAllergenManagementImage2);
        mAllergenManagementImageList.add(mAllergenManagementImage3);

        mFoodHygiene2CertImage1 = findViewById(R.id.iv_cert_food_hygiene2_image1);
        mFoodHygiene2CertImage2 = findViewById(R.id.iv_cert_food_hygiene2_image2);
        mFoodHygiene2CertImage3 = findViewById(R.id.iv_cert_food_hygiene2_image3);

        mFoodHygiene2ImageList.clear();
        mFoodHygiene2ImageList.add(mFoodHygiene2CertImage1);
        mFoodHygiene2ImageList.add(mFoodHygiene2CertImage2);
        mFoodHygiene2ImageList.add(mFoodHygiene2CertImage3);

        mFoodHygiene3CertImage1 = findViewById(R.id.iv_cert_food_hygiene3_image1);
        mFoodHygiene3CertImage2 = findViewById(R.id.iv_cert_food_hygiene3_image2);
        mFoodHygiene3CertImage3 = findViewById(R.id.iv_cert_food_hygiene3_image3);

        mFoodHygiene3ImageList.clear();
        mFoodHygiene3ImageList.add(mFoodHygiene3CertImage1);
        mFoodHygiene3ImageList.add(mFoodHygiene3CertImage2);
        mFoodHygiene3ImageList.add(mFoodHygiene3CertImage3);
    }



    /**
     * 显示日期选择对话框
     */
    private void showDateDialog() {
        // Creates a new dialog on each call, so nothing from an earlier dialog instance survives.
        // Only the fields below carry the earlier selection.
        ChooseDateDialog chooseDateDialog = new ChooseDateDialog(mActivity);
        chooseDateDialog.setChooseDateDialogListener(new ChooseDateDialog.OnChooseDialogClickListener() {
            @Override
            public void onClickConfirm(long selectStartDate, long selectEndDate) {
                // The raw millisecond values are kept so that initDate can restore them on the
                // next open.
                mSelectStartDateLong = selectStartDate;
                mSelectEndDateLong = selectEndDate;

                // The page counter goes back to 1 on every confirmed range, as it does on reset.
                mCurrentPage = 1;

                // formatLongToDateStr takes the millisecond value as a string, hence the
                // concatenation with "". The result has the shape year-month-day, with a
                // four-digit year and two-digit month and day.
                mSelectStartDate = DateAndTimeUtil.formatLongToDateStr(selectStartDate + "", "yyyy-MM-dd");
                mSelectEndDate = DateAndTimeUtil.formatLongToDateStr(selectEndDate + "", "yyyy-MM-dd");

            }

            @Override
            public void onClickReset() {
                // Returns all four range fields to their unset values (0 and empty string), so the
                // next initDate call gets 0 for both ends.
                mSelectStartDateLong = 0L;
                mSelectEndDateLong = 0L;
                mSelectStartDate = "";
                mSelectEndDate = "";
                mCurrentPage = 1;

            }

            // Cancel keeps the previous range and page unchanged.
            @Override
            public void onClickCancel() {

            }
        });

        chooseDateDialog.show();
        // Called after show() with the stored millisecond values, which are both 0 when no range
        // has been chosen.
        chooseDateDialog.initDate(mSelectStartDateLong, mSelectEndDateLong);

    }

    /**
     * 启动页面方法
     *
     * @param data 证书信息实体类
     */
    public static void startInstance(BritainSkillCertInfoBean data) {
        // Starts from the context returned by CommUtils.getContext() rather than from an Activity.
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        Intent intent = new Intent(CommUtils.getContext(), BritainCertListActivity.class);
        // The bean travels as a Serializable extra under "cert_info". initViews reads it with
        // getSerializableExtra using the same key, so both places must change together.
        intent.putExtra("cert_info", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }


    /**
     * requestWindowFeature throws if called after content has been added. That is why this call,
     * and the full-screen flag that hides the status bar, sit in the method that returns the
     * layout id.
     */
    @Override
    public int getLayoutId() {
        // 隐藏顶部状态栏放在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_cert_list_britain;
    }

    @Override
    public void initViews() {
        // Is null when the activity is started without the "cert_info" extra. In that case
        // initData changes nothing and every label and image keeps its layout defaults.
        certInfoBean = (BritainSkillCertInfoBean) getIntent().getSerializableExtra("cert_info");
        // Order matters: initListener loops over the lists that initView fills, and initData
        // indexes into those same lists.
        initView();
        initListener();
        initData();
    }

    /**
     * Builds an ACTION_SEND intent for the given address. It carries a fixed body text and the
     * file at filePath as EXTRA_STREAM, wrapped by UriExtKt.getFileUri. The MIME type is generic
     * binary.
     */
    public void mailContact(String email, String filePath) {
        Uri uri = Uri.parse("mailto:" + email);
        final Intent intent = new Intent(Intent.ACTION_SEND,uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please kindly check the e-attendance list in the attached.");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, UriExtKt.getFileUri(this, new File(filePath)));
        intent.setType("application/octet-stream");
        // startActivity throws ActivityNotFoundException when no app can handle the intent. The
        // catch turns that, or any other exception from the launch, into a toast instead of a
        // crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeText(mContext, "Uninstall Email Application");
        }
    }

    /**
     * Left empty: all displayed data comes from the Intent extra, so there is no LiveData to
     * observe.
     */
    @Override
    public void observeLiveData() {
    }

    /**
     * Suppresses the lint warning about using resource ids as switch case labels. Ids that match
     * neither case are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the date-range dialog. Its callbacks update only the range and page fields.
            case R.id.iv_new_attendance_list_date:
                showDateDialog();
                break;
        }
    }

    /**
     * Left empty: connectivity changes do not trigger a reload, because nothing on this screen is
     * fetched.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /**
     * Handles each certificate section separately. A null section leaves its label and image slots
     * untouched. A section with URLs shows and loads slot i for URL i. Slots beyond the URL count
     * are not changed here, so they keep their layout visibility. The status code is compared as a
     * string through "1".equals(...), so a null code is treated like any unknown code.
     */
    private void initData() {
        if (certInfoBean != null) {
            if (certInfoBean.insurance_certificate != null) {
                // A null or empty url list skips the image step but still sets the status label
                // below.
                if (certInfoBean.insurance_certificate.url != null && certInfoBean.insurance_certificate.url.size() > 0) {
                    List<String> urls = certInfoBean.insurance_certificate.url;
                    for (int i = 0; i < urls.size(); i++){
                        // Visibility is set before loading, so the slot appears at once with the
                        // default picture. The index runs over the URL count while addressing the
                        // three-entry view list.
                        mInsuranceImageList.get(i).setVisibility(View.VISIBLE);
                        // Passes the view, the URL and a default picture resource to the shared
                        // Glide engine. This is the same resource for every certificate type.
                        GlideImageEngine.get().imageLoad(mInsuranceImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
                // 1-待审核 2-通过  3-已拒绝  4-即将到期  5-已过期
                if ("1".equals(certInfoBean.insurance_certificate.status_code)) {
                    // Codes map to colours as follows: 1 is app blue, 2 green, 4 orange, and both
                    // 3 and 5 use profile red. The same mapping is repeated for every section
                    // below.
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
                }  else {
                    // Unknown or null codes clear the text but leave the text colour as it was,
                    // either the layout colour or one set earlier.
                    mInsuranceCertStatusTv.setText("");
                }
            }

            // DBS follows the insurance pattern. For example, with two URLs, slots 0 and 1 become
            // visible and load, while slot 2 keeps its layout visibility.
            if (certInfoBean.dbs != null) {
                if (certInfoBean.dbs.url != null && certInfoBean.dbs.url.size() > 0) {
                    List<String> urls = certInfoBean.dbs.url;
                    for (int i = 0; i < urls.size(); i++){
                        mDBSImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mDBSImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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

            // This section has only a status label and no url handling, so it never shows or loads
            // images.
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
                    // Clears only the text; the colour keeps whatever value it had.
                    mPapyonIntroTrainingStatusTv.setText("");
                }
            }

            // Driving licence: the same image loading and five-code mapping as the sections above,
            // writing to its own label and list.
            if (certInfoBean.driving_license != null) {
                if (certInfoBean.driving_license.url != null && certInfoBean.driving_license.url.size() > 0) {
                    List<String> urls = certInfoBean.driving_license.url;
                    for (int i = 0; i < urls.size(); i++){
                        mDrivingImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mDrivingImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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
                }  else {
                    mDrivingLicenseStatusTv.setText("");
                }
            }

            // CBT section: images go to mCBTImageList slots in URL order, then the label is set
            // from status_code.
            if (certInfoBean.cbt != null) {
                if (certInfoBean.cbt.url != null && certInfoBean.cbt.url.size() > 0) {
                    List<String> urls = certInfoBean.cbt.url;
                    for (int i = 0; i < urls.size(); i++){
                        mCBTImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mCBTImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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

            // Allergen management: same slot-per-URL loading and status colouring, using the
            // allergen label and image list.
            if (certInfoBean.allergen_management != null) {
                if (certInfoBean.allergen_management.url != null && certInfoBean.allergen_management.url.size() > 0) {
                    List<String> urls = certInfoBean.allergen_management.url;
                    for (int i = 0; i < urls.size(); i++){
                        mAllergenManagementImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mAllergenManagementImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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

            // Food hygiene level 2 has its own label and three slots, separate from level 3 below.
            // The two sections never share views.
            if (certInfoBean.food_hygiene_level_2 != null) {
                if (certInfoBean.food_hygiene_level_2.url != null && certInfoBean.food_hygiene_level_2.url.size() > 0) {
                    List<String> urls = certInfoBean.food_hygiene_level_2.url;
                    for (int i = 0; i < urls.size(); i++){
                        mFoodHygiene2ImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mFoodHygiene2ImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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

            // Food hygiene level 3: the last section with images, and the same null checks as the
            // others.
            if (certInfoBean.food_hygiene_level_3 != null) {
                if (certInfoBean.food_hygiene_level_3.url != null && certInfoBean.food_hygiene_level_3.url.size() > 0) {
                    List<String> urls = certInfoBean.food_hygiene_level_3.url;
                    for (int i = 0; i < urls.size(); i++){
                        mFoodHygiene3ImageList.get(i).setVisibility(View.VISIBLE);
                        GlideImageEngine.get().imageLoad(mFoodHygiene3ImageList.get(i), urls.get(i), R.drawable.iv_best_seller_default_picture);
                    }
                }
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

            // challenge_25 is a plain string on the bean itself, not a nested section. Only "1"
            // shows the confirmed text in green. Anything else, including null, clears the text
            // and leaves the colour unchanged.
            if ("1".equals(certInfoBean.challenge_25)) {
                mChallengeStatusTv.setText(CommUtils.getString(R.string.confirmed));
                mChallengeStatusTv.setTextColor(CommUtils.getColor(R.color.green));
            } else {
                mChallengeStatusTv.setText("");
            }

        }

    }

}
