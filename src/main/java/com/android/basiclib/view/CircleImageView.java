/*
 * Clips the image to a circle centered in the view, with a diameter equal to the shorter side. On
 * each draw it rebuilds a circular path, clips the canvas to it, and then lets the inherited image
 * drawing run inside that clip.
 */
package com.android.basiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形显示的 ImageView
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused on every draw and reset each time, so no path is allocated per frame.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(@NonNull Context context) {
        super(context);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200x120 view gives radius 60 centered at (100, 60), so the left and right
        // strips outside the circle are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save/restore keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
