/*
 * Draws a thin horizontal bar in the accent colour whose length follows a progress value from 0 to
 * 100, and redraws it on each setProgress call.
 */
package com.calderio.cs_cptserver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.basiclib.R;

public class WebViewProgressBar extends View {

    private static final int HEIGHT = 5;
    private static final int[] colors = new int[]{0xff7ad237, 0xff8ac14a, 0x35b056};
    /**
     * The starting value is 1, so a 1080 px view draws 10 px before any update.
     */
    private int progress = 1;
    private Paint paint;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(HEIGHT);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: 40 * 1080 / 100 gives 432, whereas
        // dividing 40 by 100 first would give 0.
        int i = progress * getWidth() / 100;
        canvas.drawRect(0, 0, i, HEIGHT, paint);

    }

    /**
     * invalidate schedules onDraw so the new length appears on the next frame.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
