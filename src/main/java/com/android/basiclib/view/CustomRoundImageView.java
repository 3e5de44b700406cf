/*
 * Clips the image to the view's bounds with corners rounded by 8 density-independent pixels. The
 * corner radius is fixed when the view is constructed, and the rounded-rect path is rebuilt on
 * each draw from the current width and height.
 */
package com.android.basiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角显示的 ImageView（圆角 8dp）
 */
public class CustomRoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Corner radius in pixels, converted once from 8dp; for example, a density of 3.0 gives 24px.
     */
    private final float mRadius;

    public CustomRoundImageView(@NonNull Context context) {
        this(context, null);
    }

    public CustomRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The shorter constructors chain here, so this final radius is assigned in every case.
        super(context, attrs, defStyleAttr);
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save/restore confines the rounded clip to this view's image drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
