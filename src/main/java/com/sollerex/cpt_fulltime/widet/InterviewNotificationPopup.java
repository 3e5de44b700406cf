/*
 * Collects an interview invitation in a centered popup: one main date and time, any number of
 * extra slots added as AddInterviewDateView rows, and contact, address, zip code and notes fields.
 * Extra slots live in mInterViewDateTimes, which the rows fill in place and shrink on delete.
 * Submit checks every extra slot, then each field in turn, and toasts at the first gap. Only when
 * all checks pass does it dismiss, put the main slot first and hand everything to the listener.
 */
package com.sollerex.cpt_fulltime.widet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.calderio.cs_cptserver.widget.CustomMinutesPickerView;
import com.sollerex.cpt_fulltime.R;
import com.sollerex.cpt_fulltime.bean.InterViewDateTime;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class InterviewNotificationPopup extends CenterPopupView {

    /**
     * Holds only the extra slots until a successful submit, when the main slot is inserted at
     * index 0. The InterViewDateTime objects here are the same ones their rows edit.
     */
    private List<InterViewDateTime> mInterViewDateTimes = new ArrayList<>();
    /**
     * Null until onCreate looks it up, so showDatePicker and the static accessor depend on
     * onCreate having run.
     */
    private TextView tv_interview_date;
    private TextView tv_interview_time;
    /**
     * The last time from the picker, passed back on its next opening; the label keeps the text
     * that submit reads.
     */
    private String mDateTime;
    private Activity mActivity;
    private OnInterviewListener mListener;

    public InterviewNotificationPopup(@NonNull Activity context, OnInterviewListener listener) {
        super(context);
        mActivity = context;
        mListener = listener;
    }


    private void showDatePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();//终止时间
        endDate.add(Calendar.MONTH, 5);//设置终止时间为当前时间的后5个月

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Unlike the row view, only the label changes here; the main date exists only as
                // label text until submit reads it back.
                getInterviewDateView(InterviewNotificationPopup.this).setText(DateAndTimeUtil.stampToDate2(date.getTime() + ""));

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
            // As with the date, the main time lives only in the label until submit reads it.
            tv_interview_time.setText(str);
        });
    }


    public static TextView getInterviewDateView(InterviewNotificationPopup view) {
        return view.tv_interview_date;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_interview_notification;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate() {
        super.onCreate();
        View iv_start_end_close = findViewById(R.id.iv_start_end_close);
        FrameLayout fl_add_interview = findViewById(R.id.fl_add_interview);
        LinearLayout ll_interviews_box = findViewById(R.id.ll_interviews_box);
        tv_interview_date = findViewById(R.id.tv_interview_date);
        tv_interview_time = findViewById(R.id.tv_interview_time);
        View ll_start_box = findViewById(R.id.ll_start_box);
        View ll_end_box = findViewById(R.id.ll_end_box);
        EditText et_contact_name = findViewById(R.id.et_contact_name);
        EditText et_contact_phone = findViewById(R.id.et_contact_phone);
        EditText et_address = findViewById(R.id.et_address);
        EditText et_nodes = findViewById(R.id.et_nodes);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_submit = findViewById(R.id.btn_submit);

        EditText et_zip_code = findViewById(R.id.et_zip_code);
        // The zip code field shows only when APP_COUNTRY is 0, and the submit check below requires
        // it under that same condition, so both must change together.
        et_zip_code.setVisibility(BaseApplication.APP_COUNTRY == 0 ? View.VISIBLE : View.GONE);
        fl_add_interview.setOnClickListener(v -> {
            InterViewDateTime interViewDateTime = new InterViewDateTime();
            // The delete callback removes this exact bean. List.remove(Object) uses equals, which
            // InterViewDateTime does not override, so it matches by identity.
            AddInterviewDateView addInterviewDateView = new AddInterviewDateView(mActivity, interViewDateTime, dateTimeBean -> mInterViewDateTimes.remove(dateTimeBean));
            ll_interviews_box.addView(addInterviewDateView);
            // The list keeps the order in which rows were added, and the listener later receives
            // them in that order, after the main slot.
            mInterViewDateTimes.add(interViewDateTime);
        });
        ll_start_box.setOnClickListener(v -> showDatePicker());
        ll_end_box.setOnClickListener(v -> showTimePicker());

        btn_cancel.setOnClickListener(view -> dismiss());
        iv_start_end_close.setOnClickListener(view -> dismiss());
        btn_submit.setOnClickListener(view -> {
            String interviewDate = tv_interview_date.getText().toString();
            String interviewTime = tv_interview_time.getText().toString();
            String contactName = et_contact_name.getText().toString();
            String contactPhone = et_contact_phone.getText().toString();
            String address = et_address.getText().toString();
            String zipCode = et_zip_code.getText().toString();
            String nodes = et_nodes.getText().toString();

            // Extra slots are checked before any field, so one empty row blocks submit first. A
            // row needs both a date and a time, so every added row must be filled or deleted.
            for (InterViewDateTime interViewDateTime : mInterViewDateTimes) {
                if (CheckUtil.isEmpty(interViewDateTime.date) || CheckUtil.isEmpty(interViewDateTime.time)) {
                    ToastUtils.makeText(mActivity, "Please enter interview invitation date or time");
                    return;
                }
            }

            // Each tap toasts only the first empty field. For example, with both contact phone and
            // address empty, the phone message shows, and the address message appears only once
            // the phone is filled.
            if (CheckUtil.isEmpty(interviewDate)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation date");
            } else if (CheckUtil.isEmpty(interviewTime)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation time");
            } else if (CheckUtil.isEmpty(contactName)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation contact name");
            } else if (CheckUtil.isEmpty(contactPhone)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation contact phone number");
            } else if (CheckUtil.isEmpty(address)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation address");
            } else if (CheckUtil.isEmpty(zipCode) && BaseApplication.APP_COUNTRY == 0) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation zip code");
            } else if (CheckUtil.isEmpty(nodes)) {
                ToastUtils.makeText(mActivity, "Please enter interview invitation improtant Notes");
            } else {
                // The popup is dismissed before the listener runs, so onSubmit works after it has
                // closed.
                dismiss();
                InterViewDateTime interViewDateTime = new InterViewDateTime();
                interViewDateTime.date = interviewDate;
                interViewDateTime.time = interviewTime;
                // Inserting at index 0 puts the main slot first, followed by the extra slots in
                // the order added. The listener gets the popup's own list, not a copy.
                mInterViewDateTimes.add(0, interViewDateTime);
                mListener.onSubmit(mInterViewDateTimes, contactName, contactPhone, address, zipCode, nodes);
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }


    public interface OnInterviewListener {
        void onSubmit(List<InterViewDateTime> interViewDateTimes, String contactName, String contactPhone, String address, String zipCode, String nodes);
    }
}
