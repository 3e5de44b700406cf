/*
 * A dialog for adding a staff member. Typing an NRIC starts a delayed lookup through
 * AddStaffPresenter, and its success callback fills in name and gender. Choosing a department
 * requests job times using the date, employer status and unit type supplied by the setters and the
 * constructor. Choosing a job time completes the form. Department and job-time pickers share one
 * PopupWindow, and isChooseDepartment decides which list it shows. Confirm checks staff, then
 * department, then job time before calling addStaff, and the success result goes to the registered
 * listener together with the chosen department and staff.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.KeyboardUtils;
import com.android.basiclib.uitls.Log.YYLogUtils;
import com.android.basiclib.uitls.ToastUtils;
import com.calderio.cs_cptserver.adapter.DepartmentAdapter;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.bean.Department;
import com.calderio.cs_cptserver.db.UserDBHelper;
import com.calderio.cs_cptserver.utils.InterNationalUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.adapter.JobTimeAdapter;
import com.sollerex.cpt_employer.bean.response.AddStaffResponseBean;
import com.sollerex.cpt_employer.bean.response.GetStaffResponseData;
import com.sollerex.cpt_employer.bean.response.JobTimeData;
import com.sollerex.cpt_employer.bean.response.JobTimeListBean;
import com.sollerex.cpt_employer.mvp.presenter.AddStaffPresenter;
import com.sollerex.cpt_employer.mvp.view.IAddStaffView;

import java.util.List;

/**
 * 添加员工Dialog
 */
public class AddStaffDialog extends Dialog implements View.OnClickListener, IAddStaffView {

    /**
     * True while the popup lists departments, false while it lists job times. The department click
     * handler only applies a choice when this is true.
     */
    private boolean isChooseDepartment;
    private Context mContext;
    private OnAddStaffDialogClickListener mListener;
    private ImageView mCancelIv;
    private ImageView mConfirmIv;
    private EditText mNricEt;
    private TextView mNameTv;
    private TextView mGenderTv;
    private TextView mDepartmentTv;
    private TextView mTimeTv;
    private RelativeLayout mNricRl;
    private RelativeLayout mNameRl;
    private RelativeLayout mGenderRl;
    private RelativeLayout mDepartmentRl;
    private RelativeLayout mTimeRl;
    /**
     * Holds the latest NRIC text. The delayed lookup reads it when it fires, so the lookup uses
     * the text as it stands at that moment.
     */
    private String mSearchContent = "";
    /**
     * Null while the NRIC box is empty or a lookup is pending; set by onGetStaffSuccess. Confirm
     * refuses to proceed while it is null.
     */
    private GetStaffResponseData mAddStaff;
    private String mDateStr;
    /**
     * When non-empty, the department picker narrows to the department whose id matches this
     * string.
     */
    private String mDepartmentId;
    private Department mChooseDepartment;
    private View mEditsLl;
    private PopupWindow mPopupWindow;
    private ImageView mLineIv;
    /**
     * Null until onGetJobTimeSuccess runs, and reset to null whenever another department is
     * chosen.
     */
    private List<JobTimeListBean> mJobTimeData;
    private JobTimeListBean mSelectJob;
    private String mUnitType;
    private AddStaffPresenter mAddStaffPresenter;
    private List<Department> mDepartmentData;
    private String mEmployerStatus;

