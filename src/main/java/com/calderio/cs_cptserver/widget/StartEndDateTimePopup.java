/*
 * Lets the user pick a start and an end, either as dates or as times, in a centered popup and
 * returns both as epoch milliseconds. Each box opens a wheel picker that updates a shared Calendar
 * and its label. Submit checks the labels to make sure both sides were picked, then reports the
 * calendars. Reset only notifies the caller. onShow sets up the views and handlers each time the
 * popup appears, and both pickers read the start calendar.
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

@SuppressLint("ViewConstructor")
public class StartEndDateTimePopup extends CenterPopupView {

    /**
     * A value of 0 selects date mode (year, month, day, with stampToDate2 text); any other value
     * selects time mode (hour and minute, with stampToDate10 text).
     */
    private int mType;
    private Activity mActivity;
    private OnDateTimeCallback mCallback;
    private TextView tv_start_time;
    private TextView tv_end_time;
    /**
     * These hold the current picks and start at the moment of construction. Submit reports these
     * calendars, not the label text.
     */
    private Calendar mSeletedStartCalendar = Calendar.getInstance();
    private Calendar mSeletedEndCalendar = Calendar.getInstance();
    /**
     * The caller's preset range; a 0 in either one means there is no preset, and both must be
     * non-zero for it to be shown.
     */
    private long mStartTimeMilles = 0;
    private long mEndTimeMilles = 0;

    /**
     * Submit and reset call the callback without a null check, so it must not be null.
     */
    public StartEndDateTimePopup(@NonNull Activity activity, long startMills, long endMills, int type,
                                 OnDateTimeCallback callback) {
        super(activity);
        mActivity = activity;
        mType = type;
        mCallback = callback;
        mStartTimeMilles = startMills;
        mEndTimeMilles = endMills;
    }

    public interface OnDateTimeCallback{

        void onDateTimePicked(long startMilles, long endMilles);

        void onResetClick();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_start_end_date_picker;
    }

    /**
     * With a preset range, the labels show the formatted values and the calendars move to them;
     * otherwise placeholder text appears, which the submit check depends on.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onShow() {
        super.onShow();

        View vClose = findViewById(R.id.iv_start_end_close);
        View vStartBox = findViewById(R.id.ll_start_box);
        tv_start_time = findViewById(R.id.tv_start_time);

        View vEndBox = findViewById(R.id.ll_end_box);
        tv_end_time = findViewById(R.id.tv_end_time);

        TextView btn_date_submit = findViewById(R.id.btn_date_submit);
        TextView btn_date_reset = findViewById(R.id.btn_date_reset);


        if (mType == 0) {
            if (mStartTimeMilles != 0 && mEndTimeMilles != 0) {
                tv_start_time.setText(DateAndTimeUtil.stampToDate2("" + mStartTimeMilles));
                tv_end_time.setText(DateAndTimeUtil.stampToDate2("" + mEndTimeMilles));
                mSeletedStartCalendar.setTimeInMillis(mStartTimeMilles);
                mSeletedEndCalendar.setTimeInMillis(mEndTimeMilles);
            } else {
                tv_start_time.setText(CommUtils.getString(R.string.start_date));
                tv_end_time.setText(CommUtils.getString(R.string.end_date));
            }

        } else {
            if (mStartTimeMilles != 0 && mEndTimeMilles != 0) {
                tv_start_time.setText(DateAndTimeUtil.stampToDate10("" + mStartTimeMilles));
                tv_end_time.setText(DateAndTimeUtil.stampToDate10("" + mEndTimeMilles));
                mSeletedStartCalendar.setTimeInMillis(mStartTimeMilles);
                mSeletedEndCalendar.setTimeInMillis(mEndTimeMilles);
            }else{
                tv_start_time.setText(CommUtils.getString(R.string.start_time));
                tv_end_time.setText(CommUtils.getString(R.string.end_time));
            }
        }


        vClose.setOnClickListener(v -> dismiss());
        vStartBox.setOnClickListener(v -> showStartDataPicker());
        vEndBox.setOnClickListener(v -> showEndDataPicker());
        btn_date_submit.setOnClickListener(v -> {
            // A label that still starts with the start or end string was never picked, so the
            // placeholder strings must begin with those words and formatted values must not. Start
            // is checked first, so a tap shows at most one toast.
            if (tv_start_time.getText().toString().startsWith(CommUtils.getString(R.string.start))) {
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_start_date));
            } else if(tv_end_time.getText().toString().startsWith(CommUtils.getString(R.string.end))){
                ToastUtils.makeText(mActivity, CommUtils.getString(R.string.please_select_end_date));
            }else{
                mCallback.onDateTimePicked(mSeletedStartCalendar.getTimeInMillis(), mSeletedEndCalendar.getTimeInMillis());
                dismiss();
            }
        });
        // Reset leaves the stored picks untouched and lets the caller decide what clearing means.
        btn_date_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onResetClick();
                dismiss();
            }
        });
    }

    @Override
    public void beforeDismiss() {
        super.beforeDismiss();
    }

    /**
     * In date mode, choices are limited to six months either side of today; opened on 15 March,
     * the range runs from 15 September of the previous year to 15 September. Time mode shows only
     * hour and minute, with no range.
     */
    private void showStartDataPicker() {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        minDate.add(Calendar.MONTH, -6);
        maxDate.add(Calendar.MONTH, 6);

        TimePickerBuilder mTimePickerBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The calendar and the label change together, so submit and the placeholder check
                // stay in step.
                mSeletedStartCalendar.setTime(date);
                if (mType == 0) {
                    tv_start_time.setText(DateAndTimeUtil.stampToDate2("" + date.getTime()));
                } else {
                    tv_start_time.setText(DateAndTimeUtil.stampToDate10("" + date.getTime()));
                }
            }
        });

        if (mType == 0) {
            // The six flags switch the year, month, day, hour, minute and second columns, in that
            // order.
            mTimePickerBuilder.setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(minDate, maxDate);
        } else {
            mTimePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
        }

        // Empty labels remove the unit text after each wheel value.
        mTimePickerBuilder.setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(mSeletedStartCalendar)
                .build().show();
    }

    /**
     * In date mode the lower bound is the start calendar object itself, so no day before the
     * chosen start can be picked; the upper bound is six months from today.
     */
    private void showEndDataPicker() {
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.MONTH, 6);
        TimePickerBuilder mTimePickerBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the end calendar and label change; the start pick stays as it is.
                mSeletedEndCalendar.setTime(date);
                if (mType == 0) {
                    tv_end_time.setText(DateAndTimeUtil.stampToDate2("" + date.getTime()));
                } else {
                    tv_end_time.setText(DateAndTimeUtil.stampToDate10("" + date.getTime()));
                }
            }
        });

        if (mType == 0) {
            mTimePickerBuilder.setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(mSeletedStartCalendar, maxDate);
        } else {
            mTimePickerBuilder.setType(new boolean[]{false, false, false, true, true, false});
        }

        mTimePickerBuilder.setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))
                .setSubmitText(CommUtils.getString(R.string.confirm))
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))
                .setCancelColor(CommUtils.getColor(R.color.app_blue))
                .setSubCalSize(23)
                .setContentTextSize(22)
                .setDate(mSeletedStartCalendar)
                .build().show();
    }
}
