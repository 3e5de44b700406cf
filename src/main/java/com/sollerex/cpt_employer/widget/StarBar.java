/*
 * A five-star rating view drawn on a canvas. mStarMark drives the drawing: each star is drawn
 * grey, then the filled fraction of it is clipped and drawn over in the full paint. Touch down,
 * move and up map the finger's x position to a mark through setStarMark and report it to the
 * listener. setCanClick and setIntegerMark change touch handling and rounding.
 */
package com.sollerex.cpt_employer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：画出五颗星，点击或滑动改变分数
 */
public class StarBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STAR_COUNT = 5;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single path reused for every star; star() rebuilds it before each draw.
     */
    private final Path mStarPath = new Path();
    /**
     * Always kept between 0 and STAR_COUNT by setStarMark.
     */
    private float mStarMark;
    private boolean mCanClick = true;
    private boolean mIntegerMark = true;
    private OnStarChangeListener mListener;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(Color.LTGRAY);
        mFullPaint.setColor(Color.parseColor("#FFC107"));
    }

    public void setStarMark(float mark) {
        // The mark is clamped, then rounded up in integer mode. For example, 3.2 becomes 4 in
        // integer mode and stays 3.2 otherwise; -1 becomes 0 and 7 becomes 5. setIntegerMark
        // affects only later calls and does not re-round the current mark.
        float value = Math.max(0, Math.min(STAR_COUNT, mark));
        mStarMark = mIntegerMark ? (float) Math.ceil(value) : value;
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star gets a 24dp square, so the view asks for 120dp by 24dp. resolveSize still
        // respects the parent's constraints.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanClick) {
            // Returning false when disabled lets the touch fall through to the parent.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // For example, with a width of 500 each star is 100 wide, and a touch at x=250 gives
            // 2.5, which integer mode makes 3. Math.max(1, getWidth()) avoids a zero star width
            // before layout. The outer Math.max(1, ...) means a touch can never set fewer than one
            // star.
            float starWidth = Math.max(1, getWidth()) / (float) STAR_COUNT;
            setStarMark(Math.max(1, event.getX() / starWidth));
            if (mListener != null) {
                mListener.onStarChange(mStarMark);
            }
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The star size is the smaller of the height and one fifth of the width, so five stars fit
        // in both directions.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        for (int i = 0; i < STAR_COUNT; i++) {
            star(i * size + size / 2, getHeight() / 2f, size / 2);
            canvas.drawPath(mStarPath, mEmptyPaint);
            // The fraction of star i to fill. For example, with a mark of 2.5, stars 0 and 1 get
            // 1, star 2 gets 0.5 (the left half is clipped) and stars 3 and 4 get nothing.
            float fill = Math.max(0, Math.min(1, mStarMark - i));
            if (fill > 0) {
                // save and restore limit the clip to this one star.
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, getHeight());
                canvas.drawPath(mStarPath, mFullPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds ten vertices that alternate between the outer radius and 0.4 of it. They start at the
     * top (π/2) and step 36°. y is subtracted because screen y grows downward.
     */
    private void star(float cx, float cy, float radius) {
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
