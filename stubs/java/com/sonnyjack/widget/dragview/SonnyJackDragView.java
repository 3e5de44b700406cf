// Stand-in for SonnyJack DragView (com.sonnyjack.widget.dragview), which no registry serves: only the members this app calls.
package com.sonnyjack.widget.dragview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts the caller's view over the activity's content (android.R.id.content) at the given
 * left/top, at its own size but no larger than size x size and within the screen's width, and lets the
 * user drag it; a touch that does not move stays a click.
 * With needNearEdge the view goes to the nearer side edge when let go.
 */
public class SonnyJackDragView {
    private final Activity activity;
    private final View view;
    private final boolean needNearEdge;

    private SonnyJackDragView(Builder builder) {
        this.activity = builder.activity;
        this.view = builder.view;
        this.needNearEdge = builder.needNearEdge;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int most = View.MeasureSpec.makeMeasureSpec(builder.size > 0 ? builder.size : screenWidth, View.MeasureSpec.AT_MOST);
        view.measure(most, most);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
        lp.leftMargin = clamp(builder.defaultLeft, screenWidth - view.getMeasuredWidth());
        lp.topMargin = builder.defaultTop;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, lp);
        enableDrag();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void enableDrag() {
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startLeft;
            private int startTop;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startLeft = lp.leftMargin;
                        startTop = lp.topMargin;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            v.setPressed(false);
                        }
                        if (dragging) {
                            View parent = (View) v.getParent();
                            lp.leftMargin = clamp(startLeft + (int) dx, parent.getWidth() - v.getWidth());
                            lp.topMargin = clamp(startTop + (int) dy, parent.getHeight() - v.getHeight());
                            v.setLayoutParams(lp);
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging && needNearEdge) {
                            View parent = (View) v.getParent();
                            int right = parent.getWidth() - v.getWidth();
                            lp.leftMargin = lp.leftMargin + v.getWidth() / 2 < parent.getWidth() / 2 ? 0 : Math.max(right, 0);
                            v.setLayoutParams(lp);
                        }
                        return dragging;
                    default:
                        return false;
                }
            }
        });
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(max, 0)));
    }

    public static class Builder {
        private Activity activity;
        private View view;
        private int defaultLeft;
        private int defaultTop;
        private int size;
        private boolean needNearEdge = true;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        /** Width and height of the view, in pixels. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
