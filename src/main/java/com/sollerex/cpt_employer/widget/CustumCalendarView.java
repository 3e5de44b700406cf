/*
 * Shows one week of days as tappable cells between previous and next buttons, and reports the
 * tapped day to a listener. setCurTimeMillis must run first: showTimeData tags every cell with its
 * day in milliseconds, and setCurItemStatus reads that tag when a cell is tapped. A tap clears the
 * old highlight through resetPreItemStatus, highlights the new cell and stores it as the only
 * selected day. Paging moves the first day by seven days and rebuilds the cells, and
 * resetCurPageSelected highlights the stored day again when it falls inside the new week.
 */
package com.sollerex.cpt_employer.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.basiclib.uitls.CommUtils;
import com.android.basiclib.uitls.DateAndTimeUtil;
import com.calderio.cs_cptserver.base.BaseApplication;
import com.sollerex.cpt_employer.R;
import com.sollerex.cpt_employer.bean.SelectedDay;

import java.util.ArrayList;

/**
 *自定义周日历控件
 *1.获取当前日期所在天并标记
 *2.日历切换
 *3.日期切换
 *4.点击气泡事件
 */
public class CustumCalendarView extends FrameLayout implements View.OnClickListener {

    private Button mIvCalendarLeft;
    private Button mIvCalendarRight;
    /**
     * Parent of the day cells; each child is a ConstraintLayout whose first child is the TextView
     * showing the date, and its tag holds that day in milliseconds once showTimeData has run.
     */
    private LinearLayout mLlAllItemRoot;
    private OnDayClickListener mListener;
    /**
     * After any tap on a day this holds exactly one entry, because setCurItemStatus clears it
     * before adding; it carries the chosen day across week changes.
     */
    private ArrayList<SelectedDay> mSelectedDayMillis = new ArrayList<>(1);//选中的天
    /**
     * Index of the highlighted cell; resetPreItemStatus reads it to clear the old highlight, so it
     * must still hold the old index when that runs.
     */
    private int selectedPosition = 0;//选中的位置
    private ArrayList<Long> mCurpageAllMillis = new ArrayList<>(7);//当周全部天数的毫秒值

    public CustumCalendarView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CustumCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustumCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Seeds the selection list with a placeholder at position 0 and time 0, then routes clicks
     * from both buttons and every day cell to onClick.
     */
    private void initEvent() {
        mSelectedDayMillis.clear();
        mSelectedDayMillis.add(new SelectedDay(0,0));//默认
        mIvCalendarLeft.setOnClickListener(this);
        mIvCalendarRight.setOnClickListener(this);
        for (int i = 0; i < mLlAllItemRoot.getChildCount(); i++) {
            mLlAllItemRoot.getChildAt(i).setOnClickListener(this);
        }
    }

    private void initView() {
        // Inflated without a parent and attached afterwards by addView, so the inflated layout
        // becomes a child of this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_calendar_view, null);
        mIvCalendarLeft = (Button) view.findViewById(R.id.btn_pre);
        mIvCalendarRight = (Button) view.findViewById(R.id.btn_next);
        mLlAllItemRoot = (LinearLayout) view.findViewById(R.id.ll_all_item_root);
        initEvent();
        addView(view);
    }

