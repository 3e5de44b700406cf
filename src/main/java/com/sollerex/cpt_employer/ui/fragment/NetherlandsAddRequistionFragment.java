/*
 * Form fragment that creates or edits one labour requisition for a department on a chosen day.
 * Start and end times come from two-level hour/minute pickers. Industry, job title and location
 * are chosen from one shared popup list, and the staff count and detailed address are typed in.
 * The popup lists load lazily through viewModel, and each success callback fills the viewModel
 * lists and then opens the popup. EventBus events either set the day and clear the form (10087) or
 * load an entity for editing (10089). Submit either updates over the network or saves locally, and
 * on success the form is cleared and code 10088 is posted.
 */
package com.sollerex.cpt_employer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseFragment;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.bean.IndustryEntity;
import com.calderio.cs_cptserver.bean.JobTitleBean;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.JobTitleAdapter;
import com.sollerex.cpt_employer.mvp.presenter.AddNetherlandsRequisitionPresenter;
import com.sollerex.cpt_employer.mvp.view.IAddNetherlandsRequisitionView;
import com.sollerex.cpt_employer.ui.activity.LabourRequistionActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form values are mirrored in string fields as well as in the views. Submitting reads the times,
 * title, industry and location from those fields, but reads the staff count and detailed address
 * straight from the EditTexts.
 */
