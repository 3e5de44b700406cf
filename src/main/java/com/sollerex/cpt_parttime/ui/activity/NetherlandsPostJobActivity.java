/*
 * Drives one screen for posting, editing, copying or viewing a part-time job request: the user
 * picks a job template, an outlet, start and end times, enters staff count and hourly rate, and
 * submits through the view model. startInstance packs the child id, job id and mode into the
 * intent, and getIntentData copies them into the view model and mCurType. initViews binds views,
 * wires throttled click handlers, then starts loading template and outlet lists, plus the job
 * detail when a job id exists. LiveData observers copy results into view-model lists, ids and
 * selected positions, which the pickers and doSubmit read; because lists and detail arrive in any
 * order, each observer reconciles the selected position with what the other has already stored.
 */
package com.sollerex.cpt_parttime.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_parttime.R;
import com.sollerex.cpt_parttime.bean.JobRequestDetail;
import com.sollerex.cpt_parttime.bean.JobTemplateListBean;
import com.sollerex.cpt_parttime.bean.OutletListData;
import com.sollerex.cpt_parttime.mvp.vm.NetherlandsPostJobViewModel;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetherlandsPostJobActivity extends BaseActivity<NetherlandsPostJobViewModel> {

    /**
     * Mode values passed as the "type" extra; they choose the title, whether fields are editable,
     * and whether submit posts a new job or edits an existing one.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_COPY = 2;
    public static final int TYPE_DETAIL = 3;
    /**
     * Read from the intent in getIntentData; a missing extra falls back to 0, which is TYPE_POST.
     */
    public int mCurType = 0;

    private ImageView mIvBack;
    private LinearLayout mJobTemplateBoxLl;
    private TextView mJobTemplateTV;
    private LinearLayout mOutletBoxLl;
    private TextView mOutletTv;
    private LinearLayout mStartTimeLl;
    private TextView mStartTimeTv;
    private LinearLayout mEndTimeLl;
    private TextView mEndTimeTv;
    private EditText mRequiredStaffNumEt;
    private EditText mHourlyRateEt;
    private TextView mPlatformFeeTv;
    private TextView mPlatformFeeDesTv;
    private Button mSubmitBT;
    private TextView mDepartmentTv;

    /**
     * Hold the last picked start and end times and seed each picker's initial position; the
     * job-detail observer overwrites them with the server times.
     */
    private Calendar mSeletedStartCalendar = Calendar.getInstance();
    private Calendar mSeletedEndCalendar = Calendar.getInstance();
    private long mStartTimeMilles = 0L;
    private long mEndTimeMilles = 0L;

    /**
     * The context comes from CommUtils rather than an Activity, and Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
     */
    public static void startInstance(String childId, String jobId, int postType) {
        Context context = CommUtils.getContext();
        Intent intent = new Intent(context, NetherlandsPostJobActivity.class);
        intent.putExtra("childId", childId);
        intent.putExtra("jobId", jobId);
        intent.putExtra("type", postType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Ids go straight into the view model so its requests can use them; jobId may be null or
        // empty for a fresh post, which initData checks.
        viewModel.mChildId = intent.getStringExtra("childId");
        viewModel.mJobId = intent.getStringExtra("jobId");
        mCurType = intent.getIntExtra("type", 0);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so this depends
        // on the layout id being requested before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activty_post_job_netherlands;
    }

    @Override
    public void initViews() {
        // Views must be bound before listeners subscribe to them and before loaded data is written
        // into them, hence this order.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mJobTemplateBoxLl = findViewById(R.id.ll_job_template_box);
        mJobTemplateTV = findViewById(R.id.tv_job_template);
        mStartTimeLl = findViewById(R.id.ll_start_time_box);
        mEndTimeLl = findViewById(R.id.ll_end_time_box);
        mStartTimeTv = findViewById(R.id.tv_start_time);
        mEndTimeTv = findViewById(R.id.tv_end_time);
        mRequiredStaffNumEt = findViewById(R.id.et_required_staff);
        mHourlyRateEt = findViewById(R.id.et_hourly_rate);
        mPlatformFeeTv = findViewById(R.id.tv_post_job_platform_fee);
        mPlatformFeeDesTv = findViewById(R.id.tv_post_job_platform_fee_des);
        mSubmitBT = findViewById(R.id.btn_submit);
        mDepartmentTv = findViewById(R.id.tv_post_job_department);
        mOutletBoxLl = findViewById(R.id.ll_outlet_box);
        mOutletTv = findViewById(R.id.tv_outlet);
        TextView titleTv = findViewById(R.id.tv_title);

        // Only post mode fills the department name from the local database using the child id; the
        // other modes get it from the job detail's company name.
        if (mCurType == TYPE_POST) {
            titleTv.setText(CommUtils.getString(R.string.post_job));
            Department company = UserDBHelper.getInstance()
                    .getDepartmentById(viewModel.mChildId);
            mDepartmentTv.setText(company.getName());
        } else if (mCurType == TYPE_COPY) {
            titleTv.setText(CommUtils.getString(R.string.post_job));
        } else if (mCurType == TYPE_EDIT) {
            titleTv.setText(CommUtils.getString(R.string.edit_job));
        } else if(mCurType == TYPE_DETAIL) {
            titleTv.setText(CommUtils.getString(R.string.details));
            mJobTemplateBoxLl.setEnabled(false);
            mStartTimeLl.setEnabled(false);
            mEndTimeLl.setEnabled(false);
            mRequiredStaffNumEt.setEnabled(false);
            mHourlyRateEt.setEnabled(false);
            mSubmitBT.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Template and outlet requests run in parallel behind one loading dialog; a second
        // showLoading is issued when the job detail is also requested.
        LoadingDialogManager.get().showLoading(context);
        viewModel.getJobTemplateList();
        viewModel.getOutletList();
        // An empty job id means a fresh post; edit, copy and detail modes load the existing job to
        // prefill the form.
        if (!CheckUtil.isEmpty(viewModel.mJobId)) {
            LoadingDialogManager.get().showLoading(context);
            viewModel.getJobDetail();
        }
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst keeps only the first tap in each one-second window, so a fast double tap
        // cannot open two pickers or submit twice.
        RxView.clicks(mIvBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> finish());

        RxView.clicks(mJobTemplateBoxLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // When the template list has not loaded yet, the tap reloads it instead of
                    // opening an empty picker; the user taps again once it arrives.
                    if (viewModel.mTemplateList != null && viewModel.mTemplateList.size() > 0) {
                        showJobTemplatePickerView();
                    } else {
                        LoadingDialogManager.get().showLoading(context);
                        viewModel.getJobTemplateList();
                    }
                });

        RxView.clicks(mOutletBoxLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    if (viewModel.mOutletList != null && viewModel.mOutletList.size() > 0) {
                        showOutletPickerView();
                    } else {
                        LoadingDialogManager.get().showLoading(context);
                        viewModel.getOutletList();
                    }
                });

        RxView.clicks(mStartTimeLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> showStartDataPicker());

        RxView.clicks(mEndTimeLl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> showEndDataPicker());

        RxView.clicks(mSubmitBT)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> doSubmit());
    }

    private void showJobTemplatePickerView() {
        // options1 indexes both mTemplateList and mTemplateNameList, which the observer fills in
        // the same order, so the chosen name maps back to its bean and id.
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                viewModel.mSelectTemplatePosition = options1;
                JobTemplateListBean jobTemplateListBean = viewModel.mTemplateList.get(options1);
                mJobTemplateTV.setText(jobTemplateListBean.job_title);
                viewModel.mTemplateId = jobTemplateListBean.id;
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .build();
        // One column only; setSelectOptions reopens the picker on the previous choice, stored by
        // this listener, the list observer or the detail observer.
        pickerView.setNPicker(viewModel.mTemplateNameList, null, null);
        pickerView.setSelectOptions(viewModel.mSelectTemplatePosition);
        pickerView.show();
    }

    /**
     * Same pattern as the template picker, over the outlet lists, storing the chosen outlet id and
     * position in the view model.
     */
    private void showOutletPickerView() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                viewModel.mSelectOutletPosition = options1;
                OutletListData outletListData = viewModel.mOutletList.get(options1);
                mOutletTv.setText(outletListData.outlet_name);
                viewModel.mOutletId = outletListData.id;
            }
        }).setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .isCenterLabel(false)
                .build();
        pickerView.setNPicker(viewModel.mOutletNameList, null, null);
        pickerView.setSelectOptions(viewModel.mSelectOutletPosition);
        pickerView.show();
    }

    private void showStartDataPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Mutating the field calendar means the next opening of this picker starts at the
                // time just chosen.
                mSeletedStartCalendar.setTime(date);
                // The label text, not the calendar, is what doSubmit later sends as the start
                // time, so its format from stampToDate3 is what the view model receives.
                mStartTimeTv.setText(DateAndTimeUtil.stampToDate3(
                        date.getTime() + ""));
            }
        });

        // Flags follow the picker's year, month, day, hour, minute, second order: everything down
        // to minutes is shown and seconds are hidden.
        boolean[] type = {true, true, true, true, true, false};
        TimePickerBuilder timePickerBuilder = builder.setType(type)
                .setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(com.calderio.cs_cptserver.R.string.cancel))
                .setSubmitText(CommUtils.getString(com.calderio.cs_cptserver.R.string.confirm))
                .setSubmitColor(CommUtils.getColor(com.calderio.cs_cptserver.R.color.app_blue))
                .setCancelColor(CommUtils.getColor(com.calderio.cs_cptserver.R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(mSeletedStartCalendar);

        TimePickerView timePickerView = timePickerBuilder.build();
        timePickerView.show();
    }

    /**
     * Mirror of the start picker, writing into the end calendar and end label instead; no check
     * here compares end against start.
     */
    private void showEndDataPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        TimePickerBuilder builder = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mSeletedEndCalendar.setTime(date);
                mEndTimeTv.setText(DateAndTimeUtil.stampToDate3(
                        date.getTime() + ""));
            }
        });

        boolean[] type = {true, true, true, true, true, false};
        TimePickerBuilder timePickerBuilder = builder.setType(type)
                .setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(com.calderio.cs_cptserver.R.string.cancel))
                .setSubmitText(CommUtils.getString(com.calderio.cs_cptserver.R.string.confirm))
                .setSubmitColor(CommUtils.getColor(com.calderio.cs_cptserver.R.color.app_blue))
                .setCancelColor(CommUtils.getColor(com.calderio.cs_cptserver.R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(mSeletedEndCalendar);

        TimePickerView timePickerView = timePickerBuilder.build();
        timePickerView.show();
    }


    private void doSubmit() {
        // Field text is copied into the view model before validation so the request uses what is
        // on screen at the moment of tapping.
        viewModel.mStartTime = mStartTimeTv.getText().toString();
        viewModel.mEndTime = mEndTimeTv.getText().toString();
        // Staff and rate are trimmed, so an input of only spaces becomes empty and fails the
        // checks below; "  12 " is sent as "12".
        viewModel.mRequiredStaffStr = mRequiredStaffNumEt.getText().toString().trim();
        viewModel.mHourlyRateStr = mHourlyRateEt.getText().toString().trim();
        // Checks run in order template, start, end, staff, rate; the first missing value shows a
        // toast and stops, so only one message appears per tap.
        if (CheckUtil.isEmpty(viewModel.mTemplateId)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please select Job Template");
            return;
        }
        if (CheckUtil.isEmpty(viewModel.mStartTime)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please select Start Time");
            return;
        }
        if (CheckUtil.isEmpty(viewModel.mEndTime)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please select End Time");
            return;
        }
        if (CheckUtil.isEmpty(viewModel.mRequiredStaffStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Required Staff");
            return;
        }
        if (CheckUtil.isEmpty(viewModel.mHourlyRateStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "Please input Hourly Rate");
            return;
        }

        LoadingDialogManager.get().showLoading(context);

        // Copy mode posts a new job built from the prefilled data; edit mode updates the job
        // identified by the view model's job id.
        if (mCurType == TYPE_POST || mCurType == TYPE_COPY) {
            viewModel.postJob();
        } else if (mCurType == TYPE_EDIT) {
            viewModel.editJob();
        }
    }

    @Override
    public void observeLiveData() {
        viewModel.mJobTemplateListLiveData.observe(this, new Observer<List<JobTemplateListBean>>() {
            @Override
            public void onChanged(List<JobTemplateListBean> jobTemplateListBeans) {
                // In post mode the fee comes from the view model's service charge, e.g. a charge
                // of 2.5 shows "2.5/h"; other modes take the fee from the job detail.
                if (mCurType == TYPE_POST) {
                    mPlatformFeeTv.setText(viewModel.mServiceCharge + "/h");
                    mPlatformFeeDesTv.setText(String.format(CommUtils.getString(R.string.platform_fee_des), viewModel.mServiceCharge));
                }
                // Lists are cleared before refilling so a retry from a tap does not duplicate
                // entries; an empty or null result leaves earlier lists intact.
                if (jobTemplateListBeans != null && jobTemplateListBeans.size() > 0) {
                    viewModel.mTemplateList.clear();
                    viewModel.mTemplateNameList.clear();
                    viewModel.mTemplateList.addAll(jobTemplateListBeans);
                    for (int i = 0; i < jobTemplateListBeans.size(); i++) {
                        JobTemplateListBean jobTemplateListBean = jobTemplateListBeans.get(i);
                        viewModel.mTemplateNameList.add(jobTemplateListBean.job_title);
                        // If the job detail arrived first and set a template id, its index becomes
                        // the selected position, so the picker opens on that template.
                        if (!CheckUtil.isEmpty(viewModel.mTemplateId)
                                && jobTemplateListBean.id.equals(viewModel.mTemplateId)) {
                            viewModel.mSelectTemplatePosition = i;
                        }
                    }
                } else {
                    ToastUtils.makeText(CommUtils.getContext(), "No Job Template");
                }
            }
        });

        viewModel.mOutletListLiveData.observe(this, new Observer<List<OutletListData>>() {
            @Override
            public void onChanged(List<OutletListData> outletListDataList) {
                // Outlets follow the template pattern; the detail observer only stores mOutletId,
                // so this loop is where the outlet position is matched by id.
                if (outletListDataList != null && outletListDataList.size() > 0) {
                    viewModel.mOutletList.clear();
                    viewModel.mOutletNameList.clear();
                    viewModel.mOutletList.addAll(outletListDataList);
                    for (int i = 0; i < outletListDataList.size(); i++) {
                        OutletListData outletListData = outletListDataList.get(i);
                        viewModel.mOutletNameList.add(outletListData.outlet_name);
                        if (!CheckUtil.isEmpty(viewModel.mOutletId)
                                && outletListData.id.equals(viewModel.mOutletId)) {
                            viewModel.mSelectOutletPosition = i;
                        }
                    }
                } else {
                    ToastUtils.makeText(CommUtils.getContext(), "No Outlet");
                }
            }
        });

        viewModel.mPostJobLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                // On success the screen closes and a refresh event is broadcast; on false the form
                // stays open with its values for another attempt.
                if (isSuccess) {
                    finish();
                    // Any subscriber to "event_part_time_job_refresh" receives true and can reload
                    // its job list.
                    LiveEventBus.get("event_part_time_job_refresh", Boolean.class)
                            .post(true);
                }
            }
        });

        viewModel.mJobDetailLiveData.observe(this, new Observer<JobRequestDetail>() {
            @Override
            public void onChanged(JobRequestDetail jobRequestDetail) {
                if(jobRequestDetail != null){
                    mJobTemplateTV.setText(jobRequestDetail.job_title);
                    // Template, child and outlet ids are replaced by the stored job's values so a
                    // later submit refers to the same template, employer and outlet.
                    viewModel.mTemplateId = jobRequestDetail.template_id;
                    viewModel.mChildId = jobRequestDetail.job_employer_admin_id;
                    mOutletTv.setText(jobRequestDetail.outlet_name);
                    viewModel.mOutletId = jobRequestDetail.co_department_id;

                    // Copy mode leaves both times blank, and doSubmit's checks then force the user
                    // to pick new ones.
                    if(mCurType != TYPE_COPY) {
                        if (!CheckUtil.isEmpty(jobRequestDetail.job_start_date)
                                && jobRequestDetail.start_date != null
                                && jobRequestDetail.start_date.length() >= 3) {
                            String startTime = jobRequestDetail.start_date;
                            // Server times use "yyyy-MM-dd HH:mm:ss"; cutting the last three
                            // characters drops ":ss" so the label shows minutes only, and the
                            // length check keeps substring from getting a negative end index.
                            startTime = startTime.substring(0, startTime.length() - 3);
                            mStartTimeTv.setText(startTime);
                            // The calendar is parsed from the full string including seconds so the
                            // picker opens on the stored time.
                            mSeletedStartCalendar.setTimeInMillis(DateAndTimeUtil.getTimeStamp(
                                    jobRequestDetail.start_date, "yyyy-MM-dd HH:mm:ss"));
                        }
                        if (!CheckUtil.isEmpty(jobRequestDetail.job_end_date)
                                && jobRequestDetail.end_date != null
                                && jobRequestDetail.end_date.length() >= 3) {
                            String endTime = jobRequestDetail.end_date;
                            endTime = endTime.substring(0, endTime.length() - 3);
                            mEndTimeTv.setText(endTime);
                            mSeletedEndCalendar.setTimeInMillis(DateAndTimeUtil.getTimeStamp(
                                    jobRequestDetail.end_date, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                    // Staff count and rate are shown as the server sent them; copy mode keeps
                    // them, so only the times need picking again.
                    mRequiredStaffNumEt.setText(jobRequestDetail.job_need_people_count);
                    mHourlyRateEt.setText(jobRequestDetail.edit_hour_rate);
                    mPlatformFeeTv.setText(jobRequestDetail.service_charge + "/h");
                    mPlatformFeeDesTv.setText(String.format(CommUtils.getString(R.string.platform_fee_des), jobRequestDetail.service_charge));
                    mDepartmentTv.setText(jobRequestDetail.job_employer_company_name);

                    // Matching is by title, and indexOf gives -1 when no loaded template has that
                    // title; when the list is still empty, the template observer sets the position
                    // by id later.
                    if(!CheckUtil.isEmpty(viewModel.mTemplateNameList)){
                        viewModel.mSelectTemplatePosition = viewModel.mTemplateNameList.indexOf(jobRequestDetail.job_title);
                    }
                }
            }
        });
    }

    /**
     * Network changes are not acted on by this screen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean connect, NetWorkUtil.NetworkType networkType) {

    }
}
