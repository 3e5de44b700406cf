/*
 * Runs a form for creating or editing one staff requisition (start time, end time, job title and
 * head count) for the department taken from the host LabourRequistionActivity. EventBus messages
 * drive it: one carries the selected day's timestamp and clears the form, and another carries an
 * existing requisition to load into the form. On submit, the presenter either stores the data
 * locally or updates it over the network. It then calls back into onSubmitLocalSuccess or
 * onUpdateRequisitionSuccess, which reset the form and post a refresh message. Time pickers and
 * the job-title popup write both the displayed text and the matching string fields that submit
 * reads.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.bean.EventMessage;
import com.calderio.cs_cptserver.bean.RequistionEntity;
import com.calderio.cs_cptserver.db.RequistionDBHelper;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.JobTitleAdapter;
import com.sollerex.cpt_employer.mvp.presenter.AddRequisitionPresenter;
import com.sollerex.cpt_employer.mvp.view.IAddRequisitionView;
import com.sollerex.cpt_employer.ui.activity.LabourRequistionActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddRequistionFragment extends BaseFragment<AddRequisitionPresenter> implements IAddRequisitionView {

    private Button mBtnSubmit;
    private Button mBtnCancel;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private RelativeLayout mRootJobTitle;
    private TextView mTvJobTitle;
    private EditText mEtNeedNum;
    private TextView mTvBanquet;
    /**
     * The popup window's height is set from this view's height.
     */
    private LinearLayout mFragmentRoot;//只在弹出popupWindiw时才会使用
    private View mPop_drop_down;
    /**
     * Kept so the job-title click listener can dismiss the popup it lives in.
     */
    private PopupWindow mPopupWindow;

    private List<String> mJobTitles;
    //record the date selected
    private long curTimeMillis;
    private String mStartTime;
    private String mEndTime;
    private String mJobTitle;
    private Department mDepartment;
    /**
     * Null while creating a new requisition; holds the loaded requisition after a 10089 message,
     * until resetViewsStatus clears it.
     */
    private RequistionEntity mRequistionEntity;

    private List<String> mMinList =new ArrayList();
    private List<String> mSelectHourList = new ArrayList<>();
    /**
     * The second picker column: one entry per hour, all pointing at the same mMinList, so every
     * hour offers the same four minutes.
     */
    private List<List<String>> mSelectMinList = new ArrayList<>();
    /**
     * Hour index reused as the initial selection of the end-time picker; 0 is treated as unset
     * there.
     */
    private int startHour = 0;//默认选中的小时

    /**
     * Set while a picker is open and cleared on its dismiss, so repeated taps don't stack pickers.
     */
    private boolean isShowStartTimePick;
    private boolean isShowEndTimePick;

    @Override
    public AddRequisitionPresenter createPresenters() {
        return new AddRequisitionPresenter(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDetach, so messages are only received
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData2() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean connected, NetWorkUtil.NetworkType networkType) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(EventMessage msg) {
        // The button state is recomputed before the form is changed, so it reflects the new day or
        // the loaded requisition. 10087 starts a blank form for a new day. 10089 fills the form
        // from an existing requisition.
        switch (msg.code) {
            case 10087:
                curTimeMillis = (long) msg.data;
                initButtonStatus();
                resetViewsStatus();
                break;

            case 10089:
                mRequistionEntity = (RequistionEntity) msg.data;
                initButtonStatus();
                showRequistion();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_requistion;
    }

    @Override
    public void initView() {

        initData();

        initListener();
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
    }

    private void chooseJobTitle() {
        View popView = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        popupWindiwEvent(popView);
        // The popup is as wide as the job-title row and as tall as the fragment root, and it opens
        // directly under the mPop_drop_down anchor.
        mPopupWindow = new PopupWindow(popView, mRootJobTitle.getWidth(), mFragmentRoot.getHeight());
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setFocusable(true);
// 设置点击窗口外边窗口消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAsDropDown(mPop_drop_down, 0, 0);
        // Dims the whole activity window to 40% opacity while the popup is shown; the dismiss
        // listener sets it back.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        activity.getWindow().setAttributes(attributes);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams dismissAttributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(dismissAttributes);
            }
        });
    }

    private void popupWindiwEvent(View popView) {
        RecyclerView rv = popView.findViewById(R.id.rv_job_title);
        JobTitleAdapter adapter = new JobTitleAdapter(CommUtils.getContext(), mJobTitles);
        rv.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        rv.setAdapter(adapter);
        // A pick updates both the stored title and the label, switching the label from hint colour
        // to black, then closes the popup.
        adapter.setOnJobTitleClickListener(jobTitle -> {
            mJobTitle = jobTitle;
            mTvJobTitle.setTextColor(CommUtils.getColor(R.color.text_black));
            mTvJobTitle.setText(mJobTitle);
            if(mPopupWindow!=null)
                mPopupWindow.dismiss();
        });
    }

    /**
     * 检查当前申请是否需要显示cancel按钮
     */
    private void initButtonStatus() {

        //如果当天数据库中不存在申请，并且当前未选中已有的申请，取消按钮不显示，否则显示
        List<RequistionEntity> requistionDB =
                RequistionDBHelper.getInstance().queryRequistionByDay(DateAndTimeUtil.stampToDate8("" + curTimeMillis),
                        mDepartment.getDepartment_id());
        // The cancel button is hidden only when no requisition exists in the database for this day
        // and department and none is loaded into the form.
        if (CheckUtil.isEmpty(requistionDB) && mRequistionEntity == null) {
            mBtnCancel.setVisibility(View.GONE);
        } else {
            mBtnCancel.setVisibility(View.VISIBLE);
        }

        if (mDepartment != null) {
            mTvBanquet.setText(mDepartment.getName());
        }
    }

    private void initData() {
        //初始化分钟
        for(int m=0; m<4; m++){
            if(m == 0) {
                mMinList.add("00");
            } else {
                mMinList.add((m* 15)+"");
            }
        }
        //初始化小时
        for (int h=0; h<24; h++) {
            String hourStr = h+"";
            // Pads single-digit hours, so 7 becomes "07", giving "00" to "23".
            if(hourStr.length()<2){
                hourStr = "0" +hourStr;
            }
            mSelectHourList.add(hourStr);
            mSelectMinList.add(mMinList);
        }

        mJobTitles = Arrays.asList(CommUtils.getStringArray(R.array.job_type_array));

        // Assumes the host is LabourRequistionActivity; the cast throws for any other host.
        mDepartment = ((LabourRequistionActivity) getActivity()).mDepartment;
    }

    @SuppressLint("CheckResult")
    private void initListener() {

//        防抖动
        RxView.clicks(mBtnSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // An entity loaded from elsewhere, whose status is not "local", is sent as a
                    // network update. New entries, and entities still in the local state, go
                    // through submit2Local, which also receives the entity (possibly null).
                    if (mRequistionEntity != null && !mRequistionEntity.getStatus().equals("local"/*当前申请是否为未同步状态*/)) {
                        updateByNetwork(mRequistionEntity);
                    } else {
                        submitRequistion();
                    }

                });
        RxView.clicks(mBtnCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    resetViewsStatus();
                    showRequistionListPage();
                });
        // Every click stream keeps only the first click in each one-second window, so a double tap
        // opens one picker or sends one submit.
        RxView.clicks(mTvStartTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (!isShowStartTimePick) {
                        pickStartTime();
                    }
                });


        RxView.clicks(mTvEndTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (!isShowEndTimePick) {
                        pickEndTime();
                    }
                });
        RxView.clicks(mRootJobTitle)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    chooseJobTitle();
                });

    }
 
    private void pickEndTime() {
        isShowEndTimePick = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // If no hour has been chosen yet, the end picker opens at the current hour; otherwise it
        // opens at the hour last chosen in either picker.
        if (startHour == 0) {
            startHour = hour;
        }
        //时间选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                startHour = options1;
                String minStr = mMinList.get(option2);
                // Indexes map straight to strings: options1=9 and option2=2 give "09:30".
                mEndTime = mSelectHourList.get(options1)+":"+minStr;
                mTvEndTime.setTextColor(CommUtils.getColor(R.color.text_black));
                mTvEndTime.setText(mEndTime);
            }
        })
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.ok))
                .isDialog(true)
                .setSelectOptions(startHour,0,0)
                .setLineSpacingMultiplier(2)
                .build();

        pvOptions.setPicker(mSelectHourList, mSelectMinList, null);    //二级选择器
        pvOptions.setOnDismissListener(o -> isShowEndTimePick = false);
        pvOptions.show();

    }


    private void pickStartTime () {
        isShowStartTimePick = true;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //时间选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                startHour = options1;
                String minStr = mMinList.get(option2);
                mStartTime = mSelectHourList.get(startHour)+":"+minStr;
                mTvStartTime.setTextColor(CommUtils.getColor(R.color.text_black));
                mTvStartTime.setText(mStartTime);
            }
        })
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.ok))
                .isDialog(true)
                .setSelectOptions(hour,0,0)
                .setLineSpacingMultiplier(2)
                .build();

        pvOptions.setPicker(mSelectHourList, mSelectMinList, null);    //二级选择器

        pvOptions.setOnDismissListener(o -> isShowStartTimePick = false);
        pvOptions.show();
    }


    private void updateByNetwork(RequistionEntity requistionEntity) {
        // The date is derived from the selected day's timestamp, not from the loaded entity; the
        // text fields are sent as raw strings, with no check for empty values.
        viewModel.updateRequisition(requistionEntity.getRequistion_id() + "", DateAndTimeUtil.stampToDate8(curTimeMillis + ""),
                mStartTime, mEndTime, mJobTitle, mEtNeedNum.getText().toString());
    }

    /**
     * 创建新申请，保存到本地数据库
     */
    private void submitRequistion() {
        viewModel.submit2Local(mStartTime, mEndTime, mJobTitle, mEtNeedNum.getText().toString(),
                mRequistionEntity, mDepartment, curTimeMillis);
    }

    /**
     * Empty strings, not null, mark the fields as unset. Labels return to their hint text in light
     * gray, and dropping the entity switches the next submit back to local mode.
     */
    private void resetViewsStatus() {
        mStartTime = "";
        mEndTime = "";
        mJobTitle = "";
        mRequistionEntity = null;
        mTvStartTime.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvStartTime.setText(R.string.start_time);
        mTvEndTime.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvEndTime.setText(R.string.end_time);
        mTvJobTitle.setTextColor(CommUtils.getColor(R.color.light_gray));
        mTvJobTitle.setText(R.string.job_title);
        mEtNeedNum.setText("");
        mEtNeedNum.setHint(R.string.no_of_staff_needded);
    }

    /**
     * 刷新申请列表
     */
    private void refreshRequistionList() {
        EventBus.getDefault().post(new EventMessage(10088, true));
    }

    private void showRequistionListPage() {
        EventBus.getDefault().post(new EventMessage(10086, true));
    }

    private void showRequistion() {
        if (mRequistionEntity == null) {
            return;
        }
        // Stored times longer than five characters are parsed as "yyyy-MM-dd HH:mm:ss" and
        // reformatted with stampToDate10. Shorter values such as "09:30" are shown unchanged.
        mStartTime = mRequistionEntity.getStart_time().length() > 5 ? DateAndTimeUtil.stampToDate10("" + DateAndTimeUtil.getTimeStamp(mRequistionEntity.getStart_time(), "yyyy-MM-dd HH:mm:ss")) : mRequistionEntity.getStart_time();
        mEndTime = mRequistionEntity.getEnd_time().length() > 5 ? DateAndTimeUtil.stampToDate10("" + DateAndTimeUtil.getTimeStamp(mRequistionEntity.getEnd_time(), "yyyy-MM-dd HH:mm:ss")) : mRequistionEntity.getEnd_time();
        mJobTitle = mRequistionEntity.getJob_title();
        String banquetName;
        // The department name falls back in order: the entity's own name, then the name looked up
        // by department id in the user database, then the host activity's department.
        if (CheckUtil.isEmpty(mRequistionEntity.getDepartment_name())) {
            banquetName = UserDBHelper.getInstance().getDepartmentNameById(mRequistionEntity.getDepartment_id()+"");
            if (CheckUtil.isEmpty(banquetName)) {
                banquetName = mDepartment.getName();
            }
        } else {
            banquetName = mRequistionEntity.getDepartment_name();
        }

        mTvStartTime.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvStartTime.setText(mStartTime);
        mTvEndTime.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvEndTime.setText(mEndTime);
        mTvJobTitle.setTextColor(CommUtils.getColor(R.color.text_black));
        mTvJobTitle.setText(mJobTitle);
        // Need_num is turned into text by string concatenation, so a numeric 5 shows as "5".
        mEtNeedNum.setText(mRequistionEntity.getNeed_num()+"");
        mTvBanquet.setText(banquetName);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSubmitLocalSuccess() {
        // After a successful save, the form is cleared and a 10088 message asks the list to
        // reload.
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


}
