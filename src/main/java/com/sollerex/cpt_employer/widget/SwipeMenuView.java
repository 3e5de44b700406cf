/*
 * Lays out a content row at full width with menu views beside it, and slides them together with
 * scrollTo as the finger drags sideways. onMeasure sums the menu widths into mMenuWidth, which
 * onLayout, the drag clamp and the release snap all read. Once a move passes the touch slop,
 * onInterceptTouchEvent takes the gesture from the children and keeps the parent from taking it.
 * On lift the row snaps fully open or shut.
 */
package com.sollerex.cpt_employer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子 View 是内容（占满宽度），其余子 View 是菜单，横向滑动时露出菜单
 */
public class SwipeMenuView extends ViewGroup {

    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    private boolean mSwipeEnable = true;
    /**
     * Sum of the measured widths of the visible children after the first; zero when there are
     * none, which pins the scroll at 0.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    /**
     * Set once the finger moves further than mTouchSlop from mDownX, and reset on each down.
     */
    private boolean mDragging;
    private final int mTouchSlop;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIos(boolean ios) {
        mIos = ios;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        requestLayout();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // The first child fixes the row height, and later menu children get exactly that
                // height, so the content must be the first child; if it is GONE the height stays
                // 0.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            // With right swipe the menus start at -mMenuWidth, left of the content: content 1080
            // wide with menus 120 and 80 wide puts them at -200 and -80.
            left = i == 0 && !mLeftSwipe ? -mMenuWidth : left + child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Keeps the parent, such as a scrolling list, from intercepting the rest of
                    // this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Positive dx means the finger moved left, which scrolls the content left and
                // uncovers a right-hand menu.
                int dx = (int) (mLastX - ev.getX());
                int min = mLeftSwipe ? 0 : -mMenuWidth;
                // Clamps the scroll to [0, mMenuWidth] for left swipe or [-mMenuWidth, 0] for
                // right: with a 200 px menu, scrollX 150 and dx 80 stop at 200.
                scrollTo(Math.max(min, Math.min(min + mMenuWidth, getScrollX() + dx)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu width it snaps open, else closed: with 200 px, scrollX 101
                // opens to 200 and 100 closes to 0.
                scrollTo(Math.abs(getScrollX()) > mMenuWidth / 2 ? (mLeftSwipe ? mMenuWidth : -mMenuWidth) : 0, 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 收起菜单
     */
    public void smoothClose() {
        scrollTo(0, 0);
    }
}
