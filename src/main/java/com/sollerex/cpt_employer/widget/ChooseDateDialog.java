/*
 * Shows a centered dialog for picking a start and an end date. Each date is chosen through a
 * year-month-day wheel picker and kept as epoch milliseconds, with zero meaning it has not been
 * chosen yet. The caller builds the dialog, shows it so that onCreate creates the views, may then
 * seed both dates with initDate, and registers a listener. Every click goes through onClick.
 * Confirm passes both dates to the listener only when both are set, while cancel and reset notify
 * the listener and close the dialog.
 */
package com.sollerex.cpt_employer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.uitls.DateAndTimeUtil;
import com.android.basiclib.uitls.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sollerex.cpt_employer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期范围
 */
public class ChooseDateDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional callback; every call site checks it for null, so the dialog still works when none
     * is registered.
     */
    private OnChooseDialogClickListener mListener;
    private Context mContext;
    //取消按钮
    private ImageView mCancelIv;
    //确认按钮
    private ImageView mConfirmIv;
    //选择开始时间
    private RelativeLayout mChooseStartDateRl;
    //选择结束时间
    private RelativeLayout mChooseEndDateRl;
    //重置
    private RelativeLayout mClearRl;

    /**
     * Chosen dates in epoch milliseconds; 0 marks a date not yet picked, and both the confirm
     * check and the picker preset logic depend on that.
     */
    private long mChooseStartDate;
    private long mChooseEndDate;

    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private TextView mClearTv;
    /**
     * Read only once, in initView during onCreate, so it has to be set through the constructor;
     * when true the reset row is hidden.
     */
    private boolean hideReset = false;

    /**
     * 是否显示reset
     *
     * @param context
     * @param hideReset
     */
    public ChooseDateDialog(@NonNull Context context, boolean hideReset) {
        super(context, R.style.Theme_Pick_Dialog);
        this.mContext = context;
        this.hideReset = hideReset;
    }

    /**
     * Leaves hideReset at false, so the reset row stays visible.
     */
    public ChooseDateDialog(@NonNull Context context) {
        super(context, R.style.Theme_Pick_Dialog);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initListener, because the listener setup uses the views that
        // initView looks up.
        initView();
        initListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_date, null);
        // The no-title feature has to be requested before setContentView below, since Android
        // rejects window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = (ImageView) mView.findViewById(R.id.iv_dialog_choose_date_cancel);
        mConfirmIv = (ImageView) mView.findViewById(R.id.iv_dialog_choose_date_confirm);
        mChooseStartDateRl = (RelativeLayout) mView.findViewById(R.id.rl_dialog_choose_start_date);
        mChooseEndDateRl = (RelativeLayout) mView.findViewById(R.id.rl_dialog_choose_end_date);
        mClearRl = (RelativeLayout) mView.findViewById(R.id.rl_dialog_choose_date_clear);

        mStartDateTv = (TextView) mView.findViewById(R.id.tv_dialog_choose_start_date);
        mEndDateTv = (TextView) mView.findViewById(R.id.tv_dialog_choose_end_date);
        mClearTv = (TextView) mView.findViewById(R.id.tv_dialog_choose_date_clear);

        this.setContentView(mView);
        Window dialogWindow = ChooseDateDialog.this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();

        if (hideReset) {
            // INVISIBLE rather than GONE keeps the row's space in the layout, and an invisible
            // view receives no touches, so reset cannot fire.
            mClearRl.setVisibility(View.INVISIBLE);
        }

        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // The dialog takes 60% of each display dimension: on a 1080 x 1920 display that is 648 x
        // 1152 pixels, with the int cast dropping any fraction.
        wl.width = (int) (displayWidth * 0.6F);
        wl.height = (int) (displayHeight * 0.6F);
        dialogWindow.setAttributes(wl);
    }

    /**
     * 初始化数据
     *
     * @param startDate
     * @param endDate
     */
    public void initDate(long startDate, long endDate) {
        // Writes into text views created in initView, so it must be called after the dialog has
        // been shown; a zero argument leaves that date unset and its label unchanged.
        this.mChooseStartDate = startDate;
        this.mChooseEndDate = endDate;
        if (mChooseStartDate != 0) {
            // The long is turned into text by concatenation because the formatter takes the epoch
            // milliseconds as a string.
            mStartDateTv.setText(DateAndTimeUtil.formatLongToDateStr(mChooseStartDate + "", "yyyy-MM-dd"));
        }
        if (mChooseEndDate != 0) {
            mEndDateTv.setText(DateAndTimeUtil.formatLongToDateStr(mChooseEndDate + "", "yyyy-MM-dd"));
        }

    }

    /**
     * init listener
     */
    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mConfirmIv.setOnClickListener(this);
        mChooseStartDateRl.setOnClickListener(this);
        mChooseEndDateRl.setOnClickListener(this);
        mClearRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Views are told apart by resource id, and only the five views registered in initListener
        // reach this method.
        if (v.getId() == R.id.iv_dialog_choose_date_cancel) {
            if (null != mListener) {
                mListener.onClickCancel();
            }
            dismiss();
        } else if (v.getId() == R.id.iv_dialog_choose_date_confirm) {
            // Both dates must be non-zero before the listener sees them; otherwise a toast asks
            // for the missing one and the dialog stays open. The start check runs first, so when
            // neither date is set only the start prompt appears.
            if (mChooseStartDate == 0) {
                ToastUtils.makeText(mContext, "Please Choose Start Date");
                return;
            }
            if (mChooseEndDate == 0) {
                ToastUtils.makeText(mContext, "Please Choose End Date");
                return;
            }
            if (null != mListener) {
                mListener.onClickConfirm(mChooseStartDate, mChooseEndDate);
            }
            dismiss();
        } else if (v.getId() == R.id.rl_dialog_choose_start_date) {
            // A new picker is built on every click; isDialog(true) shows it as its own dialog
            // above this one, and the boolean array turns on the year, month and day columns and
            // hides hour, minute and second.
            TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The pick replaces the stored start value at once, so a later confirm reads
                    // it without any extra step.
                    mChooseStartDate = date.getTime();
                    mStartDateTv.setText(DateAndTimeUtil.formatLongToDateStr(mChooseStartDate + "", "yyyy-MM-dd"));
                }
            }).isDialog(true).setType(new boolean[]{true, true, true, false, false, false}).build();
            // A previously chosen start date presets the wheel; with 0 the picker keeps its own
            // default date.
            if (mChooseStartDate != 0) {
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTime(new Date(mChooseStartDate));
                pvTime.setDate(calendarStart);
            }
            pvTime.show();
        } else if (v.getId() == R.id.rl_dialog_choose_end_date) {

            TimePickerView pvSelect = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    mChooseEndDate = date.getTime();
                    mEndDateTv.setText(DateAndTimeUtil.formatLongToDateStr(mChooseEndDate + "", "yyyy-MM-dd"));
                }
            }).isDialog(true).setType(new boolean[]{true, true, true, false, false, false}).build();
            // Same preset rule as the start picker, applied to the end date.
            if (mChooseEndDate != 0) {
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(new Date(mChooseEndDate));
                pvSelect.setDate(calendarEnd);
            }
            pvSelect.show();

        } else if (v.getId() == R.id.rl_dialog_choose_date_clear) {
            // The labels go back to their placeholder text, then the listener is told and the
            // dialog closes; onClickReset carries no dates.
            mStartDateTv.setText("Start Date");
            mEndDateTv.setText("End Date");
            if (null != mListener) {
                mListener.onClickReset();
            }
            dismiss();
        }
    }

    /**
     * 设置点击回调
     *
     * @param mListener
     */
    public void setChooseDateDialogListener(OnChooseDialogClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks the host implements; onClickConfirm receives both dates in epoch milliseconds,
     * each already checked to be non-zero.
     */
    public interface OnChooseDialogClickListener {
        /**
         * 点击确认按钮
         *
         * @param startDate
         * @param endDate
         */
        void onClickConfirm(long startDate, long endDate);

        /**
         * 点击取消按钮
         */
        void onClickCancel();

        /**
         * 重置
         */
        void onClickReset();
    }

}
