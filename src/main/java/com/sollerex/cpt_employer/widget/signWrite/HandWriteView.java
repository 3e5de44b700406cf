/*
 * A signature pad. One Path gathers every stroke from touch events; onDraw paints it on screen and
 * getBitmap paints it again onto a white bitmap. isSign becomes true on the first move or lift,
 * and clear() resets it and empties the path.
 */
package com.sollerex.cpt_employer.widget.signWrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指画出签名，getBitmap() 取出白底签名图
 */
public class HandWriteView extends View {

    public interface SignListener {
        void onBeginSign();
    }

    /**
     * 是否已经签名
     */
    public boolean isSign;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private SignListener mSignListener;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void SetSignListener(SignListener listener) {
        mSignListener = listener;
    }

    public boolean isSign() {
        return isSign;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture part way through a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                // moveTo starts a new stroke within the same path, so separate strokes are not
                // joined by a line.
                mPath.moveTo(event.getX(), event.getY());
                // The listener fires on the down of the first gesture. That gesture's up or move
                // sets isSign, so later downs do not fire it again until clear().
                if (!isSign && mSignListener != null) {
                    mSignListener.onBeginSign();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                isSign = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(event.getX(), event.getY());
                isSign = true;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 白底的签名图
     */
    public Bitmap getBitmap() {
        // Math.max(1, ...) is needed because createBitmap throws on a zero size before layout. The
        // path is drawn with the same paint over a white fill, so the image matches the strokes on
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    public void clear() {
        mPath.reset();
        isSign = false;
        invalidate();
    }
}