public class NetherlandsAddRequistionFragment extends BaseFragment<AddNetherlandsRequisitionPresenter> implements IAddNetherlandsRequisitionView {
    /**
     * Minute options shared by every hour. mSelectMinList holds 24 references to this same list,
     * so the picker's second index always maps back into it.
     */
    private List<String> mMinList = new ArrayList();
    private List<String> mSelectHourList = new ArrayList<>();
    private List<List<String>> mSelectMinList = new ArrayList<>();
    /**
     * Default row for the end picker, written by both pickers when a choice is made. While it is
     * 0, pickEndTime replaces it with the current hour, so a start picked at 00 is not used as the
     * end default.
     */
    private int startHour = 0;
    /**
     * Timestamp of the selected day, received with event 10087. It stays 0 until that event
     * arrives, and it is formatted with stampToDate8 for the day query and the network update.
     */
    private long curTimeMillis;
    private Button mBtnSubmit;
    private Button mBtnCancel;
    private TextView mTvStartTime;
    private String mStartTime;
    private TextView mTvEndTime;
    private String mEndTime;
    /**
     * These flags keep a second picker from opening while one is showing. Each picker's dismiss
     * listener clears its own flag.
     */
    private boolean isShowStartTimePick;
    private boolean isShowEndTimePick;
    private List<String> mJobTitles;
    private RelativeLayout mRootJobTitle;
    private TextView mTvJobTitle;
    private String mJobTitle;
    private EditText mEtNeedNum;
    private TextView mTvBanquet;
    private LinearLayout mFragmentRoot;
    private PopupWindow mPopupWindow;
    private View mPop_drop_down;
    private Department mDepartment;
    private String mJobTitleId;
    private RelativeLayout mIndustryRl;
    private TextView mIndustryTv;
    private RelativeLayout mLocationRl;
    private TextView mLocationTv;
    private EditText mDetailedAddressEt;
    private String mDetailedAddressStr;
    /**
     * Null while creating a new requisition and set by event 10089 for editing. Its status decides
     * whether submit goes to the network or to local storage.
     */
    private RequistionEntity mRequistionEntity;
    private String mJobLocationStr;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_requistion_netherlands;
    }

    @Override
    public void initData2() {

    }

    @Override
    public void initView(View mRootView) {
        mBtnSubmit = mRootView.findViewById(R.id.btn_submit);
        mBtnCancel = mRootView.findViewById(R.id.btn_cancel);
        mTvStartTime = mRootView.findViewById(R.id.tv_start_time);
        mTvEndTime = mRootView.findViewById(R.id.tv_end_time);
        mRootJobTitle = mRootView.findViewById(R.id.root_job_title);
        mTvJobTitle = mRootView.findViewById(R.id.tv_job_title);
        mEtNeedNum = mRootView.findViewById(R.id.et_need_num);
        mTvBanquet = mRootView.findViewById(R.id.tv_banquet);
        mFragmentRoot = mRootView.findViewById(R.id.fragment_root);
        mPop_drop_down = mRootView.findViewById(R.id.pop_drop_down);
        mIndustryRl = mRootView.findViewById(R.id.root_job_industry);
        mIndustryTv = mRootView.findViewById(R.id.tv_job_industry);
        mLocationRl = mRootView.findViewById(R.id.root_job_location);
        mLocationTv = mRootView.findViewById(R.id.tv_job_location);
        mDetailedAddressEt = mRootView.findViewById(R.id.et_add_request_detailed_address);
    }

    /**
     * initData must run before initListener, because the listeners read the picker lists and the
     * department it prepares.
     */
    @Override
    public void initView() {
        initData();
        initListener();
    }

    @Override
    public AddNetherlandsRequisitionPresenter createPresenters() {
        return new AddNetherlandsRequisitionPresenter(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    /**
     * Builds the picker data. When i is 0 the minute is written as "00", because 15 * 0 would give
     * "0"; i = 1..3 give "15", "30" and "45". Hours are padded to two digits, so 7 becomes "07".
     * The department is read from the host activity, which must be a LabourRequistionActivity or
     * the cast throws.
     */
    private void initData() {
        //分钟选项：00、15、30、45
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mMinList.add("00");
            } else {
                mMinList.add(15 * i + "");
            }
        }
        //小时选项 00-23，每小时对应同一组分钟选项
        for (int i = 0; i < 24; i++) {
            String showHour = i + "";
            if (showHour.length() < 2) {
                showHour = "0" + showHour;
            }
            mSelectHourList.add(showHour);
            //设置二级目录的数据
            mSelectMinList.add(mMinList);
        }
        mDepartment = ((LabourRequistionActivity) getActivity()).mDepartment;
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // throttleFirst drops repeated taps that come within one second of the first. Only an
        // entity whose status is not "local" is sent through updateByNetwork. New entries and
        // local ones go through the local save.
        RxView.clicks(mBtnSubmit).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            if (mRequistionEntity != null && !mRequistionEntity.getStatus().equals("local")) {
                updateByNetwork(mRequistionEntity);
            } else {
                submitRequistion();
            }
        });

        // Cancel clears the form before posting the event that asks for the list page.
        RxView.clicks(mBtnCancel).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            resetViewsStatus();
            showRequistionListPage();
        });

        RxView.clicks(mTvStartTime).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            if (!isShowStartTimePick) {
                pickStartTime();
            }
        });

        RxView.clicks(mTvEndTime).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            if (!isShowEndTimePick) {
                pickEndTime();
            }
        });

        RxView.clicks(mIndustryRl).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            // SELECT_TYPE is set before the async load so that the load's success callback, which
            // calls showChoosePopup, shows the industry list.
            SELECT_TYPE = SELECT_INDUSTRY;
            if (viewModel.mIndustryList == null || viewModel.mIndustryList.size() <= 0) {
                LoadingDialogManager.get().showLoading(activity);
                viewModel.getIndustryList();
            } else {
                showChoosePopup();
            }
        });

        // A job title can only be chosen after an industry, since the title list is fetched per
        // industry id. Picking a new industry empties the cached title lists, which forces a fresh
        // fetch here.
        RxView.clicks(mRootJobTitle).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {

            if (mIndustryId == 0) {
                ToastUtils.makeText(CommUtils.getContext(), "Please select Industry");
                return;
            }
            SELECT_TYPE = SELECT_JOB_TITLE;
            if (viewModel.mJobTitleList == null || viewModel.mJobTitleList.size() <= 0) {
                LoadingDialogManager.get().showLoading(activity);
                viewModel.getJobTitleList(mIndustryId);
            } else {
                showChoosePopup();
            }
        });

        // The location list is fetched once and reused from viewModel on later taps.
        RxView.clicks(mLocationRl).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            SELECT_TYPE = SELECT_JOB_LOCATION;

            if (viewModel.mAddressNameList == null | viewModel.mAddressNameList.size() <= 0) {
                LoadingDialogManager.get().showLoading(activity);
                viewModel.getJobLocationList();
            } else {
                showChoosePopup();
            }
        });
    }

    /**
     * Clears the mirrored fields and drops mRequistionEntity, so the next submit is a new local
     * save. curTimeMillis, mDepartment, mJobTitleId and startHour keep their values.
     */
    private void resetViewsStatus() {
        mStartTime = "";
        mEndTime = "";
        mJobTitle = "";
        mIndustryId = 0;
        mIndustryName = "";
        mJobLocationStr = "";
        mDetailedAddressStr = "";
        mRequistionEntity = null;

        mTvStartTime.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvStartTime.setText(R.string.start_time);

        mTvEndTime.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvEndTime.setText(R.string.end_time);

        mTvJobTitle.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvJobTitle.setText(R.string.job_title);

        mEtNeedNum.setText("");
        mEtNeedNum.setHint(R.string.no_of_staff_needded);

        mIndustryTv.setText("Industry");
        mIndustryTv.setTextColor(CommUtils.getColor(R.color.light_gray));

        mLocationTv.setText(CommUtils.getString(R.string.job_location));
        mLocationTv.setTextColor(CommUtils.getColor(R.color.light_gray));

        mDetailedAddressEt.setText("");
        mDetailedAddressEt.setHint(R.string.enter_detailed_address);
    }

    /**
     * No checks are made here. Values are passed as they stand, including empty strings after a
     * reset. mRequistionEntity is null or has status "local" when this path is taken.
     */
    private void submitRequistion() {
        viewModel.submit2Local(
                mStartTime,
                mEndTime,
                mJobTitle,
                mEtNeedNum.getText().toString(),
                mIndustryId,
                mIndustryName,
                mJobLocationStr,
                mDetailedAddressEt.getText().toString(),
                mRequistionEntity,
                mDepartment,
                curTimeMillis);
    }

    /**
     * Opens at the startHour row with minute 00. For example, a start of 09:30 sets startHour to
     * 9, so the end picker opens at 09:00.
     */
    private void pickEndTime() {
        isShowEndTimePick = true;
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        int hour = cd.get(Calendar.HOUR_OF_DAY);
        if (this.startHour == 0) {
            this.startHour = hour;
        }
        OptionsPickerView mPickerTime = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Writes the end hour back into startHour, so reopening the end picker starts at
                // the last end hour chosen.
                startHour = options1;
                String min = mMinList.get(options2);
                mEndTime = mSelectHourList.get(options1) + ":" + min;
                mTvEndTime.setTextColor(CommUtils.getColor(R.color.text_black));
                mTvEndTime.setText(mEndTime);
            }
        }).setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.ok))//确认按钮文字
                .isDialog(true)//是否显示为对话框样式
                .setSelectOptions(startHour, 0, 0)//默认选中项
                .setLineSpacingMultiplier(2.0f)
                .build();
        // Passing null as the third level makes this a two-level hour/minute picker.
        mPickerTime.setPicker(mSelectHourList, mSelectMinList, null);//二级选择器
        mPickerTime.setOnDismissListener(o -> isShowEndTimePick = false);
        mPickerTime.show();
    }

    /**
     * Always opens at the current hour of the day, not at the previous choice. HOUR_OF_DAY gives 0
     * to 23, which matches the indices of mSelectHourList.
     */
    private void pickStartTime() {
        isShowStartTimePick = true;
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(System.currentTimeMillis());
        int hour = cd.get(Calendar.HOUR_OF_DAY);
        OptionsPickerView mPickerTime = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                startHour = options1;
                String min = mMinList.get(options2);
                mStartTime = mSelectHourList.get(startHour) + ":" + min;
                mTvStartTime.setTextColor(CommUtils.getColor(R.color.text_black));
                mTvStartTime.setText(mStartTime);
            }
        }).setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.ok))//确认按钮文字
                .isDialog(true)//是否显示为对话框样式
                .setSelectOptions(hour, 0, 0)//默认选中项
                .setLineSpacingMultiplier(2.0f)
                .build();
        mPickerTime.setPicker(mSelectHourList, mSelectMinList, null);//二级选择器
        mPickerTime.setOnDismissListener(o -> isShowStartTimePick = false);
        mPickerTime.show();
    }

    /**
     * Registration is tied to attach and detach, so events are received only while the fragment is
     * attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(EventMessage msgEvent) {
        switch (msgEvent.code) {
            // curTimeMillis is set before initButtonStatus, so the stored-requisition query uses
            // the new day. The form is cleared afterwards.
            case 10087:
                //收到选中日期的时间戳
                curTimeMillis = (long) msgEvent.data;
                initButtonStatus();
                resetViewsStatus();
                break;
            // The entity is stored before initButtonStatus, so the cancel button is shown while
            // editing.
            case 10089:
                //收到要编辑的申请
                mRequistionEntity = (RequistionEntity) msgEvent.data;
                initButtonStatus();
                showRequistion();
                break;
        }
    }

    /**
     * Cancel is hidden only when no requisition is stored for this day and department and none is
     * being edited. For example, a day with one saved entry shows cancel even on a blank form.
     */
    private void initButtonStatus() {
        boolean isAdded = ! CheckUtil.isEmpty(RequistionDBHelper.getInstance().queryRequistionByDay(
                DateAndTimeUtil.stampToDate8(curTimeMillis + ""),mDepartment.getDepartment_id()));
        if ( !isAdded && mRequistionEntity == null){
            mBtnCancel.setVisibility(View.GONE);
        }else{
            mBtnCancel.setVisibility(View.VISIBLE);
        }
        if (mDepartment != null) {
            mTvBanquet.setText(mDepartment.getName());
        }
    }

    /**
     * A time longer than five characters is read as "yyyy-MM-dd HH:mm:ss", turned into a timestamp
     * and formatted with stampToDate10. A five-character value such as "09:30" is used as is.
     */
    private void showRequistion() {
        if (mRequistionEntity == null) {
            return;
        }
        mStartTime = mRequistionEntity.getStart_time().length() > 5 ? DateAndTimeUtil.stampToDate10(DateAndTimeUtil.getTimeStamp(mRequistionEntity.getStart_time(), "yyyy-MM-dd HH:mm:ss") + "") : mRequistionEntity.getStart_time();
        mEndTime = mRequistionEntity.getEnd_time().length() > 5 ? DateAndTimeUtil.stampToDate10(DateAndTimeUtil.getTimeStamp(mRequistionEntity.getEnd_time(), "yyyy-MM-dd HH:mm:ss") + "") : mRequistionEntity.getEnd_time();
        mJobTitle = mRequistionEntity.getJob_title();
        mIndustryId = mRequistionEntity.industry_id;
        mIndustryName = mRequistionEntity.industry_name;
        mJobLocationStr = mRequistionEntity.location;
        mDetailedAddressStr = mRequistionEntity.address_detail;
        String departmentName;
        // The department name comes from the entity first, then from the user database by
        // department id, and last from the current department.
        if (CheckUtil.isEmpty(mRequistionEntity.getDepartment_name())) {
            departmentName = UserDBHelper.getInstance().getDepartmentNameById(mRequistionEntity.getDepartment_id() + "");
            if (CheckUtil.isEmpty(departmentName)) {
                departmentName = mDepartment.getName();
            }
        } else {
            departmentName = mRequistionEntity.getDepartment_name();
        }

        mTvStartTime.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvStartTime.setText(mStartTime);

        mTvEndTime.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvEndTime.setText(mEndTime);

        mTvJobTitle.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvJobTitle.setText(mJobTitle);

        mEtNeedNum.setText(mRequistionEntity.getNeed_num() + "");

        mTvBanquet.setText(departmentName);

        mIndustryTv.setText(mIndustryName);
        mIndustryTv.setTextColor(CommUtils.getColor(R.color.text_black));

        mLocationTv.setText(mJobLocationStr);
        mLocationTv.setTextColor(CommUtils.getColor(R.color.text_black));

        mDetailedAddressEt.setText(mDetailedAddressStr);
    }

    /**
     * Posts code 10088 with the payload true after a successful save or update.
     */
    private void refreshRequistionList() {
        EventBus.getDefault().post(new EventMessage(10088, true));
    }

    /**
     * popupWindiwEvent fills the list from SELECT_TYPE before the window is built. The popup is as
     * wide as the job title row and as tall as the fragment root, and it drops below
     * mPop_drop_down while the activity window is dimmed to alpha 0.4.
     */
    private void showChoosePopup() {
        View inflate = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        popupWindiwEvent(inflate);
        mPopupWindow = new PopupWindow(inflate, mRootJobTitle.getWidth(), mFragmentRoot.getHeight());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAsDropDown(mPop_drop_down, 0, 0);
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        activity.getWindow().setAttributes(attributes);
        mPopupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributes2 = activity.getWindow().getAttributes();
            attributes.alpha = 1.0f;
            activity.getWindow().setAttributes(attributes2);
        });
    }

    /**
     * SELECT_TYPE stays 0 until one of the three rows is tapped. It decides both which list the
     * popup shows and which fields a pick sets.
     */
    private int SELECT_TYPE = 0;
    private int SELECT_INDUSTRY = 1001;
    private int SELECT_JOB_TITLE = 1002;
    private int SELECT_JOB_LOCATION = 1003;
    private int mIndustryPosition;
    private String mIndustryName;

    /**
     * A clicked string is mapped back to its object with indexOf on the name list. The name and
     * object lists must therefore stay parallel, and duplicate names always resolve to the first
     * match.
     */
    private void popupWindiwEvent(View inflateView) {
        List<String> titleList = new ArrayList<>();
        if (SELECT_TYPE == SELECT_INDUSTRY) {
            titleList = viewModel.mIndustryNameList;
        } else if (SELECT_TYPE == SELECT_JOB_TITLE) {
            titleList = viewModel.mJobTitleNameList;
        } else if (SELECT_TYPE == SELECT_JOB_LOCATION) {
            titleList = viewModel.mAddressNameList;
        }

        RecyclerView mRvJobTitle = inflateView.findViewById(R.id.rv_job_title);
        JobTitleAdapter jobTitleAdapter = new JobTitleAdapter(CommUtils.getContext(), titleList);
        mRvJobTitle.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        mRvJobTitle.setAdapter(jobTitleAdapter);
        jobTitleAdapter.setOnJobTitleClickListener((selectedItemContent -> {
            // Choosing an industry clears the job title choice and the cached title lists, so any
            // title shown always belongs to the current industry.
            if (SELECT_TYPE == SELECT_INDUSTRY) {
                mIndustryTv.setText(selectedItemContent);
                mIndustryTv.setTextColor(CommUtils.getColor(R.color.text_black));
                int i = viewModel.mIndustryNameList.indexOf(selectedItemContent);
                mIndustryPosition = i;
                mIndustryName = selectedItemContent;
                mIndustryId = viewModel.mIndustryList.get(i).getIndustry_id();
                mTvJobTitle.setText(CommUtils.getString(R.string.job_title));
                viewModel.mJobTitleList.clear();
                viewModel.mJobTitleNameList.clear();
                mJobTitleId = "";
                mJobTitle = "";
                mTvJobTitle.setTextColor(CommUtils.getColor(R.color.light_gray));
            } else if (SELECT_TYPE == SELECT_JOB_TITLE) {
                mJobTitle = selectedItemContent;
                mTvJobTitle.setTextColor(CommUtils.getColor(R.color.text_black));
                mTvJobTitle.setText(selectedItemContent);
                int i = viewModel.mJobTitleNameList.indexOf(selectedItemContent);
                // The title id is taken from the object at the same index as the clicked name.
                mJobTitleId = viewModel.mJobTitleList.get(i).id;
            } else if (SELECT_TYPE == SELECT_JOB_LOCATION) {
                mLocationTv.setText(selectedItemContent);
                mJobLocationStr = selectedItemContent;
                mLocationTv.setTextColor(CommUtils.getColor(R.color.text_black));
            }

            // The popup is closed after every pick, whichever list it showed.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }));
    }

    /**
     * 0 means no industry is chosen. The job title tap checks for this, and resetViewsStatus
     * returns to it.
     */
    private int mIndustryId = 0;

    /**
     * A null or empty result leaves the cached lists unchanged and opens no popup. A non-empty
     * result replaces the lists instead of appending to them.
     */
    @Override
    public void onGetJobTitleListSuccess(List<JobTitleBean> jobTitleList) {
        if (jobTitleList != null
                && jobTitleList.size() > 0) {
            viewModel.mJobTitleList.clear();
            viewModel.mJobTitleNameList.clear();
            viewModel.mJobTitleList.addAll(jobTitleList);
            for (int i = 0; i < jobTitleList.size(); i++) {
                viewModel.mJobTitleNameList.add(jobTitleList.get(i).title);
            }
            showChoosePopup();
        }
    }

    @Override
    public void onGetAddressListSuccess(List<String> jobTitleList) {
        if (jobTitleList != null
                && jobTitleList.size() > 0) {
            viewModel.mAddressNameList.clear();
            viewModel.mAddressNameList.addAll(jobTitleList);
            showChoosePopup();
        }
    }

    /**
     * Builds the name list in the same order as the entity list, which is what the indexOf lookup
     * in popupWindiwEvent relies on.
     */
    @Override
    public void onGetIndustrySuccess(List<IndustryEntity> industryList) {
        if (industryList != null
                && industryList.size() > 0) {
            viewModel.mIndustryList.clear();
            viewModel.mIndustryNameList.clear();
            viewModel.mIndustryList.addAll(industryList);
            for (int i = 0; i < industryList.size(); i++) {
                viewModel.mIndustryNameList.add(industryList.get(i).getIndustry_name());
            }
            showChoosePopup();
        }
    }

    /**
     * Clears the form before asking the list to refresh, so the next entry starts blank.
     */
    @Override
    public void onSubmitLocalSuccess() {
        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.save_success));
        resetViewsStatus();
        refreshRequistionList();
    }

    @Override
    public void onUpdateRequisitionSuccess() {
        ToastUtils.makeText(CommUtils.getContext(), CommUtils.getString(R.string.update_success));
        resetViewsStatus();
        refreshRequistionList();
    }

    /**
     * Sends the requisition id and the day formatted with stampToDate8, together with the current
     * form values. Unlike the local save, it passes no industry name or department. The parameter
     * hides the field of the same name, but the click handler passes that same field.
     */
    private void updateByNetwork(RequistionEntity mRequistionEntity) {
        viewModel.updateRequisition(
                mRequistionEntity.getRequistion_id() + "",
                DateAndTimeUtil.stampToDate8(curTimeMillis + ""),
                mStartTime,
                mEndTime,
                mJobTitle,
                mEtNeedNum.getText().toString(),
                mIndustryId,
                mJobLocationStr,
                mDetailedAddressEt.getText().toString());
    }

    /**
     * Posts code 10086 with the payload true, which the cancel button uses after clearing the
     * form.
     */
    private void showRequistionListPage() {
        EventBus.getDefault().post(new EventMessage(10086, true));
    }
}