    /**
     * Returns every cell to the unselected look: 19 dip text, no background, and a zero-duration
     * scale from the selected sizes back to 1, so the change is immediate.
     */
    private void resetAllItemStatus() {
        for (int i = 0; i < mLlAllItemRoot.getChildCount(); i++) {
            TextView textView = (TextView) ((ConstraintLayout) mLlAllItemRoot.getChildAt(i)).getChildAt(0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            textView.setBackground(null);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1.15f,1);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1.38f,1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(0).play(animatorScaleX).with(animatorScaleY);
            //播放动画
            animatorSet.start();
        }
    }
    //在切换上下一周时,若之前选中的天在当前页则恢复其选中状态
    private void resetCurPageSelected() {
        // Matches by time, not by position. Example: pick cell 3, press next, then press previous;
        // the rebuilt week contains that day again, so cell 3 is highlighted again. The listener
        // is not called here.
        for (SelectedDay selectedDay : mSelectedDayMillis) {
            if (mCurpageAllMillis.contains(selectedDay.getTimeMillis())){
                int position = selectedDay.getPosition();
                TextView textView = (TextView) ((ConstraintLayout) mLlAllItemRoot.getChildAt(position)).getChildAt(0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                textView.setBackground(CommUtils.getDrawable(R.drawable.btn_next_bg));
                ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1,1.15f);
                ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1,1.38f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200).play(animatorScaleX).with(animatorScaleY);
                //播放动画
                animatorSet.start();
            }
        }
    }

    /**
     * Clears only the cell at selectedPosition, so it must run before selectedPosition changes or
     * the old cell stays highlighted.
     */
    private void resetPreItemStatus() {
        TextView textView = (TextView) ((ConstraintLayout) mLlAllItemRoot.getChildAt(selectedPosition)).getChildAt(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        textView.setBackground(null);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1.15f,1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1.38f,1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(0).play(animatorScaleX).with(animatorScaleY);
        //播放动画
        animatorSet.start();
    }

    /**
     * Highlights with 17 dip text, the button background and a 200 ms grow to 1.15 by 1.38, then
     * reads the day from the cell tag set by showTimeData.
     */
    private void setCurItemStatus(int position) {
        TextView textView = (TextView) ((ConstraintLayout) mLlAllItemRoot.getChildAt(position)).getChildAt(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setBackground(CommUtils.getDrawable(R.drawable.btn_next_bg));
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(textView, "scaleX", 1,1.15f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(textView, "scaleY", 1,1.38f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200).play(animatorScaleX).with(animatorScaleY);
        //播放动画
        animatorSet.start();
        Long selectedTimeMillis = (Long) mLlAllItemRoot.getChildAt(position).getTag();
        // The listener gets the index and day before the selection list is replaced with this
        // single entry.
        if (mListener != null){
            mListener.onDayClick(position, selectedTimeMillis);
        }
        mSelectedDayMillis.clear();
        mSelectedDayMillis.add(new SelectedDay(position, selectedTimeMillis));
    }

    @SuppressLint("SetTextI18n")
    private void showTimeData(long allTimeMillis) {
        mCurpageAllMillis.clear();
        for (int i = 0; i < mLlAllItemRoot.getChildCount(); i++) {
            // The offset is computed in int; for index 6 it is 6 × 86,400,000 = 518,400,000 ms,
            // which is within int range, and it is then widened when added to the long start.
            long dayMillis = allTimeMillis + (i * 24 * 60 * 60 * 1000);
            mCurpageAllMillis.add(dayMillis);
            ConstraintLayout constraintLayout = (ConstraintLayout) mLlAllItemRoot.getChildAt(i);
            // Read back by setCurItemStatus as the day passed to the listener.
            constraintLayout.setTag(dayMillis);
            TextView textView = (TextView) constraintLayout.getChildAt(0);
            String day;
            // The date format depends on BaseApplication.APP_COUNTRY; the other branch also
            // appends " >" to the text.
            if (BaseApplication.APP_COUNTRY == 10) {
                day = DateAndTimeUtil.stampToDate12Korea(dayMillis + "");
            } else {
                day = DateAndTimeUtil.stampToDate9(dayMillis + "") + " >";
            }
            textView.setText(day);
        }
    }

    /**
     * 框架内部控件的点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Both buttons clear the highlight, shift the first day by seven days using long
        // arithmetic, rebuild the page, and then restore the stored selection if it falls in the
        // new week.
        if (view.getId() == R.id.btn_pre) {//向前一周
            resetPreItemStatus();
            mSelectedOneMillis -= 7 * 24 * 60 * 60 * 1000L;//切换上一周
            showTimeData(mSelectedOneMillis);
            resetCurPageSelected();
        } else if (view.getId() == R.id.btn_next) {
            resetPreItemStatus();
            mSelectedOneMillis += 7 * 24 * 60 * 60 * 1000L;//切换下一周
            showTimeData(mSelectedOneMillis);
            resetCurPageSelected();
        } else if (view.getId() == R.id.div_root_1) {
            // Each cell id maps to a fixed index from 0 to 6, which must match the cell order in
            // the root layout because the index is passed to getChildAt.
            resetPreItemStatus();
            selectedPosition = 0;
            setCurItemStatus(selectedPosition);//设置当前item状态
        } else if (view.getId() == R.id.div_root_2) {
            resetPreItemStatus();
            selectedPosition = 1;
            setCurItemStatus(selectedPosition);
        } else if (view.getId() == R.id.div_root_3) {
            resetPreItemStatus();
            selectedPosition = 2;
            setCurItemStatus(selectedPosition);
        } else if (view.getId() == R.id.div_root_4) {
            resetPreItemStatus();
            selectedPosition = 3;
            setCurItemStatus(selectedPosition);
        } else if (view.getId() == R.id.div_root_5) {
            resetPreItemStatus();
            selectedPosition = 4;
            setCurItemStatus(selectedPosition);
        } else if (view.getId() == R.id.div_root_6) {
            resetPreItemStatus();
            selectedPosition = 5;
            setCurItemStatus(selectedPosition);
        } else if (view.getId() == R.id.div_root_7) {
            resetPreItemStatus();
            selectedPosition = 6;
            setCurItemStatus(selectedPosition);
        }
    }

    private long mCurTimeMillis;
    /**
     * Moved by seven days on each button press; showTimeData rebuilds the page from it.
     */
    private long mSelectedOneMillis;//当前页第一天的毫秒值

    /**
     * 设置起始日期
     * @param currentTimeMillis
     */
    public void setCurTimeMillis(long currentTimeMillis) {
        // Example: passing t shows t plus one day in the first cell, t plus two days in the next,
        // and so on. Call this before setFirstPosition or any tap so the cells have their tags.
        this.mCurTimeMillis = currentTimeMillis + (1 * 24 * 60 * 60 * 1000);//从后一天开始展示
        mSelectedOneMillis = mCurTimeMillis;
        showTimeData(mCurTimeMillis);
    }

    public void setFirstPosition(){
        // Highlights the cell at selectedPosition, which is 0 until a cell is tapped, and notifies
        // the listener just as a tap would.
        setCurItemStatus(selectedPosition);
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.mListener = onDayClickListener;
    }

    public interface OnDayClickListener{
        void onDayClick(int position ,long currentTimeMillis);
    }
}