    /**
     * Only creates the presenter with this dialog as its view. The views are inflated later, in
     * onCreate.
     */
    public AddStaffDialog(@NonNull Activity context, String unitType, int style) {
        super(context, style);
        this.mContext = context;
        mUnitType = unitType;
        mAddStaffPresenter = new AddStaffPresenter(this);
    }

    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mDepartmentRl.setOnClickListener(this);
        mTimeRl.setOnClickListener(this);
        mNricEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                mSearchContent = s.toString();
                YYLogUtils.e("mSearchContent = " + mSearchContent);
                // Clearing the box resets name, gender and the three row backgrounds to their
                // unselected state.
                if (mSearchContent.length() == 0) {
                    mAddStaff = null;
                    mNameTv.setText("Name");
                    mGenderTv.setText("Gender");
                    mNricRl.setBackgroundResource(R.drawable.iv_add_staff_text_bg);
                    mNameRl.setBackgroundResource(R.drawable.iv_add_staff_text_bg);
                    mGenderRl.setBackgroundResource(R.drawable.iv_add_staff_text_bg);
                } else {
                    // A new lookup is debounced. Each edit removes every pending callback and
                    // message on the handler from CommUtils.getHandler() and posts a new one, so
                    // getStaff runs only after 1000 ms without typing. For example, three
                    // characters typed 300 ms apart trigger a single lookup, 1000 ms after the
                    // last one.
                    mAddStaff = null;
                    CommUtils.getHandler().removeCallbacksAndMessages(null);
                    CommUtils.getHandler().postDelayed(() -> {
                        // 延迟后查询员工信息
                        mAddStaffPresenter.getStaff(mSearchContent);
                    }, 1000);
                }

            }
        });
    }

    private void initView() {
        View viewDepartment = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_staff, null);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = viewDepartment.findViewById(R.id.iv_attendance_list_cancel);
        mConfirmIv = viewDepartment.findViewById(R.id.iv_attendance_list_confirm);
        mNricEt = viewDepartment.findViewById(R.id.et_dialog_add_staff_nirc);
        mNricEt.setHint(InterNationalUtils.getNRICByCountry());
        mNameTv = viewDepartment.findViewById(R.id.tv_dialog_add_staff_name);
        mGenderTv = viewDepartment.findViewById(R.id.tv_dialog_add_staff_gender);
        mNricRl = viewDepartment.findViewById(R.id.rl_dialog_add_staff_nric);
        mNameRl = viewDepartment.findViewById(R.id.rl_dialog_add_staff_name);
        mGenderRl = viewDepartment.findViewById(R.id.rl_dialog_add_staff_gender);
        mDepartmentRl = viewDepartment.findViewById(R.id.rl_dialog_add_staff_department);
        mDepartmentTv = viewDepartment.findViewById(R.id.tv_dialog_add_staff_department);
        mTimeRl = viewDepartment.findViewById(R.id.rl_dialog_add_staff_time);
        mTimeTv = viewDepartment.findViewById(R.id.tv_dialog_add_staff_time);
        mLineIv = viewDepartment.findViewById(R.id.iv_dialog_add_staff_line);
        mEditsLl = viewDepartment.findViewById(R.id.ll_dialog_add_edits);
        // For this APP_COUNTRY value the gender row is hidden.
        if (BaseApplication.APP_COUNTRY == 17) {
            mGenderRl.setVisibility(View.GONE);
        }
        setContentView(viewDepartment);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        int width = d.getWidth();
        int height = d.getHeight();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sizes the dialog from the display. For example, a 1920 x 1080 display gives 1286 x 918
        // (1920 * 0.67 = 1286.4 and 1080 * 0.85 = 918, both truncated).
        layoutParams.width = (int) (width * 0.67F);
        layoutParams.height = (int) (height * 0.85F);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * 展示部门选择的PopupWindow
     */
    private void popupWindowDepartmentEvent(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_job_title);
        final DepartmentAdapter adapter = new DepartmentAdapter(CommUtils.getContext(), mDepartmentData);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnDepartmentClickListener(department -> {
            // A new department clears the selected job and the job list before fetching job times.
            // Job times arrive asynchronously, so until onGetJobTimeSuccess runs, the time row
            // reports that there are no jobs.
            if (isChooseDepartment) {
                mDepartmentTv.setText(department.getName());
                mChooseDepartment = department;
                mSelectJob = null;
                mJobTimeData = null;
                //获取工作时间
                mAddStaffPresenter.getJobTime(department.getDepartment_id(), mDateStr, mEmployerStatus, mUnitType);
            }
            // The popup closes on any click, whether or not the choice was applied.
            mPopupWindow.dismiss();
        });
    }

    /**
     * 展示工作时间选择的PopupWindow
     */
    private void popupWindowJobTimeEvent(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_job_title);
        final JobTimeAdapter adapter = new JobTimeAdapter(CommUtils.getContext(), mJobTimeData);
        recyclerView.setLayoutManager(new LinearLayoutManager(CommUtils.getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnDepartmentClickListener(bean -> {
            mSelectJob = bean;
            // The row shows the job's start and end timestamps, each formatted by stampToDate10
            // and joined with "-".
            mTimeTv.setText(DateAndTimeUtil.stampToDate10(bean.job_start_date) + "-" + DateAndTimeUtil.stampToDate10(bean.job_end_date));
            mPopupWindow.dismiss();
        });
    }

    /**
     * 展示 PopupWindow
     */
    private void showPopupWindow() {
        View view = CommUtils.inflate(R.layout.layout_job_title_popuwin);
        if (isChooseDepartment) {
            popupWindowDepartmentEvent(view);
        } else {
            popupWindowJobTimeEvent(view);
        }

        // The popup is as wide as the department row and as tall as the edits container, and is
        // anchored just below mLineIv. It is built on a click, after layout, so both sizes are
        // measured values.
        mPopupWindow = new PopupWindow(view, mDepartmentRl.getWidth(),mEditsLl.getHeight());
        mPopupWindow.setFocusable(true);// 取得焦点
        // 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        mPopupWindow.setAnimationStyle(R.style.contextMenuAnim);
        mPopupWindow.showAsDropDown(mLineIv, 0, 0);
    }

    @Override
    public void onAddStaffFailed(String message) {
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onAddStaffSuccess(AddStaffResponseBean bean) {
        // No listener means the result is dropped. The dialog is not dismissed here.
        if (mListener != null) {
            mListener.onClickConfirmListener(bean, mChooseDepartment, mAddStaff);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_attendance_list_cancel) {
            dismiss();
        } else if (id == R.id.iv_attendance_list_confirm) {
            // The checks run in a fixed order, so only the first missing item is reported.
            if (mAddStaff == null) {
                ToastUtils.makeText(mContext, "NRIC is required.");
            } else if (mChooseDepartment == null) {
                ToastUtils.makeText(mContext, "Please choose department");
            } else if (mSelectJob == null) {
                ToastUtils.makeText(mContext, "Please choose job time");
            } else {
                // 招聘
                mAddStaffPresenter.addStaff(mChooseDepartment.getDepartment_id() + "", mAddStaff.member_id, mSelectJob.job_id);
            }
        } else if (id == R.id.rl_dialog_add_staff_department) {
            isChooseDepartment = true;
            // The department list is re-read from UserDBHelper on every open. When mDepartmentId
            // matches one entry, the list is cut to that entry alone; otherwise the full list is
            // kept. For example, ids 3, 5 and 8 with mDepartmentId "5" leave only department 5.
            mDepartmentData = UserDBHelper.getInstance().getDepartment();
            YYLogUtils.e("mDepartmentData=" + mDepartmentData + "---mDepartmentId=" + mDepartmentId);
            if (!TextUtils.isEmpty(mDepartmentId)) {
                for (int i = 0; i < mDepartmentData.size(); i++) {
                    Department department = mDepartmentData.get(i);
                    if ((mDepartmentId.equals(department.getDepartment_id() + ""))) {
                        mDepartmentData.clear();
                        mDepartmentData.add(department);
                        break;
                    }
                }
            }
            showPopupWindow();
        } else if (id == R.id.rl_dialog_add_staff_time) {
            if (mChooseDepartment == null) {
                ToastUtils.makeText(mContext, CommUtils.getString(R.string.select_department_first));
            } else {
                // The time picker opens only after a department has been chosen and a non-empty
                // job list has arrived for it.
                if (mJobTimeData == null || mJobTimeData.size() == 0) {
                    ToastUtils.makeText(mContext, CommUtils.getString(R.string.no_job));
                } else {
                    isChooseDepartment = false;
                    showPopupWindow();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before listeners are attached to them, so initView runs first.
        initView();
        initListener();
    }

    @Override
    public void onGetJobTimeFailed(String message) {
        ToastUtils.makeText(mContext, message);
    }

    @Override
    public void onGetJobTimeSuccess(JobTimeData data) {
        // data.data may be null, which the time row treats the same as an empty list.
        mJobTimeData = data.data;
    }

    @Override
    public void onGetStaffSuccess(GetStaffResponseData response) {
        // The keyboard is closed so the filled-in rows are visible.
        KeyboardUtils.closeSoftKeyboard(mNricEt);
        mAddStaff = response;
        mNameTv.setText(mAddStaff.member_name);
        // A value of "1" shows Male, and any other value shows Female.
        if (mAddStaff.member_sex.equals("1")) {
            mGenderTv.setText("Male");
        } else {
            mGenderTv.setText("Female");
        }
        // The three rows switch to the chosen background to mark the staff member as found.
        mNricRl.setBackgroundResource(R.drawable.iv_add_staff_text_choose_bg);
        mNameRl.setBackgroundResource(R.drawable.iv_add_staff_text_choose_bg);
        mGenderRl.setBackgroundResource(R.drawable.iv_add_staff_text_choose_bg);
    }

    public void setDate(String date) {
        // Passed to getJobTime as the date, so it must be set before a department is chosen.
        mDateStr = date;
    }

    public void setDepartmentID(String departmentId) {
        // Read each time the department picker opens.
        mDepartmentId = departmentId;
    }

    public void setEmployerStatus(String employerStatus) {
        // Passed to getJobTime together with the date and the unit type.
        mEmployerStatus = employerStatus;
    }

    public void setOnClickConfirmListener(OnAddStaffDialogClickListener onClickConfirmListener) {
        this.mListener = onClickConfirmListener;
    }

    /**
     * Receives the add result along with the chosen department and the looked-up staff, all taken
     * at the moment the add succeeds.
     */
    public interface OnAddStaffDialogClickListener {
        void onClickConfirmListener(AddStaffResponseBean bean, Department department, GetStaffResponseData addStaff);
    }
}
