/*
 * A Scroller whose two startScroll overloads both replace any requested duration with mDuration
 * (250 ms unless changed), so every scroll it drives takes the same time.
 */
package com.sollerex.cpt_fulltime.widet;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器：页面切换使用固定时长（setmDuration），由发布页反射设置
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    /**
     * The duration argument is discarded here.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
