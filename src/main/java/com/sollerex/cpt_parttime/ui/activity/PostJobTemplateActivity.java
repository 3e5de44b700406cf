/*
 * A full-screen form for creating or editing a job template. Industry, job title and location are
 * picked from one-column picker dialogs. Age and language are checkbox lists, and food certificate
 * and gender are radio buttons. Each picker list is fetched through the view model on first click,
 * cached by the LiveData observers, and then opened. doSubmit validates the inputs, copies them
 * into view model fields and calls the submit or edit request. A successful result broadcasts a
 * refresh event and closes the screen. When a template bean arrives in the intent, initData
 * prefills the form and the observers preselect its picker entries.
 */
package com.sollerex.cpt_parttime.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.adapter.CheckboxAdapter;
import com.sollerex.cpt_parttime.bean.CheckBoxBean;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;
import com.sollerex.cpt_parttime.mvp.vm.PostJobTemplateViewModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Form values live in fields of the PostJobTemplateViewModel rather than in the activity. The
 * pickers, observers and doSubmit read and write that shared state directly.
 */
public class PostJobTemplateActivity extends BaseActivity<PostJobTemplateViewModel> {

    /**
     * Values travel as the "type" extra and end up in mCurType. doSubmit calls submitJobTemplate
     * for TYPE_POST and editJobTemplate for TYPE_EDIT.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_COPY = 2;
    public static final int TYPE_DETAIL = 3;

    /**
     * These lists are built in initView and handed to the adapters as the same objects. Click
     * handlers therefore flip isSelected in place and just ask the adapter to redraw.
     */
    private List<CheckBoxBean> mAgeList = new ArrayList<>();
    private List<CheckBoxBean> mLanguageList = new ArrayList<>();

    private ImageView mBackIv;
    private TextView mTitleTv;

    private LinearLayout mIndustryBoxLl;
    private LinearLayout mJobTitleBoxLl;
    private LinearLayout mJobLocationBoxLl;
    private TextView mIndustryTv;
    private TextView mJobTitleTv;
    private TextView mJobLocationTv;
    private EditText mDetailAddressEt;
    private EditText mContactEt;
    private EditText mContactNumEt;
    private EditText mJobRequirementEt;
    private EditText mImportNotesEt;
    private Button mSubmitBt;

    private RadioButton mFoodHygieneCertYesRb;
    private RadioButton mFoodHygieneCertNoRb;

    private RecyclerView mAgeRecyclerView;
    private CheckboxAdapter mAgeAdapter;

    private RecyclerView mLanguageRecyclerView;
    private CheckboxAdapter mLanguageAdapter;

    private RadioButton mGenderMaleRb;
    private RadioButton mGenderFemaleRb;
    private RadioButton mGenderBothRb;


    /**
     * This is null when the activity is opened through the department overload of startInstance.
     * When it is non-null, it drives the prefill in initData and the preselection in the
     * observers. It also supplies id and admin_id for editJobTemplate.
     */
    private JobTemplateListBean mJobTemplateBean;

