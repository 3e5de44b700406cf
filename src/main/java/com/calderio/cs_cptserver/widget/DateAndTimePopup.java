/*
 * Shows a centred popup for entering a job date plus a start and an end time, each chosen in its
 * own picker dialog. Each time the popup is shown it looks up its views again. It fills the time
 * labels either from stored start and end millis or with placeholder text, and wires the date box
 * and the two labels to their pickers. Each picker writes the chosen Date into a Calendar field
 * and the formatted text into a label. The submit button checks those labels, then passes the
 * three calendars' millis to the callback given in the constructor.
 */
package com.calderio.cs_cptserver.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.calderio.cs_cptserver.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置工作时间 开始时间、结束时间
 */
@SuppressLint("ViewConstructor")
public class DateAndTimePopup extends CenterPopupView {
    private TextView mJobDateTv;
    private TextView tv_start_time;
    private TextView tv_end_time;
    // 日历
    private Calendar mJobDateCalendar = Calendar.getInstance();
    /**
     * Start and end calendars begin at the current instant and are overwritten by the pickers;
     * submit reads their millis, not the label text.
     */
    private Calendar mSeletedStartCalendar = Calendar.getInstance();
    private Calendar mSeletedEndCalendar = Calendar.getInstance();
    private long mJobDateMilles = 0;
    /**
     * When both are nonzero, onShow uses them as the initial start and end labels and seeds the
     * two calendars with them.
     */
    private long mStartTimeMilles = 0;
    private long mEndTimeMilles = 0;
    private Activity mActivity;
    private OnDateTimeCallback mCallback;

    public DateAndTimePopup(@NonNull Activity context, OnDateTimeCallback callback) {
        super(context);
        this.mActivity = context;
        this.mCallback = callback;
    }

    @Override
    public int getImplLayoutId() {
        // CenterPopupView inflates this layout as the popup's content, so the ids looked up in
        // onShow must exist in it.
        return R.layout.dialog_date_and_time_picker;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onShow() {
        super.onShow();
        //设置时间
        View iv_start_end_close = findViewById(R.id.iv_start_end_close);
        View ll_job_date_box = findViewById(R.id.ll_job_date_box);
        mJobDateTv = (TextView) findViewById(R.id.tv_job_date);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        TextView btn_date_submit = (TextView) findViewById(R.id.btn_date_submit);

        // Both millis must be set; if either is 0, the labels show the start_time and end_time
        // placeholders instead.
        if (mStartTimeMilles != 0 && mEndTimeMilles!= 0) {
            tv_start_time.setText(DateAndTimeUtil.stampToDate10(mStartTimeMilles + ""));
            tv_end_time.setText(DateAndTimeUtil.stampToDate10(mEndTimeMilles + ""));
            mSeletedStartCalendar.setTimeInMillis(mStartTimeMilles);
            mSeletedEndCalendar.setTimeInMillis(mEndTimeMilles);
        } else {
            tv_start_time.setText(CommUtils.getString(R.string.start_time));
            tv_end_time.setText(CommUtils.getString(R.string.end_time));
        }

        iv_start_end_close.setOnClickListener(v -> {
            dismiss();
        });

        ll_job_date_box.setOnClickListener(v -> {
            showJobDatePicker();
        });

        tv_start_time.setOnClickListener(v -> {
            showStartTimePicker();
        });

        tv_end_time.setOnClickListener(v -> {
            showEndTimePicker();
        });

        // Validation runs in order and stops at the first field still unpicked. First it checks
        // whether the job date label still reads "Job Date", then whether the start label still
        // begins with the R.string.start text, then whether the end label begins with
        // R.string.end. Only when all three pass does the callback get the job date, start and end
        // millis and the popup close.
        btn_date_submit.setOnClickListener(v -> {
            if (mJobDateTv.getText().toString().equals("Job Date")) {
                ToastUtils.makeText(mActivity, "Please choose the Job Date.");
            } else if (tv_start_time.getText().toString().startsWith(CommUtils.getString(R.string.start))) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.choose_start_time));
            } else if (tv_end_time.getText().toString().startsWith(CommUtils.getString(R.string.end))) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.choose_end_time));
            } else {
                // 回调到activity
                mCallback.onDateTimePicked(mJobDateCalendar.getTimeInMillis(), mSeletedStartCalendar.getTimeInMillis(), mSeletedEndCalendar.getTimeInMillis());
                dismiss();
            }

        });
    }

    // 选择结束时间
    private void showEndTimePicker() {
        Calendar instance2 = Calendar.getInstance();
        instance2.add(Calendar.MONTH, 6);
        // Choosing a time updates both the calendar that submit reads and the label that the
        // submit checks look at.
        TimePickerBuilder timePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mSeletedEndCalendar.setTime(date);
                tv_end_time.setText(DateAndTimeUtil.stampToDate10(date.getTime() + ""));
            }
        });
        // Only the hour and minute columns are shown; the flags follow the picker's year, month,
        // day, hour, minute, second order.
        timePickerView
                .setType(new boolean[]{false, false, false, true, true, false});
        // The picker opens on the current end calendar, so reopening it shows the last pick;
        // tapping outside closes it.
        timePickerView.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setDate(mSeletedEndCalendar)// 如果不设置的话，默认是系统时间
                .isDialog(true)
                .build()
                .show();
    }

    // 选择开始时间
    private void showStartTimePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -6);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        TimePickerBuilder timePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mSeletedStartCalendar.setTime(date);
                tv_start_time.setText(DateAndTimeUtil.stampToDate10(date.getTime() + ""));
            }
        });
        // Same hour-and-minute layout as the end picker, opening on the current start calendar.
        timePickerView
                .setType(new boolean[]{false, false, false, true, true, false});
        timePickerView.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setDate(mSeletedStartCalendar)// 如果不设置的话，默认是系统时间
                .isDialog(true)
                .build()
                .show();
    }

    // 选择工作日期
    private void showJobDatePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -6);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 6);
        TimePickerBuilder timePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mJobDateCalendar.setTime(date);
                // Once set, this label no longer reads "Job Date", which lets submit pass its
                // first check.
                mJobDateTv.setText(DateAndTimeUtil.stampToDate2(date.getTime() + ""));
            }
        });
        // Year, month and day columns only, limited to six months on either side of the moment the
        // picker opens.
        timePickerView
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate);//起始终止年月日设定
        // Opens on the last picked job date, or on the current date before any pick.
        timePickerView.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setDate(mJobDateCalendar)// 如果不设置的话，默认是系统时间
                .isDialog(true)
                .build()
                .show();
    }

    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
    }

    /**
     * Receives three epoch millis: the job date calendar and the two time calendars as the pickers
     * left them.
     */
    public interface OnDateTimeCallback {
        void onDateTimePicked(long jobdateMillies, long startTimeMillies, long endTimeMillies);
    }
}
