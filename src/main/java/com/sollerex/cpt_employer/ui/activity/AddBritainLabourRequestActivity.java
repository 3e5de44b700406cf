/*
 * Screen for creating or editing a labour request. The user picks a job date, start and end times
 * in quarter-hour steps, a job title, an optional location, the staff count, transport modes, a
 * repeat pattern and repeat start and end dates, and the collected values are written into the
 * view model before submitting. startInstance passes a department and an id, and a non-empty id
 * makes initData request the existing request, which setViewData copies into the form. The view
 * model holds the shared state: form strings, date millis and the transport list that the adapter
 * shows and the click handler toggles. Server results arrive through the observers registered in
 * observeLiveData, and a successful submit posts a refresh event and closes the screen.
 */
package com.sollerex.cpt_employer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.base.BaseActivity;
import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.NetWorkUtil;
import com.android.basiclib.uitls.StatusBarUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.android.basiclib.view.LoadingDialogManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.BritainTransportAdapter;
import com.sollerex.cpt_employer.adapter.JobTitleAdapter;
import com.sollerex.cpt_employer.bean.TransportModeBean;
import com.sollerex.cpt_employer.bean.response.LabourRequestDetailResponseData;
import com.sollerex.cpt_employer.mvp.presenter.AddBritainLabourRequestViewModel;
import com.sollerex.cpt_employer.widget.BritainRepeatDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Form activity whose view model holds every submitted value; the activity's own fields hold
 * views, picker option lists and picker state.
 */
public class AddBritainLabourRequestActivity extends BaseActivity<AddBritainLabourRequestViewModel> {

    private LinearLayout mLabourRequestContainerLL;
    private List<Department> mDepartments;//部门
    private TextView mJobDateTv;
    private TextView mJobStartTimeTv;
    private TextView mJobEndTimeTv;
    private TextView mJobTitleTV;
    private EditText mJobTitleEt;
    private EditText mLocationEt;
    private TextView mSelectLocationTv;
    private EditText mNeedNumEt;
    private TextView mDepartmentTv;
    private TextView mRepeatStartDateTv;
    private TextView mRepeatEndDateTv;
    private TextView mSubmitTv;

    private ImageView mBackIv;
    private RelativeLayout mTitleRl;
    private TextView mTitleTv;
    /**
     * Shared by the job-title and location popups and holds whichever was created last; the item
     * click handlers dismiss it through this field.
     */
    private PopupWindow mPopupWindow;

    /**
     * Minute choices for both time pickers, filled in initData with 00, 15, 30 and 45.
     */
    private List<String> mMinList = new ArrayList<>();
    /**
     * Hour labels 00 to 23, zero-padded to two digits, so a picker index equals the hour.
     */
    private List<String> mSelectHourList = new ArrayList<>();
    /**
     * Second picker column: one entry per hour, each the same minute list, so every hour offers
     * the same four minutes.
     */
    private List<List<String>> mSelectMinList = new ArrayList<>();
    /**
     * Millis of the chosen job date; 0 means nothing has been picked yet, so the date picker opens
     * on its own default.
     */
    private long mJobDateLong;
    /**
     * Guard flags that are true while a time picker is open and cleared by its dismiss listener,
     * so repeated taps do not stack pickers.
     */
    private boolean isShowStartTimePick;
    private boolean isShowEndTimePick;
    //开始时间的选择
    private int startHour = 0;

    /**
     * Job titles from the server; empty until the first tap on the title field triggers the fetch.
     */
    private List<String> mJobTitles = new ArrayList<>();
    /**
     * Fixed location choices, read from a string array resource in initData.
     */
    private List<String> mLocationTitles = new ArrayList<>();
    private RecyclerView mTransportRV;
    private BritainTransportAdapter mTransportAdapter;
    private LinearLayout mRepeatLL;
    private TextView mRepeatTv;

    @Override
    public int getLayoutId() {
        // Android requires window features to be requested before content is set, so it is done
        // here while the layout id is supplied.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_add_labour_request_britain;
    }