    /**
     * This falls back to TYPE_POST when the intent carries no "type" extra.
     */
    public int mCurType = 0;

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // This is null when the template overload of startInstance launched the activity, because
        // that overload puts no "department" extra.
        viewModel.mDepartment = (Department) intent.getSerializableExtra("department");
        mCurType = intent.getIntExtra("type", TYPE_POST);
        mJobTemplateBean = (JobTemplateListBean) intent.getSerializableExtra("job_template_bean");
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before content is added to the window, so the
        // no-title and fullscreen setup sits here, ahead of layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_post_job_template;
    }

    @Override
    public void initViews() {
        // The order matters. initView creates the adapters that initListener registers on, and
        // initData needs the views and checkbox lists to exist before it prefills them.
        initView();
        initListener();
        initData();
    }

    @SuppressLint("CheckResult")
    private void initListener() {

        // throttleFirst lets one tap through and drops further taps for one second. This keeps a
        // fast double tap from finishing twice, submitting twice or opening two pickers.
        RxView.clicks(mBackIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    finish();
                });

        RxView.clicks(mSubmitBt)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    doSubmit();
                });

        RxView.clicks(mIndustryBoxLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    // If the industries were fetched earlier, the cached list is shown at once.
                    // Otherwise a loading dialog appears, and the mIndustryListLiveData observer
                    // opens the picker when the data arrives.
                    if (viewModel.mIndustryList != null && viewModel.mIndustryList.size() > 0) {

                        showIndustryPickerView();

                    } else {

                        LoadingDialogManager.get().showLoading(context);
                        viewModel.getIndustryList();
                    }
                });

        RxView.clicks(mJobTitleBoxLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    // Job titles are requested per industry, and an mIndustryId of 0 means no
                    // industry has been chosen yet.
                    if (viewModel.mIndustryId == 0) {
                        ToastUtils.makeText(CommUtils.getContext(), "Please select Industry");
                        return;
                    }

                    // This title cache is emptied whenever a different industry is picked, so the
                    // next click refetches titles for the new industry.
                    if (viewModel.mJobTitleList != null && viewModel.mJobTitleList.size() > 0) {

                        showJobTitlePickerView();

                    } else {

                        LoadingDialogManager.get().showLoading(context);
                        viewModel.getJobTitleList(viewModel.mIndustryId);
                    }
                });

        RxView.clicks(mJobLocationBoxLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {

                    // The location box follows the same cache-or-fetch pattern, except that it
                    // uses a plain list of name strings.
                    if (viewModel.mAddressNameList != null & viewModel.mAddressNameList.size() > 0) {

                        showJobLocationPickerView();

                    } else {

                        LoadingDialogManager.get().showLoading(context);
                        viewModel.getJobLocationList();
                    }
                });

        // position indexes mAgeList directly because the adapter renders that same list. Only
        // clicks on the item root view toggle the box.
        mAgeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBoxBean bean = mAgeList.get(position);
                if (view.getId() == R.id.ll_item_check_box_root) {
                    bean.isSelected = !bean.isSelected;
                    mAgeAdapter.notifyDataSetChanged();
                }
            }
        });

        mLanguageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBoxBean bean = mLanguageList.get(position);
                if (view.getId() == R.id.ll_item_check_box_root) {
                    bean.isSelected = !bean.isSelected;
                    mLanguageAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Builds a single-column picker over mIndustryNameList, whose indices line up with
     * mIndustryList because the observer fills both in the same loop.
     */
    private void showIndustryPickerView() {

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                viewModel.mIndustryPosition = options1;
                IndustryEntity entity = viewModel.mIndustryList.get(options1);
                mIndustryTv.setText(entity.getIndustry_name());
                // The old id is still stored at this point, so the comparison detects a real
                // change. For example, moving from industry 3 to 5 clears the cached titles and
                // the chosen title. doSubmit then rejects the form until a new title is picked.
                // Re-picking industry 3 keeps everything.
                if (viewModel.mIndustryId != entity.getIndustry_id()) {
                    viewModel.mJobTitleList.clear();
                    viewModel.mJobTitleNameList.clear();
                    viewModel.mJobTitlePosition = 0;
                    viewModel.mJobTitle = "";
                    mJobTitleTv.setText("");
                }
                viewModel.mIndustryId = entity.getIndustry_id();
            }
        }).
                setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .build();
        // Passing null for the second and third columns leaves a single wheel. setSelectOptions
        // scrolls to the last chosen index, or to the index that the observer matched from the
        // template.
        pvNoLinkOptions.setNPicker(viewModel.mIndustryNameList, null, null);
        pvNoLinkOptions.setSelectOptions(viewModel.mIndustryPosition);
        pvNoLinkOptions.show();
    }

    private void showJobTitlePickerView() {

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The index is stored so that reopening the picker starts on the current title.
                // The title text itself is what doSubmit validates.
                viewModel.mJobTitlePosition = options1;
                JobTitleBean jobTitle = viewModel.mJobTitleList.get(options1);
                mJobTitleTv.setText(jobTitle.title);
                viewModel.mJobTitle = jobTitle.title;
            }
        }).
                setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .build();
        pvNoLinkOptions.setNPicker(viewModel.mJobTitleNameList, null, null);
        pvNoLinkOptions.setSelectOptions(viewModel.mJobTitlePosition);
        pvNoLinkOptions.show();
    }

    private void showJobLocationPickerView() {

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            //返回的分别是三个级别的选中位置
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen string is what the form keeps as the location, and the index only
                // positions the wheel the next time it opens.
                viewModel.mJobLocationPosition = options1;
                String str = viewModel.mAddressNameList.get(options1);
                mJobLocationTv.setText(str);
                viewModel.mJobLocationStr = str;
            }
        }).
                setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .build();
        pvNoLinkOptions.setNPicker(viewModel.mAddressNameList, null, null);
        pvNoLinkOptions.setSelectOptions(viewModel.mJobLocationPosition);
        pvNoLinkOptions.show();
    }

    /**
     * All text fields are trimmed and copied into the view model before validation, so the checks
     * see the same values that the request will use.
     */
    private void doSubmit() {

        viewModel.mDetailAddressStr = mDetailAddressEt.getText().toString().trim();
        viewModel.mContactStr = mContactEt.getText().toString().trim();
        viewModel.mContactNumStr = mContactNumEt.getText().toString().trim();
        viewModel.mJobRequirementStr = mJobRequirementEt.getText().toString().trim();
        viewModel.mImportantNotesStr = mImportNotesEt.getText().toString().trim();

        // The checks run in on-screen order. The first one that fails shows a toast and returns,
        // so no loading dialog appears and no request goes out.
        if (viewModel.mIndustryId == 0) {
            ToastUtils.makeText(CommUtils.getContext(), "Please Select Job Industry");
            return;
        }

        if (CheckUtil.isEmpty(viewModel.mJobTitle)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please Select Job Title");
            return;
        }

        if (CheckUtil.isEmpty(viewModel.mJobLocationStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please Select Job Location");
            return;
        }

        if (CheckUtil.isEmpty(viewModel.mDetailAddressStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Detail Address");
            return;
        }

        if (CheckUtil.isEmpty(viewModel.mContactStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Contact");
            return;
        }

        if (CheckUtil.isEmpty(viewModel.mContactNumStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Contact Number");
            return;
        }

        // Selected age keys are joined with commas and the trailing comma is cut. For example,
        // selecting "21-30" and "50+" builds "21-30,50+," and then "21-30,50+". With nothing
        // selected, the string stays "", and length > 1 leaves it alone.
        viewModel.mAgeStr = "";
        for (int i = 0; i < mAgeList.size(); i++) {
            CheckBoxBean checkBoxBean = mAgeList.get(i);
            if (checkBoxBean.isSelected) {
                viewModel.mAgeStr += (checkBoxBean.key + ",");
            }
        }
        if (viewModel.mAgeStr.length() > 1) {
            viewModel.mAgeStr = viewModel.mAgeStr.substring(0, viewModel.mAgeStr.length() - 1);
        }

        viewModel.mLanguageStr = "";
        for (int i = 0; i < mLanguageList.size(); i++) {
            CheckBoxBean checkBoxBean = mLanguageList.get(i);
            if (checkBoxBean.isSelected) {
                viewModel.mLanguageStr += (checkBoxBean.key + ",");
            }
        }
        if (viewModel.mLanguageStr.length() > 1) {
            viewModel.mLanguageStr = viewModel.mLanguageStr.substring(0, viewModel.mLanguageStr.length() - 1);
        }

        // The food certificate maps to "1" for yes and "0" for no. If neither radio button is
        // checked, whatever mFoodHygieneCertStr already held is kept.
        if (mFoodHygieneCertYesRb.isChecked()) {
            viewModel.mFoodHygieneCertStr = "1";
        }
        if (mFoodHygieneCertNoRb.isChecked()) {
            viewModel.mFoodHygieneCertStr = "0";
        }

        // Gender is encoded as "1" for male, "2" for female and "0" for both. initData reads back
        // the same codes.
        if (mGenderMaleRb.isChecked()) {
            viewModel.mGenderStr = "1";
        }
        if (mGenderFemaleRb.isChecked()) {
            viewModel.mGenderStr = "2";
        }
        if (mGenderBothRb.isChecked()) {
            viewModel.mGenderStr = "0";
        }

        // The loading dialog is shown for either request path. On success, the
        // mSubmitJobTemplateLiveData observer closes the screen.
        LoadingDialogManager.get().showLoading(context);
        if (mCurType == TYPE_POST) {

            viewModel.submitJobTemplate();

        } else if (mCurType == TYPE_EDIT) {

            viewModel.editJobTemplate(mJobTemplateBean.id, mJobTemplateBean.admin_id);
        }

    }

    /**
     * Only acts when a template bean was passed in. The title then switches to the edit string
     * whatever mCurType holds.
     */
    private void initData() {

        if (mJobTemplateBean != null) {

            mTitleTv.setText(CommUtils.getString(R.string.edit_job_template));

            mIndustryTv.setText(mJobTemplateBean.industry_name);
            // industry_id must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException for anything else, including null.
            viewModel.mIndustryId = Integer.valueOf(mJobTemplateBean.industry_id);
            mJobTitleTv.setText(mJobTemplateBean.job_title);
            viewModel.mJobTitle = mJobTemplateBean.job_title;
            mJobLocationTv.setText(mJobTemplateBean.location);
            viewModel.mJobLocationStr = mJobTemplateBean.location;
            mDetailAddressEt.setText(mJobTemplateBean.address_detail);
            mContactEt.setText(mJobTemplateBean.contact_name);
            mContactNumEt.setText(mJobTemplateBean.contact_no);
            mJobRequirementEt.setText(mJobTemplateBean.description);
            mImportNotesEt.setText(mJobTemplateBean.note);

            // The stored comma list is matched against each checkbox key, and stored keys with no
            // matching box are ignored. For example, "18-20,50+" ticks the first and last age
            // boxes. When the field is empty, every box keeps the unticked state set in initView.
            if (!CheckUtil.isEmpty(mJobTemplateBean.age)) {

                List<String> list = Arrays.asList(mJobTemplateBean.age.split(","));
                for (int i = 0; i < mAgeList.size(); i++) {
                    CheckBoxBean checkBoxBean = mAgeList.get(i);
                    if (list.contains(checkBoxBean.key)) {
                        checkBoxBean.isSelected = true;
                    } else {
                        checkBoxBean.isSelected = false;
                    }
                }
                mAgeAdapter.notifyDataSetChanged();
            }

            if (!CheckUtil.isEmpty(mJobTemplateBean.language)) {

                List<String> list = Arrays.asList(mJobTemplateBean.language.split(","));
                for (int i = 0; i < mLanguageList.size(); i++) {
                    CheckBoxBean checkBoxBean = mLanguageList.get(i);
                    if (list.contains(checkBoxBean.key)) {
                        checkBoxBean.isSelected = true;
                    } else {
                        checkBoxBean.isSelected = false;
                    }
                }
                mLanguageAdapter.notifyDataSetChanged();
            }


            // Both food_certificate_required and gender must be non-null here, since equals is
            // called on them. Any value other than "1" checks "No".
            if (mJobTemplateBean.food_certificate_required.equals("1")) {
                mFoodHygieneCertYesRb.setChecked(true);
            } else {
                mFoodHygieneCertNoRb.setChecked(true);
            }

            // A gender code that is neither "1" nor "2" falls through to the both option.
            if (mJobTemplateBean.gender.equals("1")) {
                mGenderMaleRb.setChecked(true);
            } else if (mJobTemplateBean.gender.equals("2")) {
                mGenderFemaleRb.setChecked(true);
            } else {
                mGenderBothRb.setChecked(true);
            }
        }
    }

    /**
     * Binds the views and builds the two fixed checkbox lists with their adapters. It must run
     * before initListener and initData use them.
     */
    private void initView() {

        mBackIv = findViewById(R.id.iv_back);

        mTitleTv = findViewById(R.id.tv_title);

        mIndustryBoxLl = findViewById(R.id.ll_job_industry_box);

        mJobTitleBoxLl = findViewById(R.id.ll_job_title_box);

        mJobLocationBoxLl = findViewById(R.id.ll_job_location_box);

        mIndustryTv = findViewById(R.id.tv_job_industry);

        mJobTitleTv = findViewById(R.id.tv_job_title);

        mJobLocationTv = findViewById(R.id.tv_job_location);

        mDetailAddressEt = findViewById(R.id.et_detail_address);

        mContactEt = findViewById(R.id.et_contact);

        mContactNumEt = findViewById(R.id.et_contact_num);

        mJobRequirementEt = findViewById(R.id.et_job_requirement);

        mImportNotesEt = findViewById(R.id.et_important_notes);

        mSubmitBt = findViewById(R.id.btn_submit);

        mFoodHygieneCertYesRb = findViewById(R.id.rb_food_hygiene_cert_yes);

        mFoodHygieneCertNoRb = findViewById(R.id.rb_food_hygiene_cert_no);

        mGenderMaleRb = findViewById(R.id.rb_gender_male);

        mGenderFemaleRb = findViewById(R.id.rb_gender_female);

        mGenderBothRb = findViewById(R.id.rb_gender_both);

        // The list is cleared before it is filled, so a second call rebuilds it instead of adding
        // duplicate boxes. The keys added here are exactly what doSubmit joins and initData
        // matches.
        mAgeList.clear();
        mAgeList.add(new CheckBoxBean("18-20", "18-20", false));
        mAgeList.add(new CheckBoxBean("21-30", "21-30", false));
        mAgeList.add(new CheckBoxBean("31-40", "31-40", false));
        mAgeList.add(new CheckBoxBean("41-50", "41-50", false));
        mAgeList.add(new CheckBoxBean("50+", "50+", false));

        mAgeRecyclerView = findViewById(R.id.recycler_view_age);

        // Returning false from canScrollVertically stops this RecyclerView from scrolling on its
        // own. The wrapped rows then move with the surrounding page.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mAgeRecyclerView.setLayoutManager(flexboxLayoutManager);
        mAgeAdapter = new CheckboxAdapter(mAgeList);
        mAgeRecyclerView.setAdapter(mAgeAdapter);

        mLanguageList.clear();
        mLanguageList.add(new CheckBoxBean("Dutch", "dutch", false));
        // Only the English label comes from resources. The keys stay fixed lowercase strings,
        // which are what gets sent and matched.
        mLanguageList.add(new CheckBoxBean(CommUtils.getString(R.string.english_language), "english", false));

        mLanguageRecyclerView = findViewById(R.id.recycler_view_language);

        FlexboxLayoutManager flexboxLayoutManagerLanguage = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLanguageRecyclerView.setLayoutManager(flexboxLayoutManagerLanguage);
        mLanguageAdapter = new CheckboxAdapter(mLanguageList);
        mLanguageRecyclerView.setAdapter(mLanguageAdapter);
    }

    /**
     * Network changes are ignored on this screen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean connected, NetWorkUtil.NetworkType networkType) {

    }

    @Override
    public void observeLiveData() {

        // Only a true result acts. A false result leaves the form open with the user's input
        // intact.
        viewModel.mSubmitJobTemplateLiveData.observe(this, isSuccess -> {
            if (isSuccess) {

                // Listeners subscribed to this key are told to reload their job template lists
                // before this screen closes.
                LiveEventBus.get("event_refresh_job_template_list", Boolean.class).post(true);
                finish();
            }
        });

        // An empty or null result changes nothing and opens no picker. Otherwise both cached lists
        // are replaced in the same loop, so their indices stay aligned.
        viewModel.mIndustryListLiveData.observe(this, result -> {

            if (result != null && result.size() > 0) {

                viewModel.mIndustryList.clear();
                viewModel.mIndustryNameList.clear();

                viewModel.mIndustryList.addAll(result);
                for (int i = 0; i < result.size(); i++) {
                    IndustryEntity entity = result.get(i);
                    viewModel.mIndustryNameList.add(entity.getIndustry_name());

                    if (mJobTemplateBean != null && !CheckUtil.isEmpty(mJobTemplateBean.industry_id)) {
                        // The template stores the id as a string, so the entity id is turned into
                        // a string before comparing. For example, "7" matches an id of 7, and the
                        // picker then opens on that row.
                        if (mJobTemplateBean.industry_id.equals("" + entity.getIndustry_id())) {
                            viewModel.mIndustryPosition = i;
                        }
                    }
                }

                showIndustryPickerView();
            }

        });

        viewModel.mJobTitleListLiveData.observe(this, result -> {

            if (result != null && result.size() > 0) {

                viewModel.mJobTitleList.clear();
                viewModel.mJobTitleNameList.clear();

                viewModel.mJobTitleList.addAll(result);
                for (int i = 0; i < result.size(); i++) {
                    JobTitleBean jobTitleBean = result.get(i);
                    viewModel.mJobTitleNameList.add(jobTitleBean.title);


                    // Titles are matched by text, since the template keeps only the title string.
                    // If the text matches nothing, the previous position is kept.
                    if (mJobTemplateBean != null && !CheckUtil.isEmpty(mJobTemplateBean.job_title)) {
                        if (mJobTemplateBean.job_title.equals(jobTitleBean.title)) {
                            viewModel.mJobTitlePosition = i;
                        }
                    }
                }

                showJobTitlePickerView();
            }


        });

        viewModel.mAddressNameListLiveData.observe(this, result -> {

            if (result != null && result.size() > 0) {

                viewModel.mAddressNameList.clear();
                viewModel.mAddressNameList.addAll(result);

                if (mJobTemplateBean != null && !CheckUtil.isEmpty(mJobTemplateBean.location)) {
                    // indexOf returns -1 when the template's location is not among the fetched
                    // names, and that value is stored as the position.
                    viewModel.mJobLocationPosition = viewModel.mAddressNameList.indexOf(mJobTemplateBean.location);
                }

                showJobLocationPickerView();
            }

        });

    }

    /**
     * This starts the activity from the application context. FLAG_ACTIVITY_NEW_TASK is needed when
     * starting an activity from a non-activity context. No template bean is passed, so the form
     * opens blank.
     */
    public static void startInstance(Department department, int type) {
        Intent intent = new Intent(CommUtils.getContext(), PostJobTemplateActivity.class);
        intent.putExtra("department", department);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    /**
     * This passes the template for prefill and sends no department extra. viewModel.mDepartment
     * therefore ends up null on this path.
     */
    public static void startInstance(JobTemplateListBean jobTemplateListBean, int type) {
        Intent intent = new Intent(CommUtils.getContext(), PostJobTemplateActivity.class);
        intent.putExtra("job_template_bean", jobTemplateListBean);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }
}
