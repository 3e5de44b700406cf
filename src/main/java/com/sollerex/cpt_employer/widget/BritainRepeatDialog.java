/*
 * Shows a month calendar dialog where the user marks future days and returns them as one string.
 * The constructor takes a ';'-separated list of yyyy-MM-dd dates, and onCreate inflates the layout
 * and wires the calendar and buttons. initCalendarView parses that string into mSelectDates, which
 * the day binder, the day click handler and the submit handler all read or change. Tapping a
 * future day of the shown month toggles it in that list and redraws the cell. On submit the list
 * is joined back into the same string format and passed to the registered listener.
 */
package com.sollerex.cpt_employer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.basiclib.uitls.CheckUtil;
import com.android.basiclib.uitls.CommUtils;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.mvp.presenter.BritainPersonalInfoPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.kizitonwose.calendarview.utils.Size;

import io.reactivex.functions.Consumer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BritainRepeatDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;
    /**
     * Holds the incoming ';'-separated date list and is overwritten with the joined selection on
     * submit, so the same format goes in and out.
     */
    private String mRepeatDateStr;

    //icon
    private ImageView mCancelIv;
    private ImageView mMonthLeftIv;//左
    private ImageView mMonthRightIV;//右
    private TextView mMonthTv;

    //calendar view
    private CalendarView mCalendarView;
    @SuppressLint("NewApi")
    private LocalDate mToday = LocalDate.now(ZoneId.of("Asia/Shanghai"));
    @SuppressLint("NewApi")
    private List<LocalDate> mSelectDates = new ArrayList<>();
    @SuppressLint("NewApi")
    private DateTimeFormatter mMonthFormatter = DateTimeFormatter.ofPattern("MMMM");
    @SuppressLint("NewApi")
    private YearMonth mCurrentMonth = YearMonth.now(ZoneId.of("Asia/Shanghai"));
    private LinearLayout mLegendLayoutLL;

    private RelativeLayout mSubmitwRl;
    private LinearLayout mCertListContainerLL;

    private OnBritainRepeatDialogClickListener mListener;

    private BritainPersonalInfoPresenter mPresenter;

    public BritainRepeatDialog(Activity activity, String repeatDateStr) {
        super(activity, R.style.Theme_Pick_Dialog);
        this.mContext = activity;
        this.mActivity = activity;
        mRepeatDateStr = repeatDateStr;
    }

    //初始化日历控件
    @SuppressLint({
            "NewApi", "CheckResult"
    })
    private void initCalendarView() {
        //设置起始时间
        YearMonth month = YearMonth.now(ZoneId.of("Asia/Shanghai"));
        // The calendar spans ten months either side of the current month, so with current month M
        // it runs from M-10 to M+10, 21 months in all.
        YearMonth currentMonth = month.plusMonths(10L);
        YearMonth startMonth = month.minusMonths(10L);

        // Clearing first keeps dates from piling up if the setup runs more than once.
        mSelectDates.clear();
        //数据转化
        if (!CheckUtil.isEmpty(mRepeatDateStr)) {
            String[] array = mRepeatDateStr.split(";");
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    if (!CheckUtil.isEmpty(array[i])) {
                        // Each non-empty entry must be year-month-day split on '-'. A non-numeric
                        // part throws NumberFormatException, fewer than three parts throws
                        // ArrayIndexOutOfBoundsException, and an impossible day throws
                        // DateTimeException from LocalDate.of.
                        String[] leaveStr = array[i].split("-");
                        LocalDate localDate = LocalDate.of(Integer.valueOf(leaveStr[0]), Integer.valueOf(leaveStr[1]), Integer.valueOf(leaveStr[2]));
                        mSelectDates.add(localDate);
                    }
                }
            }
        }

        //将日历空间与时间关联起来
        mCalendarView.setup(startMonth, currentMonth, DayOfWeek.MONDAY);
        // The view opens on today's month, the middle of the 21-month range.
        mCalendarView.scrollToMonth(month);
        // Each day cell is a 50dp by 50dp square, converted to pixels.
        mCalendarView.setDaySize(new Size(CommUtils.dip2px(50), CommUtils.dip2px(50)));
        mCalendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            //这个小块都被看作是面向对象的view集装箱
            @NonNull
            @Override
            public BritainRepeatDialog.DayViewContainer create(@NonNull View view) {
                return new DayViewContainer(view);
            }

            @Override
            @SuppressLint("NewApi")
            public void bind(@NonNull BritainRepeatDialog.DayViewContainer container, @NonNull CalendarDay day) {
                // The container keeps the bound day so its click listener knows which date was
                // tapped. Cells are reused, so this is reassigned on every bind.
                container.day = day;

                TextView tvDay = container.dayTv;
                ImageView ivDay = container.dayIv;

                tvDay.setText(String.valueOf(day.getDate().getDayOfMonth()));
                // Only days of the shown month can be marked. Leading and trailing days of the
                // neighbouring months are greyed and never show the marker.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    if (mSelectDates.contains(day.getDate())) {
                        tvDay.setTextColor(CommUtils.getColor(R.color.white));
                        ivDay.setVisibility(View.VISIBLE);
                    } else {
                        tvDay.setTextColor(CommUtils.getColor(R.color.gray_767676));
                        ivDay.setVisibility(View.GONE);
                    }
                } else {
                    tvDay.setTextColor(CommUtils.getColor(R.color.gray));
                    ivDay.setVisibility(View.GONE);
                }
            }
        });
        mCalendarView.setMonthScrollListener(new Function1<CalendarMonth, Unit>() {
            @Override
            @SuppressLint({
                    "NewApi", "SetTextI18n"
            })
            public Unit invoke(CalendarMonth calendarMonth) {
                // Runs whenever the visible month changes, also after the arrow buttons scroll,
                // keeping mCurrentMonth and the title in step. The title is the full month name
                // from the "MMMM" pattern in the default locale, a space, then the year.
                mCurrentMonth = calendarMonth.getYearMonth();
                mMonthTv.setText(mMonthFormatter.format(mCurrentMonth.getMonth()) + " " + mCurrentMonth.getYear());
                return null;
            }
        });
    }

    //定义内部类dayview框架
    public class DayViewContainer extends ViewContainer {
        /**
         * Stays null until the binder first binds this container.
         */
        public CalendarDay day = null;
        public TextView dayTv;
        public ImageView dayIv;

        public DayViewContainer(@NonNull View view) {
            super(view);
            dayTv = view.findViewById(R.id.tv_calendar_day);
            dayIv = view.findViewById(R.id.iv_calendar_day);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.O)
                public void onClick(View v) {
                    // Only days after today count; today and past days ignore the tap. Today here
                    // comes from the device's default time zone.
                    if (day.getOwner() == DayOwner.THIS_MONTH) {
                        LocalDate dateToday = LocalDate.now();
                        if (day.getDate().isAfter(dateToday)) {      // 未来时间可选
                            if (mSelectDates.contains(day.getDate())) {
                                mSelectDates.remove(day.getDate());
                            } else {
                                mSelectDates.add(day.getDate());
                            }
                            // Rebinding just this cell makes bind re-read mSelectDates and show or
                            // hide the marker.
                            mCalendarView.notifyDayChanged(day);
                        }
                    }
                }
            });
        }
    }


    //初始化监听器
    @SuppressLint("CheckResult")
    private void initListener() {
        mCancelIv.setOnClickListener(this);
        mSubmitwRl.setOnClickListener(this);

        // throttleFirst lets the first click through and drops more clicks within one second. Each
        // step is relative to mCurrentMonth, which changes only when the scroll listener reports
        // the new month.
        RxView.clicks(mMonthLeftIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mCalendarView.scrollToMonth(mCurrentMonth.minusMonths(1));
            }
        });

        RxView.clicks(mMonthRightIV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                mCalendarView.scrollToMonth(mCurrentMonth.plusMonths(1));
            }
        });
    }

    //初始化display的区域范围大小
    @SuppressLint("MissingInflatedId")
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mView = mInflater.inflate(R.layout.dialog_repeat_britain, null);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelIv = mView.findViewById(R.id.iv_personal_information_cancel);
        mLegendLayoutLL = mView.findViewById(R.id.legendLayout);
        mCalendarView = mView.findViewById(R.id.calendar_view_repeat);
        mSubmitwRl = mView.findViewById(R.id.rl_dialog_submit);

        mMonthTv = mView.findViewById(R.id.tv_repeat_britain_month);
        mMonthLeftIv = mView.findViewById(R.id.iv_dialog_repeat_left);
        mMonthRightIV = mView.findViewById(R.id.iv_dialog_repeat_right);
        mCertListContainerLL = mView.findViewById(R.id.ll_cert_list_container);

        setContentView(mView);
        // Runs after the lookups above, since it uses mCalendarView and mMonthTv.
        initCalendarView();

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display display = dialogWindow.getWindowManager().getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        //屏幕缩放
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes half the display width and 80% of its height; a 2000×1200 display gives
        // 1000×960.
        lp.width = (int) (0.50 * width);
        lp.height = (int) (0.8 * height);
        dialogWindow.setAttributes(lp);
        // Touching outside does not close it; only the cancel icon or a submit does.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        if (mId == R.id.iv_personal_information_cancel) {
            dismiss();
        } else if (mId == R.id.rl_dialog_submit) {     // 完成
            // With no listener set, submit does nothing and the dialog stays open.
            if (mListener != null) {
                mRepeatDateStr = "";
                if (mSelectDates != null && mSelectDates.size() > 0) {
                    for (int i = 0; i < mSelectDates.size(); i++) {
                        String date = mSelectDates.get(i).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                        // Builds "d1;d2;...;" with each date as yyyy-MM-dd. An empty list leaves
                        // "".
                        mRepeatDateStr = mRepeatDateStr + date + ";";
                    }
                }
                if (!CheckUtil.isEmpty(mRepeatDateStr)) {
                    // Drops the trailing ';', so three dates give "d1;d2;d3". The empty string is
                    // passed on unchanged.
                    mRepeatDateStr = mRepeatDateStr.substring(0, mRepeatDateStr.length() - 1);
                }
                // The dialog is dismissed before the listener is called.
                dismiss();
                mListener.onClickSubmitClick(mRepeatDateStr);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are built here, on first show, not in the constructor.
        initView();
        initListener();
    }

    public void setOnBritainRepeatDialogListener(OnBritainRepeatDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the selected dates in the same ';'-separated yyyy-MM-dd form the constructor
     * accepts, or "" when none are marked.
     */
    public interface OnBritainRepeatDialogClickListener {
        void onClickSubmitClick(String repeatDateStr);
    }
}