    @Override
    public void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Both extras are put by startInstance; the department fills the department label and the
        // id decides between create and edit.
        mViewModel.mDepartment = (Department) intent.getSerializableExtra("department");
        mViewModel.mId = intent.getStringExtra("id");
    }

    @Override
    public void initViews() {
        // Order matters: views and the transport adapter must exist before listeners attach to
        // them and before initData starts requests whose observers touch the adapter.
        initView();
        initListener();
        initData();
    }

    @Override
    public void observeLiveData() {
        // Detail response for edit mode; a null value is ignored and the form stays as it is.
        mViewModel.mLabourRequestDetailLiveData.observe(this, new Observer<LabourRequestDetailResponseData>() {
            @Override
            public void onChanged(LabourRequestDetailResponseData labourRequestDetailResponseData) {
                if (labourRequestDetailResponseData != null) {
                    setViewData(labourRequestDetailResponseData);
                }
            }
        });
        mViewModel.mSubmitLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                // The loading dialog is dismissed on either outcome; only a true result posts a
                // true refresh event on the named bus channel and closes the screen, while false
                // keeps the form open.
                LoadingDialogManager.get().dismissLoading();
                if (success) {
                    LiveEventBus.get("event_refresh_labour_request_list_britain", Boolean.class).post(true);
                    finish();
                }
            }
        });
        mViewModel.mTransportModeListLiveData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                // Rebuilds the transport list with every mode unselected; a null or empty response
                // leaves the existing list untouched. setTransportView then reapplies the modes
                // saved on a loaded request, so the selection is right whichever response arrives
                // last.
                if (list != null && list.size() > 0) {
                    mViewModel.mTransportList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TransportModeBean transportModeBean = new TransportModeBean();
                        transportModeBean.name = (list.get(i));
                        transportModeBean.isSelected = (false);
                        mViewModel.mTransportList.add(transportModeBean);
                    }
                }
                mTransportAdapter.notifyDataSetChanged();
                setTransportView();
            }
        });
        mViewModel.mTitleListLiveData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                // Reached after a tap on the title field found no cached titles; the popup opens
                // as soon as titles arrive, while an empty list only closes the loading dialog.
                LoadingDialogManager.get().dismissLoading();
                if (list != null && list.size() > 0) {
                    mJobTitles.clear();
                    mJobTitles.addAll(list);
                    chooseJobTitle();
                }
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, NetWorkUtil.NetworkType networkType) {

    }

    private void initView() {
        mDepartments = UserDBHelper.getInstance().getDepartment();
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mTitleRl = (RelativeLayout) findViewById(R.id.rl_title);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mJobDateTv = (TextView) findViewById(R.id.tv_job_date);
        mJobStartTimeTv = (TextView) findViewById(R.id.tv_job_start_time);
        mJobEndTimeTv = (TextView) findViewById(R.id.tv_job_end_time);

        mLabourRequestContainerLL = (LinearLayout) findViewById(R.id.ll_labour_request_container);
        mJobTitleTV = (TextView) findViewById(R.id.tv_job_labour_request);
        mJobTitleEt = (EditText) findViewById(R.id.et_job_title);
        mLocationEt = (EditText) findViewById(R.id.et_job_Location);
        mSelectLocationTv = (TextView) findViewById(R.id.tv_job_labour_select_location);
        mNeedNumEt = (EditText) findViewById(R.id.et_need_num);
        mDepartmentTv = (TextView) findViewById(R.id.tv_job_department);
        mRepeatStartDateTv = (TextView) findViewById(R.id.tv_job_start_date);
        mRepeatEndDateTv = (TextView) findViewById(R.id.tv_job_end_date);
        mSubmitTv = (TextView) findViewById(R.id.tv_add_labour_request_submit);
        mRepeatLL = (LinearLayout) findViewById(R.id.ll_add_labour_request_britain_repeat);
        mRepeatTv = (TextView) findViewById(R.id.tv_job_labour_repeat);
        // The label keeps its layout text unless a department with a non-empty name was passed in.
        if (mViewModel.mDepartment != null && !CheckUtil.isEmpty(mViewModel.mDepartment.getName())) {
            mDepartmentTv.setText(mViewModel.mDepartment.getName());
        }
        mTransportRV = (RecyclerView) findViewById(R.id.recycler_view_transport);
        // Flexbox rows wrap the transport chips; vertical scrolling is turned off so the chip list
        // does not scroll on its own inside the form.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mActivity, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTransportRV.setLayoutManager(flexboxLayoutManager);
        // The adapter is built over the view model's transport list, which the observers and the
        // chip click handler update before calling notifyDataSetChanged.
        mTransportAdapter = new BritainTransportAdapter(mViewModel.mTransportList);
        mTransportRV.setAdapter(mTransportAdapter);
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        // Every click stream keeps only the first tap per second, so a fast double tap cannot open
        // two pickers or send two submits.
        RxView.clicks(mBackIv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    finish();
                });
        //选择订单时间
        RxView.clicks(mJobDateTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Date-only picker with year, month and day columns. The chosen instant is
                    // kept as millis to preselect it next time and formatted as yyyy-MM-dd for the
                    // request.
                    TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            mJobDateLong = date.getTime();
                            mViewModel.mJobDateStr = DateAndTimeUtil.formatLongToDateStr(mJobDateLong + "",
                                    "yyyy-MM-dd");
                            mJobDateTv.setText(mViewModel.mJobDateStr);
                        }
                    }).isDialog(true)
                            .setType(new boolean[]{true, true, true, false, false, false}).build();

                    // Reopening preselects the last pick; before any pick the picker keeps its
                    // default date.
                    if (mJobDateLong != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(mJobDateLong));
                        pvTime.setDate(calendar);
                    }
                    pvTime.show();
                });
        RxView.clicks(mJobStartTimeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Ignored while a start-time picker is already showing.
                    if (!isShowStartTimePick) {
                        pickStartTime();
                    }
                });

        RxView.clicks(mJobEndTimeTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (!isShowEndTimePick) {
                        pickEndTime();
                    }
                });
        //选择标题
        RxView.clicks(mJobTitleTV)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Titles are fetched once and cached, and later taps open the popup directly.
                    // With no cache, the loading dialog stays up until the title observer receives
                    // the list.
                    if (mJobTitles != null && mJobTitles.size() > 0) {
                        chooseJobTitle();
                    } else {
                        LoadingDialogManager.get().showLoading(mActivity);
                        mViewModel.getBritainTitleList();
                    }
                });
        //选择地点
        RxView.clicks(mSelectLocationTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    chooseLocationTitle();
                });
        //开始日期
        RxView.clicks(mRepeatStartDateTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Repeat start date, same pattern as the job date, but both the millis and the
                    // yyyy-MM-dd string are stored in the view model.
                    TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            mViewModel.mRepeatStartDateLong = date.getTime();
                            mViewModel.mRepeatStartDate = DateAndTimeUtil.formatLongToDateStr(mViewModel.mRepeatStartDateLong + "",
                                    "yyyy-MM-dd");
                            mRepeatStartDateTv.setText(mViewModel.mRepeatStartDate);
                        }
                    }).isDialog(true)
                            .setType(new boolean[]{true, true, true, false, false, false}).build();

                    if (mViewModel.mRepeatStartDateLong != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(mViewModel.mRepeatStartDateLong));
                        pvTime.setDate(calendar);
                    }
                    pvTime.show();
                });

        //结束日期
        RxView.clicks(mRepeatEndDateTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Repeat end date, handled like the start date with its own millis and string
                    // in the view model.
                    TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            mViewModel.mRepeatEndDateLong = date.getTime();
                            mViewModel.mRepeatEndDate = DateAndTimeUtil.formatLongToDateStr(mViewModel.mRepeatEndDateLong + "",
                                    "yyyy-MM-dd");
                            mRepeatEndDateTv.setText(mViewModel.mRepeatEndDate);
                        }
                    }).isDialog(true)
                            .setType(new boolean[]{true, true, true, false, false, false}).build();

                    if (mViewModel.mRepeatEndDateLong != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(mViewModel.mRepeatEndDateLong));
                        pvTime.setDate(calendar);
                    }
                    pvTime.show();
                });

        // Tapping a chip's root view flips its selection in place; doSubmit reads the flag later
        // to build the transport string.
        mTransportAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                TransportModeBean transportModeBean = mViewModel.mTransportList.get(position);
                if (id == R.id.ll_item_transport_root) {
                    if (transportModeBean.isSelected) {
                        transportModeBean.isSelected = false;
                    } else {
                        transportModeBean.isSelected = true;
                    }
                    mTransportAdapter.notifyDataSetChanged();
                }
            }
        });

        RxView.clicks(mSubmitTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    doSubmit();
                });

        RxView.clicks(mRepeatLL)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The dialog opens with the current repeat text, and its submit callback
                    // replaces both the view model value and the label.
                    BritainRepeatDialog dialog = new BritainRepeatDialog(mActivity, mViewModel.mRepeatDateStr);
                    dialog.setOnBritainRepeatDialogListener(new BritainRepeatDialog.OnBritainRepeatDialogClickListener() {
                        @Override
                        public void onClickSubmitClick(String repeatStr) {
                            mViewModel.mRepeatDateStr = repeatStr;
                            mRepeatTv.setText(repeatStr);
                        }
                    });
                    dialog.show();
                });
    }

    /**
     * Collects the form into the view model and checks it in a fixed order, stopping with a toast
     * at the first missing value: job date, start time, end time, title, staff count. The staff
     * count and transport string are stored before any check, so they change even when a check
     * stops the submit.
     */
    private void doSubmit() {
        mViewModel.mNeedNum = mNeedNumEt.getText().toString().trim();

        //交通工具
        mViewModel.mTransportModeStr = "";
        // Joins selected mode names with commas: with Car and Bus selected the loop gives
        // "Car,Bus," and the trim below leaves "Car,Bus"; with none selected the string stays
        // empty.
        for (int i = 0; i < mViewModel.mTransportList.size(); i++) {
            TransportModeBean transportModeBean = mViewModel.mTransportList.get(i);
            if (transportModeBean.isSelected) {
                mViewModel.mTransportModeStr += (transportModeBean.name + ",");
            }
        }
        // Drops the trailing comma left by the loop.
        if (!CheckUtil.isEmpty(mViewModel.mTransportModeStr) && mViewModel.mTransportModeStr.length() > 1) {
            mViewModel.mTransportModeStr = mViewModel.mTransportModeStr.substring(0, mViewModel.mTransportModeStr.length() - 1);
        }
        // Date and times are checked through view model strings that, in this class, only the
        // picker callbacks set.
        if (CheckUtil.isEmpty(mViewModel.mJobDateStr)) {
            ToastUtils.makeText(CommUtils.getContext(), "No Job Date");
            return;
        }
        if (CheckUtil.isEmpty(mViewModel.mStartTime)) {
            ToastUtils.makeText(CommUtils.getContext(), "No Start Time");
            return;
        }
        if (CheckUtil.isEmpty(mViewModel.mEndTime)) {
            ToastUtils.makeText(CommUtils.getContext(), "No End Time");
            return;
        }
        // The submitted title is read from the edit text and replaces any value set from the title
        // popup or the loaded detail.
        mViewModel.mJobTitle = mJobTitleEt.getText().toString().trim();
        if (CheckUtil.isEmpty(mViewModel.mJobTitle)) {
            ToastUtils.makeText(CommUtils.getContext(), "No Title");
            return;
        }
        String selectLocation = mSelectLocationTv.getText().toString().trim();
        String locationStr = mLocationEt.getText().toString().trim();
        // Free text is used when the selector is empty or shows others in any letter case;
        // otherwise the preset wins. For example, selector "Others" with text "Dock 4" submits
        // "Dock 4", while a preset with leftover text submits the preset.
        mViewModel.mLocationStr = CheckUtil.isEmpty(selectLocation) || "others".equalsIgnoreCase(selectLocation) ? locationStr : selectLocation;
        if (CheckUtil.isEmpty(mViewModel.mNeedNum)) {
            ToastUtils.makeText(CommUtils.getContext(), "No No.of Staff Needed");
            return;
        }
        // The loading dialog stays up until the submit observer dismisses it.
        LoadingDialogManager.get().showLoading(mActivity);
        mViewModel.submitLabourRequestBritain();
    }


    private void initData() {

        // i = 0 gives "00" and i = 1 to 3 give 15 * i as text, that is 15, 30 and 45, so minute
        // indexes 0 to 3 map to those quarters.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mMinList.add("00");
            } else {
                mMinList.add(15 * i + "");
            }
        }

        for (int i = 0; i < 24; i++) {
            String item = i + "";
            // Pads single digits: 7 becomes "07", while 13 stays "13".
            if (item.length() < 2) {
                item = "0" + item;
            }
            mSelectHourList.add(item);
            mSelectMinList.add(mMinList);
        }
        // Arrays.asList gives a fixed-size list backed by the array; afterwards it is only read,
        // by contains checks and as popup data.
        String[] locationArray = CommUtils.getStringArray(R.array.job_location_britain);
        mLocationTitles = Arrays.asList(locationArray);

        //初始化交通工具
        mViewModel.getTransportModeList();
        if (!CheckUtil.isEmpty(mViewModel.mId)) {
            LoadingDialogManager.get().showLoading(mActivity);
            mViewModel.getLabourRequestDetail();
        }

    }

    /**
     * End-time picker. It opens on startHour, the hour stored by the last pick in either time
     * picker; while that is still 0 it falls back to the current hour, so a start time of 00:xx
     * also opens on the current hour. The minute wheel always opens on 00.
     */
    private void pickEndTime() {
        isShowEndTimePick = true;
        int currentHour = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (startHour == 0) {
            startHour = currentHour;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picked end hour is also written to startHour, so the next end picker opens
                // on it.
                startHour = options1;
                String endMin = mMinList.get(option2);
                // Hour and minute labels are joined, for example indexes 17 and 2 give "17:30".
                mViewModel.mEndTime = mSelectHourList.get(options1) + ":" + endMin;
                // Switches the label to the black text colour once a value exists.
                mJobEndTimeTv.setTextColor(CommUtils.getColor(R.color.text_black));
                mJobEndTimeTv.setText(mViewModel.mEndTime);
            }
        }).setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.ok))
                //设置是否是Dialog形式
                .isDialog(true)
                .setSelectOptions(startHour, 0, 0)
                .setLineSpacingMultiplier(2f)
                .build();

        pvOptions.setPicker(mSelectHourList, mSelectMinList, null);
        // Clearing the guard on dismiss, whether confirmed or cancelled, lets the next tap open a
        // picker again.
        pvOptions.setOnDismissListener(o -> {
            isShowEndTimePick = false;
        });
        pvOptions.show();
    }

    /**
     * Start-time picker, always opening on the current hour with minute 00; a pick also stores its
     * hour in startHour for the end picker.
     */
    private void pickStartTime() {
        isShowStartTimePick = true;
        int currentHour = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                startHour = options1;
                String startMin = mMinList.get(option2);
                // For example, hour index 9 and minute index 1 give "09:15".
                mViewModel.mStartTime = mSelectHourList.get(startHour) + ":" + startMin;

                mJobStartTimeTv.setTextColor(CommUtils.getColor(R.color.text_black));
                mJobStartTimeTv.setText(mViewModel.mStartTime);
            }
        }).setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.ok))
                //设置是否是Dialog形式
                .isDialog(true)
                .setSelectOptions(currentHour, 0, 0)
                .setLineSpacingMultiplier(2f)
                .build();

        pvOptions.setPicker(mSelectHourList, mSelectMinList, null);
        pvOptions.setOnDismissListener(o -> {
            isShowStartTimePick = false;
        });
        pvOptions.show();
    }

    /**
     * Opens the form for a new request; the id extra is an empty string.
     */
    public static void startInstance(Department department) {
        startInstance(department, "");
    }

    public static void startInstance(Department department, String id) {
        Intent intent = new Intent(CommUtils.getContext(), AddBritainLabourRequestActivity.class);
        intent.putExtra("department", department);
        intent.putExtra("id", id);
        // The start goes through the context from CommUtils, not a calling activity, and carries
        // the NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommUtils.getContext().startActivity(intent);
    }

    /**
     * Drops a list of titles under the title label, as wide as the label and 90% as tall as the
     * container. The window is dimmed to alpha 0.4 while the popup is up, and the dismiss listener
     * sets alpha back to 1 and reapplies the window attributes.
     */
    private void chooseJobTitle() {
        View view = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        popupWindiwEvent(view);
        int popupWidth = mJobTitleTV.getWidth();
        // Uses the container's measured height, so this must run after layout; here it runs only
        // from a tap or after the title response.
        int popupHeight = (int) ((mLabourRequestContainerLL.getHeight()) * 0.90);
        mPopupWindow = new PopupWindow(view, popupWidth, popupHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // With focus and outside touch on, the background lets a tap outside the popup or the back
        // key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAsDropDown(mJobTitleTV, 0, 0);
        //背景变暗
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        mActivity.getWindow().setAttributes(attributes);
        mPopupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributes1 = mActivity.getWindow().getAttributes();
            attributes.alpha = 1f;
            mActivity.getWindow().setAttributes(attributes1);
        });
    }

    /**
     * Same popup setup as chooseJobTitle, anchored under the location selector and filled with the
     * fixed location list.
     */
    private void chooseLocationTitle() {
        View view = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        popupLocationWindiwEvent(view);
        int popupWidth = mSelectLocationTv.getWidth();
        int popupHeight = (int) ((mLabourRequestContainerLL.getHeight()) * 0.90);
        mPopupWindow = new PopupWindow(view, popupWidth, popupHeight);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAsDropDown(mSelectLocationTv, 0, 0);
        //背景变暗
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        mActivity.getWindow().setAttributes(attributes);
        mPopupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams attributes1 = mActivity.getWindow().getAttributes();
            attributes.alpha = 1f;
            mActivity.getWindow().setAttributes(attributes1);
        });
    }

    /**
     * Makes the status bar immersive and pushes the title bar down by the status bar height; the
     * cast needs the title bar's parent to be a LinearLayout.
     */
    private void initStatusBar() {
        StatusBarUtils.immersive(this);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleRl.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleRl.setLayoutParams(layoutParams);
    }

    /**
     * Binds the title list to the popup. A pick stores the title and shows the location selector
     * only for Courier, ignoring case; any other title hides and clears both location inputs. The
     * popup then closes.
     */
    private void popupWindiwEvent(View view) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_job_title);
        JobTitleAdapter jobTitleAdapter = new JobTitleAdapter(CommUtils.getContext(), mJobTitles);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        recyclerView.setAdapter(jobTitleAdapter);
        jobTitleAdapter.setOnJobTitleClickListener(mJobTitle -> {
            mViewModel.mJobTitle = mJobTitle;
            mJobTitleTV.setText(mJobTitle);
            if ("Courier".equalsIgnoreCase(mJobTitle)) {
                mSelectLocationTv.setVisibility(View.VISIBLE);
            } else {
                mSelectLocationTv.setVisibility(View.GONE);
                mLocationEt.setVisibility(View.GONE);
                mSelectLocationTv.setText("");
                mLocationEt.setText("");
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Binds the location list to the popup. The free-text field appears when the lowercased choice
     * occurs inside "others", as the Others entry does; any other choice hides and clears it.
     */
    private void popupLocationWindiwEvent(View view) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_job_title);
        JobTitleAdapter jobTitleAdapter = new JobTitleAdapter(CommUtils.getContext(), mLocationTitles);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        recyclerView.setAdapter(jobTitleAdapter);
        jobTitleAdapter.setOnJobTitleClickListener(mJobTitle -> {
            mSelectLocationTv.setText(mJobTitle);
            if ("others".contains(mJobTitle.toLowerCase())) {
                mLocationEt.setVisibility(View.VISIBLE);
            } else {
                mLocationEt.setVisibility(View.GONE);
                mLocationEt.setText("");
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Marks each transport mode as selected exactly when its name is among the modes saved on the
     * loaded request. Does nothing until both the mode list and the saved modes are non-empty,
     * which is why both the detail and mode-list observers call it.
     */
    private void setTransportView() {
        if (mViewModel.mTransportList != null && mViewModel.mTransportList.size() > 0) {
            if (mViewModel.mTransportResponseList != null && mViewModel.mTransportResponseList.size() > 0) {
                for (int i = 0; i < mViewModel.mTransportList.size(); i++) {
                    TransportModeBean transportModeBean = mViewModel.mTransportList.get(i);
                    if (mViewModel.mTransportResponseList.contains(transportModeBean.name)) {
                        transportModeBean.isSelected = true;
                    } else {
                        transportModeBean.isSelected = false;
                    }
                }
                mTransportAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the form in edit mode, copying title, staff count, location and transport modes when
     * each is present; empty fields leave the form as it is.
     */
    private void setViewData(LabourRequestDetailResponseData response) {
        if (!CheckUtil.isEmpty(response.job_title)) {
            mJobTitleEt.setText(response.job_title);
            mViewModel.mJobTitle = response.job_title;
        }
        if (!CheckUtil.isEmpty(response.need_num)) {
            mNeedNumEt.setText(response.need_num);
        }
        if (!CheckUtil.isEmpty(response.location)) {
            // A preset other than "Others" goes into the selector; any other value is treated as
            // custom text, so the selector shows Others and the edit text holds the value, e.g. a
            // location missing from the array list ends up in mLocationEt.
            if (mLocationTitles.contains(response.location) && !response.location.equals("Others")) {
                mSelectLocationTv.setVisibility(View.VISIBLE);
                mSelectLocationTv.setText(response.location);
            } else {
                mSelectLocationTv.setVisibility(View.VISIBLE);
                mLocationEt.setVisibility(View.VISIBLE);
                mSelectLocationTv.setText("Others");
                mLocationEt.setText(response.location);
            }
        }
        if (!CheckUtil.isEmpty(response.vehicle)) {
            // Saved modes replace the previous ones before they are matched against the loaded
            // mode list.
            mViewModel.mTransportResponseList.clear();
            mViewModel.mTransportResponseList.addAll(response.vehicle);
            setTransportView();
        }
    }
}
