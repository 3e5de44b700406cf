/*
 * Shows one extra interview-slot row inside a parent layout, with a date box, a time box and a
 * delete button. It writes the chosen date and time straight into the InterViewDateTime it was
 * given, so an owner that keeps that same object sees the choices without a callback. Deleting
 * removes the row from its parent and then tells the listener which object to drop.
 */
package com.sollerex.cpt_fulltime.widet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calderio.cs_cptserver.widget.CustomMinutesPickerView;
import com.sollerex.cpt_fulltime.R;
import com.sollerex.cpt_fulltime.bean.InterViewDateTime;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class AddInterviewDateView extends FrameLayout {
    private final TextView tv_interview_date;
    private final TextView tv_interview_time;
    private OnInterViewDateSelectedListener mListener;
    /**
     * Shared with the creator, which keeps the same instance in its own list; this view only
     * changes its fields and never replaces it.
     */
    private InterViewDateTime mInterViewDateTimeBean;
    /**
     * Holds the last time chosen and is passed back to the time picker each time it opens again;
     * it is null until the first choice.
     */
    private String mDateTime;
    private Activity mActivity;

    public AddInterviewDateView(@NonNull Activity context, InterViewDateTime dateTimeBean, OnInterViewDateSelectedListener listener) {
        super(context);
        mActivity = context;
        mInterViewDateTimeBean = dateTimeBean;
        mListener = listener;
        inflate(context, R.layout.item_add_interview_date, this);
        View ll_start_box = findViewById(R.id.ll_start_box);
        tv_interview_date = findViewById(R.id.tv_interview_date);
        tv_interview_time = findViewById(R.id.tv_interview_time);
        View ll_end_box = findViewById(R.id.ll_end_box);
        // The row removes itself before notifying, so the listener gets the bean after the view is
        // gone. The cast holds only while the row sits in a ViewGroup, as it does after addView.
        findViewById(R.id.fl_date_delete).setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            listener.onItemDelete(dateTimeBean);
        });
        ll_start_box.setOnClickListener(v -> showDatePicker());
        ll_end_box.setOnClickListener(v -> showTimePicker());
    }

    public static TextView getInterviewDateView(AddInterviewDateView view) {
        return view.tv_interview_date;
    }

    public static InterViewDateTime getDateTimeBean(AddInterviewDateView view) {
        return view.mInterViewDateTimeBean;
    }

    private void showDatePicker() {

        // selectedDate is used only as the range start, so no day before today can be picked.
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();//终止时间
        endDate.add(Calendar.MONTH, 5);//设置终止时间为当前时间的后5个月

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The Date's epoch milliseconds are turned into a string and formatted by
                // stampToDate2. The same text goes both to the label and to the shared bean's
                // date.
                String time = DateAndTimeUtil.stampToDate2(date.getTime() + "");
                tv_interview_date.setText(time);
                getDateTimeBean(AddInterviewDateView.this).date = time;
            }
        })
                .setOutSideCancelable(true)
                .setLabel("", "", "", "", "", "")
                .setCancelText(CommUtils.getString(R.string.cancel))//取消按钮文字
                .setSubmitText(CommUtils.getString(R.string.confirm))//确认按钮文字
                .setSubmitColor(CommUtils.getColor(R.color.app_blue))//确定按钮文字颜色
                .setCancelColor(CommUtils.getColor(R.color.app_blue))//取消按钮文字颜色
                .setSubCalSize(23)//确定和取消文字大小
                .setContentTextSize(22)//滚轮文字大小
                .setType(new boolean[]{true, true, true, false, false, false})//只显示 年月日
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .build();
        pvTime.show();
    }

    private void showTimePicker() {
        CustomMinutesPickerView.getInstance().show(mActivity, mDateTime, str -> {
            mDateTime = str;
            tv_interview_time.setText(str);
            mInterViewDateTimeBean.time = str;
        });
    }


    public interface OnInterViewDateSelectedListener {
        void onItemDelete(InterViewDateTime dateTimeBean);
    }

}
